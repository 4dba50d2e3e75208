/*
 * Builds the text lines of a visitor label from the result screen's print JSON and starts printing
 * on a background thread. Both buttons are disabled first and re-enabled on each early exit here.
 * Otherwise the PrintJob keeps this listener, and PrintCompletionTask enables them again. The
 * lines begin with the client name, the date-time and a separator, then one line per JSON key with
 * some keys relabelled. The first site printer entry supplies the label size and device address.
 */
package app.listeners;

import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.ResultActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import printer.LabelConfig;
import printing.PrintJob;

public final class PrintClickListener implements View.OnClickListener {

    public final ResultActivity activity;

    public final Button primaryButton;
    public final Button secondaryButton;

    public PrintClickListener(ResultActivity activity, Button primaryButton, Button secondaryButton) {
        this.activity = activity;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public final void onClick(View view) {
        // Disabling both buttons prevents a second print from starting while one is being set up
        // or running.
        primaryButton.setEnabled(false);
        secondaryButton.setEnabled(false);

        JSONObject jsonObject = activity.printJson;
        List<String> lines = new ArrayList<String>();

        // Missing data still prints a single "No data to print" line, provided the printer
        // settings pass below.
        if (jsonObject == null) {
            lines.add("No data to print");
        } else {
            try {
                // Html.fromHtml strips markup and decodes entities, so the label gets plain text.
                String clientName = Html.fromHtml(Config.CLIENT_NAME, Html.FROM_HTML_MODE_LEGACY).toString();
                lines.add(clientName);
                String dateTime = DateFormat.getDateTimeInstance().format(new Date());
                lines.add(dateTime);
                lines.add("====================");

                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    String value = jsonObject.getString(name);

                    switch (name) {
                        case "site_name":
                            name = "Site";
                            break;

                        case "destination":
                            // "destination" becomes "Destination"; keys not listed in this switch
                            // keep their raw name.
                            name = name.substring(0, 1).toUpperCase() + name.substring(1);
                            break;

                        case "visitor_name":
                            name = "Name";
                            break;

                        case "company":
                            name = "From";
                            break;

                        case "reason":
                            name = name.substring(0, 1).toUpperCase() + name.substring(1);
                            break;

                        case "visitor_phone":
                            name = "Phone";
                            break;

                        case "Vehicle":
                            // A blank name makes the line below print the value alone, with no
                            // label.
                            name = "";
                            break;
                    }

                    value = Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString();
                    // Values that are empty after markup is stripped produce no line.
                    if (!value.isEmpty()) {
                        if (name.isEmpty()) {
                            lines.add(value);
                        } else {
                            lines.add(name + ": " + value);
                        }
                    }
                }
            } catch (JSONException ex) {
                // Lines gathered before the error are kept, an error line is appended, and
                // printing still goes ahead.
                Log.e(Config.TAG, "Error processing print data " + ex.getMessage());
                lines.add("Error processing print data");
            }
        }

        try {
            // Only the first label configuration is used; with none, nothing prints and the
            // buttons are enabled again.
            if (Config.SITE_PRINTERS.length() >= 1) {
                JSONObject config = Config.SITE_PRINTERS.getJSONObject(0);
                String macAddress = "";
                try {
                    // A non-numeric width becomes 0, which the size check below rejects; a missing
                    // key throws JSONException, which the outer catch handles.
                    this.activity.labelWidth = Integer.parseInt(config.getString("labelWidth"));
                } catch (NumberFormatException e) {
                    activity.labelWidth = 0;
                }

                try {
                    this.activity.labelHeight = Integer.parseInt(config.getString("labelHeight"));
                } catch (NumberFormatException e) {
                    activity.labelHeight = 0;
                }

                macAddress = config.getString("macAddress");

                // Width must exceed 20 and height 15: 20 by 30 is rejected, while 21 by 16 passes.
                if ((activity.labelWidth <= 20) || (activity.labelHeight <= 15)) {
                    primaryButton.setEnabled(true);
                    secondaryButton.setEnabled(true);
                    Toast.makeText(activity, "Invalid label dimensions for selected printer", Toast.LENGTH_LONG).show();
                    return;
                }

                LabelConfig labelConfig = new LabelConfig(activity.labelWidth, activity.labelHeight, macAddress);
                // Printing runs off the UI thread; the buttons stay disabled until
                // PrintCompletionTask runs.
                new Thread(new PrintJob(this, labelConfig, lines)).start();
            } else {
                // With no printer configured, the buttons are re-enabled without any message.
                primaryButton.setEnabled(true);
                secondaryButton.setEnabled(true);
            }
        } catch (JSONException ex) {
            // Reached when printer entries lack the expected keys; the buttons are enabled again
            // so the user can retry.
            Log.e(Config.TAG, "Error print: " + ex.getMessage());
            primaryButton.setEnabled(true);
            secondaryButton.setEnabled(true);
        }
    }
}
