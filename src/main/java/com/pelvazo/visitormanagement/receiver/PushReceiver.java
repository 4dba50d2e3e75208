/*
 * Logs the text of each received broadcast's "message" extra, both to the app's log file and to
 * logcat.
 */
package com.pelvazo.visitormanagement.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a message extra are dropped silently, so nothing is logged for them.
        if(intent.getStringExtra("message") != null){
            Util.logToFile("INFO - PUSHY RECEIVED - ",intent.getStringExtra("message"));
            Log.d(Config.TAG,intent.getStringExtra("message"));
        }
    }
}
