// Stands in for khandroid.ext.apache.http.StatusLine (khandroid HTTP client, not served by any
// registry): the status of a response.
package khandroid.ext.apache.http;

public class StatusLine {

    private final int statusCode;

    public StatusLine(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
