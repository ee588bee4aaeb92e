/*
 * Shows a fixed 44 by 256dp popup holding a ColorProgressBar that starts at the current volume
 * ratio and writes changes back through VolumeChangeListener. Placement depends on the host. In
 * ActivityMusicPlay the popup sits above the anchor at the screen's left edge in portrait, or to
 * the left of the anchor in landscape. Elsewhere it sits above the anchor near the right edge.
 */
package com.prisario.music.popup;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMusicPlay;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BasePopup;
import com.prisario.music.model.playback.AudioFocusManager;
import com.prisario.music.view.ColorProgressBar;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

public final class VolumePopup extends BasePopup {

    public VolumePopup(BaseActivity activity) {
        super(activity);
    }

    public final void showVolumePopup(View anchorView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_volume, null);
        ColorProgressBar progressBar = (ColorProgressBar) view.findViewById(R.id.progress);

        // The progress is set before the listener is attached, so this starting value is never
        // passed to it.
        progressBar.setProgress(AudioFocusManager.getInstance().getVolumeRatio());
        progressBar.setOnProgressChangeListener(new VolumeChangeListener(this));

        int popupWidth = DensityUtil.dp2px(activity, 44);
        int popupHeight = DensityUtil.dp2px(activity, 256);

        popupWindow.setContentView(view);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        if (activity instanceof ActivityMusicPlay) {
            if (ScreenUtil.isPortrait(activity)) {
                // In portrait the left edge is 4dp from the screen's left and the bottom overlaps
                // the anchor's top by 4dp. For example, anchor top 1000, a height of 256dp = 768px
                // at 3x and 4dp = 12px give y = 244.
                popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, DensityUtil.dp2px(activity, 4), location[1]
                        - popupHeight + DensityUtil.dp2px(activity, 4));
            } else {
                // In landscape the right edge sits 4dp past the anchor's left edge and the bar is
                // centred on the anchor. y is capped so the bottom stays at least 8dp above the
                // screen bottom.
                popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, location[0] - popupWidth
                        + DensityUtil.dp2px(activity, 4), Math.min(location[1] - popupHeight / 2 + anchorView.getHeight() / 2,
                        ScreenUtil.getScreenHeight(activity) - popupHeight - DensityUtil.dp2px(activity, 8)));
            }
        } else {
            // With Gravity.RIGHT, x is an 8dp inset from the right screen edge, and y puts the
            // popup's bottom on the anchor's top.
            popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, DensityUtil.dp2px(activity, 8),
                    location[1] - popupHeight);
        }
    }
}
