/*
 * Builds one JSON object by setting named fields on a single ObjectNode that toJson and getData
 * both hand out directly, so later puts stay visible to anyone holding it. Dates go out as text in
 * the pattern constants JsonNodeParser reads, nested writers and UiStateType items are embedded by
 * their nodes, and collections become arrays, with integer and id-set arrays sorted first.
 */
package com.mibetro.common.jcservice;

import com.mibetro.common.utils.tools.DateTools;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class JsonNodeWriter {
    private final ObjectMapper _mapper = new ObjectMapper();
    private final ObjectNode _data = _mapper.createObjectNode();

    /**
     * The UTC calendar makes the instant print in UTC, which the literal 'Z' in the pattern then
     * labels.
     */
    private static String formatDateTimeUtc(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(JsonNodeParser.UTC_DATE_FORMAT, Locale.ROOT);
        dateFormat.setCalendar(Calendar.getInstance(DateTools.UTC_TIME_ZONE));
        return dateFormat.format(new Date(date));
    }

    /**
     * Uses the default time zone, so the printed day is the local day of the instant.
     */
    private static String formatDateWithoutTime(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(JsonNodeParser.DATE_WITHOUT_TIME_FORMAT, Locale.ROOT);
        return dateFormat.format(new Date(date));
    }

    public ObjectNode toJson() {
        return _data;
    }

    public ObjectNode put(String fieldName, int value) {
        return _data.put(fieldName, value);
    }

    public ObjectNode put(String fieldName, Integer value) {
        return _data.put(fieldName, value);
    }

    public ObjectNode put(String fieldName, String value) {
        return _data.put(fieldName, value);
    }

    public ObjectNode put(String fieldName, boolean value) {
        return _data.put(fieldName, value);
    }

    public ObjectNode put(String fieldName, double value) {
        return _data.put(fieldName, value);
    }

    public ObjectNode put(String fieldName, BigDecimal value) {
        // Written as a JSON string from toPlainString, so 1E+3 becomes "1000" with no exponent; a
        // null value becomes JSON null.
        return _data.put(fieldName, value == null ? null : value.toPlainString());
    }

    /**
     * value must not be null; only its id is stored.
     */
    public ObjectNode putObjectId(String fieldName, UiStateIdentifiable value) {
        return _data.put(fieldName, value.getUiStateId());
    }

    /**
     * Stores the other writer's node itself, so changes made through that writer afterwards also
     * appear here.
     */
    public JsonNode set(String fieldName, JsonNodeWriter nodeWriter) {
        return _data.set(fieldName, nodeWriter.toJson());
    }

    public ObjectNode putDateWithoutTime(String fieldName, long dateValue) {
        // Only positive millisecond values are formatted; 0 or a negative value is written as JSON
        // null, so the epoch itself cannot be written as a date.
        return dateValue > 0 ? _data.put(fieldName, formatDateWithoutTime(dateValue)) : _data.putNull(fieldName);
    }

    public ObjectNode putDateTimeUtc(String fieldName, long dateValue) {
        return dateValue > 0 ? _data.put(fieldName, formatDateTimeUtc(dateValue)) : _data.putNull(fieldName);
    }

    public JsonNode getData() {
        return _data;
    }

    public String getRawJson() {
        try {
            return _mapper.writeValueAsString(_data);
        } catch (JsonProcessingException e) {
            throw new RuntimeException("Failed to get raw JSON", e);
        }
    }

    public void putNodes(String fieldName, Collection<JsonNode> nodes) {
        // Resolves to put(String, JsonNode), since ArrayNode is a JsonNode.
        put(fieldName, _mapper.createArrayNode().addAll(nodes));
    }

    public void putStrings(String fieldName, Collection<String> stringList) {
        ArrayNode node = _mapper.createArrayNode();
        stringList.forEach(node::add);
        put(fieldName, node);
    }

    public void putIntegers(String fieldName, Collection<Integer> integerList) {
        ArrayNode node = _mapper.createArrayNode();
        // Sorted ascending so output does not depend on collection order, e.g. {3, 1, 2} gives [1,
        // 2, 3].
        integerList.stream()
                .sorted()
                .forEach(node::add);
        put(fieldName, node);
    }

    public <T extends UiStateIdentifiable> void putObjectIdsAsList(String fieldName, final List<T> list) {
        ArrayNode node = _mapper.createArrayNode();
        list.stream()
                .map(UiStateIdentifiable::getUiStateId)
                .forEach(node::add);
        put(fieldName, node);
    }

    public <T extends UiStateIdentifiable> void putObjectIdsAsSet(String fieldName, final Collection<T> list) {
        // Sorts a new list with UiStateIdentifiableComparator, leaving the input collection
        // untouched.
        List<T> sortedList = list.stream().sorted(new UiStateIdentifiableComparator()).collect(Collectors.toList());
        putObjectIdsAsList(fieldName, sortedList);
    }

    public <T extends UiStateType> void putList(String fieldName, List<T> list) {
        putList(fieldName, list, null);
    }

    public <T extends UiStateType> void putList(String fieldName, List<T> list, Comparator<T> comparator) {
        ArrayNode node = _mapper.createArrayNode();

        if (comparator != null) {
            // Sorts the caller's list in place, so the list must be mutable and its order changes
            // for the caller too.
            Collections.sort(list, comparator);
        }

        for (T item : list) {
            // Each item fills a fresh writer, whose object node becomes one array element.
            JsonNodeWriter nodeWriter = new JsonNodeWriter();
            item.fillJson(nodeWriter);
            node.add(nodeWriter.getData());
        }
        put(fieldName, node);
    }

    public void put(String fieldName, JsonNode value) {
        _data.set(fieldName, value);
    }

    public void put(String fieldName, JsonNodeWriter nodeWriter) {
        _data.set(fieldName, nodeWriter.getData());
    }
}
