/*
 * Starts the program either as a command-line tool or as a small launcher window. With arguments,
 * the constructor passes the whole argument array to runners chosen from the flags given, and main
 * never shows the frame. Without arguments, main builds a frame with a logo and three buttons and
 * places it where componentMoved last stored it. actionPerformed then opens a viewer, loads
 * networks into IceEngine (initializing it first if needed) or translates a directory on a
 * background thread. The frame also serves as the XmlErrorListener passed to IceEngine.initialize
 * and shows each parser, read or write error in a dialog.
 */
package edu.ucla.loni.ice;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.io.FileTranslator;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.util.NetworkRunner;
import edu.ucla.loni.ice.engine.util.SamplerRunner;
import edu.ucla.loni.ice.engine.util.TranslateRunner;
import edu.ucla.loni.ice.util.NetworkFileFilter;
import edu.ucla.loni.ice.util.TranslateDialog;
import edu.ucla.loni.ice.util.TranslateProgressMonitor;
import edu.ucla.loni.ice.util.VolumeDimensionDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.xml.sax.SAXParseException;

/**
 * The <code>ItsCloseEnuf</code> class is a HCI gateway to the
 * <code>IceViewer</code> and <code>IceNetwork</code> classes. This
 * gateway class also allows the user to translate native file formats.
 */
