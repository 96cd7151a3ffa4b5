// Stands in for khandroid.ext.apache.http.entity.StringEntity (khandroid HTTP client, not served by
// any registry): a request body of a string's ISO-8859-1 bytes.
package khandroid.ext.apache.http.entity;

import java.io.UnsupportedEncodingException;

import khandroid.ext.apache.http.HttpEntity;

public class StringEntity extends HttpEntity {

    public StringEntity(String string) throws UnsupportedEncodingException {
        super(string.getBytes("ISO-8859-1"), "text/plain; charset=ISO-8859-1");
    }
}
