/*
 * Covers ResultActivity, which ends check-in and check-out, and the PrinterTest screen.
 * configurePrinter runs before every test: it sets the client name and site printers from the
 * first seeded device and grants Bluetooth connect permission. result builds the activity with a
 * state, a fixed message and an optional print object. printerSocket reaches the shadow of a
 * socket whose output sink or closed state lets tests read the printed bytes or force a failed
 * connection. Countdown tests advance the main looper's clock instead of waiting in real time.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.LoginActivity;
import com.pelvazo.visitormanagement.views.PrinterTest;
import com.pelvazo.visitormanagement.views.ResultActivity;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The result screen that ends check-in and check-out, its label printing, and the printer test screen. */
public class ResultTest extends AppTest {
    /**
     * A print object with a visitor name and a company, which printing turns into Name and From
     * lines.
     */
    private static final String PRINT = "{\"visitor_name\":\"Jane Doe\",\"company\":\"Initech\"}";

    @Before
    public void configurePrinter() throws Exception {
        Config.CLIENT_NAME = portal.seed.getJSONArray("devices").getJSONObject(0).getString("client");
        Util.processPrinterConfig(portal.seed.getJSONArray("devices").getJSONObject(0).getJSONArray("Site Printers").toString());
        shadowOf((Application) context()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    private static ResultActivity result(String state, String printObject) {
        Intent intent = new Intent(context(), ResultActivity.class).putExtra("state", state).putExtra("message", "Check in Successful");
        // When printObject is null, the extra is left out entirely.
        if (printObject != null) intent.putExtra("print_object", printObject);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static BluetoothSocket printerSocket() throws IOException {
        // Builds a socket for a fixed device address and service UUID. The tests read from or
        // close its shadow before the app prints, so they rely on the app connecting to this same
        // pair.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    @Test
    public void eachStateShowsItsIconAndTheMessage() {
        // Icons, states and expected colours line up by index. Only error, at index 2, shows red
        // text; the other states show blue.
        int[] icons = {R.drawable.good, R.drawable.warning, R.drawable.error};
        String[] states = {"success", "information", "error"};
        for (int i = 0; i < states.length; i++) {
            ResultActivity activity = result(states[i], null);
            TextView message = activity.findViewById(R.id.message);
            assertEquals(icons[i], shadowOf(((ImageView) activity.findViewById(R.id.status)).getDrawable()).getCreatedFromResId());
            assertEquals("Check in Successful", message.getText().toString());
            assertEquals(i == 2 ? Color.RED : Color.BLUE, message.getCurrentTextColor());
        }
    }

    @Test
    public void withoutPrintObjectTheCountdownLeavesTheScreen() {
        ResultActivity activity = result("success", null);
        // After two simulated seconds the counter reads 28, so it counts down from 30 once a
        // second. Thirty more seconds end the count, finish the activity and start LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("28", ((TextView) activity.findViewById(R.id.counterText)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMalformedPrintObjectStillCountsDown() {
        ResultActivity activity = result("success", "{\"visitor_name\":");
        // A print object that fails to parse hides the print button but does not stop the
        // countdown; 32 seconds covers the full 30-second count.
        assertEquals(View.GONE, activity.findViewById(R.id.print).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printSendsTheLabelLinesToThePrinter() throws Exception {
        // The sink is taken before printing so it receives whatever the app writes to the socket.
        InputStream printer = shadowOf(printerSocket()).getOutputStreamSink();
        ResultActivity activity = result("success", PRINT);
        Button print = activity.findViewById(R.id.print);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        // The print button comes back enabled when the job ends, which is the point at which the
        // sink is read.
        waitFor(print::isEnabled);
        byte[] sent = new byte[printer.available()];
        printer.read(sent);
        String label = new String(sent);
        // The label opens with the client name set in configurePrinter, followed by a rule of =
        // signs before the Name and From lines.
        assertTrue(label, label.startsWith("Acme\n"));
        assertTrue(label, label.contains("====================\nName: Jane Doe\nFrom: Initech\n"));
        assertTrue(((Button) activity.findViewById(R.id.exit)).isEnabled());
    }

    @Test
    public void aFailedConnectionShowsTheToast() throws Exception {
        // Closing the socket beforehand makes the app's connection fail, which must show the toast
        // and re-enable the button.
        printerSocket().close();
        ResultActivity activity = result("success", PRINT);
        Button print = activity.findViewById(R.id.print);
        print.performClick();
        waitFor(print::isEnabled);
        assertEquals("Failed to connect to printer", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printerTestPreselectsTheOnlyPrinter() {
        // The seed defines a single site printer, so the screen selects it at once, shows the
        // print button and hides the selector.
        PrinterTest activity = Robolectric.buildActivity(PrinterTest.class).setup().get();
        assertEquals("Front Desk Printer", ((TextView) activity.findViewById(R.id.txtSelectedPrinter)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrint).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSelectPrinter).getVisibility());
    }
}