public class ItsCloseEnuf extends JFrame implements ActionListener,
                                                    ComponentListener,
                                                    XmlErrorListener {

    /**
     * Resolved through the class loader, so the name is looked up from the classpath root rather
     * than relative to this package.
     */
    public static String LONI_LOGO = "loniLogo.gif";
    /**
     * The leading slash makes Class.getResource treat this as an absolute classpath path.
     */
    private static String LOOK_AND_FEEL = "/theme/theme.zip";


    /** Private constructor. */
    private ItsCloseEnuf(String[] args) {
        super("It's Close Enuf");

        // Arguments are scanned left to right, and the first one equal to a runner flag wins. That
        // runner receives every argument, and returning here leaves the frame with no components.
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (NetworkRunner.RUN_NETWORK.equals(args[i])) {
                    NetworkRunner.main(args);
                    return;
                } else if (SamplerRunner.SAMPLE_IMAGES.equals(args[i])) {
                    SamplerRunner.main(args);
                    return;
                } else if (TranslateRunner.TRANSLATE_FILES.equals(args[i])) {
                    TranslateRunner.main(args);
                    return;
                }
            }
            // When no flag matched, the banner is printed and each of the three runners is called
            // in turn with the same arguments. Construction then continues with the window set-up
            // below.
            System.out.println("\n\nLONI ICE JAR FILE");
            NetworkRunner.main(args);
            SamplerRunner.main(args);
            TranslateRunner.main(args);
        }

        // The look and feel is installed before the label and buttons below are created, so they
        // are built with it; on failure the process exits.
        _setLoniLookAndFeel();
        getContentPane().setBackground(Color.black);


        //Use the classloader to find the resources within the jar file.
        ClassLoader classLoader = getClass().getClassLoader();

        URL logoUrl = classLoader.getResource(LONI_LOGO);
        JLabel logoLabel = new JLabel(new ImageIcon(logoUrl));
        getContentPane().add(logoLabel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Each button's text is also its action command, which actionPerformed compares against
        // "Viewer", "Translate" and "Network".
        JButton button = new JButton("Viewer");
        button.setFocusPainted(false);
        button.addActionListener(this);
        buttonPanel.add(button, BorderLayout.WEST);

        button = new JButton("Translate");
        button.setFocusPainted(false);
        button.addActionListener(this);
        buttonPanel.add(button, BorderLayout.CENTER);

        button = new JButton("Network");
        button.setFocusPainted(false);
        button.addActionListener(this);
        buttonPanel.add(button, BorderLayout.EAST);
    }


    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals("Viewer")) {
            new IceViewer();
        }

        if (command.equals("Network")) {
            // Initialization happens only while the engine is not yet initialized; later clicks go
            // straight to showing the network window.
            if (! IceEngine.isInitialized()) {
                File lastNetworksFile = PreferenceManager.getLastNetworksFile();
                JFileChooser chooser = new JFileChooser(lastNetworksFile);
                chooser.setDialogTitle("Load Networks");
                chooser.setSelectedFile(lastNetworksFile);
                chooser.setFileFilter(new NetworkFileFilter());

                int returnValue = chooser.showOpenDialog(null);
                // If the networks chooser is cancelled, the engine is initialized from volume
                // dimensions instead, with 256 x 256 x 256 offered as the default. A null result
                // from that dialog returns without initializing anything.
                if (returnValue != JFileChooser.APPROVE_OPTION) {
                    Dimension3d dims = new Dimension3d(256, 256, 256);
                    VolumeDimensionDialog vd = new VolumeDimensionDialog(this,
                                                                         dims);
                    dims = vd.getDimensions();
                    if (dims == null) {
                        return;
                    }

                    IceEngine.initialize(dims);
                } else {
                    // The chosen file is remembered before loading, and this frame is passed as
                    // the XmlErrorListener.
                    lastNetworksFile = chooser.getSelectedFile();
                    PreferenceManager.setLastNetworksFile(lastNetworksFile);

                    IceEngine.initialize(lastNetworksFile.getAbsolutePath(),
                                         this);
                }
            }

            IceNetwork iceNetwork = IceNetwork.getNetwork();
            if (iceNetwork != null) {
                iceNetwork.setVisible(true);
            }

            IceEngine engine = IceEngine.getEngine();

            // With no active path yet, the first name from getPathNames becomes active; with zero
            // paths nothing is chosen.
            if (engine.getActivePath() == null) {
                if (engine.getNumberOfPaths() > 0) {
                    engine.setActivePath(engine.getPathNames()[0]);
                }
            }
        }

        if (command.equals("Translate")) {
            final TranslateDialog dialog = new TranslateDialog(this);
            String dir = dialog.getSelectedDirectory();
            boolean search = dialog.searchRecursively();
            // A null directory from the dialog ends the action before any translator is built.
            if (dir == null) {
                return;
            }
            final FileTranslator translator;
            translator = new FileTranslator(dir, search);

            int n = translator.getNumberOfSources();
            final TranslateProgressMonitor mtr;
            // The monitor is sized by the number of sources found and is set as the translator's
            // listener before translation starts.
            mtr = new TranslateProgressMonitor(this, n);
            translator.setListener(mtr);

            final JFrame frame = this;

            // translate runs on its own thread so the event thread stays free. Any exception is
            // shown with its message in a dialog owned by this frame.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        translator.translate();
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(
                                frame, e.getMessage(), "Translation Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }).start();
        }
    }


    public void componentResized(ComponentEvent e) {
    }
    /**
     * Each move saves the frame's top-left corner, which main reads back on the next start.
     */
    public void componentMoved(ComponentEvent e) {
        PreferenceManager.setLastIceLocation(getBounds().getLocation());
    }
    public void componentShown(ComponentEvent e)  {
    }
    public void componentHidden(ComponentEvent e) {
    }


    //****************************************************************
    // ** Parser error handler methods **
    //****************************************************************
    public void warning(SAXParseException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
                                      "Parser Warning",
                                      JOptionPane.ERROR_MESSAGE);
    }


    public void error(SAXParseException e) {
        // Recoverable errors get the same dialog as fatal ones, titled "Parser Error".
        fatalError(e);
    }


    public void fatalError(SAXParseException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
                                      "Parser Error",
                                      JOptionPane.ERROR_MESSAGE);
    }


    public void readError(Exception e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
                                      "Read Error",
                                      JOptionPane.ERROR_MESSAGE);
    }


    public void writeError(Exception e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
                                      "Write Error",
                                      JOptionPane.ERROR_MESSAGE);
    }


    //****************************************************************
    // ** MAIN METHOD **
    //****************************************************************
    public static void main(String[] args) {
        // With arguments, construction alone runs the command-line work; the frame is never packed
        // or made visible.
        if (args.length > 0) {
            new ItsCloseEnuf(args);
            return;
        }

        ItsCloseEnuf enuf = new ItsCloseEnuf(args);
        enuf.setDefaultCloseOperation(EXIT_ON_CLOSE);
        enuf.pack();

        // The saved location is applied before this frame is registered as its own component
        // listener.
        Point loc = PreferenceManager.getLastIceLocation();
        enuf.setLocation(loc);
        enuf.addComponentListener(enuf);

        enuf.setVisible(true);
    }


    /** Sets the look-and-feel to the LONI style. */
    private void _setLoniLookAndFeel() {
        try {
            URL url = getClass().getResource(LOOK_AND_FEEL);
            Skin theSkinToUse = SkinLookAndFeel.loadThemePack(url);
            SkinLookAndFeel.setSkin(theSkinToUse);
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        } catch (Exception e) {
            String msg = "Unable to load LONI look-and-feel:  "
                         + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
