/*
 * Wraps a loaded shape as a Java 3D Shape3D node and exposes it to the viewer through IShape. Each
 * constructor picks a UCF-specific or a generic geometry source, either from the file name suffix
 * or from the type detected in an already parsed shape. It then builds the scene graph: mSubgroup
 * holds mLocalTransformGroup, which holds this node and the start and end point markers. Drawing
 * queries and changes such as draw mode, colors, attributes, ranges and normals go to the geometry
 * source, while this class owns the appearance, the transparency mode and the local transform.
 * That transform is combined with the viewer's current rotation point, so it is rebuilt whenever
 * rotationPointChanged runs.
 */
package edu.ucla.loni.ccb.shapeviewer.j3d;

import com.sun.j3d.utils.picking.PickTool;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.impl.SingleColorMap;
import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.ControlPane_3;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.OrderedGroup;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Vector3f;

import org.apache.log4j.Logger;

public class J3DShape extends Shape3D implements IShape {

	public static final String UCF_FILE_EXTENSION = ".ucf";

	public static final Logger LOGGER = Logger.getLogger(J3DShape.class);

	/**
	 * Shared appearance of the shape; setJ3DAttr attaches the material, rendering, line, polygon
	 * and transparency attributes to it.
	 */
	Appearance mAppearance = new Appearance();

	private RenderingAttributes mRenderingAttr = new RenderingAttributes();

	/**
	 * Its mode is switched at run time by setColor and setCurrentAttributes, which is why
	 * ALLOW_MODE_WRITE is granted on it.
	 */
	private TransparencyAttributes mTranspancyAttr = new TransparencyAttributes();

	Material mMaterial = new Material();

	/**
	 * Holds geometry and colors and receives most drawing calls; it must be assigned before
	 * createJ3DAttributesAndGroups runs, because rotationPointChanged calls into it.
	 */
	ShapeGeometrySource mGeometrySource;

	/**
	 * Changed only by XsetVisible; it records the requested state and is not read back from the
	 * scene graph.
	 */
	boolean mVisible = true;

	/**
	 * holds a transform group
	 */
	BranchGroup mSubgroup = new BranchGroup();

	/**
	 * holds a transparent sorted group
	 */
	OrderedGroup mOrderedgroup;

	private String mSourceName = "";

	/**
	 * Stays the untyped default for the stream constructors; only the Shape constructors detect a
	 * type.
	 */
	private FileType mFileType = FileType.getType("Untyped");

	String mLabel;

	private boolean mSelfOriented;

	/**
	 * every shape is associated with a local group which can be used to hold a local transformation
	 */
	TransformGroup mLocalTransformGroup = new TransformGroup();

	/**
	 * Either null or exactly 16 values in the row-major order Transform3D.set expects.
	 */
	private double[] mLocalTransformMatrix;

	/**
	 * start points of the shape
	 */
	PointShape mStartPoints = new PointShape(true);

	/**
	 * end points of the shape
	 */
	PointShape mEndPoints = new PointShape(false);

	private boolean mGridUCF;

	NormalMode mNormalMode;

	/**
	 * Set by the stream constructors and the Shape-plus-notifier constructor; the
	 * Shape-plus-LoadParameter constructor leaves it null.
	 */
	protected IProgressNotifier _progress;

	/**
	 * 
	 * @param input
	 * @param filename
	 * @throws IOException
	 */
	public J3DShape(InputStream input, String filename, IProgressNotifier progress) throws IOException {
		this(input, filename, null, progress);
	}

	/**
	 * Load parameters, when present, are applied before the geometry source is built. A null
	 * stream makes the constructor open the named file itself, and a name ending in .ucf selects
	 * the UCF source.
	 */
	public J3DShape(InputStream input, String filename, LoadParameter loadParameters, IProgressNotifier progress) throws IOException {
		_progress = progress;
		if (loadParameters != null) {
			mGridUCF = loadParameters.isGridUcf();
			mLabel = loadParameters.getLabel();
			setLocalTransform(loadParameters.mMatrix);
		}
		mSourceName = filename;
		if (input == null) {
			input = new FileInputStream(filename);
		}
		if (filename.endsWith(UCF_FILE_EXTENSION)) {
			mGeometrySource = new UcfShapeGeometrySource(this, input, loadParameters, progress);
		} else {
			mGeometrySource = new ShapeGeometrySource(this, input, loadParameters, progress);
		}
		createJ3DAttributesAndGroups();
	}

