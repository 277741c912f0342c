package edu.ucla.loni.ccb.shapeio.util.attribute;

import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

/**
 * Abstract class that writes an attribute as ASCII data. An attribute writer
 * is linked to a particular attribute and it is used to abstract the access
 * to the attribute. A factory method is provided to create attribute writers.
 */
public abstract class AttributeWriter
{

    //-------------------------------------------------------------
	// Class Factory Methods
	//-------------------------------------------------------------

    /**
     * Create specific attribute writer controller associated with an attribute.
     * @param attr Attribute for which to create a writer.
     * @return Attribute writer attached to a specific attribute.
     * @exception IllegalArgumentException Thrown if the attribute class is unknown.
     */
    public static AttributeWriter createAttributeWriter(IAttribute attr)
    {
        AttributeWriter writer = null;

        // Only array attributes are supported; every other attribute kind is rejected here.
        if (attr instanceof IArrayAttribute)
        {
            // The result may still be null when the attribute is a tuple array, because no tuple
            // writer exists.
            writer = createArrayAttributeWriter(attr);
        }
        else
        {
            throw new IllegalArgumentException("createAttributeWriter: Unsupported attribute class: " +
                                                attr.getClass().getName());
        }

        return writer;
    }

    /**
     * Create specific array attribute writer controller associated with an attribute.
     * @param attr Attribute for which to create a writer.
     * @return Write controller for the given attribute.
     * @exception IllegalArgumentException Thrown if the attribute is not array or the class unknown.
     */
    public static AttributeWriter createArrayAttributeWriter(IAttribute attr)
    {
        AttributeWriter writer = null;

        // Tuple arrays are checked before the float and int cases so that a class implementing
        // both goes to the tuple path.
        if (attr instanceof ITupleArrayAttribute)
        {
            writer = createTupleArrayAttributeWriter(attr);
        }
        else if (attr instanceof FloatArrayAttribute)
        {
            writer = new FloatArrayAttributeWriter((FloatArrayAttribute) attr);
        }
        else if (attr instanceof IntArrayAttribute)
        {
            writer = new IntArrayAttributeWriter((IntArrayAttribute) attr);
        }
         else
        {
            throw new IllegalArgumentException("createArrayAttributeWriter: " +
            									"Unsupported array attribute class: " + 
            									attr.getClass().getName());
        }

        return writer;
    }

    /**
     * Create specific tuple array attribute writer controller associated with an attribute.
     * @param attr Attribute for which to create a writer.
     * @return write controller for the given attribute.
     * @exception IllegalArgumentException Thrown if the attribute is not a tuple array.
     */
    public static AttributeWriter createTupleArrayAttributeWriter(IAttribute attr)
    {
        AttributeWriter writer = null;

        // Callers of the factories must be ready for a null writer whenever the attribute is a
        // tuple array.
        if (attr instanceof ITupleArrayAttribute)
        {
            // No tuple array writer is available; the result stays null.
        }
        else
        {
            throw new IllegalArgumentException("createTupleArrayAttributeWriter: " +
            									"Unsupported array attribute class: " + 
            										attr.getClass().getName());
        }

        return writer;
    }

    //-------------------------------------------------------------
    // ASCII Writing Methods
    //-------------------------------------------------------------

    /**
     * Write a single ASCII text record from the attribute.
     * @param recordNum The record number to write which also corresponds to the parent vertex index.
     * @param dataWriter The data writer where to write the values.
     * @exception IOException Thrown if there is an error writing the data element.
     */
	public abstract void write(int recordNum, DataWriter dataWriter) throws IOException;

    /**
     * Write all the attribute values as ASCII text to the data writer.
     * @param dataWriter The data writer to receive the attribute values.
     * @exception IOException Thrown if there is an error writing the data values.
     */
	public abstract void write(DataWriter dataWriter) throws IOException;
}
