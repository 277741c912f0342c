/*
 * Abstract base for colour-map editors that observe a model and answer every notification by
 * calling doRepaint. Here doRepaint is empty, so subclasses override it to redraw and implement
 * the minimum and maximum setters.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.util.Observable;
import java.util.Observer;

public abstract class TupleAttributeColorMapEditor extends ColorMapEditor
        implements Observer {

    private static final long serialVersionUID = 1L;

    public TupleAttributeColorMapEditor(ColorMapConnector connector) {
        super(connector);
    }

    public void update(Observable o, Object arg) {
        doRepaint();
    }

    void doRepaint() {
    }

    public abstract void setMinValue(float minValue);

    public abstract void setMaxValue(float maxValue);

    public abstract void minMaxValueModified();

}
