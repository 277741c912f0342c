package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ControlPointScalarColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.LinearRGBAColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.SimpleTupleAttributeColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.SingleColorChooserEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.LinearRGBAColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SimpleTupleRGBAColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;

public class ColorMapFactory
{
    /**
     * Factory method to instantiate an IColormap object from an appropriate XML representation.
     * 
     * @param xml XML representation from which to create an instance of IColormap
     * @return created IColormap instance or null if unable to create
     * @throws ColorMapXMLException if the text is colormap XML and can't be parsed or loaded
     */
    public static IColorMap create(final String xml) throws ColorMapXMLException
    {
        // Text that does not start with "<" is not treated as XML and gives null rather than an
        // exception.
        IColorMap map = null;
        if (xml.startsWith("<"))
        {
            map = ColorMapXmlParser.create(xml);
        }
        return map;
    }

    /**
     * Picks an editor by the map's runtime type and preselects the map in it. The instanceof tests
     * are checked in order, so a class matching more than one gets the first editor listed. Any
     * other type falls back to the single color chooser.
     */
    public static ColorMapEditor getColorMapEditor(final IColorMap colorMap, final ColorMapConnector connector)
    {
        ColorMapEditor editor = null;

        if (colorMap instanceof SingleColorMap)
        {
            editor = new SingleColorChooserEditor(connector);

        } else if (colorMap instanceof ControlPointColorMap)
        {
            editor = new ControlPointScalarColorMapEditor(connector);

        } else if (colorMap instanceof SimpleTupleRGBAColorMap)
        {
            editor = new SimpleTupleAttributeColorMapEditor(connector);

        } else if (colorMap instanceof LinearRGBAColorMap)
        {
            editor = new LinearRGBAColorMapEditor(connector);

        } else
        {
            editor = new SingleColorChooserEditor(connector);
        }

        // A null map takes the fallback branch and is still passed here.
        editor.setSelectedColorMap(colorMap);

        return editor;
    }
}
