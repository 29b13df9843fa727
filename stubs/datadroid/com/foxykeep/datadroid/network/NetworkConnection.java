/*
 * Stand-in for DataDroid's NetworkConnection (DataDroid is served by no registry): one HTTP call
 * with HttpURLConnection. GET sends the parameters as a query string, POST as a form, multipart
 * with the attached files through HttpMime; a non-2xx answer or an I/O failure is a
 * ConnectionException with the status code.
 */
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class NetworkConnection {

    public enum Method {
        /**
         * Only GET and POST can be chosen in this stub, while DataDroid's Method also offers PUT
         * and DELETE.
         */
        GET, POST
    }

    public static final class ConnectionResult {

        public final Map<String, String> headerMap;
        public final String body;

        public ConnectionResult(Map<String, String> headerMap, String body) {
            this.headerMap = headerMap;
            this.body = body;
        }
    }

    private final String mUrl;
    private Method mMethod = Method.GET;
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private HashMap<String, String> mParameters = new HashMap<String, String>();
    private Map<String, File> mFiles = new HashMap<String, File>();
    private String mUserAgent;
    private boolean mMultipart;

    public NetworkConnection(Context context, String url) {
        mUrl = url;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public void setHeaderList(HashMap<String, String> headers) {
        mHeaders = headers;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setParameters(HashMap<String, String> parameters) {
        mParameters = parameters;
    }

    public void setMultipart(boolean multipart) {
        mMultipart = multipart;
    }

    public void setAttachedFiles(Map<String, File> files) {
        mFiles = files;
    }

    public ConnectionResult execute() throws ConnectionException {
        int status = 0;
        try {
            String query = encode(mParameters);
            String url = mMethod == Method.GET && !query.isEmpty() ? mUrl + (mUrl.contains("?") ? "&" : "?") + query : mUrl;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(mMethod.name());
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            if (mMethod == Method.POST) {
                connection.setDoOutput(true);
                byte[] body;
                if (mMultipart) {
                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                    for (Map.Entry<String, String> p : mParameters.entrySet()) {
                        if (p.getValue() != null) {
                            builder.addTextBody(p.getKey(), p.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
                        }
                    }
                    for (Map.Entry<String, File> f : mFiles.entrySet()) {
                        builder.addBinaryBody(f.getKey(), f.getValue());
                    }
                    HttpEntity entity = builder.build();
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    entity.writeTo(out);
                    body = out.toByteArray();
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    body = query.getBytes(StandardCharsets.UTF_8);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new ConnectionException("HTTP " + status + " from " + url, status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                Map<String, String> headers = new HashMap<String, String>();
                for (String name : connection.getHeaderFields().keySet()) {
                    if (name != null) {
                        headers.put(name, connection.getHeaderField(name));
                    }
                }
                return new ConnectionResult(headers, out.toString("UTF-8"));
            }
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage(), status);
        }
    }

    private static String encode(Map<String, String> parameters) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            if (p.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
