/*
 * Writes a three-slice NIfTI volume through the "nifti" ImageIO writer and reads it back both with
 * VolumeReader and with the ImageIO reader. It then builds a gzipped little-endian file by hand
 * and checks that the reader chosen from its content decodes it, and checks that VolumeReader
 * rejects a PNG with an IOException. The shared header() tree and value(k, i) formula drive both
 * the writing and the checks.
 */
package edu.ucla.loni.nifti.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.analyze.plugin.AnalyzeMetadataConversions;
import edu.ucla.loni.ice.engine.io.VolumeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;

public class NiftiImageIOTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String NATIVE = "edu_ucla_loni_nifti_1.0";

  /**
   * Describes a 4×3×3 volume with spacings 1.5, 2.0 and 3.0. The qform_code of 1 is checked again
   * in the tree read back.
   */
  private static IIOMetadataNode header() {
    IIOMetadataNode root = new IIOMetadataNode(NATIVE);
    String[][] a = {{"dim_0", "3"}, {"dim_1", "4"}, {"dim_2", "3"},
      {"dim_3", "3"}, {"datatype", "512"}, {"bitpix", "16"},
      {"pixdim_1", "1.5"}, {"pixdim_2", "2.0"}, {"pixdim_3", "3.0"},
      {"qform_code", "1"}, {"sform_code", "0"}};
    for (int i = 0; i < a.length; i++) root.setAttribute(a[i][0], a[i][1]);
    return root;
  }

  /**
   * Gives each slice k and pixel i a distinct sample. value(2, 11) = 40011 lies above the signed
   * short range, so unsigned storage is exercised.
   */
  private static int value(int k, int i) {
    return 20000 * k + i;
  }

  @Test
  public void writesNiiThatIceReads() throws Exception {
    File f = new File(tmp.getRoot(), "vol.nii");
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("nifti")
      .next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(NATIVE, header());
    ImageOutputStream out = ImageIO.createImageOutputStream(f);
    w.setOutput(out);
    w.prepareWriteSequence(meta);
    for (int k = 0; k < 3; k++) {
      BufferedImage img = new BufferedImage(4, 3,
                                            BufferedImage.TYPE_USHORT_GRAY);
      for (int i = 0; i < 12; i++) {
        img.getRaster().setSample(i % 4, i / 4, 0, value(k, i));
      }
      w.writeToSequence(new IIOImage(img, null, null), null);
    }
    w.endWriteSequence();
    out.close();
    // 352 + 3 slices × 12 pixels × 2 bytes = 424 bytes, so the file holds exactly the header block
    // followed by the pixels.
    assertEquals(352 + 3 * 12 * 2, f.length());

    VolumeReader v = new VolumeReader(f.getPath());
    assertEquals(4, v.getWidth());
    assertEquals(3, v.getHeight());
    assertEquals(3, v.getLength());
    // The spacing between slices comes back as pixdim_3, 3.0.
    assertEquals(3.0, v.getLengthSpacing(), 0);
    // the stream wrapped while probing is collected, as when reading a large volume
    System.gc();
    // After the probing stream has been collected, getVolume below must still be able to read the
    // pixels.
    System.runFinalization();
    // One image per slice, indexed by k.
    BufferedImage[] volume = v.getVolume();
    for (int k = 0; k < 3; k++) {
      for (int i = 0; i < 12; i++) {
        assertEquals(value(k, i),
                     volume[k].getRaster().getSample(i % 4, i / 4, 0));
      }
    }

    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("nii")
      .next();
    r.setInput(ImageIO.createImageInputStream(f));
    Node tree = r.getStreamMetadata().getAsTree(NATIVE);
    assertEquals("1", tree.getAttributes().getNamedItem("qform_code")
      .getNodeValue());
    // The writer fills in magic, which header() never sets, as "n+1".
    assertEquals("n+1", tree.getAttributes().getNamedItem("magic")
      .getNodeValue());
  }

  @Test
  public void readsLittleEndianGzippedNii() throws Exception {
    File f = new File(tmp.getRoot(), "le.nii.gz");
    NiftiMetadata meta = new NiftiMetadata(null);
    meta.mergeTree(NATIVE, header());
    GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(f));
    MemoryCacheImageOutputStream s = new MemoryCacheImageOutputStream(gz);
    // The byte order is set before anything is written, so the header fields, the padding int and
    // the pixels are all little-endian.
    s.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    // Writes the header fields listed in NiftiMetadataFormat.FIELDS straight to the stream.
    AnalyzeMetadataConversions.write(meta.getAsTree(NATIVE), s,
                                     NiftiMetadataFormat.FIELDS);
    // Four zero bytes sit between the header fields and the first pixel.
    s.writeInt(0);
    for (int k = 0; k < 3; k++) {
      // writeShort keeps the low 16 bits, so values above 32767 are stored as their unsigned bit
      // pattern.
      for (int i = 0; i < 12; i++) s.writeShort(value(k, i));
    }
    s.close();
    // Closing the MemoryCacheImageOutputStream flushes it but leaves the destination open, so the
    // GZIP stream needs its own close to write its trailer.
    gz.close();

    // The reader is chosen from the gzipped content alone, and the test requires it to be a
    // NiftiImageReader.
    ImageReader r = (ImageReader)ImageIO.getImageReaders(
      ImageIO.createImageInputStream(f)).next();
    assertTrue(r instanceof NiftiImageReader);
    r.setInput(ImageIO.createImageInputStream(f));
    assertEquals(3, r.getNumImages(true));
    // Pixel (3, 2) is i = 2 * 4 + 3 = 11 of slice 2.
    assertEquals(value(2, 11), r.read(2).getRaster().getSample(3, 2, 0));
  }

  @Test
  public void iceRefusesAnotherFormat() throws Exception {
    File f = new File(tmp.getRoot(), "x.nii");
    ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_BYTE_GRAY),
                  "png", f);
    try {
      new VolumeReader(f.getPath());
      fail("a PNG file was decoded as NIfTI");
    }
    catch (IOException e) {
      // Only an IOException whose message starts with "Unable to decode" counts as the expected
      // refusal.
      assertTrue(e.getMessage().startsWith("Unable to decode"));
    }
  }
}
