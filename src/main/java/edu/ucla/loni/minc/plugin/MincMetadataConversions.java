/*
 * Converts between a NetCDF file and a metadata tree whose root holds a dimensions node (name and
 * length attributes), a global attributes node and a variables node with one child per variable
 * carrying its dimension names, attributes and data. toTree reads the data of every variable
 * except the image variable into nested ARRAY and ELEMENT nodes. toNetcdfStream goes the other
 * way: it defines dimensions, attributes and variables on a temporary file and writes the
 * non-image data only when create() is called. The lookup helpers throw IllegalArgumentException
 * whenever an expected child or attribute is absent, so a tree without the layout is rejected.
 */
package edu.ucla.loni.minc.plugin;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.NetcdfFileWriteable;
import ucar.nc2.Variable;

/**
 * Conversions between NetCDF (MINC) files and edu_ucla_loni_minc_1.0 trees
 * (see MincMetadataFormat for the layout).
 */
public class MincMetadataConversions
{
  /** Name of the image variable, whose data is not put in the tree. */
  public static final String IMAGE = "image";

  /**
   * Returns the tree of the dimensions, global attributes and variables of
   * the file.
   *
   * @param file  the NetCDF file
   * @return  the root of the tree
   * @throws IOException if the data of a variable cannot be read
   */
  public static Node toTree(NetcdfFile file) throws IOException
  {
    IIOMetadataNode root =
      new IIOMetadataNode(MincMetadataFormat.NATIVE_METADATA_FORMAT_NAME);

    IIOMetadataNode dims = new IIOMetadataNode(MincMetadataFormat.DIMENSIONS);
    for (Iterator i = file.getDimensions().iterator(); i.hasNext();) {
      Dimension d = (Dimension)i.next();
      // Lengths are stored as decimal strings, e.g. a dimension xspace of length 256 becomes the
      // attribute xspace="256".
      dims.setAttribute(d.getName(), "" + d.getLength());
    }
    root.appendChild(dims);

    root.appendChild(_toAttributesNode(file.getGlobalAttributes()));

    IIOMetadataNode vars = new IIOMetadataNode(MincMetadataFormat.VARIABLES);
    for (Iterator i = file.getVariables().iterator(); i.hasNext();) {
      Variable v = (Variable)i.next();
      IIOMetadataNode var = new IIOMetadataNode(v.getShortName());
      // Names are joined with single spaces and no trailing space, e.g. "zspace yspace xspace";
      // toNetcdfStream hands this same string to addVariable.
      String dimNames = "";
      for (Iterator j = v.getDimensions().iterator(); j.hasNext();) {
        dimNames += ((Dimension)j.next()).getName();
        if (j.hasNext()) dimNames += " ";
      }
      var.setAttribute(MincMetadataFormat.VAR_DIMENSIONS, dimNames);
      var.appendChild(_toAttributesNode(v.getAttributes()));

      IIOMetadataNode data = new IIOMetadataNode(MincMetadataFormat.DATA);
      data.setAttribute(MincMetadataFormat.TYPE, v.getDataType().toString());
      // The image variable keeps only its type here; its voxel data is never read, so a whole
      // volume is not copied into DOM nodes.
      if (!IMAGE.equals(v.getShortName())) {
        Array a = v.read();
        int[] shape = a.getShape();
        // next is a one-element array so the recursive _addElements calls share and advance a
        // single flat index into the data.
        int[] next = new int[] {0};
        _addElements(data, a, shape, 0, next);
      }
      var.appendChild(data);
      vars.appendChild(var);
    }
    root.appendChild(vars);
    return root;
  }

