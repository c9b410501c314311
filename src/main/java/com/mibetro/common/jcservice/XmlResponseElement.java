/*
 * Wraps one element of a response read with a shared XmlPullParser, captured while the parser sits
 * on that element's start tag. The name and depth are recorded at construction. Each attribute
 * read and nextText first check that the parser is still on that start tag and that the owning
 * child iterator has not moved on, so attributes must be read before the children or text are
 * consumed. getChildren hands out, once per element, an iterable whose iterator walks the next
 * depth level on the same parser. The typed getters parse attribute strings into numbers,
 * booleans, dates, decimals, server versions and the @xs result code, either throwing or falling
 * back to a default when the value is empty.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.Tools;
import com.mibetro.common.messages.OnlineListDataObject;
import com.mibetro.common.queue.RequestMode;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import timber.log.Timber;

/**
 * Represents XML element parsed from JCService response XML
 */
public class XmlResponseElement {
    /**
     * Shared by the whole response tree; advancing it for a child makes reads on this element
     * fail.
     */
    private final XmlPullParser _parser;
    /**
     * Iterator that produced this element, or null for a root element; once that iterator has
     * moved on, this element is stale.
     */
    private final XmlResponseElementIterator _ownerIterator;
    private final String _name;
    /**
     * Parser depth at the start tag, compared later to detect that the parser has gone into a
     * child.
     */
    private final int _depth;

    /**
     * Set by getChildren so that a second call fails, because the parser can pass over the
     * children only once.
     */
    private boolean _childIteratorWasCreated = false;

    public XmlResponseElement(XmlPullParser parser) {
        this(parser, null);
    }

    public XmlResponseElement(XmlPullParser parser, XmlResponseElementIterator ownerIterator) {
        if (null == parser) {
            throw new IllegalArgumentException("Parser is null");
        }

        // A null name accepts any element; only the event must be START_TAG, and any other event
        // raises a RuntimeException.
        requireStartElement(parser, null);

        _parser = parser;
        _ownerIterator = ownerIterator;
        _name = _parser.getName();
        _depth = _parser.getDepth();
    }

    /**
     * Meant for input that should be well formed: any failure is logged with the full XML and
     * rethrown unchecked, while createFromString below throws the checked
     * XmlResponseParseException.
     */
    public static XmlResponseElement createFromSafeString(String resultXml) {
        try {
            return createFromStringImpl(resultXml);
        } catch (Exception e) {
            Timber.e(e, "Failed to create XML from 'safe' string\r\n'" + resultXml + "'");
            throw new RuntimeException(e);
        }
    }

    public static XmlResponseElement createFromString(String resultXml) throws XmlResponseParseException {
        try {
            return createFromStringImpl(resultXml);
        } catch (Exception e) {
            Timber.e(e, "Failed to create XML from string\r\n'" + resultXml + "'");
            throw new XmlResponseParseException(e);
        }
    }

