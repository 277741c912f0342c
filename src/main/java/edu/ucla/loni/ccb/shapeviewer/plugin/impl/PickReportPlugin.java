/*
 * Shows a Swing panel describing the shape and vertex the user picked, and can mark that vertex in
 * the 3-D scene with a cyan cone. The constructor makes the plugin's Java3D root editable and then
 * builds the panel. shapePicked fills the labels from the shape the plugin manager returns and
 * stores the cone position in _center. actionPerformed handles the panel controls: the checkbox
 * adds or removes the cone and asks the manager to show or release this plugin's content, the
 * radius buttons rescale _radius for the next cone, and the pick row turns typed coordinates into
 * a pick through the registered PickListener.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PickListener;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * User interface panel for viewing shape information from a
 * user click on a shape.
 */
public class PickReportPlugin extends Java3DPlugin implements ActionListener
{
    /**
     * Public ID of this plugin.
     */
    public static final String ID = "PickReport_Plugin_v1.0";
    /**
     * No applicable value.
     */
    public static final String NA = "N/A";
    
    /**
     * String for "show" command.
     */
    public static final String SHOW_CONE_COMMAND = "ShowCone";

    /**
     * Action command of the pick button; it is only bound when the coordinate row is built under
     * _debug.
     */
    public static final String GENERATE_PICK = "GeneratePick";

    /**
     * Radius commands only change _radius; the visible cone keeps its size until a new cone is
     * built by the next pick or by checking "Show Cone" again.
     */
    public static final String INCREASE_RADIUS_10X = "IncreaseRadius10X";
    public static final String DECREASE_RADIUS_10X = "DecreaseRadius10X";
    public static final String INCREASE_RADIUS_2X = "IncreaseRadius2X";
    public static final String DECREASE_RADIUS_2X = "DecreaseRadius2X";
    /**
     * Label for shape.
     */
    private JLabel _shapeLabel;
    /**
     * Shape id.
     */
    private JLabel _shapeID;
    /**
     * Show location marker.
     */
    private JCheckBox _visible;
    /**
     * Button generating a pick at the typed coordinates.
     */
    private JButton _doPick;
    /**
     * Cone BranchGroup.
     */
    private BranchGroup _coneBranch;
    /**
     * Number of vertices in the shape.
     */
    private JLabel _numVertices;
    /**
     * Vertex index picked.
     */
    private JLabel _vertexIndex;

    /**
     * Cone radius, in fiftieths of the scene bounding-box diagonal.
     */
    private float _radius = 1;
    /**
     * Overwritten by _createCone with the computed radius, so every cone is as tall as it is wide.
     */
    private float _height = 1;
    /**
     * Where the next cone is placed: the picked vertex, or the raw click location when the picked
     * label has no shape.
     */
    private Point3d _center = new Point3d( 0, 0, 0);
    /**
     * Location of the picked vertex.
     */
    private JLabel _pickPoint;
    /**
     * Formats the picked vertex coordinates with at most two fraction digits, so 1.2345 is shown
     * as 1.23.
     */
    private NumberFormat _nf;
    /**
     * Holds a single listener; a second addPickListener call replaces the first.
     */
    private PickListener _pickListener;
    /**
     * Text areas for the x, y and z of a typed pick; they exist only when _debug is true.
     */
    private JTextArea _xCoordinate;
    private JTextArea _yCoordinate;
    private JTextArea _zCoordinate;
    /**
     * When true, _initPanel adds the typed-coordinate pick row; when false, _doPick and the
     * coordinate areas stay null.
     */
    private boolean _debug = true;

    /**
     * @param manager The plugin manager.
     */
    public PickReportPlugin( IPluginCallback manager)
    {
        // _pluginManager and _info are set before _initPanel runs, and the panel is built after
        // the Java3D root is prepared.
        _pluginManager = manager;
        _nf = NumberFormat.getInstance();
        // Limits every displayed coordinate to two decimals; grouping and decimal symbols follow
        // the default locale.
        _nf.setMaximumFractionDigits( 2);
        _info = new PluginInfo( ID, "Pick Report", "1.0");
        _initJava3D();
        _panel = _initPanel();
    }

