/*
 * Stand-in for Fast-Android-Networking's request and its builder: form, multipart and JSON bodies
 * sent through OkHttp; a JSON object with a status below 400 goes to onResponse, anything else
 * to onError, both on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ANRequest {
    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(0, null, "connectionError")));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                main.post(() -> {
                    if (code >= 400) {
                        listener.onError(new ANError(code, body, "responseFromServerError"));
                        return;
                    }
                    JSONObject json;
                    try {
                        json = new JSONObject(body);
                    } catch (Exception e) {
                        listener.onError(new ANError(code, body, "parseError"));
                        return;
                    }
                    listener.onResponse(json);
                });
            }
        });
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Object[]> files = new ArrayList<>();
        private String jsonBody;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addMultipartParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addMultipartFileList(String key, List<File> fileList, String contentType) {
            for (File f : fileList) files.add(new Object[]{key, f, contentType});
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            jsonBody = body.toString();
            return this;
        }

        /**
         * The tag is dropped in this stub, so requests cannot be cancelled by tag as the library
         * allows.
         */
        public Builder setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored here and every request goes to OkHttp as is, whereas the library
         * uses it to order its queued requests.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            Request.Builder b = new Request.Builder().url(url);
            for (Map.Entry<String, String> h : headers.entrySet()) b.addHeader(h.getKey(), h.getValue());
            if (method.equals("GET")) return new ANRequest(b.get().build());
            RequestBody body;
            if (jsonBody != null) {
                body = RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"));
            } else if (method.equals("UPLOAD")) {
                MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> p : params.entrySet()) m.addFormDataPart(p.getKey(), String.valueOf(p.getValue()));
                for (Object[] f : files) {
                    File file = (File) f[1];
                    m.addFormDataPart((String) f[0], file.getName(), RequestBody.create(file, MediaType.parse((String) f[2])));
                }
                body = m.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), String.valueOf(p.getValue()));
                body = form.build();
            }
            return new ANRequest(b.post(body).build());
        }
    }
}
