/*
 * Builds small flows of the vann processors, connects outputs to inputs by node name, runs them
 * with a FlowEngine and checks the values left on the output nodes. The Cryptor made directly
 * encrypts. The one made through ProcessorFactory, with the Cryption. property set to decryption,
 * reverses it when fed the encrypted text and the key. The date and time formatters and the
 * converter are checked in the same run.
 */
package edu.ucla.loni.debabel.processors.vann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.flow.util.FlowEngine;

import java.util.Enumeration;

import org.junit.Test;

public class VannProcessorsTest {

  /** A string encrypted and decrypted again; date parts formatted and converted. */
  @Test
  public void cryptorAndDateProcessorsRunInAFlow() throws Exception {
    Cryptor encrypt = new Cryptor("Encrypt");
    ProcessorFactory factory = new ProcessorFactory("Decrypt", Cryptor.class.getName());
    factory.setPropertyValue("Cryption.", "decryption");
    Processor decrypt = factory.createProcessor();
    DicomDateFormatter date = new DicomDateFormatter("Date");
    DateConverter converter = new DateConverter("Converter");
    DicomTimeFormatter time = new DicomTimeFormatter("Time");

    MacroModule flow = new MacroModule("Flow", "Vann processors.");
    // decrypt is added before encrypt, so the expected result does not rest on modules running in
    // the order they were added.
    flow.addModule(decrypt);
    flow.addModule(encrypt);
    flow.addModule(converter);
    flow.addModule(date);
    flow.addModule(time);
    // Both the encrypted text and the key are connected, so decryption uses the key from the same
    // run.
    connect(flow, encrypt, "Crypted String.", decrypt, "Unencrypted String");
    connect(flow, encrypt, "Encryption key", decrypt, "Decryption key");
    connect(flow, date, "Dicom date", converter, "Date");

    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    // Only source inputs are set; connected inputs get their values during the run.
    node(encrypt.getInputNodes(), "Unencrypted String").setValue("Patient.0042");
    node(date.getInputNodes(), "Year").setValue(new Integer(2004));
    node(date.getInputNodes(), "Month").setValue(new Integer(2));
    node(date.getInputNodes(), "Date").setValue(new Integer(5));
    node(time.getInputNodes(), "Hour").setValue(new Integer(9));
    node(time.getInputNodes(), "Minute").setValue(new Integer(30));
    engine.run();

    // The encrypted text must differ from the plain text, and decrypting it must give the plain
    // text back.
    assertFalse("Patient.0042".equals(node(encrypt.getOutputNodes(), "Crypted String.").getValue()));
    assertEquals("Patient.0042", node(decrypt.getOutputNodes(), "Crypted String.").getValue());
    // Month, day and year come out as zero-padded month/day/year text. 9:30 comes out as six-digit
    // time text with seconds 00.
    assertEquals("02/05/2004", node(converter.getOutputNodes(), "Converted date").getValue());
    assertEquals("093000", node(time.getOutputNodes(), "Dicom time").getValue());
  }

  /** A string of 4k+3 characters comes back from decryption without an extra character. */
  @Test
  public void cryptorRoundTripsElevenCharacters() throws Exception {
    Cryptor encrypt = new Cryptor("Encrypt");
    ProcessorFactory factory = new ProcessorFactory("Decrypt", Cryptor.class.getName());
    factory.setPropertyValue("Cryption.", "decryption");
    Processor decrypt = factory.createProcessor();
    MacroModule flow = new MacroModule("Flow", "Cryptor.");
    flow.addModule(decrypt);
    flow.addModule(encrypt);
    connect(flow, encrypt, "Crypted String.", decrypt, "Unencrypted String");
    connect(flow, encrypt, "Encryption key", decrypt, "Decryption key");
    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    // Patient.007 has 11 characters, 4*2+3, while the first test uses 12; both lengths must
    // survive the round trip.
    node(encrypt.getInputNodes(), "Unencrypted String").setValue("Patient.007");
    engine.run();
    assertEquals("Patient.007", node(decrypt.getOutputNodes(), "Crypted String.").getValue());
  }

  /**
   * The output node's name is also used as the connection name, with an empty description; both
   * nodes must exist, or node throws.
   */
  static void connect(MacroModule flow, Module from, String output, Module to, String input)
      throws Exception {
    flow.makeConnection(output, "", (InputNode)node(to.getInputNodes(), input),
                        (OutputNode)node(from.getOutputNodes(), output));
  }

  /**
   * Single pass over a one-use enumeration; throws IllegalArgumentException when no node has the
   * name.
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
