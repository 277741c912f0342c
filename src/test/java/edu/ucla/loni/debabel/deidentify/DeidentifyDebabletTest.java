/*
 * Drives the de-identification tool end to end. An 8-bit MGH volume is written into an input
 * folder, and the tool is run once from main and once through its Swing window. Either way, the
 * output folder must then hold one NIfTI-1 file with the same pixels and the new subject id. The
 * window tests find components by walking the content pane for a type or a tooltip, and make Swing
 * changes on the event thread with invokeAndWait. They poll from the test thread for the Run
 * button to enable and for a "Done!" label. A last test holds the event thread with a latch to
 * check that a type reported from another thread reaches the input panel only through the event
 * queue.
 */
package edu.ucla.loni.debabel.deidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeidentifyDebabletTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** An 8-bit MGH volume of 3x2 pixels and 2 slices; pixel = 10k + 3y + x. */
  private static void writeMgh(File file) throws Exception {
    // Root node name of the MGH metadata tree; mergeTree below must be given the same format name.
    String name = "edu_ucla_loni_mgh_1.0";
    IIOMetadataNode root = new IIOMetadataNode(name);
    // Header attributes for a 3x2 image of 2 slices and one frame, with unit spacing and the
    // direction and centre values as given.
    String[][] a = {{"version", "1"}, {"width", "3"}, {"height", "2"},
      {"depth", "2"}, {"nframes", "1"}, {"type", "0"}, {"dof", "0"},
      {"spacingX", "1.0"}, {"spacingY", "1.0"}, {"spacingZ", "1.0"},
      {"xR", "-1.0"}, {"xA", "0.0"}, {"xS", "0.0"}, {"yR", "0.0"},
      {"yA", "0.0"}, {"yS", "-1.0"}, {"zR", "0.0"}, {"zA", "1.0"},
      {"zS", "0.0"}, {"cR", "0.0"}, {"cA", "0.0"}, {"cS", "0.0"}};
    for (int i = 0; i < a.length; i++) root.setAttribute(a[i][0], a[i][1]);
    // Takes the first registered MGH writer; next() throws NoSuchElementException when no writer
    // for that format is on the class path.
    ImageWriter w = (ImageWriter)ImageIO.getImageWritersByFormatName("mgh")
      .next();
    IIOMetadata meta = w.getDefaultStreamMetadata(null);
    meta.mergeTree(name, root);
    w.setOutput(new FileImageOutputStream(file));
    // The stream metadata goes in once, through prepareWriteSequence. Each slice is then appended
    // with writeToSequence, and the sequence is closed with endWriteSequence.
    w.prepareWriteSequence(meta);
    for (int k = 0; k < 2; k++) {
      BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
      for (int y = 0; y < 2; y++) {
        for (int x = 0; x < 3; x++) {
          // The pixel value is 10k + 3y + x; for example, slice 1, row 1, column 2 holds 15, and
          // the largest value fits in one byte.
          img.getRaster().setSample(x, y, 0, 10 * k + 3 * y + x);
        }
      }
      w.writeToSequence(new IIOImage(img, null, null), null);
    }
    w.endWriteSequence();
    w.dispose();
  }

  /**
   * The one file in the folder is a NIfTI-1 file named after the new subject
   * id, with the pixels of the MGH volume and the id as its description.
   */
  private static void assertDeidentified(File out, String id)
    throws Exception {
    File[] files = out.listFiles();
    assertEquals(1, files.length);
    File nii = files[0];
    assertTrue(nii.getName(), nii.getName().startsWith(id + "_"));
    assertTrue(nii.getName(), nii.getName().endsWith(".nii"));
    // Finds a NIfTI reader by file suffix; getNumImages(true) lets the reader scan the file to
    // count the slices.
    ImageReader r = (ImageReader)ImageIO.getImageReadersBySuffix("nii")
      .next();
    r.setInput(ImageIO.createImageInputStream(nii));
    assertEquals(2, r.getNumImages(true));
    for (int k = 0; k < 2; k++) {
      BufferedImage img = r.read(k);
      assertEquals(3, img.getWidth());
      assertEquals(2, img.getHeight());
      for (int y = 0; y < 2; y++) {
        for (int x = 0; x < 3; x++) {
          assertEquals(10 * k + 3 * y + x, img.getRaster().getSample(x, y, 0));
        }
      }
    }
    r.dispose();
    // descrip: 80 bytes at offset 148 of the NIfTI-1 header
    byte[] descrip = new byte[80];
    RandomAccessFile raf = new RandomAccessFile(nii, "r");
    raf.seek(148);
    raf.readFully(descrip);
    raf.close();
    // trim drops any NUL or space padding after the id, since it removes every char up to U+0020.
    assertEquals(id, new String(descrip, "US-ASCII").trim());
  }

  @Test
  public void commandLineWritesDeidentifiedFiles() throws Exception {
    File in = tmp.newFolder("in");
    File out = tmp.newFolder("out");
    writeMgh(new File(in, "patient.mgh"));
    // The input folder holds only patient.mgh; the new id is S01, and -suppress is passed along
    // with it.
    DeidentifyDebablet.main(new String[] {"-input", in.getPath(),
      "-outputDirectory", out.getPath(), "-newSubjectID", "S01",
      "-suppress"});
    assertDeidentified(out, "S01");
  }

  /**
   * A depth-first walk that adds every descendant that is an instance of type to found, parents
   * before their children, and returns the same Vector.
   */
  private static Vector find(Container c, Class type, Vector found) {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i])) found.add(children[i]);
      if (children[i] instanceof Container) {
        find((Container)children[i], type, found);
      }
    }
    return found;
  }

  private static JButton button(Container c, String toolTip) {
    Vector buttons = find(c, JButton.class, new Vector());
    for (int i = 0; i < buttons.size(); i++) {
      JButton b = (JButton)buttons.get(i);
      // Calling equals on the wanted tooltip skips buttons that have no tooltip instead of failing
      // on null.
      if (toolTip.equals(b.getToolTipText())) return b;
    }
    throw new AssertionError("no button " + toolTip);
  }

  /** Waits up to 30 s for the button to become enabled. */
  private static boolean hasText(Vector labels, String text) {
    // Returns true when any label in the list reads text exactly; the list is not refreshed here,
    // so only labels present when the caller collected it are seen.
    for (int i = 0; i < labels.size(); i++) {
      if (text.equals(((JLabel)labels.get(i)).getText())) return true;
    }
    return false;
  }

  private static void awaitEnabled(JButton b) throws Exception {
    // Polls every 100 ms, at most 300 times (about 30 s), then fails if the button is still
    // disabled.
    for (int i = 0; i < 300 && !b.isEnabled(); i++) Thread.sleep(100);
    assertTrue(b.isEnabled());
  }

  /**
   * In the window: the chosen input folder is identified, then output
   * folder, new subject id and Run write the de-identified file.
   */
  @Test
  public void windowWritesDeidentifiedFiles() throws Exception {
    final File in = tmp.newFolder("in");
    final File out = tmp.newFolder("out");
    writeMgh(new File(in, "patient.mgh"));
    // A one-element array lets the anonymous Runnable hand the frame built on the event thread
    // back to the test.
    final DeidentifyDebablet[] frame = new DeidentifyDebablet[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame[0] = new DeidentifyDebablet();
      }
    });
    try {
      final InputPanel input = (InputPanel)find(frame[0].getContentPane(),
        InputPanel.class, new Vector()).get(0);
      final JButton run = button(frame[0].getContentPane(),
                                 "Deidentify the input files");
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // The folder is added on the event thread, and the test then waits for Run to be enabled
          // before it fills the fields.
          input.addInputFiles(new File[] {in});
        }
      });
      awaitEnabled(run);
      final Vector fields = find(frame[0].getContentPane(), JTextField.class,
                                 new Vector());
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          for (int i = 0; i < fields.size(); i++) {
            JTextField f = (JTextField)fields.get(i);
            // the id field holds at most 10 characters
            f.setText(f.getDocument() instanceof MaxLengthDocument
                      ? "S02-long-id-cut" : out.getPath());
          }
          // Clicked in the same event-thread task, after every field is set, so the run sees the
          // new values.
          run.doClick();
        }
      });
      // the run label reads "Done!" once the output engine has finished
      Vector labels = find(frame[0].getContentPane(), JLabel.class, new Vector());
      // Waits up to about 30 s; a timeout is not failed here, and the file checks below fail
      // instead.
      for (int i = 0; i < 300 && !hasText(labels, "Done!"); i++) {
        Thread.sleep(100);
      }
      // Of the 15 characters typed, the field keeps the first 10, "S02-long-i", and that becomes
      // the id.
      assertDeidentified(out, "S02-long-i");
    }
    finally {
      // The frame is disposed even when an assertion fails, so no window outlives the test.
      frame[0].dispose();
    }
  }

  /**
   * A file type reported on the engine's thread changes the input panel's
   * counts on the event thread, after the events queued before it.
   */
  @Test
  public void typeReportsChangeTheInputPanelOnTheEventThread()
    throws Exception {
    final DeidentifyDebablet[] frame = new DeidentifyDebablet[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        frame[0] = new DeidentifyDebablet();
      }
    });
    try {
      InputPanel input = (InputPanel)find(frame[0].getContentPane(),
        InputPanel.class, new Vector()).get(0);
      MultiCountPanel counts = (MultiCountPanel)find(input,
        MultiCountPanel.class, new Vector()).get(0);
      // Queued first, this task keeps the event thread busy until the latch is released, so
      // nothing queued after it can run yet.
      final CountDownLatch hold = new CountDownLatch(1);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            hold.await();
          }
          catch (InterruptedException e) {
          }
        }
      });
      // The type is reported from the test thread, which stands in for the engine's thread.
      input.isErrored(tmp.newFile("notes.txt").toURI(), "Unknown File(s)");
      // Read while the event thread is held, so a count of 0 shows the panel was not changed
      // directly on the calling thread.
      int whileHeld = counts.getComponentCount();
      hold.countDown();
      // An empty task is queued and waited for after the release; the queue runs in order, so by
      // the time this returns the update queued by isErrored has run.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
        }
      });
      assertEquals(0, whileHeld);
      // Once the queue has drained, the panel holds one count entry for the reported type.
      assertEquals(1, counts.getComponentCount());
    }
    finally {
      frame[0].dispose();
    }
  }
}
