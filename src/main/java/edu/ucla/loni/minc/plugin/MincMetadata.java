package edu.ucla.loni.minc.plugin;

import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.imageio.BasicMetadataTreeMaker;
import edu.ucla.loni.imageio.Utilities;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

import ucar.nc2.NetcdfFile;

/**
 * Stream metadata of a MINC file: the edu_ucla_loni_minc_1.0 tree (see
 * MincMetadataFormat), the basic LONI format and the standard format.
 */
public class MincMetadata extends AppletFriendlyIIOMetadata
{
  /**
   * Null when the metadata was built without a file; the tree is then only set through mergeTree.
   */
  private NetcdfFile _file;
  /**
   * Built from _file on first use, replaced by mergeTree and cleared by reset.
   */
  private Node _tree;

  /**
   * Constructs metadata of the file.
   *
   * @param file  the NetCDF file read, or null for empty metadata (e.g. to
   *              be filled by mergeTree before writing)
   */
  public MincMetadata(NetcdfFile file)
  {
    // true declares the standard javax_imageio_1.0 format; the basic LONI format is the one extra
    // format.
    super(true, MincMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          MincMetadataFormat.class.getName(),
          new String[] {"edu_ucla_loni_imageio_basic_1.0"},
          new String[] {"edu.ucla.loni.imageio.BasicMetadataFormat"});
    _file = file;
  }

  public boolean isReadOnly()
  {
    return false;
  }

  public Node getAsTree(String formatName)
  {
    if (nativeMetadataFormatName.equals(formatName)) {
      return _getTree();
    }
    if ("javax_imageio_1.0".equals(formatName)) {
      return getStandardTree();
    }
    if ("edu_ucla_loni_imageio_basic_1.0".equals(formatName)) {
      return _getBasicTree();
    }
    throw new IllegalArgumentException("The format name \"" + formatName +
      "\" is not a supported metadata format name.");
  }

  /**
   * Replaces the tree by the given edu_ucla_loni_minc_1.0 tree.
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
    _tree = root;
  }

  public void reset()
  {
    _tree = null;
  }

  /** Returns the number of slices of the image, or -1 if unknown. */
  public int getNumberOfImages()
  {
    // The image variable lists its dimensions outermost first, so index 0 counts the slices and
    // index 2 is the innermost one (the width).
    return _getImageDimension(0);
  }

  /** Returns the width of the images, or -1 if unknown. */
  public int getImageWidth()
  {
    return _getImageDimension(2);
  }

  /** Returns the height of the images, or -1 if unknown. */
  public int getImageHeight()
  {
    return _getImageDimension(1);
  }

  /** Returns 8 (byte image), 16 (short image) or -1 (other or unknown). */
  public int getBitsPerPixel()
  {
    Node data = _getImageChild(MincMetadataFormat.DATA);
    if (data == null) return -1;
    String type = _getAttribute(data, MincMetadataFormat.TYPE);
    if ("byte".equals(type)) return 8;
    if ("short".equals(type)) return 16;
    return -1;
  }

  protected IIOMetadataNode getStandardChromaNode()
  {
    return Utilities.getGrayScaleChromaNode(false);
  }

  protected IIOMetadataNode getStandardDataNode()
  {
    int bits = getBitsPerPixel();
    if (bits == -1) return null;
    return Utilities.getGrayScaleDataNode(bits);
  }

  protected IIOMetadataNode getStandardDimensionNode()
  {
    // The pixel width comes from the innermost dimension's step and the height from the middle
    // one.
    return Utilities.getDimensionNode(_getStep(2), _getStep(1));
  }

  private Node _getBasicTree()
  {
    Node data = _getImageChild(MincMetadataFormat.DATA);
    String dataType = (data == null ? "Unknown" :
                       _getAttribute(data, MincMetadataFormat.TYPE));
    return BasicMetadataTreeMaker.getTree(getImageWidth(), getImageHeight(),
      getNumberOfImages(), _getStep(2), _getStep(1), _getStep(0), dataType,
      getBitsPerPixel(), "Grayscale");
  }

  private Node _getTree()
  {
    // After reset, a file-backed tree is rebuilt on the next call; without a file, a fresh empty
    // root is returned each time and not kept.
    if (_tree == null) {
      if (_file == null) {
        return new IIOMetadataNode(nativeMetadataFormatName);
      }
      try {
        _tree = MincMetadataConversions.toTree(_file);
      }
      catch (IOException e) {
        // getAsTree cannot throw IOException, so the read failure is wrapped with its cause.
        IllegalStateException ise =
          new IllegalStateException("Unable to read the MINC variables.");
        ise.initCause(e);
        throw ise;
      }
    }
    return _tree;
  }

  /** Returns the child of the root, or null. */
  private Node _getChild(Node node, String name)
  {
    // A null node gives null, so lookups can be chained without checks.
    if (node == null) return null;
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (name.equals(c.getNodeName())) return c;
    }
    return null;
  }

  private String _getAttribute(Node node, String name)
  {
    Node a = node.getAttributes().getNamedItem(name);
    return (a == null ? null : a.getNodeValue());
  }

  /** Returns the child of the image variable node, or null. */
  private Node _getImageChild(String name)
  {
    Node vars = _getChild(_getTree(), MincMetadataFormat.VARIABLES);
    return _getChild(_getChild(vars, MincMetadataConversions.IMAGE), name);
  }

  /** Returns the name of the i-th dimension of the image, or null. */
  private String _getImageDimensionName(int i)
  {
    Node vars = _getChild(_getTree(), MincMetadataFormat.VARIABLES);
    Node image = _getChild(vars, MincMetadataConversions.IMAGE);
    if (image == null) return null;
    String dims = _getAttribute(image, MincMetadataFormat.VAR_DIMENSIONS);
    if (dims == null) return null;
    StringTokenizer st = new StringTokenizer(dims);
    // Only 3-D image variables are read; any other count gives null, hence sizes of -1 and steps
    // of 1.
    if (st.countTokens() != 3) return null;
    // E.g. "a b c" with i = 1 skips "a" and returns "b".
    for (int j = 0; j < i; j++) st.nextToken();
    return st.nextToken();
  }

  private int _getImageDimension(int i)
  {
    String name = _getImageDimensionName(i);
    Node dims = _getChild(_getTree(), MincMetadataFormat.DIMENSIONS);
    if (name == null || dims == null) return -1;
    // DIMENSIONS holds one attribute per dimension, named after it, whose value is its length.
    String length = _getAttribute(dims, name);
    return (length == null ? -1 : Integer.parseInt(length));
  }

  /**
   * Returns the absolute "step" of the variable of the i-th image
   * dimension, or 1 if there is none.
   */
  private float _getStep(int i)
  {
    Node vars = _getChild(_getTree(), MincMetadataFormat.VARIABLES);
    String name = _getImageDimensionName(i);
    if (name == null) return 1;
    Node attrs = _getChild(_getChild(vars, name),
                           MincMetadataFormat.ATTRIBUTES);
    // Reads the first VALUE of the dimension variable's "step" attribute; abs turns a step of -1.5
    // into 1.5.
    Node value = _getChild(_getChild(attrs, "step"), MincMetadataFormat.VALUE);
    if (value == null) return 1;
    return Math.abs(Float.parseFloat(
      _getAttribute(value, MincMetadataFormat.VALUE_ATTR)));
  }
}
