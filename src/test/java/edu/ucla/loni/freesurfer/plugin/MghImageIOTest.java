/*
 * Round-trips a 4 by 3 by 2 volume of 16-bit samples through the MGH writer and reader found
 * through ImageIO, once as .mgh and once as .mgz. It compares every pixel, the native metadata
 * tree and the image count in the basic format. header builds the native tree, which is used both
 * to write the file and as the expected value when reading it back. A second test checks that the
 * writer refuses metadata from the PNG writer.
 */
package edu.ucla.loni.freesurfer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.imageio.FileImageOutputStream;
import edu.ucla.loni.imageio.Utilities;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class MghImageIOTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Native format name, used both to merge the header before writing and to read the tree back.
   */
  private static final String NATIVE = "edu_ucla_loni_mgh_1.0";

  private static IIOMetadataNode header() {
    IIOMetadataNode root = new IIOMetadataNode(NATIVE);
    // Width 4, height 3 and depth 2 match the two 4 by 3 images written below.
    String[][] a = {{"version", "1"}, {"width", "4"}, {"height", "3"},
      {"depth", "2"}, {"nframes", "1"}, {"type", "4"}, {"dof", "0"},
      {"spacingX", "1.5"}, {"spacingY", "2.0"}, {"spacingZ", "3.0"},
      {"xR", "-1.0"}, {"xA", "0.0"}, {"xS", "0.0"}, {"yR", "0.0"},
      {"yA", "0.0"}, {"yS", "-1.0"}, {"zR", "0.0"}, {"zA", "1.0"},
      {"zS", "0.0"}, {"cR", "5.0"}, {"cA", "6.0"}, {"cS", "7.0"}};
    for (int i = 0; i < a.length; i++) root.setAttribute(a[i][0], a[i][1]);
    // The nested elements must survive the round trip as well; assertSameTree compares children
    // too.
    IIOMetadataNode acq = new IIOMetadataNode("ACQUISITION");
    acq.setAttribute("tr", "2.5");
    acq.setAttribute("flipAngle", "0.5");
    acq.setAttribute("te", "0.03");
    acq.setAttribute("ti", "0.0");
    acq.setAttribute("fov", "256.0");
    root.appendChild(acq);
    IIOMetadataNode tag = new IIOMetadataNode("TAG");
    tag.setAttribute("code", "30");
    tag.setAttribute("value", "cmdline x");
    root.appendChild(tag);
    return root;
  }

  /**
   * Recursive check that every attribute of the expected node exists in the actual node with the
   * same value, and that the children match one by one in order. Extra attributes on the actual
   * node pass. A missing attribute makes getNamedItem return null and the test fails with a
   * NullPointerException.
   */
  private static void assertSameTree(Node e, Node a) {
    assertEquals(e.getNodeName(), a.getNodeName());
    for (int i = 0; i < e.getAttributes().getLength(); i++) {
      Node at = e.getAttributes().item(i);
      assertEquals(at.getNodeName(), at.getNodeValue(), a.getAttributes()
        .getNamedItem(at.getNodeName()).getNodeValue());
    }
    assertEquals(e.getChildNodes().getLength(), a.getChildNodes().getLength());
    for (int i = 0; i < e.getChildNodes().getLength(); i++) {
      assertSameTree(e.getChildNodes().item(i), a.getChildNodes().item(i));
    }
  }

  @Test
  public void writesAndReadsMghAndMgz() throws Exception {
    String[] suffixes = {"mgh", "mgz"};
    for (int s = 0; s < suffixes.length; s++) {
      File f = new File(tmp.getRoot(), "vol." + suffixes[s]);
      // The writer is looked up by format name, while the reader below is looked up by suffix.
      ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName(
        suffixes[s]).next();
      IIOMetadata meta = w.getDefaultStreamMetadata(null);
      // Values from header replace the writer's defaults.
      meta.mergeTree(NATIVE, header());
      w.setOutput(new FileImageOutputStream(f));
      // Stream metadata goes in once here; each writeToSequence then adds one 4 by 3 slice.
      w.prepareWriteSequence(meta);
      for (int k = 0; k < 2; k++) {
        BufferedImage img = Utilities.getGrayImageType(DataBuffer.TYPE_SHORT)
          .createBufferedImage(4, 3);
        short[] d = ((DataBufferShort)img.getRaster().getDataBuffer())
          .getData();
        // Slice 0 holds 0 down to -11 and slice 1 holds 100 down to 89, so negative shorts are
        // covered; e.g. k 1, i 11 gives 89.
        for (int i = 0; i < d.length; i++) d[i] = (short)(k * 100 - i);
        w.writeToSequence(new IIOImage(img, null, null), null);
      }
      w.endWriteSequence();
      w.dispose();

      FileInputStream in = new FileInputStream(f);
      int b0 = in.read();
      in.close();
      // 0x1F is the first byte of the gzip signature: only the .mgz file may start with it, and
      // the .mgh file must not.
      assertEquals(suffixes[s], s == 1, b0 == 0x1F);

      ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix(
        suffixes[s]).next();
      ImageInputStream iis = ImageIO.createImageInputStream(f);
      r.setInput(iis);
      // One image per slice, and true lets the reader scan the stream to count them.
      assertEquals(2, r.getNumImages(true));
      for (int k = 0; k < 2; k++) {
        BufferedImage img = r.read(k);
        assertEquals(4, img.getWidth());
        for (int i = 0; i < 12; i++) {
          // i % 4 is x and i / 4 is y, matching the order in which the slice's data array was
          // filled.
          assertEquals(k * 100 - i, img.getRaster().getSample(i % 4, i / 4, 0));
        }
      }
      // A freshly built header serves as the expected tree.
      assertSameTree(header(), r.getStreamMetadata().getAsTree(NATIVE));
      Node basic = r.getStreamMetadata().getAsTree(
        "edu_ucla_loni_imageio_basic_1.0");
      assertEquals("2", basic.getAttributes().getNamedItem("numberOfImages")
        .getNodeValue());
      r.dispose();
    }
  }

  @Test
  public void refusesMetadataOfAnotherFormat() throws Exception {
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("mgh")
      .next();
    w.setOutput(new FileImageOutputStream(new File(tmp.getRoot(), "x.mgh")));
    // Exists only to give the PNG writer an image type for its default metadata.
    BufferedImage png = new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY);
    ImageWriter pw = (ImageWriter)ImageIO.getImageWritersByFormatName("png")
      .next();
    IIOMetadata other = pw.getDefaultImageMetadata(
      new javax.imageio.ImageTypeSpecifier(png), null);
    try {
      w.prepareWriteSequence(other);
      fail("metadata of another format accepted");
    }
    catch (IllegalArgumentException e) {
      // The message of the refusal must mention conversion.
      assertTrue(e.getMessage().indexOf("convert") != -1);
    }
    w.dispose();
  }
}
