// Stands in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (PDF viewer library,
// not served by any registry): told the page count once a document has loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
