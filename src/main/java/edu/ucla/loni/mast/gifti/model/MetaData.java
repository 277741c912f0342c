package edu.ucla.loni.mast.gifti.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name/value pairs of a GIFTI MetaData element, in document order.
 */
public class MetaData {

    /**
     * LinkedHashMap keeps the order in which names were first put, and putting an existing name
     * replaces its value without moving it.
     */
    private Map<String, String> _values = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        _values.put(name, value);
    }

    public String get(String name) {
        return _values.get(name);
    }

    /**
     * This is the backing map itself, so changes made through it change this MetaData.
     */
    public Map<String, String> getValues() {
        return _values;
    }

    public String toString() {
        return _values.toString();
    }
}
