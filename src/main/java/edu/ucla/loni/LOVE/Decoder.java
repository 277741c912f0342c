package edu.ucla.loni.LOVE;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Base class for objects used to determine what kind of data ( 8bit, 16bit, etc)
 *  is contained in a file and carries some of the basic display logic.
 */
public abstract class Decoder
{
    protected DecoderPlugin _plugin;
    protected String _formatName;
    /**
     * Filled by _setProperties, which both getters call every time, so subclasses extend
     * _setProperties rather than writing here.
     */
    protected Hashtable _properties;

    public Decoder(DecoderPlugin plugin)
    {
        _properties = new Hashtable();
        _plugin = plugin;
    }
    /**
     * Get the format name.
     */
    public String getFormatName()
    {
        return _formatName;
    }

    public abstract void showDefaultReadControl();
    
    /**
     * Get header information about decoded data
     * 
     * @return header information string
     */
    public String getPropertiesAsString()
    {
        return new String();
    }

    /**
     *
     * Get the properties as a hash table.
     */
    public Hashtable getProperties()
    {
        _setProperties();
        // Returns the table itself, not a copy.
        return _properties;
    }

    /**
     *
     * Get the properties as a vector of key/value rows sorted by key.
     */
    public Vector getPropertiesAsVector()
    {
        _setProperties();
        Vector table = new Vector();
        List l = Arrays.asList(_properties.keySet().toArray());
        // Uses natural ordering, so all keys must be mutually comparable, such as Strings, or sort
        // throws ClassCastException.
        Collections.sort(l);
        ListIterator iterator = l.listIterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            Object value = _properties.get(key);
            Vector row = new Vector();
            row.add(key);
            row.add(value);
            table.add(row);
        }
        return table;
    }

    /**
     * Create hash table of file property items
     */
    protected void _setProperties()
    {
        // Hashtable rejects null values, so a subclass must set _formatName before any properties
        // getter runs.
        _properties.put("Data Fomat", _formatName);
    }
}
