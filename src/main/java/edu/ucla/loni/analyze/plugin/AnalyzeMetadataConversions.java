package edu.ucla.loni.analyze.plugin;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Conversions between headers laid out as a field table (see
 * AnalyzeMetadataFormat.FIELDS) and metadata trees: each field is an
 * attribute of the element named in the table (the root for an empty name),
 * array fields as name_0, name_1, ...
 */
public class AnalyzeMetadataConversions
{
  /**
   * Reads a header from the stream (at its position, in its byte order).
   *
   * @param stream  the stream
   * @param rootName  name of the root of the tree
   * @param fields  the field table
   * @return  the tree
   * @throws IOException if the stream ends before the header does
   */
  public static Node toTree(ImageInputStream stream, String rootName,
                            String[][] fields)
    throws IOException
  {
    IIOMetadataNode root = new IIOMetadataNode(rootName);
    // Fields are read in table order, which is their order in the stream. Each row is {element,
    // name, type, count, default}.
    for (int i = 0; i < fields.length; i++) {
      IIOMetadataNode node = _getElement(root, fields[i][0]);
      String name = fields[i][1];
      String type = fields[i][2];
      int count = Integer.parseInt(fields[i][3]);
      if ("char".equals(type)) {
        byte[] b = new byte[count];
        stream.readFully(b);
        // A char field ends at its first zero byte or at its full length. ISO-8859-1 maps each
        // byte to one character.
        int n = 0;
        while (n < count && b[n] != 0) n++;
        node.setAttribute(name, new String(b, 0, n, "ISO-8859-1"));
        continue;
      }
      for (int j = 0; j < count; j++) {
        String value;
        // Any type other than int, short and float is read as one signed byte per element.
        if ("int".equals(type)) value = "" + stream.readInt();
        else if ("short".equals(type)) value = "" + stream.readShort();
        else if ("float".equals(type)) value = "" + stream.readFloat();
        else value = "" + stream.readByte();
        // A single value keeps the field name; an array gets name_0, name_1, and so on.
        node.setAttribute((count == 1 ? name : name + "_" + j), value);
      }
    }
    return root;
  }

  /**
   * Returns a tree with the default values of the field table.
   */
  public static Node getDefaultTree(String rootName, String[][] fields)
  {
    IIOMetadataNode root = new IIOMetadataNode(rootName);
    for (int i = 0; i < fields.length; i++) {
      IIOMetadataNode node = _getElement(root, fields[i][0]);
      int count = Integer.parseInt(fields[i][3]);
      // A char field gets one attribute holding the default; an array field gets the same default
      // in every element.
      if (count == 1 || "char".equals(fields[i][2])) {
        node.setAttribute(fields[i][1], fields[i][4]);
      }
      else {
        for (int j = 0; j < count; j++) {
          node.setAttribute(fields[i][1] + "_" + j, fields[i][4]);
        }
      }
    }
    return root;
  }

  /**
   * Writes the header of a tree to the stream (in its byte order).  A
   * missing attribute is written as 0 (or an empty string).
   *
   * @throws IOException if the stream cannot be written
   * @throws NumberFormatException if a numeric value is not a number
   */
  public static void write(Node root, ImageOutputStream stream,
                           String[][] fields)
    throws IOException
  {
    // The element column is not used here, because getValue looks on the root and on every child.
    // Names must be unique across elements, or the first match is written.
    for (int i = 0; i < fields.length; i++) {
      String name = fields[i][1];
      String type = fields[i][2];
      int count = Integer.parseInt(fields[i][3]);
      if ("char".equals(type)) {
        String s = getValue(root, name);
        // The string is cut or zero-padded to count bytes. For example, "abc" in a 10-byte field
        // gives abc followed by seven zero bytes.
        byte[] b = new byte[count];
        if (s != null) {
          byte[] v = s.getBytes("ISO-8859-1");
          System.arraycopy(v, 0, b, 0, Math.min(v.length, count));
        }
        stream.write(b);
        continue;
      }
      for (int j = 0; j < count; j++) {
        String s = getValue(root, (count == 1 ? name : name + "_" + j));
        if (s == null) s = "0";
        s = s.trim();
        if ("float".equals(type)) stream.writeFloat(Float.parseFloat(s));
        else if ("int".equals(type)) stream.writeInt(Integer.parseInt(s));
        else if ("short".equals(type)) stream.writeShort(Short.parseShort(s));
        else stream.writeByte(Byte.parseByte(s));
      }
    }
  }

  /**
   * Returns the value of the attribute of the root or of one of its
   * children, or null if there is none.
   */
  public static String getValue(Node root, String name)
  {
    // Visits the root, then its direct children only. Deeper nodes are not searched, and the first
    // match wins.
    for (Node n = root; n != null;
         n = (n == root ? root.getFirstChild() : n.getNextSibling()))
    {
      NamedNodeMap attrs = n.getAttributes();
      Node a = (attrs == null ? null : attrs.getNamedItem(name));
      if (a != null) return a.getNodeValue();
    }
    return null;
  }

  /**
   * Sets the attributes of the root of "from" and of its children on the
   * root of "into" and its children of the same names (added if missing).
   */
  public static void merge(Node into, Node from)
  {
    // Only the root and its direct children are merged; grandchildren of from are not copied.
    _copyAttributes((IIOMetadataNode)into, from);
    for (Node c = from.getFirstChild(); c != null; c = c.getNextSibling()) {
      _copyAttributes(_getElement((IIOMetadataNode)into, c.getNodeName()), c);
    }
  }

  /**
   * Returns a deep copy of the tree with its attributes (which
   * IIOMetadataNode.cloneNode leaves out).
   */
  public static Node copy(Node node)
  {
    IIOMetadataNode n = new IIOMetadataNode(node.getNodeName());
    _copyAttributes(n, node);
    for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
      n.appendChild(copy(c));
    }
    return n;
  }

  private static void _copyAttributes(IIOMetadataNode into, Node from)
  {
    NamedNodeMap attrs = from.getAttributes();
    for (int i = 0; attrs != null && i < attrs.getLength(); i++) {
      into.setAttribute(attrs.item(i).getNodeName(),
                        attrs.item(i).getNodeValue());
    }
  }

  /** Returns the child of the name (the root itself for ""), added if
   *  missing. */
  private static IIOMetadataNode _getElement(IIOMetadataNode root,
                                             String name)
  {
    if (name.length() == 0) return root;
    for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
      // The first child of that name is used.
      if (name.equals(c.getNodeName())) return (IIOMetadataNode)c;
    }
    IIOMetadataNode node = new IIOMetadataNode(name);
    root.appendChild(node);
    return node;
  }
}
