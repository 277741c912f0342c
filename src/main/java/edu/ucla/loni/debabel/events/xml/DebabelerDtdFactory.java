package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.dataflow.xml.DataFlowDtdFactory;
import edu.ucla.loni.flow.xml.DtdElement;
import edu.ucla.loni.flow.xml.FlowDtdFactory;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Writes the DTD of mappings XML: the root element, which holds the tree
 * mappings, and the elements of flows and data flows.
 */
public class DebabelerDtdFactory extends DataFlowDtdFactory
{
  /** Name of the root element of mappings XML. */
  public static final String ROOT = "debabeler";

  public DtdElement getDebabelerDtd()
  {
    DtdElement root = new DtdElement(ROOT, "Tree mappings of the Debabeler");
    // At most one identify element, followed by any number of group, interpret and translate
    // elements, in any order.
    root.addCategory("identify?");
    root.addCategory("(group | interpret | translate)*");
    return root;
  }

  public void writeDebabelerDtd(OutputStream outputStream)
  {
    writeDtdHeader(outputStream, "DTD for Debabeler Mappings");
    // The writer wraps the same stream. It is flushed before the flow DTDs, which go straight to
    // the stream, so its blank line comes first.
    PrintWriter writer = new PrintWriter(outputStream);
    write(outputStream, getDebabelerDtd());
    writer.println();
    writer.flush();
    writeFlowElementDtds(outputStream);
    writeDataFlowElementDtds(outputStream);
  }
}