    private void _initJava3D()
    {
       
        // Java3D lets children of a live node be read, replaced or added only if these
        // capabilities were set beforehand, so they are set here before the root can be shown.
        _branchGroup = getPluginRoot();
        // Must be able to add and remove the cone given a pick.
        _branchGroup.setCapability( BranchGroup.ALLOW_CHILDREN_READ);
        _branchGroup.setCapability( BranchGroup.ALLOW_CHILDREN_WRITE);
        _branchGroup.setCapability( BranchGroup.ALLOW_CHILDREN_EXTEND);
        
        
    }
    
    private JPanel _initPanel()
    {
        // Pixel size of the spacers and the gap value passed to _addComponent.
        int boxFillerSize=5;
        JPanel pane = new JPanel(
                    new GridBagLayout());
        Border etchedBorder = BorderFactory.createEtchedBorder(
                                                                    EtchedBorder.LOWERED);
        pane.setBorder( etchedBorder);

        // Rows are numbered top to bottom by gridRow, which is incremented after each row is
        // added.
        int gridRow=0;
        JLabel title = new JLabel( "Pick Report");
        GridBagConstraints c = new GridBagConstraints();
        c.gridx =0;
        // The title spans the three columns that _addRow uses, so it stays centred above the label
        // rows.
        c.gridwidth = 3;
        c.gridy = gridRow;
        c.anchor = GridBagConstraints.CENTER;
        pane.add( title, c);
        gridRow++;
        // Rigid area with zero width.
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridy = gridRow;
        // A zero-width spacer that adds boxFillerSize pixels of vertical space under the title.
        pane.add( Box.createRigidArea(
                                new Dimension(
                                    0, boxFillerSize)), c2);
        gridRow++;
        // Every value label starts as N/A until the first pick fills it.
        _shapeLabel = new JLabel( NA);
        _addCenterComponent(
                pane, gridRow, "Shape Label", _shapeLabel);
        gridRow++;
        _shapeID= new JLabel( NA);
        _addCenterComponent( pane, gridRow, "Shape ID", _shapeID);
        gridRow++;
        _numVertices = new JLabel( NA);
        _addCenterComponent( pane, gridRow, 
                                "Num Vertices", _numVertices);
        gridRow++;
        _vertexIndex = new JLabel( NA);
        _addCenterComponent( pane, gridRow, 
                                "Vertex Index", _vertexIndex);
        gridRow++;
        _pickPoint = new JLabel( NA);
        _addCenterComponent( pane,
                                gridRow, "Vertex Location", _pickPoint);
        gridRow++;
        // Starts unchecked, so no cone is built until the user checks the box.
        _visible = new JCheckBox( "Show Cone", false);
        _visible.setActionCommand( SHOW_CONE_COMMAND);
        _visible.addActionListener(this);
        _addComponent(
                pane,
                gridRow++, boxFillerSize, _visible);

        // Increase Marker scale
        JButton _increaseMarkerSize10X = new JButton( "+10X");
        _increaseMarkerSize10X.setActionCommand( INCREASE_RADIUS_10X);
        _increaseMarkerSize10X.addActionListener( this);
        _addComponent(
                    pane,
                    gridRow++, boxFillerSize, _increaseMarkerSize10X);
        // This button carries the 2X command, so each click doubles _radius.
        JButton _increaseMarkerSize1X = new JButton( "+1X");
        _increaseMarkerSize1X.setActionCommand( INCREASE_RADIUS_2X);
        _increaseMarkerSize1X.addActionListener( this);
        _addComponent(
                    pane,
                    gridRow++, boxFillerSize, _increaseMarkerSize1X);

        // Decrease Marker scale
        JButton _decreaseMarkerSize10X = new JButton( "-10X");
        
        _decreaseMarkerSize10X.setActionCommand( DECREASE_RADIUS_10X);
        _decreaseMarkerSize10X.addActionListener( this);
        _addComponent(
                    pane,
                    gridRow++, boxFillerSize, _decreaseMarkerSize10X);
        JButton _decreaseMarkerSize1X = new JButton( "-1X");
        _decreaseMarkerSize1X.setActionCommand( DECREASE_RADIUS_2X);
        _decreaseMarkerSize1X.addActionListener( this);
        _addComponent(
                    pane,
                    gridRow++, boxFillerSize, _decreaseMarkerSize1X);
        
        // The pick row holds a button and three text areas laid out in a row inside one grid cell.
        if( _debug) {
            _doPick = new JButton( "Pick :");
            _doPick.setToolTipText( "Click to pick a location.");
            _doPick.addActionListener( this);
            _doPick.setActionCommand( GENERATE_PICK);
            // The trailing spaces only widen the initial text area; Float.parseFloat ignores
            // surrounding whitespace.
            _xCoordinate = new JTextArea( "0.0  ");
            _xCoordinate.setToolTipText(
                        "X coordinate of pick location.");
            _yCoordinate = new JTextArea( "0.0  ");
            _yCoordinate.setToolTipText(
                        "Y coordinate of pick location.");
            _zCoordinate = new JTextArea( "0.0  ");
            _zCoordinate.setToolTipText(
                        "Z coordinate of pick location.");
            JPanel pickCoordinatePanel = new JPanel( new FlowLayout());
            pickCoordinatePanel.add( _doPick);
            pickCoordinatePanel.add( _xCoordinate);
            pickCoordinatePanel.add( _yCoordinate);
            pickCoordinatePanel.add( _zCoordinate);
            _addComponent(
                        pane,
                        gridRow++, boxFillerSize, pickCoordinatePanel);
        }

        
        // Plugin id label at bottom.
        JLabel labelID = new JLabel( "Plugin id: " 
                            + PickReportPlugin.ID);
        // Placed last so the plugin id sits in the bottom row.
        labelID.setFont( getPluginIDFont());
        _addComponent( pane, gridRow++, boxFillerSize, labelID);
        return pane;
    }
    @Override
    public void addPickListener( PickListener listener)
    {
        _pickListener = listener;
    }
    @Override
    public void removePickListener( PickListener listener)
    {
        // Clears the single listener whatever listener is passed.
        _pickListener = null;
    }
    @Override
    public void shapePicked( ShapeLabel label, int modifiers, 
                            int buttons,
                            Point3d clickedLocation,
                            int vertexIndex)
    {
        // The label is copied before the manager looks up the shape with it.
        ShapeLabel sLabel = new ShapeLabel( label);
        Object shapeObject = _pluginManager.getShape(
                    sLabel);
        // With no shape for the label, all fields show N/A and the cone follows the raw click
        // location.
        if( shapeObject == null) {
            _shapeLabel.setText( NA);
            _shapeID.setText( NA);
            _pickPoint.setText( NA);
            _numVertices.setText( NA);
            _vertexIndex.setText( NA);
            _center = clickedLocation;
        }
        else
        {
            Shape shape = ( Shape) shapeObject;
            _shapeLabel.setText( label.toString());
            int numVertices = shape.getVertices().size();

            // The cone centre is the picked vertex, not the click location; only the first three
            // values of the point are used.
            float[] pickedVertexCoordinates = shape.getVertices().getPoint( vertexIndex);
            _center =
                        new Point3d( pickedVertexCoordinates[0],
                                     pickedVertexCoordinates[1],
                                     pickedVertexCoordinates[2]);
            _numVertices.setText(
                        Integer.toString( numVertices));
            _shapeID.setText( shape.getId());
            _vertexIndex.setText( Integer.toString( vertexIndex));
            StringBuilder text = new StringBuilder();
            // Builds text such as "(1.23,4.5 , 6)" for the vertex (1.234, 4.5, 6.0).
            text.append( "("+ _nf.format( _center.x) + ",");
            text.append(_nf.format(_center.y) + " , ");
            text.append(_nf.format( _center.z) + ")");
            _pickPoint.setText( text.toString());
        }
        // The old cone is detached before a new one is built, because _createCone adds a new child
        // and overwrites _coneBranch each time.
        if( _visible.isSelected()) {
            // remove the current cone
            _branchGroup.removeChild( _coneBranch);
            // Add the position changed cone
            _createCone();
        }
    }
    /**
     * Lays out a three-column row: title in column 0, a boxFillerSize-wide spacer in column 1 and
     * the value right-aligned in column 2.
     */
    private void _addRow( JPanel pane, int gridRow, int boxFillerSize, String title, JLabel value)
    {
        JLabel pickPointTitle= new JLabel( title);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = gridRow;
        c3.anchor = GridBagConstraints.FIRST_LINE_START;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        pane.add( pickPointTitle, c3);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridy = gridRow;
        c2.gridx = 1;
        pane.add( Box.createRigidArea(
                                new Dimension(
                                    boxFillerSize, 
                                    0)), c2);
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 2;
        c4.gridy = gridRow;
        c4.anchor = GridBagConstraints.EAST;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.gridwidth = 1;
        c4.gridheight = 1;
        c4.weightx = 0;
        pane.add( value, c4);
    }

