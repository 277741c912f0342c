package edu.ucla.loni.view.little;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageReader;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A window showing the images of a file: a column of thumbnails, one per
 * image, and the selected image at full size.
 */
public class LittleLoniViewer extends JFrame implements ListSelectionListener
{
  private static final int _THUMBNAIL_SIZE = 64;

  private BufferedImage[] _images;
  private JList _thumbnails;
  private LittleLoniViewerSpi.ImageComponent _view;

  /**
   * Reads the images of the file and shows them.
   *
   * @param fileName the image file
   * @param disposeOnClose true to close only this window, false to exit the
   *                       program when it is closed
   */
  public LittleLoniViewer(String fileName, boolean disposeOnClose)
  {
    super(new File(fileName).getName());
    setDefaultCloseOperation(disposeOnClose ? DISPOSE_ON_CLOSE : EXIT_ON_CLOSE);

    DefaultListModel model = new DefaultListModel();
    try {
      ImageReader reader = LittleLoniViewerSpi.getImageReader(fileName);
      try {
        // getNumImages(true) lets the reader scan the whole input to count its images. Every image
        // is decoded and kept in memory before the window is built.
        _images = new BufferedImage[reader.getNumImages(true)];
        for (int i = 0; i < _images.length; i++) {
          _images[i] = LittleLoniViewerSpi.getDisplayImage(reader.read(i));
          model.addElement(new ImageIcon(_getThumbnail(_images[i])));
        }
      }
      finally {
        // Runs on success and on failure alike, so the stream is closed and the reader disposed
        // either way.
        LittleLoniViewerSpi._close(reader);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Unable to view \"" + fileName +
                                    "\": " + e.getMessage(), "Viewer Error",
                                    JOptionPane.ERROR_MESSAGE);
      // Any failure, including one from a single image, gives one dialog, and the window is
      // disposed before any component is added.
      dispose();
      return;
    }

    _thumbnails = new JList(model);
    _thumbnails.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _thumbnails.addListSelectionListener(this);
    _view = new LittleLoniViewerSpi.ImageComponent(null);
    _view.setPreferredSize(new Dimension(512, 512));

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(_thumbnails), BorderLayout.WEST);
    getContentPane().add(_view, BorderLayout.CENTER);
    if (_images.length > 0) {
      // Selecting the first thumbnail fires valueChanged, which fills the view. This works only
      // because the listener is added above.
      _thumbnails.setSelectedIndex(0);
    }
    pack();
    setVisible(true);
  }

  /**
   * Shows the image of the selected thumbnail.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    int index = _thumbnails.getSelectedIndex();
    // The index is -1 when nothing is selected; the view then keeps its last image.
    if (index >= 0) {
      _view.setImage(_images[index]);
    }
  }

  private Image _getThumbnail(BufferedImage image)
  {
    // The longer side becomes 64 and the shorter one scales with it: 256x128 gives a scale of 0.25
    // and a 64x32 thumbnail.
    double scale = Math.min((double) _THUMBNAIL_SIZE / image.getWidth(),
                            (double) _THUMBNAIL_SIZE / image.getHeight());
    // Keeps very thin images at least one pixel wide or high: 1000x2 scales to 64x0.128, which
    // becomes 64x1.
    int w = Math.max(1, (int) (image.getWidth() * scale));
    int h = Math.max(1, (int) (image.getHeight() * scale));
    return image.getScaledInstance(w, h, Image.SCALE_FAST);
  }
}
