/*
 * Either prints the library version or builds a test ColorMapManager and opens a color map dialog
 * over it. The manager is the shared state: single-color, control-point and hot-metal maps are
 * added to it, the connector and dialog are built from it, and a gray map is added and made
 * current before the dialog is shown.
 */
package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapDialog;
import edu.ucla.loni.ccb.shapetools.colormap.gui.DefaultColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.GrayColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.HotmetalColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;

import java.awt.Color;

/**
 * Main for the ColorMap library.
 * 
 */
public class ColorMapApp
{

    /**
     * Prints the library version when called without arguments; otherwise shows a test color map dialog.
     */
    public static void main(final String[] args)
    {
        // Any argument, whatever its value, takes the dialog path; only an empty argument list
        // prints the version.
        if (args.length == 0)
        {
            System.out.println("ShapeTools ControlPointColorMap library version " + About.version());
        } else
        {
            try
            {
                final ColorMapManager m = new ColorMapManager();

                SingleColorMap single = new SingleColorMap(Color.YELLOW);
                single.setName("SingleColorMap");
                ColorMapLabel singleName = new ColorMapLabel(single.getName());
                m.add(singleName, single);
                ColorMapConnector connector = new DefaultColorMapConnector(m);

                ControlPointColorMap controlPointMap = new ControlPointColorMap("controlPoint");
                ColorMapLabel controlName = new ColorMapLabel(controlPointMap.getName());
                // The range is set before the map is added to the manager.
                controlPointMap.setRange(-2.0f, 2.5f);
                m.add(controlName, controlPointMap);

                HotmetalColorMap metalMap = new HotmetalColorMap();
                ColorMapLabel metalLabel = new ColorMapLabel(metalMap.getName());
                m.add(metalLabel, metalMap);

                final ColorMapDialog dialog = m.getColorMapDialog("Test OLD_ColorMapDialog", connector);

                GrayColorMap gray = new GrayColorMap();
                ColorMapLabel grayLabel = new ColorMapLabel(gray.getName());
                m.add(grayLabel, gray);
                // Gray is added after the dialog is obtained from the manager and made current
                // just before the dialog is shown.
                m.setCurrentMap(grayLabel);

                dialog.setVisible(true);

            } catch (ColorMapException cme)
            {
                // A ColorMapException from any step in the try block skips showing the dialog and
                // prints only this message.
                System.err.println("Unable to add color map:" + cme.getLocalizedMessage());
            }
        }
    }
}
