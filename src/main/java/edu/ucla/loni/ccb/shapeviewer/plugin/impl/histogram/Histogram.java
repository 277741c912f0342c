/*
 * Shows a frequency histogram of one numeric per-vertex attribute of the shape selected in the
 * plugin manager. Shape picks, the attribute combo box, the Min and Max fields, Reset, the
 * bin-size field and the bar-colour button each end in _updateHistogram. That method filters the
 * attribute values to the current limits, builds HistogramData, draws it to an image and swaps the
 * image into the display panel. The limits and bin count are shared state: infinite limits and a
 * bin size of zero or less mean not set, and are filled from the data once built. Clicking the
 * image reports the bin under the cursor.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.math.histogram.HistogramData;
import edu.ucla.loni.ccb.shape.math.histogram.HistogramDataException;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.SimpleJava3DPlugin;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot.FrequencyHistogram;
import edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot.PlotDrawingException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
import javax.vecmath.Point3d;

/**
 * Acts as its own listener: as ActionListener for the combo box, Reset, the bar-colour button and
 * the bin-size field, and as MouseListener for the label that holds the drawn histogram.
 */
public class Histogram extends SimpleJava3DPlugin implements
        ActionListener,
        MouseListener
{
    private static final int NUM_FIELD_COLUMNS = 4; 
    private static final String EMPTY_STRING = ""; 

    private static final PluginID ID = 
        new PluginID(HistogramPluginConstants.ID);
   
    private static final String NEW_LINE = System.getProperty("line.separator");

    private static final String HISTOGRAM_NOT_AVAILABLE_MESSAGE =
        "Selected shape contains either non-numeric attribute(s) or multi dimensional vector attribute(s).";

    private static final String SHAPE_NOT_AVAILABLE_MESSAGE = 
        "No shape is available.";
    
    private static final String HISTOGRAM_TIPS = "Label in Y-axis shows frequency and label in X-axis shows the minimum, middle and the maximum attribute value in the data set.";

    private static final String BIN_SIZE_TIPS = 
        "Type non negative digit and press enter to change number of bins.";

    private static final String BAR_COLOR_TIPS = 
        "change back and forth between mutltiple bar colors and a black bar color.";
    
    private static final String DIGIT_DISPLAY_PATTERN = "###.###";
    
    // Button Labels
    private static final String RESET = "Reset";
    private static final String COLOR_BAR = "Color Bar";
    private static final String BLACK_BAR = "Black Bar";
    private static final String MIN = "Min";
    private static final String MAX = "Max";
    
    
    // nominal width and height of the image
    private int WIDTH = 200;
    /**
     * WIDTH and HEIGHT give the pixel size of the drawn image; mouseClicked passes the same WIDTH
     * back to map a click's x position onto the plot, so it must match what draw received.
     */
    private int HEIGHT = 180;
   
    
    private JPanel _guiPanel;
    private JPanel _histogramPanel;
    private JComboBox _attributeChoiceComboBox;

    private JTextField _binNumberTextField;
    /**
     * Id of the attribute being plotted, taken from the combo box; null when the selected shape
     * offers no plottable attribute, which makes _updateHistogram show a message instead of a
     * plot.
     */
    private String _attributeID = null;
    /**
     * Requested number of bins; zero or less means HistogramData chooses, after which
     * _updateHistogram stores the chosen count here and in the bin field.
     */
    private int _binSize = 0;

    /**
     * Last plot built by _updateHistogram; mouseClicked reads its bin layout, and it is assigned
     * before the clickable label that leads to mouseClicked is created.
     */
    private FrequencyHistogram _histogram;
    
    
    /**
     * Inclusive value window applied before binning; the infinities mean no limit chosen yet, and
     * _updateHistogram replaces them with the built histogram's minimum and maximum.
     * _resetUpperLowerLimit restores these sentinels.
     */
    private double _upperLimit = Double.POSITIVE_INFINITY;
    private double _lowerLimit = Double.NEGATIVE_INFINITY;

    private JTextField _minTextField;
    private JTextField _maxTextField;

    
    private JTextArea _histogramInfoTextArea;

    private JButton _barColorButton;
    /**
     * Passed to useMultipleBarColors on each redraw; true labels the button Black Bar, false
     * labels it Color Bar.
     */
    private boolean _isUniqueBarColor; 

           
    public Histogram( IPluginCallback pluginManager )
    {
        _pluginManager = pluginManager;
        
        // If building the GUI throws, the error goes to the plugin manager and _guiPanel stays
        // null, so getPanel then returns null; the plugin info is set either way.
        try{
            _guiPanel = _createGUI();
        }
        catch(Exception e){
            _pluginManager.error( 
                "Fail to construct Histogram(IPluginCallback pluginManager): "
                        +e.getMessage() );
        }
            
        _info = new PluginInfo ( HistogramPluginConstants.ID, HistogramPluginConstants.TITLE, 
                                   HistogramPluginConstants.VERSION );
    }
    
    
    /**
     * @return panel component to be added to the GUI
     */
    public JPanel getPanel()
    {
        return _guiPanel;
    }
    
    /**
     * Gracefully destroy the plugin.  any cleanup should occur here.
     */
    public void close(){
        // Asks the plugin manager to remove the Java 3D content registered under this plugin's id.
        _pluginManager.removeJava3D( getInfo().getID() );
    }
    
    
    /**
     * Rebuilds the attribute list, then redraws; each step has its own try, so a failure in the
     * first still lets the second run with whatever _attributeID it left. It then clears the bin
     * info text and relabels the colour button to match _isUniqueBarColor.
     */
    public void update(){
        
        try
        {
            _updateAttributeInformation();
        }
        catch( Exception e )
        {
            _pluginManager.error("Histogram::update: "+e.getMessage());
        }
        
        try
        {
            _updateHistogram();
        }
        catch( Exception e )
        {
            _pluginManager.error("Histogram::update: "+e.getMessage());
        }
        
        _histogramInfoTextArea.setText(EMPTY_STRING);
        
        if( _isUniqueBarColor ) _barColorButton.setText(BLACK_BAR);
        else                    _barColorButton.setText(COLOR_BAR);
    }
    
    /**
     * Called when a mouse selection is made on a shape in the universe;
     * refreshes the histogram for the currently selected shape.
     */
    public void shapePicked( ShapeLabel pathToPickedShape,
        int shapeID,
        int geometryIndex,
        Point3d pointOnGeometry,
        int vertexIndex ) 
    {
        update();
    }
      
    
    /**
     * Builds the panel top to bottom: the image area, then a four-row grid of info text,
     * Min/Max/Reset row, bin size and colour row, and attribute chooser, then the plugin id. The
     * fields are created first because _updateAttributeInformation and _updateHistogram, called
     * midway, write into them.
     */
    private JPanel _createGUI()
    {

        JPanel panel      = new JPanel();

        panel.setLayout( new BoxLayout( panel, BoxLayout.Y_AXIS ) );
        panel.setAlignmentX( JPanel.LEFT_ALIGNMENT );
        panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        _histogramPanel  = new JPanel();
        _histogramInfoTextArea = new JTextArea( 1, 30 );
        _histogramInfoTextArea.setEditable( false );
        _binNumberTextField = new JTextField( 10 );
        _binNumberTextField.setText( _binSize+EMPTY_STRING );
        _binNumberTextField.addActionListener( this );
        _binNumberTextField.setToolTipText( BIN_SIZE_TIPS );

        // The placeholder item is removed by _updateAttributeInformation, which refills the box
        // from the selected shape.
        _attributeChoiceComboBox = new JComboBox( new Object[] { "None" } );
        _attributeChoiceComboBox.addActionListener( this );

        _maxTextField = new JTextField( 4 );
        _minTextField = new JTextField( 4 );

        _maxTextField.setHorizontalAlignment(JTextField.LEFT);
        _minTextField.setHorizontalAlignment(JTextField.LEFT); 
        
        _updateAttributeInformation();
        
        // Draws at once only if the selected shape has a plottable attribute; otherwise the image
        // area starts empty.
        if( _attributeID != null ){
            _updateHistogram();
        }

        JPanel displayPanel = new JPanel();
        displayPanel.setBackground(new Color(175, 224, 243));
        displayPanel.add( _histogramPanel );
        displayPanel.setToolTipText( HISTOGRAM_TIPS );
         
        JPanel mainPanel = new JPanel(new GridLayout(4, 1));

        mainPanel.add(_histogramInfoTextArea);

        JLabel minLabel = new JLabel(MIN);
        JLabel maxLabel = new JLabel(MAX);

        JButton resetButton = new JButton(RESET);
        resetButton.addActionListener(this);
         
        // Applies a typed lower limit. Text that does not parse, or a value not strictly below the
        // upper limit, is rejected with a dialog and the previous limit kept; e.g. with an upper
        // limit of 9, typing 12 restores the old value. The fields are then reformatted and the
        // plot redrawn either way.
        _minTextField.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){

                String text = _minTextField.getText();
                
                double temp = _lowerLimit;

                try{
                    _lowerLimit = Double.valueOf(text).doubleValue();
                }
                catch(NumberFormatException ex){
                    _lowerLimit = temp;
                    JOptionPane.showMessageDialog(_panel, 
                        "'"+text+"'"+" is not a digit.",
                        "A plain message", 
                        JOptionPane.PLAIN_MESSAGE);
                }

                // Equal limits are refused too; while the upper limit is still infinite, any
                // finite value passes.
                if( _lowerLimit >= _upperLimit ){
                    _lowerLimit = temp;
                    JOptionPane.showMessageDialog(_panel, 
                        "The lower limit '"+text+"'"+" is bigger than upper limit.",
                        "A plain message", 
                        JOptionPane.PLAIN_MESSAGE);
                }
            
                _updateDisplayedMinMaxValues();
                _updateHistogram();
            }
        });
 
        // Mirror of the lower-limit handler: the upper limit is kept only if it parses and stays
        // strictly above the lower limit, so typing 1 when the lower limit is 2 is refused.
        _maxTextField.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){

                String text = _maxTextField.getText();

                double temp = _upperLimit;

                try{
                    _upperLimit = Double.valueOf(text).doubleValue();
                }
                catch(NumberFormatException ex){
                    _upperLimit = temp;
                    JOptionPane.showMessageDialog(_panel, 
                        "'"+text+"'"+" is not a digit.",
                        "A plain message", 
                        JOptionPane.PLAIN_MESSAGE);
                }

                if( _lowerLimit >= _upperLimit ){
                    _upperLimit = temp;
                    JOptionPane.showMessageDialog(_panel, 
                        "The upper limit '"+text+"'"+" is smaller than lower limit.",
                        "A plain message", 
                        JOptionPane.PLAIN_MESSAGE);
                }

                _updateDisplayedMinMaxValues();
                _updateHistogram();
            }
        });
        
        // Fills the Min and Max fields from the limits, which the earlier _updateHistogram call
        // may already have set from the data.
        _updateDisplayedMinMaxValues();
        
        JPanel boundPanel = new JPanel();
        boundPanel.setLayout(new SpringLayout());
        boundPanel.add(minLabel);
        boundPanel.add(_minTextField);
        boundPanel.add(maxLabel);
        boundPanel.add(_maxTextField);
        boundPanel.add(resetButton);

        // One row holding every component added above, so each column is as wide as its widest
        // component.
        _makeCompactGrid(boundPanel,
                     1, boundPanel.getComponentCount(),
                     2, 2,  //initX, initY
                     2, 2); //xPad, yPad
         
        mainPanel.add(boundPanel);

        JPanel binPropertyPanel = new JPanel();
        binPropertyPanel.setLayout(new SpringLayout());
        JLabel binSizeLabel = new JLabel( "Bin Size: " );
        binPropertyPanel.add(binSizeLabel);
        binPropertyPanel.add(_binNumberTextField); 

        // The button's text doubles as its action command, which actionPerformed uses to tell a
        // switch to coloured bars from a switch to black.
        _barColorButton = new JButton(COLOR_BAR);
        _barColorButton.setToolTipText(BAR_COLOR_TIPS);
        _barColorButton.addActionListener(this);


        binPropertyPanel.add(_barColorButton);
         
         
        _makeCompactGrid( binPropertyPanel    ,
                      1,                                //rows
                      binPropertyPanel.getComponentCount(), //cols
                      2,     2,                       //initX, initY
                      2,     2 );                     //xPad, yPad
 
        mainPanel.add(binPropertyPanel);


        // The label is pinned 5 pixels from the panel's left and top, and the combo box 5 pixels
        // right of the label at the same top offset.
        SpringLayout attributeNamePanelLayout =
            new SpringLayout();
        JPanel attributeNamePanel = new JPanel();

        JLabel attributeNameLabel = new JLabel("Attribute: ");
        attributeNamePanel.add(attributeNameLabel);
        attributeNamePanel.add(_attributeChoiceComboBox);
        attributeNamePanel.setLayout(attributeNamePanelLayout);
        attributeNamePanelLayout.putConstraint
            (SpringLayout.WEST, attributeNameLabel,
             5,
             SpringLayout.WEST,attributeNamePanel);
        attributeNamePanelLayout.putConstraint
            (SpringLayout.NORTH, attributeNameLabel,
             5,
             SpringLayout.NORTH,attributeNamePanel);
 
        attributeNamePanelLayout.putConstraint
            (SpringLayout.NORTH, _attributeChoiceComboBox,
             5,
             SpringLayout.NORTH,attributeNamePanel);
        attributeNamePanelLayout.putConstraint
            (SpringLayout.WEST, _attributeChoiceComboBox,
             5,
             SpringLayout.EAST,attributeNameLabel);

        mainPanel.add(attributeNamePanel);

      // display plugin id
        JLabel idLabel  = new JLabel("Plugin id: "+ID);
        idLabel.setFont(getPluginIDFont());
    
          
        JPanel idPanel = new JPanel();

        idPanel.setLayout( new BoxLayout( idPanel, BoxLayout.X_AXIS ) );
        idPanel.add( idLabel );

        panel.add( displayPanel );
        panel.add( mainPanel );
        panel.add( idPanel );
      
        return panel;
    }

    
    /**
     * Dispatches by source: a combo box change picks a new attribute and, like Reset, clears the
     * limits so the new plot spans the full data; the two bar-colour labels flip the colour flag;
     * anything else comes from the bin-size field, the only other component that registers this
     * listener.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if( evt.getSource() instanceof JComboBox ){
                
            JComboBox comboBox =  (JComboBox) evt.getSource();
                
            int componentCount = comboBox.getItemCount();
            int index = comboBox.getSelectedIndex();
                
            // With items present but none selected, the first item is selected before reading it;
            // an empty box leaves no attribute to plot.
            if( componentCount > 0){
                if( index == -1 ){
                    _attributeChoiceComboBox.setSelectedIndex(0);
                }
                _attributeID = (String) comboBox.getSelectedItem();
            }
            else{
                _attributeID = null;
            }

            _resetUpperLowerLimit();
            _updateHistogram();
        }
        else if( RESET.equals(evt.getActionCommand()) ){
                
            _resetUpperLowerLimit();
            _updateHistogram();
        }
        else if( COLOR_BAR.equals(evt.getActionCommand()) ){
            
            // Each press flips the flag and swaps the label to the opposite command, so the next
            // press lands in the other branch.
            if( _isUniqueBarColor ) _isUniqueBarColor = false;
            else                    _isUniqueBarColor = true;
            
            _barColorButton.setText(BLACK_BAR);
            _updateHistogram();
        }
        else if( BLACK_BAR.equals(evt.getActionCommand()) ){

            if( _isUniqueBarColor ) _isUniqueBarColor = false;
            else                    _isUniqueBarColor = true;

            _barColorButton.setText(COLOR_BAR);
            _updateHistogram();
        }
        else{                
            // Parses the typed bin count; text that does not parse, or a negative number, restores
            // the previous count. Zero is accepted and means HistogramData chooses, so typing 0
            // makes the field show the chosen count after the redraw.
            String binSize = _binNumberTextField.getText();
            int temp = _binSize;
                
            try{
                _binSize = Integer.valueOf(binSize).intValue();
            }
            catch(NumberFormatException ex){
                _binSize = temp;
                JOptionPane.showMessageDialog(_panel, 
                    "'"+binSize+"'"+" is not a number. A bin size must be positive number",
                    "A plain message", 
                    JOptionPane.PLAIN_MESSAGE);
            }

            if( _binSize < 0 ){
                _binSize = temp;
                JOptionPane.showMessageDialog(_panel, 
                    "'"+binSize+"'"+" is a negative number. Bin size should be positive number.",
                    "A plain message", 
                    JOptionPane.PLAIN_MESSAGE);
            }

            // Rewrites the field so it shows the count actually in effect, e.g. the old value
            // after a rejected entry.
            _binNumberTextField.setText(_binSize+EMPTY_STRING);
            // update histogram with the new bin size
            _updateHistogram();
        }
    }

    
    /**
     * Maps the click's x position to a plot value and a bin index, then shows that bin's frequency
     * and interval. Bin indices from canvasToBinIndex are treated as 1-based: index 3 reads
     * frequency[2] and interval row 2.
     */
    public void mouseClicked(MouseEvent e){

        int xPosition = e.getX();
        double value = _histogram.canvasToHistoCoord( xPosition, WIDTH );
        int binindex = _histogram.canvasToBinIndex( xPosition, WIDTH );
        int size = _histogram.getHistogramData().getNumberOfBins();
            
        // An index outside 1..size, as from a click beside the bars, just clears the info text.
        if( binindex <= 0  || binindex > size){
            _histogramInfoTextArea.setText(EMPTY_STRING);
            return;
        }
        
        Number[][] interval = _histogram.getHistogramData().getIntervalsOfBins();

        DecimalFormat formatter = new DecimalFormat(DIGIT_DISPLAY_PATTERN);

        String displayValue = formatter.format(value); 
        // Each interval row holds the bin's start and end; the ###.### pattern keeps at most three
        // decimals, e.g. 3.14159 shows as 3.142.
        String start = formatter.format(interval[binindex-1][0]);
        String end = formatter.format(interval[binindex-1][1]);
 
        String histogramInfo = 
            "Frequency = "+_histogram.getHistogramData().getFrequency()[binindex-1]+" at value = "+ displayValue+
            NEW_LINE+"Bin index: "+ binindex + ", Data Interval: ("+start+", "+end+")";

        _histogramInfoTextArea.setText(histogramInfo);
    }

    
    public void mouseEntered(MouseEvent e){}
    
    
    public void mouseExited(MouseEvent e){}
    
    
    public void mousePressed(MouseEvent e){}

    public void mouseReleased(MouseEvent e){}


    /**
     * Redraws from the current selection, attribute, limits, bin count and colour flag. It reads
     * the selected shape's vertex attribute, keeps values inside the inclusive limits, builds
     * HistogramData, fills in unset limits and bin count from it, draws a WIDTH by HEIGHT image
     * and puts it in the display panel. With no shape, no attribute or a non-numeric attribute it
     * shows a message instead, which also resets limits and bin count.
     */
    private void _updateHistogram(){
        
        ShapeLabel selecetedShape =
            _pluginManager.getSelected();

        Shape shape = null;

        if( selecetedShape != null ){
            
            shape = (Shape)_pluginManager.getShape(selecetedShape);
        }
       
        AttributeSet attributeSet = null;
        
        if( shape  != null ){
           attributeSet =  shape.getVertices().getAttributeSet();
        }

        IAttribute attribute = null;
       
        // Both the attribute set and an attribute id are needed; the message tells a missing shape
        // apart from a shape with nothing to plot.
        if( attributeSet != null && _attributeID != null){
            attribute =  attributeSet.getAttribute(_attributeID);
        }
        else{
            if( shape == null ){
                _displayNoHistogramAvailableSetting(SHAPE_NOT_AVAILABLE_MESSAGE);
            }
            else{
                _displayNoHistogramAvailableSetting(HISTOGRAM_NOT_AVAILABLE_MESSAGE);
            }
            return;
        }
       
        Number[] attrValue = null;

        // Only the first component of each tuple is read; the attribute list offers tuple
        // attributes only when their first tuple is one wide.
        if( attribute instanceof NumberTupleArrayAttribute ){
                
            NumberTupleArrayAttribute numberTupleArray = 
                (NumberTupleArrayAttribute)attribute;
            float[][] values = numberTupleArray.asFloat();
                
            // One value per vertex is read, indexed by vertex number, and kept only if it lies
            // within [_lowerLimit, _upperLimit]; e.g. with limits 2 and 6, values 1, 2, 5 and 9
            // leave 2 and 5.
            int size = shape.getVertices().size();
            Vector<Number> temp = new Vector<Number>();
                
            for( int i=0; i<size; i++){

                if( values[i][0] >= _lowerLimit && values[i][0] <= _upperLimit ){
                    temp.add(Float.valueOf(values[i][0]));
                }
            }

            // Copies the kept values into the Number array HistogramData takes; the array is empty
            // when no value lies in the window.
            size = temp.size();
            attrValue = new Number[size];
            
            for(int i=0; i<size; i++){
                attrValue[i] = temp.get(i);
            }
        }
        else if( attribute instanceof NumberArrayAttribute ){
                
            NumberArrayAttribute numberArray = 
                (NumberArrayAttribute)attribute;
            float[] values = numberArray.asFloat();

            int size = shape.getVertices().size();
            
            Vector<Number> temp = new Vector<Number>();
                
            for( int i=0; i<size; i++){
                // Same inclusive filter as the tuple case, on a plain per-vertex array.
                if( values[i] >= _lowerLimit && values[i] <= _upperLimit ){
                    temp.add(Float.valueOf(values[i]));
                }
            }
            
            size = temp.size();
            attrValue = new Number[size];
            
            for(int i=0; i<size; i++){
                attrValue[i] = temp.get(i);
            }
        }
        else{
            _displayNoHistogramAvailableSetting(HISTOGRAM_NOT_AVAILABLE_MESSAGE);
           return;
        }

        HistogramData histogramData = null;

        if( attrValue != null ){

            boolean binSizeNotSet = false;
            // Records whether the count is unset before construction, since _binSize is
            // overwritten below with the count HistogramData picked.
            if( _binSize <= 0 ) binSizeNotSet = true;
           
            try{
                // A build failure is reported and the previous image stays in place.
                histogramData = new HistogramData(attrValue, _binSize);
            }
            catch(HistogramDataException e){
                _pluginManager.error(
                    "Fail to update histogram: " + e.getMessage() );
                return;
            }

            if(histogramData != null ){

                // Unset limits take the built histogram's minimum and maximum, so after Reset the
                // fields show the plotted range; a limit the user typed is kept.
                if( _lowerLimit == Double.NEGATIVE_INFINITY ){
                    _lowerLimit = histogramData.getMin().doubleValue();
                    
                    if( _minTextField != null ){
                   
                        _updateMinimumValueDispalyed();
                    }
                }

                if( _upperLimit == Double.POSITIVE_INFINITY ){
                    _upperLimit = histogramData.getMax().doubleValue();
                    
                    if( _maxTextField != null ){
                        _updateMaximumValueDispalyed();
                    }
                }
                
                if( binSizeNotSet ){
                    _binSize = histogramData.getNumberOfBins();
                    _binNumberTextField.setText(_binSize+EMPTY_STRING);
                }
            }

            // Construction succeeded above, so histogramData is not null here.
            _histogram = new FrequencyHistogram(histogramData);
            // The flag is applied to each fresh plot, since a new FrequencyHistogram is built on
            // every redraw.
            _histogram.useMultipleBarColors(_isUniqueBarColor);
           
            BufferedImage image = null;
            
            try{
                image = _histogram.draw(WIDTH, HEIGHT);
            }
            catch(PlotDrawingException e){
                _pluginManager.error(
                    "Fail to update histogram: " + e.getMessage() );
                return;
            }
           
            // A new label is made per image and given this as mouse listener, so clicks reach
            // mouseClicked; the panel's old contents are removed first so only the latest plot is
            // shown.
            JLabel label = new JLabel(new ImageIcon(image));

            label.addMouseListener(this);
            
            _histogramPanel.removeAll();
           
            _histogramPanel.add(label);

            _histogramPanel.updateUI();
        }
        else{
            if( shape == null ){
                _displayNoHistogramAvailableSetting(SHAPE_NOT_AVAILABLE_MESSAGE);
            }
            else{
                _displayNoHistogramAvailableSetting(HISTOGRAM_NOT_AVAILABLE_MESSAGE);
            }
        }
    }
    
    /**
     * Replaces the plot with a text message and returns the plugin to its unset state: empty bin
     * field, infinite limits and a bin size of -1, so the next successful draw picks its own bin
     * count and range.
     */
    private void _displayNoHistogramAvailableSetting( String message ){

        _histogramPanel.removeAll();
        MyLabel label = new MyLabel(message);
        _histogramPanel.add(label);
       
        _binNumberTextField.setText(EMPTY_STRING);
        
        _resetUpperLowerLimit();
        _binSize = -1;
    }
    
    
    /**
     * Clears the Min and Max fields and restores the infinite sentinels, so the next
     * _updateHistogram uses the full data range and writes it back into the fields.
     */
    private void _resetUpperLowerLimit(){

        _minTextField.setText(EMPTY_STRING);
        _maxTextField.setText(EMPTY_STRING);

        _lowerLimit = Double.NEGATIVE_INFINITY;
        _upperLimit = Double.POSITIVE_INFINITY;
    }

    /**
     * Only the displayed text is rounded to three decimals; _lowerLimit keeps its full value,
     * though pressing Enter in the field re-parses the rounded text.
     */
    private void _updateMinimumValueDispalyed(){

        DecimalFormat formatter = new DecimalFormat(DIGIT_DISPLAY_PATTERN);

        String displayValue = formatter.format(_lowerLimit); 

        _minTextField.setText(displayValue); 
    }
     
    private void _updateMaximumValueDispalyed(){
        DecimalFormat formatter = new DecimalFormat(DIGIT_DISPLAY_PATTERN);

        String displayValue = formatter.format(_upperLimit); 

        _maxTextField.setText(displayValue); 
    }

    private void _updateDisplayedMinMaxValues(){
        _updateMinimumValueDispalyed();
        _updateMaximumValueDispalyed();
    }

    
    /**
     * Refills the combo box with the selected shape's plottable attribute ids and sets
     * _attributeID to the selection. A per-vertex number array always qualifies; a tuple array
     * qualifies only when its first tuple has one component. With no shape, no attributes or none
     * plottable, _attributeID becomes null.
     */
    private void _updateAttributeInformation(){

        ShapeLabel selecetedShape =
            _pluginManager.getSelected();

        Shape shape = null;

        if( selecetedShape != null ){
            shape = (Shape)_pluginManager.getShape(selecetedShape);
        }
        
        AttributeSet attributeSet = null;
        
        if( shape != null ){
            attributeSet =  shape.getVertices().getAttributeSet();
        }

        //get attribute id names
        Vector<String> attributesNames = null;
        
        if( attributeSet != null ){
            attributesNames = attributeSet.getIdsAsVector();
        }

        int attrSize = 0;
        
        if( attributesNames != null ){
            attrSize = attributesNames.size();
        }
        
        IAttribute attribute = null;
        
        // Old items are dropped before refilling so the box lists only the current shape's
        // attributes.
        int componentCount=_attributeChoiceComboBox.getItemCount();
       
        if( componentCount > 0 ){
            _attributeChoiceComboBox.removeAllItems();
        }
        
        for(int i=0; i<attrSize; i++){
            
            attribute = attributeSet.getAttribute(attributesNames.get(i));
            
            if( attribute instanceof NumberArrayAttribute ){
                _attributeChoiceComboBox.addItem(attributesNames.get(i));
            }
            else if( attribute instanceof NumberTupleArrayAttribute ){
                NumberTupleArrayAttribute numberTupleArray = 
                    (NumberTupleArrayAttribute)attribute;
                float[][] values = numberTupleArray.asFloat();
                if( values[0].length == 1 ){
                    _attributeChoiceComboBox.addItem(attributesNames.get(i));
                }
            }
        }

        // When items exist but none is selected, the first is selected so a plottable attribute is
        // chosen.
        if( attrSize > 0){
            int index = _attributeChoiceComboBox.getSelectedIndex();
            
            componentCount = _attributeChoiceComboBox.getItemCount();
            
            if( componentCount > 0){
                if( index == -1 ){
                    _attributeChoiceComboBox.setSelectedIndex(0);
                }

                _attributeID =
                    (String)_attributeChoiceComboBox.getSelectedItem();
                
            }
            else{
                _attributeID = null;
            }
        }
        else{
            _attributeID = null;
        }
    }
    
    
    /*
     * Used by makeCompactGrid.
     */
    private SpringLayout.Constraints _getConstraintsForCell(
                                        int row, int col,
                                        Container parent,
                                        int cols) {
        
        // Components are stored row-major, so cell (row, col) is child row * cols + col; e.g. row
        // 0, column 3 of a five-column grid is child 3.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Component c = parent.getComponent(row * cols + col);
        
        return layout.getConstraints(c);
    }
     

    /*
     * Aligns the first <code>rows</code> * <code>cols</code>
     * components of <code>parent</code> in
     * a grid. Each component in a column is as wide as the maximum
     * preferred width of the components in that column;
     * height is similarly determined for each row.
     * The parent is made just big enough to fit them all.
     *
     * @param rows number of rows
     * @param cols number of columns
     * @param initialX x location to start the grid at
     * @param initialY y location to start the grid at
     * @param xPad x padding between cells
     * @param yPad y padding between cells
     */
    private void _makeCompactGrid( Container parent, 
                                  int rows, 
                                  int cols,
                                  int initialX, 
                                  int initialY, 
                                  int xPad, 
                                  int yPad) {
        
        // If the parent does not use SpringLayout, the error is reported and no constraints are
        // set.
        SpringLayout layout;
        
        try {
            layout = (SpringLayout)parent.getLayout();
        } 
        catch (ClassCastException exc) {
            _pluginManager.error(
                "The first argument to makeCompactGrid must use SpringLayout.");
            
            return;
        }
        
        //Align all cells in each column and make them the same width.
        Spring x = Spring.constant(initialX);
        
        // For each column, the width spring is the largest of that column's cell widths; every
        // cell gets that width and the running x, and x then advances by width plus xPad. E.g.
        // starting at 2 with a 30-pixel column and pad 2, the next column starts at 34.
        for (int c = 0; c < cols; c++){
            Spring width = Spring.constant(0);
            
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width, _getConstraintsForCell(r, c, parent, cols).getWidth());
            }
            
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints = _getConstraintsForCell(r, c, parent, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }
        
        //Align all cells in each row and make them the same height.
        Spring y = Spring.constant(initialY);
        
        // Rows are laid out the same way along y, using each row's tallest cell.
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, _getConstraintsForCell(r, c, parent, cols).getHeight());
            }
            
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints = _getConstraintsForCell(r, c, parent, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }
        
        //Set the parent's size.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);

        // Pinning the parent's south and east edges to the final y and x sizes it to the grid,
        // including the last pad.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }


    
}
