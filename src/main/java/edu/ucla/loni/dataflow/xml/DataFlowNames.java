/*
 * Every constant is a literal string that the encoder passes straight to createElement or
 * setAttribute, so changing a value changes the XML it writes. Constants are grouped by the
 * processor or tree kind they label.
 */
package edu.ucla.loni.dataflow.xml;

/**
 * Names of the XML elements and attributes written for data flows
 */
public interface DataFlowNames {

  // Executable Processor Elements
  public static final String QUERY_PROCESSOR = "query";
  public static final String INSERT_PROCESSOR = "insert";
  public static final String UPDATE_PROCESSOR = "update";
  public static final String TREE_ARRAY_EXPANDER = "expander";
  public static final String TREE_ARRAY_COMPACTOR = "compactor";
  public static final String SOURCE_IDENTIFICATION = "identify";
  public static final String GROUP_ASSIGNMENT = "group";
  public static final String INTERPRETATION = "interpret";
  public static final String TRANSLATION = "translate";

  // Generic Tree Elements
  public static final String GENERAL_TREE = "general";
  public static final String GENERAL_VALUE_TREE = "generalValue";

  // Data Tree Elements
  public static final String SINGLE_DATA_TREE = "data";
  public static final String SINGLE_DATA_TREE_ARRAY = "dataArray";
  public static final String MULTI_DATA_TREE = "multipleData";

  // Image Tree Elements
  public static final String IMAGE_STREAM_TREE = "imageStream";
  /**
   * The three multiplicity attributes hold Boolean.toString values, either "true" or "false".
   */
  public static final String IMAGE_STREAM_TREE_MULTIPLICITY = "hasOneImage";
  public static final String IMAGE_TREE = "image";
  /**
   * This shares the value "hasAccessor" with the blob constant, so image and blob elements use the
   * same attribute name.
   */
  public static final String IMAGE_TREE_REPRESENTATION = "hasAccessor";

  // Blob Tree Elements
  public static final String BLOB_STREAM_TREE = "blobStream";
  public static final String BLOB_TREE = "blob";
  public static final String BLOB_TREE_REPRESENTATION = "hasAccessor";

  // Contour Tree Elements
  public static final String CONTOUR_STREAM_TREE = "contourStream";
  public static final String CONTOUR_STREAM_TREE_MULTIPLICITY = "hasOneSet";
  public static final String CONTOUR_SET_TREE = "contourSet";
  public static final String CONTOUR_SET_TREE_MULTIPLICITY = "hasOneContour";
  public static final String CONTOUR_TREE = "contour";

  // Text Tree Elements
  public static final String TEXT_TREE = "text";

  // MetadataTree Elements
  public static final String METADATA_TREE = "metadata";
  public static final String METADATA_TREE_ARRAY = "metadataArray";
  /**
   * Each metadata input node becomes an "attribute" element. Its "class" attribute holds the node
   * type's class name, and "default" is set only when a default value exists.
   */
  public static final String METADATA_TREE_INPUT_NODE = "attribute";
  public static final String METADATA_TREE_INPUT_NODE_CLASS = "class";
  public static final String METADATA_TREE_INPUT_NODE_DEFAULT = "default";

  // SourceTree Elements
  public static final String SOURCE_TREE = "source";
  public static final String SOURCE_TREE_NAME = "sourceName";
  public static final String SOURCE_TREE_DESC = "sourceDescription";
  public static final String SOURCE_TREE_FILE = "file";
  public static final String SOURCE_TREE_FILE_LIST = "fileArray";
  /**
   * These values match the "name" and "description" attribute literals the encoder sets on other
   * elements.
   */
  public static final String SOURCE_TREE_FILE_NAME = "name";
  public static final String SOURCE_TREE_FILE_DESC = "description";
  public static final String SOURCE_TREE_DATABASE = "database";

}
