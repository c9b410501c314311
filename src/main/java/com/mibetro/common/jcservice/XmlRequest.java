/*
 * Builds an outgoing XML request as a DOM document through a streaming-style API. startTag opens
 * an element under the current one, attribute and text write to the innermost open element, and
 * endTag closes it. Open elements are kept in a stack whose head is the current element, and the
 * first element opened becomes the root that setSequenceNumber writes to. getXml serializes the
 * whole document without a declaration, getXmlForLogging masks the attributes registered with
 * setSecuredAttributes, and addChild moves another request's root under the current element.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.Tools;
import com.mibetro.common.queue.RequestMode;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import timber.log.Timber;

/**
 * Base class for all JCService requests which should be sent to server
 */
public class XmlRequest {
    public static final String REQUEST_VERSION_ATTRIBUTE = "zzv";
    /**
     * setSequenceNumber appends the sequence id to this prefix to name the root attribute, so id 2
     * yields attribute z2.
     */
    public static final String SEQUENCE_NUMBER_PREFIX = "z";
    public static final int NO_SEQUENCE_ID = Integer.MIN_VALUE;
    public static final int OFFLINE_MESSAGES_SEQUENCE_ID = 0;
    public static final int ALERT_MESSAGES_SEQUENCE_ID = 1;
    public static final int ONLINE_MESSAGES_SEQUENCE_ID = 2;

    private static final String TAG = XmlRequest.class.getSimpleName();

    /**
     * Stack of elements opened by startTag and not yet closed; its head is the element that
     * attribute, text and addChild target.
     */
    private final LinkedList<Element> _elements;
    private final Document _document;

    /**
     * Optional payload carried alongside the XML; hasBinary reports whether one was set.
     */
    private byte[] _binary;
    /**
     * Names of attributes whose values getXmlForLogging replaces by a hash; when null, nothing is
     * masked.
     */
    protected String[] _secureAttributes;
    /**
     * First element opened on an empty stack; it is kept after being closed, so setSequenceNumber
     * can still tag the root.
     */
    private Element _rootTag;

    public XmlRequest() {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            _document = documentBuilder.newDocument();
        }
        catch (ParserConfigurationException e) {
            // The parser configuration failure is rethrown unchecked, so the constructor needs no
            // throws clause.
            throw new RuntimeException(e);
        }

