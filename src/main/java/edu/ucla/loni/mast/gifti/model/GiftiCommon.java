/*
 * Holds the literal element and attribute names the reader matches against GIFTI XML, grouped by
 * the element they belong to, plus the id used for the vertex colour attribute.
 */
package edu.ucla.loni.mast.gifti.model;

/**
 * Element and attribute names of the GIFTI XML format, and the ids the reader gives shape
 * attributes.
 */
public class GiftiCommon {

    /**
     * The root GIFTI element and its attributes; the two namespace names carry the xsi prefix as
     * part of the literal name.
     */
    public static final String GIFTI_XML_ELEMENT_NAME = "GIFTI";
    public static final String GIFTI_VERSION_ATTRIBUTE_NAME = "Version";
    public static final String NUMBER_OF_DATA_ARRAYS_ATTRIBUTE_NAME = "NumberOfDataArrays";
    public static final String NAMESPACE_INSTANCE_ATTRIBUTE_NAME = "xmlns:xsi";
    public static final String NAMESPACE_SCHEMA_LOCATION_ATTRIBUTE_NAME = "xsi:noNamespaceSchemaLocation";

    /**
     * A MetaData element holds MD children, each with a Name and a Value child, as
     * MetaDataTranslations reads them.
     */
    public static final String METADATA_XML_ELEMENT_NAME = "MetaData";
    public static final String MD_XML_ELEMENT_NAME = "MD";
    public static final String NAME_XML_ELEMENT_NAME = "Name";
    public static final String VALUE_XML_ELEMENT_NAME = "Value";

    /**
     * Label children of a LabelTable carry a key and RGBA components as attributes.
     */
    public static final String LABEL_TABLE_XML_ELEMENT_NAME = "LabelTable";
    public static final String LABEL_XML_ELEMENT_NAME = "Label";
    public static final String KEY_XML_ATTRIBUTE_NAME = "Key";
    public static final String INDEX_XML_ATTRIBUTE_NAME = "Index";
    public static final String RED_XML_ATTRIBUTE_NAME = "Red";
    public static final String GREEN_XML_ATTRIBUTE_NAME = "Green";
    public static final String BLUE_XML_ATTRIBUTE_NAME = "Blue";
    public static final String ALPHA_XML_ATTRIBUTE_NAME = "Alpha";

    /**
     * Attributes of a DataArray element; Data is its child that holds the encoded values.
     */
    public static final String DATA_ARRAY_XML_ELEMENT_NAME = "DataArray";
    public static final String INTENT_ATTRIBUTE_NAME = "Intent";
    public static final String DATA_TYPE_XML_ATTRIBUTE_NAME = "DataType";
    public static final String ARRAY_INDEXING_ORDER_XML_ATTRIBUTE_NAME = "ArrayIndexingOrder";
    public static final String DIMENSIONALITY_XML_ATTRIBUTE_NAME = "Dimensionality";
    /** Prefix of the Dim0, Dim1, ... attributes. */
    public static final String DIM_XML_ATTRIBUTE_NAME = "Dim";
    public static final String ENCODING_ATTRIBUTE_NAME = "Encoding";
    public static final String ENDIAN_ATTRIBUTE_NAME = "Endian";
    public static final String EXTERNAL_FILE_NAME_ATTRIBUTE_NAME = "ExternalFileName";
    public static final String EXTERNAL_FILE_OFFSET_ATTRIBUTE_NAME = "ExternalFileOffset";
    public static final String DATA_XML_ELEMENT_NAME = "Data";

    /**
     * A CoordinateSystemTransformMatrix element has DataSpace, TransformedSpace and MatrixData
     * children, as CoordinateTransformTranslations reads them.
     */
    public static final String COORDINATE_SYSTEM_TRANSFORM_MATRIX = "CoordinateSystemTransformMatrix";
    public static final String DATA_SPACE_XML_ELEMENT_NAME = "DataSpace";
    public static final String TRANSFORMED_SPACE_XML_ELEMENT_NAME = "TransformedSpace";
    public static final String MATRIX_DATA_XML_ELEMENT_NAME = "MatrixData";

    /** Id of the vertex colour attribute made from an RGB(A) data array. */
    public static final String VERTEX_COLOR_ATTRIBUTE_ID = "VertexColors";
}
