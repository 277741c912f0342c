/*
 * Runs the orientation, math, image and DICOM tree processors. Some are wired together in a flow
 * and driven by a FlowEngine; others are fed directly through their input nodes and run with
 * generateOutputValues. Flow tests connect outputs to inputs by node name with connect, call init,
 * set input values, run the engine and read the output nodes. node finds a node by name in an
 * enumeration and throws when it is absent. The combiner tests build small DICOM trees with items
 * and dicom, then check which tree's content the combined tree keeps.
 */
package edu.ucla.loni.debabel.processors.scott;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeCombiner;
import edu.ucla.loni.debabel.processors.scott.dicom.DicomToNiftiSpace;
import edu.ucla.loni.debabel.processors.scott.dicom.NiftiToDicomSpace;
import edu.ucla.loni.debabel.processors.scott.dicom.NrrdToDicomSpace;
import edu.ucla.loni.debabel.processors.scott.math.Round;
import edu.ucla.loni.debabel.processors.scott.talairach.DicomToTalairachSpace;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.util.FlowEngine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;

import org.junit.Test;

public class ScottProcessorsTest {

  /**
   * DICOM orientation to NIFTI and back (dicom), then to Talairach directions (talairach), and
   * the image position rounded (math).
   */
  @Test
  public void dicomNiftiTalairachAndMathProcessorsRunInAFlow() throws Exception {
    DicomToNiftiSpace toNifti = new DicomToNiftiSpace("To NIFTI");
    NiftiToDicomSpace toDicom = new NiftiToDicomSpace("To DICOM");
    DicomToTalairachSpace talairach = new DicomToTalairachSpace("Talairach");
    Round round = new Round("Round");
    MacroModule flow = new MacroModule("Flow", "Orientation conversions.");
    flow.addModule(round);
    flow.addModule(talairach);
    flow.addModule(toDicom);
    flow.addModule(toNifti);

    // Each NIFTI quaternion output of the first converter feeds the like-named input of the
    // second, so the DICOM cosines are rebuilt only from the NIFTI form.
    String[] nifti = {"Q Factor", "Quaternion b Parameter", "Quaternion c Parameter",
                      "Quaternion d Parameter", "Q Offset X", "Q Offset Y", "Q Offset Z"};
    for (int i = 0; i < nifti.length; i++) {
      connect(flow, toNifti, nifti[i], toDicom, nifti[i]);
    }
    String[] cosines = {"Row Direction Cosine (X)", "Row Direction Cosine (Y)",
                        "Row Direction Cosine (Z)", "Column Direction Cosine (X)",
                        "Column Direction Cosine (Y)", "Column Direction Cosine (Z)"};
    // The rebuilt row and column cosines, not the originals, feed the Talairach processor.
    for (int i = 0; i < cosines.length; i++) {
      connect(flow, toDicom, cosines[i], talairach, cosines[i]);
    }
    connect(flow, toDicom, "Image Position (Patient) X", round, "Number");

    FlowEngine engine = new FlowEngine(flow);
    // init is called on the wired flow before the inputs are set and the engine runs.
    engine.init();
    // An axial slice turned by 30 degrees.
    double c = Math.cos(Math.PI / 6), s = Math.sin(Math.PI / 6);
    // Row (cos 30°, sin 30°, 0) = (0.866, 0.5, 0) and column (-0.5, 0.866, 0) both lie in the xy
    // plane, at right angles to each other.
    double[] values = {c, s, 0, -s, c, 0};
    for (int i = 0; i < values.length; i++) {
      // Only the first converter gets values; the other processors receive theirs through the
      // connections during run.
      node(toNifti.getInputNodes(), cosines[i]).setValue(new Double(values[i]));
    }
    node(toNifti.getInputNodes(), "Image Position (Patient) X").setValue(new Double(10.4));
    node(toNifti.getInputNodes(), "Image Position (Patient) Y").setValue(new Double(-20));
    node(toNifti.getInputNodes(), "Image Position (Patient) Z").setValue(new Double(30));
    engine.run();

    for (int i = 0; i < values.length; i++) {
      Double value = (Double)node(toDicom.getOutputNodes(), cosines[i]).getValue();
      assertEquals(cosines[i], values[i], value.doubleValue(), 1e-6);
    }
    Double z = (Double)node(toDicom.getOutputNodes(), "Image Position (Patient) Z").getValue();
    assertEquals(30, z.doubleValue(), 1e-6);
    // Row (0.866, 0.5, 0) is largest along x and is expected to yield -x; column (-0.5, 0.866, 0)
    // is largest along y and is expected to yield -y.
    assertEquals("-x", node(talairach.getOutputNodes(), "Row Talairach Coordinate").getValue());
    assertEquals("-y", node(talairach.getOutputNodes(), "Column Talairach Coordinate").getValue());
    // The X position 10.4 passes through both converters and rounds to the Integer 10.
    assertEquals(new Integer(10), node(round.getOutputNodes(), "Rounded Number").getValue());
  }

