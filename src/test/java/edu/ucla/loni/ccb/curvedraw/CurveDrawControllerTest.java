/*
 * Tests the CurveDraw controller on the mesh from PluginTestSupport.grid(), feeding picks straight
 * to it and reading the drawn polyline back from its Java 3D scene graph. Each test builds its own
 * controller through a callback stub that reports a single shape labelled "grid" as both the
 * selected and the only shape. Save and Load go through the panel's action commands, a file-type
 * dialog and a file chooser found by PluginTestSupport, and the result is read back with
 * ShapeToolsReader or by a second controller. Picks give vertex index v at (v % 5, v / 5, 0), a
 * numbering the grid five vertices wide must match.
 */
package edu.ucla.loni.ccb.curvedraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Locale;

import javax.media.j3d.Group;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

import org.junit.Test;

import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.PointPick;
import edu.ucla.loni.ccb.roidraw.PluginTestSupport;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginCallbackStub;

/**
 * The CurveDraw plug-in's controller and panel on the grid of {@link PluginTestSupport#grid()}:
 * picked points are joined along the mesh, saved as .cdw and loaded again. Needs a display.
 */
public class CurveDrawControllerTest {

    /**
     * One label shared by the stub's getSelected and getShapes, and passed with every pick.
     */
    private static final ShapeLabel LABEL = new ShapeLabel("grid");

    /**
     * The stub's getShape ignores its label and always returns the shape given here.
     */
    private static CurveDrawController controller(final Shape shape) {
        return new CurveDrawController(new PluginCallbackStub() {
            public ShapeLabel getSelected() {
                return LABEL;
            }

            public ShapeLabel[] getShapes() {
                return new ShapeLabel[] { LABEL };
            }

            public Object getShape(ShapeLabel label) {
                return shape;
            }
        });
    }

    /**
     * Run through PluginTestSupport.later rather than called directly, since Save and Load open
     * dialogs that the test then finds and answers.
     */
    private static void command(final CurveDrawController controller, final String name) {
        PluginTestSupport.later(new Runnable() {
            public void run() {
                controller.actionPerformed(new ActionEvent(controller.getPanel(), ActionEvent.ACTION_PERFORMED, name));
            }
        });
    }

