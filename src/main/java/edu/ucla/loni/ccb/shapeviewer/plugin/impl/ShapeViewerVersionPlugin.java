/*
 * Builds the panel for an about-style plugin: the callback's icon, the viewer version, the Java
 * and Java3D runtime versions, credits, the versions of three supporting libraries, and a live
 * memory widget. The constructor builds the panel, but the two runtime-version labels stay empty
 * until init() fills them from the callback and the java.version system property. _initPanel
 * stacks everything in a MatrixLayout and wraps it in a scroll pane. _initPanel_OK builds a
 * GridBagLayout version of the same content, in which a nested bottom panel holds the credits and
 * the library lines, using the three GridBag helper methods.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.applications.gui.MatrixLayout;
import edu.ucla.loni.ccb.shape.About;
import edu.ucla.loni.ccb.shapeviewer.gui.MemoryStatus;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * ShapeTools version plugin for the ShapeViewer.
 * This plugin displays ShapeTools icon and version information.
 */
public class ShapeViewerVersionPlugin extends AbstractSimplePlugin
{

    /**
     * Identifier passed into this plugin's PluginInfo.
     */
    public static final String ID = "IconPlugin v1.0";
    public static final String CHANGE_LOG = "ChangeLog.txt";

    /**
     * Stored as fields because init() writes their text after the constructor has built the panel.
     */
    private JLabel _java3DVersion;
    private JLabel _javaVersion;

    //Color credits
    private Color _creditsColor = new Color( 49, 00, 98);
    /**
     * Foreground color for the credits line.
     */
    private Color _jaggerColor = new Color( 53, 14, 87);
    /**
     * Foreground color for the "ShapeViewer uses:" heading.
     */
    private Color _blackCurrant = new Color( 50, 41, 58);


    //----------------------------------------------------

    public ShapeViewerVersionPlugin( IPluginCallback pluginManager )
    {
        // Stored first because _initPanel asks the callback for the icon.
        _pluginManager = pluginManager;

        _info = new PluginInfo( ID, "Shape Viewer", "1.0" );

        _panel = _initPanel();
    }

    //----------------------------------------------------

    public PluginInfo getInfo() { return _info; }

    //----------------------------------------------------

    public void init()
    {
        // Must run after the constructor, since it writes into labels that _initPanel creates.
        String version = _pluginManager.getJava3DVersion();
        _java3DVersion.setText( "Java3D Version: " + version );
        _javaVersion.setText( "Java Version: "
                               + System.getProperty( "java.version" ) );
    }

    //----------------------------------------------------

    public JPanel getPanel() { return _panel; }

    //----------------------------------------------------