        _elements = new LinkedList<Element>();
    }

    public static String sanitizeXmlText(String in) {
        // In Java char is UTF-16 char
        StringBuilder sb = new StringBuilder(in.length() + 100);
        for(int i = 0; i < in.length(); ++i) {
            final char ch = in.charAt(i);
            // https://www.w3.org/TR/xml11/
            // Char    ::=       #x1 - #xD7FF | #xE000 - #xFFFD | #x10000 - #x10FFFF
            // Mind that we have higher area missing - surrogates from 10000 till 10FFFF (4-bytes UTF-8 symbols)

            // That's UTF-16
            final boolean bValidUtf16Char = ch >= 0x20 && ch <= 0xD7FF
                    || ch >= 0xE000 && ch <= 0xFFFD;
            if (bValidUtf16Char) {
                sb.append(ch);
            } else {
                Timber.e("Skip char '" + ch + "' #" + (int)ch);
            }
        }

        return sb.toString();
    }

    /**
     * Add request mode parameter
     *
     * @param mode request mode
     */
    public void addRm(RequestMode mode) {
        // Writes the mode's XML character as the rm attribute on the current element.
        attribute("rm", mode.getXmlModeChar());
    }

    /**
     * Add a long integer attribute value
     *
     * @param attrName attribute name
     * @param value    attribute value
     */
    public void attribute(String attrName, long value) {
        attribute(attrName, Long.toString(value));
    }

    /**
     * Add a regular integer attribute value
     *
     * @param attrName attribute name
     * @param value    attribute value
     */
    public void attribute(String attrName, int value) {
        attribute(attrName, Integer.toString(value));
    }

    public void attribute(String attrName, char value) {
        attribute(attrName, Character.toString(value));
    }

    public void attribute(String attrName, double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale; %f gives
        // six decimals, so 1.5 becomes "1.500000".
        attribute(attrName, String.format(Locale.ROOT, "%f", value));
    }

    public void attribute(String attrName, boolean value) {
        attribute(attrName, value ? "1" : "0");
    }

    public void attribute(String attrName, Boolean value) {
        final String valToAttribute;
        // A null Boolean is written as an empty attribute rather than being left out.
        if (null == value) {
            valToAttribute = "";
        } else {
            valToAttribute = value ? "1" : "0";
        }
        attribute(attrName, valToAttribute);
    }

    public void attributeServerUtcTime(final String attrName, final long timeUtc) {
        // The formatted UTC time is sent with a leading "u"; the millisecond variant below adds no
        // prefix.
        attribute(attrName, "u" + JCServiceTools.formatJCServiceUtcDateTime(timeUtc));
    }

    public void attributeServerUtcTimeWithMillis(final String attrName, final long timeUtc) {
        attribute(attrName, JCServiceTools.formatJCServiceUtcDateTimeWithMillis(timeUtc));
    }

    public void attributeLocalTime(String attrName, long timeUtc) {
        attribute(attrName, JCServiceTools.formatJCServiceDateTime(timeUtc));
    }

    public void attributeDateWithoutTime(String attrName, long dateWithoutTime) {
        attribute(attrName, JCServiceTools.formatJCServiceDateWithoutTime(dateWithoutTime));
    }

    /**
     * Picks the wire format by server version. Servers that use date-without-time get the
     * date-only value under attrName. Other servers get the date converted to a UTC instant in the
     * company time zone, written in the u-prefixed form under legacyAttrName.
     */
    public void attributeDateWithoutTimeOrLegacyCompanyTimeZoneDate(MibetroContext context, String attrName, String legacyAttrName, long dateWithoutTime) {
        if (ServerVersionHelper.isDateWithoutTimeUsedByServer(context.getSession().getServerVersion())) {
            attributeDateWithoutTime(attrName, dateWithoutTime);
        } else {
            final long dateUtc = DateTools.convertDateWithoutTimeToDate(dateWithoutTime, DateTools.getCompanyTimeZone(context));
            attributeServerUtcTime(legacyAttrName, dateUtc);
        }
    }

    public void attributeRequestVersion(int requestVersion) {
        attribute(REQUEST_VERSION_ATTRIBUTE, requestVersion);
    }

    /**
     * Serializes the document, then rewrites each registered secure attribute's value as *(
     * followed by its hash and ). For secure attributes {"pwd"} the pattern is ( pwd)="([^"]*)",
     * so pwd="abc" is logged as pwd="*(hash)". Group 1 is the name part and group 2 is the raw
     * value.
     */
    public String getXmlForLogging() {
        String xmlStr = getXml();
        if (_secureAttributes != null) {
            StringBuilder patternSB = new StringBuilder();
            patternSB.append("( ");
            boolean isFirst = true;
            for (String secureAttr : _secureAttributes) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    patternSB.append('|');
                }
                patternSB.append(secureAttr);
            }
            // Group 2 runs up to the next double quote, which ends the value because the
            // serializer escapes quotes inside attribute values.
            patternSB.append(")=\"([^\"]*)\"");
            Pattern pattern = Pattern.compile(patternSB.toString());
            Matcher matcher = pattern.matcher(xmlStr);
            if (matcher.find()) {
                StringBuffer sb = new StringBuffer();
                do {
                    String val = matcher.group(2);
                    // The empty replacement copies only the text before the match; the name and
                    // masked value are then appended literally, so a $ or backslash in them is
                    // never read as a group reference.
                    matcher.appendReplacement(sb, "");
                    sb.append(matcher.group(1));
                    sb.append("=\"*(");
                    sb.append(Tools.hashForLog(val));
                    sb.append(")\"");
                } while (matcher.find());
                matcher.appendTail(sb);
                xmlStr = sb.toString();
            }
        }
        return xmlStr;
    }

    // XML building interface

    /**
     * Add an attribute to current element
     *
     * @param name  attribute name
     * @param value attribute value
     */
    public void attribute(String name, String value) {
        // Attributes need an open element, so this throws before any startTag or after the root
        // has been closed.
        if (_elements.isEmpty()) {
            throw new IllegalStateException("Can't add attribute. All tags are closed.");
        }

        // Setting a name that already exists on the element overwrites its value.
        _elements.peek().setAttribute(name, StringTools.stringOrEmpty(value));
    }

    /**
     * Set a text value to the current element
     *
     * @param value the value to set
     */
    public void text(String value) {
        if (_elements.isEmpty()) {
            throw new IllegalStateException("Can't set text. All tags are closed.");
        }
        // The text goes through sanitizeXmlText first, so characters not allowed in XML are
        // dropped instead of breaking serialization.
        String result = sanitizeXmlText(value);
        _elements.peek().appendChild(_document.createTextNode(result));
    }

    /**
     * Serializes the current DOM, including elements not yet closed with endTag; transformer
     * failures are rethrown unchecked.
     */
    public String getXml() {
        DOMSource domSource = new DOMSource(_document);
        StringWriter stringWriter = new StringWriter();
        StreamResult result = new StreamResult(stringWriter);
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            // Without the declaration the output is only the element markup, for example <a
            // x="1"/> with no leading <?xml ...?> line.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(domSource, result);

            return stringWriter.getBuffer().toString();
        } catch (TransformerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * addChild calls this on another instance to reach that request's document.
     */
    private Document getDocument() {
        return _document;
    }

    /**
     * Add tag terminator to the end of current tag
     *
     * @param tagName name of the current tag
     */
    public void endTag(String tagName) {
        if (_elements.isEmpty()) {
            throw new IllegalStateException("All tags are closed.");
        }

        // Pops the innermost open element, whichever it is; tagName is not compared with it.
        _elements.removeFirst();
    }

    /**
     * Verify that all tags are closed
     */
    public void endDocument() {
        // Only inspects the stack; the document is neither changed nor serialized.
        if (!_elements.isEmpty()) {
            throw new IllegalStateException("There are not closed tags.");
        }
    }

    /**
     * Add open tag with a name to the current location
     *
     * @param tagName tag name
     */
    public void startTag(String tagName) {
        Element element = _document.createElement(tagName);
        // With no open element, the new one becomes the document root and _rootTag; otherwise it
        // nests under the current element.
        if (_elements.isEmpty()) {
            _document.appendChild(element);
            _rootTag = element;
        }
        else {
            _elements.peek().appendChild(element);
        }
        // Pushed so that later attributes, text and children go to it until endTag.
        _elements.addFirst(element);
    }

    public void addChild(XmlRequest childPart) {
        if (_elements.isEmpty()) {
            throw new IllegalStateException("Can't add child request. Request document is empty.");
        }
        Element outerElement = _elements.peek();

        final Document childDoc = childPart.getDocument();
        // adoptNode moves the child's root element and its subtree into this document and detaches
        // it from the child's document, so the child request no longer holds that content.
        Node adopted = _document.adoptNode(childDoc.getFirstChild());

        outerElement.appendChild(adopted);
    }

    public boolean hasBinary() {
        return _binary != null;
    }

    public byte[] getBinary() {
        return _binary;
    }

    public void setBinary(byte[] binary) {
        this._binary = binary;
    }

    public void setSecuredAttributes(String... secureAttributes) {
        this._secureAttributes = secureAttributes;
    }

    /**
     * Sets sequence number for specified request sequence.
     */
    public void setSequenceNumber(RequestsSequence sequence, int value) {
        // Requires that startTag has run at least once; the attribute always goes on the root, not
        // on the current element.
        if (_rootTag == null) {
            throw new IllegalStateException("Can't set request number. Request document is empty.");
        }

        if (RequestsSequence.NoSequence == sequence) {
            throw new IllegalArgumentException("RequestsSequence.NoSequence is not allowed");
        }

        // For example, a sequence with id 2 and value 17 gives z2="17" on the root.
        _rootTag.setAttribute(SEQUENCE_NUMBER_PREFIX + sequence.getSequenceId(), String.valueOf(value));
    }

}
