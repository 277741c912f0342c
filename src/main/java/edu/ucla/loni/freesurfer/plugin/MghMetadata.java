package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.MghRasVolumeHeader;
import edu.ucla.loni.freesurfer.MghVolumeHeader;
import edu.ucla.loni.imageio.AppletFriendlyIIOMetadata;
import edu.ucla.loni.imageio.BasicMetadataTreeMaker;
import edu.ucla.loni.imageio.Utilities;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An IIOMetadata class used to transfer data related to an MGH image between
 * its readers and writers and clients.
 *
 * @see   MghImageReader
 * @see MghImageWriter
 */
public class MghMetadata extends AppletFriendlyIIOMetadata {
  private MghVolumeHeader _origHeader;
  private MghVolumeHeader _currentHeader;

  /**
   * Constructs a MghMetadata instance with the given MghVolumeHeader.
   *
   * @param header The MghVolumeHeader of the image from which to extract
   *               metadata.
   */
  public MghMetadata(MghVolumeHeader header) {
    // The first argument declares the standard javax_imageio_1.0 tree supported. The basic LONI
    // format is the only extra format.
    super(true, MghMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
      (mghMetadataFormatClass == null ?
      mghMetadataFormatClass =
      loadClass("edu.ucla.loni.freesurfer.plugin.MghMetadataFormat") :
      mghMetadataFormatClass).getName(),
      new String[] {"edu_ucla_loni_imageio_basic_1.0"},
      new String[] {(basicMetadataFormatClass == null ?
      basicMetadataFormatClass =
      loadClass("edu.ucla.loni.imageio.BasicMetadataFormat") :
      basicMetadataFormatClass).getName()});
    // Both fields start as the same header object, so reset restores exactly the header given
    // here.
    _origHeader = header;
    _currentHeader = header;
  }

  /**
   * Returns whether or not the program can modify the data using the setFromXxx
   * methods.
   *
   * @return   Whether or not the program can modify the data using the setFromXxx
   *           methods.
   */
  public boolean isReadOnly() {
    return false;
  }

  /**
   * Returns the data in XML format with the given format name.
   *
   * @param format The format of the data to return.
   *
   * @throws   IllegalArgumentException If the format name is not one of the
   *                                    formats that this metadata object supports.
   *
   * @return   The data in XML format with the given format name.
   */
  public Node getAsTree(String format) {
    // Format names are compared case-sensitively. A null format matches none of them and throws.
    String standardName = "javax_imageio_1.0";
    if (standardName.equals(format)) {
      return getStandardTree();
    }
    if (nativeMetadataFormatName.equals(format)) {
      return FreeSurferMetadataConversions.toTree(_currentHeader);
    }
    String basicName = "edu_ucla_loni_imageio_basic_1.0";
    if (basicName.equals(format)) {
      return _getBasicTree();
    }
    String msg = "The format name \"" + format + "\" is not a " +
      "supported metadata format name.";
    throw new IllegalArgumentException(msg);
  }

