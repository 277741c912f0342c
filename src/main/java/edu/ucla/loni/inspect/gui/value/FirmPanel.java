package edu.ucla.loni.inspect.gui.value;

import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * FirmPanel is used to restrict the size of the JPanel not to be less than 
 * (1, 1) signified by (width, height).
 */
public class FirmPanel extends JPanel {
    
    /**
     * Override the method to set the compnent's size and position within its
     * parent container.
     *
     * @param x the x coordinate of this component
     * @param y the y coordinate of this component
     * @param width the value of the width of this component
     * @param height the value of the height of this component
     */
    public void setBounds(final int x, final int y, final int width, final int height) {
        // A width below 1 is raised to 1, for example (0, 50) becomes (1, 50). The height is
        // checked only when the width is at least 1.
        if (width < 1) {
            super.setBounds(x, y, 1, height);
        }
        else if (height < 1) {
            super.setBounds(x, y, width, 1);
        }
        else {
            super.setBounds(x, y, width, height);
        }
    }
        
    /**
     * Override the method to change the compnent's size and position within its
     * parent container.
     *
     * @param rectangle  the new rectangle shape used to resize this component
     */
    public void setBounds(final Rectangle rectangle) {
        // The same rule applies here. A new Rectangle is built, so the caller's rectangle is never
        // modified.
        if (rectangle.width < 1) {
            super.setBounds(new Rectangle(rectangle.x, rectangle.y, 1, rectangle.height));
        }
        else if (rectangle.height < 1) {
            super.setBounds(new Rectangle(rectangle.x, rectangle.y, rectangle.width, 1));
        }
        else {
            super.setBounds(rectangle);
        }
    }

}
