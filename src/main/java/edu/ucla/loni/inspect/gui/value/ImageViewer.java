package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.gui.ExceptionManager;
import edu.ucla.loni.view.little.LittleLoniViewerSpi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

/**
 * ImageViewer displays the image directly read from the address provided.
 * 
 * @see #ImageViewer(String)
 * @see #_getImagePanel(int, int, Component)
 * @see #setImageComponents(String)
 */

public class ImageViewer extends Box {
    
    /**
     * A simple constructor which is to create a viewer without any image content displayed.
     */
    public ImageViewer() {
        super(BoxLayout.X_AXIS);
        // The viewer keeps a 192 by 192 preferred size even when it shows no image.
        setPreferredSize(new Dimension(192, 192));
        setBackground(Color.black);
    }
    
    /**
     * Constructor which is to create a viewer to display the image specified by the 
     * fileName parameter.
     * @param sourceName specifies the source file name.
     */
    public ImageViewer(final String sourceName) {
        this();
        setImageComponents(sourceName);
    }
    
    /**
     * This method is to specify the file name of the image that is to be displayed.
     * @param sourceName specifies the source file name.
     */
    public void setImageComponents(final String sourceName) {
        
        // StringUtils.equals handles null, so the same name, including null twice, skips
        // reloading.
        if (StringUtils.equals(_sourceName, sourceName)) {
            return;
        }
        _sourceName = sourceName;
        
        // A null or empty name clears all displayed slices.
        if (sourceName == null || "".equals(sourceName)) {
            _sourceName = sourceName;
            removeAll();
            repaint();
            validate();
            return;
        }        
        
        try {
            final LittleLoniViewerSpi spi = new LittleLoniViewerSpi();
            // When the file cannot be displayed, the components already shown are left as they
            // are.
            if (spi.canDisplay(_sourceName) ) {
                removeAll();
                // If this call throws, the earlier removeAll has already emptied the viewer.
                final int totalImages = spi.getNumberOfImages(_sourceName);

                // With one or two slices, all of them are shown. Their labels count from 1, while
                // viewers are fetched by 0-based index.
                if (totalImages == 1) {
                    final Component image = spi.getViewer(_sourceName, 0);
                    if (image != null) {
                        final JPanel imagePanel = _getImagePanel(1, totalImages, image);
                        add(imagePanel);
                    }
                } else if (totalImages == 2) {
                    final Component image1 = spi.getViewer(_sourceName, 0);
                    final Component image2 = spi.getViewer(_sourceName, 1);
                    JPanel imagePanel;
                    if (image1 != null) {
                         imagePanel = _getImagePanel(1, totalImages, image1);
                         add(imagePanel);
                    }
                    if (image2 != null) {
                        imagePanel = _getImagePanel(2, totalImages, image2);
                        add(imagePanel);
                    }
                } else {
                    // Three slices are sampled by integer division. For example, 30 slices give
                    // indices 10, 15 and 20, and the labels show those same numbers. A count of 0
                    // also lands here and requests index 0 three times.
                    final int imageNumber1 = totalImages / 3;
                    final int imageNumber2 = totalImages / 2;
                    final int imageNumber3 = 2 * totalImages / 3;
                    final Component image1 = spi.getViewer(_sourceName, imageNumber1);
                    final Component image2 = spi.getViewer(_sourceName, imageNumber2);
                    final Component image3 = spi.getViewer(_sourceName, imageNumber3);                
                    JPanel imagePanel;
                    if (image1 != null) {
                        imagePanel = _getImagePanel(imageNumber1, totalImages, image1);
                        add(imagePanel);
                    }
                    if (image2 != null) {
                        imagePanel = _getImagePanel(imageNumber2, totalImages, image2);
                        add(imagePanel);
                    }
                    if (image3 != null) {
                        imagePanel = _getImagePanel(imageNumber3, totalImages, image3);
                        add(imagePanel);
                    }
                }
                // Children were added or removed, so the layout must be redone for them to appear.
                repaint();
                validate();
            }
        } catch (IOException e) {
            ExceptionManager.handleException(e);
        }
    }

    /**
     * Organize each image by layout.
     * And each image is accompanied by an information bar, which shows the 
     * total number of images and current slice number.
     * @param imageNumber the slice number of this image.
     * @param totalImages the total number of slice for that image.
     * @param imageViewer the image component.
     * @return the panel to display the given image.
     */
    private JPanel _getImagePanel(final int imageNumber, final int totalImages, 
            final Component imageViewer) {
        final ImagePager pager = new ImagePager(imageNumber, totalImages);
        final JPanel pagerPanel = new JPanel();
        pagerPanel.setBackground(Color.black);
        pagerPanel.setLayout(new BorderLayout());
        pagerPanel.add(pager, BorderLayout.WEST);
        
        final JPanel imagePanel = new JPanel();
        imagePanel.setBackground(Color.black);
        imagePanel.setLayout(new BorderLayout());
                
        // FirmPanel keeps the viewer at least one pixel wide when the layout squeezes it.
        final FirmPanel viewerPanel = new FirmPanel();
        viewerPanel.setLayout(new BorderLayout());
        viewerPanel.add(imageViewer, BorderLayout.CENTER);

        final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setBackground(Color.white);
        imagePanel.add(separator, BorderLayout.NORTH);
        imagePanel.add(viewerPanel, BorderLayout.CENTER);
        imagePanel.add(pagerPanel, BorderLayout.SOUTH);
        
        return imagePanel;
    }
    
    /** The name of the source content. */
    private String _sourceName;
}
