/*
 * Wraps a response body's source so each read adds to a running byte total and, when the owner has
 * a progress handler, posts that total with the body's reported length as a Progress message.
 */
package app.dispatch;

import android.os.Handler;

import app.model.Progress;

import ob.i;
import ob.k_2;
import ob.n_2;

public final class DownloadProgressSource extends n_2 {
    public final ProgressResponseBody owner;
    public long bytesRead;

    public DownloadProgressSource(ProgressResponseBody owner, k_2 delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public long o(long byteCount, i sink) {
        // Reads at most 8192 bytes, whatever count was asked for.
        long bytesRead = super.o(8192L, sink);
        // A -1 result adds nothing to the total but is still returned to the caller.
        this.bytesRead += bytesRead != -1L ? bytesRead : 0L;
        Handler handler = this.owner.progressHandler;
        if (handler != null) {
            handler.obtainMessage(1, new Progress(this.bytesRead, this.owner.responseBody.k())).sendToTarget();
        }
        return bytesRead;
    }
}
