/*
 * Converts dp to pixels with rounding: 10.3 dp at density 2 gives 21.
 */
package com.zenvolio.core.util;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {
    public static int dip2px(float dip){
        return (int) (dip * BaseApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
