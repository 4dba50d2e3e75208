/*
 * Runs one Request on the calling thread, choosing by requestType among a plain call, a download
 * and an upload, each made through HttpExecutor. Status codes of 400 and above become a
 * NetworkError filled in by ResponseUtils; lower codes are parsed and delivered, or for a download
 * mark the request downloaded and report completion. Any exception becomes a NetworkError with
 * detail connectionError and code 0. Errors from every path go through deliverError to the main
 * executor, and the plain and upload paths release the request and response through ApiClient in a
 * finally block.
 */
package app.dispatch;

import app.async.DelayedAction;
import app.concurrent.DispatchHolder;
import app.concurrent.TaskExecutors;
import app.error.NetworkError;
import app.request.Request;
import app.support.ApiClient;
import app.util.ResponseUtils;

import app.login.m0_2;

public final class NetworkTask implements Runnable {
    public final Request request;
    public final int retryLimit;
    public final int priority;

    public NetworkTask(Request request) {
        this.request = request;
        this.retryLimit = request.retryLimit;
        this.priority = request.priority;
    }

    @Override
    public void run() {
        // Any requestType other than 0, 1 or 2 does nothing.
        switch(this.request.requestType) {
            case 0:
                this.runRequest();
                return;
            case 1:
                this.runDownload();
                return;
            case 2:
                this.runUpload();
        }

    }

    private void runUpload() {
        m0_2 response = null;

        try {
            response = HttpExecutor.executePost(this.request);
            // A responseType of 4 also skips the status check below, so even a 404 response goes
            // to deliverOkHttpResponse.
            int statusCode = response.I;
            // The raw response is handed over without parsing.
            if (this.request.responseType == 4) {
                this.request.deliverOkHttpResponse(response);
                // The finally block still runs after this return, so ApiClient.release is called
                // here too.
                return;
            }

            // Example: 404 builds the error from the response, while 200 or 302 goes on to
            // parsing.
            if (statusCode >= 400) {
                NetworkError error = new NetworkError(response);
                ResponseUtils.fillErrorDetails(error, this.request, statusCode);
                deliverError(this.request, error);
            } else {
                // The holder's second slot carries a parse error; non-null means parsing failed
                // and nothing is delivered as a result.
                PolymorphicHolder holder = this.request.parseResponse(response);
                NetworkError parseError = (NetworkError)holder.second;
                boolean hasError = parseError != null;
                if (hasError) {
                    deliverError(this.request, parseError);
                } else {
                    this.request.deliverResponse(holder);
                }
            }
        } catch (Exception e) {
            // Exceptions from parsing or delivery land here as well as network failures, and all
            // are reported the same way.
            NetworkError error = new NetworkError(e);
            error.errorDetail = "connectionError";
            error.errorCode = 0;
            deliverError(this.request, error);
        } finally {
            ApiClient.release(this.request, response);
        }

    }

    private void runDownload() {
        m0_2 response = null;
        try {
            response = HttpExecutor.executeGet(this.request);
            int statusCode = response.I;
            if (statusCode >= 400) {
                NetworkError error = new NetworkError(response);
                ResponseUtils.fillErrorDetails(error, this.request, statusCode);
                deliverError(this.request, error);
            } else {
                // The flag is set before deliverDownloadComplete runs.
                this.request.downloaded = true;
                this.request.deliverDownloadComplete();
            }
        } catch (Exception e) {
            NetworkError error = new NetworkError(e);
            error.errorDetail = "connectionError";
            error.errorCode = 0;
            deliverError(this.request, error);
        }
    }

    private void runRequest() {
        m0_2 response = null;
        try {
            response = HttpExecutor.executeWithMethod(this.request);
            int statusCode = response.I;
            // The raw response is handed over without parsing.
            if (this.request.responseType == 4) {
                this.request.deliverOkHttpResponse(response);
                return;
            }

            if (statusCode >= 400) {
                NetworkError error = new NetworkError(response);
                ResponseUtils.fillErrorDetails(error, this.request, statusCode);
                deliverError(this.request, error);
            } else {
                // Same parse-then-deliver rule as the upload path: a non-null second slot sends
                // the error instead of the result.
                PolymorphicHolder holder = this.request.parseResponse(response);
                NetworkError parseError = (NetworkError)holder.second;
                boolean hasError = parseError != null;
                if (hasError) {
                    deliverError(this.request, parseError);
                } else {
                    this.request.deliverResponse(holder);
                }
            }
        } catch (Exception e) {
            // As in the upload path, any failure, including one from parsing or delivery, is
            // reported as connectionError with code 0.
            NetworkError error = new NetworkError(e);
            error.errorDetail = "connectionError";
            error.errorCode = 0;
            deliverError(this.request, error);
        } finally {
            ApiClient.release(this.request, response);
        }

    }

    /**
     * Posts a DelayedAction of kind 23 carrying the request and error to the main executor, so the
     * error is reported from there rather than from the thread that ran the request.
     */
    public static void deliverError(Request request, NetworkError error) {
        ((TaskExecutors) DispatchHolder.getInstance().value).mainExecutor.execute(new DelayedAction(request, error, 23));
    }
}
