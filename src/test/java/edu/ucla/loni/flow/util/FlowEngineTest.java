/*
 * Drives the flow engine end to end: an XML macro decoded by FlowDecoder and run, a two-module
 * cycle found by CycleDetector and refused at run time, a wrongly typed input making a processor
 * fail, and a loop module summing its counter. Each test wraps a MacroModule in a FlowEngine,
 * calls init, sets input values, calls run, then reads outputs. Nodes are found by exact name
 * through input and output, which search a module's node enumerations and throw if no name
 * matches.
 */
package edu.ucla.loni.flow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.debabel.processors.scott.math.NumberAccumulator;
import edu.ucla.loni.debabel.processors.stdlib.ArithmeticOperator;
import edu.ucla.loni.debabel.processors.stdlib.Not;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.xml.FlowDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class FlowEngineTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** A flow saved as XML wires stdlib processors; the engine runs it. */
  @Test
  public void savedFlowOfStdlibProcessorsRunsToTheRightOutput() throws Exception {
    String stdlib = "edu.ucla.loni.debabel.processors.stdlib.";
    // Product's result feeds Text's object input, and Text's string feeds Join's "String #1". The
    // operand inputs and "String #0" are left unconnected, and the test then finds them on the
    // macro itself. Node names must match exactly, including trailing periods.
    String xml = "<?xml version=\"1.0\"?>\n"
        + "<macro name=\"Sentence\" description=\"Writes a product into a sentence.\">\n"
        + "  <processor name=\"Join\" class=\"" + stdlib + "MultiStringConcatenator\">\n"
        + "    <property name=\"number\" class=\"java.lang.Integer\" value=\"2\"/>\n"
        + "  </processor>\n"
        + "  <processor name=\"Text\" class=\"" + stdlib + "ToString\"/>\n"
        + "  <processor name=\"Product\" class=\"" + stdlib + "ArithmeticOperator\">\n"
        + "    <property name=\"operation\" class=\"java.lang.String\" value=\"*\"/>\n"
        + "  </processor>\n"
        + "  <connection name=\"c1\" description=\"\" outputNodeName=\"Resulting Number.\""
        + " inputNodeName=\"object\"><outputNodeModule name=\"Product\"/>"
        + "<inputNodeModule name=\"Text\"/></connection>\n"
        + "  <connection name=\"c2\" description=\"\" outputNodeName=\"string\""
        + " inputNodeName=\"String #1\"><outputNodeModule name=\"Text\"/>"
        + "<inputNodeModule name=\"Join\"/></connection>\n"
        + "</macro>\n";
    File file = folder.newFile("flow.xml");
    // Written as UTF-8 because the declaration names no encoding, so the parser reads UTF-8
    // whatever the platform default is.
    Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    writer.write(xml);
    writer.close();

    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    // FlowDecoder takes the root element of the parsed DOM, not the file.
    MacroModule flow = new FlowDecoder().createMacroModule(document.getDocumentElement());

    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    // 6 times 7 gives 42, ToString turns it into "42", and Join appends it to "Product: ".
    input(flow, "Left Operand").setValue(new Integer(6));
    input(flow, "Right Operand").setValue(new Integer(7));
    input(flow, "String #0").setValue("Product: ");
    engine.run();

    assertEquals("Product: 42", output(flow, "Combined String.").getValue());
  }

  /** Two modules that feed each other form a cycle. */
  @Test
  public void cycleIsReportedAndNotRun() throws Exception {
    MacroModule flow = new MacroModule("Flow", "Two negations.");
    Not first = new Not("First");
    Not second = new Not("Second");
    flow.addModule(first);
    flow.addModule(second);
    flow.makeConnection("a", "", input(second, "Boolean"), output(first, "Negated Boolean"));
    // With one connection there is no cycle, and getCycle reports this as a macro with no modules.
    assertFalse(new CycleDetector(flow).getCycle().getModules().hasMoreElements());

    // This second connection closes the loop between the two negations.
    flow.makeConnection("b", "", input(first, "Boolean"), output(second, "Negated Boolean"));
    MacroModule cycle = new CycleDetector(flow).getCycle();
    Enumeration modules = cycle.getModules();
    // The cycle lists the modules in the order they were added to the flow, and holds both
    // connections.
    assertTrue(modules.nextElement() == first);
    assertTrue(modules.nextElement() == second);
    assertFalse(modules.hasMoreElements());
    assertEquals(2, count(cycle.getConnections()));

    // init accepts the cyclic flow; only run raises CycleException.
    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    try {
      engine.run();
      fail("a cycle was run");
    } catch (CycleException e) {
      // expected
    }
  }

  /** A value of the wrong type on an input makes the processor fail. */
  @Test
  public void wrongInputTypeRaisesProcessingException() throws Exception {
    MacroModule flow = new MacroModule("Flow", "One sum.");
    flow.addModule(new ArithmeticOperator("Sum"));
    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    // Right Operand stays unset; the String on Left Operand is what must fail.
    input(flow, "Left Operand").setValue("six");
    try {
      engine.run();
      fail("a String was added");
    } catch (ProcessingException e) {
      // expected
    }
  }

  /** A loop runs its modules once per count; its Stateful modules keep their values. */
  @Test
  public void loopRunsItsModulesOncePerLoop() throws Exception {
    LoopModule loop = new LoopModule("Loop", "Sums the loop indices.");
    NumberAccumulator sum = new NumberAccumulator("Sum");
    loop.addModule(sum);
    // The loop counter's first output node becomes the index fed to the accumulator.
    loop.makeConnection("index", "", input(sum, "Number"),
                        (OutputNode)loop.getLoopCounter().getOutputNodes().nextElement());
    MacroModule flow = new MacroModule("Flow", "A loop.");
    flow.addModule(loop);

    FlowEngine engine = new FlowEngine(flow);
    // Two passes with one engine: the second gives 6 again, so after init the total does not carry
    // over from the previous run.
    for (int run = 0; run < 2; run++) {
      engine.init();
      input(flow, "Number of Loops").setValue(new Integer(4));
      engine.run();
      // Indices 0, 1, 2 and 3 sum to 6, and Count reports the 4 passes.
      assertEquals(new Double(6), output(flow, "Sum").getValue());
      assertEquals(new Integer(4), output(flow, "Count").getValue());
    }
  }

  private static int count(Enumeration e) {
    int n = 0;
    // Counts by consuming the enumeration, which cannot be read again afterwards.
    for (; e.hasMoreElements(); e.nextElement()) {
      n++;
    }
    return n;
  }

  static InputNode input(Module module, String name) {
    return (InputNode)find(module.getInputNodes(), name);
  }

  static OutputNode output(Module module, String name) {
    return (OutputNode)find(module.getOutputNodes(), name);
  }

  /**
   * Returns the first node whose name equals the given one.
   */
  private static Node find(Enumeration nodes, String name) {
    while (nodes.hasMoreElements()) {
      Node node = (Node)nodes.nextElement();
      if (node.getName().equals(name)) {
        return node;
      }
    }
    throw new IllegalArgumentException("no node " + name);
  }
}