  /** A left-handed DICOM orientation gives a Q Factor of -1 and comes back unchanged. */
  @Test
  public void leftHandedOrientationRoundTripsThroughNifti() throws Exception {
    DicomToNiftiSpace toNifti = new DicomToNiftiSpace("To NIFTI");
    NiftiToDicomSpace toDicom = new NiftiToDicomSpace("To DICOM");
    MacroModule flow = new MacroModule("Flow", "Orientation conversions.");
    flow.addModule(toNifti);
    flow.addModule(toDicom);
    String[] nifti = {"Q Factor", "Quaternion b Parameter", "Quaternion c Parameter",
                      "Quaternion d Parameter", "Q Offset X", "Q Offset Y", "Q Offset Z"};
    for (int i = 0; i < nifti.length; i++) {
      connect(flow, toNifti, nifti[i], toDicom, nifti[i]);
    }

    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    // A coronal slice (row to the left, column to the feet) stacked toward the anterior.
    String[] cosines = {"Row Direction Cosine (X)", "Row Direction Cosine (Y)",
                        "Row Direction Cosine (Z)", "Column Direction Cosine (X)",
                        "Column Direction Cosine (Y)", "Column Direction Cosine (Z)",
                        "Stack Direction Cosine (X)", "Stack Direction Cosine (Y)",
                        "Stack Direction Cosine (Z)", "Image Position (Patient) X",
                        "Image Position (Patient) Y", "Image Position (Patient) Z"};
    // Row (1,0,0) × column (0,0,-1) = (0,1,0), while the stack is (0,-1,0), the opposite way,
    // which makes the frame left-handed.
    double[] values = {1, 0, 0, 0, 0, -1, 0, -1, 0, 0, 0, 0};
    for (int i = 0; i < values.length; i++) {
      node(toNifti.getInputNodes(), cosines[i]).setValue(new Double(values[i]));
    }
    engine.run();

    // Q Factor is read from the first converter's output as a Float.
    assertEquals(new Float(-1), node(toNifti.getOutputNodes(), "Q Factor").getValue());
    // Only the first nine entries, the cosines, are compared; the three positions are not.
    for (int i = 0; i < 9; i++) {
      Double value = (Double)node(toDicom.getOutputNodes(), cosines[i]).getValue();
      // The quaternion travels as Float, and a is near 0 here.
      assertEquals(cosines[i], values[i], value.doubleValue(), 1e-3);
    }
  }

