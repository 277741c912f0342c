/*
 * Starts a de-identification tool either as a Swing window or from the command line. With no
 * arguments, the constructor checks the Java runtime, installs a skin look-and-feel, builds a
 * tree-mapping registry from the engine's mapping resource, and wires input and output engines,
 * which share one vector of valid sets, to their panels. A failed resource load shows an error
 * dialog and ends the program. With arguments, main turns the recognized flags into an argument
 * list for DebabelerEngine.main with the target fixed to "anonymize". The class is also the XML
 * error handler given to the mapping decoder.
 */
package edu.ucla.loni.debabel.deidentify;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.xml.sax.SAXParseException;

public class DeidentifyDebablet extends JFrame implements DebabelerErrorHandler {
    /**
     * These flag strings are used both to parse arguments and to print usage; _isFlag recognizes
     * exactly these five.
     */
    protected static String OUTPUT = "-outputDirectory";
    protected static String OUTPUT_DESC = "Output directory";
    protected static String ID = "-newSubjectID";
    protected static String ID_DESC = "New subject ID (10 chars max)";
    protected static String INPUT = "-input";
    protected static String INPUT_DESC = "Input files and/or directories";
    protected static String VERBOSE = "-suppress";
    protected static String VERBOSE_DESC = "Use to suppress verbose messages";
    protected static String RECURSIVE = "-recursive";
    protected static String RECURSIVE_DESC = "Use to recursively search input directories";

    /**
     * Leading slashes make these paths absolute from the classpath root when resolved through
     * getClass().getResource.
     */
    private static String LONI_HEAD_LOGO =
        "/META-INF/gifs/loniHead.png";
    private static String TEXTURE_IMG =
        "/META-INF/gifs/deidentifyTexture.png";
    private static String RUN_ICON =
        "/META-INF/gifs/runButton.png";
    private static String RUNNING_ICON =
        "/META-INF/gifs/runningButton.gif";
    private static String LOOK_AND_FEEL =
        "/theme/theme.zip";

    public DeidentifyDebablet() {
        super("LONI Deidentification Debablet");
        // Closing the window ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Bail if Java isn't valid
        if(!_isValidJava()) {
            // _isValidJava has already shown the reason in a dialog, so the program exits before
            // any skin or panel is built.
            System.exit(1);
        }

        // Create and set the loni look and feel
        _setLoniLookAndFeel();

        // Create the registry
        TreeMappingRegistry registry = _createRegistry();

        // Shared between the input and output engines
        Vector validSets = new Vector();

        // Create the input engine
        InputEngine inputEngine = new InputEngine(validSets, registry);

        // The texture panel is the only content: the input panel fills its center and the bottom
        // panel sits at its south edge.
        TexturePanel texturePanel = new TexturePanel(_getTexture());
        texturePanel.setLayout(new BorderLayout());
        getContentPane().add(texturePanel);

        // Create and add the input panel
        InputPanel inputPanel = new InputPanel(this, inputEngine);
        texturePanel.add(inputPanel, BorderLayout.CENTER);

        // Create the bottom panel
        JPanel bottomPanel = new JPanel();
        // Not opaque, so the texture behind it stays visible.
        bottomPanel.setOpaque(false);
        // Stacks the option panel above the output panel, in the order they are added.
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
        texturePanel.add(bottomPanel, BorderLayout.SOUTH);

        // Create and add the option panel
        OptionPanel optionPanel = new OptionPanel(_getLoniLogo());
        bottomPanel.add(optionPanel);

        // Create the output engine
        OutputEngine outputEngine = new OutputEngine(validSets, registry);

        // Create and add the output panel
        OutputPanel outputPanel = new OutputPanel(this, optionPanel,
            outputEngine, _runIcon(), _runningIcon());
        bottomPanel.add(outputPanel);

        // Add operables to the input engine
        inputEngine.addOperable(inputPanel);
        // The output panel is registered with both engines, so either engine can act on it through
        // the Operable interface.
        inputEngine.addOperable(outputPanel);

        // Add operables to the output engine
        outputEngine.addOperable(outputPanel);

        // Pack and display the frame
        pack();
        // Centers the frame; pack must come first so getWidth and getHeight hold real sizes.
        // Example: a 1920x1080 screen and a 600x400 frame give a location of (660, 340).
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((d.width - getWidth()) / 2,
                    (d.height - getHeight()) / 2);
        setVisible(true);
    }

