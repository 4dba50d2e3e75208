/*
 * Builds and runs HTTP calls for Request objects on a shared client that the static block
 * configures. Each execute method copies the request's headers through applyHeaders, sets the
 * method and body, stores the call on request.call and runs it on the calling thread, wrapping any
 * IOException in a NetworkError. executeWithMethod and executeGet also time the call, record a
 * bandwidth sample from the device's received-byte counter and queue a SampleTask on the main
 * executor. executeGet runs on a client derived from the shared one with an added interceptor and
 * deletes the destination file when the call fails. executePost wraps the multipart body so
 * writing it reports upload progress.
 */
package app.dispatch;

import android.net.TrafficStats;

import app.concurrent.DispatchHolder;
import app.concurrent.TaskExecutors;
import app.error.NetworkError;
import app.handler.SampleTask;
import app.interceptor.RequestInterceptor;
import app.request.BandwidthManager;
import app.request.Request;
import app.upload.UploadListener;
import app.util.ResponseUtils;

import app.login.b0_2;
import app.login.c0_2;
import app.login.d0_2;
import app.login.g0_2;
import app.login.h0_2;
import app.login.i0_2;
import app.login.m0_2;
import app.login.o0_2;
import app.login.u_2;
import app.login.v_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class HttpExecutor {
    /**
     * Shared client used directly by executeWithMethod and executePost; executeGet derives a new
     * client from it on each call.
     */
    public static d0_2 client;

    public static m0_2 executeWithMethod(Request request) throws NetworkError {
        try {
            h0_2 builder = new h0_2();
            builder.e(request.getUrl());
            applyHeaders(builder, request);

            v3.a_2 requestBody = null;
            // Method 0 sends GET with no body and 1 sends POST with the request's body; any other
            // value sets no method here and leaves requestBody null.
            switch(request.method) {
                case 0:
                    builder.b("GET", null);
                    break;
                case 1:
                    requestBody = request.getRequestBody();
                    builder.b("POST", requestBody);
            }

            i0_2 okRequest = builder.a();
            // Keeping the call on the request lets other code that holds the request reach the
            // running call.
            request.call = g0_2.d(client, okRequest, false);

            long startTime = System.currentTimeMillis();
            // Device-wide received-byte counter read before the call; TrafficStats returns -1 when
            // the device does not support it.
            long trafficBefore = TrafficStats.getTotalRxBytes();
            m0_2 response = request.call.b();
            o0_2 body = response.M;
            long duration = System.currentTimeMillis() - startTime;
            // Only responses that did not come from the cache are sampled.
            if (response.O == null) {
                long trafficAfter = TrafficStats.getTotalRxBytes();
                long packetSize;
                // If either reading is -1 the body's reported length is used instead. Example:
                // readings of 10000 and 14096 give a 4096-byte sample; since the counter is
                // device-wide, other traffic in the interval is counted too.
                if (trafficBefore != -1L && trafficAfter != -1L) {
                    packetSize = trafficAfter - trafficBefore;
                } else {
                    packetSize = body.k();
                }

                BandwidthManager.getInstance().addSample(packetSize, duration);
                if (requestBody != null && requestBody.m() != 0L) {
                    requestBody.m();
                }

                body.k();
                ((TaskExecutors) DispatchHolder.getInstance().value).mainExecutor.execute(new SampleTask(1));
            }

            return response;
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }

    public static m0_2 executeGet(Request request) throws NetworkError {
        try {
            h0_2 builder = new h0_2();
            builder.e(request.getUrl());
            applyHeaders(builder, request);
            builder.b("GET", null);

            i0_2 okRequest = builder.a();
            // Each download gets its own client, built from a builder seeded with the shared
            // client and given a RequestInterceptor that holds this request.
            c0_2 clientBuilder = new c0_2(client);
            RequestInterceptor timeoutInterceptor = new RequestInterceptor(3, request);
            clientBuilder.e.add(timeoutInterceptor);
            request.call = g0_2.d(new d0_2(clientBuilder), okRequest, false);

            long startTime = System.currentTimeMillis();
            long trafficBefore = TrafficStats.getTotalRxBytes();
            m0_2 response = request.call.b();
            o0_2 body = response.M;
            // Runs before the duration is taken, so its time is part of the sample's duration.
            ResponseUtils.processDownload(response);
            long duration = System.currentTimeMillis() - startTime;
            // Only responses that did not come from the cache are sampled.
            if (response.O == null) {
                long trafficAfter = TrafficStats.getTotalRxBytes();
                long packetSize;
                if (trafficBefore != -1L && trafficAfter != -1L) {
                    packetSize = trafficAfter - trafficBefore;
                } else {
                    packetSize = body.k();
                }

                BandwidthManager.getInstance().addSample(packetSize, duration);
                body.k();
                ((TaskExecutors) DispatchHolder.getInstance().value).mainExecutor.execute(new SampleTask(1));
            }

            return response;
        } catch (IOException e) {
            try {
                // The target path is dirPath, a separator, then fileName; a failure while deleting
                // is only printed, so the NetworkError is still thrown.
                File dest = new File(request.getDirPath() + File.separator + request.getFileName());
                if (dest.exists()) {
                    dest.delete();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            throw new NetworkError(e);
        }
    }

    public static m0_2 executePost(Request request) throws NetworkError {
        try {
            h0_2 builder = new h0_2();
            builder.e(request.getUrl());
            applyHeaders(builder, request);

            b0_2 multipartBody = request.getMultipartBody();
            multipartBody.m();

            UploadListener counter = new UploadListener(request);
            // Writes of the multipart body pass through UploadProgressSink, which reports progress
            // to an UploadListener built on this request.
            UploadRequestBody uploadBody = new UploadRequestBody(multipartBody, counter);
            builder.b("POST", uploadBody);

            i0_2 okRequest = builder.a();
            request.call = g0_2.d(client, okRequest, false);

            System.currentTimeMillis();
            m0_2 response = request.call.b();
            System.currentTimeMillis();
            return response;
        } catch (IOException e) {
            throw new NetworkError(e);
        }
    }

    /**
     * Flattens request.headers, a map from name to a list of values, into alternating name and
     * value strings and sets them as the builder's headers, replacing what it held. A null map or
     * null value list adds nothing, a name with two values yields two pairs, and each value is
     * trimmed.
     */
    public static void applyHeaders(h0_2 builder, Request request) {
        // Room for ten name/value pairs at first; the list grows past that.
        ArrayList headerList = new ArrayList(10 * 2);

        try {
            HashMap headers = request.headers;
            if (headers != null) {
                Iterator headerIterator = headers.entrySet().iterator();

                while(headerIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)headerIterator.next();
                    String key = (String)entry.getKey();
                    List values = (List)entry.getValue();
                    if (values != null) {
                        Iterator valueIterator = values.iterator();

                        while(valueIterator.hasNext()) {
                            String value = (String)valueIterator.next();
                            // Name and value are validated before they are added.
                            v_2.a(key);
                            v_2.b(value, key);
                            headerList.add(key);
                            headerList.add(value.trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the copying early; pairs added before it are still applied to the
            // builder.
            e.printStackTrace();
        }

        Object objects = headerList.toArray(new String[headerList.size()]);
        u_2 parsedHeaders = new u_2(0, false);
        Collections.addAll(parsedHeaders.a, (String[])objects);
        builder.I = parsedHeaders;
    }

    static {
        // client has no initializer, so it is null when the class loads and this branch runs.
        if (client == null) {
            d0_2 httpClient = new d0_2();
            c0_2 builder = new c0_2(httpClient);
            // 60-second timeouts.
            TimeUnit unit = TimeUnit.SECONDS;
            builder.v = db.d_2.c(60L, unit);
            builder.w = db.d_2.c(60L, unit);
            builder.x = db.d_2.c(60L, unit);
            client = new d0_2(builder);
        }

    }
}
