package edu.ucla.loni.ccb.shapetranslations;

import edu.ucla.loni.ccb.shape.Shape;

/**
 * Prepares a shape for a shape writer: fills in the attributes (normals,
 * colours...) the file format needs, in the form it needs them.
 */
public interface IShapeWriterPreparer
{
    /** @return true if the shape can be prepared for this format */
    public boolean canPrepare(Shape shape);

    /** Changes the shape so that the writer of the format can write it. */
    public void prepare(Shape shape) throws ShapePreparerException;

    /** @return the file type id of the format */
    public String getFileFormat();

    /** @return messages about the last preparation */
    public String getMessages();

    /**
     * The options are a single string; how it is read is up to each implementation.
     */
    public String getOptions();

    /**
     * Replaces any earlier options.
     */
    public void setOptions(String options);
}
