/*
 * Runs the engine end to end on volumes the tests write themselves through the Image I/O writers,
 * then reads each output back with the reader chosen by its suffix and compares every pixel with
 * the formula that made it. slices fills 3x2 grey images from value, and write streams them as one
 * sequence. writeMgh and writeAnalyze add the header metadata each format needs. run captures what
 * main prints so the tests can check the log. One test wires the engine by hand from inline
 * mapping XML to check how a wrong source name is reported.
 */
package edu.ucla.loni.debabel.events.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NamedNodeMap;

public class DebabelerEngineTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Pixel value of slice k at x, y of volume v. */
  private static int value(int v, int k, int x, int y) {
    // Each pixel of the test volumes gets a distinct value that still fits in 8 bits. 3y+x runs
    // 0..5 over a 3x2 slice, slices step by 10 and volumes by 40. So volume 1, slice 2, x=2, y=1
    // gives 40+20+3+2 = 65, and volume 0 stays within 0..15.
    return 40 * v + 10 * k + 3 * y + x;
  }

  /**
   * Builds depth 8-bit grey slices of width by height for volume v; assertVolume later expects
   * exactly these values, so both must be given the same v.
   */
  private static Vector slices(int v, int width, int height, int depth) {
    Vector images = new Vector();
    for (int k = 0; k < depth; k++) {
      BufferedImage img = new BufferedImage(width, height,
                                            BufferedImage.TYPE_BYTE_GRAY);
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          img.getRaster().setSample(x, y, 0, value(v, k, x, y));
        }
      }
      images.add(img);
    }
    return images;
  }

  private static void write(ImageWriter w, IIOMetadata meta, Vector images)
    throws Exception {
    // The stream metadata is given once, then each slice is appended in order. endWriteSequence
    // finishes the file and dispose releases the writer, so a writer passed in cannot be used
    // again.
    w.prepareWriteSequence(meta);
    for (int k = 0; k < images.size(); k++) {
      w.writeToSequence(new IIOImage((BufferedImage)images.get(k), null, null),
                        null);
    }
    w.endWriteSequence();
    w.dispose();
  }

  /** An 8-bit MGH volume of 3x2 pixels and 2 slices (volume 0). */
  private static void writeMgh(File file) throws Exception {
    // The root node name must be the MGH writer's stream metadata format for mergeTree to accept
    // the tree.
    String name = "edu_ucla_loni_mgh_1.0";
    IIOMetadataNode root = new IIOMetadataNode(name);
    // Width, height and depth agree with the slices written below (3, 2, 2); the other fields get
    // fixed values with unit spacing.
    String[][] a = {{"version", "1"}, {"width", "3"}, {"height", "2"},
      {"depth", "2"}, {"nframes", "1"}, {"type", "0"}, {"dof", "0"},
      {"spacingX", "1.0"}, {"spacingY", "1.0"}, {"spacingZ", "1.0"},
      {"xR", "-1.0"}, {"xA", "0.0"}, {"xS", "0.0"}, {"yR", "0.0"},
      {"yA", "0.0"}, {"yS", "-1.0"}, {"zR", "0.0"}, {"zA", "1.0"},
      {"zS", "0.0"}, {"cR", "0.0"}, {"cA", "0.0"}, {"cS", "0.0"}};
    for (int i = 0; i < a.length; i++) root.setAttribute(a[i][0], a[i][1]);
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("mgh")
      .next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(name, root);
    w.setOutput(new FileImageOutputStream(file));
    write(w, meta, slices(0, 3, 2, 2));
  }

  /** An Analyze volume of 3x2 pixels of the slices, datatype and bitpix. */
  private static void writeAnalyze(File hdr, Vector slices, String datatype,
                                   String bitpix) throws Exception {
    String name = "edu_ucla_loni_analyze_1.0";
    IIOMetadataNode root = new IIOMetadataNode(name);
    IIOMetadataNode dim = new IIOMetadataNode("IMAGE_DIMENSION");
    // dim_3 follows the number of slices passed in. Callers pass datatype and bitpix pairs that
    // agree with the slices' sample type: 2 and 8 for byte grey, 512 and 16 for unsigned short.
    String[][] a = {{"dim_0", "3"}, {"dim_1", "3"}, {"dim_2", "2"},
      {"dim_3", "" + slices.size()}, {"datatype", datatype}, {"bitpix", bitpix}};
    for (int i = 0; i < a.length; i++) dim.setAttribute(a[i][0], a[i][1]);
    root.appendChild(dim);
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName(
      "analyze").next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(name, root);
    // Unlike the MGH writer, the Analyze writer is given the header File itself, not an image
    // output stream; assertVolume does the same for .hdr files.
    w.setOutput(hdr);
    write(w, meta, slices);
  }

  /** Reads the file with the reader of its suffix and checks its slices. */
  private static void assertVolume(File file, int v, int depth)
    throws Exception {
    assertTrue(file + " written", file.exists());
    String path = file.getPath();
    // The reader is the first one registered for the text after the last dot, so one check serves
    // .mgh, .mnc, .hdr and .nii; with no such reader next() throws NoSuchElementException.
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix(
      path.substring(path.lastIndexOf('.') + 1)).next();
    r.setInput(path.endsWith(".hdr") ? (Object)file
                                     : ImageIO.createImageInputStream(file));
    // Passing true lets the reader search the whole input to count images, so an extra or missing
    // slice fails here before any pixel is compared.
    assertEquals(path, depth, r.getNumImages(true));
    for (int k = 0; k < depth; k++) {
      BufferedImage img = r.read(k);
      assertEquals(path, 3, img.getWidth());
      assertEquals(path, 2, img.getHeight());
      for (int y = 0; y < 2; y++) {
        for (int x = 0; x < 3; x++) {
          // Every sample must equal the generated value exactly, and values differ by position,
          // slice and volume, so a rescaled, flipped or swapped volume fails.
          assertEquals(path, value(v, k, x, y),
                       img.getRaster().getSample(x, y, 0));
        }
      }
    }
    r.dispose();
  }

  /** Runs the engine as main does and returns what it printed. */
  private static String run(String[] args) {
    // System.out is replaced only while main runs and is restored in the finally block, so an
    // engine that throws does not leave later tests printing into this buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      DebabelerEngine.main(args);
    }
    finally {
      System.setOut(out);
    }
    return bytes.toString();
  }

  /**
   * Each image of the input folder (MGH; Analyze header and image pair in a
   * subfolder) becomes a file of each target with the same pixels and
   * dimensions; an unreadable file is reported and skipped.
   */
  @Test
  public void translatesEachImageToMincAnalyzeAndNifti() throws Exception {
    // Inputs are an MGH volume at the top, a three-slice 8-bit Analyze volume one folder down that
    // is reached only with -recursive, and a file no reader accepts.
    File in = tmp.newFolder("in");
    File sub = new File(in, "sub");
    sub.mkdir();
    writeMgh(new File(in, "head.mgh"));
    writeAnalyze(new File(sub, "brain.hdr"), slices(1, 3, 2, 3), "2", "8");
    FileOutputStream junk = new FileOutputStream(new File(in, "notes.dat"));
    junk.write("not an image".getBytes());
    junk.close();

    // Each pair is a target name and the suffix its output files get. Every target is run on the
    // same input folder into its own output folder, named after the target.
    String[][] targets = {{"minc", ".mnc"}, {"analyze", ".hdr"},
                          {"nifti", ".nii"}};
    for (int t = 0; t < targets.length; t++) {
      File out = tmp.newFolder(targets[t][0]);
      String log = run(new String[] {"-input", in.getPath(), "-recursive",
        "-target", targets[t][0], "-args", out.getPath()});
      // The unreadable file must be reported by its full path, and the two volumes must count as
      // two groups.
      assertTrue(log, log.indexOf("No source for \"" +
        new File(in, "notes.dat").getPath() + "\"") >= 0);
      assertTrue(log, log.indexOf("Successfully translated 2 groups") >= 0);
      // head carries volume 0 with 2 slices and brain carries volume 1 with 3, so swapped output
      // names or a wrong slice count show up as a mismatch.
      assertVolume(new File(out, "head" + targets[t][1]), 0, 2);
      assertVolume(new File(out, "brain" + targets[t][1]), 1, 3);
    }
    // the 8-bit sources are written as unsigned 16-bit NIfTI, as ICE reads it
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("nii").next();
    // The folder named nifti was made by newFolder inside the loop, so this reads the brain volume
    // written for that target.
    r.setInput(ImageIO.createImageInputStream(
      new File(tmp.getRoot(), "nifti/brain.nii")));
    NamedNodeMap h = r.getStreamMetadata().getAsTree(
      "edu_ucla_loni_nifti_1.0").getAttributes();
    assertEquals("512", h.getNamedItem("datatype").getNodeValue());
    assertEquals("16", h.getNamedItem("bitpix").getNodeValue());
  }

  /** An unsigned 16-bit source is written as unsigned 16-bit Analyze (datatype 512), unit spacing. */
  @Test
  public void unsignedShortSourceIsUnsignedAnalyze() throws Exception {
    // 40000 is above the signed 16-bit maximum of 32767, so reading it back unchanged shows the
    // samples stayed unsigned; every other sample stays 0.
    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_USHORT_GRAY);
    img.getRaster().setSample(2, 1, 0, 40000);
    Vector slices = new Vector();
    slices.add(img);
    File in = tmp.newFolder("in");
    writeAnalyze(new File(in, "u16.hdr"), slices, "512", "16");
    File out = tmp.newFolder("out");
    String log = run(new String[] {"-input", in.getPath(), "-target", "analyze",
                                   "-args", out.getPath()});
    assertTrue(log, log.indexOf("Successfully translated 1 groups") >= 0);
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("hdr").next();
    r.setInput(new File(out, "u16.hdr"));
    // Analyze keeps datatype and spacing on the IMAGE_DIMENSION child of the tree, not on the root
    // as the NIfTI tree above does.
    NamedNodeMap h = ((org.w3c.dom.Element)r.getStreamMetadata().getAsTree(
      "edu_ucla_loni_analyze_1.0")).getElementsByTagName("IMAGE_DIMENSION")
      .item(0).getAttributes();
    assertEquals("512", h.getNamedItem("datatype").getNodeValue());
    // The source header was written with no pixdim attributes, yet the output must carry a spacing
    // of 1.0.
    assertEquals("1.0", h.getNamedItem("pixdim_1").getNodeValue());
    assertEquals(40000, r.read(0).getRaster().getSample(2, 1, 0));
  }

  /** Without -recursive a subfolder is not searched; -suppress prints nothing. */
  @Test
  public void subfoldersOnlyWithRecursiveAndNothingPrintedWithSuppress()
    throws Exception {
    File in = tmp.newFolder("in");
    File sub = new File(in, "sub");
    sub.mkdir();
    writeMgh(new File(sub, "head.mgh"));
    File out = tmp.newFolder("out");

    // Without -recursive the MGH volume in the subfolder is never seen. Nothing is written, and
    // the output folder stays empty for the second run.
    String log = run(new String[] {"-input", in.getPath(), "-target", "minc",
                                   "-args", out.getPath()});
    assertFalse(log, log.indexOf("Wrote:") >= 0);
    assertFalse(new File(out, "head.mnc").exists());

    log = run(new String[] {"-input", in.getPath(), "-target", "minc",
                            "-args", out.getPath(), "-recursive", "-suppress"});
    // With -suppress the log must be exactly empty, while the file is still written.
    assertEquals("", log);
    assertVolume(new File(out, "head.mnc"), 0, 2);
  }

  /**
   * A source name that no registered mapping names is reported as a wrong
   * source, and the files are not grouped.
   */
  @Test
  public void nameOfNoMappingIsReportedAsIncorrectSource() throws Exception {
    // The identify mapping feeds the constant dicom into the source name. The group mapping takes
    // only sources named image, so no file can join a group.
    String xml = "<debabeler>"
      + "<identify name=\"Id\" description=\"\">"
      + "<source name=\"Files\" description=\"\" sourceName=\"Unknown\""
      + " sourceDescription=\"\"><fileArray name=\"Names\" description=\"\"/>"
      + "</source>"
      + "<processor name=\"Name\" class=\"edu.ucla.loni.debabel.processors.scott.Constant\">"
      + "<property name=\"value\" class=\"java.lang.String\" value=\"dicom\"/></processor>"
      + "<connection name=\"c\" description=\"\" outputNodeName=\"Constant\""
      + " inputNodeName=\"Source Name\"><outputNodeModule name=\"Name\"/>"
      + "<inputNodeModule name=\"Source\"/></connection></identify>"
      + "<group name=\"Group\" description=\"\">"
      + "<source name=\"Files\" description=\"\" sourceName=\"image\""
      + " sourceDescription=\"\"><file name=\"File\" description=\"\"/></source>"
      + "<metadata name=\"Metadata\" description=\"\"/></group></debabeler>";
    // Built by hand so that only the two mappings decoded below are in use. The engine is then
    // made its own listener, on itself and on its translator, and the log the test reads comes
    // through that.
    DebabelerEngine engine = new DebabelerEngine(
      new edu.ucla.loni.dataflow.source.DefaultTargetEncoder());
    edu.ucla.loni.dataflow.TreeMapping[] mappings =
      new edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder(engine)
        .readTreeMappings(new java.io.ByteArrayInputStream(xml.getBytes()));
    engine._listener = engine;
    engine._translator.addListener(engine);
    engine._setSourceIdentification(
      (edu.ucla.loni.dataflow.identify.SourceIdentification)mappings[0]);
    engine._registerGroupAssignment(
      (edu.ucla.loni.dataflow.group.GroupAssignment)mappings[1]);
    File mgh = new File(tmp.getRoot(), "head.mgh");
    writeMgh(mgh);
    // A readable MGH file is added so the identify step has a source to name.
    engine.getSourceFileManager().addSourceFile(mgh);

    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      // _suppressOutput is a static field, so it is set to false here instead of being left as an
      // earlier main run may have set it.
      DebabelerEngine._suppressOutput = false;
      engine.identifyAndGroup();
    }
    finally {
      System.setOut(out);
    }
    String log = bytes.toString();
    assertTrue(log, log.indexOf("Incorrect source = \"dicom\"") >= 0);
    assertTrue(log, log.indexOf("Successfully assigned 0 group ids") >= 0);
    // No assigned ids and a null group id on the first source set show that the file was left
    // ungrouped.
    assertEquals(null, engine.getSourceFileManager().getSourceSets()[0]
                              .getGroupId());
  }

  /** Without arguments the engine prints its usage and exits with status 0. */
  @Test
  public void noArgumentsPrintsUsage() throws Exception {
    // A child JVM runs main, so its exit status can be checked with waitFor. Error output is
    // merged into standard output, and everything is read to the end before waiting.
    Process p = new ProcessBuilder(new String[] {
      new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
      System.getProperty("java.class.path"), DebabelerEngine.class.getName()})
      .redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1) bytes.write(b);
    assertEquals(0, p.waitFor());
    String usage = bytes.toString();
    assertTrue(usage, usage.indexOf("Usage:") >= 0);
    assertTrue(usage, usage.indexOf("-recursive") >= 0);
  }
}
