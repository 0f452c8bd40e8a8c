/*
 * Converts a dp value to whole pixels using the screen density from the given context.
 */
package com.android.util;

import android.content.Context;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 转成 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 2.3dp at
        // density 2 gives 4.6 + 0.5 = 5.1, which casts to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
