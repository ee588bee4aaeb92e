/*
 * Builds an ItemDecoration that leaves a gap under every row and can draw a one-pixel line in that
 * gap.
 */
package com.prisario.music.view.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lb.library.DensityUtil;

/**
 * Builds the row decoration of a list: a divider line and spacing between rows.
 */
public class RecycleListBuilder {
    private final Context context;
    private boolean divider;
    private int spacing;

    public RecycleListBuilder(Context context) {
        this.context = context;
    }

    public RecycleListBuilder setDivider() {
        divider = true;
        return this;
    }

    public RecycleListBuilder setSpacing() {
        spacing = DensityUtil.dp2px(context, 2);
        return this;
    }

    public RecyclerView.ItemDecoration build() {
        // These copies are taken now, so builder calls made after build do not change this
        // decoration.
        final boolean drawDivider = divider;
        final int space = spacing;
        final Paint paint = new Paint();
        paint.setColor(0x1f000000);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The bottom gap is the spacing, plus one pixel when there is a divider: 2dp at
                // density 2 is 4px, so the gap is 5px.
                outRect.set(0, 0, 0, space + (drawDivider ? 1 : 0));
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (drawDivider) {
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        View child = parent.getChildAt(i);
                        // The line sits in the gap's last pixel: a row ending at y 100 with 4px
                        // spacing gets a line from 104 to 105.
                        c.drawRect(child.getLeft(), child.getBottom() + space, child.getRight(), child.getBottom() + space + 1, paint);
                    }
                }
            }
        };
    }
}
