/*
 * One listener class serves the printer test screen's three buttons, and its mode picks the
 * action. Mode 0 lists the names in Config.SITE_PRINTERS and, on a pick, stores that printer's
 * JSON on the screen, shows its name and reveals the print button. Mode 1 builds a LabelConfig
 * from the chosen printer's label size and MAC and prints three lines on a new thread, and any
 * other mode closes the screen. A JSON error is logged and the click then does nothing more.
 */
package listeners;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.PrinterTest;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import printer.LabelConfig;
import printing.PrintJob;

/**
 * Buttons of the printer test screen: 0 chooses one of the site printers, 1 prints a test label
 * on the chosen printer, 2 leaves the screen.
 */
public final class PrinterClickListener implements View.OnClickListener {
    public final PrinterTest activity;
    public final int mode;

    public PrinterClickListener(PrinterTest activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (mode) {
                case 0:
                    // The array has one slot per configured printer in the same order, so the
                    // dialog's index "which" maps straight back to the same position in
                    // SITE_PRINTERS.
                    String[] names = new String[Config.SITE_PRINTERS.length()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = Config.SITE_PRINTERS.getJSONObject(i).getString("name");
                    }
                    new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
                        activity.setSelectedPrinter(Config.SITE_PRINTERS.optJSONObject(which));
                        activity.selectedPrinterText.setText(names[which]);
                        activity.printButton.setVisibility(View.VISIBLE);
                    }).show();
                    break;
                case 1:
                    JSONObject printer = activity.getSelectedPrinter();
                    // Width and height are read as text and parsed to int, so they must hold whole
                    // numbers, for example "50".
                    LabelConfig labelConfig = new LabelConfig(Integer.parseInt(printer.getString("labelWidth")),
                            Integer.parseInt(printer.getString("labelHeight")), printer.getString("macAddress"));
                    // PrintJob blocks while its Bluetooth socket connects, so it runs on its own
                    // thread and not on the UI thread.
                    new Thread(new PrintJob(this, labelConfig, Arrays.asList("Printer test", printer.getString("name"),
                            DateFormat.getDateTimeInstance().format(new Date())))).start();
                    break;
                default:
                    activity.finish();
                    break;
            }
        } catch (JSONException e) {
            Log.e(Config.TAG, "Printer config error: " + e.getMessage());
        }
    }
}
