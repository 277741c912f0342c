package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

/**
 * Writes a PLY property value as a binary float.
 */
public class PropertyTypeFloat32Writer extends PropertyTypeWriter
{
    public void write(Number value, DataWriter writer) throws IOException
    {
        // A Double beyond float range is written as infinity after narrowing.
        writer.write(value.floatValue());
    }
}
