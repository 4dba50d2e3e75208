package com.pelvazo.visitormanagement.helper;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** A device JWT from the login reply: its header and body, read without checking the signature. */
public class JWT {
    /**
     * Null when the matching segment is not valid JSON.
     */
    JSONObject header;
    JSONObject body;

    /**
     * Splits a compact JWT on '.', Base64url-decodes the first two segments as UTF-8 JSON. Fewer
     * than two segments throws ArrayIndexOutOfBoundsException; invalid Base64 throws
     * IllegalArgumentException. A JSON parse failure is only logged and leaves header or body
     * null.
     */
    public JWT(String inputJwt) {

        // split takes a regex, so the dot is escaped. A third, signature segment is ignored.
        String[] segments = inputJwt.split("\\.");
        // URL_SAFE decodes '-' and '_'. JWT segments carry no '=' padding, which this decoder
        // treats as optional.
        byte[] headerBytes = Base64.decode(segments[0], Base64.URL_SAFE);
        Charset charset = StandardCharsets.UTF_8;
        String headerJson = new String(headerBytes, charset);
        byte[] bodyBytes = Base64.decode(segments[1], Base64.URL_SAFE);
        String bodyJson = new String(bodyBytes, charset);
        // Raw JSON is logged only in debug builds of the settings, before parsing, so unparseable
        // text is visible too.
        if (Config.DEBUG) Log.d(Config.TAG, "HEADER: " + headerJson);
        if (Config.DEBUG) Log.d(Config.TAG, "BODY: " + bodyJson);
        try {
            this.header = new JSONObject(headerJson);
        } catch (JSONException e) {
            Log.e(Config.TAG, "Error processing JWT header from: " + headerJson);
        }
        try {
            this.body = new JSONObject(bodyJson);
        } catch (JSONException e) {
            Log.e(Config.TAG, "Error processing JWT body from: " + bodyJson);
        }
    }

    /**
     * Logs header, body and expiry to the debug log; a part that failed to parse is skipped
     * instead of throwing.
     */
    public void logDetails() {

        if (header != null) {
            Log.d(Config.TAG, "HEADER: " + header);
        }

        if (body != null) {
            Log.d(Config.TAG, "BODY: " + body);

            // Stays true when exp is missing, non-numeric or not positive, so the log reports such
            // tokens as expired.
            boolean isExpired = true;
            if (body.has("exp")) {
                try {
                    long expValue = body.getLong("exp");

                    if (expValue > 0) {
                        // exp is in seconds since the epoch. For example, 1700000000 becomes
                        // 1700000000000 ms, and the +/- figure is the remaining time in seconds,
                        // negative once past.
                        long expValueMilli = expValue * 1000;
                        long expiresTime = expValueMilli - System.currentTimeMillis();
                        expiresTime /= 1000;
                        Date expiresDate = new Date(expValueMilli);

                        if (Config.DEBUG) Log.d(Config.TAG, "JWT Expires: " + expiresDate + " +/- " + expiresTime + "s time");

                        // Reads the clock again, so this can differ by a few milliseconds from the
                        // remaining time logged above.
                        isExpired = (expValueMilli < System.currentTimeMillis());
                    }
                } catch (JSONException e) {
                    // Do nothing.
                }
            }
            Log.d(Config.TAG, "JWT Expired: " + isExpired);
        }
    }

    /**
     * Throws NullPointerException when the body failed to parse, and JSONException when the claim
     * is missing or not an object.
     */
    public JSONObject getBodyObject(String claim) throws JSONException {
        return body.getJSONObject(claim);
    }
}
