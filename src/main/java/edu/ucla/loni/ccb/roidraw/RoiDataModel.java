/*
 * Keeps, for each shape label, the shape's ROI mapping, a per-vertex colour array and its curve
 * grow, shrink and fill helpers, and tracks which label is current. Every getter and table-model
 * method reads the entry of the current label, so a shape must be added, which makes it current,
 * before they are used; getRowCount gives 0 while nothing is current. Table edits go through the
 * ROI setters, which refuse a value already in use, and only an accepted edit asks the controller
 * to re-render. The model also owns the view's branch groups, with the vertex group nested inside
 * the main group.
 */
package edu.ucla.loni.ccb.roidraw;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.util.GrowCurve;
import edu.ucla.loni.ccb.shape.geometry.util.InteriorClassifier;
import edu.ucla.loni.ccb.shape.geometry.util.ShrinkCurve;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.media.j3d.BranchGroup;
import javax.swing.table.AbstractTableModel;

public class RoiDataModel extends AbstractTableModel {

    private static final long serialVersionUID = 5408767102529570449L;

    /**
     * Helper object to keep all the fields of a particular shape together.
     */
    private static class ShapeRoiModel {
        /**
         * Vertex-to-ROI assignment for this shape; a shape added without a mapping starts with an
         * empty one.
         */
        private RoiMapping map;
        private Shape shape;
        private float[][] colors;

        private ShrinkCurve shrinker;
        private GrowCurve grower;
        private InteriorClassifier filler;

        private ShapeRoiModel(Shape shape) {
            this(shape, new RoiMapping());
        }

        private ShapeRoiModel(Shape shape, RoiMapping map) {
            this.shape = shape;
            this.map = map;
            // Four floats per vertex, all zero at first; the length is fixed by the vertex count
            // at construction.
            this.colors = new float[shape.getVertices().size()][4];

            // The helpers are built from the shape once, so they stay bound to this shape for the
            // entry's lifetime.
            this.grower = new GrowCurve(shape);
            this.shrinker = new ShrinkCurve(shape);
            this.filler = new InteriorClassifier(shape);
        }
    }

    boolean enabled = true;
    boolean visible = true;
    RoiConstants.DistanceMode dm = RoiConstants.DEF_DM;
    RoiConstants.VertexSelectionMode vsm = RoiConstants.DEF_VSM;
    Boolean delete = null;
    List<PointPick> vertices = new LinkedList<PointPick>();

    /* Branch groups used by the view for rendering.
     * branchGroup holds the geometry of the ROI set for rendering in the view.
     * vertexBranchGroup is a sub-group of it which holds the current vertices.
     */
    BranchGroup branchGroup = new BranchGroup();
    BranchGroup vertexBranchGroup = new BranchGroup();
    private ShapeLabel current = null;

    private Map<ShapeLabel, ShapeRoiModel> models = new HashMap<ShapeLabel, ShapeRoiModel>();

    RoiController controller;

    /**
     * Initialize a data model with no current state value.
     */
    RoiDataModel(RoiController controller) {
        RoiController.setCapabilities(branchGroup);
        RoiController.setCapabilities(vertexBranchGroup);
        branchGroup.addChild(vertexBranchGroup);
        this.controller = controller;
    }

    /**
     * Always stores a new entry built on the given mapping, replacing any entry already under the
     * label, and makes the label current.
     */
    void add(ShapeLabel label, Shape shape, RoiMapping mapping) {
        add(label, shape);
        models.put(label, new ShapeRoiModel(shape, mapping));
        current = label;
    }


    /**
     * Does nothing when the label already has an entry, so its mapping and the current label are
     * kept.
     */
    void add(ShapeLabel label, Shape shape) {
        if ( ! models.containsKey(label)) {
            models.put(label, new ShapeRoiModel(shape));
            current = label;
        }
    }

    boolean hasShape(ShapeLabel label) {
        return models.keySet().contains(label);
    }

    boolean isValid() {
        return current != null;
    }

    ShapeLabel getCurrent() {
        return current;
    }
    /**
     * These accessors need a current label with an entry; otherwise models.get returns null and
     * the field access throws NullPointerException.
     */
    RoiMapping getRois() { return models.get(current).map; }
    GrowCurve getGrower() { return models.get(current).grower; }
    ShrinkCurve getShrinker() { return models.get(current).shrinker; }
    InteriorClassifier getFiller() { return models.get(current).filler; }
    Shape getShape() { return models.get(current).shape; }
    float[][] getColors() { return models.get(current).colors; }

    /* ****************************************
     * Table Model implementation section.  
     * ****************************************/

    @Override
    public String getColumnName(int col) {
        // The column index is used directly as an array index, so it must be within NUM_COLUMNS.
        return RoiConstants.ROI_COLUMN_NAMES[col];
    }

    @Override
    public int getColumnCount() {
        return RoiConstants.NUM_COLUMNS;
    }

    @Override
    public int getRowCount() {
        if (isValid()) {
            // getRois returns a set copy, but ROIs compare by identity, so its size equals the
            // number of ROIs in the mapping.
            return models.get(current).map.getRois().size();
        }
        return 0;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Each missing piece is reported on stderr and answered with null instead of an exception,
        // so the table simply shows an empty cell.
        if (models == null) {
            System.err.println("Model is null");
            return null;
        }
        if(current == null) {
            System.err.println("Current selection is null");
            return null;
        }
        if(models.get(current) == null) {
            System.err.println("Current model is null");
            return null;
        }
        if(models.get(current).map == null) {
            System.err.println("Current model mapping is null");
            return null;
        }

        // Rows follow the mapping's list order, so moving ROIs up or down changes the row each one
        // appears on.
        switch(columnIndex) {
        case 0 : return models.get(current).map.getRoiIdx(rowIndex).getColor();
        case 1 : return models.get(current).map.getRoiIdx(rowIndex).getName();
        case 2 : return models.get(current).map.getRoiIdx(rowIndex).getLabel();
        default : return null;
        }
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }


    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        boolean change = false;
        switch(columnIndex) {
        // Each setter returns false when any ROI, this one included, already has the value; for
        // example, re-entering a row's own name gives no change.
        case 0 : change = models.get(current).map.getRoiIdx(rowIndex).setColor((Color)value); break;
        case 1 : change = models.get(current).map.getRoiIdx(rowIndex).setName((String)value);  break;
        case 2 : change = models.get(current).map.getRoiIdx(rowIndex).setLabel((Integer)value);  break;
        }
        // Tell the controller to update the rendering in the view.
        if(change) controller.updateRendering();

        // Fired even for a rejected edit, so the table redraws and shows the stored value again.
        fireTableDataChanged();
    }

    @Override
    public Class getColumnClass(int c) {
        // A column's class is taken from the runtime class of an example value, which lets the
        // table pick the right editor and renderer.
        return RoiConstants.ROI_COLUMN_EXAMPLES[c].getClass();
    }

}
