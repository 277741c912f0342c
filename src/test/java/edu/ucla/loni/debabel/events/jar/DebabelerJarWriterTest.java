/*
 * Checks that the engine jar made by DebabelerJarWriter runs on its own. The test packs the
 * compiled classes into a jar and runs this class's main in a child JVM on that class path; main
 * exports engine.jar with the default mappings. The test then writes a small MGH volume, runs java
 * -jar on the export and reads back the MINC output. main exits with the number of jar-writing
 * errors, which run turns into a failed assertion.
 */
package edu.ucla.loni.debabel.events.jar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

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

public class DebabelerJarWriterTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Exports the engine with the default mappings (run in a packaged class
   * path: the jar writer copies only jars).
   */
  public static void main(String[] args) throws Exception {
    // The constructor is given null. Here the engine is used only by the decoder, which reads the
    // default mappings bundled as a resource beside the engine's classes.
    DebabelerEngine handler = new DebabelerEngine(null);
    InputStream in = DebabelerEngine.class.getClassLoader()
      .getResourceAsStream(DebabelerEngine.MAPPINGS_FILE);
    TreeMapping[] mappings =
      new DebabelerEngineDecoder(handler).readTreeMappings(in);
    // The writer takes views, so each decoded mapping is wrapped one to one.
    TreeMappingView[] views = new TreeMappingView[mappings.length];
    for (int i = 0; i < views.length; i++) {
      views[i] = new TreeMappingView(mappings[i]);
    }
    // errors is final so the anonymous listener can add to it. Only the first stack trace is
    // printed, and the exit status is the error count, so any error fails the caller.
    final Vector errors = new Vector();
    new DebabelerJarWriter(new DebabelerJarWriterListener() {
        public void jarWritingBegun(String jarFileName) { }
        public void writingXmlFiles() { }
        public void readingFromJarFile(String jarFileName) { }
        public void writingServiceFiles() { }
        public void jarWritingWarning(String warning) { }
        public void jarWritingError(Exception e) { errors.add(e); }
        public void jarWritingEnded(String jarFileName) { }
      }).writeDebabelerEngineJarFile(args[0], views);
    if (errors.size() > 0) ((Exception)errors.get(0)).printStackTrace();
    System.exit(errors.size());
  }

  /** Puts the files of a class folder into a jar, as packaging does. */
  private static void jar(File dir, String prefix, JarOutputStream out)
    throws Exception {
    // listFiles returns null for anything that is not a folder, so dir must be an existing class
    // folder. Entries are named by their path below dir with / separators, and folders get no
    // entry of their own.
    File[] files = dir.listFiles();
    for (int i = 0; i < files.length; i++) {
      String name = prefix + files[i].getName();
      if (files[i].isDirectory()) {
        jar(files[i], name + "/", out);
        continue;
      }
      out.putNextEntry(new JarEntry(name));
      FileInputStream in = new FileInputStream(files[i]);
      byte[] buffer = new byte[8192];
      // Copies in 8 KB blocks until read returns -1 at the end of the file.
      for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
      in.close();
      out.closeEntry();
    }
  }

  private static String run(String[] command) throws Exception {
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    InputStream in = p.getInputStream();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Output is read to the end before waitFor, so a child that prints a lot cannot block on a
    // full pipe. A non-zero status fails with that output as the message.
    for (int b = in.read(); b != -1; b = in.read()) bytes.write(b);
    assertEquals(bytes.toString(), 0, p.waitFor());
    return bytes.toString();
  }

  /** The exported jar translates an MGH volume to MINC with java -jar. */
  @Test
  public void exportedJarTranslatesLikeTheEngine() throws Exception {
    // A packaged class path: the classes in a jar, the libraries, and the
    // test classes (a folder, which the writer leaves out).
    File classes = null;
    File testClasses = null;
    String path = "";
    // Class path entries are sorted by name. The folder named classes goes into project.jar,
    // test-classes stays a folder placed last, and every .jar is kept in order. Both folders must
    // be on the class path.
    StringTokenizer st = new StringTokenizer(
      System.getProperty("java.class.path"), File.pathSeparator);
    while (st.hasMoreTokens()) {
      File f = new File(st.nextToken());
      if (f.getName().equals("classes")) classes = f;
      else if (f.getName().equals("test-classes")) testClasses = f;
      else if (f.getName().endsWith(".jar")) path += File.pathSeparator + f;
    }
    File project = new File(tmp.getRoot(), "project.jar");
    JarOutputStream out = new JarOutputStream(new FileOutputStream(project));
    jar(classes, "", out);
    out.close();
    // project.jar comes first so the engine classes are loaded from a jar, which the writer can
    // copy.
    path = project + path + File.pathSeparator + testClasses;

    String java = new File(System.getProperty("java.home"), "bin/java")
      .getPath();
    File engine = new File(tmp.getRoot(), "engine.jar");
    // The child JVM runs this class's main, which writes engine.jar; a non-zero status there means
    // the export reported errors.
    run(new String[] {java, "-cp", path, getClass().getName(),
                      engine.getPath()});

    File input = tmp.newFolder("in");
    String name = "edu_ucla_loni_mgh_1.0";
    IIOMetadataNode root = new IIOMetadataNode(name);
    String[][] a = {{"version", "1"}, {"width", "2"}, {"height", "2"},
      {"depth", "1"}, {"nframes", "1"}, {"type", "0"}, {"dof", "0"},
      {"spacingX", "1.0"}, {"spacingY", "1.0"}, {"spacingZ", "1.0"},
      {"xR", "-1.0"}, {"xA", "0.0"}, {"xS", "0.0"}, {"yR", "0.0"},
      {"yA", "0.0"}, {"yS", "-1.0"}, {"zR", "0.0"}, {"zA", "1.0"},
      {"zS", "0.0"}, {"cR", "0.0"}, {"cA", "0.0"}, {"cS", "0.0"}};
    for (int i = 0; i < a.length; i++) root.setAttribute(a[i][0], a[i][1]);
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("mgh")
      .next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(name, root);
    w.setOutput(new FileImageOutputStream(new File(input, "head.mgh")));
    BufferedImage img = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
    // setSamples fills the 2x2 rectangle row by row, so (0,0)=7, (1,0)=8, (0,1)=9 and (1,1)=10.
    img.getRaster().setSamples(0, 0, 2, 2, 0, new int[] {7, 8, 9, 10});
    // A single write with stream metadata gives a one-slice volume, matching depth 1 in the
    // header.
    w.write(meta, new IIOImage(img, null, null), null);
    w.dispose();

    File output = tmp.newFolder("out");
    // The export is run with java -jar and no -cp, so the translation must work from what the jar
    // and its manifest provide.
    String log = run(new String[] {java, "-jar", engine.getPath(), "-input",
      input.getPath(), "-target", "minc", "-args", output.getPath()});
    assertTrue(log, log.indexOf("Successfully translated 1 groups") >= 0);

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("mnc")
      .next();
    r.setInput(ImageIO.createImageInputStream(new File(output, "head.mnc")));
    assertEquals(1, r.getNumImages(true));
    // The first and last samples are opposite corners, 7 and 10, so a flipped image fails.
    int[] pixels = r.read(0).getRaster().getSamples(0, 0, 2, 2, 0, (int[])null);
    assertEquals(7, pixels[0]);
    assertEquals(10, pixels[3]);
  }
}
