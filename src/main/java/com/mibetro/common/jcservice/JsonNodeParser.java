/*
 * Wraps one Jackson JsonNode, which may be null, and reads named attributes from it as typed
 * values, dates in epoch milliseconds, child parsers, and lists, sets and maps built from array
 * attributes. Each scalar type has a private Inner reader that throws MissingArgumentException
 * both for an absent attribute and for a node of the wrong type. A one-argument public overload
 * logs the whole node and rethrows that failure as UiStateParseException, while an overload taking
 * a default returns the default silently. Array elements become UiStateType objects through their
 * updateFromJson, or map entries through caller-supplied key and value factories.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.Tools;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.common.utils.tools.DateTools;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class JsonNodeParser {
    private static final String TAG = JsonNodeParser.class.getSimpleName();

    /**
     * Pattern for instants: the quoted 'T' and 'Z' are literals, so the zone comes from the UTC
     * calendar set on the formatter, not from the text; JsonNodeWriter formats with the same
     * constant.
     */
    public static final String UTC_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Date-only pattern that both reader and writer apply in the default time zone, so a value
     * round-trips as that zone's midnight.
     */
    public static final String DATE_WITHOUT_TIME_FORMAT = "yyyy-MM-dd";

    /**
     * May be null when the parser wraps an absent child; getValue then reports every attribute as
     * missing.
     */
    private final JsonNode _jsonNode;

    public JsonNodeParser(JsonNode jsonNode) {
        this._jsonNode = jsonNode;
    }

    /**
     * Parses JSON text with the decimal-preserving mapper; malformed input surfaces as an
     * unchecked RuntimeException wrapping Jackson's IOException.
     */
    public JsonNodeParser(String json) {
        ObjectMapper mapper = createObjectMapper();
        try {
            this._jsonNode = mapper.readTree(json);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same parse as the String constructor, but any failure is first logged together with the full
     * input text before being rethrown unchecked.
     */
    public static JsonNodeParser createFromSafeString(String json) {
        ObjectMapper mapper = createObjectMapper();
        try {
            JsonNode jsonNode = mapper.readTree(json);
            return new JsonNodeParser(jsonNode);
        } catch (Exception e) {
            Timber.e(e, "Failed to parse Json from 'safe' string\r\n'" + json + "'");
            throw new RuntimeException(e);
        }
    }

    /**
     * A new mapper per call; this setting matters because the decimal reader accepts only
     * BigDecimal nodes, which the feature makes Jackson produce for numbers with a fraction or
     * exponent.
     */
    private static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();

        /*
         * Without setting this feature we loose accuracy, e.g. if number is 123.456789012345678, decimalValue() should return it
         */
        mapper.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);
        return mapper;
    }

    /**
     * Returns null both when this parser wraps nothing and when the attribute is absent; Jackson's
     * get also gives null on array and scalar nodes. An explicit JSON null comes back as a
     * NullNode, so the readers below treat it as present but of the wrong type.
     */
    private JsonNode getValue(String attributeName) {
        return _jsonNode == null ? null : _jsonNode.get(attributeName);
    }

    /**
     * Never fails: a missing child gives a parser over null, whose typed reads all take the
     * missing path and whose isNotNull returns false.
     */
    public JsonNodeParser getChildNodeParser(String attributeName) {
        return new JsonNodeParser(getValue(attributeName));
    }

    /**
     * Required form of the child lookup: logs the current node and turns the checked failure into
     * UiStateParseException.
     */
    public JsonNodeParser requireChildNodeParser(String attributeName) throws UiStateParseException {
        try {
            return getChildNodeParserInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    /**
     * An explicit JSON null child passes this check and yields a parser whose isNullNode is true.
     */
    public JsonNodeParser getChildNodeParserInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        return new JsonNodeParser(value);
    }

    /**
     * Serializes the wrapped node with a fresh mapper; a null wrapped node is written as the text
     * null by Jackson.
     */
    public String getRawJson() {
        ObjectMapper mapper = createObjectMapper();
        try {
            return mapper.writeValueAsString(_jsonNode);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to get raw JSON", e);
        }
    }

    /**
     * Required boolean: an absent or non-boolean attribute is logged with the whole node and
     * rethrown as UiStateParseException.
     */
    public boolean getBoolean(String attributeName) throws UiStateParseException {
        try {
            return getBooleanInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    /**
     * Returns defaultValue without logging when the attribute is absent, JSON null, or not a
     * boolean.
     */
    public boolean getBoolean(String attributeName, boolean defaultValue) {
        try {
            return getBooleanInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private boolean getBooleanInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        // Only real JSON booleans pass; the string "true" or the number 1 is rejected rather than
        // coerced by asBoolean.
        if (!value.isBoolean()) {
            throw new MissingArgumentException("Unsupported response type (expected boolean): " + attributeName);
        }
        return value.asBoolean();
    }

    public int getInteger(String attributeName) throws UiStateParseException {
        try {
            return getIntegerInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    public int getInteger(String attributeName, int defaultValue) {
        try {
            return getIntegerInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * Boxed overload, so a caller can pass null as the default and tell an absent value apart from
     * any real int.
     */
    public Integer getInteger(String attributeName, Integer defaultValue) {
        try {
            return getIntegerInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private int getIntegerInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        // isInt holds only for int nodes: 3.0 arrives as a decimal node and a number beyond the
        // int range as a long node, so both are rejected instead of truncated.
        if (!value.isInt()) {
            throw new MissingArgumentException("Unsupported response type (expected integer): " + attributeName);
        }
        return value.asInt();
    }

    public double getDouble(String attributeName) throws UiStateParseException {
        try {
            return getDoubleInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    /**
     * The int default is widened to double when returned.
     */
    public double getDouble(String attributeName, int defaultValue) {
        try {
            return getDoubleInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private double getDoubleInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        // Any numeric node is accepted, so integers and decimals both convert; a BigDecimal with
        // more digits than a double holds is rounded by asDouble.
        if (!value.isNumber()) {
            throw new MissingArgumentException("Unsupported response type (expected double): " + attributeName);
        }
        return value.asDouble();
    }

    /**
     * Strings have no required form: absence or a non-text node simply yields null, with nothing
     * logged.
     */
    public String getString(String attributeName) {
        return getString(attributeName, null);
    }

    public String getString(String attributeName, String defaultValue) {
        try {
            return getStringInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private String getStringInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        // Numbers are not turned into text; reading "id" from {"id": 5} as a string gives the
        // default.
        if (!value.isTextual()) {
            throw new MissingArgumentException("Unsupported response type (expected string): " + attributeName);
        }
        return value.asText();
    }

    public long getDateUtc(String attributeName) throws UiStateParseException {
        try {
            return getDateUtcInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    public long getDateUtc(String attributeName, long defaultValue) {
        try {
            return getDateUtcInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private long getDateUtcInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        if (!value.isTextual()) {
            throw new MissingArgumentException("Unsupported response type (expected date): " + attributeName);
        }

        // A fresh formatter per call keeps SimpleDateFormat's mutable state out of shared use, and
        // the UTC calendar makes the text read as UTC whatever the device zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(UTC_DATE_FORMAT, Locale.ROOT);
        dateFormat.setCalendar(Calendar.getInstance(DateTools.UTC_TIME_ZONE));
        // The ParsePosition overload returns null on failure instead of throwing; the end index is
        // not checked, so characters after the matched pattern are ignored.
        final Date date = dateFormat.parse(value.asText(), new ParsePosition(0));
        if (date == null) {
            throw new MissingArgumentException("Unsupported response type (expected date): " + attributeName);
        }
        return date.getTime();
    }

    public long getDateWithoutTime(String attributeName) throws UiStateParseException {
        try {
            return getDateWithoutTimeInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    public long getDateWithoutTime(String attributeName, long defaultValue) {
        try {
            return getDateWithoutTimeInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    /**
     * Same steps as the UTC reader, but parsing is delegated, so its IllegalArgumentException is
     * mapped back to the checked missing-attribute path.
     */
    private long getDateWithoutTimeInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        if (!value.isTextual()) {
            throw new MissingArgumentException(
                    "Unsupported response type (expected date without time): " + attributeName);
        }

        try {
            return parseDateWithoutTimeValue(value.asText());
        } catch (IllegalArgumentException e) {
            throw new MissingArgumentException(
                    "Unsupported response type (expected date without time): " + attributeName);
        }
    }

    private long parseDateWithoutTimeValue(String dateValue) {
        // No calendar is set, so the day is read in the default time zone and the result is that
        // zone's midnight in epoch milliseconds, matching JsonNodeWriter.formatDateWithoutTime.
        final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_WITHOUT_TIME_FORMAT, Locale.ROOT);
        final Date date = dateFormat.parse(dateValue, new ParsePosition(0));
        if (date == null) {
            throw new IllegalArgumentException("Invalid date without time: " + dateValue);
        }
        return date.getTime();
    }

    public BigDecimal getDecimal(String attributeName) throws UiStateParseException {
        try {
            return getDecimalInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    public BigDecimal getDecimal(String attributeName, BigDecimal defaultValue) {
        try {
            return getDecimalInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultValue;
        }
    }

    private BigDecimal getDecimalInner(String attributeName) throws MissingArgumentException {
        final JsonNode value = getValue(attributeName);
        if (value == null) {
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        }
        // Requires a decimal node: with this class's mapper a JSON 1.5 qualifies, but a whole
        // number such as 5 is an int node and "1.5" is text, so both are reported as unsupported.
        if (!value.isBigDecimal()) {
            throw new MissingArgumentException("Unsupported response type (expected decimal): " + attributeName);
        }
        return value.decimalValue();
    }

    /**
     * A missing or non-text attribute reaches the provider as a null id; whatever the provider
     * throws propagates unchanged.
     */
    public <T> T getObjectByStringId(String attributeName, ObjectByStringIdProvider<T> provider)
            throws UiStateParseException {
        final String objectId = getString(attributeName);
        return provider.getObject(objectId);
    }

    // ================================================================================================================
    // Arrays (lists, maps, sets)
    // ================================================================================================================

    private List<Integer> parseIntegerListInner(String attributeName) throws MissingArgumentException {
        // An absent attribute is an error but an explicit JSON null means an empty list; that
        // empty list is immutable whereas a parsed one is a fresh ArrayList, so callers must not
        // add to the result.
        final JsonNode listNode = getValue(attributeName);
        if (listNode == null)
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        if (listNode.isNull())
            return Collections.emptyList();
        if (!listNode.isArray())
            throw new MissingArgumentException("Unsupported response type (expected array): " + attributeName);
        final List<Integer> results = new ArrayList<>();
        for (JsonNode integerNode : listNode) {
            // Every element must be an int node; one string or null element fails the whole list
            // instead of being skipped, e.g. [1, "2"] throws.
            if (integerNode == null || integerNode.isNull() || !integerNode.isInt())
                throw new MissingArgumentException(
                        "Unsupported response type (expected array of int): " + attributeName);
            results.add(integerNode.asInt());
        }
        return results;
    }

    public List<Integer> parseIntegerList(String attributeName) throws UiStateParseException {
        try {
            return parseIntegerListInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    /**
     * Any failure, including one bad element, returns defaultList as given, which may be null.
     */
    public List<Integer> parseIntegerList(String attributeName, List<Integer> defaultList) {
        try {
            return parseIntegerListInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultList;
        }
    }

    /**
     * Public, unlike its integer counterpart, with the same rules applied to text elements.
     */
    public List<String> parseStringListInner(String attributeName) throws MissingArgumentException {
        final JsonNode listNode = getValue(attributeName);
        if (listNode == null)
            throw new MissingArgumentException("Missing response attribute: " + attributeName);
        if (listNode.isNull())
            return Collections.emptyList();
        if (!listNode.isArray())
            throw new MissingArgumentException("Unsupported response type (expected array): " + attributeName);
        final List<String> results = new ArrayList<>();
        for (JsonNode stringNode : listNode) {
            if (stringNode == null || stringNode.isNull() || !stringNode.isTextual())
                throw new MissingArgumentException(
                        "Unsupported response type (expected array of strings): " + attributeName);
            results.add(stringNode.asText());
        }
        return results;
    }

    public List<String> parseStringList(String attributeName) throws UiStateParseException {
        try {
            return parseStringListInner(attributeName);
        } catch (MissingArgumentException e) {
            Timber.e(e, "Response node: %s", _jsonNode);
            throw new UiStateParseException(e.getMessage(), e);
        }
    }

    public List<String> parseStringList(String attributeName, List<String> defaultList) {
        try {
            return parseStringListInner(attributeName);
        } catch (MissingArgumentException e) {
            return defaultList;
        }
    }

    /**
     * Ids keep array order and each is resolved through the provider; a null-valued array gives an
     * empty list, while an absent attribute raises UiStateParseException.
     */
    public <T> List<T> parseStringIdListAsObjectList(
            String attributeName, ObjectByStringIdProvider<T> provider) throws UiStateParseException {
        final List<String> stringList = parseStringList(attributeName);
        final List<T> objectList = new ArrayList<>(stringList.size());
        for (String objectId : stringList) {
            objectList.add(provider.getObject(objectId));
        }
        return objectList;
    }

    public <T> Set<T> parseStringIdSetAsObjectSet(
            String attributeName, ObjectByStringIdProvider<T> provider) throws UiStateParseException {
        // Duplicates collapse by the objects' equals and hashCode, and array order is lost in the
        // HashSet.
        final List<T> objectList = parseStringIdListAsObjectList(attributeName, provider);
        return new HashSet<>(objectList);
    }

    /**
     * Unlike the typed readers, an absent or non-array attribute throws unchecked
     * IllegalArgumentException, which no public overload turns into UiStateParseException.
     * Elements reach the factory as raw nodes, JSON nulls included.
     */
    private <T> List<T> parseList(String attributeName, ItemFactory<T> itemFactory) throws UiStateParseException {
        JsonNode listNode = getValue(attributeName);
        if (listNode == null)
            throw new IllegalArgumentException("Missing response attribute: " + attributeName);
        if (listNode.isNull())
            return Collections.emptyList();
        if (!listNode.isArray())
            throw new IllegalArgumentException("Unsupported response type (expected array): " + attributeName);
        final List<T> results = new ArrayList<>();
        Iterator<JsonNode> iterator = listNode.elements();
        while (iterator.hasNext()) {
            JsonNode itemNode = iterator.next();
            results.add(itemFactory.createItem(itemNode));
        }
        return results;
    }

    public <T extends UiStateType> List<T> parseList(String attributeName, Class<T> clazz)
            throws UiStateParseException {
        // Each array element becomes a new instance of clazz filled through its updateFromJson.
        return parseList(attributeName, new JsonDataObjectFactory<>(clazz));
    }

    public <T extends UiStateType> List<T> parseList(String attributeName, Class<T> clazz,
                                                     ItemInitializer<T> initializer)
            throws UiStateParseException {
        return parseList(attributeName, new JsonDataObjectFactory<>(clazz, initializer));
    }

    /**
     * Reads an array of entries, not a JSON object: each element is wrapped once and the same
     * parser goes to both factories, so key and value can come from different fields of one entry.
     * HashMap.put replaces, so of two entries with the same key the later wins; JSON null gives an
     * empty mutable map.
     */
    public <KeyT, ValueT> Map<KeyT, ValueT> parseMap(
            String attributeName, KeyFactory<KeyT> keyFactory, ValueFactory<ValueT> valueFactory)
            throws UiStateParseException {
        JsonNode listNode = getValue(attributeName);
        if (listNode == null)
            throw new IllegalArgumentException("Missing response attribute: " + attributeName);
        if (listNode.isNull())
            return new HashMap<>();
        if (!listNode.isArray())
            throw new IllegalArgumentException("Unsupported response type (expected array): " + attributeName);
        final Map<KeyT, ValueT> results = new HashMap<>();
        Iterator<JsonNode> iterator = listNode.elements();
        while (iterator.hasNext()) {
            final JsonNode itemNode = iterator.next();
            final JsonNodeParser itemNodeParser = new JsonNodeParser(itemNode);

            final KeyT key = keyFactory.createKey(itemNodeParser);
            final ValueT value = valueFactory.createValue(itemNodeParser);
            results.put(key, value);
        }
        return results;
    }

    /**
     * False both for a parser over a missing child and for an explicit JSON null.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isNotNull() {
        return _jsonNode != null && !_jsonNode.isNull();
    }

    /**
     * True for an absent attribute and for an explicit null; a parser over nothing also returns
     * true.
     */
    public boolean isMissingOrNull(String attributeName) {
        final JsonNode value = getValue(attributeName);
        return value == null || value.isNull();
    }

    /**
     * Only an explicit JSON null counts; a parser over a missing child returns false, unlike
     * isNotNull, which treats both alike.
     */
    public boolean isNullNode() {
        return _jsonNode != null && _jsonNode.isNull();
    }

    /**
     * Requires a wrapped node: on the parser of a missing child it throws NullPointerException.
     */
    public boolean isValueNode() {
        return _jsonNode.isValueNode();
    }

    /**
     * Jackson returns null for any non-text node; same wrapped-node precondition as isValueNode.
     */
    public String textValue() {
        return _jsonNode.textValue();
    }

    public JsonNode getJsonNode() {
        return _jsonNode;
    }

    // ================================================================================================================
    // Supporting types
    // ================================================================================================================

    public interface ObjectByStringIdProvider<T> {
        /**
         * Maps an id read from JSON to an object; it may receive null when the attribute is
         * absent.
         */
        T getObject(String objectId) throws UiStateParseException;
    }

    /**
     * Signals both an absent attribute and a node of the wrong type; the public readers turn it
     * into UiStateParseException or a default.
     */
    public static class MissingArgumentException extends Exception {
        public MissingArgumentException(String message) {
            super(message);
        }
    }

    public interface ItemFactory<T> {
        T createItem(JsonNode jsonNode) throws UiStateParseException;
    }

    /**
     * Constructors are private, so only the parseList overloads create it.
     */
    public static class JsonDataObjectFactory<T extends UiStateType> implements ItemFactory<T> {
        private final Class<T> _clazz;
        private final ItemInitializer<T> _initializer;

        private JsonDataObjectFactory(Class<T> clazz) {
            this(clazz, null);
        }

        private JsonDataObjectFactory(Class<T> clazz, ItemInitializer<T> initializer) {
            this._clazz = clazz;
            this._initializer = initializer;
        }

        @Override
        public T createItem(JsonNode jsonNode) throws UiStateParseException {
            // The initializer runs on the fresh instance before updateFromJson, so anything it
            // sets is already in place when the JSON is applied.
            T dataObject = Tools.newInstance(_clazz);
            if (_initializer != null) {
                _initializer.initItem(dataObject);
            }
            dataObject.updateFromJson(new JsonNodeParser(jsonNode));
            return dataObject;
        }
    }

    public interface ItemInitializer<T> {
        void initItem(T item);
    }

    /**
     * Receives the same element parser that parseMap passes to ValueFactory.
     */
    public interface KeyFactory<T> {
        T createKey(JsonNodeParser jsonNode) throws UiStateParseException;
    }

    public interface ValueFactory<T> {
        T createValue(JsonNodeParser jsonNode) throws UiStateParseException;
    }
}
