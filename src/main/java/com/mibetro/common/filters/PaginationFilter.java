/*
 * Filter that turns a zero-based start index and a page size into a one-based inclusive row range
 * sent as two attributes; both ints are parcelled in the same order they are read.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

public class PaginationFilter implements MessageFilter {
    private int _startIndex;
    private int _pageSize;

    public PaginationFilter(ParcelReader reader) {
        _startIndex = reader.readInt();
        _pageSize = reader.readInt();
    }

    public PaginationFilter(int startIndex, int pageSize) {
        _startIndex = startIndex;
        _pageSize = pageSize;
    }

    @Override
    public void toXml(BaseContext baseContext, XmlRequest message) {
        // Example: start 20 and size 10 give r1 = 21 and r2 = 30; start 0 gives rows 1 through the
        // page size.
        message.attribute("r1", _startIndex + 1);
        message.attribute("r2", _startIndex + _pageSize);
    }

    public boolean isFirstPage(){
        return _startIndex == 0;
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeInt(_startIndex);
        writer.writeInt(_pageSize);
    }
}