  /**
   * Returns a NetCDF file, in define mode, on a new temporary file (see
   * getLocation()) with the dimensions, attributes and variables of the
   * tree.  Calling create() on it writes the header and the data held by
   * the tree; the data of the image variable is left to the caller.
   *
   * @param root  root of an edu_ucla_loni_minc_1.0 tree
   * @return  the NetCDF file in define mode
   * @throws IOException if the temporary file cannot be made
   * @throws IllegalArgumentException if the tree does not have the layout
   */
  public static NetcdfFileWriteable toNetcdfStream(Node root)
    throws IOException
  {
    Node dims = _getChild(root, MincMetadataFormat.DIMENSIONS);
    Node attrs = _getChild(root, MincMetadataFormat.ATTRIBUTES);
    final Node vars = _getChild(root, MincMetadataFormat.VARIABLES);

    // The temporary file is deleted when the JVM exits, so a caller that wants to keep the output
    // must copy it before then.
    File f = File.createTempFile("minc", ".mnc");
    f.deleteOnExit();
    // Overriding create() makes the header get written by super.create() first and the tree's
    // variable data right after, once the file has left define mode; vars is final so this inner
    // class can capture it.
    NetcdfFileWriteable file = new NetcdfFileWriteable(f.getPath(), false) {
      public void create() throws IOException
      {
        super.create();
        _writeData(this, vars);
      }
    };

    NamedNodeMap dimMap = dims.getAttributes();
    for (int i = 0; i < dimMap.getLength(); i++) {
      Node d = dimMap.item(i);
      file.addDimension(d.getNodeName(),
                           Integer.parseInt(d.getNodeValue()));
    }

    Attribute[] global = _toAttributes(attrs);
    for (int i = 0; i < global.length; i++) {
      file.addGlobalAttribute(global[i]);
    }

    NodeList varList = vars.getChildNodes();
    for (int i = 0; i < varList.getLength(); i++) {
      Node var = varList.item(i);
      String name = var.getNodeName();
      String dimNames = _getAttribute(var, MincMetadataFormat.VAR_DIMENSIONS);
      Node data = _getChild(var, MincMetadataFormat.DATA);
      // The type string is the one toTree stored from getDataType().toString(), so a round-tripped
      // tree maps back to the same DataType.
      DataType type = DataType.getType(
        _getAttribute(data, MincMetadataFormat.TYPE));
      file.addVariable(name, type, dimNames);
      Attribute[] a = _toAttributes(
        _getChild(var, MincMetadataFormat.ATTRIBUTES));
      for (int j = 0; j < a.length; j++) {
        file.addVariableAttribute(name, a[j]);
      }
    }
    return file;
  }

  /** Writes the data held by the variable nodes (image variable aside). */
  private static void _writeData(NetcdfFileWriteable file, Node vars)
    throws IOException
  {
    NodeList varList = vars.getChildNodes();
    for (int i = 0; i < varList.getLength(); i++) {
      Node var = varList.item(i);
      Variable v = file.findVariable(var.getNodeName());
      Vector values = new Vector();
      _getElementValues(_getChild(var, MincMetadataFormat.DATA), values);
      // The image variable, whose data the caller writes, and any variable with no ELEMENT values
      // are skipped.
      if (IMAGE.equals(v.getShortName()) || values.size() == 0) continue;

      // The array has the variable's full shape and _setValues fills it in flat order, matching
      // the row-major order in which toTree wrote the ELEMENT nodes.
      Array a = Array.factory(v.getDataType(), v.getShape());
      _setValues(a, values);
      try {
        file.write(v.getShortName(), a);
      }
      catch (InvalidRangeException e) {
        IOException ioe = new IOException("Unable to write variable \"" +
                                          v.getShortName() + "\".");
        ioe.initCause(e);
        throw ioe;
      }
    }
  }

  private static IIOMetadataNode _toAttributesNode(List attributes)
  {
    IIOMetadataNode node = new IIOMetadataNode(MincMetadataFormat.ATTRIBUTES);
    for (Iterator i = attributes.iterator(); i.hasNext();) {
      Attribute a = (Attribute)i.next();
      IIOMetadataNode attr = new IIOMetadataNode(a.getName());
      attr.setAttribute(MincMetadataFormat.TYPE, a.getDataType().toString());
      // A string attribute becomes a single VALUE holding the whole string; a numeric attribute
      // gets one VALUE per element, e.g. a three-element double attribute gives three VALUE
      // children.
      int n = (a.isString() ? 1 : a.getLength());
      for (int j = 0; j < n; j++) {
        IIOMetadataNode value = new IIOMetadataNode(MincMetadataFormat.VALUE);
        value.setAttribute(MincMetadataFormat.VALUE_ATTR,
          (a.isString() ? a.getStringValue() : "" + a.getNumericValue(j)));
        attr.appendChild(value);
      }
      node.appendChild(attr);
    }
    return node;
  }

