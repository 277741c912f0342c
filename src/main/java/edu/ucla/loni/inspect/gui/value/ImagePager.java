package edu.ucla.loni.inspect.gui.value;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Pagination counter.
 *  show how many pages are possible in the image. you can define the 
 *  page number and the maximum page number to show the current page number and
 *  the possiblelimit of that current page.
 */
public class ImagePager extends JPanel {

    
    /**
     * A simple constructor.
     * @param imageNumber represents the page/slice number.
     * @param totalImageNumber represents the total number of pages in the
     *        given image.
     */
    public ImagePager(final int imageNumber, final int totalImageNumber) {
        super();

        // These values are read only to build the label once, for example "15/30". The label is
        // not updated afterwards.
        _imageNumber = imageNumber;
        _totalImageNumber = totalImageNumber;

        // White text on black matches the black viewer background.
        setBackground(Color.black);
        final JLabel label = new JLabel("" + _imageNumber + "/" 
                                        + _totalImageNumber);
        label.setForeground(Color.white);
        label.setBackground(Color.black);
        add(label);
    }
    
    /** Current image number */
    private int _imageNumber;

    /** The total possible slice nr. of a image */
    private int _totalImageNumber;
    
}
