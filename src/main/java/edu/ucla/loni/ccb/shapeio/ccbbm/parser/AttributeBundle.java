package edu.ucla.loni.ccb.shapeio.ccbbm.parser;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;

import java.util.Vector;

/**
 * Collects the attribute values of the vertices (or faces) of a .bm file:
 * the names and value counts are fixed by the first element, and every
 * element adds one value (or tuple) per attribute.
 */
public class AttributeBundle
{
    /**
     * The two flags give three states: nothing decided yet, decided with no attributes, and
     * decided with names and dimensions.
     */
    private boolean _initialized = false;
    private boolean _useAttributes = true;
    private String[] _names = new String[0];
    private int[] _dimensions = new int[0];
    private Vector[] _data = new Vector[0];

    public boolean isInitialized()
    {
        return _initialized;
    }

    public boolean useAttributes()
    {
        return _useAttributes;
    }

    /** Sets whether the elements carry attributes; the first element decides. */
    public void setUseAttributesState(boolean useAttributes)
    {
        // Names stay empty in this case, so toAttributeSet returns an empty set.
        _useAttributes = useAttributes;
        _initialized = true;
    }

    public void initialize(String[] names, int[] dimensions)
    {
        _names = names;
        _dimensions = dimensions;
        // Index n refers to the same attribute in _names, _dimensions and _data.
        _data = new Vector[names.length];
        for (int n = 0; n < names.length; n++)
        {
            _data[n] = new Vector();
        }
        _useAttributes = true;
        _initialized = true;
    }

    public int getNumAttributes()
    {
        return _names.length;
    }

    public String getName(int n)
    {
        return _names[n];
    }

    public int getDimension(int n)
    {
        return _dimensions[n];
    }

    public void addAttributeData(int n, float[] values)
    {
        _data[n].add(values);
    }

    /** @return one attribute per name: float values, or float tuples when a value has several numbers */
    public AttributeSet toAttributeSet()
    {
        AttributeSet set = new AttributeSet();
        for (int n = 0; n < _names.length; n++)
        {
            int count = _data[n].size();
            if (_dimensions[n] == 1)
            {
                float[] values = new float[count];
                for (int i = 0; i < count; i++)
                {
                    // With dimension 1, only the first number of each stored array is kept.
                    values[i] = ((float[]) _data[n].get(i))[0];
                }
                set.addAttribute(new FloatArrayAttribute(_names[n], values));
            }
            else
            {
                // The rows are the arrays that were passed to addAttributeData, not new copies of
                // them.
                float[][] values = (float[][]) _data[n].toArray(new float[count][]);
                set.addAttribute(new FloatTupleArrayAttribute(_names[n], values));
            }
        }
        return set;
    }
}
