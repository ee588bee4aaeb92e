/*
 * Builds a small popup list of actions for one song and anchors it just below the row's view,
 * right-aligned with it. getItems supplies string ids, and the adapter turns them into rows whose
 * view ids are those same ids. onItemClick dispatches on the clicked row's view id, so a subclass
 * changes the menu only by editing the list. Each action passes the work to the play service,
 * another dialog or the system share chooser.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BasePopup;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.service.MusicPlayService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu of one song row: play, add to a list, share, delete its file.
 */
public class SongMenuDialog extends BasePopup implements AdapterView.OnItemClickListener {
    protected final Music song;
    /**
     * The set that play starts from; it is null when the queue-row subclass creates the menu.
     */
    private final MusicSet set;

    public SongMenuDialog(BaseActivity activity, Music song, MusicSet set) {
        super(activity);
        this.song = song;
        this.set = set;
    }

    /**
     * String ids of the rows, which are also the rows' view ids.
     */
    protected List<Integer> getItems() {
        List<Integer> items = new ArrayList<Integer>();
        items.add(R.string.operation_play);
        items.add(R.string.add_to_list);
        items.add(R.string.slidingmenu_share);
        items.add(R.string.equize_edit_delete);
        return items;
    }

    /**
     * Example: if 200 dp is 600 px and the anchor sits at x 100 with width 1000, the popup's left
     * edge is 100 + 1000 - 600 = 500. Its right edge then meets the anchor's right edge, just
     * under the anchor's bottom.
     */
    public final void showMenu(View anchorView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ListView lv = (ListView) inflater.inflate(R.layout.popupwindow_list, null);
        lv.setAdapter(new PopupMenuAdapter(this, getItems(), inflater));
        lv.setOnItemClickListener(this);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int w = DensityUtil.dp2px(activity, 200);
        popupWindow.setContentView(lv);
        popupWindow.setWidth(w);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, location[0] + anchorView.getWidth() - w, location[1] + anchorView.getHeight());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed for every row, including ids that fall through to default.
        popupWindow.dismiss();
        // Switching on the view id rather than the position keeps actions right when a subclass
        // replaces rows. remove_from_queue only appears when a subclass puts it in the list.
        switch (view.getId()) {
            case R.string.operation_play:
                MusicPlayService.play(activity, set, song);
                break;
            case R.string.remove_from_queue:
                MusicPlayService.removeMusic(activity, song);
                break;
            case R.string.add_to_list:
                AddToListDialog.newInstance(song).show(activity.getFragmentManagerCompat(), null);
                break;
            case R.string.slidingmenu_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shares the song as a file URI built from its stored path, with a generic audio
                // type, through the system chooser.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(song.getPath())));
                intent.setType("audio/*");
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.slidingmenu_share)));
                break;
            case R.string.equize_edit_delete:
                // Deletion is not done here; it goes through a confirmation dialog built for this
                // song.
                ConfirmDialogFragment.createForMusic(song).show(activity.getFragmentManagerCompat(), null);
                break;
            default:
        }
    }
}
