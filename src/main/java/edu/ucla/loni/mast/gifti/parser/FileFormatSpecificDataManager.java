package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.ObjectAttribute;
import edu.ucla.loni.mast.gifti.model.DataArray;
import edu.ucla.loni.mast.gifti.model.LabelTable;
import edu.ucla.loni.mast.gifti.model.MetaData;

/**
 * Keeps the GIFTI parts a shape has no place for (metadata, label table, the data arrays with
 * their descriptions) as object attributes of the shape.
 */
public class FileFormatSpecificDataManager {

    public static final String METADATA_ATTRIBUTE_ID = "GiftiMetaData";
    public static final String LABEL_TABLE_ATTRIBUTE_ID = "GiftiLabelTable";
    /** Prefix of the id of a kept data array; the array's name follows. */
    public static final String DATA_ARRAY_ATTRIBUTE_ID = "GiftiDataArray:";

    /**
     * A null argument adds nothing, and the shape then has no attribute under this id.
     */
    public static void addMetadata(MetaData metaData, Shape shape) {
        if (metaData != null) {
            shape.getAttributeSet().addAttribute(new ObjectAttribute(METADATA_ATTRIBUTE_ID, metaData), true);
        }
    }

    public static void addLabelTable(LabelTable labelTable, Shape shape) {
        if (labelTable != null) {
            shape.getAttributeSet().addAttribute(new ObjectAttribute(LABEL_TABLE_ATTRIBUTE_ID, labelTable), true);
        }
    }

    /**
     * The id is the prefix followed by the name, so two arrays given the same name are added under
     * one attribute id.
     */
    public static void addDataArray(DataArray dataArray, String name, Shape shape) {
        shape.getAttributeSet().addAttribute(new ObjectAttribute(DATA_ARRAY_ATTRIBUTE_ID + name, dataArray), true);
    }
}
