// Stands in for khandroid.ext.apache.http.client.methods.HttpPost (khandroid HTTP client, not served
// by any registry): a POST request to a URI, with its headers.
package khandroid.ext.apache.http.client.methods;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpPost {

    private final URI uri;
    private final Map<String, String> headers = new LinkedHashMap<>();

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
}
