package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Swing helpers of the color map editors: grid-bag placement, icons, messages and saving a map
 * image as JPEG.
 */
public class GUIUTIL {

    /**
     * Places the component in a GridBagLayout container at (x, y), spanning w by h cells, filling
     * both ways with weight 1.
     */
    public static void addComponent(Container container, Component component, int x, int y,
            int w, int h) throws AWTException {
        addComponent(container, component, x, y, w, h, GridBagConstraints.BOTH,
                GridBagConstraints.CENTER, 1, 1);
    }

    /**
     * Places the component in a GridBagLayout container.
     * 
     * @throws AWTException if the container does not use a GridBagLayout
     */
    public static void addComponent(Container container, Component component, int x, int y,
            int w, int h, int fill, int anchor, double weightx, double weighty)
            throws AWTException {
        if (!(container.getLayout() instanceof GridBagLayout)) {
            throw new AWTException("Container must use a GridBagLayout");
        }
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = w;
        c.gridheight = h;
        c.fill = fill;
        c.anchor = anchor;
        c.weightx = weightx;
        c.weighty = weighty;
        // Two pixels of space on every side keep neighbouring components from touching.
        c.insets = new Insets(2, 2, 2, 2);
        container.add(component, c);
    }

    /**
     * Returns the icon of that name from this package's resources, or null when there is none.
     */
    public static ImageIcon getIcon(String name) {
        URL url = GUIUTIL.class.getResource(name);
        return url == null ? null : new ImageIcon(url);
    }

    public static void showMsg(String msg) {
        JOptionPane.showMessageDialog(null, msg);
    }

    /**
     * Parses up to n numbers separated by blanks or commas; missing ones are 0.
     */
    public static float[] a2fs(String text, int n) {
        float[] values = new float[n];
        // Blanks, commas and tabs all separate; runs of them give no empty tokens. Tokens after
        // the n-th are ignored, and a non-number throws NumberFormatException. For example "1, 2"
        // with n = 3 gives {1, 2, 0}.
        StringTokenizer tokens = new StringTokenizer(text, " ,\t");
        for (int i = 0; i < n && tokens.hasMoreTokens(); i++) {
            values[i] = Float.parseFloat(tokens.nextToken());
        }
        return values;
    }

    /**
     * Asks the user for a JPEG file and opens it; null when the user cancels.
     */
    public static OutputStream getJPGFileOutputStream() throws IOException {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Save Color Map Image");
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case, so "map.JPG" is kept as it is and "map" becomes "map.jpg".
        if (!file.getName().toLowerCase().endsWith(".jpg")) {
            file = new File(file.getPath() + ".jpg");
        }
        return new FileOutputStream(file);
    }

    /**
     * Writes the image as JPEG to the stream and closes it.
     */
    public static void saveImgToJPEG(OutputStream out, BufferedImage image) throws IOException {
        // Drawing onto an opaque RGB copy drops the alpha, which the JPEG writer does not accept.
        // Transparent pixels come out black, because the new image starts all zero.
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        try {
            // ImageIO.write returns false, not throwing, when it finds no writer for the format.
            if (!ImageIO.write(rgb, "jpg", out)) {
                throw new IOException("No JPEG writer available");
            }
        } finally {
            // The stream is closed whether or not the write succeeds, so callers must not use it
            // afterwards.
            out.close();
        }
    }
}
