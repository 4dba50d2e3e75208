package app.dispatch;

import app.handler.ProgressHandler;
import app.upload.UploadListener;

import app.login.b0_2;
import app.login.z_2;

import ob.j_2;
import ob.t_2;

/**
 * Wraps a multipart body so that writing it reports upload progress. Length and content type come
 * from the wrapped body.
 */
public final class UploadRequestBody extends v3.a_2 {
    public final b0_2 requestBody;
    public final ProgressHandler progressHandler;
    public t_2 bufferedSink;

    public UploadRequestBody(b0_2 requestBody, UploadListener listener) {
        this.requestBody = requestBody;
        this.progressHandler = new ProgressHandler(listener);
    }

    @Override
    public long m() {
        return this.requestBody.m();
    }

    @Override
    public z_2 n() {
        return this.requestBody.K;
    }

    @Override
    public void a0(j_2 sink) {
        // The wrapper is built on each call, so a second write goes to the sink given now and
        // counts its progress from zero.
        UploadProgressSink wrapped = new UploadProgressSink(this, sink);
        this.bufferedSink = ob.b_2.b(wrapped);

        this.requestBody.c0(this.bufferedSink, false);
        // Flushing makes buffered bytes reach the sink before returning.
        this.bufferedSink.flush();
    }
}
