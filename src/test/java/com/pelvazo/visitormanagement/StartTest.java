/*
 * Launches the app with no stored device and checks that the first screen is the login form
 * showing IMEI, Password and Login. It also prints the visible texts and draws the root view into
 * an ARGB bitmap saved as target/start.png. Native graphics mode lets that drawing produce real
 * pixels.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity with the app's Application; prints the first screen's texts and writes its PNG. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void startsOnTheLoginFormWithNoStoredDevice() throws Exception {
        Activity activity = launch();
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        List<String> texts = texts(root);
        System.out.println("First screen (" + activity.getClass().getSimpleName() + "): " + texts);
        // The bitmap takes the root view's laid-out width and height, so the activity must already
        // be measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("LoginActivity", activity.getClass().getSimpleName());
        assertTrue(texts.toString(), texts.containsAll(List.of("IMEI", "Password", "Login")));
    }
}