    private JPanel _initPanel()
    {
        // Outer panel that is returned; it only holds the scroll pane wrapped around the content
        // panel.
        JPanel scrolledPanel = new JPanel();
        JPanel panel = new JPanel();

        // Ten row specs match the ten components added in order when the icon is present: the
        // icon, three version lines, the credits, the "uses" heading, three library lines and the
        // memory panel. The three right-aligned specs fall on the three library-version rows.
        String[] rows = {"size=100% cellAlign=Middle",
                         "size=Preferred",
                         "size=Preferred",
                         "size=Preferred",
                         "size=Preferred",
                         "size=Preferred",
                         "size=Preferred cellAlign=Right",
                         "size=Preferred cellAlign=Right",
                         "size=Preferred cellAlign=Right",
                         "size=Preferred"
                        };

        // A single column, so every component is stacked vertically and centered.
        String[] cols = {"size=Preferred cellAlign=Center"};
        MatrixLayout lay = new MatrixLayout (rows,cols);
        panel.setLayout(lay);
        // The same constraint string is reused for every component after the icon.
        String oneColumnRow = "row=Next col=1";

        ImageIcon image = _pluginManager.getShapeToolsIcon();
        // The icon is optional; when the callback returns null, the image label is left out
        // entirely.
        if (image != null)
        {
           JLabel imageLabel = new JLabel(image);
           imageLabel.setAlignmentX(0.5f);
           panel.add(imageLabel);
        }

        JLabel shapeViewerVersion = new JLabel("ShapeViewer Version: 2.0.6b4");
        panel.add(shapeViewerVersion, oneColumnRow);

        _javaVersion = new JLabel();
        _javaVersion.setAlignmentX(0f);
        _javaVersion.setAlignmentY(1f);
        panel.add(_javaVersion,oneColumnRow);

        _java3DVersion = new JLabel();
        _java3DVersion.setAlignmentX(0f);
        _java3DVersion.setAlignmentY(1f);
        panel.add(_java3DVersion,oneColumnRow);

        // One font shared by the heading, the library lines and the memory widgets, so they all
        // appear smaller than the main lines.
        Font smallIdFont = getPluginIDFont();
        JLabel viewerCredits = new JLabel("Programming by LONI ShapeTools");
        viewerCredits.setForeground(_jaggerColor);
        panel.add(viewerCredits,oneColumnRow);

        JLabel using = new JLabel("ShapeViewer uses:");
        using.setForeground(_blackCurrant);
        using.setFont(smallIdFont);
        panel.add(using,oneColumnRow);

        // Each library reports its own version through its own About class, so these lines track
        // the jars actually loaded.
        JLabel shapeToolsLibraryVersion = new JLabel("ShapeTools library v."
                                            + About.version());
        shapeToolsLibraryVersion.setFont(smallIdFont);
        panel.add(shapeToolsLibraryVersion,oneColumnRow);

        JLabel shapeToolsIOLibraryVersion = new JLabel
                ("ShapeToolsIO library v."
                 + edu.ucla.loni.ccb.shapeio.About.version());
        shapeToolsIOLibraryVersion.setFont(smallIdFont);
        panel.add(shapeToolsIOLibraryVersion,oneColumnRow);

        JLabel colorMapLibraryVersion = new JLabel
            ("ColorMapLibrary     v."
             + edu.ucla.loni.ccb.shapetools.colormap.About.version());
        colorMapLibraryVersion.setFont(smallIdFont);
        panel.add(colorMapLibraryVersion,oneColumnRow);

        // Memory text and status sit side by side in a horizontal BoxLayout panel, which fills one
        // row of the outer layout.
        JPanel memoryUsagePanel = new JPanel();
        memoryUsagePanel.setLayout( new BoxLayout(memoryUsagePanel, BoxLayout.X_AXIS));
        JLabel memoryUsage = new JLabel("Memory Usage");
        memoryUsage.setFont(smallIdFont);
        memoryUsagePanel.add(memoryUsage);
        MemoryStatus memoryStatus = new MemoryStatus();
        memoryStatus.setFont(smallIdFont);
        memoryUsagePanel.add(memoryStatus);
        panel.add(memoryUsagePanel,oneColumnRow);

        // Scrolling the content panel lets all rows stay reachable when the plugin area is shorter
        // than the panel.
        JScrollPane scrollPane = new JScrollPane(panel);
        scrolledPanel.add(scrollPane);

        return scrolledPanel;
    }

