/*
 * Runs DicomToTalairachSpace alone inside a MacroModule through a FlowEngine. The test sets four
 * of its inputs after init and checks the outputs after run; node looks up nodes by name.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.util.FlowEngine;

import java.util.Enumeration;

import org.junit.Test;

public class KeithProcessorsTest {

  /** DICOM direction vectors become Talairach vectors: x and y change sign. */
  @Test
  public void dicomToTalairachSpaceRunsInAFlow() throws Exception {
    DicomToTalairachSpace talairach = new DicomToTalairachSpace("Talairach");
    MacroModule flow = new MacroModule("Flow", "Keith processors.");
    flow.addModule(talairach);

    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    node(talairach.getInputNodes(), "Row x").setValue(new Double(0.6));
    node(talairach.getInputNodes(), "Row y").setValue(new Double(-0.8));
    node(talairach.getInputNodes(), "Row z").setValue(new Double(0.0));
    node(talairach.getInputNodes(), "Stack z").setValue(new Double(1.0));
    engine.run();

    // The row (0.6, -0.8, 0) becomes (-0.6, 0.8) and stack z 1.0 passes unchanged. A column input
    // that was never set gives a null output.
    assertEquals(new Double(-0.6), node(talairach.getOutputNodes(), "Talairach Row x").getValue());
    assertEquals(new Double(0.8), node(talairach.getOutputNodes(), "Talairach Row y").getValue());
    assertEquals(new Double(1.0), node(talairach.getOutputNodes(), "Talairach Stack z").getValue());
    assertNull(node(talairach.getOutputNodes(), "Talairach Col x").getValue());
  }

  /**
   * Scans the enumeration once and returns the first node with that name; with no match it throws
   * IllegalArgumentException, which fails the test.
   */
  static Node node(Enumeration nodes, String name) {
    while (nodes.hasMoreElements()) {
      Node node = (Node)nodes.nextElement();
      if (node.getName().equals(name)) {
        return node;
      }
    }
    throw new IllegalArgumentException("no node " + name);
  }
}