    /**
     * Two-column row: title in column 0 and the value directly beside it in column 1, both aligned
     * to the top left.
     */
    private void _addCenterComponent( JPanel pane, int gridRow, String title,
                                          JComponent value)
    {
        JLabel pickPointTitle= new JLabel( title);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = gridRow;
        c3.anchor = GridBagConstraints.FIRST_LINE_START;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        pane.add( pickPointTitle, c3);
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 1;
        c4.gridy = gridRow;
        c4.anchor = GridBagConstraints.FIRST_LINE_START;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.gridwidth = 1;
        c4.gridheight = 1;
        c4.weightx = 0;
        pane.add( value, c4);
    }

    /**
     * Places one component alone in column 0 of the given row; boxFillerSize is not used.
     */
    private void _addComponent( JPanel pane, int gridRow, int boxFillerSize,
                                JComponent checkbox)
    {
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0;
        c3.gridy = gridRow;
        c3.anchor = GridBagConstraints.FIRST_LINE_START;
        c3.fill = GridBagConstraints.HORIZONTAL;
        c3.gridwidth = 1;
        c3.gridheight = 1;
        pane.add( checkbox, c3);
    }
    private void _createCone()
    {

        // The cone radius is _radius fiftieths of the scene bounding-box diagonal. A box from
        // (0,0,0) to (30,40,0) has diagonal 50, giving radius 1 and height 1 at the starting _radius.
        BoundingBox bbox = _pluginManager.getBoundingBox();
        Point3d upper = new Point3d();
        Point3d lower = new Point3d();
        bbox.getLower( lower);
        bbox.getUpper( upper);
        Vector3d diagonal = new Vector3d( upper);
        diagonal.sub( lower);
        
        double len = diagonal.length();
        // The cast binds to len only, so this is _radius times the diagonal, divided by 50; after
        // one +10X click a diagonal of 50 gives radius 10.
        float radius = _radius * ( float)len/50.0f;
        _height = radius;
        Appearance ap = createColoredAppearance( Color.CYAN);
        // The cone is wrapped in a detachable BranchGroup translated to _center.
        BranchGroup sg = createCone( radius, _height, _center, ap);
        
        // Only the latest cone is remembered; removing it requires this reference.
        _coneBranch = sg;
        // Add the shape to the plugin scene.
        _branchGroup.addChild( sg);
        
    }