    /**
     * Places the same content in a GridBagLayout, with each component in column 0 and on the next
     * row through gridRow++.
     */
    private JPanel _initPanel_OK()
    {
        // Spacing value handed to each helper; in the bottom-hugger helper it becomes the top
        // inset.
        int boxFillerSize = 5;
        int gridRow = 0;

        JPanel panel = new JPanel(new GridBagLayout());

        ImageIcon image = _pluginManager.getShapeToolsIcon();
        if (image != null)
        {
           JLabel imageLabel = new JLabel(image);
           imageLabel.setAlignmentX(0.5f);
           _addComponent(panel, gridRow++, boxFillerSize,imageLabel);
        }
        // A label holding a single space acts as a blank line between the icon and the version
        // text.
        JLabel spacerOne = new JLabel(" " );
        _addComponent( panel, gridRow++, boxFillerSize, spacerOne );

        JLabel shapeViewerVersion = new JLabel("ShapeViewer Version: 2.0.6b4");
        _addComponent(panel, gridRow++, boxFillerSize,shapeViewerVersion);

        _javaVersion = new JLabel("");
        _javaVersion.setAlignmentX(0f);
        _javaVersion.setAlignmentY(1f);
        _addComponent(panel, gridRow++, boxFillerSize,_javaVersion);

        _java3DVersion = new JLabel();
        _java3DVersion.setAlignmentX(0f);
        _java3DVersion.setAlignmentY(1f);
        _addComponent(panel, gridRow++, boxFillerSize,_java3DVersion);

        int bottomPanelRow = 0;
        // Nested panel, added as a single cell of the outer grid, with its own row counter for the
        // credits and library lines.
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        // The bottom panel is attached before it is filled; components added to it afterward still
        // appear inside it.
        _addBottomHuggerComponent(panel, gridRow++,  boxFillerSize, bottomPanel);

        Font smallIdFont = getPluginIDFont();
        JLabel viewerCredits = new JLabel("Programming by LONI ShapeTools");
        viewerCredits.setForeground(_jaggerColor);
        // Doubled spacing value for the credits and the "uses" heading; the other bottom-panel
        // rows get the plain value.
        _addComponent(bottomPanel, bottomPanelRow++,  boxFillerSize*2, viewerCredits);

        JLabel spacerTwo = new JLabel(" " );
        _addComponent(bottomPanel, bottomPanelRow++, boxFillerSize*2,  spacerTwo );

        JLabel using = new JLabel("ShapeViewer uses:");
        using.setForeground(_blackCurrant);
        using.setFont(smallIdFont);
        _addComponent(bottomPanel, bottomPanelRow++,  boxFillerSize*2, using);

        JLabel shapeToolsLibraryVersion = new JLabel("ShapeTools library v."
                                            + About.version());
        shapeToolsLibraryVersion.setFont(smallIdFont);
        _addComponent(bottomPanel,bottomPanelRow++,boxFillerSize,shapeToolsLibraryVersion);

        JLabel shapeToolsIOLibraryVersion = new JLabel
                ("ShapeToolsIO library v."
                 + edu.ucla.loni.ccb.shapeio.About.version());
        shapeToolsIOLibraryVersion.setFont(smallIdFont);
        _addComponent(bottomPanel,bottomPanelRow++,boxFillerSize,shapeToolsIOLibraryVersion);

        JLabel colorMapLibraryVersion = new JLabel
            ("ColorMapLibrary     v."
             + edu.ucla.loni.ccb.shapetools.colormap.About.version());
        colorMapLibraryVersion.setFont(smallIdFont);
        _addComponent(bottomPanel,bottomPanelRow++,boxFillerSize,colorMapLibraryVersion);

        JPanel memoryUsagePanel = new JPanel();
        memoryUsagePanel.setLayout( new BoxLayout(memoryUsagePanel, BoxLayout.X_AXIS));
        JLabel memoryUsage = new JLabel("Memory Usage");
        memoryUsage.setFont(smallIdFont);
        memoryUsagePanel.add(memoryUsage);
        MemoryStatus memoryStatus = new MemoryStatus();
        memoryStatus.setFont(smallIdFont);
        memoryUsagePanel.add(memoryStatus);
        _addComponent(bottomPanel, bottomPanelRow++,  boxFillerSize, memoryUsagePanel);

        return panel;
    }

    /**
     * Auxiliary function to add a JComponent to its JPanel.
     */
    private void _addComponent(   JPanel pane,
                                  int gridRow, int boxFillerSize,
                                  JComponent component)
    {
        // Places the component alone in column 0 at the given row, top-left anchored and stretched
        // to the column width.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = gridRow;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        pane.add(component, constraints);
    }

    /**
     * Same as _addComponent except that the component spans two grid rows.
     */
    private void _addTallComponent(   JPanel pane,
                                      int gridRow, int boxFillerSize,
                                      JComponent component)
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = gridRow;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        pane.add(component, constraints);
    }

    /**
     * Auxiliary function to add a JComponent to its JPanel.
     */
    private void _addBottomHuggerComponent(   JPanel pane,
                                  int gridRow, int boxFillerSize,
                                  JComponent component)
    {
        // Spans two rows, anchors to the bottom of its cell and adds a top gap of boxFillerSize
        // pixels, pushing its content down.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = gridRow;
        constraints.anchor = GridBagConstraints.PAGE_END;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets( boxFillerSize, 0, 0, 0 );
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        pane.add(component, constraints);
    }

}
