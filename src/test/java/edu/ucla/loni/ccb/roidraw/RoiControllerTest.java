/*
 * Drives the ROI plug-in's controller through its action commands against a shared grid shape and
 * checks the results through the colours it writes into the shape's VertexColors attribute. A
 * callback stub reports LABEL as the selection and hands back whatever the shape field holds. The
 * helpers walk the Swing panel to set the distance slider and combo boxes, fire command strings as
 * ActionEvents, and feed vertex picks with coordinates laid out in rows of five, so vertex 12 sits
 * at (2, 2). setUp gives each test a fresh shape and controller, and savedRoisLoadAgain calls it
 * again so that Load starts from an empty controller.
 */
package edu.ucla.loni.ccb.roidraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTable;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

import edu.ucla.loni.ccb.roidraw.RoiConstants.DistanceMode;
import edu.ucla.loni.ccb.roidraw.RoiConstants.Slider;
import edu.ucla.loni.ccb.roidraw.RoiConstants.VertexSelectionMode;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginCallbackStub;

/**
 * The ROI plug-in's controller and panel on the grid of {@link PluginTestSupport#grid()}. Needs a
 * display (Xvfb in CI).
 */
public class RoiControllerTest {

    /**
     * The one label the stub reports as selected; every pick is made on it.
     */
    private static final ShapeLabel LABEL = new ShapeLabel("grid");

    /**
     * Both fields are replaced by setUp; the stub reads shape when it is called, not when it is
     * built.
     */
    private Shape shape;
    private RoiController controller;

    @Before
    public void setUp() throws Exception {
        shape = PluginTestSupport.grid();
        // getShape returns the current value of the shape field, so after a second setUp the new
        // controller works on the new grid.
        controller = new RoiController(new PluginCallbackStub() {
            public ShapeLabel getSelected() {
                return LABEL;
            }

            public Object getShape(ShapeLabel label) {
                return shape;
            }
        });
    }

    /**
     * Depth-first and pre-order: c itself comes first if it matches, then every matching
     * descendant in component order.
     */
    private static <T extends Component> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * The controller dispatches on the action command string; the panel is given as the event
     * source.
     */
    private void command(String name) {
        controller.actionPerformed(new ActionEvent(controller.getPanel(), ActionEvent.ACTION_PERFORMED, name));
    }

    private void pick(int... vertices) {
        for (int v : vertices) {
            // Vertex 12 becomes PointPick(12, 2, 2, 0). Picks are handled in call order, which
            // matters when they form a path.
            controller.handlePick(LABEL, new PointPick(v, v % 5, v / 5, 0));
        }
    }

    /** Sets the distance slider to a step: step n is 0.001 + 14.999 n / 30. */
    private void distance(int step) {
        // Only the slider that RoiGui's sliders map ties to Slider.Distance is moved. Step 3 gives
        // 0.001 + 44.997 / 30 = 1.5009 and step 2 gives 1.00093.
        for (JSlider s : find(controller.getPanel(), JSlider.class)) {
            if (((RoiGui) controller.getPanel()).sliders.get(s) == Slider.Distance) {
                s.setValue(step);
            }
        }
    }

    private void choose(Object item) {
        // The box is chosen by the class of its first entry, so DistanceMode.Distance goes to the
        // box listing DistanceMode values and a VertexSelectionMode to the other.
        for (JComboBox box : find(controller.getPanel(), JComboBox.class)) {
            if (item.getClass().isInstance(box.getItemAt(0))) {
                box.setSelectedItem(item);
            }
        }
    }

    /** @return the vertices the viewer is told to colour as an ROI, not background */
    private Set<Integer> coloured() {
        // One colour tuple per vertex, indexed by vertex number.
        float[][] colors = ((FloatTupleArrayAttribute) shape.getVertices().getAttributeSet()
                .getAttribute("VertexColors")).asFloat();
        float[] background = RoiConstants.BACKGROUND_COLOR.getColorComponents(null);
        Set<Integer> roi = new HashSet<Integer>();
        for (int v = 0; v < colors.length; v++) {
            // Only the first three components are compared, so a fourth component does not count.
            // The test is exact float equality with the background's RGB components.
            if (!Arrays.equals(background, Arrays.copyOf(colors[v], 3))) {
                roi.add(v);
            }
        }
        return roi;
    }

