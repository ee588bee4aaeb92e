/*
 * Shows a titled list of items with one row that can be highlighted.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A titled list. A tap does not close it: the item listener decides.
 */
public final class ListDialog extends BaseDialog {

    private ListDialog(Context context, ListDialogParams params) {
        super(context, params);
    }

    public static void show(Activity activity, ListDialogParams params) {
        // Nothing is shown for an activity that is finishing.
        if (!activity.isFinishing()) {
            // An existing dialog under the same key is shown again as it was built. A new one
            // registers itself in the BaseDialog constructor.
            BaseDialog dialog = (BaseDialog) dialogs.get(params.getKey(activity));
            if (dialog == null) {
                dialog = new ListDialog(activity, params);
            }
            dialog.show();
        }
    }

    @Override
    protected View createView(Context context, DialogParams dialogParams) {
        final ListDialogParams params = (ListDialogParams) dialogParams;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(params.background);
        addTitle(root, params);
        ListView list = new ListView(context);
        // simple_list_item_1 has a TextView as its root, which makes the cast below valid. Each
        // item is shown through its toString.
        list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, params.items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);
                // A row is coloured as selected only when its position equals selectedIndex, so -1
                // colours none.
                row.setTextColor(position == params.selectedIndex ? params.selectedItemColor : params.itemTextColor);
                return row;
            }
        });
        list.setDividerHeight(params.dividerHeight);
        // The item listener is given no reference to the dialog. Closing it goes through
        // BaseDialog.dismiss(activity, params) with the same params.
        list.setOnItemClickListener(params.onItemClickListener);
        root.addView(list);
        return root;
    }
}
