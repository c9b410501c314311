/*
 * Writes a zip archive to one file, entry by entry: startEntry opens an entry, write adds its
 * bytes, closeEntry ends it, and finish then close complete the archive. The output stream is
 * opened lazily on the first call that needs it, so the constructor only stores the path and
 * creates no file.
 */
package com.mibetro.common.utils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor implements Closeable {
    private static final int BUFFER = 8024;
    private ZipOutputStream _out;
    private File _zipFile;

    public ZipCompressor(File zipFile) {
        _zipFile = zipFile;
    }

    private void ensureInitialized() throws FileNotFoundException {
        if (_out != null) {
            return;
        }

        // FileOutputStream truncates any existing file at this path. The buffered layer is flushed
        // by finish and by close.
        _out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(_zipFile)));
    }

    public void startEntry(String entryName) throws IOException {
        ensureInitialized();
        _out.putNextEntry(new ZipEntry(entryName));
    }

    public void closeEntry() throws IOException {
        ensureInitialized();
        _out.closeEntry();
    }

    public void write(String string) throws IOException {
        ensureInitialized();
        // getBytes encodes with the platform default charset.
        byte data[] = string.getBytes();

        _out.write(data, 0, data.length);
    }

    public void write(byte[] body, int offset, int count) throws IOException {
        _out.write(body, offset, count);
    }

    public void finish() throws IOException {
        ensureInitialized();
        _out.finish();
        _out.flush();
    }

    @Override
    public void close() throws IOException {
        ensureInitialized();
        _out.close();
    }
}