  /** Cosines with no dominant axis take the nearest axis, with the signs of the main mapping. */
  @Test
  public void obliqueCosinesTakeTheNearestTalairachAxis() throws Exception {
    DicomToTalairachSpace talairach = new DicomToTalairachSpace("Talairach");
    MacroModule flow = new MacroModule("Flow", "Talairach directions.");
    flow.addModule(talairach);
    FlowEngine engine = new FlowEngine(flow);
    engine.init();
    String[] cosines = {"Row Direction Cosine (X)", "Row Direction Cosine (Y)",
                        "Row Direction Cosine (Z)", "Column Direction Cosine (X)",
                        "Column Direction Cosine (Y)", "Column Direction Cosine (Z)"};
    // Row (0.6, 0.6, 0.53) ties x and y and expects x. Column (0.53, -0.6, -0.6) ties y and z in
    // size and expects y. Its -0.6 gives +y, opposite to the -y a positive y gave in the first
    // test.
    double[] values = {0.6, 0.6, 0.53, 0.53, -0.6, -0.6};
    for (int i = 0; i < values.length; i++) {
      node(talairach.getInputNodes(), cosines[i]).setValue(new Double(values[i]));
    }
    engine.run();
    assertEquals("-x", node(talairach.getOutputNodes(), "Row Talairach Coordinate").getValue());
    assertEquals("+y", node(talairach.getOutputNodes(), "Column Talairach Coordinate").getValue());
  }

  /** A three-byte colour image comes back whole from the file cache. */
  @Test
  public void fileCacheReadsBackAColourImage() throws Exception {
    BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
    // Only pixel (2,1) is non-black, so reading it back checks both its place and its colour.
    image.setRGB(2, 1, 0x123456);
    FileCacheImageReader reader = new FileCacheImageReader(
        new File(System.getProperty("java.io.tmpdir")), new BufferedImage[] {image});
    try {
      // getRGB puts alpha in the top byte, so the mask keeps only the 24 colour bits.
      assertEquals(0x123456, reader.read(0, null).getRGB(2, 1) & 0xFFFFFF);
    } finally {
      // dispose runs even when the assertion fails.
      reader.dispose();
    }
  }

