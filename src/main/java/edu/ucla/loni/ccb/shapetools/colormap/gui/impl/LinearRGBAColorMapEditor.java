/*
 * Shows one LinearRGBAColorMap as a vertical color strip, with a Max field above it, a Min field
 * below it and the map's name at the top. setSelectedColorMap stores the map, and refresh copies
 * the map's min and max into the two text fields. From then on the fields hold the editor's
 * working range: the strip painter and getImage read the fields, not the map. Pressing Enter in a
 * field checks it against the other field; if min does not exceed max, both values are written
 * back into the map and the view is refreshed. Calls that touch the map need a map selected first.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColormapConstants;
import edu.ucla.loni.ccb.shapetools.colormap.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapetools.colormap.impl.LinearRGBAColorMap;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * An editor for modifying a linear RGBA color map.
 */
public class LinearRGBAColorMapEditor extends ScalarAttributeColorMapEditor
        implements Observer {
    private static final long serialVersionUID = 1L;
    public final static int DELTA = 2;

    /**
     * Paints the map down its height. It is built from the inner ColorPanel class so it can read
     * the editor's fields and map.
     */
    final JPanel mColorPane = new ColorPanel();
    
    /**
     * Shows the selected map's name; setSelectedColorMap sets it.
     */
    JLabel _mapName = new JLabel();
    /**
     * Fills the grid cell beside the strip; its painter only clears to the background color (CYAN,
     * set in the constructor) and then sets a drawing color.
     */
    private final JPanel mTextPane = new JPanel() {
        @Override
        public void paintComponent(final Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.black);
        }
    };

    private final JLabel _minLabel = new JLabel("Min ", SwingConstants.CENTER);
    private final JLabel _maxLabel = new JLabel("Max ", SwingConstants.CENTER);

    /**
     * Each field keeps its last accepted value apart from its text, so typed text only takes
     * effect when Enter is pressed.
     */
    private MyTextField _mMinField = new MyTextField(10);
    private MyTextField _mMaxField = new MyTextField(10);
    
    /**
     * Null until setSelectedColorMap receives a LinearRGBAColorMap; refresh does nothing while it
     * is null.
     */
    private LinearRGBAColorMap _colorMap;

    public LinearRGBAColorMapEditor(ColorMapConnector connector) {
        super(connector);
        setLayout(new BorderLayout());
        
        mTextPane.setBackground(Color.CYAN);
        mTextPane.setPreferredSize(new Dimension(100, 50));
        mColorPane.setPreferredSize(new Dimension(100, 50));
        mColorPane.setMinimumSize(new Dimension(70, 50));
        
        JPanel topP = new JPanel(new FlowLayout());
        JLabel nameLabel = new JLabel("ColorMap Name:");
        topP.add(nameLabel);
        topP.add(_mapName);
        topP.setBorder(new EmptyBorder(15, 5, 20, 5));        
        
        JPanel middlePane = new JPanel(new GridBagLayout());
        final int fill = GridBagConstraints.BOTH;
        final int anchor = GridBagConstraints.CENTER;
        final int VFILL = GridBagConstraints.VERTICAL;

        // Builds a two-column grid with rows 1 to 3 from the top: Max label and field, strip and
        // text pane, Min label and field. This places the strip between its max value above and
        // its min value below.
        try {
            int r = 0;
            GUIUTIL.addComponent(middlePane, _maxLabel, 0, ++r, 1, 1, VFILL, anchor, 0, 0);
            GUIUTIL.addComponent(middlePane, _mMaxField, 1, r, 1, 1, fill, anchor, 1, 0);
            GUIUTIL.addComponent(middlePane, mColorPane, 0, ++r, 1, 1, VFILL, anchor, 0, 1);
            GUIUTIL.addComponent(middlePane, mTextPane, 1, r, 1, 1, fill, anchor, 0, 1);
            GUIUTIL.addComponent(middlePane, _minLabel, 0, ++r, 1, 1, VFILL, anchor, 0, 0);
            GUIUTIL.addComponent(middlePane, _mMinField, 1, r, 1, 1, fill, anchor, 0, 0);
            
        } catch (AWTException e) {
            _connector.error(e.getLocalizedMessage());
        }

        this.add(middlePane, BorderLayout.CENTER);
        this.add(topP, BorderLayout.NORTH);
    }

    /**
     * @param colorMap
     */
    @Override
    public void setSelectedColorMap(IColorMap colorMap) {
        // A null map is silently ignored and the current selection stays; any type other than
        // LinearRGBAColorMap is rejected with IllegalArgumentException.
        if (colorMap == null) { return; }
        if (!(colorMap instanceof LinearRGBAColorMap)) { 
            throw new IllegalArgumentException("ColorMap " +
                    colorMap.getName() + " must be an LinearRGBAColorMap"); 
        }
        
        String name = colorMap.getName();
        _mapName.setText(name);
        _colorMap = (LinearRGBAColorMap)colorMap;
        refresh();
    }
    
    /**
     * Reads the min field's stored value, not the map, so the strip and getImage show the range
     * held in the fields.
     */
    @Override
    public float getMinValue() {
        return _mMinField.getValue();
    }

    /**
     * @return the value of the maximum field
     */
    @Override
    public float getMaxValue() {
        return _mMaxField.getValue();
    }


    /**
     * Set Minimum Value
     * @param v
     */
    @Override
    public void setMinValue(float v) {
        // Writes into the map first; refresh then copies the value back into the field and
        // repaints. Needs a selected map.
        _colorMap.setMinValue(v); 
        refresh();
    }

    /**
     * Set Maximum Value
     * 
     * @param v
     */
    @Override
    public void setMaxValue(float v) {
        _colorMap.setMaxValue(v);
        refresh();
    }


    /**
     * Copies the map's range into both fields, which also replaces any unconfirmed typed text,
     * then repaints the strip and the text pane.
     */
    @Override
    public void refresh() {
        if (_colorMap != null) {
            float min = _colorMap.getMinValue();
            float max = _colorMap.getMaxValue();
            _mMinField.setValue(min);
            _mMaxField.setValue(max);
            this.mColorPane.repaint();
            this.mTextPane.repaint();
        }
    }
    
    /**
     * Returns the map's RGBA components for v, as the map computes them.
     */
    public float[] getColorAtValue(float v) throws ColorMapException {
        return _colorMap.getRGBA(v);
    }
    
    /**
     * Observer callback: any notification, whatever its source or argument, re-reads the map into
     * the fields.
     */
    public void update(Observable o, Object arg) {
        refresh();
        
    }

    /**
     * This private class displays the color map.
     */
    class ColorPanel extends JPanel {
        @Override
        public void paintComponent(final Graphics g) {
            // Fills one-pixel rows from top to bottom, starting at max and stepping down by (max -
            // min) / height. The top row shows max and the bottom row a value one step above min.
            // For a 50-pixel panel with min 0 and max 100 the step is 2, giving 100 at row 0 and 2
            // at row 49. A map error stops painting and is printed to standard error.
            try {
                int y2 = this.getHeight();
                int width = this.getWidth();
                float min = LinearRGBAColorMapEditor.this.getMinValue();
                float max = LinearRGBAColorMapEditor.this.getMaxValue();
                float valueDeltaPerRow = (max - min) / (float) y2;
                float rowValue = max;
                Color rowColor = null;
                for (int row = 0; row < y2; row++) {
                    // Calculate value in range which maps to this
                    // row
                    rowColor = value2Color(rowValue);
                    g.setColor(rowColor);
                    g.fillRect(0, row, width, 1);
                    
                    rowValue -= valueDeltaPerRow;
                }
            } catch (ColorMapException cme) {
                System.err.println("ColorMapError: " + cme.getMessage());
            }
        }

        /**
         * Keeps only the first three RGBA components. The float Color constructor needs each one
         * in the range 0 to 1 and throws IllegalArgumentException otherwise.
         */
        private Color value2Color(final float vvalue1) throws ColorMapException {
            float[] rgb = _colorMap.getRGBA(vvalue1);
            return new Color(rgb[0], rgb[1], rgb[2]);
        }
    }

    /**
     * One end of the range; mValue holds the last accepted number while the visible text may hold
     * unconfirmed input.
     */
    public class MyTextField extends JTextField {
        // Here we use a float value for GUI display
        float mValue;
        AbstractAction checkAction = new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                _validateSettingInput();
            }
        };
        /**
         * @param col
         *                the number of columns to use in displaying the text
         */

        MyTextField(final int col) {
            super(col);
            this.setToolTipText(ColormapConstants.getTooltip());
            // Binds Enter to validation; other edits change only the text.
            this.getInputMap().put(
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
            this.getActionMap().put("check", checkAction);
        }

        /**
         * Sets the stored value and the text together, so the field shows exactly what it stores.
         */
        public void setValue(final float v) {
            this.mValue = v;
            this.setText(String.valueOf(v));
        }

        public float getValue() {
            return mValue;
        }


        
        /**
         * Stores the parsed number before comparing, so the check reads the new value from this
         * field and the current value from the other. Example: with min 0 and max 10, typing 20 in
         * the min field gives 20 > 10, so the old 0 is restored and a message shown. Typing 5
         * passes, both fields are written to the map and refresh reformats the text. Equal values
         * pass. Unparsable text leaves the stored value unchanged and the text as typed.
         */
        private void _validateSettingInput() {
            try {
                float oldvalue = this.mValue;
                float tmp = Float.parseFloat(this.getText());
                this.mValue = tmp;
                if (LinearRGBAColorMapEditor.this.getMinValue() > 
                    LinearRGBAColorMapEditor.this.getMaxValue()) {
                    setValue(oldvalue);
                    GUIUTIL.showMsg("Illegal value!, Minimum > Maximum");
                } else {
                    // Writes both ends whichever field was edited; a map must already be selected.
                    _colorMap.setMinValue(getMinValue());
                    _colorMap.setMaxValue(getMaxValue());
                    
                    refresh();
                }                
            } catch (NumberFormatException e1) {
                GUIUTIL.showMsg(this.getText() + " is not legal");
            }
        }

    }

    @Override
    public IColorMap getSelectedColorMap() {
        return _colorMap;
    }

    @Override
    public IColorMap getCurrentColorMap() {
        return _colorMap;
    }

    /**
     * Matches the map's name ignoring case and returns null on a mismatch.
     */
    @Override
    public ITupleColorMap getColorMap(String name) {
        return _colorMap.getName().equalsIgnoreCase(name) ? _colorMap : null;
    }

    /**
     * Renders the strip with its range labels to its right. The strip is painted into an offscreen
     * image, then copied onto a white canvas made wider by the longer label plus 5 pixels and
     * taller by two font heights. For a 100x50 strip, a 30-pixel label and a 15-pixel font height,
     * the result is 135x80 with the strip starting at y 15. The max label sits on the strip's top
     * edge and the min label on its bottom edge. createImage returns null unless the pane is
     * displayable, so the panel must be shown first.
     */
    @Override
    public BufferedImage getImage() {
        JPanel pane = mColorPane;
        Image image = pane.createImage(pane.getWidth(), pane.getHeight());
        pane.paint(image.getGraphics());
        
        Font font = pane.getFont();
        FontMetrics fmc = image.getGraphics().getFontMetrics(font);
        String min = String.valueOf(getMinValue());
        String max = String.valueOf(getMaxValue());
        String tmp = (min.length() > max.length()) ? min : max;
        int i = fmc.stringWidth(tmp);
        int top = fmc.getHeight();
        
        BufferedImage rv = new BufferedImage(pane.getWidth() + i + 5, 
                pane.getHeight() + top + top, 
                BufferedImage.TYPE_INT_RGB);
        Graphics g = rv.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, rv.getWidth(), rv.getHeight());
        g.drawImage(image, 0, top, pane.getWidth(), pane.getHeight(), pane);
        
        g.setColor(Color.black);
        g.drawString(max, pane.getWidth() + 3, top);
        g.drawString(min, pane.getWidth() + 3, pane.getHeight() + top);
        return rv;
    }
}
