/*
 * Shows the sleep timer choices as a grid and passes the picked number of minutes to the parent
 * MoreMenuFragment, which does the timing. Cancel only closes the dialog.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.main.MoreMenuFragment;

/**
 * Picks the sleep timer's minutes for the menu that opened it; the first choice turns it off.
 */
public final class SleepDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Grid positions index this array directly, so each label and the value passed on stay
     * aligned; 0 means off.
     */
    private static final int[] MINUTES = { 0, 10, 20, 30, 60, 90 };

    public static SleepDialog newInstance() {
        return new SleepDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.sleep_timer);
        String[] labels = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            // Zero gets the close label; every other entry is formatted into the minutes string,
            // e.g. 30 at position 3.
            labels[i] = MINUTES[i] == 0 ? getString(R.string.close) : getString(R.string.sleep_minutes, MINUTES[i]);
        }
        GridView list = (GridView) view.findViewById(R.id.dialog_grid);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((MoreMenuFragment) getParentFragment()).setSleepTimer(MINUTES[position]);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
