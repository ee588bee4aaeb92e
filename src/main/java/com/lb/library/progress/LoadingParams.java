/*
 * Holds the look of a loading dialog on top of the base dialog settings: ring size, message, text
 * size, and the gap between ring and text. createDefault fills in a ready set of density-scaled
 * values. hashCode mixes these fields into the base hash.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.ViewGroup.LayoutParams;

import com.lb.library.DensityUtil;
import com.lb.library.dialog.DialogParams;

public final class LoadingParams extends DialogParams {
    public int size;
    public float textSize;
    public String message;
    public int textMargin;

    public static LoadingParams createDefault(Context context) {
        LoadingParams params = new LoadingParams();
        params.size = DensityUtil.dp2px(context, 56);
        // The width is three ring sizes, so a 56 dp ring gives 168 dp worth of pixels; the height
        // follows the content.
        params.width = params.size * 3;
        params.height = LayoutParams.WRAP_CONTENT;
        int radius = DensityUtil.dp2px(context, 8);
        // The eight values give an x and a y radius for each of the four corners, all 8 dp.
        ShapeDrawable bg = new ShapeDrawable(new RoundRectShape(new float[] {
                radius, radius, radius, radius, radius, radius, radius, radius
        }, null, null));
        // A semi-transparent black fill sits behind the white ring and text.
        bg.getPaint().setColor(0x40000000);
        bg.getPaint().setStyle(Paint.Style.FILL);
        params.background = bg;
        params.textSize = DensityUtil.sp2px(context, 18);
        int mpadding = DensityUtil.dp2px(context, 12);
        params.paddingLeft = mpadding;
        params.paddingRight = mpadding;
        params.paddingTop = mpadding;
        params.paddingBottom = mpadding;
        params.textMargin = mpadding;
        // By default, neither a back press nor a touch outside closes the dialog.
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
        return params;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + textMargin;
        result = prime * result + size;
        // floatToIntBits turns the float into stable bits for hashing, so equal text sizes hash
        // alike.
        result = prime * result + Float.floatToIntBits(textSize);
        return result;
    }
    
    
}
