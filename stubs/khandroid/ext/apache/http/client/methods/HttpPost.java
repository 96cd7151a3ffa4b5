// Stands in for khandroid.ext.apache.http.client.methods.HttpPost (khandroid HTTP client, not served
// by any registry): a POST request to a URI, with its headers and an optional body.
package khandroid.ext.apache.http.client.methods;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import khandroid.ext.apache.http.HttpEntity;

public class HttpPost {

    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpEntity entity;

    public HttpPost(String uri) {
        this.uri = URI.create(uri);
    }

    public URI getURI() {
        return uri;
    }

    /**
     * Sets the header, replacing an earlier value of the same name.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The body to send; none (null) sends an empty body.
     */
    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
