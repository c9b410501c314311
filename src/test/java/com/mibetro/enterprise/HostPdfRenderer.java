/*
 * Replaces PdfRenderer under Robolectric with a text scan of the PDF. The constructor reads the
 * whole file, splits it at each endobj and records a width and height for every object typed
 * /Page. Pages from openPage are the nested Page shadow, which looks up its size in the renderer's
 * list by index, so page indexes follow the order in which page objects appear in the file.
 * Rendering only paints the bitmap white.
 */
package com.mibetro.enterprise;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Host side of the device's PDF renderer, whose native library the JVM lacks (registered in robolectric.properties):
 * it reads the pages of the document and their media boxes, and renders each page as a blank page of its size.
 */
@Implements(PdfRenderer.class)
public class HostPdfRenderer {
    /**
     * Captures the four numbers of a media box; width is group 3 minus group 1 and height is group
     * 4 minus group 2, so [0 0 595.3 841.9] gives 595 by 842 after rounding.
     */
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");
    private final List<int[]> pages = new ArrayList<>();
    private ParcelFileDescriptor input;
    @RealObject
    private PdfRenderer real;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        // ISO-8859-1 maps each byte to exactly one char, so binary streams survive as text and the
        // regexes can scan past them.
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF-")) throw new IOException("file not in PDF format or corrupted");
        for (String object : pdf.split("endobj")) {
            // The negative lookahead keeps /Pages tree nodes out, so only leaf page objects are
            // counted; a page object without a media box of its own gets 612 by 792.
            if (!object.matches("(?s).*/Type\\s*/Page(?![a-zA-Z]).*")) continue;
            Matcher box = MEDIA_BOX.matcher(object);
            pages.add(box.find()
                    ? new int[] {Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                            Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))}
                    : new int[] {612, 792});
        }
    }

    @Implementation
    protected int getPageCount() {
        return pages.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The real renderer is passed on so the Page constructor can extract this shadow and read
        // its pages list.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[] {PdfRenderer.class, int.class}, new Object[] {real, index});
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }

    @Implementation
    protected void finalize() {
    }

    /** A page of the document: its size from the media box; rendering paints it white. */
    @Implements(PdfRenderer.Page.class)
    public static class Page {
        private int index;
        private int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
            this.size = ((HostPdfRenderer) Shadow.extract(renderer)).pages.get(index);
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
