package com.mibetro.common.queue;

import com.mibetro.common.serialization.MibetroParcelable;

/**
 * A message that can wait in the persistent queue: it is parcelled into a queue row and read back
 * before sending.
 */
public interface OfflineMessage extends Message, MibetroParcelable {
}
