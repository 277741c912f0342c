/*
 * Tests the AFNI Image I/O plugin end to end. startPair builds a native header tree with tree and
 * attr, merges it into the writer's default stream metadata and opens a write sequence on a BRIK
 * and HEAD pair. Each writeToSequence call then adds one 4x3 16-bit image, and endWriteSequence
 * closes the pair. The reader found by the HEAD suffix reads the images back, and metadata trees
 * are compared as strings built by text. The last test checks that the reader's provider declines
 * files that are not an AFNI pair.
 */
package edu.ucla.loni.afni.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AFNIImageIOTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String NATIVE = "edu_ucla_loni_afni_1.0";

  /**
   * Adds one header attribute as an element named after it, with its type as an attribute and one
   * VALUE child per value, kept in the given order.
   */
  private static void attr(IIOMetadataNode root, String name, String type,
                           String[] values) {
    IIOMetadataNode a = new IIOMetadataNode(name);
    a.setAttribute("type", type);
    for (int i = 0; i < values.length; i++) {
      IIOMetadataNode v = new IIOMetadataNode("VALUE");
      v.setAttribute("value", values[i]);
      a.appendChild(v);
    }
    root.appendChild(a);
  }

  /**
   * The dimensions 4, 3 and 2 match two 4x3 images; the negative x delta is what the basic
   * metadata later reports as a pixel width of 0.5.
   */
  private static IIOMetadataNode tree(String byteOrder) {
    IIOMetadataNode root = new IIOMetadataNode(NATIVE);
    attr(root, "DATASET_RANK", "integer-attribute", new String[] {"3", "1"});
    attr(root, "DATASET_DIMENSIONS", "integer-attribute",
         new String[] {"4", "3", "2"});
    attr(root, "BRICK_TYPES", "integer-attribute", new String[] {"1"});
    attr(root, "DELTA", "float-attribute",
         new String[] {"-0.5", "1.0", "2.0"});
    attr(root, "BYTEORDER_STRING", "string-attribute",
         new String[] {byteOrder});
    return root;
  }

  /**
   * Flattens a node, its attributes and all its children into one string, so two whole trees can
   * be compared with a single assertEquals.
   */
  private static String text(Node n) {
    StringBuffer b = new StringBuffer("<" + n.getNodeName());
    NamedNodeMap a = n.getAttributes();
    for (int i = 0; i < a.getLength(); i++) {
      b.append(" " + a.item(i).getNodeName() + "=" + a.item(i).getNodeValue());
    }
    b.append(">");
    for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
      b.append(text(c));
    }
    return b.append("</>").toString();
  }

  /** Starts writing a BRIK/HEAD pair with the test header in the byte order given. */
  private static ImageWriter startPair(File brik, File head, String byteOrder)
    throws Exception {
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("afni")
      .next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(NATIVE, tree(byteOrder));
    Vector out = new Vector();
    out.add(brik);
    out.add(head);
    w.setOutput(out);
    // Image I/O requires prepareWriteSequence before any writeToSequence call, so the merged
    // header goes in here, before the first image.
    w.prepareWriteSequence(meta);
    return w;
  }

  @Test
  public void writesAndReadsHeadBrikPair() throws Exception {
    File head = new File(tmp.getRoot(), "vol+orig.HEAD");
    File brik = new File(tmp.getRoot(), "vol+orig.BRIK");
    ImageWriter w = startPair(brik, head, "MSB_FIRST~");
    for (int k = 0; k < 2; k++) {
      BufferedImage img = new BufferedImage(4, 3,
                                            BufferedImage.TYPE_USHORT_GRAY);
      for (int i = 0; i < 12; i++) {
        // Image 0 holds 0 to 11 and image 1 holds 40000 to 40011, above the signed 16-bit maximum,
        // so the read-back only matches if samples stay unsigned.
        img.getRaster().setSample(i % 4, i / 4, 0, 40000 * k + i);
      }
      w.writeToSequence(new IIOImage(img, null, null), null);
    }
    w.endWriteSequence();

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("HEAD")
      .next();
    assertTrue(r.getOriginatingProvider().canDecodeInput(brik));
    r.setInput(brik);
    assertEquals(2, r.getNumImages(true));
    for (int k = 0; k < 2; k++) {
      BufferedImage img = r.read(k);
      assertEquals(4, img.getWidth());
      assertEquals(3, img.getHeight());
      for (int i = 0; i < 12; i++) {
        assertEquals(40000 * k + i, img.getRaster().getSample(i % 4, i / 4, 0));
      }
    }
    IIOMetadata read = r.getStreamMetadata();
    assertEquals(text(tree("MSB_FIRST~")), text(read.getAsTree(NATIVE)));
    Node basic = read.getAsTree("edu_ucla_loni_imageio_basic_1.0");
    assertEquals("0.5", basic.getAttributes().getNamedItem("pixelWidth")
      .getNodeValue());
  }

  @Test
  public void readsLittleEndianBrik() throws Exception {
    File head = new File(tmp.getRoot(), "le+orig.HEAD");
    File brik = new File(tmp.getRoot(), "le+orig.BRIK");
    ImageWriter w = startPair(brik, head, "LSB_FIRST~");
    BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_USHORT_GRAY);
    for (int i = 0; i < 12; i++) {
      // Values run from 1 to 3301, so both bytes of a sample vary and a wrong byte order would
      // change them.
      img.getRaster().setSample(i % 4, i / 4, 0, 300 * i + 1);
    }
    w.writeToSequence(new IIOImage(img, null, null), null);
    w.endWriteSequence();
    // The writer writes MSB first; swap the bytes as AFNI does on x86
    byte[] b = Files.readAllBytes(brik.toPath());
    // Sample 301 is 0x012D, so its bytes 01 2D end up as 2D 01.
    for (int i = 0; i < b.length; i += 2) {
      byte t = b[i];
      b[i] = b[i + 1];
      b[i + 1] = t;
    }
    Files.write(brik.toPath(), b);

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("HEAD")
      .next();
    r.setInput(head);
    img = r.read(0);
    for (int i = 0; i < 12; i++) {
      assertEquals(300 * i + 1, img.getRaster().getSample(i % 4, i / 4, 0));
    }
  }

  @Test
  public void refusesPairOfAnotherFormat() throws Exception {
    File head = new File(tmp.getRoot(), "x.HEAD");
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY),
                  "png", head);
    assertTrue(new File(tmp.getRoot(), "x.BRIK").createNewFile());
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("HEAD")
      .next();
    // A HEAD file holding PNG bytes is declined even with a BRIK beside it, and so is a HEAD file
    // that does not exist.
    assertFalse(r.getOriginatingProvider().canDecodeInput(head));
    assertFalse(r.getOriginatingProvider().canDecodeInput(
      new File(tmp.getRoot(), "missing.HEAD")));
  }
}
