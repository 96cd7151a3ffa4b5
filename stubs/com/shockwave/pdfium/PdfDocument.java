// Stands in for com.shockwave.pdfium.PdfDocument (pdfium binding, not served by any registry): only
// its Bookmark, the table-of-contents entry the PDF screens can log.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    public static class Bookmark {
        private String title;
        private long pageIdx;
        private final List<Bookmark> children = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }
}