  /** A three-byte colour image converts to gray with each pixel in its own place. */
  @Test
  public void converterTurnsAColourImageIntoGray() throws Exception {
    BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_3BYTE_BGR);
    // A white pixel at (2,1) on black must land in the same place in the gray image: 0 at (0,0)
    // and 255 at (2,1).
    image.setRGB(2, 1, 0xFFFFFF);
    BufferedImageConverter converter = new BufferedImageConverter("Converter");
    node(converter.getInputNodes(), "Original Image").setValue(image);
    // The converter is run directly, with no flow or engine.
    converter.generateOutputValues();
    BufferedImage gray = (BufferedImage)node(converter.getOutputNodes(), "Converted Image").getValue();
    assertEquals(0, gray.getRaster().getSample(0, 0, 0));
    assertEquals(255, gray.getRaster().getSample(2, 1, 0));
  }

  /** NRRD space directions with a component in exponent notation. */
  @Test
  public void nrrdDirectionsInExponentNotation() throws Exception {
    NrrdToDicomSpace nrrd = new NrrdToDicomSpace("NRRD");
    node(nrrd.getInputNodes(), "sizes").setValue("4 3 2");
    node(nrrd.getInputNodes(), "kinds").setValue("domain domain domain");
    node(nrrd.getInputNodes(), "space").setValue("left-posterior-superior");
    // The first direction (2, 1e-05, 0) has length sqrt(4 + 1e-10), practically 2, which is the
    // row spacing; divided by it, the Y cosine is 1e-05 / 2 = 5e-6.
    node(nrrd.getInputNodes(), "space directions").setValue("(2,1e-05,0) (0,1,0) (0,0,1.5)");
    nrrd.generateOutputValues();
    Double spacing = (Double)node(nrrd.getOutputNodes(), "Row Spacing").getValue();
    assertEquals(2, spacing.doubleValue(), 1e-6);
    Double y = (Double)node(nrrd.getOutputNodes(), "Row Direction Cosine (Y)").getValue();
    assertEquals(5e-6, y.doubleValue(), 1e-9);
  }

  /** A sequence holding an item array, against one holding a single item, keeps tree 1's items. */
  @Test
  public void combinerKeepsTheItemArrayOfTree1AgainstASingleItem() throws Exception {
    MetadataTreeArray items = new MetadataTreeArray(new MetadataTree("Item", ""));
    // Tree 1's sequence holds an array of two items, while tree 2's holds a single MetadataTree,
    // not an array.
    items.setArrayValue(new MetadataTree[] {new MetadataTree("Item", ""), new MetadataTree("Item", "")});
    DicomTreeCombiner combiner = new DicomTreeCombiner("Combiner");
    node(combiner.getInputNodes(), "DICOM Tree 1").setValue(dicom(items));
    node(combiner.getInputNodes(), "DICOM Tree 2").setValue(dicom(new MetadataTree("Item", "")));
    combiner.generateOutputValues();
    MetadataTree combined = (MetadataTree)node(combiner.getOutputNodes(), "Combined DICOM Tree").getValue();
    // The combined tree's first module is the data set, from which the Sequence element is taken.
    TreeModule sequence = ((TreeModule)combined.getModules().nextElement()).getModule("Sequence");
    // A size of two means tree 1's array was kept and not replaced by tree 2's single item.
    assertEquals(2, ((MetadataTreeArray)sequence.getModules().nextElement()).getArraySize());
  }

  /** In items of two arrays of the same length, tree 1's element wins, as at the top level. */
  @Test
  public void combinerKeepsTree1sElementInsideSequenceItems() throws Exception {
    DicomTreeCombiner combiner = new DicomTreeCombiner("Combiner");
    // Both sequences hold one-item arrays whose Code values differ, one against two.
    node(combiner.getInputNodes(), "DICOM Tree 1").setValue(dicom(items("one")));
    node(combiner.getInputNodes(), "DICOM Tree 2").setValue(dicom(items("two")));
    combiner.generateOutputValues();
    MetadataTree combined = (MetadataTree)node(combiner.getOutputNodes(), "Combined DICOM Tree").getValue();
    TreeModule sequence = ((TreeModule)combined.getModules().nextElement()).getModule("Sequence");
    MetadataTree item = ((MetadataTreeArray)sequence.getModules().nextElement()).getMetadataTree(0);
    assertEquals("one", item.getModule("Code").getPrimaryInputNode("value").getValue());
  }

  /** An item array of one item holding a "Code" element of the given value. */
  static MetadataTreeArray items(String value) throws Exception {
    MetadataTree code = new MetadataTree("Code", "");
    MetadataTreeInputNode vr = new MetadataTreeInputNode("vr", "", String.class);
    vr.setValue("CS");
    code.addInputNode(vr);
    MetadataTreeInputNode node = new MetadataTreeInputNode("value", "", String.class);
    node.setValue(value);
    code.addInputNode(node);
    MetadataTree item = new MetadataTree("Item", "");
    item.addModule(code);
    // The array's template is a clone of the item, while its one value is the item itself.
    MetadataTreeArray items = new MetadataTreeArray((MetadataTree)item.clone());
    items.setArrayValue(new MetadataTree[] {item});
    return items;
  }

  /** A DICOM tree whose data set holds one sequence with the given item. */
  static MetadataTree dicom(TreeModule item) throws Exception {
    // Nests DICOM, then Data Set, then Sequence with vr SQ, then the given item, one module at
    // each level.
    MetadataTree sequence = new MetadataTree("Sequence", "");
    MetadataTreeInputNode vr = new MetadataTreeInputNode("vr", "", String.class);
    vr.setValue("SQ");
    sequence.addInputNode(vr);
    sequence.addModule(item);
    MetadataTree dataSet = new MetadataTree("Data Set", "");
    dataSet.addModule(sequence);
    MetadataTree tree = new MetadataTree("DICOM", "");
    tree.addModule(dataSet);
    return tree;
  }

  static void connect(MacroModule flow, Module from, String output, Module to, String input)
      throws Exception {
    // makeConnection takes the input node before the output node, after the output's name and an
    // empty string.
    flow.makeConnection(output, "", (InputNode)node(to.getInputNodes(), input),
                        (OutputNode)node(from.getOutputNodes(), output));
  }

  /**
   * Searches linearly and consumes the enumeration. A missing name throws IllegalArgumentException
   * naming it instead of returning null, so a misspelt node fails at the lookup.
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