  private static Attribute[] _toAttributes(Node node)
  {
    NodeList list = node.getChildNodes();
    Attribute[] attributes = new Attribute[list.getLength()];
    for (int i = 0; i < attributes.length; i++) {
      Node attr = list.item(i);
      DataType type = DataType.getType(
        _getAttribute(attr, MincMetadataFormat.TYPE));
      Vector values = new Vector();
      NodeList valueList = attr.getChildNodes();
      for (int j = 0; j < valueList.getLength(); j++) {
        values.add(_getAttribute(valueList.item(j),
                                 MincMetadataFormat.VALUE_ATTR));
      }
      // String and char attributes are rebuilt from the first VALUE only, or from an empty string
      // when there is none.
      if (type == DataType.STRING || type == DataType.CHAR) {
        String s = (values.size() == 0 ? "" : (String)values.get(0));
        attributes[i] = new Attribute(attr.getNodeName(), s);
      }
      else {
        Array a = Array.factory(type, new int[] {values.size()});
        _setValues(a, values);
        attributes[i] = new Attribute(attr.getNodeName(), a);
      }
    }
    return attributes;
  }

  /** Adds ELEMENT (innermost dimension) or ARRAY children for the data. */
  private static void _addElements(IIOMetadataNode parent, Array a,
                                   int[] shape, int dim, int[] next)
  {
    // The base case is the innermost dimension, or a scalar whose empty shape gives exactly one
    // ELEMENT. Example: shape {2,3} yields two ARRAY nodes numbered 0 and 1, each with three
    // ELEMENT children reading flat indices 0-2 and 3-5.
    if (dim >= shape.length - 1) {
      int n = (shape.length == 0 ? 1 : shape[shape.length - 1]);
      for (int i = 0; i < n; i++) {
        IIOMetadataNode e = new IIOMetadataNode(MincMetadataFormat.ELEMENT);
        e.setAttribute(MincMetadataFormat.VALUE_ATTR,
                       "" + a.getObject(next[0]++));
        parent.appendChild(e);
      }
      return;
    }
    for (int i = 0; i < shape[dim]; i++) {
      IIOMetadataNode arr = new IIOMetadataNode(MincMetadataFormat.ARRAY);
      arr.setAttribute(MincMetadataFormat.ARRAY_DIMENSION, "" + i);
      _addElements(arr, a, shape, dim + 1, next);
      parent.appendChild(arr);
    }
  }

  /** Collects the ELEMENT values below the node in document order. */
  private static void _getElementValues(Node node, Vector values)
  {
    NodeList list = node.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node child = list.item(i);
      // Any child not named ELEMENT is descended into, so ARRAY nesting of any depth flattens into
      // one list in document order.
      if (MincMetadataFormat.ELEMENT.equals(child.getNodeName())) {
        values.add(_getAttribute(child, MincMetadataFormat.VALUE_ATTR));
      }
      else {
        _getElementValues(child, values);
      }
    }
  }

  private static void _setValues(Array a, Vector values)
  {
    // Copying stops at the shorter of the array and the value list; array slots past the last
    // value are left as created.
    for (int i = 0; i < a.getSize() && i < values.size(); i++) {
      String s = (String)values.get(i);
      // Char arrays take the first character of each value, with an empty string giving char 0;
      // every other type is parsed as a double and stored through setDouble.
      if (a.getElementType() == char.class) {
        a.setChar(i, (s.length() == 0 ? (char)0 : s.charAt(0)));
      }
      else {
        a.setDouble(i, Double.parseDouble(s));
      }
    }
  }

  private static Node _getChild(Node node, String name)
  {
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (name.equals(c.getNodeName())) return c;
    }
    // A missing child throws rather than returning null, which is how toNetcdfStream and
    // _writeData report a tree without the expected layout.
    throw new IllegalArgumentException("Node \"" + node.getNodeName() +
                                       "\" has no child \"" + name + "\".");
  }

  private static String _getAttribute(Node node, String name)
  {
    Node a = node.getAttributes().getNamedItem(name);
    // A missing attribute, such as a variable node without its dimension names or a value node
    // without its value, throws IllegalArgumentException instead of returning null.
    if (a == null) {
      throw new IllegalArgumentException("Node \"" + node.getNodeName() +
                                         "\" has no attribute \"" + name +
                                         "\".");
    }
    return a.getNodeValue();
  }
}
