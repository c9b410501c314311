/*
 * Writes java.util.logging records to a file, wrapping the stream in a CipherOutputStream when the
 * key manager supplies a cipher, and clearing the log when Log reports a changed security policy.
 * Instances come from create, which parks the context in initialContext because FileHandler's
 * constructor calls setOutputStream before _context is assigned.
 */
package com.mibetro.common

import com.mibetro.common.files.FileHelper
import com.mibetro.corrigonet.MibetroContext
import java.io.IOException
import java.io.OutputStream
import java.util.logging.FileHandler
import java.util.logging.LogRecord
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream

class LogFileHandler @Throws(IOException::class)
private constructor(
    pattern: String?,
    limit: Int,
    backupFiles: Int,
    append: Boolean,
    private val _context: MibetroContext?
) : FileHandler(pattern, limit, backupFiles, append) {
    private var securityPolicyCheckedTimeStamp: Long = 0

    // gets the right context: while the FileHandler constructor runs, _context is not assigned yet
    private val context: MibetroContext
        get() = (_context ?: initialContext) as MibetroContext

    init {
        // Runs after the FileHandler constructor, so the first policy check in publish comes a
        // full timeout after construction.
        securityPolicyCheckedTimeStamp = CurrentTimeProvider.currentLocalTime()
    }

    @Synchronized
    @Throws(SecurityException::class)
    override fun setOutputStream(out: OutputStream) {
        // On a changed policy the log is cleared and no stream is installed, neither encrypted nor
        // plain.
        if (Log.isSecurityPolicyChanged(context)) {
            Log.clear(context)
            return
        }
        // enabling encryption if possible
        val cipher: Cipher? = context.keyManager.createCipher(
            FileHelper.getLogFile(), "com.mibetro.enterprise.log",
            Cipher.ENCRYPT_MODE
        )
        if (cipher != null) {
            super.setOutputStream(CipherOutputStream(out, cipher))
        } else {
            super.setOutputStream(out)
        }
    }

    @Synchronized
    override fun publish(record: LogRecord) {
        // Example: stamped at T, a record at T+1,000,000 ms skips the check, while one at
        // T+1,800,001 ms checks and restamps, so the policy is checked at most once per window.
        if (CurrentTimeProvider.currentLocalTime() > securityPolicyCheckedTimeStamp + SECURITY_POLICY_CHECK_TIMEOUT) {
            securityPolicyCheckedTimeStamp = CurrentTimeProvider.currentLocalTime()
            if (Log.isSecurityPolicyChanged(context)) {
                Log.clear(context)
                return
            }
        }
        super.publish(record)
    }

    companion object {
        private const val SECURITY_POLICY_CHECK_TIMEOUT: Long = 1800000 // 30 minutes
        private var initialContext: MibetroContext? = null

        @Throws(IOException::class)
        fun create(
            context: MibetroContext,
            pattern: String,
            limit: Int,
            count: Int,
            append: Boolean
        ): LogFileHandler {
            // Set before the constructor and cleared after, so the context getter can fall back to
            // it during FileHandler construction.
            initialContext = context
            val handler = LogFileHandler(pattern, limit, count, append, context)
            initialContext = null
            return handler
        }
    }
}
