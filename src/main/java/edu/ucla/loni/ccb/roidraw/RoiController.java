/*
 * Connects the ROI plugin's Swing controls and viewer vertex picks to a shared RoiDataModel, then
 * redraws the result. Each pick is added to model.vertices, either on its own or joined to the
 * previous pick by a shortest mesh path. Creating an ROI consumes that list: the path may be
 * closed and filled, and the vertex indices go to the ROI mapping. Rendering has two parts: picked
 * points drawn as spheres under vertexBranchGroup, and per-vertex ROI colors written into a
 * "VertexColors" attribute, after which the callback is told the shape changed. The event handlers
 * call updateShape so the model follows the shape selected in the viewer.
 */
package edu.ucla.loni.ccb.roidraw;

import static edu.ucla.loni.ccb.roidraw.RoiConstants.BACKGROUND_COLOR;
import static edu.ucla.loni.ccb.roidraw.RoiConstants.LOGGER;
import static edu.ucla.loni.ccb.roidraw.RoiConstants.OPTS;
import static edu.ucla.loni.ccb.roidraw.RoiConstants.PICK_COLOR;

import com.sun.j3d.utils.geometry.Sphere;

import edu.ucla.loni.ccb.roidraw.RoiConstants.Button;
import edu.ucla.loni.ccb.roidraw.RoiConstants.DistanceMode;
import edu.ucla.loni.ccb.roidraw.RoiConstants.Slider;
import edu.ucla.loni.ccb.roidraw.RoiConstants.VertexSelectionMode;
import edu.ucla.loni.ccb.roidraw.RoiMapping.Roi;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.geometry.util.LocalDijkstra;
import edu.ucla.loni.ccb.shape.util.SetMaskAdapter;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * One instance acts as the action, change and list-selection listener, and both the model and the
 * GUI it creates hold a reference back to it.
 */
