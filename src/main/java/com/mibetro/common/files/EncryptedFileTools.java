/*
 * Wraps file streams in AES cipher streams whose key is kept under FILE_KEY_ALIAS by the
 * KeyManager. One IV is shared by every file and kept in the file named iv in the logs directory.
 * Reading uses the same key and IV as writing, so a file written here can be read back only
 * through these methods.
 */
package com.mibetro.common.files;

import com.mibetro.common.Tools;
import com.mibetro.common.core.BaseContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncryptedFileTools {
    private static final String TAG = "EncryptedFileTools";

    public static final String FILE_KEY_ALIAS = "com.mibetro.enterprise.file";

    public static OutputStream getOutputStream(BaseContext context, File file) throws FileNotFoundException {
        // FileHelper.init must already have run, or the logs directory lookup fails.
        final Cipher cipher = context.getKeyManager().createCipher(FileHelper.getLogFile(), FILE_KEY_ALIAS, Cipher.ENCRYPT_MODE);
        return new CipherOutputStream(new FileOutputStream(file), cipher);
    }

    public static InputStream getInputStream(BaseContext context, File file) throws FileNotFoundException {
        final Cipher cipher = context.getKeyManager().createCipher(FileHelper.getLogFile(), FILE_KEY_ALIAS, Cipher.DECRYPT_MODE);
        return new CipherInputStream(new FileInputStream(file), cipher);
    }

    public static void writeToEncryptedFile(BaseContext context, File file, byte[] content) throws IOException {
        OutputStream stream = null;
        try {
            stream = getOutputStream(context, file);
            stream.write(content);
            // Closing inside the try runs the cipher's final step, which writes the last padded
            // block; the finally covers the case where the write threw.
            stream.close();
        } finally {
            Tools.closeSafe(stream);
        }
    }

    public static byte[] readFromEncryptedFile(BaseContext context, File file) throws IOException {
        InputStream stream = null;
        try {
            stream = getInputStream(context, file);
            return Tools.readAllFromStream(stream);
        } finally {
            Tools.closeSafe(stream);
        }
    }
}
