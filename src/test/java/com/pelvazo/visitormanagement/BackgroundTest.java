package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** What runs without a screen: the push receiver. */
public class BackgroundTest extends AppTest {

    @Test
    public void pushedMessageIsLogged() throws Exception {
        context().sendBroadcast(new Intent("pushy.me").setPackage(context().getPackageName()).putExtra("message", "Refresh the visitor list"));
        waitFor(() -> true);
        File log = new File(Environment.getExternalStorageDirectory(), "log.log");
        assertTrue(Files.readString(log.toPath()).contains("INFO - PUSHY RECEIVED -  Refresh the visitor list"));
    }
}
