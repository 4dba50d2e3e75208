/*
 * Wraps the sink an upload body writes to, passing each write through first and then posting the
 * running byte total and the body's length as a Progress message when the owner has a handler.
 */
package app.dispatch;

import android.os.Handler;

import app.model.Progress;

import ob.i;
import ob.j_2;
import ob.m_2;

public final class UploadProgressSink extends m_2 {
    public long bytesWritten;
    public long contentLength;
    public final UploadRequestBody owner;

    public UploadProgressSink(UploadRequestBody owner, j_2 delegate) {
        super(delegate);
        this.owner = owner;
        this.bytesWritten = 0L;
        this.contentLength = 0L;
    }

    @Override
    public void H(long byteCount, i source) {
        G.H(byteCount, source);
        // The length is fetched on the first write; a body reporting 0 is asked again on each
        // later write.
        if (this.contentLength == 0L) {
            this.contentLength = this.owner.requestBody.m();
        }

        this.bytesWritten += byteCount;
        Handler handler = this.owner.progressHandler;
        if (handler != null) {
            handler.obtainMessage(1, new Progress(this.bytesWritten, this.contentLength)).sendToTarget();
        }

    }
}
