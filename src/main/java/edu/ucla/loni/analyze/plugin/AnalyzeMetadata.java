package edu.ucla.loni.analyze.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.imageio.BasicMetadataTreeMaker;
import edu.ucla.loni.imageio.Utilities;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 * Stream metadata of an ANALYZE 7.5 image: the header as an
 * edu_ucla_loni_analyze_1.0 tree (see AnalyzeMetadataFormat), the basic LONI
 * format and the standard format.
 */
public class AnalyzeMetadata extends AppletFriendlyIIOMetadata
{
  private String[][] _fields;
  private Node _originalTree;
  private Node _tree;

  /**
   * Constructs the metadata of a header tree (null for a header of default
   * values, to be filled by mergeTree before writing).
   */
  public AnalyzeMetadata(Node tree)
  {
    this(tree, AnalyzeMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
         AnalyzeMetadataFormat.class.getName(), AnalyzeMetadataFormat.FIELDS);
  }

  /**
   * Constructs the metadata of a header laid out as the field table.
   */
  protected AnalyzeMetadata(Node tree, String nativeName,
                            String nativeClassName, String[][] fields)
  {
    super(true, nativeName, nativeClassName,
          new String[] {"edu_ucla_loni_imageio_basic_1.0"},
          new String[] {"edu.ucla.loni.imageio.BasicMetadataFormat"});
    _fields = fields;
    if (tree == null) {
      // A null tree means the default values of the field table.
      tree = AnalyzeMetadataConversions.getDefaultTree(nativeName, fields);
    }
    // Kept for reset. It is never changed, because mergeTree works on a copy and getAsTree hands
    // out copies.
    _originalTree = tree;
    _tree = tree;
  }

  public boolean isReadOnly()
  {
    return false;
  }

  public Node getAsTree(String formatName)
  {
    if (nativeMetadataFormatName.equals(formatName)) {
      // A copy, so changes to the returned tree do not alter this header.
      return AnalyzeMetadataConversions.copy(_tree);
    }
    if ("javax_imageio_1.0".equals(formatName)) {
      return getStandardTree();
    }
    if ("edu_ucla_loni_imageio_basic_1.0".equals(formatName)) {
      return BasicMetadataTreeMaker.getTree(getInt("dim_1"), getInt("dim_2"),
        getNumberOfImages(), getFloat("pixdim_1"), getFloat("pixdim_2"),
        getFloat("pixdim_3"), getDataTypeName(), getInt("bitpix"),
        "Grayscale");
    }
    throw new IllegalArgumentException("The format name \"" + formatName +
      "\" is not a supported metadata format name.");
  }

  /**
   * Sets the header fields given as attributes of the root and its children
   * (the other fields keep their values).
   */
  public void mergeTree(String formatName, Node root)
    throws IIOInvalidTreeException
  {
    if (root == null) {
      throw new IllegalArgumentException("A null root Node is not allowed.");
    }
    if (!nativeMetadataFormatName.equals(formatName) ||
        !nativeMetadataFormatName.equals(root.getNodeName()))
    {
      throw new IIOInvalidTreeException("Root node must be named \"" +
                                        nativeMetadataFormatName + "\".",
                                        root);
    }
    // Merging into a copy leaves the original tree intact for reset.
    Node tree = AnalyzeMetadataConversions.copy(_tree);
    AnalyzeMetadataConversions.merge(tree, root);
    _tree = tree;
  }

  public void reset()
  {
    _tree = _originalTree;
  }

  /** Returns the field table of the header. */
  public String[][] getFields()
  {
    return _fields;
  }

  /** Returns the integer value of a header field (0 if missing). */
  public int getInt(String name)
  {
    String s = AnalyzeMetadataConversions.getValue(_tree, name);
    // Parsed as a float, then truncated, so a value written as 2.0 or 2.9 gives 2.
    return (s == null ? 0 : (int)Float.parseFloat(s.trim()));
  }

  /** Returns the float value of a header field (0 if missing). */
  public float getFloat(String name)
  {
    String s = AnalyzeMetadataConversions.getValue(_tree, name);
    return (s == null ? 0 : Float.parseFloat(s.trim()));
  }

  /**
   * Returns the number of 2-D images: slices (dim_3) times volumes (dim_4,
   * if the header has 4 dimensions or more).
   */
  public int getNumberOfImages()
  {
    // A dim_3 of 0 or less counts as one slice. For example, dim_0 = 4, dim_3 = 30 and dim_4 = 10
    // give 300 images; dim_4 is ignored when dim_0 is below 4.
    int n = Math.max(getInt("dim_3"), 1);
    if (getInt("dim_0") >= 4 && getInt("dim_4") > 1) n *= getInt("dim_4");
    return n;
  }

  /** Returns the name of the data type code. */
  public String getDataTypeName()
  {
    switch (getInt("datatype")) {
    case 2: return "Unsigned Byte";
    case 4: return "Signed Short";
    case 8: return "Signed Integer";
    case 16: return "Float";
    case 64: return "Double";
    case 256: return "Signed Byte";
    case 512: return "Unsigned Short";
    default: return "Unknown";
    }
  }

  protected IIOMetadataNode getStandardChromaNode()
  {
    return Utilities.getGrayScaleChromaNode(false);
  }

  protected IIOMetadataNode getStandardDataNode()
  {
    int type = getInt("datatype");
    // The second argument is false only for float (16) and double (64) data.
    return Utilities.getGrayScaleDataNode(getInt("bitpix"),
                                          type != 16 && type != 64);
  }

  protected IIOMetadataNode getStandardDimensionNode()
  {
    return Utilities.getDimensionNode(getFloat("pixdim_1"),
                                      getFloat("pixdim_2"));
  }
}