	/**
	 * @param ccbshape
	 * @param loadParameters
	 */
	public J3DShape(Shape ccbshape, LoadParameter loadParameters) {
		// Unlike the stream constructor, this one requires load parameters and takes the source
		// name from them; the type is detected from the shape's contents, and any of the three UCF
		// types selects the UCF source.
		if (loadParameters == null) {
			throw new IllegalArgumentException("Null Load parameter for shape " + ccbshape);
		}
		mGridUCF = loadParameters.isGridUcf();
		mLabel = loadParameters.getLabel();
		setLocalTransform(loadParameters.mMatrix);
		mSourceName = loadParameters.getSource();
		String fileType = FileType.getType(ccbshape);
		mFileType = FileType.getType(fileType);
		if (fileType.equals(FileType.LONI_UCF) || fileType.equals(FileType.LONI_CONTOUR_UCF) || fileType.equals(FileType.LONI_SURFACE_UCF)) {
			mGeometrySource = new UcfShapeGeometrySource(this, ccbshape, loadParameters);
		} else {
			mGeometrySource = new ShapeGeometrySource(this, ccbshape, loadParameters);
		}
		createJ3DAttributesAndGroups();

	}

	/**
	 * No load parameters here, so label, source name and local matrix stay unset.
	 */
	public J3DShape(Shape ccbshape, IProgressNotifier progress) {
		_progress = progress;
		String fileType = FileType.getType(ccbshape);
		mFileType = FileType.getType(fileType);
		if (fileType.equals(FileType.LONI_UCF) || fileType.equals(FileType.LONI_CONTOUR_UCF) || fileType.equals(FileType.LONI_SURFACE_UCF)) {
			mGeometrySource = new UcfShapeGeometrySource(this, ccbshape, progress);
		} else {
			mGeometrySource = new ShapeGeometrySource(this, ccbshape, progress);
		}
		createJ3DAttributesAndGroups();

	}

	protected void createJ3DAttributesAndGroups() {

		// Capabilities must be granted before the group is compiled or goes live; otherwise later
		// writes to appearance, transparency, transform or geometry would be refused by Java 3D.
		setJ3DAttr();

		// Applies the stored local matrix against the viewer's current rotation point and lets the
		// geometry source react.
		rotationPointChanged();

		// J3D graph: mSubgroup (BG) - mLocalTransformGroup (TG) - this
		mSubgroup.addChild(mLocalTransformGroup);
		mLocalTransformGroup.addChild(this);
		mLocalTransformGroup.addChild(mStartPoints);
		mLocalTransformGroup.addChild(mEndPoints);
		mSubgroup.compile();
	}

	private void setJ3DAttr() {
		this.setAppearance(mAppearance);
		mAppearance.setMaterial(mMaterial);
		mAppearance.setRenderingAttributes(mRenderingAttr);
		mAppearance.setCapability(14);
		mAppearance.setCapability(15);
		mAppearance.setCapability(16);
		mAppearance.setCapability(17);
		LineAttributes lineAttr = new LineAttributes();
		lineAttr.setCapability(0);
		lineAttr.setCapability(1);
		mAppearance.setLineAttributes(lineAttr);
		this.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		this.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
		// enable setting the transparency value dynamically
		mTranspancyAttr.setCapability(TransparencyAttributes.ALLOW_MODE_WRITE);
		mAppearance.setTransparencyAttributes(mTranspancyAttr);
		mMaterial.setLightingEnable(true);
		mMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
		mAppearance.setCapability(14);

		PolygonAttributes pa = new PolygonAttributes();
		pa.setCapability(7);
		pa.setCapability(5);
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		// Back faces are drawn, since nothing is culled, and their normals are flipped, so both
		// sides of an open surface are lit.
		pa.setBackFaceNormalFlip(true);
		pa.setCapability(3);
		mAppearance.setPolygonAttributes(pa);
		this.setCapability(ALLOW_BOUNDS_READ);
		this.setCapability(ALLOW_PICKABLE_WRITE);
		this.setCapability(ENABLE_PICK_REPORTING);
		this.setCapability(ALLOW_GEOMETRY_READ);
		this.setCapability(ALLOW_GEOMETRY_WRITE);
		this.setCapability(ALLOW_GEOMETRY_READ);
		this.setCapability(ALLOW_BOUNDS_READ);
		PickTool.setCapabilities(this, PickTool.INTERSECT_FULL);

		// used to enable setting local transformations
		mLocalTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		mLocalTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		mLocalTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);

		mSubgroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		mSubgroup.setCapability(BranchGroup.ALLOW_DETACH);
	}

	/**
	 * @param matrix
	 */
	@Override
	public final void setLocalTransform(double[] matrix) {
		// A non-null array of any other length, e.g. 12 values, is treated like null, which later
		// yields an identity transform.
		if (matrix != null && matrix.length != 16) {
			matrix = null;
		}
		mLocalTransformMatrix = matrix;
		// With no rotation point the group keeps its current transform; the stored matrix is
		// applied at the next rotationPointChanged.
		final J3DViewer viewer = ShapeViewerApplet.getViewer();
		final float[] rotationPoint = viewer.getRotationPoint();
		// At the origin the shifts by the rotation point cancel, so the group gets the matrix as it
		// is.
		if (rotationPoint != null) {
			updateLocaTransformGroup(rotationPoint);
		}
	}

	/**
	 * Writes the group directly and leaves mLocalTransformMatrix untouched, so getLocalTransform
	 * and getLocalTransform3D can then differ, and a later rotationPointChanged rebuilds the group
	 * from the stored array.
	 */
	public final void setLocalTransform(Transform3D transform) {
		mLocalTransformGroup.setTransform(transform);
	}

	/**
	 * Builds T(-p)·M·T(p) from the stored matrix M and rotation point p: the first mul appends
	 * T(p) on the right and the second prepends T(-p). Example: with p=(1,0,0) and M a 90° turn
	 * about z, the origin goes to (1,0,0), then (0,1,0), then (-1,1,0). With no stored matrix the
	 * group gets the identity.
	 */
	private void updateLocaTransformGroup(final float[] rotationPoint) {
		Transform3D transform = new Transform3D();
		if (mLocalTransformMatrix != null) {
			transform.set(mLocalTransformMatrix);
			final Vector3f v3f = new Vector3f(rotationPoint);
			final Transform3D t3d = new Transform3D();
			t3d.setTranslation(v3f);
			final Vector3f nv3f = new Vector3f();
			nv3f.negate(v3f);
			final Transform3D nt3d = new Transform3D();
			nt3d.setTranslation(nv3f);
			transform.mul(t3d);
			transform.mul(nt3d, transform);
		}
		mLocalTransformGroup.setTransform(transform);

	}

	/**
	 * 
	 * @return the local transformation matrix (can be null)
	 */
	@Override
	public double[] getLocalTransform() {
		return mLocalTransformMatrix;
	}

	/**
	 * Reads back the transform actually held by the group, including the rotation-point shifts,
	 * unlike the raw array from getLocalTransform.
	 */
	public Transform3D getLocalTransform3D() {
		final Transform3D transform = new Transform3D();
		mLocalTransformGroup.getTransform(transform);
		return transform;
	}

	/**
	 * Does nothing once mOrderedgroup exists, so the move happens at most once. Otherwise the
	 * subgroup is detached from the viewer's shape branch and re-added at child index 0 of a new
	 * OrderedGroup under a new BranchGroup; ALLOW_DETACH on both branch groups lets them be
	 * removed from a live graph.
	 */
	void add2OrderedGroup() {
		if (mOrderedgroup != null)
			return;
		final J3DViewer viewer = ShapeViewerApplet.getViewer();
		final BranchGroup shapeBranch = (BranchGroup) viewer.getShapeBranchRoot();
		shapeBranch.removeChild(mSubgroup);
		BranchGroup newParent = new BranchGroup();
		newParent.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		newParent.setCapability(BranchGroup.ALLOW_DETACH);
		mOrderedgroup = new OrderedGroup();
		mOrderedgroup.setCapability(OrderedGroup.ALLOW_CHILDREN_READ);
		mOrderedgroup.setCapability(OrderedGroup.ALLOW_CHILDREN_WRITE);
		mOrderedgroup.setCapability(OrderedGroup.ALLOW_CHILDREN_EXTEND);
		newParent.addChild(mOrderedgroup);
		mOrderedgroup.insertChild(mSubgroup, 0);
		shapeBranch.addChild(newParent);
	}

	/**
	 * Returns the outer branch group, the node that is added to or removed from the scene.
	 */
	public javax.media.j3d.Group getGroup() {
		return mSubgroup;
	}

	/**
	 * Sets the drawmode
	 * 
	 * @param drawmode
	 *            the new drawmode
	 */
	@Override
	public void setDrawMode(DrawMode drawmode) {
		mGeometrySource.setDrawmode(drawmode);
	}

	/**
	 * Updates the vertices and faces that transform the shape into polygons used by the viewer to display the shape in
	 * the current draw mode.
	 */
	@Override
	public void updateGeometry() {
		mGeometrySource.updateGeometryAndVertexColors();
	}

	/**
	 * Creates new colors for all vertices in the shape
	 */
	@Override
	public void buildVertexShapeAttributes() {
		mGeometrySource.buildVertexShapeAttributes();
	}

	/**
	 * Called when the spin point has been moved and the shape has to ajust its transform
	 */
	@Override
	public void rotationPointChanged() {
		// Recomputes the local group transform for the new point before the geometry source
		// reacts.
		final J3DViewer viewer = ShapeViewerApplet.getViewer();
		final float[] rotationPoint = viewer.getRotationPoint();
		if (rotationPoint != null) {
			updateLocaTransformGroup(rotationPoint);
		}
		mGeometrySource.rotationPointChanged();
	}

	/**
	 * @return color
	 */
	@Override
	public Color getColor() {
		return mGeometrySource.getColor();
	}

	/**
	 * @return filename
	 */
	@Override
	public String getFilename() {
		return mSourceName;
	}

	/**
	 * @return file type
	 */
	@Override
	public FileType getFileType() {
		return mFileType;
	}

	/**
	 * @param filename
	 */
	@Override
	public void setFilename(String filename) {
		mSourceName = filename;
	}

	/**
	 * @return x - range
	 */
	@Override
	public float[] getXrange() {
		return mGeometrySource.getXrange();
	}

	/**
	 * @return y - range
	 */
	@Override
	public float[] getYrange() {
		return mGeometrySource.getYrange();
	}

	/**
	 * @return z - range
	 */
	@Override
	public float[] getZrange() {
		return mGeometrySource.getZrange();
	}

	public Shape getShape() {
		return mGeometrySource.getCCBShape();
	}

	/**
	 * @return is visible
	 */
	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public DrawMode getDrawMode() {
		return mGeometrySource.getDrawmode();
	}

	@Override
	public boolean isSelfOriented() {
		return mSelfOriented;
	}

	@Override
	public void setSelfOriented(boolean selfOriented) {
		mSelfOriented = selfOriented;
	}

	/**
	 * An opaque color (alpha 255) turns transparency off; any other alpha, e.g. 128, selects
	 * NICEST. The start and end point markers take the same color.
	 */
	@Override
	public void setColor(Color nColor) {
		int alpha = nColor.getAlpha();
		int transparencyMode = alpha == 255 ? TransparencyAttributes.NONE : TransparencyAttributes.NICEST;
		mTranspancyAttr.setTransparencyMode(transparencyMode);
		mGeometrySource.setColor(nColor);
		mStartPoints.updateColor(nColor);
		mEndPoints.updateColor(nColor);
	}

	@Override
	public void setLabel(String labelIndex) {
		mLabel = labelIndex;
	}

	@Override
	public String getLabel() {
		return mLabel;
	}

	/**
	 * The parent is the viewer's trans root, or the OrderedGroup once add2OrderedGroup has run.
	 * Showing first removes an existing copy, so the subgroup is never added twice and ends up
	 * last in the child list.
	 */
	public void XsetVisible(boolean visible) {
		mVisible = visible;
		Group transRoot = (Group) ShapeViewerApplet.getViewer().getTransRoot();
		if (mOrderedgroup != null) {
			transRoot = mOrderedgroup;
		}
		if (visible) {
			if (transRoot.indexOfChild(mSubgroup) != -1) {
				transRoot.removeChild(mSubgroup);
			}
			transRoot.addChild(mSubgroup);
		} else {
			transRoot.removeChild(mSubgroup);
		}
	}

	@Override
	public void setDrawEndPoint(boolean visible) {
		mEndPoints.setVisible(visible);
	}

	@Override
	public void setDrawStartPoint(boolean visible) {
		mStartPoints.setVisible(visible);
	}

	@Override
	public boolean isGridUCF() {
		return mGridUCF;
	}

	@Override
	public String toString() {
		// A null label prints as the text null instead of throwing.
		return mLabel + "";
	}

	@Override
	public List getAttributes() {
		return mGeometrySource.getAttributes();
	}

	/**
	 * Linear scan of the geometry source's list: the first attribute with a matching name wins,
	 * and null comes back when none matches.
	 */
	@Override
	public ShapeAttribute getAttribute(String attname) {
		ShapeAttribute result = null;
		Iterator iter = getAttributes().iterator();
		while (iter.hasNext()) {
			ShapeAttribute element = (ShapeAttribute) iter.next();
			if (element.getName().equals(attname)) {
				return element;
			}
		}
		return result;
	}

	@Override
	public void setNormalMode(NormalMode normalmode) {
		setNormalMode(normalmode, true);
	}

	@Override
	public NormalMode getNormalMode() {
		return mNormalMode;
	}

	/**
	 * With updateGeometry false the mode is only recorded; the geometry source rebuilds normals
	 * only when the control pane reports that normals are in use for this shape.
	 */
	void setNormalMode(NormalMode normalmode, boolean updateGeometry) {
		// a flipped normal mode is applied again even if unchanged
		if (mNormalMode == normalmode && normalmode != NormalMode.NORMAL_FLIPPED)
			return;
		mNormalMode = normalmode;

		if (updateGeometry && ControlPane_3.areNormalsUsed(this)) {
			mGeometrySource.normalModeChanged(mNormalMode);
		}
	}

	@Override
	public void setCurrentAttributes(ShapeAttribute att) {
		// Transparency follows the color map: NONE for a null map or one without alpha, BLENDED
		// for other alpha maps, and for a SingleColorMap the color sampled at 0.0 decides, NONE at
		// alpha 255 and SCREEN_DOOR otherwise. The mode is set before the attribute's colors reach
		// the geometry source.
		int transparencyAttribute = TransparencyAttributes.NONE;
		IColorMap colorMap = att.getColorMap();
		if (colorMap != null && colorMap.supportsAlpha()) {
			transparencyAttribute = TransparencyAttributes.BLENDED;
			if (colorMap instanceof SingleColorMap) {
				Double value = 0.0;
				Color c = colorMap.getColor(value);
				int alpha = c.getAlpha();
				if (alpha == 255) {
					transparencyAttribute = TransparencyAttributes.NONE;
				} else {
					transparencyAttribute = TransparencyAttributes.SCREEN_DOOR;
				}
			}
		}
		mTranspancyAttr.setTransparencyMode(transparencyAttribute);
		mGeometrySource.setColors(att);
	}

	@Override
	public ShapeAttribute getCurrentSettingAtributes() {
		return mGeometrySource.getSelectedAttribute();
	}

}