  /**
   * Adds the given XML represented metadata to this metadata object with the
   * given format name.
   *
   * @param format The name of formatted metadata.
   * @param root The root node of the XML representation of the metadata.
   *
   * @throws   IllegalArgumentException If either the format name or the root node is
   *                                    null.
   * @throws   IIOInvalidTreeException If either the name or the attributes of the
   *                                   root node are invalid.
   */
  public void mergeTree(String format, Node root)
      throws IIOInvalidTreeException {
    if (root == null) {
      String msg = "A null root Node is not allowed.";
      throw new IllegalArgumentException(msg);
    }
    if (!root.getNodeName().equals(nativeMetadataFormatName)) {
      String msg = "Root node must be named \"" + nativeMetadataFormatName
        + "\".";
      throw new IIOInvalidTreeException(msg, root);
    }

    // With no current header, the given tree is converted as it is, without merging.
    Node r = null;
    if (_currentHeader == null) {
      r = root;
    }
    else {
      Node headerNode = getAsTree(format);
      NamedNodeMap attributes = root.getAttributes();
      // The merged node keeps only attribute names the current header already has, and values from
      // root override them. Other attributes of root are dropped.
      r = _getMergedNode(headerNode, attributes);

      // Only the first child of each node is checked for an acquisition
      // node; the one in the node to merge in takes preference.
      Node acqNode = null;
      Node child = headerNode.getFirstChild();
      if (child != null) {
        String cName = child.getNodeName();
        if (MghMetadataFormat.ACQUISITION.equals(cName)) {
          acqNode = child;
        }
      }
      child = root.getFirstChild();
      if (child != null) {
        String cName = child.getNodeName();
        if (MghMetadataFormat.ACQUISITION.equals(cName)) {
          acqNode = child;
        }
      }

      // all tag nodes will be combined in this Vector (starting with tags from
      // main header node, then from the node to merge in)
      Vector tagNodes = new Vector();
      NodeList nodeList = headerNode.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++) {
        child = nodeList.item(i);
        String cName = child.getNodeName();
        if (MghMetadataFormat.TAG.equals(cName)) {
          tagNodes.add(child);
        }
      }
      nodeList = root.getChildNodes();
      for (int i = 0; i < nodeList.getLength(); i++) {
        child = nodeList.item(i);
        String cName = child.getNodeName();
        if (MghMetadataFormat.TAG.equals(cName)) {
          tagNodes.add(child);
        }
      }

      // At most one acquisition node is kept: the root's if its first child is one, otherwise the
      // current header's.
      if (acqNode != null) {
        r.appendChild(acqNode);
      }
      Iterator iter = tagNodes.iterator();
      while (iter.hasNext()) {
        Node tagNode = (Node)iter.next();
        r.appendChild(tagNode);
      }
    }
    // The converted tree replaces the header. Until reset, the original header stays untouched.
    _currentHeader = FreeSurferMetadataConversions.toMghVolumeHeader(r);
  }

  /**
   * Resets the data in this metadata object to its initial state.
   */
  public void reset() {
    _currentHeader = _origHeader;
  }

  /**
   * Returns the number of images.
   *
   * @return   The number of images.
   */
  public int getNumberOfImages() {
    // Counts every slice of every frame, e.g. depth 256 and nframes 2 give 512 images.
    return _currentHeader.getDepth() * _currentHeader.getNframes();
  }

  /**
   * Returns the width of the image.
   *
   * @return   The width of the image.
   */
  public int getImageWidth() {
    return _currentHeader.getWidth();
  }

  /**
   * Returns the height of the image.
   *
   * @return   The height of the image.
   */
  public int getImageHeight() {
    return _currentHeader.getHeight();
  }

  /**
   * Returns the bits per pixel.
   *
   * @return   The bits per pixel.
   */
  public int getBitsPerPixel() {
    // Type codes match the labels in _getBasicTree: 0 byte, 1 signed int, 3 and 6 float, 4 signed
    // short. Any other code gives -1.
    int type = getDataType();
    if (type == 0) {
      return 8;
    }
    if (type == 1) {
      return 32;
    }
    if (type == 3) {
      return 32;
    }
    if (type == 4) {
      return 16;
    }
    if (type == 6) {
      return 32;
    }
    return -1;
  }

  /**
   * Returns the data type of the image.
   *
   * @return   The data type of the image.
   */
  public int getDataType() {
    return _currentHeader.getType();
  }

  protected IIOMetadataNode getStandardChromaNode() {
    return Utilities.getGrayScaleChromaNode(false);
  }

  protected IIOMetadataNode getStandardDataNode() {
    int type = _currentHeader.getType();
    int bitsPerPixel = getBitsPerPixel();
    // For an unknown type no Data node is returned, so the standard tree carries none.
    if (bitsPerPixel == -1) {
      return null;
    }
    // Codes 0, 1 and 4, the integer types, use the one-argument overload. The float codes 3 and 6
    // pass false to the two-argument one.
    return (type == 0 ||
      type == 1 ||
      type == 4 ?
      Utilities.getGrayScaleDataNode(bitsPerPixel) :
      Utilities.getGrayScaleDataNode(bitsPerPixel, false));
  }

  protected IIOMetadataNode getStandardDimensionNode() {
    // Headers without RAS information report a spacing of 1.
    float pixelWidth = 1;
    float pixelHeight = 1;
    if (_currentHeader instanceof MghRasVolumeHeader) {
      MghRasVolumeHeader rasHeader = (MghRasVolumeHeader)_currentHeader;
      pixelWidth = rasHeader.getSpacingX();
      pixelHeight = rasHeader.getSpacingY();
    }
    return Utilities.getDimensionNode(pixelWidth, pixelHeight);
  }

  /**
   * Spacing, slice thickness and type label fall back to 1 and "Unknown" when the header gives no
   * value.
   */
  private Node _getBasicTree() {
    int imageWidth = getImageWidth();
    int imageHeight = getImageHeight();
    int numberOfImages = getNumberOfImages();
    float pixelWidth = 1;
    float pixelHeight = 1;
    float sliceThickness = 1;
    if (_currentHeader instanceof MghRasVolumeHeader) {
      MghRasVolumeHeader rasHeader = (MghRasVolumeHeader)_currentHeader;
      pixelWidth = rasHeader.getSpacingX();
      pixelHeight = rasHeader.getSpacingY();
      sliceThickness = rasHeader.getSpacingZ();
    }
    int type = _currentHeader.getType();
    String dataType = "Unknown";
    if (type == 0) {
      dataType = "Byte";
    }
    if (type == 1) {
      dataType = "Signed Integer";
    }
    if (type == 3) {
      dataType = "Float";
    }
    if (type == 4) {
      dataType = "Signed Short";
    }
    if (type == 6) {
      dataType = "Float";
    }
    int bitsPerPixel = getBitsPerPixel();
    String colorType = "Grayscale";
    return BasicMetadataTreeMaker.getTree(imageWidth, imageHeight,
      numberOfImages, pixelWidth, pixelHeight, sliceThickness, dataType,
      bitsPerPixel, colorType);
  }

  /**
   * Builds a childless node with node's name and attributes. A value from attributes is copied
   * only when node already has that name, so no new attributes are added.
   */
  private Node _getMergedNode(Node node, NamedNodeMap attributes) {
    IIOMetadataNode mergedNode = new IIOMetadataNode(node.getNodeName());

    //copy over attributes from node
    NamedNodeMap map = node.getAttributes();
    if (map != null) {
      for (int i = 0; i < map.getLength(); i++) {
        Node attr = map.item(i);
        mergedNode.setAttribute(attr.getNodeName(), attr.getNodeValue());
      }
    }

    //copy over attributes from attributes
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        String attributeName = attribute.getNodeName();
        if (mergedNode.hasAttribute(attributeName)) {
          mergedNode.setAttribute(attributeName, attribute.getNodeValue());
        }
      }
    }

    return mergedNode;
  }

  /**
   * Rethrown as an Error so it can be used inside the super(...) argument list, where checked
   * exceptions cannot be handled.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class basicMetadataFormatClass;

  static Class mghMetadataFormatClass;
}
