package com.pelvazo.visitormanagement.helper;

import android.content.Context;

/**
 * The periodic device work: refreshes the device status (battery, charging, cell info) that the
 * uploads send. Run after a licensed login and on each tick of the foreground service.
 */
public class BackgroundTasks {
    Context context;

    /**
     * Must be called before run, which passes this context on unchanged.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void run() {
        Util.updateDeviceStatus(context);
    }
}