public class RoiController implements ActionListener, ChangeListener,
		ListSelectionListener {

	private RoiGui gui;
	/**
	 * Field initializers run before the constructor body, so the model already exists when RoiGui
	 * is built from it.
	 */
	private RoiDataModel model = new RoiDataModel(this);
	/**
	 * The viewer's shapes and current selection come from here; only updateShape checks it for
	 * null.
	 */
	private IPluginCallback callback;

	public RoiController(IPluginCallback callback) {
		this.gui = new RoiGui(this, this.model);
		this.callback = callback;
	}

	/**
	 * This flag gates picks, button actions and updateShape; while it is false, events are ignored
	 * apart from table and panel refreshes.
	 */
	public void setEnabled(boolean mode) {
		this.model.enabled = mode;
	}

	public JPanel getPanel() {
		return gui;
	}

	/**
	 * The root group the viewer attaches; the pick spheres' group is attached to it or detached
	 * from it according to model.visible.
	 */
	public BranchGroup getJava3D() {
		return this.model.branchGroup;
	}

	/**
	 * The picked shape is registered with the model and passed through RoiMeshOps.cgalify on every
	 * pick, before any path is computed on it.
	 */
	public void handlePick(ShapeLabel label, PointPick p) {

		if (model.enabled) {

			Shape s = (Shape) callback.getShape(label);

			this.model.add(label, s);
			setup(s);

			// In a path mode, picks at vertices 5 and then 9 append the LocalDijkstra path from 5
			// to 9 rather than just 9, so the selection follows mesh edges.
			if (this.model.vsm == VertexSelectionMode.Points
					|| this.model.vertices.size() == 0) {

				// if the mode is vertex picking or this is the first point
				// then just add the current selection

				this.model.vertices.add(p);

			} else {

				// grab the previous point and use it as a seed for
				// interpolation mode.

				this.model.vertices
						.addAll(interpolate(s, this.model.vertices
								.get(this.model.vertices.size() - 1), p));

			}

			updateVertexRendering();

			LOGGER.info(String.format(
					"Added point (%.2f,%.2f,%.2f) to current selection", p.x,
					p.y, p.z));

		}

	}

	/**
	 * The selection is read only once adjusting has finished, by testing each index from 0 to
	 * numRois()-1; updateShape still runs in every case.
	 */
	public void valueChanged(ListSelectionEvent e) {

		// update the current rois stored in the model

		if (this.model.isValid() && !e.getValueIsAdjusting()) {
			ListSelectionModel m = (ListSelectionModel) e.getSource();

			Set<Integer> selection = new HashSet<Integer>();

			for (int i = 0; i < this.model.getRois().numRois(); i++) {
				if (m.isSelectedIndex(i)) {
					selection.add(i);
				}
			}

			this.model.getRois().select(selection);

		}

		updateShape();

	}

	public void stateChanged(ChangeEvent e) {

		updateShape();

		// set the value for the respective slider in the model

		JSlider source = (JSlider) e.getSource();
		int n = source.getValue();

		// gui.sliders maps each JSlider to its Slider constant; other code reads the stored value
		// through the constant's val field, for example Slider.Distance.val.
		Slider s = this.gui.sliders.get(source);

		s.setValue(n);

		LOGGER.info(String
				.format("Slider %s value changed to %f", s.toString(), s.val));

		// the picked vertex spheres depend on the render size

		if (s == Slider.RenderSize) {
			// Sphere radius comes from RenderSize.val, so every sphere must be rebuilt.
			updateVertexRendering();
		}

	}

	/**
	 * Dispatches on the action command: Button constant names for buttons, and literal strings for
	 * the combo boxes and help. Exceptions, including IO errors from load and save, are logged
	 * here rather than propagated.
	 */
	public void actionPerformed(ActionEvent ev) {

		try {
			updateShape();

			if (this.model.enabled && this.model.isValid()) {

				String ac = ev.getActionCommand();

				// Shift acts as a modifier: for New it turns on the duplicate and closed-curve
				// checks, and for Delete it skips confirmation.
				boolean shift_pressed = (ev.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK;

				LOGGER.debug("Recieved action command: " + ac);

				if (ac.equals(Button.New.name())) {
					create(shift_pressed);
				} else if (ac.equals(Button.Load.name())) {
					load(shift_pressed);
				} else if (ac.equals(Button.Up.name())) {
					this.model.getRois().up();
				} else if (ac.equals(Button.Down.name())) {
					this.model.getRois().down();
				} else if (ac.equals(Button.Flip.name())) {
					flipVisible();
				} else if (ac.equals(Button.Delete.name())) {
					delete(shift_pressed);
				} else if (ac.equals(Button.Save.name())) {
					save(shift_pressed);
				} else if (ac.equals(Button.Grow.name())) {
					grow();
				} else if (ac.equals(Button.Shrink.name())) {
					shrink();
				} else if (ac.equals(Button.Join.name())) {
					join();
				} else if (ac.equals("VertexSelectionMode")) {
					setVsm(ev);
				} else if (ac.equals("WeightMode")) {
					setDm(ev);
				} else if (ac.equals("Info")) {
					gui.showInfo(
							"RoiDraw Help",
							"This plugin allows the user to define a set of region of interests (ROIs) on a mesh.\n"
									+ "Each vertex of a mesh can be as classified to either background or a user-defined ROI.\n"
									+ "To specify an ROI, enable point picking by selection the menu item Advanced>Pick Points,\n"
									+ "select a type of seed selection from the Selection combo box, click the desired seed \n"
									+ "vertices, select the Create button, then an ROI is added to the list.  The ROIs may be \n"
									+ "grown, shrunk, added, deleted, moved up and down, loaded and saved.  The integer label\n"
									+ "of an ROI is its zero-based index in the list.  ROIs are saved to a text format where\n"
									+ "the i-th non-comment and non-white space line encodes the integerlabel of the i-th\n"
									+ "vertex.  When the pointer is paused over a plugin element, an explanation of its use\n"
									+ "will be shown.  \n\n"
									+ "Version: 1.0\nAuthor: Alex Sample, asample@mail.example");
				}

			}

			// Runs after any command, even while disabled, so the table and list selection reflect
			// the model.
			this.model.fireTableDataChanged();
			updatePanel();

		} catch (Exception re) {
			LOGGER.warn("Exception caught: " + re.getMessage(), re);
		}
	}

	private void flipVisible() {
		this.model.visible = !this.model.visible;
		updateRendering();
	}

	private void join() {

		this.model.getRois().join();
		updateRendering();

	}

	/**
	 * An empty selection, for example when no vertices were picked, creates no ROI and logs a
	 * warning.
	 */
	private void create(boolean shift_pressed) {

		List<Integer> idx = popAndProcessSelection(shift_pressed);

		if (idx.size() > 0) {

			Roi r = this.model.getRois().add(idx);

			updateRendering();

			LOGGER.info(String.format("Created new ROI '%s'", r.getName()));

		} else {
			LOGGER.warn("Cannot create an ROI without a selection");
		}

	}

	/**
	 * Always empties model.vertices and removes the pick spheres, then returns the picked indices,
	 * possibly filled. The check flag turns on duplicate removal and requires the curve to be
	 * closed before any fill.
	 */
	List<Integer> popAndProcessSelection(boolean check) {

		// grab the current selection

		List<PointPick> vtx = this.model.vertices;

		List<Integer> idx = new LinkedList<Integer>();

		// close the path by connecting the last point back to the first

		if ((this.model.vsm == VertexSelectionMode.ClosedFilledPath
				|| this.model.vsm == VertexSelectionMode.ClosedPath)
				&& vtx.size() > 0) {

			// vtx is the model's own list, so the closing path from the last pick back to the
			// first is appended to it before the indices are copied out.
			vtx.addAll(interpolate(this.model.getShape(), vtx
					.get(this.model.vertices.size() - 1), vtx.get(0)));

		}

		for (PointPick p : vtx) {
			idx.add(p.i);
		}

		vtx.clear();
		updateVertexRendering();

		// remove duplicate indices in the selection

		if (check) {
			LOGGER.info("Checking curve for duplicate indices");
			boolean removed = RoiMeshOps.remove_duplicate_neighbors(idx);

			if (removed) {
				LOGGER.info("Duplicate vertices found and removed");
			}
		}

		// With nothing selected there is nothing to fill.
		if (idx.size() == 0) {
			return idx;
		}

		// in case we want to fill, additionally require that the curve is a
		// closed path

		if (this.model.vsm == VertexSelectionMode.ClosedFilledPath) {

			// if the curve is closed, then fill it

			if (check) {
				LOGGER.info("Checking if curve is closed");
				if (!RoiMeshOps.is_closed_path(this.model.getShape(), idx)) {

					LOGGER
							.info("Curve is not closed, so filling was skipped.");
					return idx;
				}
			}

			// Without check, the fill is tried even on an open curve; if the filler throws, the
			// curve indices are returned unfilled.
			try {

				LOGGER.info("Filling interior of selected curve");

				long start = System.currentTimeMillis();

				// Interior vertices are appended after the curve vertices, so the resulting ROI
				// holds both.
				idx.addAll(this.model.getFiller().getInterior(
						new Vector<Integer>(idx), true));

				LOGGER.info(String.format("Computed fill in %d ms.", System
						.currentTimeMillis()
						- start));

			} catch (RuntimeException e) {
				LOGGER
						.info(String.format("Fill failed.  Reason: %s", e
								.getMessage()));
				e.printStackTrace();
			}

		}

		return idx;

	}

	private void load(boolean shift_pressed) throws IOException {

		// Loading targets the viewer's selected shape, not the model's current one; nothing
		// happens if either is null.
		ShapeLabel label = this.callback.getSelected();
		Shape shape = (Shape) this.callback.getShape(label);

		if (label != null && shape != null) {

			String filename = this.gui.getInputFilename();

			// RoiDataIO.read closes the stream after reading all lines.
			RoiMapping mapping = RoiDataIO.read(new FileInputStream(filename));

			this.model.add(label, shape, mapping);

			updateRendering();

		}

	}

	private void save(boolean shift_pressed) throws IOException {

		if (this.model.isValid()) {

			String filename = this.gui.getOutputFilename();

			// The current shape's vertex count decides how many per-vertex label lines are
			// written.
			RoiDataIO.write(this.model.getShape().getVertices().size(),
					this.model.getRois(), new FileOutputStream(filename));

		}

	}

	/**
	 * model.delete holds the remembered answer: it stays null until Always or Never is chosen, and
	 * after that the dialog is skipped. Yes deletes only this time.
	 */
	private void delete(boolean dont_ask) {

		if (this.model.getRois().numSel() > 0) {

			boolean delete = dont_ask;

			if (!dont_ask) {

				if (this.model.delete == null) {

					String t = "Are you sure you want to delete the selected ROI(s)?";

					int resp = gui.getDialogResponse("Confirmation", t, OPTS);

					if (OPTS[resp] == "Always") {
						this.model.delete = true;
					}

					if (OPTS[resp] == "Never") {
						this.model.delete = false;
					}

					delete = OPTS[resp] == "Yes" || OPTS[resp] == "Always";

				} else {
					delete = this.model.delete;
				}

			}

			if (delete) {
				this.model.getRois().remove();
				updateRendering();
			}

		}

	}

	/**
	 * Each selected ROI is grown in turn, and the mesh is recolored after each one.
	 */
	private void grow() {

		for (Roi r : this.model.getRois().getSelRoi()) {

			LOGGER.info(String.format("Growing selection by %f units",
					Slider.Distance.val));

			long start = System.currentTimeMillis();

			Set<Integer> idx = this.model.getRois().get(r);

			if (this.model.dm == DistanceMode.Unit) {
				// The int counter is compared with a float, so a Distance of 2.5 runs edge_grow
				// three times (j = 0, 1, 2).
				for (int j = 0; j < Slider.Distance.val; j++) {

					RoiMeshOps.edge_grow(this.model.getShape(), idx);

				}
			} else {
				// Any other distance mode grows by distance through the model's grower, working on
				// a mask view of idx.
				this.model.getGrower().growCurve(
						new SetMaskAdapter(this.model.getShape().getVertices()
								.size(), idx), Slider.Distance.val);
			}

			// idx is stored back for the ROI after growing, whichever mode was used.
			this.model.getRois().set(r, idx);
			updateRendering();

			LOGGER.info(String.format("Grow took %d ms.", System
					.currentTimeMillis()
					- start));

		}

	}

	private void shrink() {

		for (Roi r : this.model.getRois().getSelRoi()) {

			LOGGER.info(String.format("Shrinking selection by %f units",
					Slider.Distance.val));

			long start = System.currentTimeMillis();

			Set<Integer> idx = this.model.getRois().get(r);

			if (this.model.dm == DistanceMode.Unit) {
				// Same rounding as grow: a Distance of 2.5 runs edge_shrink three times.
				for (int j = 0; j < Slider.Distance.val; j++) {
					RoiMeshOps.edge_shrink(this.model.getShape(), idx);
				}
			} else {

				this.model
						.getShrinker()
						.shrinkCurve(
								new SetMaskAdapter(this.model.getShape()
										.getVertices().size(), idx),
								Slider.Distance.val);

			}

			this.model.getRois().set(r, idx);
			updateRendering();

			LOGGER.info(String.format("Shrink took %d ms.", System
					.currentTimeMillis()
					- start));

		}

	}

	/**
	 * Picks gathered under the old mode are discarded only when the mode actually changes.
	 */
	private void setVsm(ActionEvent ev) {

		JComboBox cb = (JComboBox) ev.getSource();

		VertexSelectionMode vsm = (VertexSelectionMode) cb.getSelectedItem();

		if (model.vsm != vsm) {

			model.vertices.clear();
			model.vsm = vsm;

			updateVertexRendering();

			LOGGER.info("Updated vertex selection mode to "
					+ this.model.vsm.toString());

		}

	}

	private void setDm(ActionEvent ev) {

		JComboBox cb = (JComboBox) ev.getSource();

		model.dm = (DistanceMode) cb.getSelectedItem();

		LOGGER.info("Updated distance mode to " + this.model.dm.toString());

	}

	/**
	 * Registers the viewer's selected shape with the model the first time it is seen; already
	 * known shapes are left untouched.
	 */
	public void updateShape() {

		if (this.model.enabled) {

			ShapeLabel label = (this.callback == null) ? null : this.callback
					.getSelected();

			if (label != null && !this.model.hasShape(label)) {

				Shape shape = (Shape) this.callback.getShape(label);

				this.model.add(label, shape);

			}

		}

	}

	void updatePanel() {
		this.gui.select(this.model.getRois().getSelIdx());
	}

	/**
	 * The group is attached or detached to match visibility, and its spheres are always rebuilt
	 * from model.vertices, so an empty list leaves it empty.
	 */
	void updateVertexRendering() {

		boolean rendered = this.model.branchGroup
				.indexOfChild(this.model.vertexBranchGroup) != -1;

		// hide the picked vertices by detaching their branch group from the
		// scene graph

		if (this.model.visible && !rendered) {

			this.model.branchGroup.addChild(this.model.vertexBranchGroup);

		} else if (!this.model.visible && rendered) {

			this.model.branchGroup.removeChild(this.model.vertexBranchGroup);

		}

		this.model.vertexBranchGroup.removeAllChildren();

		// add all picked vertices as spheres

		for (PointPick p : this.model.vertices) {
			this.model.vertexBranchGroup.addChild(createSphere(p.x, p.y, p.z,
					Slider.RenderSize.val, PICK_COLOR));
		}

	}

	/**
	 * Recoloring happens only while visible and valid, after the spheres are refreshed.
	 */
	void updateRendering() {

		updateVertexRendering();

		if (this.model.visible && this.model.isValid()) {

			int i;

			Shape shape = this.model.getShape();

			// grab the attribute set for the mesh

			AttributeSet attSet = shape.getVertices().getAttributeSet();
			// Both the current common color attribute and any earlier "VertexColors" are removed,
			// so the new attribute is added under a free name.
			String common = shape.getVertices().getCommonAttributeName(
					ShapeComponent.COLOR_ATTRIBUTE);

			// remove an existing named color attribute if necessary

			if (common != null && attSet.hasAttribute(common)) {
				attSet.removeAttribute(common);
			}

			// remove an attribute named "VertexColors" if necessary

			if (attSet.hasAttribute("VertexColors")) {
				attSet.removeAttribute("VertexColors");
			}

			float[][] colorArr = this.model.getColors();

			long start = System.currentTimeMillis();

			for (i = 0; i < shape.getVertices().size(); i++) {

				Roi r = null;

				// check for an ROI membership

				r = this.model.getRois().getVtxRoi(i);

				// A vertex in no ROI gets BACKGROUND_COLOR.
				Color c = (r == null) ? BACKGROUND_COLOR : r.getColor();

				// put color components in [0,1] into array

				c.getColorComponents(colorArr[i]);

			}

			LOGGER.info(String.format("Rendered colors in %d ms.", System
					.currentTimeMillis()
					- start));

			IAttribute colorAtt = new FloatTupleArrayAttribute(
					"VertexColors", colorArr);

			attSet.addAttribute(colorAtt, true);

			shape.getVertices().setCommonAttributeName(
					ShapeComponent.COLOR_ATTRIBUTE, "VertexColors");

			// The viewer is notified only after the new attribute is set as the common color
			// attribute.
			this.callback.shapeChanged(this.model.getCurrent());

		}

	}

	/**
	 * Turns the vertex-index path into PointPicks with mesh coordinates; the shared buffer is safe
	 * to reuse because its values are copied into each new PointPick.
	 */
	static List<PointPick> interpolate(Shape shape, PointPick a, PointPick b) {

		List<PointPick> out = new LinkedList<PointPick>();

		LOGGER.info(String.format("Interpolating from point %d to %d", a.i,
				b.i));

		long start = System.currentTimeMillis();

		Vector<Integer> ps = LocalDijkstra.getPath(shape, a.i, b.i);

		LOGGER.info(String.format("Computed path in %d milliseconds",
				(System.currentTimeMillis() - start)));

		float[] buffer = new float[3];

		for (Integer i : ps) {

			shape.getVertices().getPoint(i.intValue(), buffer);
			out.add(new PointPick(i.intValue(), buffer[0], buffer[1],
					buffer[2]));

		}

		return out;
	}

	// Java 3D capability bits
	final static void setCapabilities(Group group) {
		// Java 3D accepts capability changes only on nodes that are not yet live or compiled, so
		// these run while the sphere is being built.
		group.setCapability(18);
		group.setCapability(14);
		group.setCapability(13);
		group.setCapability(12);
		group.setCapability(17);
		group.setCapability(14);
	}

	/**
	 * Builds BranchGroup, then TransformGroup translated to (x, y, z), then BranchGroup, then
	 * Sphere; the outer BranchGroup allows adding it to the live vertex group.
	 */
	final static BranchGroup createSphere(double x, double y, double z,
			float radius, Color color) {

		BranchGroup bg = new BranchGroup();

		setCapabilities(bg);

		TransformGroup tg = new TransformGroup();

		setCapabilities(tg);

		Vector3d t = new Vector3d(new Point3d(x, y, z));

		Transform3D translationTransform = new Transform3D();
		translationTransform.set(t);

		tg.setTransform(translationTransform);

		Sphere s = new Sphere(radius, 65, 3);

		Appearance ap = new Appearance();
		Material m = new Material();

		Color3f c = new Color3f(color);

		ap.setColoringAttributes(new ColoringAttributes(c, 1));

		// Ambient and diffuse are both set to the pick color so the sphere shows that color under
		// lighting.
		m.setAmbientColor(c);
		m.setDiffuseColor(c);
		ap.setMaterial(m);

		s.setAppearance(ap);

		BranchGroup sb = new BranchGroup();

		sb.setCapability(17);

		sb.addChild(s);
		tg.addChild(sb);
		bg.addChild(tg);

		return bg;

	}

	final static void setup(Shape shape) {

		RoiMeshOps.cgalify(shape);

	}

}
