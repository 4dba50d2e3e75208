/*
 * Wraps a response body so that reading it reports download progress to a DownloadListener through
 * a ProgressHandler, while content type and length come unchanged from the wrapped body.
 */
package app.dispatch;

import app.download.DownloadListener;
import app.handler.ProgressHandler;

import app.login.o0_2;
import app.login.z_2;

import ob.k_2;
import ob.u_2;

public final class ProgressResponseBody extends o0_2 {
    public final o0_2 responseBody;
    public final ProgressHandler progressHandler;
    public u_2 bufferedSource;

    public ProgressResponseBody(o0_2 responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.progressHandler = new ProgressHandler(listener);
    }

    @Override
    public z_2 D() {
        return this.responseBody.D();
    }

    @Override
    public long k() {
        return this.responseBody.k();
    }

    @Override
    public k_2 G() {
        // Built once on the first call and then reused, so the byte total in
        // DownloadProgressSource keeps growing across calls.
        if (this.bufferedSource == null) {
            DownloadProgressSource source = new DownloadProgressSource(this, this.responseBody.G());
            this.bufferedSource = ob.b_2.c(source);
        }
        return this.bufferedSource;
    }
}
