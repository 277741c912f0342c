/*
 * Edits a tuple color map made of several LinearRGBAColorMap components, one per vector element,
 * each shown as its own vertical strip with a Max field above it and a Min field below it. The
 * constructor builds a default SimpleTupleRGBAColorMap and sizes the strip and field arrays from
 * its component count. Maps set later through setSelectedColorMap are read through those same
 * arrays. refresh copies each component's range into its pair of fields and repaints its strip,
 * while Enter in a field checks it against the opposite field of the same component and writes
 * only that component's end. The whole-range setters instead push one shared min and max to the
 * tuple map through setRange.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColormapConstants;
import edu.ucla.loni.ccb.shapetools.colormap.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapetools.colormap.gui.TupleAttributeColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.LinearRGBAColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SimpleTupleRGBAColorMap;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SimpleTupleAttributeColorMapEditor extends TupleAttributeColorMapEditor {
    public static final String DEFAULT_COLORMAP_NAME = "SimpleTuple";

    // tuple color line and its textFields
    private JPanel[] mColorPane = null; 
    /**
     * Holds the maps passed to addColorMap; its selected item is what getCurrentColorMap returns.
     */
    private JComboBox _ColorMapMenuButton = new JComboBox();
    
    /**
     * Shared range for setRange. Float.MIN_VALUE is the smallest positive float, not the most
     * negative one, so the initial minimum is just above zero.
     */
    private float _minValue = Float.MIN_VALUE;
    private float _maxValue = Float.MAX_VALUE;
    /**
     * The map being edited; its component list drives the array indexes in this class.
     */
    private SimpleTupleRGBAColorMap  _colorMap;
    
    private final JLabel _minLabel = new JLabel("Min ", SwingConstants.CENTER);
    private final JLabel _maxLabel = new JLabel("Max ", SwingConstants.CENTER);

    /**
     * Per-component fields, indexed like the map's component list.
     */
    private MyTextField[] _mMinFields = null;  
    private MyTextField[] _mMaxFields = null;
    private JLabel _title;
    
    public SimpleTupleAttributeColorMapEditor(ColorMapConnector connector) {
        super(connector);
        setLayout(new BorderLayout());

        // Title pane
        _title = new JLabel("Tuple Colormap Editor Pane");
        add(_title);
        
        _ColorMapMenuButton.setActionCommand(ColormapConstants.getColorMaps());
        
        // Initialize the default colormap
        try {
            // Creates the default map so the component count is known before any map is selected.
            _colorMap = new SimpleTupleRGBAColorMap(DEFAULT_COLORMAP_NAME, true);
        } catch (ColorMapException cme) {
            System.err.println("SimpleTupleAttributeColorMapEditor error: " + cme.getMessage());
        }
        
        // The component count fixes the length of the panel and field arrays for the editor's
        // lifetime.
        Vector<LinearRGBAColorMap> colormapList = (Vector) _colorMap.getListOfVectorIScalarRGBAColorMap();
        int mapSize = colormapList.size();
        mColorPane = new ColorPanel[mapSize];
        for (int i = 0; i < mapSize; i++) {
            mColorPane[i] = new ColorPanel(i);
            mColorPane[i].setPreferredSize(new Dimension(100, 50));
            mColorPane[i].setMinimumSize(new Dimension(70, 50));
        }
        
        // GUI part
        JPanel topP = new JPanel(new FlowLayout());
        JLabel nameLabel = new JLabel("ColorMap Name:");
        topP.add(nameLabel);
        topP.add(_title);
        topP.setBorder(new EmptyBorder(15, 5, 20, 5));

        JPanel middlePane = new JPanel(new GridBagLayout());
        final int fill = GridBagConstraints.BOTH;
        final int anchor = GridBagConstraints.CENTER;
        final int VFILL = GridBagConstraints.VERTICAL;

        // One grid column per component, so each max field lines up above its strip and each min
        // field below it.
        JPanel maxTextFielPanel = new JPanel(new GridLayout(1, mapSize));
        JPanel minTextFielPanel = new JPanel(new GridLayout(1, mapSize));
        /*
         * for each max , min text, add a listener for changing the delegated colormap min max values.
         */
        _mMaxFields = new MyTextField[mapSize];
        _mMinFields = new MyTextField[mapSize];
        JPanel colorMapPanel = new JPanel(new BorderLayout());
        JPanel colorMapListPanel = new JPanel(new GridLayout(1, mapSize));
        for (int i = 0; i < mapSize; i++) {
            // Each field records its component index and whether it is a min or a max field; its
            // Enter handler uses these to pick the component and the opposite field.
            _mMaxFields[i] = new MyTextField(10, i, MyTextField.MAXIMUM_FIELD);
            maxTextFielPanel.add(_mMaxFields[i]);
            _mMinFields[i] = new MyTextField(10, i , MyTextField.MINIMUM_FIELD);
            minTextFielPanel.add(_mMinFields[i]);
            colorMapListPanel.add(mColorPane[i]);
        }

        colorMapPanel.add(colorMapListPanel, BorderLayout.CENTER);
        
        // Places the explanation label, the max row, the strips and the min row in column 1, with
        // the Max and Min labels beside their rows in column 0.
        try {
            int r = 0;
            
            JLabel label = new JLabel("The first three vector elements map to these colormaps.");
            GUIUTIL.addComponent(middlePane, label, 1, r, 1, 1, fill, anchor, 1, 0);
            
            GUIUTIL.addComponent(middlePane, this._maxLabel, 0, ++r, 1, 1, VFILL, anchor, 1, 0);
            GUIUTIL.addComponent(middlePane, maxTextFielPanel, 1, r, 1, 1, fill, anchor, 1, 0);
            r++;
            GUIUTIL.addComponent(middlePane, colorMapPanel, 1, r, 1, 1, fill, anchor, 0, 1);
            GUIUTIL.addComponent(middlePane, this._minLabel, 0, ++r, 1, 1, VFILL, anchor, 0, 0);
            GUIUTIL.addComponent(middlePane, minTextFielPanel, 1, r, 1, 1, fill, anchor, 0, 0);

        } catch (AWTException e) {
            _connector.error(e.getLocalizedMessage());
        }

        this.add(topP, BorderLayout.NORTH);
        this.add(middlePane, BorderLayout.CENTER);        
        
    }
    
    /**
     * Adds a map to the combo box once, using the model's lookup to skip one already present, then
     * selects it; null is logged and skipped.
     */
    public void addColorMap(IColorMap colorMap) {
        if (colorMap != null) {
            DefaultComboBoxModel model = (DefaultComboBoxModel)_ColorMapMenuButton.getModel();
            int index = model.getIndexOf(colorMap);
            if (index == -1) {
                _ColorMapMenuButton.addItem(colorMap);
            }
            _ColorMapMenuButton.setSelectedItem(colorMap);
        } else {
            System.err.println("SimpleTupleAttributeColorMapEditor::addColorMap::Null " +
                    "color map skipped.");
        }
    }

    /**
     * Returns the combo box's selection. This is null until a map has been added, because the
     * constructor's default map is never put in the combo box.
     */
    public ITupleColorMap getCurrentColorMap() {
        return (ITupleColorMap)(_ColorMapMenuButton.getSelectedItem());

    }
    
    /**
     * Pushes the shared _minValue and _maxValue to the tuple map, then reloads each component's
     * range into the fields.
     */
    @Override
    public void minMaxValueModified() {
        _colorMap.setRange(_minValue, _maxValue);
        refresh();
    }

    @Override
    public void setMaxValue(float max) {
        // Keeps the stored minimum and changes only the maximum before applying both to the map.
        _maxValue = max;
        _colorMap.setRange(_minValue, _maxValue);
        refresh();
    }

    @Override
    public void setMinValue(float min) {
        _minValue = min;
        _colorMap.setRange(_minValue, _maxValue);
        refresh();
    }
    
    /**
     * Returns the smallest value across all min fields, or positive infinity when there are none.
     * Example: fields holding 0, -5 and 3 give -5.
     */
    public float getMinValue() {
        int size = _mMinFields.length;
        float min = Float.POSITIVE_INFINITY;
        for (int i = 0; i < size; i++) {
            if (min > _mMinFields[i].getValue()) {
                min = _mMinFields[i].getValue();
            }
        }
        return min;
    }
    
    /**
     * Returns the largest value across all max fields, or negative infinity when there are none.
     */
    public float getMaxValue() {
        int size = _mMaxFields.length;
        float max = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < size; i++) {
            if (max < _mMaxFields[i].getValue()) {
                max = _mMaxFields[i].getValue();
            }
        }
        return max;
    }
    
    /**
     * Copies each min field's stored value into a new array in component order.
     */
    public float[] getMinValues() {
        int size = _mMinFields.length;
        float[] minValues = new float[size];
        for (int i = 0; i < size; i++) {
            minValues[i] = _mMinFields[i].getValue();
        }
        return minValues;
    }
    
    public float[] getMaxValues() {
        int size = _mMaxFields.length;
        float[] maxValues = new float[size];
        for (int i = 0; i < size; i++) {
            maxValues[i] = _mMaxFields[i].getValue(); 
        }
        return maxValues;
    }
    
    /**
     * Matches the name case-sensitively and returns null otherwise.
     */
    public IColorMap getColorMap(String name) {
        IColorMap map = null;
        if (_colorMap.getName().equals(name)) {
            map = _colorMap;
        }
        return map;
    }

    /**
     * Reads each component's min and max, writes them into the fields at the same index, then
     * repaints that component's strip. The selected map must have no more components than the
     * arrays the constructor built. A null map leaves the fields unchanged.
     */
    @Override
    public void refresh() {
        float min, max;
        if (_colorMap != null) {
            int size = _colorMap.getListOfVectorIScalarRGBAColorMap().size();
            for (int index = 0; index < size; index++) {
                min = ((LinearRGBAColorMap)_colorMap.getListOfVectorIScalarRGBAColorMap().
                        get(index)).getMinValue();
                max = ((LinearRGBAColorMap)_colorMap.getListOfVectorIScalarRGBAColorMap().
                        get(index)).getMaxValue();
                _mMinFields[index].setValue(min);
                _mMaxFields[index].setValue(max);

                // Repaint all of these now
                this.mColorPane[index].repaint();
            }
        }
    }

    /**
     * Rejects null and anything other than a SimpleTupleRGBAColorMap. On success it makes the map
     * the edited one, adds and selects it in the combo box, shows its name in the title and
     * reloads the fields.
     */
    @Override
    public void setSelectedColorMap(final IColorMap colorMap) {
        if (colorMap == null) {
            throw new IllegalArgumentException("ColorMap must not be null.");
        }
        if (colorMap instanceof SimpleTupleRGBAColorMap) {
            this._colorMap = (SimpleTupleRGBAColorMap) colorMap;
            addColorMap(colorMap);
            this._title.setText(colorMap.getName());
            refresh();
            return;
        }
        throw new IllegalArgumentException("ColorMap " +
                colorMap.getName() + " must be a SimpleTupleRGBAColorMap");
    }

    /**
     * Returns a solid orange 50 by 50 image; it does not render the map.
     */
    @Override
    public BufferedImage getImage() {
        Color currentColor = Color.orange;
        int width = 50;
        int height = 50;
        BufferedImage rv = new BufferedImage(width,
                height, BufferedImage.TYPE_INT_RGB);
        Graphics g = rv.getGraphics();
        g.setColor(currentColor);
        g.fillRect(0, 0, rv.getWidth(), rv.getHeight());
        return rv;
    }
    
    /**
     * This private class displays the color map in a attribute colormap window
     */
    private class ColorPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        /**
         * Position in the map's component list of the component this panel paints.
         */
        private int _colorMapIndex;
        
        public ColorPanel(int index) {
            super();
            this._colorMapIndex = index;
        }

        @Override
        public void paintComponent(final Graphics g) {
            // Fills one-pixel rows downward from the component's max, stepping by (max - min) /
            // height. The top row shows max and the last row a value one step above min. It reads
            // the component map itself, not the text fields; with min 0, max 1 and height 50 the
            // step is 0.02.
            int y2 = this.getHeight();
            int width = this.getWidth();
            Vector<LinearRGBAColorMap> colormapList = (Vector) _colorMap.getListOfVectorIScalarRGBAColorMap();
            // Looks up the component on each paint, so a newly selected tuple map is shown without
            // rebuilding the panels.
            IColorMap componentColorMap = colormapList.get(this._colorMapIndex );
            float min = componentColorMap.getMinValue();
            float max = componentColorMap.getMaxValue();
            float valueDeltaPerRow = (max - min) / (float) y2;
            float rowValue = max;
            Color rowColor = null;
            for (int row = 0; row < y2; row++) {
                // Calculate value in range which maps to this
                // row
                rowColor = componentColorMap.getColor(rowValue);
                g.setColor(rowColor);
                g.fillRect(0, row, width, 1);
                rowValue -= valueDeltaPerRow;
            }
        }
    }
    
    
    private class MyTextField extends JTextField {
        /**
         * Field kinds: a min field is checked against the max field at the same index, and a max
         * field against the min field.
         */
        private static final int MINIMUM_FIELD = 0;
        private static final int MAXIMUM_FIELD = 1;
        private static final long serialVersionUID = 1L;
        // Here we use a float value for GUI display
        private float mValue;
        private int _fieldType;
        private int _fieldIndex;
        private AbstractAction checkAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(final ActionEvent e) {
                _validateSettingInput();
            }
        };

        /**
         * @param col
         *                the number of columns to use in displaying the text
         */

        public MyTextField(final int col, int index, int fieldType) {
            super(col);
            this._fieldIndex = index;
            this._fieldType = fieldType;
            this.setToolTipText(ColormapConstants.getTooltip());
            // Binds Enter to this field's validation under an action key suffixed with its
            // component index.
            this.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check"+index);
            this.getActionMap().put("check"+index, checkAction);
        }

        /**
         * Sets the stored value and the text together.
         */
        public void setValue(final float v) {
            this.mValue = v;
            this.setText(String.valueOf(v));
        }

        public float getValue() {
            return mValue;
        }
        
        /**
         * Returns the int component index widened to float.
         */
        public float getFieldIndex() {
            return _fieldIndex;
        }

        /**
         * The parsed value is compared before being stored, and only this component's
         * LinearRGBAColorMap is written; equal min and max pass. Example: if component 1's max
         * field holds 10, typing 12 in its min field is rejected and the old value restored.
         * Typing 4 sets component 1's minimum to 4, and refresh reloads every field. Unparsable
         * text leaves the stored value unchanged and shows a message.
         */
        private void _validateSettingInput() {
            try {
                float oldvalue = this.mValue;
                float tmp = Float.parseFloat(this.getText());
                if (this._fieldType == MINIMUM_FIELD) {
                    if (tmp > _mMaxFields[this._fieldIndex].getValue()) {
                        setValue(oldvalue);
                        GUIUTIL.showMsg("Illegal value!, Minimum > Maximum");
                    } else {
                        _colorMap.getListOfVectorIScalarRGBAColorMap().get(_fieldIndex).setMinValue(tmp);
                        this.setValue(tmp);
                        refresh();
                    }
                } else if (this._fieldType == MAXIMUM_FIELD) {
                    if (tmp < _mMinFields[this._fieldIndex].getValue()) {
                        setValue(oldvalue);
                        GUIUTIL.showMsg("Illegal value!, Minimum > Maximum");
                    } else {
                        _colorMap.getListOfVectorIScalarRGBAColorMap().get(_fieldIndex).setMaxValue(tmp);
                        this.setValue(tmp);
                        refresh();
                    }
                }
            } catch (NumberFormatException e1) {
                GUIUTIL.showMsg(this.getText() + " is not legal");
            }
        }

    }
}
