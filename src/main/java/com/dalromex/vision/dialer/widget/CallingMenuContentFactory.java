/*
 * Classifies the device screen into a ScreenSize from the configuration's screen layout bits when
 * constructed and logs the result. It keeps a context, an item list and a host until release
 * clears them.
 */
package com.dalromex.vision.dialer.widget;

import android.content.Context;

import com.jalvatra.util.LogFacade;

import java.util.ArrayList;

public final class CallingMenuContentFactory {

    private Context context;
    private int state;
    private ArrayList items;
    private CallingMenuHost menuHost;
    private ScreenSize screenSize;

    public CallingMenuContentFactory(Context ctx) {
        context = ctx;
        state = 0;
        items = null;
        android.content.res.Configuration cfg = context.getResources().getConfiguration();
        // The low four bits of screenLayout hold the size class; for example 3 maps to LARGE, and
        // 0 or any value above 4 falls to NORMAL.
        switch (cfg.screenLayout & 0xf) {
        default:
            screenSize = ScreenSize.NORMAL;
            break;

        case 1:
            screenSize = ScreenSize.SMALL;
            break;

        case 2:
            screenSize = ScreenSize.NORMAL;
            break;

        case 3:
            screenSize = ScreenSize.LARGE;
            break;

        case 4:
            screenSize = ScreenSize.XLARGE;
            break;
        }
        LogFacade.debug((new StringBuilder("CallingMenuContentFactory: detected screen size: ")).append(screenSize.getName()).toString());
    }

    /**
     * Drops the context, item list and host; a second call finds items null and only nulls the
     * other fields again.
     */
    public final void release() {
        context = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        menuHost = null;
    }


}
