/*
 * A small DOM element node that holds only a name and an ordered list of children, and acts as its
 * own NodeList. appendChild is the only way to change it. setNodeValue, insertBefore, replaceChild
 * and removeChild throw NO_MODIFICATION_ALLOWED_ERR. Parent, sibling, attribute, owner-document
 * and clone queries return null. Most DOM Level 3 methods throw NOT_SUPPORTED_ERR, so code walking
 * these nodes can rely only on names, child lists and item lookup.
 */
package edu.ucla.loni.inspect.convert;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class XmlNode implements Node, NodeList {

  // INSTANCE MEMBERS //

  private String _name;
  /**
   * Children are kept in insertion order; getChildNodes, item and getLength all read this one
   * list.
   */
  private ArrayList<Node> _children;

  // PUBLIC CONSTRUCTORS //

  public XmlNode(String name)
  {
    // The name is set once here; no method changes it.
    this._name = name;
    this._children = new ArrayList<>();
  }

  // PUBLIC INSTANCE METHODS //

  public String getNodeName()
  {
    return this._name;
  }

  public String getNodeValue() throws DOMException
  {
    return null;
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
    String msg = "No modifications are allowed";
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, msg);
  }

  public Node getParentNode()
  {
    return null;
  }

  public short getNodeType()
  {
    // 1 is the value of Node.ELEMENT_NODE.
    return 1;
  }

  public NodeList getChildNodes()
  {
    // The node itself is returned, so the list is live: children appended later show up in it.
    return this;
  }

  public Node getFirstChild()
  {
    // On an empty list, item catches the out-of-range index and this returns null.
    return this.item(0);
  }

  public Node getLastChild()
  {
    // When empty, size() - 1 is -1, which item also turns into null.
    return this.item(this._children.size() - 1);
  }

  public Node getPreviousSibling()
  {
    return null;
  }

  public Node getNextSibling()
  {
    return null;
  }

  public NamedNodeMap getAttributes()
  {
    // There are no attributes; hasAttributes returns false to match.
    return null;
  }

  public Document getOwnerDocument()
  {
    return null;
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException
  {
    String msg = "No insert allowed";
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, msg);
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    String msg = "No replace allowed";
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, msg);
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    String msg = "No removal allowed";
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, msg);
  }

  public Node appendChild(Node newNode) throws DOMException
  {
    // Children are not checked for null or duplicates, and no parent link is set on them, so
    // getParentNode stays null.
    this._children.add(newNode);
    return newNode;
  }

  public Node cloneNode(boolean deep)
  {
    return null;
  }

  public boolean hasChildNodes()
  {
    // Returns true even when the list is empty; getLength gives the real count.
    return true;
  }

  /**
   * Does nothing, as there are no text nodes to merge.
   */
  public void normalize() { }

  public Node item(int index)
  {
    // Any out-of-range index, including a negative one, gives null, as NodeList.item expects,
    // rather than an exception.
    try {
      return this._children.get(index);
    } catch (IndexOutOfBoundsException e) {
      return null;
    }
  }

  public int getLength()
  {
    return this._children.size();
  }

  public boolean isSupported(String feature, String version)
  {
    return false;
  }

  public String getNamespaceURI()
  {
    return null;
  }

  public String getPrefix()
  {
    return null;
  }

  /**
   * The prefix is ignored, and getPrefix keeps returning null.
   */
  public void setPrefix(String prefix) throws DOMException { }

  public String getLocalName()
  {
    // With no namespace support, the local name is the full node name.
    return this.getNodeName();
  }

  public boolean hasAttributes()
  {
    return false;
  }

  public void setIdAttribute(String name, boolean isId) throws DOMException
  {
    // The three ID-attribute setters are unsupported because this node has no attributes.
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public void setIdAttributeNS(String namespaceURI, String localName,
                               boolean isId) throws DOMException
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public void setIdAttributeNode(Attr idAttr,
                                 boolean isId) throws DOMException
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public TypeInfo getSchemaTypeInfo()
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public Object setUserData(String key, Object data, UserDataHandler handler)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public Object getUserData(String key)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public Object getFeature(String feature, String version)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public boolean isSameNode(Node node)
  {
    // isSameNode throws rather than comparing, so callers must compare references with ==.
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public boolean isEqualNode(Node node)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public String lookupNamespaceURI(String prefix)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public boolean isDefaultNamespace(String namespaceURI)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public String lookupPrefix(String namespaceURI)
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public String getTextContent() throws DOMException
  {
    // Text content is not supported either way; getNodeValue is the only value accessor and it
    // returns null.
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public void setTextContent(String textContent) throws DOMException
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public short compareDocumentPosition(Node other) throws DOMException
  {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }

  public String getBaseURI()
  {
    // getBaseURI throws rather than returning null.
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR,
                           "Method not supported");
  }
}