    /** @return the coordinates of the first line drawn in the group, x y z per point */
    private static float[] line(Node node) {
        // Returns the coordinate array of the first LineStripArray met depth first, three floats
        // per point, or null if the tree has none.
        if (node instanceof Shape3D && ((Shape3D) node).getGeometry() instanceof LineStripArray) {
            return ((LineStripArray) ((Shape3D) node).getGeometry()).getCoordRefFloat();
        }
        if (node instanceof Group) {
            for (Enumeration<?> e = ((Group) node).getAllChildren(); e.hasMoreElements();) {
                float[] line = line((Node) e.nextElement());
                if (line != null) {
                    return line;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedCurveIsSavedAsCdwAndLoadsAgain() throws Exception {
        Shape grid = PluginTestSupport.grid();
        CurveDrawController controller = controller(grid);
        // (1, 1), (3, 1), (3, 3): joined along the mesh through (2, 1) and (3, 2)
        for (int v : new int[] { 6, 8, 18 }) {
            controller.handlePick(LABEL, new PointPick(v, v % 5, v / 5, 0));
        }
        // Five points: the three picks plus the mesh vertices (2, 1) and (3, 2) between them,
        // compared exactly.
        float[] drawn = { 1, 1, 0, 2, 1, 0, 3, 1, 0, 3, 2, 0, 3, 3, 0 };
        assertArrayEquals(drawn, line(controller.getJava3D()), 0f);

        File file = File.createTempFile("curve", ".cdw");
        file.deleteOnExit();
        command(controller, "Save");
        SaveFileTypeDialog type = PluginTestSupport.showing(SaveFileTypeDialog.class);
        // CDW is chosen as the format before OK is pressed.
        type._setSelectedFileType(SaveAsFileTypeEnum.CDW);
        type.actionPerformed(new ActionEvent(type, ActionEvent.ACTION_PERFORMED, "Ok"));
        // The chooser named CHOOSER is given the temporary file, and settle lets the save finish
        // before the file is read.
        PluginTestSupport.choose(CurveDrawConstants.CHOOSER, file);
        PluginTestSupport.settle();

        // the CurveDraw shape reader reads the points back
        Shape curve = ShapeToolsReader.readShape(file.getPath());
        // The file holds all five drawn points, in order, each matching its x y z triple.
        assertEquals(5, curve.getVertices().size());
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(new float[] { drawn[3 * i], drawn[3 * i + 1], drawn[3 * i + 2] },
                curve.getVertices().getPoint(i), 1e-6f);
        }

        // A fresh controller on a new grid loads the file and must draw the same line.
        CurveDrawController loader = controller(PluginTestSupport.grid());
        command(loader, "Load");
        PluginTestSupport.choose(CurveDrawConstants.CHOOSER, file);
        PluginTestSupport.settle();
        assertArrayEquals(drawn, line(loader.getJava3D()), 0f);
    }

    @Test
    public void curveSavedUnderADecimalCommaLocaleLoadsAgain() throws Exception {
        File file = File.createTempFile("comma", ".cdw");
        file.deleteOnExit();
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma; the old default is restored in finally even if
        // saving fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            CurveDrawController controller = controller(PluginTestSupport.grid());
            // Picks 6 and 8 are joined through vertex 7, so the third saved point is (3, 1, 0).
            for (int v : new int[] { 6, 8 }) {
                controller.handlePick(LABEL, new PointPick(v, v % 5, v / 5, 0));
            }
            command(controller, "Save");
            SaveFileTypeDialog type = PluginTestSupport.showing(SaveFileTypeDialog.class);
            type._setSelectedFileType(SaveAsFileTypeEnum.CDW);
            type.actionPerformed(new ActionEvent(type, ActionEvent.ACTION_PERFORMED, "Ok"));
            PluginTestSupport.choose(CurveDrawConstants.CHOOSER, file);
            PluginTestSupport.settle();
        } finally {
            Locale.setDefault(locale);
        }
        // Read after the default locale is back, so the file must parse whichever locale wrote it.
        Shape curve = ShapeToolsReader.readShape(file.getPath());
        assertArrayEquals(new float[] { 3, 1, 0 }, curve.getVertices().getPoint(2), 1e-6f);
    }

    @Test
    public void reversedCurveCanBeDrawnWithoutInterpolation() throws Exception {
        CurveDrawController controller = controller(PluginTestSupport.grid());
        for (int v : new int[] { 6, 8, 18 }) {
            controller.handlePick(LABEL, new PointPick(v, v % 5, v / 5, 0));
        }
        // Called directly on the test thread, as neither command opens a dialog; after Interp the
        // line holds only the three picks.
        controller.actionPerformed(new ActionEvent(controller.getPanel(), ActionEvent.ACTION_PERFORMED, "Reverse"));
        controller.actionPerformed(new ActionEvent(controller.getPanel(), ActionEvent.ACTION_PERFORMED, "Interp"));
        // the picks alone, last to first
        assertArrayEquals(new float[] { 3, 3, 0, 3, 1, 0, 1, 1, 0 }, line(controller.getJava3D()), 0f);
    }

    /**
     * Fails if the controller takes longer than 20 s.
     */
    @Test(timeout = 20000)
    public void picksOnSeparatePiecesAreJoinedStraight() throws Exception {
        File off = File.createTempFile("pieces", ".off");
        off.deleteOnExit();
        FileWriter w = new FileWriter(off);
        // Six vertices and two triangles, (0, 1, 2) and (3, 4, 5), which share no vertex, so no
        // mesh path joins them.
        w.write("OFF\n6 2 0\n0 0 0\n1 0 0\n0 1 0\n5 0 0\n6 0 0\n5 1 0\n3 0 1 2\n3 3 4 5\n");
        w.close();
        CurveDrawController controller = controller(ShapeToolsReader.readShape(off.getPath()));
        // Vertex 4 at (6, 0, 0) is picked first, then vertex 0 at the origin; the line is just
        // these two points.
        controller.handlePick(LABEL, new PointPick(4, 6, 0, 0));
        controller.handlePick(LABEL, new PointPick(0, 0, 0, 0));
        assertArrayEquals(new float[] { 6, 0, 0, 0, 0, 0 }, line(controller.getJava3D()), 0f);
    }
}