    private static XmlResponseElement createFromStringImpl(String resultXml) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(resultXml));
        // nextTag moves past leading whitespace to the first start tag, so the returned element is
        // the document root.
        parser.nextTag();
        return new XmlResponseElement(parser);
    }

    public static void requireStartElement(XmlPullParser parser, String name) {
        require(parser, XmlPullParser.START_TAG, name);
    }

    /**
     * A null namespace matches any namespace and a null name matches any name; parser exceptions
     * are wrapped unchecked.
     */
    public static void require(XmlPullParser parser, int eventType, String name) {
        try {
            parser.require(eventType, null, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls next() until the parser reaches a start or end tag, skipping text and other events;
     * failures are wrapped unchecked with a message naming their kind.
     */
    public static void findNextTagSafe(XmlPullParser parser) {
        try {
            int eventType;
            do {
                eventType = parser.next();
            }while (XmlPullParser.END_TAG != eventType && XmlPullParser.START_TAG != eventType);
        } catch (XmlPullParserException e) {
            final String msg = "Xml parsing failure";
            throw new RuntimeException(msg, e);
        } catch (IOException e) {
            final String msg = "I/O failure";
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * Throws IllegalStateException in any of three cases: the depth differs from the recorded one,
     * the owner iterator has moved, or the current event is no longer START_TAG, as after nextText
     * has left the parser on the end tag.
     */
    public void assertNotMovedFromTag() {
        if (_depth != _parser.getDepth()) {
            throw new IllegalStateException("Parser has already been moved to some child element " + _parser.getPositionDescription());
        }

        if (_ownerIterator != null && _ownerIterator.hasMoved()) {
            throw new IllegalStateException("Owner iterator has already been moved to some other element " + _parser.getPositionDescription());
        }

        int eventType;
        try {
            eventType = _parser.getEventType();
            if (XmlPullParser.START_TAG != eventType) {
                throw new IllegalStateException("Parser has already been moved to some other element " + _parser.getPositionDescription());
            }
        } catch (XmlPullParserException e) {
            throw new RuntimeException(e);
        }
    }

    public String getName() {
        return _name;
    }

    public String getAttributeValue(String name) {
        assertNotMovedFromTag();

        // The namespace is null; a missing attribute comes back as null.
        String value = _parser.getAttributeValue(null, name);
        return value;
    }

    /**
     * An empty or missing value throws IllegalArgumentException; non-numeric text fails in
     * Integer.parseInt with NumberFormatException.
     */
    public int getIntAttribute(String name) {
        String attributeValue = getAttributeValue(name);
        if (StringTools.isEmpty(attributeValue)) {
            throw new IllegalArgumentException("xml attribute '" + name + "' is empty");
        }
        return Integer.parseInt(attributeValue);
    }

    public int getIntAttribute(String name, Integer defaultValue) {
        String attributeValue = getAttributeValue(name);
        // The default is used only for an empty or missing value; non-numeric text still throws.
        return StringTools.isEmpty(attributeValue) ? defaultValue : Integer.parseInt(attributeValue);
    }

    public String getIntBinaryMaskAttribute(String name, int defaultValue) {
        int intValue = getIntAttribute(name, defaultValue);
        return JCServiceTools.getBitStringFromInt(intValue);
    }

    public String getIntBinaryMaskAttribute(String name) {
        int intValue = getIntAttribute(name);
        return JCServiceTools.getBitStringFromInt(intValue);
    }

    public List<Integer> getIntListAttribute(String name) {
        String attributeValue = getAttributeValue(name);
        if (StringTools.isEmpty(attributeValue)) {
            throw new IllegalArgumentException("xml attribute '" + name + "' is empty");
        }
        // A non-empty value is passed unchanged to StringTools.splitIntList.
        return StringTools.splitIntList(attributeValue);
    }

    public boolean getBoolAttribute(String name) {
        // There is no empty check here; the raw value, possibly null, goes straight to
        // parseJCServiceBool.
        return JCServiceTools.parseJCServiceBool(getAttributeValue(name));
    }

    public boolean getBoolAttribute(String name, boolean defaultValue) {
        String attributeValue = getAttributeValue(name);
        if (StringTools.isEmpty(attributeValue)) return defaultValue;
        return JCServiceTools.parseJCServiceBool(attributeValue);
    }

    /**
     * The boxed variant lets a caller get null back when the attribute is empty or missing.
     */
    public Boolean getBoolAttribute(String name, Boolean defaultValue) {
        String attributeValue = getAttributeValue(name);
        if (StringTools.isEmpty(attributeValue)) return defaultValue;
        return JCServiceTools.parseJCServiceBool(attributeValue);
    }

    public double getDoubleAttribute(String name) {
        String attributeValue = getAttributeValue(name);
        if (StringTools.isEmpty(attributeValue)) {
            throw new IllegalArgumentException("xml attribute '" + name + "' is empty");
        }
        return Double.parseDouble(attributeValue);
    }

    public double getDoubleAttribute(String name, double defaultValue) {
        String attributeValue = getAttributeValue(name);
        return StringTools.isEmpty(attributeValue) ? defaultValue : Double.parseDouble(attributeValue);
    }

    public Double getOptionalDoubleAttribute(String name) {
        String attributeValue = getAttributeValue(name);
        // Returns null for an empty or missing value instead of a default.
        return StringTools.isEmpty(attributeValue) ? null : Double.parseDouble(attributeValue);
    }

    public RequestMode getRm() {
        return RequestMode.parseFromXmlString(getAttributeValue("rm"));
    }

    /**
     * Unlike the int and double getters, an empty value throws IllegalStateException here.
     * BigDecimal keeps the text's scale, so "0.10" stays 0.10.
     */
    public BigDecimal getDecimalAttribute(final String attrName) {
        String attrValue = getAttributeValue(attrName);
        if (StringTools.isEmpty(attrValue)) {
            throw new IllegalStateException("xml attribute '" + attrName + "' is empty");
        }
        return new BigDecimal(attrValue);
    }

    public BigDecimal getDecimalAttribute(final String attrName, BigDecimal defaultValue) {
        String attrValue = getAttributeValue(attrName);
        return StringTools.isEmpty(attrValue) ? defaultValue : new BigDecimal(attrValue);
    }

    public long getDateAttribute(final String attrName) {
        String attrValue = getAttributeValue(attrName);
        if (StringTools.isEmpty(attrValue)) {
            throw new IllegalStateException("xml attribute '" + attrName + "' is empty");
        }
        return JCServiceTools.parseJCServiceDateTime(attrValue);
    }

    public long getDateAttribute(final String attrName, long defaultValue) {
        String attrValue = getAttributeValue(attrName);
        return StringTools.isEmpty(attrValue) ? defaultValue : JCServiceTools.parseJCServiceDateTime(attrValue);
    }

    /**
     * There is no empty check; the raw value goes straight to the UTC parser.
     */
    public long getUtcDateAttribute(final String attrName) {
        String attrValue = getAttributeValue(attrName);
        return JCServiceTools.parseJCServiceUtcDateTime(attrValue);
    }

    public long getUtcDateAttribute(final String attrName, long defaultValue) {
        String attrValue = getAttributeValue(attrName);
        return StringTools.isEmpty(attrValue) ? defaultValue : JCServiceTools.parseJCServiceUtcDateTime(attrValue);
    }

    public long getUtcDateWithMillisAttribute(final String attrName) {
        final String attrValue = getAttributeValue(attrName);
        return JCServiceTools.parseJCServiceUtcDateTimeWithMillis(attrValue);
    }

    public long getDateWithoutTimeAttribute(String attrName) {
        String attrValue = getAttributeValue(attrName);
        return JCServiceTools.parseJCServiceDateWithoutTime(attrValue);
    }

    public long getDateWithoutTimeAttribute(String attrName, long defaultValue) {
        String attrValue = getAttributeValue(attrName);
        return StringTools.isEmpty(attrValue) ? defaultValue : JCServiceTools.parseJCServiceDateWithoutTime(attrValue);
    }

    /**
     * Counterpart of XmlRequest's writer. Servers that use date-without-time send the date-only
     * attrName; other servers send a UTC time under legacyAttrName, which is converted to a date
     * in the company time zone.
     */
    public long getDateWithoutTimeOrLegacyCompanyTimeZoneDateAttribute(MibetroContext context, String attrName, String legacyAttrName) {
        if (ServerVersionHelper.isDateWithoutTimeUsedByServer(context.getSession().getServerVersion())) {
            return getDateWithoutTimeAttribute(attrName);
        } else {
            final long dateUtc = getUtcDateAttribute(legacyAttrName);
            return DateTools.convertDateToDateWithoutTime(dateUtc, DateTools.getCompanyTimeZone(context));
        }
    }

    public XsCode getXsResult() {
        // A root <b> tag without @xs attribute is treated as success
        int result = getIntAttribute("xs", Integer.MIN_VALUE);
        if (result == Integer.MIN_VALUE) {
            if (getName().equals("b")) {
                return XsCode.SUCCESS;
            }
            else {
                throw new IllegalStateException("JCService response doesn't contain @xs attribute");
            }
        }

        XsCode xsCode;
        try {
            // A NumberFormatException from XsCode.valueOf is turned into an IllegalStateException.
            xsCode = XsCode.valueOf(result);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("@xs attribute is not valid");
        }

        return xsCode;
    }

    public ServerVersion getServerVersionAttribute(final String attrName) {
        String attrValue = getAttributeValue(attrName);
        if (StringTools.isEmpty(attrValue)) {
            return null;
        }

        // An empty or missing value gives null; any other text goes to parseServerVersionSafe.
        return ServerVersion.parseServerVersionSafe(attrValue);
    }

    /**
     * Reads the element's text content; afterwards the parser is on the end tag, so attribute
     * reads on this element throw.
     */
    public String nextText() {
        assertNotMovedFromTag();

        String value;
        try {
            value = _parser.nextText();
        } catch (XmlPullParserException e) {
            final String msg = "Xml parsing failure";
            throw new RuntimeException(msg, e);
        } catch (IOException e) {
            final String msg = "I/O failure";
            throw new RuntimeException(msg, e);
        }
        return value;
    }

    public void requireStartTag(String name) {
        require(_parser, XmlPullParser.START_TAG, name);
    }

    public Iterable<XmlResponseElement> getChildren() {
        return getChildren(null);
    }

    /**
     * @param expectedChildTag Expected child tag. Ignored if <code>null</code>
     */
    public Iterable<XmlResponseElement> getChildren(String expectedChildTag) {
        // Checked first so that children can only be iterated while the parser is still on this
        // start tag.
        assertNotMovedFromTag();

        if (_childIteratorWasCreated) {
            throw new IllegalStateException("Xml Child iterator has already been created");
        }
        _childIteratorWasCreated = true;

        Iterable<XmlResponseElement> childIterable = new XmlElementIterable(expectedChildTag);
        return childIterable;
    }

    /**
     * Uses up this element's single child iterator. Each child is parsed into a new instance of
     * clazz, created by Tools.newInstance, and added in document order. The unchecked cast to T
     * holds because clazz extends T.
     */
    public <T extends OnlineListDataObject> ArrayList<T> parseList(Session session, String expectedChildTag, Class<? extends T> clazz) {
        ArrayList<T> result = new ArrayList<T>();
        for (XmlResponseElement element : this.getChildren(expectedChildTag)) {
            OnlineListDataObject dataObject = Tools.newInstance(clazz);
            dataObject.parseFromXml(session, element);
            result.add((T) dataObject);
        }
        return result;
    }

    public class XmlElementIterable implements Iterable<XmlResponseElement> {
        private final String _expectedTag;
        private final int _expectedDepth;

        public XmlElementIterable(String expectedTag) {
            _expectedTag = expectedTag;
            // getChildren creates this while the parser is on the parent's start tag, so children
            // are one level deeper; for example, parent depth 1 gives 2.
            _expectedDepth = _parser.getDepth() + 1;
        }

        @Override
        public Iterator<XmlResponseElement> iterator() {
            // Each call builds an iterator over the same shared parser, starting from wherever the
            // parser currently is.
            return new XmlResponseElementIterator(XmlResponseElement.this._parser, _expectedTag, _expectedDepth);
        }
    }

    /**
     * Checked exception that createFromString throws when the response text cannot be parsed.
     */
    public static class XmlResponseParseException extends Exception {
        public XmlResponseParseException(String detailMessage) {
            super(detailMessage);
        }

        public XmlResponseParseException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public XmlResponseParseException(Throwable throwable) {
            super(throwable);
        }
    }

}
