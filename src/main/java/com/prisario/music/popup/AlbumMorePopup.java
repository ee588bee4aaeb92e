/*
 * Shows a 170dp-wide overflow menu near the top right of the screen, with equalizer, settings and
 * exit rows, plus a sort row when sortType is -5 or -4. show must run before any click, since it
 * inflates the content, makes this object the click listener and stores the anchor that a sort
 * popup later opens beside. onClick first closes any open sort popup. It then opens a new sort
 * popup, or it dismisses this menu and starts an activity or hands exit to the ad manager through
 * ExitRunnable.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.adv.AdManager;
import com.prisario.music.activity.EqualizerActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BasePopup;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

public class AlbumMorePopup extends BasePopup implements View.OnClickListener {
    /**
     * Fixed at construction. It decides both whether the sort row is shown and which sort popup
     * class that row opens.
     */
    private int sortType;
    /**
     * The sort popup opened from this menu, kept so the next click can dismiss it; it is null when
     * none is open.
     */
    protected MusicSortPopup currentPopup;
    /**
     * Set by show and passed to the sort popup as its second anchor.
     */
    View anchorView;

    public AlbumMorePopup(BaseActivity activity, int sortType) {
        super(activity);
        this.sortType = sortType;
        popupWindow.setWidth(DensityUtil.dp2px(activity, 170));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected final Drawable getArrowDrawable() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_arrow_right_2);
        int iconSize = DensityUtil.dp2px(activity, 14);
        // The bounds are half as wide as tall, so 14dp at density 2 gives 28px high and 14px wide.
        // setCompoundDrawables draws with these bounds, so it needs them set first.
        drawable.setBounds(0, 0, iconSize / 2, iconSize);
        return drawable;
    }

    public final void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The content is rebuilt on every show, so the sort row always matches sortType.
        View contentView = createContentView(activity);
        popupWindow.setContentView(contentView);
        anchorView = anchor;
        // With Gravity.RIGHT, x is a 5dp inset from the right screen edge. In portrait the top
        // lines up with the anchor's top; in landscape the menu starts just below the anchor.
        if (!ScreenUtil.isLandscape(activity)) {
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, DensityUtil.dp2px(activity, 5),
                    location[1]);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, DensityUtil.dp2px(activity, 5),
                    location[1] + anchor.getHeight());
        }
    }

    protected View createContentView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.popup_album_more, null);
        contentView.findViewById(R.id.more_equalizer).setOnClickListener(this);
        contentView.findViewById(R.id.more_setting).setOnClickListener(this);
        contentView.findViewById(R.id.more_exit).setOnClickListener(this);
        TextView textView = (TextView) contentView.findViewById(R.id.more_sort_by);
        // Sorting is only offered for albums (-5) and artists (-4)
        if (sortType == -5 || sortType == -4) {
            textView.setCompoundDrawables(null, null, getArrowDrawable(), null);
            textView.setOnClickListener(this);
        } else {
            textView.setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the earlier sort popup, so this menu keeps at most one open at
        // a time.
        if (currentPopup != null) {
            currentPopup.dismissPopup();
            currentPopup = null;
        }
        switch (v.getId()) {
            case R.id.more_sort_by:
                // In landscape this menu stays open beside the sort popup; in portrait it is
                // closed before the sort popup opens.
                if (!ScreenUtil.isLandscape(activity)) {
                    popupWindow.dismiss();
                }
                if (sortType == -5) {
                    currentPopup = new AlbumSortPopup(activity);
                    currentPopup.showPopup(v, anchorView);
                } else if (sortType == -4) {
                    currentPopup = new ArtistSortPopup(activity);
                    currentPopup.showPopup(v, anchorView);
                }
                break;
            case R.id.more_equalizer:
                popupWindow.dismiss();
                // EqualizerManager.prepare runs before the equalizer screen is launched.
                EqualizerManager.prepare();
                AndroidUtil.start(activity, EqualizerActivity.class);
                break;
            case R.id.more_setting:
                popupWindow.dismiss();
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.id.more_exit:
                popupWindow.dismiss();
                // The actual exit lives in ExitRunnable, which is passed to the ad manager
                // together with the exit ad request.
                AdManager.getInstance().showExitAd(activity, new ExitRunnable(this));
                break;
        }
    }


}
