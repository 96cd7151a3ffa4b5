// Stands in for khandroid.ext.apache.http.impl.client.DefaultHttpClient (khandroid HTTP client, not
// served by any registry): sends the request through java.net.HttpURLConnection and returns the
// real status and body.
package khandroid.ext.apache.http.impl.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import khandroid.ext.apache.http.HttpEntity;
import khandroid.ext.apache.http.HttpResponse;
import khandroid.ext.apache.http.StatusLine;
import khandroid.ext.apache.http.client.methods.HttpPost;
import khandroid.ext.apache.http.message.BasicHttpResponse;

public class DefaultHttpClient {

    /**
     * Posts the request's body (empty when it has none) with the request's headers. Any status
     * comes back as a response; only a failure to connect or read throws.
     */
    public HttpResponse execute(HttpPost request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            connection.setRequestMethod("POST");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] content = request.getEntity() != null ? request.getEntity().getContent().readAllBytes() : new byte[0];
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(content.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }

            int status = connection.getResponseCode();
            // An error status has its body on the error stream, which is null when there is none.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                in.close();
            }
            return new BasicHttpResponse(new StatusLine(status),
                    new HttpEntity(body.toByteArray(), connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }
}
