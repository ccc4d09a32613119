/*
 * Reports whether mobile data is switched on, using the device's "mobile_data" setting.
 */
package com.lanlarix.ex.grape_vine.com.grape_vine.ex.services;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class DataServiceEnabled {
    Context context;
    private AlertDialog alertBx;

    public DataServiceEnabled(Context ctx) {
        context = ctx;
    }

    /**
     * Reads Settings.Global on API 17 and up and Settings.Secure below that. A missing setting
     * defaults to 1, so the result is false only when the setting exists and holds a value other
     * than 1.
     */
    public boolean CheckDataEnabled() {
        boolean mobileYN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1) {
                mobileYN = true;
            } else {
                mobileYN = false;
            }
        } else {
            if (Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) == 1) {
                mobileYN = true;
            } else {
                mobileYN = false;
            }
        }
        return mobileYN;
    }

}
