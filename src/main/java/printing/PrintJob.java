/*
 * Runs on a worker thread. It opens an RFCOMM socket to the printer's MAC, writes each line
 * followed by a newline, flushes, and closes the socket when the try block ends. Any exception
 * along the way turns the result mode from 0 into 1. The result is posted to the main looper as a
 * PrintCompletionTask only when the job was created by a PrintClickListener; the printer test's
 * PrinterClickListener is not one, so its prints report nothing back.
 */
package printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import app.listeners.PrintClickListener;
import app.listeners.PrintCompletionTask;
import printer.LabelConfig;

/**
 * Sends the label lines to the Bluetooth printer at the label config's MAC address, then reports
 * the result to the result screen: PrintCompletionTask 0 when done, 1 when the printer failed.
 */
public final class PrintJob implements Runnable {
    /**
     * This is the service record UUID requested from the remote device to open the RFCOMM
     * connection.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Object clickListener;
    public final LabelConfig labelConfig;
    public final List<String> lines;

    public PrintJob(Object clickListener, LabelConfig labelConfig, List<String> lines) {
        this.clickListener = clickListener;
        this.labelConfig = labelConfig;
        this.lines = lines;
    }

    @Override
    public final void run() {
        // Starts as success; only the catch below changes it.
        int mode = 0;
        try (BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(labelConfig.macAddress)
                .createRfcommSocketToServiceRecord(SERIAL_PORT)) {
            socket.connect();
            OutputStream out = socket.getOutputStream();
            for (String line : lines) {
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                out.write((line + "\n").getBytes());
            }
            out.flush();
        } catch (Exception e) {
            // Every failure is reported the same way as mode 1, whether the device has no
            // Bluetooth adapter, the MAC address is malformed, the connect fails or a write fails.
            mode = 1;
        }
        if (clickListener instanceof PrintClickListener) {
            // The task is posted to the main looper so it runs on the UI thread and not on this
            // worker thread.
            new Handler(Looper.getMainLooper()).post(new PrintCompletionTask(this, mode));
        }
    }
}
