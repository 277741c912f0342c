/*
 * Checks Interpreter's conversions between IIOMetadataNode DOM trees and MetadataTree. dom()
 * builds a root named "format" with width="4", three TAG children whose codes are 0 to 2, and an
 * empty HEADER child. The first case turns that DOM into a tree and back again. The second fills a
 * hand-built tree of typed attributes from the same DOM and writes it out with empty attributes
 * left out.
 */
package edu.ucla.loni.dataflow.interpret;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;

import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InterpreterTest {

  private static IIOMetadataNode dom() {
    IIOMetadataNode root = new IIOMetadataNode("format");
    root.setAttribute("width", "4");
    for (int i = 0; i < 3; i++) {
      IIOMetadataNode tag = new IIOMetadataNode("TAG");
      tag.setAttribute("code", "" + i);
      root.appendChild(tag);
    }
    root.appendChild(new IIOMetadataNode("HEADER"));
    return root;
  }

  /** Repeated children become an array; the tree gives the same DOM tree back. */
  @Test
  public void metadataTreeOfDomTreeGivesItBack() {
    // The three TAG siblings become one MetadataTreeArray of size 3, and element 2 holds the code
    // "2" of the third TAG.
    MetadataTree tree = Interpreter.createMetadataTree(dom());
    MetadataTreeArray tags = (MetadataTreeArray)tree.getModule("TAG");
    assertEquals(3, tags.getArraySize());
    assertEquals("2", tags.getMetadataTree(2).getPrimaryInputNode("code")
                          .getOutputNode().getValue());

    Node back = Interpreter.createDomTree(tree);
    assertEquals("format", back.getNodeName());
    assertEquals("4", ((Element)back).getAttribute("width"));
    // Four children, the three TAGs followed by HEADER, come back in their original order.
    assertEquals(4, back.getChildNodes().getLength());
    assertEquals("1", ((Element)back.getChildNodes().item(1)).getAttribute("code"));
    assertEquals("HEADER", back.getChildNodes().item(3).getNodeName());
  }

  /**
   * A tree of fixed attributes takes the values it names, converted to their
   * types; an attribute without value or default is left out when asked.
   */
  @Test
  public void fixedTreeTakesTheValuesItNames() throws Exception {
    MetadataTree tree = new MetadataTree("format", "");
    MetadataTreeInputNode width =
      new MetadataTreeInputNode("width", "", Integer.class);
    MetadataTreeInputNode height =
      new MetadataTreeInputNode("height", "", Integer.class);
    MetadataTreeInputNode type =
      new MetadataTreeInputNode("type", "", String.class);
    type.setDefaultValue("byte");
    tree.addInputNode(width);
    tree.addInputNode(height);
    tree.addInputNode(type);
    tree.reset();

    Interpreter.setValues(dom(), tree);
    // The attribute text "4" arrives as an Integer because the width node was declared with
    // Integer.class.
    assertEquals(new Integer(4), width.getOutputNode().getValue());

    // With true, height is dropped because it has neither a value in the DOM nor a default, while
    // type takes its default "byte".
    Element back = (Element)Interpreter.createDomTree(tree, true);
    assertEquals("4", back.getAttribute("width"));
    assertEquals("byte", back.getAttribute("type"));
    assertFalse(back.hasAttribute("height"));
    // The fixed tree names only attributes, so the TAG and HEADER children of the DOM are not
    // copied into it.
    assertTrue(back.getChildNodes().getLength() == 0);
  }
}
