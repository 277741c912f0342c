package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.xml.DataFlowDecoder;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.xml.DecodingException;

import java.io.InputStream;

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

  /** Reads the mappings and gives each a view with its contents laid out. */
  public TreeMappingView[] readTreeMappingViews(InputStream inputStream)
  {
    TreeMapping[] mappings = readTreeMappings(inputStream);
    TreeMappingView[] views = new TreeMappingView[mappings.length];
    for (int i = 0; i < mappings.length; i++) {
      views[i] = ModuleViewFactory.createTreeMappingView(mappings[i]);
    }
    return views;
  }

  /**
   * Reads the first data tree of the document (e.g. the supplier tree of the
   * first translation of a mappings file).
   *
   * @exception DecodingException if there is none or it cannot be decoded
   */
  public DataTree readDataTree(InputStream inputStream)
  {
    Node node = _findDataTree(_parse(inputStream).getDocumentElement());
    if (node == null) {
      throw new DecodingException("The XML document holds no data tree.");
    }
    return new DataFlowDecoder().createDataTree(node);
  }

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
