// Stands in for khandroid.ext.apache.http.HttpResponse (khandroid HTTP client, not served by any
// registry): what DefaultHttpClient.execute returns.
package khandroid.ext.apache.http;

public interface HttpResponse {

    HttpEntity getEntity();

    StatusLine getStatusLine();
}
