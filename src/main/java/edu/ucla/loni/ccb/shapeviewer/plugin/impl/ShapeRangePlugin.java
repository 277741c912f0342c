/*
 * Shows the axis-aligned bounding box of the currently selected shape as six min/max text fields,
 * one row each for X, Y and Z. The constructor sets up a number formatter and builds the panel
 * once. After that, each call to update() asks the plugin callback for the selection and its
 * bounding box and rewrites the fields. The panel is a GridBagLayout grid with the axis letter in
 * column 0, the minimum in column 1 and the maximum in column 2, and every cell is placed through
 * addComponent.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.media.j3d.BoundingBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.vecmath.Point3d;

/*
 * SHAPE RANGE Plugin 
 */

public class ShapeRangePlugin extends AbstractSimplePlugin
{
    /**
     * Text shown in the selection label when the callback reports no selected shape.
     */
    public static final String NO_SELECTON = "NONE";
    public static final String X_LABEL = "X: ";
    public static final String Y_LABEL = "Y: ";
    public static final String Z_LABEL = "Z: ";
    public static final String ID = "Shape Range Plugin v1.0";

    /**
     * Shared formatter for all six coordinate fields, so every value is rounded the same way.
     */
    private NumberFormat _nf;

    /**
     * Column count handed to each JTextField; it sets the preferred width, not a limit on the
     * text.
     */
    final int COL = 5;
    JTextField        _RangeX1 = new JTextField(COL);
    JTextField        _RangeX2 = new JTextField(COL);
    JTextField        _RangeY1 = new JTextField(COL);
    JTextField        _RangeY2 = new JTextField(COL);
    JTextField        _RangeZ1 = new JTextField(COL);
    JTextField        _RangeZ2 = new JTextField(COL);


    /**
     * Kept as a field so update() can rewrite the selected shape's name after the panel is built.
     */
    private JLabel _selectedLabel = new JLabel(); 

    //----------------------------------------------------

    public ShapeRangePlugin ( IPluginCallback pluginManager )
    {
        // The callback must be stored before the panel is built, because update() reads the
        // selection through it.
        _pluginManager = pluginManager;

        // Fix maximum displayed digits.
        // From javadoc:
        // This method can also be used to fix the number of digits 
        // displayed in the output. For example, if the maximum fraction 
        // digits is set to be 3 and minimum fraction digits is set to
        // be 2, value 1.23456 will be formatted as 1.235 and value
        // 1.2 will be formatted as 1.20. 
        _nf = NumberFormat.getInstance();
        // At most two decimals and four integer digits: 1.23456 shows as 1.23, and a value such as
        // 12345.6 loses its high-order digit and shows as 2,345.6 in a locale that uses a comma
        // for grouping.
        _nf.setMaximumFractionDigits(2);
        _nf.setMaximumIntegerDigits(4);

        _info = new PluginInfo( ID, "Vertex Coordinate Range", "1.0" );

        // The panel is built once here; update() only changes the text of components it already
        // holds.
        _panel = _initPanel();
    }

    //----------------------------------------------------

    public JPanel getPanel() { return _panel; }

    //----------------------------------------------------

    public void update()
    {
        // Reads the selection fresh on each call, so the panel follows whatever the callback
        // currently reports.
        ShapeLabel selectedLabel = _pluginManager.getSelected();

        if ( selectedLabel != null )
        {
            // The lower and upper corners are copied out of the box into new points; the min
            // fields get the lower corner and the max fields the upper one.
            BoundingBox b = _pluginManager.getBoundingBox( selectedLabel );

            Point3d lower = new Point3d();
            Point3d upper = new Point3d();

            b.getLower(lower);
            b.getUpper(upper);

            _selectedLabel.setText(selectedLabel.toString());

            _RangeX1.setText( _nf.format(lower.x) );
            _RangeX2.setText( _nf.format(upper.x) );
            _RangeY1.setText( _nf.format(lower.y) );
            _RangeY2.setText( _nf.format(upper.y) );
            _RangeZ1.setText( _nf.format(lower.z) );
            _RangeZ2.setText( _nf.format(upper.z) );
        }
        else
        {
            // With no selection only the label changes, and the six range fields keep the values
            // from the last selected shape.
            _selectedLabel.setText(NO_SELECTON);
        }
       
    }

    //-----------------------------------------------------

    private JPanel _initPanel()
    {
        JPanel panel = new JPanel();

        panel.setLayout( new GridBagLayout() );
 
        panel.setBorder( new TitledBorder("Vertex Coordinate Range") );


        // Row index advanced after each line of components, so the rows stack from top to bottom
        // in the order added.
        int row = 0;

        // The heading and the shape name sit in column 1, above the Min column, leaving column 0
        // empty on these rows.
        JLabel selection = new JLabel("Selected Shape:", SwingConstants.LEFT);
        addComponent( panel, selection, 1, row, 1, 1, 0, 0 );  
        row++;

        addComponent( panel, _selectedLabel, 1, row, 1, 1, 0, 0 );  
        row++;

        // Column headers: column 1 holds lower-bound values and column 2 holds upper-bound values
        // in the rows below.
        JLabel minLabel = new JLabel("Min", SwingConstants.LEFT);
        JLabel maxLabel = new JLabel("Max", SwingConstants.LEFT);
 
        addComponent( panel, minLabel, 1, row, 1, 1, 0, 0 );  
        addComponent( panel, maxLabel, 2, row, 1, 1, 0, 0 );  
        row++;

        JLabel text = new JLabel( "X", SwingConstants.LEFT  );
        addComponent( panel, text, 0, row, 1, 1, 0, 0 );
        addComponent( panel, _RangeX1, 1, row, 1, 1, 0, 0 );  
        addComponent( panel, _RangeX2, 2, row, 1, 1, 0, 0 );  
        row++;

        text = new JLabel( "Y", SwingConstants.LEFT  );
        addComponent( panel, text, 0, row, 3, 1, 0, 0 );
        addComponent( panel, _RangeY1, 1, row, 1, 1, 0, 0 );  
        addComponent( panel, _RangeY2, 2, row, 1, 1, 0, 0 );  
        row++;

        text = new JLabel( "Z", SwingConstants.LEFT  );
        addComponent( panel, text, 0, row, 3, 1, 0, 0 );
        addComponent( panel, _RangeZ1, 1, row, 1, 1, 0, 0 );  
        addComponent( panel, _RangeZ2, 2, row, 1, 1, 0, 0 );  
        row++;

        // Empty label with a vertical weight of 1 that takes up the extra height, keeping the rows
        // above packed at the top.
        JLabel fill = new JLabel();
        addComponent( panel, fill, 2, row, 1, 1, 0, 1 );

        return panel;

    }

    //----------------------------------------------------

    private void addComponent( Container container, Component c, 
                               int x, int y, int w, int h, int xWt, int yWt )
    {
        // A new constraints object for each call, so settings from one component never carry over
        // to the next.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets( 4, 4, 2, 2 );

        gbc.gridx = x;
        gbc.gridy = y;

        gbc.gridwidth = w;
        gbc.gridheight = h;

        // Components stretch to the cell width and are pinned to the left edge when the cell is
        // wider.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        // The integer weights are widened to double; zero means the cell gets no share of extra
        // space.
        gbc.weightx = xWt;
        gbc.weighty = yWt;
        
        container.add(c, gbc);         
    }

    //-----------------------------------------------------
 
}
