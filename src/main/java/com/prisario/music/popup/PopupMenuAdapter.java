package com.prisario.music.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BasePopup;

import java.util.List;

/**
 * Shows string resource ids as text rows for the popup menus. Items must be Integer values or
 * getItemAt throws ClassCastException.
 */
final class PopupMenuAdapter extends BaseAdapter {
    private List items;
    private LayoutInflater inflater;
    final BasePopup parent;

    public PopupMenuAdapter(BasePopup popup, List items, LayoutInflater inflater) {
        parent = popup;
        this.items = items;
        this.inflater = inflater;
    }

    private Integer getItemAt(int position) {
        return (Integer) items.get(position);
    }

    @Override
    public final int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        // This is the position, not the resource id, so clicks must read the view id instead.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and have their text and id reset below.
        TextView textView = (TextView) convertView;
        if (textView == null)
            textView = (TextView) inflater.inflate(R.layout.popupwindow_list_item,
                    null);
        textView.setText(getItemAt(position));
        // The string resource id doubles as the view id for click handling
        textView.setId(getItemAt(position));
        return textView;
    }
}
