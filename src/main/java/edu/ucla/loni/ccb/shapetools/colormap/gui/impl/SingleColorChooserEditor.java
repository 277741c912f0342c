package edu.ucla.loni.ccb.shapetools.colormap.gui.impl;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.AlphaPanel;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor of a SingleColorMap: a color chooser and an alpha slider. Every change is written into
 * the selected map.
 */
public class SingleColorChooserEditor extends ColorMapEditor implements ChangeListener {

    private static final long serialVersionUID = 1L;

    private JColorChooser _chooser = new JColorChooser();
    private AlphaPanel _alphaPanel;

    public SingleColorChooserEditor(ColorMapConnector connector) {
        super(connector);
        setLayout(new BorderLayout());
        _alphaPanel = new AlphaPanel(this);
        _chooser.getSelectionModel().addChangeListener(this);
        add(_chooser, BorderLayout.CENTER);
        add(_alphaPanel, BorderLayout.SOUTH);
    }

    /**
     * Every chooser change is written straight into the selected map.
     */
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    /**
     * The chosen color with the alpha of the slider.
     */
    public Color getColor() {
        // The chooser's own alpha is ignored; alpha comes from the slider, scaled by 255 and
        // rounded. For example, 0.5 gives 128.
        Color c = _chooser.getColor();
        return new Color(c.getRed(), c.getGreen(), c.getBlue(),
                Math.round(_alphaPanel.getValue() * 255));
    }

    public BufferedImage getImage() {
        // ARGB keeps the slider's transparency in the preview.
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        g.setColor(getColor());
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    /**
     * Writes the chosen color into the selected map.
     */
    public void refresh() {
        // Null or any other map type is left untouched.
        if (_colorMap instanceof SingleColorMap) {
            ((SingleColorMap) _colorMap).setColor(getColor());
        }
    }

    public void setSelectedColorMap(IColorMap colorMap) {
        // The map is set after the chooser, so showing its color does not write it back.
        _colorMap = null;
        if (colorMap instanceof SingleColorMap) {
            // Only the map's color at value 0 is shown. The slider is not set from the map, so the
            // next change writes the slider's alpha.
            Color c = colorMap.getColor(Float.valueOf(0));
            _chooser.setColor(new Color(c.getRed(), c.getGreen(), c.getBlue()));
        }
        _colorMap = colorMap;
    }
}
