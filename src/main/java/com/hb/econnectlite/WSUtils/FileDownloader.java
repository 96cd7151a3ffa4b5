package com.hb.econnectlite.WSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Streams a URL's body to a local file in 1 MB chunks. Returns true once the whole body is
 * written; on a server error status, a dropped connection or an unwritable path the failure is
 * printed, no file is left at the target path and it returns false.
 */
public class FileDownloader {
    private static final int  MEGABYTE = 1024 * 1024;

    public static boolean downloadFile(String fileUrl, File outputFile){
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            URL url = new URL(fileUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            // Bytes go straight to this File, so it must name a writable file path, not a folder.
            fileOutputStream = new FileOutputStream(outputFile);
            // -1 when the server sends no length; a body cut short of a sent length is a failure.
            int contentLength = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            long written = 0;
            while((bufferLength = inputStream.read(buffer))>0 ){
                fileOutputStream.write(buffer, 0, bufferLength);
                written += bufferLength;
            }
            fileOutputStream.close();
            if (contentLength < 0 || written == contentLength) {
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
        outputFile.delete();
        return false;
    }
}
