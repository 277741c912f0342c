/*
 * Builds a native MINC metadata tree by hand and writes two 4×3 unsigned-short slices with it
 * through the "minc" ImageIO writer. It then checks that the reader found by the "mnc" suffix
 * decodes the same pixels, returns a native tree equal to a freshly built one, and derives basic
 * spacing values from it. A second test checks that the reader's provider rejects a PNG without
 * moving the stream. The small builders node, attr and variable assemble the tree, and text
 * flattens any node into a string so two trees compare with a single assertEquals.
 */
package edu.ucla.loni.minc.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MincImageIOTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Native format name used both to merge the tree before writing and to fetch it after reading.
   */
  private static final String NATIVE = "edu_ucla_loni_minc_1.0";

  /**
   * attrs is a flat list of pairs: an even index holds a name and the next index holds its value,
   * so an odd-length array throws at attrs[i + 1]. A null parent leaves the node detached, which
   * is how the root is made.
   */
  private static IIOMetadataNode node(IIOMetadataNode parent, String name,
                                      String[] attrs) {
    IIOMetadataNode n = new IIOMetadataNode(name);
    for (int i = 0; i < attrs.length; i += 2) n.setAttribute(attrs[i], attrs[i + 1]);
    if (parent != null) parent.appendChild(n);
    return n;
  }

  /**
   * An attribute becomes a child element named after it, carrying its type, with one VALUE child
   * that holds the value.
   */
  private static void attr(IIOMetadataNode attrs, String name, String type,
                           String value) {
    node(node(attrs, name, new String[] {"type", type}), "VALUE",
         new String[] {"value", value});
  }

  /**
   * Each variable gets ATTRIBUTES as its first child and DATA as its last. Callers reach those two
   * children through getFirstChild and getLastChild, so this order must not change.
   */
  private static IIOMetadataNode variable(IIOMetadataNode vars, String name,
                                          String dims, String type) {
    IIOMetadataNode v = node(vars, name, new String[] {"dimensions", dims});
    node(v, "ATTRIBUTES", new String[0]);
    node(v, "DATA", new String[] {"type", type});
    return v;
  }

  private static IIOMetadataNode tree() {
    IIOMetadataNode root = node(null, NATIVE, new String[0]);
    // Dimensions z = 2, y = 3, x = 4 match the two 4×3 slices written in the test.
    node(root, "DIMENSIONS", new String[] {"zspace", "2", "yspace", "3",
      "xspace", "4"});
    attr(node(root, "ATTRIBUTES", new String[0]), "ident", "String", "test");
    IIOMetadataNode vars = node(root, "VARIABLES", new String[0]);
    String[] spaces = {"xspace", "yspace", "zspace"};
    for (int i = 0; i < 3; i++) {
      IIOMetadataNode v = variable(vars, spaces[i], "", "double");
      // "" + double gives the step "-0.5" for i = 0 (xspace), "-1.0" for yspace and "-1.5" for
      // zspace. The basic tree later reports the magnitudes of the y and z steps as pixelHeight
      // 1.0 and sliceThickness 1.5.
      attr((IIOMetadataNode)v.getFirstChild(), "step", "double",
           "" + (-0.5 * (i + 1)));
      // Each axis variable holds a single data element of 0.0.
      node((IIOMetadataNode)v.getLastChild(), "ELEMENT",
           new String[] {"value", "0.0"});
    }
    IIOMetadataNode image = variable(vars, "image", "zspace yspace xspace",
                                     "short");
    attr((IIOMetadataNode)image.getFirstChild(), "signtype", "String",
         "unsigned");
    IIOMetadataNode max = variable(vars, "image-max", "zspace", "double");
    // image-max has one element per zspace slice. 11.0 and 40011.0 are the largest samples of
    // slices 0 and 1 as written below (k * 40000 + 11).
    node((IIOMetadataNode)max.getLastChild(), "ELEMENT",
         new String[] {"value", "11.0"});
    node((IIOMetadataNode)max.getLastChild(), "ELEMENT",
         new String[] {"value", "40011.0"});
    return root;
  }

  /**
   * Recursively writes "<name a=v ...>", then each child, then "</>". Attributes follow
   * NamedNodeMap order, so both trees must list them in the same order to compare equal.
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

  @Test
  public void writesAndReadsMinc() throws Exception {
    File f = new File(tmp.getRoot(), "vol.mnc");
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("minc")
      .next();
    // Starting from the writer's default stream metadata and merging the native tree into it hands
    // the writer the dimensions before any slice is written.
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(NATIVE, tree());
    ImageOutputStream out = ImageIO.createImageOutputStream(f);
    w.setOutput(out);
    // The sequence calls must come in order: prepareWriteSequence, one writeToSequence per zspace
    // slice, then endWriteSequence.
    w.prepareWriteSequence(meta);
    for (int k = 0; k < 2; k++) {
      BufferedImage img = new BufferedImage(4, 3,
                                            BufferedImage.TYPE_USHORT_GRAY);
      for (int i = 0; i < 12; i++) {
        // Pixel i sits at column i % 4 and row i / 4, so i = 5 is (1, 1). Slice 1 holds 40000 to
        // 40011, above the signed short maximum of 32767, so the round trip exercises unsigned
        // storage.
        img.getRaster().setSample(i % 4, i / 4, 0, k * 40000 + i);
      }
      w.writeToSequence(new IIOImage(img, null, null), null);
    }
    w.endWriteSequence();
    out.close();

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("mnc")
      .next();
    ImageInputStream in = ImageIO.createImageInputStream(f);
    // The provider must recognise the file from its content before the stream is given to the
    // reader.
    assertTrue(r.getOriginatingProvider().canDecodeInput(in));
    r.setInput(in);
    assertEquals(2, r.getNumImages(true));
    for (int k = 0; k < 2; k++) {
      BufferedImage img = r.read(k);
      assertEquals(4, img.getWidth());
      assertEquals(3, img.getHeight());
      for (int i = 0; i < 12; i++) {
        assertEquals(k * 40000 + i, img.getRaster().getSample(i % 4, i / 4, 0));
      }
    }
    IIOMetadata read = r.getStreamMetadata();
    // The whole native tree must come back equal to a freshly built one, including attribute
    // order.
    assertEquals(text(tree()), text(read.getAsTree(NATIVE)));
    // The basic format is derived from the native header rather than written separately.
    Node basic = read.getAsTree("edu_ucla_loni_imageio_basic_1.0");
    assertEquals("1.0", basic.getAttributes().getNamedItem("pixelHeight")
      .getNodeValue());
    assertEquals("1.5", basic.getAttributes().getNamedItem("sliceThickness")
      .getNodeValue());
    assertTrue(read.getMetadataFormat(NATIVE).getRootName()
      .indexOf("loni_minc") != -1);
    in.close();
  }

  @Test
  public void refusesFileOfAnotherFormat() throws Exception {
    File f = new File(tmp.getRoot(), "x.png");
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY),
                  "png", f);
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("mnc")
      .next();
    ImageInputStream in = ImageIO.createImageInputStream(f);
    assertFalse(r.getOriginatingProvider().canDecodeInput(in));
    // The probe must leave the stream at position 0, so whichever reader comes next starts at the
    // beginning.
    assertEquals(0, in.getStreamPosition());
    in.close();
  }
}
