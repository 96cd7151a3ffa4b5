// Stands in for com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle (PDF viewer library, not
// served by any registry): the scroll handle a PDFView is given. The stand-in PDFView shows one page
// and does not scroll, so the handle has nothing to do.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
