package edu.ucla.loni.inspect.gui;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 *  This class make up user's interface with Java L&F.
 */

public class LoniUIManager {
    /**
     * ZIP file containing GUI Look and Feel parameters
     */ 
    private static String LOOK_AND_FEEL = "/theme/theme.zip"; 

    /** 
     * Set the LONI L&F from the look-and-feel ZIP file; if it cannot be
     * loaded, show an error message and exit.
     */
    public void setLoniLookAndFeel() {
        try {
            // The leading "/" resolves the theme ZIP from the classpath root, not from this
            // class's package.
            URL url = this.getClass().getResource(LOOK_AND_FEEL);
            Skin theSkinToUse = SkinLookAndFeel.loadThemePack(url);
            SkinLookAndFeel.setSkin(theSkinToUse);
            // Components created before this call keep the previous look and feel.
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } 
        catch (Exception e) {
            String msg = "Unable to load LONI look-and-feel:  " + e.getMessage();
            JOptionPane.showMessageDialog(null, msg, "Display Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
   
    }
    
 
}
