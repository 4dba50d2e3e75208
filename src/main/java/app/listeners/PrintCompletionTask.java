/*
 * Re-enables both print buttons of the PrintClickListener held by a PrintJob. Mode 0 does only
 * that; any other mode also shows a "Failed to connect to printer" toast. Because it touches views
 * and shows a toast, it has to run on the UI thread.
 */
package app.listeners;

import android.widget.Toast;

import printing.PrintJob;

public final class PrintCompletionTask implements Runnable {

    public final int mode;

    public final PrintJob printJob;

    public PrintCompletionTask(PrintJob printJob, int mode) {
        this.mode = mode;
        this.printJob = printJob;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((PrintClickListener) this.printJob.clickListener).primaryButton.setEnabled(true);
                ((PrintClickListener) this.printJob.clickListener).secondaryButton.setEnabled(true);
                break;
            default:
                ((PrintClickListener) this.printJob.clickListener).primaryButton.setEnabled(true);
                ((PrintClickListener) this.printJob.clickListener).secondaryButton.setEnabled(true);
                Toast.makeText(((PrintClickListener) this.printJob.clickListener).activity, "Failed to connect to printer", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
