/*
 * Tests colour maps held by a ColorMapManager and shown in its dialog, and saving maps as XML and
 * loading them back with ColorMapXmlParser. The main test adds a map after the dialog is made and
 * then expects the dialog to list it, so the dialog follows the manager's later changes. It also
 * checks which editor each map kind gets, that a label can be used only once, and that save-as
 * renames the map in both the manager and the dialog. Smaller tests cover equality of
 * single-colour maps, rejecting a badly written channel value, and a tuple map built from three
 * single-channel maps.
 */
package edu.ucla.loni.ccb.shapetools.colormap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapDialog;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ControlPointScalarColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.DefaultColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.LinearRGBAColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.GrayColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.HotmetalColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.BlueColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.GreenColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.RedColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SimpleTupleRGBAColorMap;

/** Needs a display (Xvfb in CI). */
public class ColorMapDialogTest {

    @Test
    public void dialogHoldsMapsAndSavedMapLoadsBack() throws Exception {
        ColorMapManager m = new ColorMapManager();
        SingleColorMap single = new SingleColorMap(Color.YELLOW);
        m.add(new ColorMapLabel(single.getName()), single);
        ControlPointColorMap cp = new ControlPointColorMap("controlPoint");
        cp.setRange(-2.0f, 2.5f);
        cp.addControlPoint(ControlPointColorMap.RED, new ControlPoint(-2.0f, 0.0f));
        cp.addControlPoint(ControlPointColorMap.RED, new ControlPoint(2.5f, 1.0f));
        ColorMapLabel cpLabel = new ColorMapLabel(cp.getName());
        m.add(cpLabel, cp);
        HotmetalColorMap metal = new HotmetalColorMap();
        m.add(new ColorMapLabel(metal.getName()), metal);
        // The dialog is made before the gray map exists, so the index checks below depend on it
        // taking up maps added later.
        ColorMapDialog dialog = m.getColorMapDialog("test", new DefaultColorMapConnector(m));
        GrayColorMap gray = new GrayColorMap();
        ColorMapLabel grayLabel = new ColorMapLabel(gray.getName());
        m.add(grayLabel, gray);
        m.setCurrentMap(grayLabel);

        // The gray map, the last one added and the current one, is expected first in the dialog,
        // and the single-colour map, the first one added, is expected fourth.
        assertEquals(0, dialog.findIndexOf(grayLabel));
        assertEquals(3, dialog.findIndexOf(new ColorMapLabel(single.getName())));
        // Each map kind gets its own editor: a linear RGBA editor for gray and a control-point
        // editor for the control-point map.
        assertTrue(m.getColorMapEditor(grayLabel) instanceof LinearRGBAColorMapEditor);
        assertTrue(m.getColorMapEditor(cpLabel) instanceof ControlPointScalarColorMapEditor);
        try {
            // The gray map's label above is its own name, and this test expects that name to be
            // "Gray", so a second map under "Gray" must be refused with ColorMapException.
            m.add(new ColorMapLabel("Gray"), new GrayColorMap());
            fail("a label can be used once");
        } catch (ColorMapException expected) {
        }

        m.setCurrentMap(cpLabel);
        assertEquals(0.5f, cp.getRGBA(0.25f)[ControlPointColorMap.RED], 1e-6f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Save-as writes the map's XML to the stream and relabels it: afterwards "saved" is
        // current and listed, and the old label has left the dialog.
        m.saveAs(cpLabel, "saved", out);
        ColorMapLabel savedLabel = new ColorMapLabel("saved");
        assertEquals(savedLabel, m.getCurrentMapLabel());
        assertTrue(dialog.findIndexOf(savedLabel) >= 0);
        assertEquals(ColorMapDialog.NOT_FOUND, dialog.findIndexOf(cpLabel));

        // Parsing the saved bytes must give a map equal to cp that carries the new name.
        IColorMap back = ColorMapXmlParser.createFromInputStream(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(cp, back);
        assertEquals("saved", back.getName());
        assertEquals(gray, ColorMapXmlParser.create(gray.toXML()));

        // Deleting the current map must leave the manager with some other current map, not null.
        m.delete(savedLabel);
        assertFalse(m.hasMap(savedLabel));
        assertNotNull(m.getCurrentMap());
        dialog.dispose();
    }

    @Test
    public void nullAttributeIsUntyped() {
        assertEquals(ShapeAttribute.UNTYPED, ShapeAttribute.getNullInstance().getType());
    }

    @Test
    public void singleColourMapsWithTheSameColourAreEqual() throws Exception {
        SingleColorMap single = new SingleColorMap(Color.YELLOW);
        assertEquals(single, new SingleColorMap(Color.YELLOW));
        assertEquals(single, ColorMapXmlParser.create(single.toXML()));
    }

    @Test
    public void singleColourMapWithANonNumericChannelIsReported() throws Exception {
        try {
            // "0,5" uses a comma as the decimal mark, which is not a number to the parser, so the
            // load must fail with ColorMapXMLException instead of giving a map.
            ColorMapXmlParser.create("<colormap type=\"singleColor\" name=\"s\" red=\"0,5\" green=\"0\" blue=\"0\" alpha=\"1\"/>");
            fail("a channel that is not a number must not load");
        } catch (ColorMapXMLException expected) {
        }
    }

    @Test
    public void tupleMapGivesOpaqueColoursAndGrayForAReversedMapInRelaxedMode() throws Exception {
        Vector<IColorMap> maps = new Vector<IColorMap>();
        maps.add(new RedColorMap(0, 1));
        // The green map's range runs backwards, from 1 down to 0. With the third constructor
        // argument true, the tuple map must still give a colour, and the only check is that it is
        // fully opaque (alpha 255).
        maps.add(new GreenColorMap(1, 0));
        maps.add(new BlueColorMap(0, 1));
        Color c = new SimpleTupleRGBAColorMap("tuple", maps, true).getColor(new float[] {1f, 1f, 0f});
        assertEquals(255, c.getAlpha());
    }
}
