/*
 * Describes one time card week: its ids, date range, status, the latest manager flag and the
 * latest action. It is filled from an XML element by parseFromXml and moved through the
 * ParcelReader constructor and writeToParcel pair, whose field orders must match.
 * TimeCardWeekActionMessage reads the week id, start date and concurrency id from it to identify
 * the week it acts on. The nested TimeCardWoLaborDay holds one day's total work order time, either
 * parsed or built as a zero-total placeholder.
 */
package com.mibetro.corrigonet.timecard;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

public class TimeCardWeekSummary implements OnlineListDataObject {
    private int _serverId;
    private int _concurrencyId;
    /**
     * Parsed from "weid", separately from _serverId ("id"). This is the value the week action
     * message sends as "id".
     */
    private int _weekId;
    private long _weekStartDate;
    private long _weekEndDate;
    /**
     * Parsed from the numeric "xts" attribute, while the matching display text comes separately
     * from "ts".
     */
    private TimeCardStatus _status;
    private String _statusDisplayableName;
    private String _flagManagerName;
    private String _flagComment;
    /**
     * Stays 0 when "fd" is absent. _lastActionDateTime likewise stays 0 when "lad" is absent.
     */
    private long _flagDateTime;
    private String _lastActionEmployeeName;
    private String _lastActionComment;
    private long _lastActionDateTime;
    private CurrencyContext _currencyContext;

    /**
     * Leaves the status null and all ids at zero until parseFromXml runs.
     */
    public TimeCardWeekSummary() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: ints and longs use typed reads, the
     * status and currency context use serializable reads, and the strings use readString.
     */
    private TimeCardWeekSummary(ParcelReader parcelReader) {
        _serverId = parcelReader.readInt();
        _concurrencyId = parcelReader.readInt();
        _weekId = parcelReader.readInt();
        _weekStartDate = parcelReader.readLong();
        _weekEndDate = parcelReader.readLong();
        _status = (TimeCardStatus) parcelReader.readSerializable();
        _statusDisplayableName = parcelReader.readString();
        _flagManagerName = parcelReader.readString();
        _flagComment = parcelReader.readString();
        _flagDateTime = parcelReader.readLong();
        _lastActionEmployeeName = parcelReader.readString();
        _lastActionComment = parcelReader.readString();
        _lastActionDateTime = parcelReader.readLong();
        _currencyContext = (CurrencyContext) parcelReader.readSerializable();
    }

    /**
     * Any field added here needs the matching read at the same position in the parcel constructor.
     */
    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeInt(_serverId);
        parcelWriter.writeInt(_concurrencyId);
        parcelWriter.writeInt(_weekId);
        parcelWriter.writeLong(_weekStartDate);
        parcelWriter.writeLong(_weekEndDate);
        parcelWriter.writeSerializable(_status);
        parcelWriter.writeString(_statusDisplayableName);
        parcelWriter.writeString(_flagManagerName);
        parcelWriter.writeString(_flagComment);
        parcelWriter.writeLong(_flagDateTime);
        parcelWriter.writeString(_lastActionEmployeeName);
        parcelWriter.writeString(_lastActionComment);
        parcelWriter.writeLong(_lastActionDateTime);
        parcelWriter.writeSerializable(_currencyContext);
    }

    /**
     * "sd", "ed" and the ids use the form without a default. The flag and last-action dates fall
     * back to 0, and the string attributes come from getAttributeValue.
     */
    @Override
    public void parseFromXml(Session session, XmlResponseElement timeCardSummaryElement) {
        _serverId = timeCardSummaryElement.getIntAttribute("id");
        _concurrencyId = timeCardSummaryElement.getIntAttribute("cid");
        _weekId = timeCardSummaryElement.getIntAttribute("weid");
        _weekStartDate = timeCardSummaryElement.getDateAttribute("sd");
        _weekEndDate = timeCardSummaryElement.getDateAttribute("ed");
        // Throws RuntimeException if the id is outside 0–5, so a week with an unknown status fails
        // to parse as a whole.
        _status = TimeCardStatus.fromInt(timeCardSummaryElement.getIntAttribute("xts"));
        _statusDisplayableName = timeCardSummaryElement.getAttributeValue("ts");
        _flagManagerName = timeCardSummaryElement.getAttributeValue("fb");
        _flagComment = timeCardSummaryElement.getAttributeValue("fc");
        _flagDateTime = timeCardSummaryElement.getDateAttribute("fd", 0L);
        _lastActionEmployeeName = timeCardSummaryElement.getAttributeValue("lab");
        _lastActionComment = timeCardSummaryElement.getAttributeValue("lac");
        _lastActionDateTime = timeCardSummaryElement.getDateAttribute("lad", 0L);
        _currencyContext = CurrencyContext.fromResponse(timeCardSummaryElement);
    }

    public TimeCardStatus getStatus() {
        return _status;
    }

    public String getStatusDisplayableName() {
        return _statusDisplayableName;
    }

    public String getLastActionComment() {
        return _lastActionComment;
    }

    public long getLastActionDateTime() {
        return _lastActionDateTime;
    }

    public String getLastActionEmployeeName() {
        return _lastActionEmployeeName;
    }

    public long getWeekStartDate() {
        return _weekStartDate;
    }

    public long getWeekEndDate() {
        return _weekEndDate;
    }

    public String getFlagComment() {
        return _flagComment;
    }

    public long getFlagDateTime() {
        return _flagDateTime;
    }

    public String getFlagManagerName() {
        return _flagManagerName;
    }

    public int getWeekId() {
        return _weekId;
    }

    public int getConcurrencyId() {
        return _concurrencyId;
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    /**
     * One day's total work order time, parsed from "dt" and "dur" or built by createFakeDay. It is
     * parcelled as a long followed by an int, in the same order the parcel constructor reads them.
     */
    public static class TimeCardWoLaborDay implements OnlineListDataObject {
        private long _date;
        private int _totalWoTime;

        public TimeCardWoLaborDay() {
        }

        private TimeCardWoLaborDay(ParcelReader parcelReader) {
            _date = parcelReader.readLong();
            _totalWoTime = parcelReader.readInt();
        }

        /**
         * Builds a day without any XML by setting the private fields directly. For example,
         * createFakeDay(d) gives getDate() == d and getTotalWoTime() == 0.
         */
        public static TimeCardWoLaborDay createFakeDay(long date) {
            TimeCardWoLaborDay timeCardWoLaborDay = new TimeCardWoLaborDay();
            timeCardWoLaborDay._date = date;
            timeCardWoLaborDay._totalWoTime = 0;
            return timeCardWoLaborDay;
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            parcelWriter.writeLong(_date);
            parcelWriter.writeInt(_totalWoTime);
        }

        /**
         * Both attributes use the form without a default.
         */
        @Override
        public void parseFromXml(Session session, XmlResponseElement timeCardDayElement) {
            _date = timeCardDayElement.getDateAttribute("dt");
            _totalWoTime = timeCardDayElement.getIntAttribute("dur");
        }

        public long getDate() {
            return _date;
        }

        public int getTotalWoTime() {
            return _totalWoTime;
        }
    }
}
