/*
 * Opens byte streams for a file path, either directly or through the androidx.security
 * EncryptedFile, and runs each open on the dispatcher given at construction. The sealed base
 * declares the two suspend operations and holds that dispatcher. Plain returns java.io.File
 * streams. Encrypted builds an EncryptedFile on every call from a master key kept in the Android
 * Keystore, then returns its decrypting input stream or encrypting output stream. Callers own the
 * returned streams and must close them.
 */
package mibetro.enterprise.library.file.storage.data

import android.content.Context
import androidx.security.crypto.EncryptedFile
import androidx.security.crypto.MasterKeys
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Path
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The dispatcher is internal so both subclasses can pass it to withContext.
 */
sealed class FileStreamFactory(internal val dispatcher: CoroutineDispatcher) {

    abstract suspend fun getInputStream(path: Path): InputStream

    abstract suspend fun getOutputStream(path: Path): OutputStream

    class Plain(dispatcher: CoroutineDispatcher) : FileStreamFactory(dispatcher) {

        /**
         * The return type narrows InputStream to FileInputStream, which a Kotlin override allows.
         */
        override suspend fun getInputStream(path: Path): FileInputStream {
            return withContext(dispatcher) {
                val file = File(path.toString())
                file.inputStream()
            }
        }

        override suspend fun getOutputStream(path: Path): FileOutputStream {
            return withContext(dispatcher) {
                val file = File(path.toString())
                // File.outputStream() truncates an existing file, so earlier content is lost.
                file.outputStream()
            }
        }
    }

    class Encrypted(
            private val context: Context,
            dispatcher: CoroutineDispatcher
    ) : FileStreamFactory(dispatcher) {

        /**
         * This method neither suspends nor switches threads itself, but the stream methods call it
         * inside withContext, so the keystore lookup in getOrCreate runs on the dispatcher.
         */
        fun getEncryptedFile(path: Path): EncryptedFile {

            val file = File(path.toString())
            val masterKey =
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

            // Content is encrypted with AES-256-GCM in 4 KB segments, with keys derived through
            // HKDF.
            return EncryptedFile.Builder(
                    file,
                    context,
                    masterKey,
                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
            ).build()
        }

        override suspend fun getInputStream(path: Path): FileInputStream {
            return withContext(dispatcher) {
                val encryptedFile = getEncryptedFile(path)
                encryptedFile.openFileInput()
            }
        }

        override suspend fun getOutputStream(path: Path): FileOutputStream {
            return withContext(dispatcher) {
                val encryptedFile = getEncryptedFile(path)
                // Unlike Plain, EncryptedFile.openFileOutput throws if the file already exists
                // instead of overwriting it.
                encryptedFile.openFileOutput()
            }
        }
    }
}