    @Override
    public void actionPerformed( ActionEvent e)
    {
        String cmd = e.getActionCommand();
        // Checking the box builds a cone at _center and asks the manager to show this plugin;
        // unchecking releases the plugin's content and then detaches the cone.
        if( cmd.equals( SHOW_CONE_COMMAND)) {
            if( _branchGroup == null) {
                _createCone();
            }
            if( _visible.isSelected()) {
                _createCone();
                // Add the cone to the shape canvas scene.
                _pluginManager.addJava3D(_info.getID());        
            }
            else {
                // Release the cone from the shape canvas scene.
                _pluginManager.removeJava3D(_info.getID());
                _branchGroup.removeChild( _coneBranch);
            }
        }
        else if( cmd.equals( INCREASE_RADIUS_10X)) {
            // Radius steps multiply or divide the current value, so +10X then -1X moves 1 to 10
            // and then to 5.
            _radius *= 10;
        }
        else if( cmd.equals( INCREASE_RADIUS_2X)) {
            _radius *= 2;
        }
        else if( cmd.equals( DECREASE_RADIUS_10X)) {
            _radius /= 10;
        }
        else if( cmd.equals( DECREASE_RADIUS_2X)) {
            _radius /= 2;
        }
        else if( cmd.equals( GENERATE_PICK)) {
            // Each coordinate is parsed from its text area; text that is not a number makes
            // parseFloat throw NumberFormatException.
            float x = Float.parseFloat( _xCoordinate.getText());
            float y = Float.parseFloat( _yCoordinate.getText());
            float z = Float.parseFloat( _zCoordinate.getText());
            // The typed location is handed to the registered listener, which can feed it back into
            // shapePicked.
            _pickListener.pick( x, y, z);
        }
    }
    
}
