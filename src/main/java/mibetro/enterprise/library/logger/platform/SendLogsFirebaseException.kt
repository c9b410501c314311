package mibetro.enterprise.library.logger.platform

import java.util.UUID

/**
 * Exception for reporting logs to firebase, distinguishable by exception class and exception ID.
 */
public class SendLogsFirebaseException(
    public val id: String = UUID.randomUUID().toString()
) : Exception("Exception ID: $id")
