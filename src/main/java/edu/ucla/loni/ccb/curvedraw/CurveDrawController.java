/*
 * Connects the CurveDraw panel's Swing events to its data model and builds the Java 3D geometry
 * for curves and point spheres. The constructor creates the model and GUI, both pointing back at
 * this controller, and shares one text document with the GUI for the typed sphere radius. Mesh
 * picks arrive through handlePick and button commands through actionPerformed; both turn the GUI's
 * current tab and selection into model calls and then push the model's selection back to the GUI.
 * The static helpers build line strips, spheres and shortest-path point lists, taking coordinates
 * from the mesh vertices whenever a shape is given. Sphere radius limits come from a bounding box
 * supplied by the plugin callback and are recomputed when the chosen or selected shape changes.
 */
package edu.ucla.loni.ccb.curvedraw;

import static edu.ucla.loni.ccb.curvedraw.CurveDrawConstants.OPTS;

import com.sun.j3d.utils.geometry.Sphere;

import edu.ucla.loni.ccb.curvedraw.CurveDrawConstants.Button;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.BoxOption;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.PointPick;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.Selection;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.SliderOption;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.Tab;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.util.LocalDijkstra;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingBox;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class CurveDrawController implements ItemListener, ChangeListener,
        ActionListener, ListSelectionListener {

    private CurveDrawDataModel model;
    private CurveDrawGui gui;
    /**
     * Text model for the radius field, handed to the GUI in the constructor and read back here
     * when the "ShapeChosen" command fires.
     */
    private Document  _radiusDataModel = new PlainDocument();

    /**
     * Gates only handlePick and actionPerformed; slider, list and item events are still handled
     * while this is false.
     */
    private boolean enabled = true;
    IPluginCallback callback;

    /**
     * Shape selected at the last updateShape call, so the radius bounds are recomputed only when
     * the selection changes.
     */
    private ShapeLabel _lastSelected = null;

    public CurveDrawController(IPluginCallback callback) {
        model = new CurveDrawDataModel(this);
        gui = new CurveDrawGui(this, model, _radiusDataModel);
        this.callback = callback;
        // Runs after callback is assigned, so the first range can use the callback's overall
        // bounding box; with a null callback the range is [0, 0].
        setSphereSizeBounds(null);
    }

    public void setSphereSizeBounds(ShapeLabel label) {
        float[] radiusRange = _getRadiusRange
            (label, 0.033333335f);

        // The slider spans [0, max], and slider, text field and model all start at the midpoint.
        // For a range of [0, 1.0], all three are set to 0.5.
        this.gui.setSliderRange(radiusRange[0], radiusRange[1]);
        float halfway = ((radiusRange[1] - radiusRange[0]) / 2.0f)
            + radiusRange[0];
        this.gui.setSliderRadius(halfway);
        this.gui.setTextRadius(halfway);
        this.model.setRadiusValue(halfway);
    }

    /**
     * Takes the smallest lower coordinate and the largest upper coordinate over all three axes,
     * scales their difference by rangeFraction, and fixes the minimum at 0. Example: lower (-10,
     * -5, 0) and upper (20, 10, 5) give -10 and 20, so 30 * 0.033333335 ≈ 1.0. Without a callback
     * both entries stay 0.
     */
    private float[] _getRadiusRange(ShapeLabel label, float rangeFraction) {
        float[] radiusRange = new float[2];
        if (callback != null) {
            BoundingBox box = null;
            // A given label uses that shape's box; a null label falls back to the callback's box
            // with no argument.
            if (label != null) {
                box = callback.getBoundingBox(label);
            } else {
                box = callback.getBoundingBox();
            }
            Point3d lower = new Point3d();
            box.getLower(lower);
            Point3d upper = new Point3d();
            box.getUpper(upper);
            double[] range = new double[2];
            // These sentinels guarantee that the first comparison below replaces each bound.
            range[0] = Double.MAX_VALUE;
            range[1] = -Double.MAX_VALUE;
            if (lower.x < range[0]) {
                range[0] = lower.x;
            }
            if (lower.y < range[0]) {
                range[0] = lower.y;
            }
            if (lower.z < range[0]) {
                range[0] = lower.z;
            }
            if (upper.x > range[1]) {
                range[1] = upper.x;
            }
            if (upper.y > range[1]) {
                range[1] = upper.y;
            }
            if (upper.z > range[1]) {
                range[1] = upper.z;
            }
            radiusRange[1] = (float) (range[1] - range[0]);
            radiusRange[1] *= rangeFraction;
            radiusRange[0] = 0.0f;
        }
        return radiusRange;
    }

    public void setEnabled(boolean mode) {
        this.enabled = mode;
    }

    public JPanel getPanel(){return this.gui;}

    public Shape getShape(ShapeLabel label) {
        return callback == null ? null : (Shape) callback.getShape(label);
    }

    public BranchGroup getJava3D() {
        return model.getBranchGroup();
    }

    /**
     * A null pick is only logged. Otherwise the Points tab is selected, the model takes the GUI's
     * selection before the point is added, and the model's resulting selection is then copied back
     * to the GUI.
     */
    public void handlePick(ShapeLabel s, PointPick p) {
        if (p == null) {
            CurveDrawConstants.LOGGER.warn("Encountered null point");
        } else {
            if (enabled) {
                gui.selectTab(Tab.Points);
                model.select(gui.getSelection());
                model.addPoint(p);
                gui.select(model.getSelection());
                // The picked shape becomes the model's label and the choose box is updated to it,
                // so later curves use this mesh.
                model.setShapeLabel(s);
                gui.updateChooseBox(s);
                gui.repaint();
                CurveDrawConstants.LOGGER.info(
                    String.format(
                        "Added point with shape index %d to current curve",
                        p.i));
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (enabled) {
            String ac = ev.getActionCommand();
            // Only the lowest modifier bit is tested against SHIFT_MASK. With shift held, Interp,
            // Delete and Save act in their alternate form.
            boolean shift_pressed = (ev.getModifiers() & 1) ==
                InputEvent.SHIFT_MASK;

            CurveDrawConstants.LOGGER.debug("Received action command: " + ac);

            // Commands are matched by the Button constant names or by literal strings. An unknown
            // command runs no branch but still resyncs the selection and repaints.
            if (ac.equals(Button.New.name())) {
                make_new();
            } else if (ac.equals(Button.Load.name())) {
                load();
            } else if (ac.equals(Button.Up.name())) {
                up();
            } else if (ac.equals(Button.Down.name())) {
                down();
            } else if (ac.equals(Button.Undo.name())) {
                undo();
            } else if (ac.equals(Button.Reverse.name())) {
                reverse();
            } else if (ac.equals(Button.Interp.name())) {
                interp(shift_pressed);
            } else if (ac.equals(Button.Flip.name())) {
                flip_visible();
            } else if (ac.equals(Button.Delete.name())) {
                delete(shift_pressed);
            } else if (ac.equals(Button.Save.name())) {
                saveDialog(shift_pressed);
            } else if (ac.equals("Info")) {
                 gui.showInfo("CurveDraw Help", "This plugin allows the user to " +
    			"define a set of curves on a mesh.  \nTo specify a " +
    			"curve, enable point picking by selection the menu \nitem " +
    			"Advanced>Pick Points, then start clicking vertices on the \n" +
    			"mesh to define the curve.  By default, the shortest path " +
    			"between \nclicked vertices is found; however, there are " +
    			"options to change \nthis behavior.  The curves and their " +
    			"vertices may be interpolated, \ndeleted, reversed, moved up " +
    			"and down, loaded and saved and mapped \nbetween meshes that " +
    			"are currently available.  When saving the curves, \nthese " +
    			"file formats are supported: vtk xml (ascii), ucf, obj or txt.  " +
    			"When the pointer is \npaused over a plugin element, an " +
    			"explanation of its use will be shown.\n\nVERTEX SPHERE RADIUS" +
    			"\nThe point sphere radii may be changed." +
                            " If the current shape is selected \nfrom the " +
                            "Shape menu, the radius range maximum is set to " +
                            "approximately 1/20 \nof the maximum distance " +
                            "between vertices." +
                            "\nCURVE PROTOCOL FILE\n" +
                            "An ascii file containing a list of curve names, " +
                            "one per line. " +
                            "Lines starting with \"#\" are ignored. " +
                            "\n\nAuthor: Alex Doe, alex.doe@mail.example, " +
                            "Sam Roe , sam.roe@mail.example" +
                            "\nCurveDrawPluginID: " +
                            "CurveDraw_v_1.1b");
            } else if (ac.equals("ShapeChosen")) {
                // Reads the whole radius document. Empty or whitespace-only text changes nothing.
                // Text such as "0.5" updates the slider and the model, but the text field is not
                // rewritten. "0" or "-2" restores the GUI's last radius in both slider and field.
                // Unparseable text such as "abc" is dropped in the catch below.
                int textLen = _radiusDataModel.getLength();
                try {
                    String textValue = _radiusDataModel.getText
                        (0, textLen).trim();
                    if (textValue.length() > 0) {
                        float amount = Float.parseFloat(textValue);
                        if (
                            amount > 0.0f) {
                            gui.setSliderRadius(amount);
                            model.setRadiusValue(amount);
                        } else {
                            // Favors the last radius if the new one is
                            // non-positive
                            float last = gui.getLastRadius();
                            gui.setSliderRadius(last);
                            gui.setTextRadius(last);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    // We will not be picky about invalid text - just ignore
                } catch (BadLocationException ble) {
                    // ditto
                }
            } else if (ac.equals("LoadProtocol")) {
                loadProtocol();
            }

            // Runs after every command so the GUI reflects any selection the model changed, such
            // as after a removal or undo.
            gui.select(model.getSelection());
            gui.repaint();
        }
    }

    private void make_new() {
        // The Curves tab is shown after the model adds a curve.
        model.add();
        gui.selectTab(Tab.Curves);
    }

    private void load() {
        CurveDrawIO.read(model, gui.getInputFilename());
    }

    private void loadProtocol() {
        CurveDrawIO.readProtocol(model, gui.getProtocolInputFilename());
    }

    /**
     * Moves take effect only on the Curves tab; on the Points tab the Up and Down buttons do
     * nothing.
     */
    private void up() {
        //Moves the selected curve Up in the order of curves
        if (gui.getSelectedTab() == Tab.Curves) {
            model.moveUpCurve();
        }
    }

    private void down() {
        //Moves the selected curve Down in the order of curves
        if (gui.getSelectedTab() == Tab.Curves) {
            model.moveDownCurve();
        }
    }

    /**
     * The tab decides which kind of removal is undone: curve removals on Curves, and point
     * removals on any other tab.
     */
    private void undo() {
        //Undoes the last action of point or curve removal
        if (gui.getSelectedTab() == Tab.Curves) {
            model.undoCurveRemoval();
        } else {
            model.undoPointRemove();
        }
    }

    private void reverse() {
        //Reverses the selected curve
        model.reverse();
    }

    private void interp(boolean shift_pressed) {
        //Toggles interpolation of the selected curve, or of all curves when
        // shift is pressed
        if (shift_pressed) {
            model.flipInterpAll();
        } else {
            model.flipInterp();
        }
    }

    private void flip_visible() {
        //Flips the visibility setting in the model
        model.flipVisible();
    }

    /**
     * Acts only when the current tab has a valid target. Shift deletes without asking.
     */
    private void delete(boolean shift_pressed) {
        //Deletes the selected curve or point, depending on which tab is
        // selected.  Pops up confirmation
        Tab t = gui.getSelectedTab();
        Selection s = gui.getSelection();

        if ((t == Tab.Curves && s.isValidCurve())
            || (t == Tab.Points && s.isValidPoint())) {

            boolean delete = shift_pressed;
            if (!shift_pressed) {

                // A null stored answer means the user has not chosen Always or Never yet. Once
                // either is chosen, the stored boolean is used and the dialog is no longer shown.
                if (model.getDelete() == null) {

                    int resp = gui.getDialogResponse("Confirmation",
                        getDeleteText(t), OPTS);

                    if (OPTS[resp] == "Always") {
                        model.setDelete(true);
                    }
                    if (OPTS[resp] == "Never") {
                        model.setDelete(false);
                    }

                    // Only the Yes and Always choices delete. Never also stores false for later
                    // deletes.
                    delete = OPTS[resp] == "Yes" || OPTS[resp] == "Always";

                } else {   //do not ask again
                    delete = model.getDelete();
                }
            }

            if (delete) {
                if (t == Tab.Curves) {
                    model.removeCurve();
                } else {
                    model.removePoint();
                }
            }
        }
    }

    private void saveDialog(boolean shift_pressed) {
        //Saves the selected curve or all curves
        Integer which = shift_pressed ? gui.getSelection().getCurve() : -1;
        SaveAsFileTypeEnum fileType = gui.getOutputFileType();
        // A null file type is treated as a cancelled save, and nothing is written.
        if (fileType != null) {
            String filename = gui.getOutputFilename();
            CurveDrawIO.save(model, which, filename, fileType);
        } else {
            CurveDrawConstants.LOGGER.info("Cancelled save...");
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        int n = source.getValue();
        SliderOption s = gui.getSlider(source);

        // Intermediate drag values are ignored; only the final slider position is applied.
        if (!source.getValueIsAdjusting()) {
            if (s == SliderOption.Thick) {
                // Maps the integer position linearly onto [0.001, 5.0]: n=0 gives 0.001, n=10
                // gives 2.5005, n=20 gives 5.0.
                model.setSliderValue(s,
                    0.001f + 4.999f * n / 20.0f);
            } else {

                 // Any slider other than Thick is treated as the radius slider. Its float value is
                 // copied to the text field and the model.
                 float sliderRadius = gui.getSliderRadius();
                 gui.setTextRadius(sliderRadius);
                 model.setRadiusValue(sliderRadius);
            }
        }
    }

    //Returns appropriate dialog text depending on the selected tab
    String getDeleteText(Tab t) {
        // Both messages are built from the model's current curve, and the tab picks one. The curve
        // message counts points with getSaveCurve().size().
        String cm = String.format(
            "Are you sure you want to delete curve '%s' (with %d points)?",
            model.getName(), model.getSaveCurve().size());
        String pm = String.format(
            "Are you sure you want to delete " +
                "the current point from curve '%s'?", model.getName());
        return t == Tab.Curves ? cm : pm;
    }

    String getToolTipText(int idx, Tab t) {
        // The tab argument does not change the text; only the index appears.
        return String.format("element %d", idx);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Ignores selection changes while the user is still dragging.
        if (!e.getValueIsAdjusting()) {
            ListSelectionModel m = (ListSelectionModel) e.getSource();
            Selection s = gui.getSelection();

            if (gui.getSelectedTab() == Tab.Curves) {
                // getMinSelectionIndex returns -1 when nothing is selected, and that -1 is stored
                // as the curve.
                s.setCurve(m.getMinSelectionIndex());
                // The point is set to the last index of the model's table curve as it stands
                // before select is called below.
                s.setPoint(model.getTableCurve().size() - 1);

            } else {
                s.setPoint(m.getMinSelectionIndex());
            }

            model.select(s);
        }
    }

    //Finds the shortest path between two points on the mesh
    List<PointPick> interpolate(PointPick a, PointPick b) {
        List<PointPick> out = new LinkedList<PointPick>();

        // Picks on the same vertex return an empty list. Otherwise the model must hold a shape,
        // because its vertices and mesh are read.
        if (a.i != b.i) {

            Shape shape = model.getShape();

            CurveDrawConstants.LOGGER.info(String.format(
                "Interpolating from point %d to %d", a.i, b.i));

            long start = System.currentTimeMillis();
            // The path is a sequence of vertex indices. Each one is turned into a PointPick that
            // carries that vertex's coordinates.
            Vector<Integer> ps = LocalDijkstra.getPath(shape, a.i, b.i);
            CurveDrawConstants.LOGGER.info(String.format(
                "Computed path in %d milliseconds",
                System.currentTimeMillis() - start));

            // One buffer is reused for every vertex. This works because PointPick receives the
            // three floats by value.
            float[] pb = new float[3];

            IPointSet pts = shape.getVertices();
            for (Integer i : ps) {
                pts.getPoint(i, pb);
                out.add(new PointPick(i, pb[0], pb[1], pb[2]));
            }
        }
        return out;
    }

    //Sets the scene graph capabilities needed to modify the group at runtime
    static final void setCapabilities(Group group) {
        // Called on each BranchGroup and TransformGroup built here before it is returned, so all
        // of them get the same capability bits.
        group.setCapability(18);
        group.setCapability(14);
        group.setCapability(13);
        group.setCapability(12);
        group.setCapability(17);
        group.setCapability(14);
    }

    static final BranchGroup createCurve(Shape shape,
        List<PointPick> points, Color color, float thickness) {

        BranchGroup bg = new BranchGroup();
        setCapabilities(bg);

        // Coordinates are given by reference, so the coords array built below becomes the
        // geometry's storage.
        int vertexFormat = LineStripArray.COORDINATES | LineStripArray.BY_REFERENCE;
        int numPoints = points.size();
        // All points form one strip: three picks give stripCounts {3} and a coords array of 9
        // floats.
        int[] stripCounts = {numPoints};
        LineStripArray lineArray = new LineStripArray(numPoints, vertexFormat,
            stripCounts);

        IPointSet ps = shape == null ? null : shape.getVertices();

        float[] buffer = new float[3];
        float[] coords = new float[points.size() * 3];
        int i = 0;
        for (PointPick p : points) {
            float x = p.x, y = p.y, z = p.z;
            // With a shape, positions come from the mesh vertex at the pick's index, not from the
            // coordinates stored in the pick, so the curve follows whichever mesh is passed.
            if (shape != null) {
                ps.getPoint(p.i, buffer);
                x = buffer[0];
                y = buffer[1];
                z = buffer[2];
            }
            coords[i++] = x;
            coords[i++] = y;
            coords[i++] = z;
        }

        lineArray.setCoordRefFloat(coords);

        Shape3D s = new Shape3D(lineArray);

        Appearance ap = new Appearance();
        Material m = new Material();

        // A null color leaves the appearance without coloring attributes and with a default
        // Material.
        if (color != null) {
            Color3f c3f = new Color3f(color);
            ap.setColoringAttributes(new ColoringAttributes(c3f,
                ColoringAttributes.NICEST));
            m.setAmbientColor(c3f);
        }

        ap.setMaterial(m);

        // The third argument turns on line antialiasing for the given width.
        ap.setLineAttributes(new LineAttributes(thickness,
            LineAttributes.PATTERN_SOLID, true));
        s.setAppearance(ap);
        bg.addChild(s);
        return bg;
    }

    //Creates a visual sphere around the selected point
    static final BranchGroup createSphere(Shape shape,
        PointPick pick, float radius, Color color) {

        BranchGroup bg = new BranchGroup();
        setCapabilities(bg);

        TransformGroup tg = new TransformGroup();
        setCapabilities(tg);

        // Starts from the pick's own coordinates and replaces them with the mesh vertex when a
        // shape is given, as createCurve does.
        float x = pick.x, y = pick.y, z = pick.z;

        if (shape != null) {
            float[] p = shape.getVertices().getPoint(pick.i);
            x = p[0];
            y = p[1];
            z = p[2];
        }

        // The sphere is built at the origin and moved to the point by this translation.
        Vector3d t = new Vector3d(new Point3d(x, y, z));
        Transform3D translationTransform = new Transform3D();
        translationTransform.set(t);
        tg.setTransform(translationTransform);

        Sphere s = new Sphere(radius);

        Appearance ap = new Appearance();
        Material m = new Material();

        Color3f c = new Color3f(color);
        ap.setColoringAttributes(new ColoringAttributes(c,
            ColoringAttributes.NICEST));
        m.setAmbientColor(c);
        m.setDiffuseColor(c);
        ap.setMaterial(m);
        s.setAppearance(ap);
        // The sphere sits in its own detachable group below the transform group.
        BranchGroup sb = new BranchGroup();
        sb.setCapability(BranchGroup.ALLOW_DETACH);
        sb.addChild(s);
        tg.addChild(sb);
        bg.addChild(tg);
        return bg;
    }

    @Override
    public void itemStateChanged(ItemEvent ie) {
        Object source = ie.getSource();

        if (source instanceof JCheckBox) {
            JCheckBox box = (JCheckBox) source;
            BoxOption b = gui.getBox(box);

            // Only SELECTED and DESELECTED change the model's box option; other state changes are
            // ignored.
            if (ie.getStateChange() == ItemEvent.SELECTED) {
                model.setBoxValue(b, true);
            } else if (ie.getStateChange() == ItemEvent.DESELECTED) {
                model.setBoxValue(b, false);
            }
        } else if (source instanceof JComboBox) {
            // Combo events are handled only on selection, since a change of item also reports a
            // deselection.
            if (ie.getStateChange() == ItemEvent.SELECTED) {

                JComboBox cb = (JComboBox) source;
                Object sel = cb.getSelectedItem();

                // "N" clears the shape label, and "U" refreshes the box with the current label.
                // Any other item is cast to ShapeLabel, and the radius bounds are recomputed from
                // that shape.
                if (sel.equals("N")) {
                    model.setShapeLabel(null);
                } else if (sel.equals("U")) {
                    gui.updateChooseBox(model.getShapeLabel());
                } else {
                    model.setShapeLabel((ShapeLabel) sel);
                    this.setSphereSizeBounds((ShapeLabel) sel);
                }
            }
        }
    }

    public void updateShape() {
        // The first call always computes bounds, even for a null selection. Later calls recompute
        // only when the selected label differs from the one stored.
        ShapeLabel current = callback.getSelected();
        if (this._lastSelected == null) {
            this._lastSelected = current;
            this.setSphereSizeBounds(current);
        } else {
            if (!this._lastSelected.equals(current)) {
                this._lastSelected = current;
                this.setSphereSizeBounds(current);
            }
        }
        // The choose box is refreshed on every call, whether or not the bounds changed.
        this.gui.updateChooseBox(model.getShapeLabel());
    }
}
