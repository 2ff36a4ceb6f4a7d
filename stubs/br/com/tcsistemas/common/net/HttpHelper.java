// Stand-in for the TC Sistemas HttpHelper: a small working replacement of the members this app calls.
package br.com.tcsistemas.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpHelper {

    private static final String UTF_8 = "UTF-8";
    private static final int TIMEOUT_MS = 30000;

    private HttpHelper() {
    }

    /** POSTs an already-encoded form body and returns the response body read in the given encoding. */
    public static String doPost(String url, String params, String encoding) throws IOException {
        byte[] body = (params == null ? "" : params).getBytes(encoding);
        return request("POST", url, body, encoding);
    }

    /** POSTs the map as URL-encoded form parameters in UTF-8 and returns the response body. */
    public static String doPost(String url, Map<String, String> params) throws IOException {
        return doPost(url, getQueryString(params), UTF_8);
    }

    /** GETs the url with the map as query string and returns the response body. */
    public static String requestHttpGet(String url, Map<String, String> params) throws IOException {
        String query = getQueryString(params);
        String fullUrl = query.isEmpty() ? url : url + "?" + query;
        return request("GET", fullUrl, null, UTF_8);
    }

    /** Builds k1=v1&k2=v2 with keys and values URL-encoded in UTF-8; a null value becomes "". */
    public static String getQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), UTF_8));
                sb.append('=');
                sb.append(URLEncoder.encode(value, UTF_8));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String request(String method, String url, byte[] body, String encoding) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + encoding);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + method + " " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                return readAll(in, encoding);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), encoding);
    }
}
