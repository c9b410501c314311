/*
 * Parcelable callback that receives a context and a buffered stream of recorded audio, and may
 * throw any exception.
 */
package com.mibetro.common.ui.activities.voice;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.corrigonet.MibetroContext;

import java.io.BufferedInputStream;

public interface AudioRecordHandler extends MibetroParcelable {
    void handleRecord(MibetroContext cc, BufferedInputStream recordDataStream) throws Exception;
}