    /**
     * Any argument at all selects the command-line path; no window is created there.
     */
    public static void main(String[] args) {
        if(args.length == 0) {
            // No command line arguments, open up the GUI
            new DeidentifyDebablet();
        }
        else {
            // Command line arguments were passed in
            Vector cmdArgs = new Vector();

            // Input files
            String[] inputFiles = _getFlagArguments(args, INPUT);
            // Usage is printed and the exit status is 1 when -input is absent or is followed
            // directly by another flag or nothing.
            if(inputFiles.length == 0) {
                _printCommandLineArgumentDescription();
                System.exit(1);
            }
            // Example: "-input a b -outputDirectory out -newSubjectID S1 -recursive" becomes
            // "-input a b -args out S1 -target anonymize -recursive".
            cmdArgs.add("-input");
            for(int i = 0; i < inputFiles.length; i++) {
                cmdArgs.add(inputFiles[i]);
            }

            // Output directory and new subject ID
            String[] outputDirs = _getFlagArguments(args, OUTPUT);
            // A missing output directory defaults to ".", the current working directory.
            if(outputDirs.length == 0) {
                outputDirs = new String[1];
                outputDirs[0] = ".";
            }
            String[] ids = _getFlagArguments(args, ID);
            if(ids.length == 0) {
                ids = new String[1];
                ids[0] = "";
            }
            // Only the first value after each flag is passed on, so -args always carries exactly
            // two values: directory, then ID.
            cmdArgs.add("-args");
            cmdArgs.add(outputDirs[0]);
            cmdArgs.add(ids[0]);

            // Target
            cmdArgs.add("-target");
            cmdArgs.add("anonymize");

            // Quiet?
            for(int i = 0; i < args.length; i++) {
                // The flag may appear anywhere; each occurrence adds its own copy to the list.
                if(VERBOSE.equals(args[i])) {
                    cmdArgs.add("-suppress");
                }
            }

            // Recursive?
            for(int i = 0; i < args.length; i++) {
                if(RECURSIVE.equals(args[i])) {
                    cmdArgs.add("-recursive");
                }
            }

            // Run the debablet with the command line arguments
            String[] cmds = (String[])cmdArgs.toArray(new String[0]);
            // Hands every remaining step to the engine's own main.
            DebabelerEngine.main(cmds);
        }
    }

