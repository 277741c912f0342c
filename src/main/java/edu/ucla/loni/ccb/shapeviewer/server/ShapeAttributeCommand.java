/*
 * Command that changes one attribute of a loaded shape in the viewer by name and string value.
 * execute finds the target shape, makes it the control pane's selection, applies the value through
 * setAttAsString and repaints the pane. setAttAsString handles color, transform, visibility,
 * selection and normal mode itself; any other name is treated as a shape attribute whose value may
 * carry an XML color map.
 */
package edu.ucla.loni.ccb.shapeviewer.server;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapFactory;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;

import java.awt.Color;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class ShapeAttributeCommand implements ICommandEvent {

    public final static Logger LOGGER = Logger.getLogger(ShapeAttributeCommand.class);
    String m_shapeID;
    String m_attname;
    String m_attvalue;


    public ShapeAttributeCommand(String shapeId, String attname, String attvalue) {
        m_shapeID = shapeId;
        m_attname = attname;
        m_attvalue = attvalue;
    }

    public void execute() {

        //get shape Object
        IShape shape = null;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("id ="+m_shapeID+",attname="+m_attname+", attvalue="+m_attvalue);
        }

        // With no shapes loaded the command does nothing at all.
        IShape[] loadedShapes = ShapeViewerApplet.getViewer().getLoadedShapes();

        // A single loaded shape is used whatever the id says; the id is looked up only when
        // several shapes are loaded.
        if (loadedShapes.length == 0) return;
        else if (loadedShapes.length == 1) {
            //only one shape , not need to find it by shape id
            shape = loadedShapes[0];
        } else {
            //find the shape by shape id
            ShapeLabel label = new ShapeLabel(m_shapeID);
            // getShape is given a ShapeLabel built from the id; an unknown id makes the command a
            // no-op.
            shape = ShapeViewerApplet.getViewer().getShape(label);

            if (shape == null) {
                //not loaded shape , ignore it
                return;
            }
        }


        //not select , first select shape obj
        if (ShapeViewerApplet.getViewer().getControlPane().getSelectedItem() != shape) {
            // The shape is selected before the value is applied, so the control pane shows the
            // shape being changed.
            ShapeViewerApplet.getViewer().getControlPane().setSelectedItem(shape);
        }

        this.setAttAsString(shape);
        // Repainted last so the pane shows the value just set.
        ShapeViewerApplet.getViewer().getControlPane().repaint();

    }


    private void setAttAsString(IShape shape) {


        // Attribute names are matched exactly and case-sensitively; a null name would throw
        // NullPointerException here.
        if (m_attname.equals("color")) {

            // The value is a signed decimal ARGB int with alpha kept, e.g. "-16776961" is
            // 0xFF0000FF, opaque blue; a non-numeric value throws NumberFormatException out of
            // execute.
            int i = Integer.parseInt(m_attvalue);
            Color c = new Color(i, true);
            shape.setColor(c);

        } else if (m_attname.equals("transform")) {


            double[] ds = new double[0];

            try {

                // If parsing throws, the exception is swallowed and the empty array is passed on
                // to setLocalTransform.
                ds = GUIUTIL.a2ds(m_attvalue, 16);

            } catch (Exception e) {

            }

            LOGGER.debug("AttrCmd/Set Local Transform ("+ds+")");
            shape.setLocalTransform(ds);

        } else if (m_attname.equals("visible")) {
            // Only "true", in any case, gives true; any other value, including null, gives false.
            boolean b = Boolean.valueOf(m_attvalue);
            ShapeViewerApplet.getViewer().setIShapeVisible(shape, b);
            // The checkbox means hidden, so it is set to the opposite of visible.
            ShapeViewerApplet.getViewer().getControlPane().getHideCheckBox().setSelected(!b);
        } else if (m_attname.equals("selected")) {
            ShapeViewerApplet.getViewer().getControlPane().setSelectedItem(shape);
        } else if (m_attname.equals("normal_mode")) {

            int i = Integer.parseInt(m_attvalue);
            // The mode is set on both the control pane and the shape so the two agree.
            NormalMode shapeNormalMode = NormalMode.getMode(i);
            ShapeViewerApplet.getViewer().getControlPane().setNormalMode(shapeNormalMode);
            shape.setNormalMode(shapeNormalMode);

        } else {


            // Any other name is looked up as a shape attribute; if the shape has no such
            // attribute, nothing changes.
            ShapeAttribute attribute = shape.getAttribute(m_attname);

            try {
                if (attribute != null) {
                    IColorMap colormap = null;
                    m_attvalue = m_attvalue.trim();

                    // Only values starting with "<" after trimming are parsed as an XML color map;
                    // other values are ignored.
                    if (m_attvalue.startsWith("<")) {
                        //xml colormap
                        m_attvalue = StringEscapeUtils.unescapeJava(m_attvalue);

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("will parse the following for ControlPointColorMap\n"+m_attvalue);

                        }

                        colormap = ColorMapFactory.create(m_attvalue);
                        attribute.setColorMap(colormap);
                        // The attribute is made current after it has its new color map, so the
                        // shape shows the new map.
                        shape.setCurrentAttributes(attribute);

                    } 
                    

                }
            } catch (ColorMapXMLException cmxe) {
                // Only ColorMapXMLException is caught, and it can come only from
                // ColorMapFactory.create, so attribute is non-null here.
                LOGGER.error("Unable to create color map from " + attribute.getName());
            }
        }
    }

}