    private static Set<Integer> set(Integer... v) {
        return new HashSet<Integer>(Arrays.asList(v));
    }

    @Test
    public void growsAndShrinksByDistanceAlongTheMesh() {
        choose(DistanceMode.Distance);
        pick(12);
        command("New");
        assertEquals(set(12), coloured());
        // 1.5: the four neighbours at 1 and the two along the diagonals at 1.41
        distance(3);
        command("Grow");
        // 6 and 18 lie at (1, 1) and (3, 3). The set holds neither 8 nor 16, so along the mesh
        // only that diagonal is within 1.5009.
        assertEquals(set(6, 7, 11, 12, 13, 17, 18), coloured());
        // every vertex but the centre has an outside neighbour at 1
        distance(2);
        // The slider stays at step 2 for both the Shrink and the Grow that follow.
        command("Shrink");
        assertEquals(set(12), coloured());
        // 1.0009 does not reach the diagonal neighbours
        command("Grow");
        assertEquals(set(7, 11, 12, 13, 17), coloured());
    }

    @Test
    public void fillingAClosedCurveSelectsItsInside() {
        choose(VertexSelectionMode.ClosedFilledPath);
        // the corners of the 3 x 3 block around vertex 12, joined along the mesh and closed
        pick(6, 8, 18, 16);
        command("New");
        // The boundary vertices count as inside, so the whole 3 x 3 block is selected, not only
        // its centre 12.
        assertEquals(set(6, 7, 8, 11, 12, 13, 16, 17, 18), coloured());
    }

    @Test
    public void savedRoisLoadAgain() throws Exception {
        // Two ROIs: {12} alone, then the path through vertices 0 and 1.
        pick(12);
        command("New");
        pick(0, 1);
        command("New");
        Set<Integer> rois = coloured();
        final File file = File.createTempFile("rois", ".txt");
        file.deleteOnExit();
        // Save is queued through later, so this thread can then answer the chooser named
        // RoiConstants.CHOOSER with the temp file.
        PluginTestSupport.later(new Runnable() {
            public void run() {
                command("Save");
            }
        });
        PluginTestSupport.choose(RoiConstants.CHOOSER, file);
        PluginTestSupport.settle();

        // A new grid and controller, so any colour seen after Load can only come from the file.
        setUp();
        PluginTestSupport.later(new Runnable() {
            public void run() {
                command("Load");
            }
        });
        PluginTestSupport.choose(RoiConstants.CHOOSER, file);
        PluginTestSupport.settle();
        // The state before saving is pinned first, so the next assert cannot pass with both sides
        // wrong in the same way.
        assertEquals(set(0, 1, 12), rois);
        assertEquals(rois, coloured());
    }

    @Test(expected = IOException.class)
    public void aFailedSaveIsReported() throws Exception {
        // Roi is an inner class of RoiMapping, so it is made through a mapping instance. Here it
        // holds only vertex 0.
        RoiMapping mapping = new RoiMapping();
        mapping.add(mapping.new Roi("a", Color.RED, 1), set(0));
        File file = File.createTempFile("rois", ".txt");
        file.deleteOnExit();
        FileOutputStream os = new FileOutputStream(file);
        os.close();
        // The stream was closed beforehand, so the write has to surface an IOException rather than
        // drop the data silently.
        RoiDataIO.write(2, mapping, os);
    }

    @Test
    public void anRoiNeedsPickedVertices() {
        final List<String> warnings = new ArrayList<String>();
        // Collects the rendered message of each event logged to the logger named after
        // RoiConstants.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                warnings.add(event.getRenderedMessage());
            }

            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        };
        // The appender is removed in the finally block so it does not keep collecting after this
        // test.
        Logger.getLogger(RoiConstants.class.getName()).addAppender(appender);
        try {
            command("New");
        } finally {
            Logger.getLogger(RoiConstants.class.getName()).removeAppender(appender);
        }
        assertTrue(warnings.contains("Cannot create an ROI without a selection"));
        // The first table in the panel lists ROIs, and it stays empty when no vertex was picked.
        assertEquals(0, ((JTable) find(controller.getPanel(), JTable.class).get(0)).getRowCount());
    }
}
