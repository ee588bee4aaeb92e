/*
 * List settings added to the common dialog settings.
 */
package com.lb.library.dialog;

import android.widget.AdapterView;

import java.util.List;

public class ListDialogParams extends DialogParams {
    /**
     * The rows of the list in order. Each row shows the item's toString.
     */
    public List items;
    /**
     * In pixels, like the other sizes.
     */
    public float itemTextSize;
    public int itemTextColor;
    public int selectedItemColor;
    /**
     * -1 marks no row.
     */
    public int selectedIndex = -1;
    /**
     * 0 means no divider.
     */
    public int dividerHeight;
    public AdapterView.OnItemClickListener onItemClickListener;
}
