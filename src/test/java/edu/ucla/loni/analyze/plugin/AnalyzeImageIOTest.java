/*
 * Tests the Analyze Image I/O plugin. Three 4x3 16-bit slices are written through the analyze
 * writer, with an IMAGE_DIMENSION element merged into its default stream metadata. They are then
 * read back by the reader found for the hdr suffix, which checks pixels, header attributes and
 * file sizes. The second test makes sure a PNG saved under an .hdr name is refused.
 */
package edu.ucla.loni.analyze.plugin;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class AnalyzeImageIOTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String NATIVE = "edu_ucla_loni_analyze_1.0";

  @Test
  public void writesAndReadsThreeSlice16BitVolume() throws Exception {
    File hdr = new File(tmp.getRoot(), "vol.hdr");
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName(
      "analyze").next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    IIOMetadataNode root = new IIOMetadataNode(NATIVE);
    IIOMetadataNode dim = new IIOMetadataNode("IMAGE_DIMENSION");
    // dim_0 gives three dimensions, dim_1 to dim_3 are width 4, height 3 and 3 slices, and bitpix
    // 16 fits TYPE_USHORT_GRAY.
    String[][] a = {{"dim_0", "3"}, {"dim_1", "4"}, {"dim_2", "3"},
      {"dim_3", "3"}, {"datatype", "4"}, {"bitpix", "16"},
      {"pixdim_1", "1.5"}, {"pixdim_2", "2.0"}, {"pixdim_3", "3.0"}};
    for (int i = 0; i < a.length; i++) dim.setAttribute(a[i][0], a[i][1]);
    root.appendChild(dim);
    meta.mergeTree(NATIVE, root);
    // Only the header file is given; the image data lands in vol.img beside it, as the size checks
    // show.
    w.setOutput(hdr);
    w.prepareWriteSequence(meta);
    for (int k = 0; k < 3; k++) {
      BufferedImage img = new BufferedImage(4, 3,
                                            BufferedImage.TYPE_USHORT_GRAY);
      for (int i = 0; i < 12; i++) {
        img.getRaster().setSample(i % 4, i / 4, 0, 1000 * k + i);
      }
      w.writeToSequence(new IIOImage(img, null, null), null);
    }
    w.endWriteSequence();
    assertEquals(348, hdr.length());
    // 3 slices of 12 pixels at 2 bytes each make 72 bytes.
    assertEquals(3 * 12 * 2, new File(tmp.getRoot(), "vol.img").length());

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("hdr")
      .next();
    assertTrue(r.getOriginatingProvider().canDecodeInput(hdr));
    r.setInput(hdr);
    assertEquals(3, r.getNumImages(true));
    for (int k = 0; k < 3; k++) {
      BufferedImage img = r.read(k);
      assertEquals(4, img.getWidth());
      assertEquals(3, img.getHeight());
      for (int i = 0; i < 12; i++) {
        assertEquals(1000 * k + i, img.getRaster().getSample(i % 4, i / 4, 0));
      }
    }
    Node tree = r.getStreamMetadata().getAsTree(NATIVE);
    // The second child of the native tree is IMAGE_DIMENSION; the first holds sizeof_hdr, which is
    // checked below.
    Node read = tree.getFirstChild().getNextSibling();
    assertEquals("IMAGE_DIMENSION", read.getNodeName());
    for (int i = 0; i < a.length; i++) {
      // The attribute name is the failure message, so a mismatch names the field.
      assertEquals(a[i][0], a[i][1],
        read.getAttributes().getNamedItem(a[i][0]).getNodeValue());
    }
    assertEquals("348", tree.getFirstChild().getAttributes()
      .getNamedItem("sizeof_hdr").getNodeValue());
  }

  @Test
  public void refusesPairOfAnotherFormat() throws Exception {
    File hdr = new File(tmp.getRoot(), "x.hdr");
    ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_BYTE_GRAY),
                  "png", hdr);
    assertTrue(new File(tmp.getRoot(), "x.img").createNewFile());
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("hdr")
      .next();
    assertFalse(r.getOriginatingProvider().canDecodeInput(hdr));
    // No registered reader claims the file either when ImageIO is given the File itself.
    assertFalse(ImageIO.getImageReaders(hdr).hasNext());
  }
}
