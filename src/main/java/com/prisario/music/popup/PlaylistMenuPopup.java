/*
 * Builds a list popup of actions for one MusicSet, sizes it to its longest label and places it
 * under the right edge of an anchor. Each row is a string resource id. PopupMenuAdapter also uses
 * that id as the row's view id, so onItemClick switches on view.getId() and not on position. The
 * set id decides the rows: positive ids get rename and delete, all others get add-to-list and a
 * ConfirmDialogFragment delete, and ids -5, -6, -4, -8 and positive ids also get artwork and
 * share. Every click dismisses the popup before it acts.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BasePopup;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.ImageResult;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PlaylistMenuPopup extends BasePopup implements
        AdapterView.OnItemClickListener {
    /**
     * The set this menu acts on. Its id decides which rows are shown and how the artwork lookup
     * fields are filled.
     */
    private MusicSet playlist;

    public PlaylistMenuPopup(BaseActivity activity, MusicSet playlist) {
        super(activity);
        this.playlist = playlist;
    }

    public final void showMenu(View anchorView) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ListView lv = (ListView) inflater.inflate(R.layout.popupwindow_list, null);
        // A raw list of Integer resource ids; PopupMenuAdapter casts each element back to Integer.
        List items = new ArrayList();
        items.add(R.string.operation_play);
        items.add(R.string.operation_enqueue);
        if (playlist.getId() == -5 || playlist.getId() == -6 || playlist.getId() == -4 || playlist.getId() == -8 || playlist.getId() > 0) {
            items.add(R.string.dlg_manage_artwork);
        }
        if (playlist.getId() == -5 || playlist.getId() == -6 || playlist.getId() == -4 || playlist.getId() == -8 || playlist.getId() > 0) {
            items.add(R.string.slidingmenu_share);
        }
        // Positive ids get rename and delete. Zero and negative ids get add-to-list and a delete
        // handled by ConfirmDialogFragment.
        if (playlist.getId() > 0) {
            items.add(R.string.list_rename);
            items.add(R.string.list_delete);
        } else {
            items.add(R.string.add_to_list);
            items.add(R.string.equize_edit_delete);
        }
        lv.setAdapter(new PopupMenuAdapter(this, items, inflater));
        lv.setOnItemClickListener(this);

        // Size the popup after the longest label
        String longestText = "";
        for (int i = 0; i < items.size(); i++) {
            String label = activity.getString((Integer) items.get(i));
            // Because of >=, a tie in length keeps the earlier label. Length counts characters,
            // not rendered width.
            longestText = longestText.length() >= label.length() ? longestText : label;
        }
        TextView sample = (TextView) inflater.inflate(R.layout.popupwindow_list_item, null);
        sample.setText(longestText);
        // Unspecified specs give the label's natural single-line size.
        sample.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 20dp is added to the measured text width as horizontal room.
        int w = sample.getMeasuredWidth() + DensityUtil.dp2px(activity, 20f);
        // Height is the number of rows times one row's height, plus the dividers between rows. For
        // example, 6 rows of 48px with 1px dividers give 288 + 5 = 293px.
        int h = sample.getMeasuredHeight() * items.size() + lv.getDividerHeight()
                * (items.size() - 1);
        popupWindow.setContentView(lv);
        popupWindow.setWidth(w);
        popupWindow.setHeight(h);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // x puts the popup's right edge 8dp left of the anchor's right edge. For an anchor at x
        // 600, 100 wide, a 300px popup and 8dp = 16px, x is 600 + 100 - 300 - 16 = 384. y is just
        // below the anchor.
        popupWindow.showAtLocation(lv, Gravity.LEFT | Gravity.TOP, location[0]
                + anchorView.getWidth() - w - DensityUtil.dp2px(activity, 8f), location[1]
                + anchorView.getHeight());
        // This popup object itself receives the dismiss callback.
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu is dismissed first, so every action, including the dialogs, runs with the menu
        // closed.
        popupWindow.dismiss();
        // Switching on the row's view id works because PopupMenuAdapter sets that id to the string
        // resource id.
        switch (view.getId()) {
            case R.string.operation_play:
                MusicPlayService.playMusicSet(activity, playlist, null);
                break;
            case R.string.operation_enqueue:
                MusicPlayService.enqueueMusicSet(activity, playlist);
                break;
            case R.string.dlg_manage_artwork:
                // ImageResult starts from the set's id, name and cover path. The branches below
                // then fill source and keyword based on the id.
                ImageResult imageResult = new ImageResult(1, playlist.getId(), playlist.getName(), playlist.getCoverPath());
                if (playlist.getId() == -5) {
                    imageResult.source = playlist.getName();
                    imageResult.keyword = "";
                } else if (playlist.getId() == -6) {
                    // For -6 the name is read as a path and only its last segment is kept, so
                    // /sdcard/Music/Rock gives Rock.
                    imageResult.source = new File(playlist.getName()).getName();
                    imageResult.keyword = "";
                } else if (playlist.getId() == -4) {
                    // -4 is the one case that puts the name in keyword and leaves source empty.
                    imageResult.source = "";
                    imageResult.keyword = playlist.getName();
                } else if (playlist.getId() == -8) {
                    imageResult.source = playlist.getName();
                    imageResult.keyword = "";
                } else if (playlist.getId() > 0) {
                    imageResult.source = playlist.getName();
                    imageResult.keyword = "";
                } else {
                    break;
                }
                ArtworkDialog.newInstance(imageResult).show(activity.getFragmentManagerCompat(), null);
                break;
            case R.string.slidingmenu_share:
                ArrayList<Music> musics = FavouriteManager.getInstance().getMusicList(playlist);
                // An empty set shows a toast and returns before any share intent is built.
                if (musics.isEmpty()) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (Music music : musics) {
                    uris.add(Uri.fromFile(new File(music.getPath())));
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setType("audio/*");
                // Any exception from starting the chooser is printed, and the action ends there.
                try {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.slidingmenu_share)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.string.list_rename:
                RenameListDialog.newInstance(playlist, null, 1).show(activity.getFragmentManagerCompat(), null);
                break;
            case R.string.list_delete:
                // If this set is the one now playing, playback first switches to a new set with id
                // -1 titled all_music and is then stopped, all before the set is deleted.
                if (playlist.equals(BaseActivity.getPlayState().getPlaylist())) {
                    MusicPlayService.playMusicSet(activity, new MusicSet(-1, activity.getString(R.string.all_music), 0), null);
                    MusicPlayService.sendAction(activity, "music_action_stop");
                }
                FavouriteManager.getInstance().deleteMusicSet(playlist);
                // notifyPlaylistChanged is sent only after deleteMusicSet has run.
                MusicPlayService.notifyPlaylistChanged(activity);
                break;
            case R.string.equize_edit_delete:
                ConfirmDialogFragment.createForSet(playlist).show(activity.getFragmentManagerCompat(), null);
                break;
            case R.string.add_to_list:
                AddToListDialog.newInstance(playlist).show(activity.getFragmentManagerCompat(), null);
                break;
        }
    }
}
