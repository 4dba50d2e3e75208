package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** What runs without a screen: the push receiver. */
public class BackgroundTest extends AppTest {

    @Test
    public void pushedMessageIsLogged() throws Exception {
        // delivered as the system does: to the receiver the manifest registers for the push action
        Intent push = new Intent("pushy.me").putExtra("message", "Refresh the visitor list");
        ResolveInfo info = context().getPackageManager().queryBroadcastReceivers(push, 0).get(0);
        ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context(), push);
        File log = new File(Environment.getExternalStorageDirectory(), "log.log");
        assertTrue(Files.readString(log.toPath()).contains("INFO - PUSHY RECEIVED -  Refresh the visitor list"));
    }
}
