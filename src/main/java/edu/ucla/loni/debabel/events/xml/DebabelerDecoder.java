package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.xml.DataFlowDecoder;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.xml.DecodingException;

import edu.ucla.loni.flow.view.FlowElementView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.xml.FlowViewDecoder;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.w3c.dom.Element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads mappings XML for the editor: the mappings with a view each, or one
 * data tree.
 */
public class DebabelerDecoder extends DebabelerEngineDecoder
{
  public DebabelerDecoder(DebabelerErrorHandler errorHandler)
  {
    super(errorHandler);
  }

  /**
   * Reads the mappings and gives each a view with its contents laid out; the
   * names and bounds written by the DebabelerEncoder are used where given.
   */
  public TreeMappingView[] readTreeMappingViews(InputStream inputStream)
  {
    byte[] bytes;
    // The stream is buffered in memory because it is parsed twice: once here for the display
    // attributes and once by readTreeMappings.
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      int n;
      while ((n = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      bytes = out.toByteArray();
    }
    catch (IOException e) {
      // A read failure is reported the same way as a parse failure.
      throw new DecodingException("Unable to read the XML mappings.", e);
    }
    Element root = _parse(new ByteArrayInputStream(bytes))
      .getDocumentElement();
    // readTreeMappings leaves out mappings that fail to decode, so views follow the decoded
    // mappings, not every element of the document.
    TreeMapping[] mappings = readTreeMappings(new ByteArrayInputStream(bytes));
    TreeMappingView[] views = new TreeMappingView[mappings.length];
    ViewDecoder viewDecoder = new ViewDecoder();
    for (int i = 0; i < mappings.length; i++) {
      views[i] = ModuleViewFactory.createTreeMappingView(mappings[i]);
      // The first child with the mapping's name supplies its display information. Without one, the
      // view keeps the layout given by ModuleViewFactory.
      Node[] nodes = viewDecoder.getNamedChildren(root, mappings[i].getName());
      if (nodes.length > 0) {
        viewDecoder.setDisplayInformation(views[i], nodes[0]);
      }
    }
    return views;
  }

  /** Reads the names and bounds of views from attributes. */
  private static class ViewDecoder extends FlowViewDecoder
  {
    Node[] getNamedChildren(Node node, String name)
    {
      return _getNamedChildren(node, name);
    }

    /**
     * The mapping view is set first, then each module view from the first of its named children
     * that is not a connection.
     */
    void setDisplayInformation(MacroModuleView view, Node node)
    {
      _set(view, node);
      Enumeration enu = view.getModuleViews();
      while (enu.hasMoreElements()) {
        ModuleView moduleView = (ModuleView)enu.nextElement();
        Node[] nodes = _getNamedChildren(node,
                                         moduleView.getModule().getName());
        for (int i = 0; i < nodes.length; i++) {
          // Connection elements are skipped because the encoder writes display attributes only on
          // module elements.
          if (!nodes[i].getNodeName().equals("connection")) {
            _set(moduleView, nodes[i]);
            break;
          }
        }
      }
    }

    /** Views whose element has no display information keep theirs. */
    private void _set(FlowElementView view, Node node)
    {
      // Both values are read before either is set, so a failure partway leaves the view unchanged.
      try {
        Rectangle bounds = _getDisplayBounds(node);
        String name = _getDisplayName(node);
        view.setBounds(bounds);
        view.setDisplayName(name);
      }
      catch (DecodingException e) {
      }
    }
  }

  /**
   * Reads the first data tree of the document (e.g. the supplier tree of the
   * first translation of a mappings file).
   *
   * @exception DecodingException if there is none or it cannot be decoded
   */
  public DataTree readDataTree(InputStream inputStream)
  {
    // The search is depth first in document order, so an earlier tree wins over a more deeply
    // nested later one.
    Node node = _findDataTree(_parse(inputStream).getDocumentElement());
    if (node == null) {
      throw new DecodingException("The XML document holds no data tree.");
    }
    return new DataFlowDecoder().createDataTree(node);
  }

  /**
   * Returns the first node DataFlowDecoder accepts, or null. The recursion depth equals the
   * element nesting depth.
   */
  private static Node _findDataTree(Node node)
  {
    if (DataFlowDecoder.isDataTree(node)) {
      return node;
    }
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node found = _findDataTree(children.item(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
