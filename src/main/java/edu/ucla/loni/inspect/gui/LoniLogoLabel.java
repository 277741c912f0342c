package edu.ucla.loni.inspect.gui;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 *  This class is a JLabel class with an image of LONI.
 */
public class LoniLogoLabel extends JLabel {

    /**
     * Instantiate the <code>LoniLogoLabel</code> with an icon where the
     * LONI logo image is located.
     */
    public LoniLogoLabel() {
        ClassLoader classLoader = getClass().getClassLoader();
        String logoLoc = MainWindowSettings.IMAGE_DIR +
            MainWindowSettings.LONI_MINI_LOGO_GIF;
        // The GIF is found through the class loader, so it must be on the classpath under
        // IMAGE_DIR for the icon to load.
        URL logoUrl = classLoader.getResource(logoLoc);
        ImageIcon imageIcon = new ImageIcon(logoUrl);
        setIcon(imageIcon);
    }
}
