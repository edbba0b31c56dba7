/*
 * Builds a multipart/form-data body for Volley. getBody writes one text part per entry of
 * getParams, then one file part per entry of getByteData, then the closing delimiter, all split by
 * a boundary fixed when the request is created. getBodyContentType announces that same boundary,
 * so the two must stay in step. Subclasses add files by overriding getByteData. The response is
 * passed on undecoded: parseNetworkResponse wraps it with its cache headers, and deliverResponse
 * hands it to the listener.
 */
package com.brirefen.jaalidekho.Activities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends getParams() and the files of getByteData() as one multipart/form-data body, and hands the
 * raw NetworkResponse to its listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request from the clock, so the body and the content type both use the same
     * value; by the multipart rules it must not appear inside any part's data.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Null means no file parts; an overriding subclass maps each form field name to a DataPart.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Keys and values are written as UTF-8 text exactly as given, with no
                    // escaping.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> part : data.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + part.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The file bytes go in raw, between the part's header block and its trailing
                    // CRLF.
                    body.write(part.getValue().content);
                    write(body, "\r\n");
                }
            }
            // The closing delimiter is the boundary followed by two dashes; with no params and no
            // files, the body is only this line.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // Write errors are rethrown as AuthFailureError because that is the only checked
            // exception getBody may throw.
            throw new AuthFailureError("Could not build the multipart body", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The result is the raw response itself, with cache headers parsed from it.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file for getByteData: its name goes into the filename attribute, and its bytes are sent
     * as application/octet-stream.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
