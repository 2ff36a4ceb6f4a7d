/*
 * Converts dp to pixels by screen density: 10 dp at density 2.0 gives 20.
 */
package br.com.lannevio.androidlib;

import android.content.Context;

public class AndroidUtils {

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
