// Stands in for khandroid.ext.apache.http.HttpEntity (khandroid HTTP client, not served by any
// registry): the body of a response that DefaultHttpClient has read.
package khandroid.ext.apache.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class HttpEntity {

    private final byte[] content;
    private final String contentType;

    public HttpEntity(byte[] content, String contentType) {
        this.content = content;
        this.contentType = contentType;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }

    /**
     * The response's Content-Type header, or null when it had none.
     */
    public String getContentType() {
        return contentType;
    }
}
