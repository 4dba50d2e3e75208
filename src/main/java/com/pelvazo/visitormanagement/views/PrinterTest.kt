/*
 * Lets the user pick one of the site's configured printers and wires the screen's three buttons to
 * listeners. On start it branches on the number of configured printers. With none, it shows a
 * message and closes the screen. With one, it preselects that printer and shows the print button.
 * With several, it shows the select button instead.
 */
package com.pelvazo.visitormanagement.views

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.pelvazo.visitormanagement.R
import androidx.appcompat.app.AppCompatActivity
import com.pelvazo.visitormanagement.helper.Config
import org.json.JSONObject
import listeners.PrinterClickListener

class PrinterTest : AppCompatActivity() {

    companion object{
        const val DEFAULT_INDEX = 0
    }

    lateinit var printButton: Button
    lateinit var exitButton: Button
    lateinit var selectPrinterButton: Button
    lateinit var selectedPrinterText: TextView
    /**
     * Stays null until a printer is chosen; with several printers nothing in this class sets it.
     */
    var selectedPrinter: JSONObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_test)

        selectPrinterButton = findViewById(R.id.btnSelectPrinter)
        printButton = findViewById(R.id.btnPrint)
        exitButton = findViewById(R.id.btnExit)
        selectedPrinterText = findViewById(R.id.txtSelectedPrinter)
        val heading = findViewById<TextView>(R.id.txtHeading)
        val label = findViewById<TextView>(R.id.txtLabel)

        when (Config.SITE_PRINTERS.length()) {
            0 -> {
                Toast.makeText(
                    applicationContext,
                    "No printers configured for this site",
                    Toast.LENGTH_SHORT
                )
                    .show()
                // finish only schedules closing, so the listener setup below still runs.
                finish()
            }

            1 -> {
                selectedPrinter = Config.SITE_PRINTERS.getJSONObject(DEFAULT_INDEX)
                selectedPrinterText.text = selectedPrinter!!.getString("name")
                selectPrinterButton.visibility = View.GONE
                printButton.visibility = View.VISIBLE
            }

            else -> {
                selectPrinterButton.visibility = View.VISIBLE
            }
        }
        // Each button gets its own listener given this activity and a distinct code: 0, 1 or 2.
        selectPrinterButton.setOnClickListener(PrinterClickListener(this, 0))
        printButton.setOnClickListener(PrinterClickListener(this, 1))
        exitButton.setOnClickListener(PrinterClickListener(this,2))

    }

}
