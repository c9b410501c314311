package com.mibetro.common

import android.os.Process
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.logging.Formatter
import java.util.logging.LogRecord

/**
 * The output date text follows whatever pattern the caller's SimpleDateFormat uses.
 */
class LogFileHandlerFormatter(
    private val dateFormat: SimpleDateFormat,
    private val lineSeparator: String?
) :
    Formatter() {

    /**
     * Formats the given LogRecord as "[date] [level] [pid]  - message",
     * followed by the exception message and stack trace, if any.
     *
     * @param record
     * The log record to be formatted.
     * @return a formatted log message
     */
    override fun format(record: LogRecord): String {
        val sb = StringBuilder(1000)
        sb.append("[")
        sb.append(formatDate(record.millis))
        sb.append("] ")
        sb.append("[")
        sb.append(record.level)
        sb.append("] ")
        sb.append("[")
        sb.append(Process.myPid())
        sb.append("] ")
        // Together with the previous "] " this gives two spaces before the dash, e.g. "[date]
        // [INFO] [1234]  - text".
        sb.append(" - ")
        sb.append(record.message)
        val th = record.thrown
        if (th != null) {
            // A null exception message or a null lineSeparator is appended as the text "null".
            sb.append(lineSeparator).append(th.message).append(lineSeparator)
                .append(Log.getStackTraceString(th))
        }
        sb.append(lineSeparator)
        return sb.toString()
    }

    private fun formatDate(millisecs: Long): String {
        val date = Date(millisecs)
        return dateFormat.format(date)
    }
}