    /**
     * Warnings are only shown; error, fatalError and decodeError also end the program with status
     * 1 after the dialog closes.
     */
    public void warning(SAXParseException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
            "XML Parser Warning", JOptionPane.ERROR_MESSAGE);
    }

    public void error(SAXParseException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
            "XML Parser Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    public void fatalError(SAXParseException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
            "XML Fatal Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    public void decodeError(DecodingException e) {
        JOptionPane.showMessageDialog(this, e.getMessage(),
            "XML Decoding Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }

    public void encodeError(EncodingException e) {
    }

    private boolean _isValidJava() {
        // Validator decides whether the runtime qualifies; the message reports the running version
        // from the java.version system property.
        if(!Validator.isValidJava()) {
            String version = System.getProperty("java.version");
            String msg = "Your Java version (" + version + ") must be > " +
                "1.4.2" + ".\n\nPlease download the latest Java from " +
                "http://java.com/en/download/index.jsp";
            JOptionPane.showMessageDialog(this, msg, "Java Not Up-To-Date",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void _setLoniLookAndFeel() {
        try {
            // Loads the theme pack from the classpath, makes it the current skin and installs it
            // through UIManager; panels built after this call take the skin's UI delegates.
            URL url = getClass().getResource(LOOK_AND_FEEL);
            Skin theSkinToUse = SkinLookAndFeel.loadThemePack(url);
            SkinLookAndFeel.setSkin(theSkinToUse);
            UIManager.setLookAndFeel(new SkinLookAndFeel());
        }
        catch(Exception e) {
            String msg = "Unable to load LONI look-and-feel:  " + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    private BufferedImage _getTexture() {
        try {
            URL url = getClass().getResource(TEXTURE_IMG);
            // ImageIO.read throws IllegalArgumentException for a null URL, so a missing resource
            // also lands in the catch below.
            return ImageIO.read(url);
        }
        catch(Exception e) {
            String msg = "Unable to load LONI texture image:  " + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        // System.exit does not return, so this line only satisfies the rule that the method must
        // end in a return.
        return null;
    }

    private ImageIcon _getLoniLogo() {
        try {
            URL url = getClass().getResource(LONI_HEAD_LOGO);
            // The same dialog-then-exit handling as _getTexture applies to every image loader
            // below.
            return new ImageIcon(url);
        }
        catch(Exception e) {
            String msg = "Unable to load the LONI logo image:  " + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        return null;
    }

    /**
     * Icon for the output panel's idle run button state.
     */
    private ImageIcon _runIcon() {
        try {
            URL url = getClass().getResource(RUN_ICON);
            return new ImageIcon(url);
        }
        catch(Exception e) {
            String msg = "Unable to load the run image:  " + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        return null;
    }

    /**
     * Icon for the output panel's running state.
     */
    private ImageIcon _runningIcon() {
        try {
            URL url = getClass().getResource(RUNNING_ICON);
            return new ImageIcon(url);
        }
        catch(Exception e) {
            String msg = "Unable to load the running image:  " + e.getMessage();
            JOptionPane.showMessageDialog(this, msg, "Display Error",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        return null;
    }

    /**
     * Builds the registry from the mapping resource named by DebabelerEngine.MAPPINGS_FILE,
     * resolved through the class loader, so the name is taken relative to the classpath root.
     */
    private TreeMappingRegistry _createRegistry() {
        String mappingFile = DebabelerEngine.MAPPINGS_FILE;
        ClassLoader loader = getClass().getClassLoader();
        InputStream inputStream = loader.getResourceAsStream(mappingFile);
        // A missing resource shows a dialog and exits; nothing is decoded.
        if(inputStream == null) {
            String msg = "Unable to read:  " + mappingFile;
            JOptionPane.showMessageDialog(this, msg, "Unreachable XML File",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        // Read the mappings
        DebabelerEngineDecoder decoder = new DebabelerEngineDecoder(this);
        // The decoder reports parse problems through this class's handler methods, so errors exit
        // from there.
        TreeMapping[] mappings = decoder.readTreeMappings(inputStream);

        // Find the source identification and create the registry with it
        SourceIdentification identification = null;
        // If several source identifications exist, the last one in the array wins.
        for(int i = 0; i < mappings.length; i++) {
            if(mappings[i] instanceof SourceIdentification) {
                identification = (SourceIdentification)mappings[i];
            }
        }
        if(identification == null) {
            String msg = "No source identification in XML file.";
            JOptionPane.showMessageDialog(this, msg, "Missing Identification",
                JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
        // The registry must be built around the identification before any group assignment or
        // translation is registered.
        TreeMappingRegistry registry = new TreeMappingRegistry(identification);

        // Register group assignments and translations, ignoring failures
        for(int i = 0; i < mappings.length; i++) {
            if(mappings[i] instanceof GroupAssignment) {
                GroupAssignment assignment = (GroupAssignment)mappings[i];
                try {
                    registry.registerGroupAssignment(assignment);
                }
                catch(Exception e) {
                }
            }
            // This check is separate from the one above, so a mapping that is both kinds is
            // registered both ways.
            if(mappings[i] instanceof Translation) {
                Translation translation = (Translation)mappings[i];
                try {
                    registry.registerTranslation(translation);
                }
                catch(Exception e) {
                }
            }
        }

        // Return the finished registry
        return registry;
    }

    /**
     * Prints usage to standard output; with java -jar, java.class.path holds the jar's path, so
     * the line names the jar being run.
     */
    private static void _printCommandLineArgumentDescription() {
        String jarName = System.getProperty("java.class.path");
        StringBuffer buffer = new StringBuffer();
        buffer.append("LONI DE-IDENTIFICATION DEBABLET JAR FILE\n\n");
        buffer.append("Usage:  java -jar " + jarName +
            " " + OUTPUT + " <arg> " + ID + " <arg> " + VERBOSE + " " +
            RECURSIVE + " " + INPUT + " <args> " + "\n\n");
        buffer.append("where:  java -> Java 1.4.2 or higher\n");
        buffer.append("        " + OUTPUT + " -> " + OUTPUT_DESC + "\n");
        buffer.append("        " + ID + " -> " + ID_DESC + "\n");
        buffer.append("        " + VERBOSE + " -> " + VERBOSE_DESC + "\n");
        buffer.append("        " + RECURSIVE + " -> " + RECURSIVE_DESC + "\n");
        buffer.append("        " + INPUT + " -> " + INPUT_DESC + "\n");
        System.out.print(buffer.toString());
    }

    /**
     * Returns the values after the last occurrence of the flag, up to the next recognized flag or
     * the end. Example: {"-input","a","b","-suppress"} with "-input" gives flagIndex 0 and
     * nextFlagIndex 3, so {"a","b"}. An absent flag, or one with no values, yields an empty array.
     * Unrecognized dash strings count as values.
     */
    private static String[] _getFlagArguments(String[] args, String flag) {
        // Find where the flag is
        int flagIndex = -1;
        for(int i = 0; i < args.length; i++) {
            if(flag.equals(args[i])) {
                flagIndex = i;
            }
        }

        // Stop if the flag was not present
        if(flagIndex == -1) {
            return new String[0];
        }

        // Find where the next flag is
        int nextFlagIndex = args.length;
        for(int i = flagIndex + 1; i < args.length; i++) {
            if(_isFlag(args[i])) {
                nextFlagIndex = i;
                break;
            }
        }

        // Copy the arguments for that flag
        String[] flagArgs = new String[nextFlagIndex - flagIndex - 1];
        for(int i = 0; i < (nextFlagIndex - flagIndex - 1); i++) {
            flagArgs[i] = args[flagIndex + i + 1];
        }
        return flagArgs;
    }

    /**
     * Matching is exact and case-sensitive; anything else, even a string starting with a dash, is
     * treated as a value.
     */
    private static boolean _isFlag(String arg) {
        if(!(OUTPUT.equals(arg) || ID.equals(arg) || INPUT.equals(arg) ||
                VERBOSE.equals(arg) || RECURSIVE.equals(arg))) {
            return false;
        }
        return true;
    }
}
