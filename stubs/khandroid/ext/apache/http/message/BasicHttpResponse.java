// Stands in for khandroid.ext.apache.http.message.BasicHttpResponse (khandroid HTTP client, not
// served by any registry): a response's status and body.
package khandroid.ext.apache.http.message;

import khandroid.ext.apache.http.HttpEntity;
import khandroid.ext.apache.http.HttpResponse;
import khandroid.ext.apache.http.StatusLine;

public class BasicHttpResponse implements HttpResponse {

    private final StatusLine statusLine;
    private final HttpEntity entity;

    public BasicHttpResponse(StatusLine statusLine, HttpEntity entity) {
        this.statusLine = statusLine;
        this.entity = entity;
    }

    @Override
    public HttpEntity getEntity() {
        return entity;
    }

    @Override
    public StatusLine getStatusLine() {
        return statusLine;
    }
}
