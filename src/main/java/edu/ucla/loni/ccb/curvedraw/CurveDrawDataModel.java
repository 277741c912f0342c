/*
 * Keeps an ordered list of curves, each made of picked points joined by segments that may carry an
 * interpolated path, and keeps two Swing table models and a Java3D scene graph in step with that
 * list. A single shared Selection (curve index, point index) decides what most edits act on, and
 * those edits change the data, rebuild the affected curve's BranchGroup through updateBranchGroup,
 * and then fire table events. Removed curves and removed points are pushed onto stacks so the most
 * recent one can be restored. Interpolated paths are computed per segment by CurveInterp and
 * concatenated when a curve is rendered or read out, and they are only computed while a shape
 * label is set.
 */
package edu.ucla.loni.ccb.curvedraw;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.media.j3d.BranchGroup;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class CurveDrawDataModel {
    /**
     * Both table models are inner classes that read data and selection directly and store no rows
     * of their own, so every change to the data must be followed by a matching fire call.
     */
    private CurveTableModel curveTable = new CurveTableModel();
    private PointTableModel pointTable = new PointTableModel();

    /**
     * List order is the curve table's row order and the index space of Selection.cidx.
     */
    private List<CurveData> data = new LinkedList<CurveData>();
    /**
     * Stack of removed curves; undoCurveRemoval pops the last one pushed.
     */
    private List<CurveData> removedData = new LinkedList<CurveData>();

    /**
     * Holds only the sphere marking the selected point; it is a child of branchGroup.
     */
    private BranchGroup pointBranchGroup;
    /**
     * Root of this model's geometry: pointBranchGroup plus one branch per curve, attached as
     * curves are added.
     */
    private BranchGroup branchGroup;

    /**
     * Radius of every marker sphere; thick is the line thickness passed to createCurve.
     */
    private float radius = 1.0f;
    private float thick = 1.5f;
    /**
     * The one mutable selection; getSelection hands out copies so callers cannot move it.
     */
    private Selection selection = new Selection();
    private Boolean pointVisible = true;
    /**
     * Stays null until setDelete is first called.
     */
    private Boolean delete = null;
    /**
     * compInterp is the flag each newly created segment starts with; rendInterp chooses the
     * interpolated path for drawing and getRenderedCurve; saveInterp does the same for
     * getSaveCurve.
     */
    private boolean compInterp = true;
    private boolean rendInterp = true;
    private boolean saveInterp = true;

    /**
     * While null, getShape returns null and CurveInterp.update skips interpolation.
     */
    private ShapeLabel label = null;

    // parent
    private CurveDrawController _controller;

    /**
     * Acts only when the label reference changes, then rebuilds the marker and every curve branch
     * against the new shape. Segment paths already computed are kept; they are only recomputed
     * when a segment's start, end or flag changes.
     */
    void setShapeLabel(ShapeLabel shape) {
        if (shape != label) {
            label = shape;

            // give the shape an excuse to update
            updatePointBranchGroup();
            for (int i = 0; i < size(); i++)
                updateBranchGroup(i);
        }
    }

    ShapeLabel getShapeLabel() {
        return label;
    }

    /**
     * The shape is looked up through the controller on every call rather than cached.
     */
    Shape getShape() {
        return label == null ? null : _controller.getShape(label);
    }

    /**
     * pointBranchGroup is nested under branchGroup so the selection marker lives under the same
     * root as the curve branches.
     */
    CurveDrawDataModel(CurveDrawController controller) {
        _controller = controller;

        pointBranchGroup = new BranchGroup();
        CurveDrawController.setCapabilities(pointBranchGroup);

        branchGroup = new BranchGroup();
        CurveDrawController.setCapabilities(branchGroup);
        branchGroup.addChild(pointBranchGroup);
    }

    TableModel getCurveTableModel() {
        return curveTable;
    }

    TableModel getPointTableModel() {
        return pointTable;
    }

    BranchGroup getBranchGroup() {
        return branchGroup;
    }

    /**
     * Only Render changes what is drawn, so only it rebuilds geometry; Compute is read when
     * addPoint creates a segment and Save only when getSaveCurve is called.
     */
    void setBoxValue(BoxOption option, boolean value) {
        switch (option) {
            case Compute:
                compInterp = value;
                break;
            case Render:
                rendInterp = value;
                for (int i = 0; i < size(); i++)
                    updateBranchGroup(i);
                break;
            case Save:
                saveInterp = value;
                break;
        }
    }

    boolean getBoxValue(BoxOption option) {
        switch (option) {
            case Compute:
                return compInterp;
            case Render:
                return rendInterp;
            case Save:
                return saveInterp;
            default:
                throw new RuntimeException("Bug: unhandled option: " + option);
        }
    }

    /**
     * Both options change sphere or line geometry, so every curve is rebuilt after either one
     * changes.
     */
    void setSliderValue(SliderOption option, float value) {
        switch (option) {
            case Thick:
                thick = value;
                break;
            case Radius:
                radius = value;
                break;
        }
        for (int i = 0; i < size(); i++) {
            updateBranchGroup(i);
        }
    }

    /**
     * Has the same effect as setSliderValue with Radius.
     */
    void setRadiusValue(float value) {
        radius = value;
        for (int i = 0; i < size(); i++)
            updateBranchGroup(i);
    }

    float getSliderMode(SliderOption option) {
        switch (option) {
            case Thick:
                return thick;
            case Radius:
                return radius;
            default:
                throw new RuntimeException("Bug: unhandled option: " + option);
        }
    }

    /**
     * Rebuilds one curve's branch from scratch. A hidden curve or one with no points ends with an
     * empty branch, a single point gives one start-coloured sphere, and two or more give the line
     * plus a start sphere and an end sphere at the first and last drawn points.
     */
    private void updateBranchGroup(int cidx) {
        // The marker is refreshed first, so even an out-of-range index still refreshes the
        // selection sphere.
        updatePointBranchGroup();

        if (cidx < 0 || cidx >= size())
            return;

        CurveData cd = data.get(cidx);
        cd.branch.removeAllChildren();

        if (!data.get(cidx).visible)
            return;

        if (cd.size() == 1) {
            cd.branch.addChild(CurveDrawController.createSphere(getShape(),
                                                           cd.points.get(0),
                                                           radius,
                                                           CurveDrawConstants.START_COLOR));
        }
        else if (cd.size() > 1) {
            // With rendInterp the segment paths are joined, dropping a point that is the same
            // object as the last one added. For points A, B, C the segment paths are [A], [A..B]
            // and [B..C], so the joined list is A, ..B, ..C with each shared end kept once.
            List<PointPick> ps = new LinkedList<PointPick>();
            if (!rendInterp)
                ps.addAll(data.get(cidx).points);
            else
                for (CurveInterp ci : data.get(cidx).interps)
                    for (PointPick p : ci.interps)
                        if (ps.size() == 0 || ps.get(ps.size() - 1) != p)
                            ps.add(p);

            // ps.get(0) and the last element are the drawn ends, which may be interpolated paths'
            // ends rather than raw points only when rendering interpolated paths.
            cd.branch.addChild(CurveDrawController.createCurve(getShape(), ps, cd.color, thick));
            cd.branch.addChild(CurveDrawController.createSphere(getShape(),
                                                           ps.get(0),
                                                           radius,
                                                           CurveDrawConstants.START_COLOR));
            cd.branch.addChild(CurveDrawController.createSphere(getShape(),
                                                           ps.get(ps.size() - 1),
                                                           radius,
                                                           CurveDrawConstants.END_COLOR));
        }
    }

    private void updatePointBranchGroup() {
        pointBranchGroup.removeAllChildren();

        // A marker is drawn only when points are shown, the selection names an existing point and
        // a shape is available.
        if (pointVisible && selection.isValid()) {
            Shape s = label == null ? null : _controller.getShape(label);
            if (s != null) {
                pointBranchGroup.addChild(CurveDrawController.createSphere(s,
                                                                      data.get(selection.cidx).getPoint(selection.pidx),
                                                                      radius,
                                                                      CurveDrawConstants.SELECT_COLOR));
            }
        }
    }

    int size() {
        return data.size();
    }

    /**
     * Same name test as hasName, using equals.
     */
    boolean contains(String name) {
        for (CurveData cd : data)
            if (cd.name.equals(name))
                return true;
        return false;
    }

    /**
     * Both indices are copied without a range check; validity is tested when they are used.
     */
    void select(Selection s) {
        selection.set(s);

        updatePointBranchGroup();
    }

    Selection getSelection() {
        return selection.copy();
    }

    /**
     * Fills the caller's object instead of allocating a copy.
     */
    void getSelection(Selection s) { s.set(selection); }

    /**
     * These three readers all work on the selected curve; only the interpolation choice differs.
     */
    List<PointPick> getRenderedCurve() {
        return getCurve(rendInterp);
    }

    List<PointPick> getSaveCurve() {
        return getCurve(saveInterp);
    }

    List<PointPick> getTableCurve() {
        return getCurve(false);
    }

    /**
     * Returns an empty list when no valid curve is selected. The interpolated case joins segment
     * paths with the same reference test as updateBranchGroup.
     */
    private List<PointPick> getCurve(boolean interp) {
        List<PointPick> out = new LinkedList<PointPick>();
        if (!interp) {
            if (selection.isValidCurve())
                out.addAll(data.get(selection.cidx).points);
        }
        else if (selection.isValidCurve())
            for (CurveInterp ci : data.get(selection.cidx).interps)
                for (PointPick p : ci.interps)
                    if (out.size() == 0 || out.get(out.size() - 1) != p)
                        out.add(p);
        return out;
    }

    String getName() {
        return !selection.isValidCurve() ? null : data.get(selection.cidx).name;
    }

    /**
     * No uniqueness check is made here, unlike add, and no table event is fired.
     */
    void setName(String name) {
        if (selection.isValidCurve())
            data.get(selection.cidx).name = name;
    }

    Boolean getDelete() {
        return delete;
    }

    void setDelete(boolean b) {
        delete = b;
    }

    /**
     * Majority rule: if fewer than half the curves are visible, all become visible, otherwise all
     * are hidden. With 5 curves and 2 visible, 4 < 5 shows all; with 3 visible, 6 < 5 fails and
     * hides all. A tie such as 2 of 4 hides all, and with no curves pointVisible becomes false.
     */
    void flipVisible() {
        int n = 0;
        for (int i = 0; i < size(); i++)
            if (data.get(i).visible)
                n++;
        boolean nv = 2 * n < size();
        // The selection marker follows the same new visibility as the curves.
        pointVisible = nv;

        for (int i = 0; i < size(); i++)
            data.get(i).visible = nv;

        for (int i = 0; i < size(); i++)
            updateBranchGroup(i);

        curveTable.fireTableDataChanged();
    }

    /**
     * Applies the majority rule per curve to its segment flags. The first segment, whose start is
     * null, counts too: a 3-point curve has 3 segments, so 1 enabled gives 2 < 3 and enables all.
     */
    void flipInterpAll() {
        for (int i = 0; i < size(); i++) {
            int n = 0;
            for (CurveInterp ci : data.get(i).interps)
                if (ci.getInterp())
                    n++;
            // The count of enabled segments is compared against this curve's segment count.
            boolean ni = 2 * n < data.get(i).interps.size();

            for (CurveInterp ci : data.get(i).interps)
                ci.setInterp(ni);
        }

        for (int i = 0; i < size(); i++)
            updateBranchGroup(i);

        curveTable.fireTableDataChanged();
    }

    /**
     * Flips only the selected curve's segments, but rebuilds every curve's branch afterwards.
     */
    void flipInterp() {
        {
            int n = 0;
            if (selection.isValidCurve()) {
                for (CurveInterp ci : data.get(selection.cidx).interps)
                    if (ci.getInterp())
                        n++;
                // As in flipInterpAll, the threshold uses the number of segments in the selected
                // curve.
                boolean ni = 2 * n < data.get(selection.cidx).interps.size();

                for (CurveInterp ci : data.get(selection.cidx).interps)
                    ci.setInterp(ni);
            }
        }

        for (int i = 0; i < size(); i++) {
            updateBranchGroup(i);
        }

        curveTable.fireTableDataChanged();
    }

    Color getColor() {
        return !selection.isValidCurve() ? null : data.get(selection.cidx).color;
    }

    /**
     * Only the selected curve's branch is rebuilt; no table event is fired here.
     */
    void setColor(Color color) {
        if (selection.isValidCurve()) {
            data.get(selection.cidx).color = color;
            updateBranchGroup(selection.cidx);
        }
    }

    Boolean getVisibile() {
        return !selection.isValidCurve() ? null : data.get(selection.cidx).visible;
    }

    /**
     * Fires a row update for the selected row so the table's visible column matches.
     */
    void setVisible(boolean visible) {
        if (selection.isValidCurve()) {
            data.get(selection.cidx).visible = visible;

            curveTable.fireTableRowsUpdated(selection.cidx, selection.cidx);
            updateBranchGroup(selection.cidx);
        }
    }

    Boolean getPointVisibile() {
        return pointVisible;
    }

    void setPointVisible(boolean visible) {
        pointVisible = visible;
        updatePointBranchGroup();
    }

    /**
     * The point table is refreshed because row order changes. selection.pidx is kept, so it now
     * names whatever point moved to that index.
     */
    void reverse() {
        if (selection.isValidCurve()) {
            data.get(selection.cidx).reverse();
            pointTable.fireTableDataChanged();
            updateBranchGroup(selection.cidx);
        }
    }

    boolean hasName(String name) {
        for (CurveData d : data)
            if (d.name.equals(name))
                return true;
        return false;
    }

    /**
     * Throws IllegalArgumentException for a name already in use. The colour has random hue and
     * saturation at full brightness.
     */
    Selection add(String name) {
        if (hasName(name))
            throw new IllegalArgumentException("A curve with name \"" + name + "\" already exists");

        data.add(new CurveData(_controller,
                               this,
                               name,
                               new Color(Color.HSBtoRGB(CurveDrawConstants.RANDOM.nextFloat(),
                                                        CurveDrawConstants.RANDOM.nextFloat(),
                                                        1.0f))));
        // The new curve is always appended, so its index is the last one.
        int nidx = size() - 1;
        branchGroup.addChild(data.get(nidx).branch);
        curveTable.fireTableRowsInserted(nidx, nidx);
        pointTable.fireTableDataChanged();
        updateBranchGroup(nidx);
        // Only the curve index moves; the old pidx stays but is invalid on the new empty curve, so
        // isValidPoint is false until a point is added.
        selection.cidx = nidx;
        return selection.copy();
    }

    /**
     * add a curve of the form ("curve " + n)
     */
    Selection add() {
        String curve;

        {
            // Picks the lowest free number starting at 1: with "curve 1" and "curve 2" present it
            // yields "curve 3", and with only "curve 2" present it yields "curve 1".
            int n = 1;
            curve = "curve " + n;
            while (hasName(curve))
                curve = "curve " + (++n);
        }

        // From here the steps match add(String): append, attach the branch, fire inserts, rebuild
        // and select.
        data.add(new CurveData(_controller,
                               this,
                               curve,
                               new Color(Color.HSBtoRGB(CurveDrawConstants.RANDOM.nextFloat(),
                                                        CurveDrawConstants.RANDOM.nextFloat(),
                                                        1.0f))));
        int nidx = size() - 1;
        branchGroup.addChild(data.get(nidx).branch);
        curveTable.fireTableRowsInserted(nidx, nidx);
        pointTable.fireTableDataChanged();
        updateBranchGroup(nidx);
        selection.cidx = nidx;
        return selection.copy();
    }

    /**
     * With no valid curve selected a new curve is created first, which also moves the selection to
     * it. The point goes just after the selected point, or at the front when none is selected or
     * the curve is empty; with pidx 2 on a 5-point curve it lands at index 3 and becomes the
     * selection.
     */
    void addPoint(PointPick point) {
        int ncidx = !selection.isValidCurve() || size() == 0 ? add().cidx : selection.cidx;
        int npidx = !selection.isValidPoint() || data.get(ncidx).size() == 0 ? 0 : selection.pidx + 1;
        // CurveData.addPoint also creates the new point's segment using the Compute flag.
        data.get(ncidx).addPoint(npidx, point);

        pointTable.fireTableDataChanged();
        updateBranchGroup(ncidx);
        selection.cidx = ncidx;
        selection.pidx = npidx;
    }

    PointPick getPoint() {
        return !selection.isValid() ? null : data.get(selection.cidx).getPoint(selection.pidx);
    }

    /**
     * The removed point goes onto its curve's own undo stack. The selection moves to the previous
     * point, or to 0 when the first point was removed and points remain, or to -1 when the curve
     * is now empty.
     */
    void removePoint() {
        if (selection.isValid()) {
            data.get(selection.cidx).removePoint(selection.pidx);
            updateBranchGroup(selection.cidx);
            selection.pidx =
                    selection.pidx > 0
                            ? selection.pidx - 1
                            : (data.get(selection.cidx).size() != 0 ? 0 : -1);
            pointTable.fireTableDataChanged();
        }
    }

    /**
     * The removed curve is pushed for undo and its branch detached from the root. The selection
     * moves to the previous curve, or to 0 if the first was removed and curves remain, or -1, and
     * then to that curve's last point.
     */
    void removeCurve() {
        if (selection.isValidCurve()) {
            int ridx = selection.cidx;
            CurveData removed = data.remove(selection.cidx);
            removedData.add(removed);
            branchGroup.removeChild(removed.branch);

            // Removing index 0 of 3 curves leaves 2 and selects 0; removing index 2 selects 1.
            int ncidx = selection.cidx != 0 ? selection.cidx - 1 : (size() != 0 ? 0 : -1);
            int npidx = -1;

            selection.cidx = ncidx;
            if (ncidx != -1)
                npidx = data.get(ncidx).points.size() - 1;
            // Rows-deleted is fired with the removed index.
            curveTable.fireTableRowsDeleted(ridx, ridx);
            selection.cidx = ncidx;
            selection.pidx = npidx;
            pointTable.fireTableDataChanged();
        }
    }

    void undoPointRemove() {
        // Restores only points removed from the currently selected curve, most recent first.
        if (selection.isValidCurve() && data.get(selection.cidx).canRemove()) {
            // The restored point goes back just after the current selection. When no point is
            // selected, it goes at the front.
            int npidx = selection.isValidPoint() ? selection.pidx + 1 : 0;
            selection.pidx = npidx;
            data.get(selection.cidx).undoRemoval(npidx);
            // Geometry is rebuilt after the point is restored.
            updateBranchGroup(selection.cidx);
            pointTable.fireTableDataChanged();
        }
    }

    /**
     * Needs a valid curve selection, so at least one curve must exist. The most recently removed
     * curve is inserted at the selected index, pushing the selected curve down, and its last point
     * is selected.
     */
    void undoCurveRemoval() {
        if (selection.isValidCurve() && removedData.size() > 0) {
            data.add(selection.cidx, removedData.remove(removedData.size() - 1));
            // Its branch was detached by removeCurve, so it is attached to the root again.
            branchGroup.addChild(data.get(selection.cidx).branch);
            updateBranchGroup(selection.cidx);
            int npidx = data.get(selection.cidx).size() - 1;
            selection.pidx = npidx;
            curveTable.fireTableDataChanged();
            pointTable.fireTableDataChanged();
        }
    }

    /**
     * Only the list order changes; the selection follows the moved curve and pidx stays valid
     * because the curve is the same.
     */
    void moveUpCurve() {
        if (selection.cidx > 0) {
            int ncidx = selection.cidx - 1;
            data.add(ncidx, data.remove(selection.cidx));
            selection.cidx = ncidx;
            curveTable.fireTableDataChanged();
        }
    }

    void moveDownCurve() {
        if (selection.cidx < size() - 1) {
            int ncidx = selection.cidx + 1;
            data.add(ncidx, data.remove(selection.cidx));
            selection.cidx = ncidx;
            curveTable.fireTableDataChanged();
        }
    }

    enum Tab {
        Curves, Points,
    }

    enum SliderOption {
        Thick, Radius;
    }

    enum Curve {
        Picks, Interps;
    }

    /**
     * Compute sets new segments' flag, Render picks what is drawn, Save picks what getSaveCurve
     * returns.
     */
    enum BoxOption {
        Compute, Render, Save;
    }

    /**
     * A picked vertex: i is compared by CurveInterp to drop duplicate ends and is shown in the
     * point table; x, y and z are its coordinates. equals compares all four fields, but path
     * joining uses reference comparison instead.
     */
    public static class PointPick {

        int i = 0;
        float x = 0.0f;
        float y = 0.0f;
        float z = 0.0f;

        private PointPick() { }

        public PointPick(int i, float x, float y, float z) {
            this.i = i;
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof PointPick))
                return false;
            PointPick p = (PointPick) obj;
            return i == p.i && x == p.x && y == p.y && z == p.z;
        }
    }

    /**
     * Inner class so its validity checks read the enclosing model's current data. -1 means nothing
     * is selected, and indices are not adjusted when curves or points change, which is why they
     * are checked at each use.
     */
    class Selection {
        private static final int INVALID_SELECTION = -1;

        // Track the curve and point Index
        private int cidx = INVALID_SELECTION;
        private int pidx = INVALID_SELECTION;

        private Selection() {}

        private Selection(int cidx, int pidx) {
            this.cidx = cidx;
            this.pidx = pidx;
        }

        int getCurve() {
            return cidx;
        }

        int getPoint() {
            return pidx;
        }

        /**
         * An out-of-range index is silently ignored and the old one kept.
         */
        void setCurve(int cidx) {
            if (cidx < 0 || cidx >= size())
                return;
            this.cidx = cidx;
        }

        /**
         * Ignored unless a valid curve is selected and the index is within that curve's points.
         */
        void setPoint(int pidx) {
            if (!isValidCurve())
                return;

            if (pidx < 0 || pidx >= data.get(cidx).points.size())
                return;
            this.pidx = pidx;
        }

        boolean isValidCurve() {
            return cidx >= 0 && cidx < size();
        }

        boolean isValidPoint() {
            return isValidCurve() && pidx >= 0 && pidx < data.get(cidx).points.size();
        }

        /**
         * isValidPoint already includes the curve check.
         */
        boolean isValid() {
            return isValidCurve() && isValidPoint();
        }

        Selection copy() {
            return new Selection(cidx, pidx);
        }

        void set(Selection s) {
            this.cidx = s.cidx;
            this.pidx = s.pidx;
        }

        public String toString() {
            return String.format("(%d, %d)", cidx, pidx);
        }
    }

    /**
     * Rows are curves and columns 0 to 2 are visible, colour and name, all editable. Edits to
     * visible or colour rebuild that curve's branch; a name edit needs no geometry change.
     */
    private class CurveTableModel extends AbstractTableModel {
        private CurveTableModel() {

        }

        public String getColumnName(int col) {
            return CurveDrawConstants.CURVE_COLUMN_NAMES[col];
        }

        @Override
        public int getColumnCount() {
            return CurveDrawConstants.NUM_CURVE_COLUMNS;
        }

        @Override
        public int getRowCount() {
            return CurveDrawDataModel.this.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return data.get(rowIndex).visible;
                case 1:
                    return data.get(rowIndex).color;
                case 2:
                    return data.get(rowIndex).name;
            }
            // This shouldn't be reachable.
            return null;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    // The casts require the editor to supply a Boolean, Color or String for
                    // columns 0, 1 and 2; any other type throws ClassCastException.
                    data.get(rowIndex).visible = (Boolean) value;
                    updateBranchGroup(rowIndex);
                    break;
                case 1:
                    data.get(rowIndex).color = (Color) value;
                    updateBranchGroup(rowIndex);
                    break;
                case 2:
                    data.get(rowIndex).name = (String) value;
                    break;
            }
            fireTableCellUpdated(rowIndex, columnIndex);
        }

        @Override
        public Class getColumnClass(int c) {
            // Each column's class is taken from the class of its example object.
            return CurveDrawConstants.CURVE_COLUMN_EXAMPLES[c].getClass();
        }
    }

    /**
     * Read-only table of the selected curve's raw points, never interpolated ones. getCurve builds
     * a new list on every call, so each row count and cell read walks the curve again.
     */
    private class PointTableModel extends AbstractTableModel {
        private PointTableModel() {

        }

        @Override
        public String getColumnName(int col) {
            return CurveDrawConstants.POINT_COLUMN_NAMES[col];
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            // Zero rows when no curve is selected.
            return getCurve(false).size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            PointPick p = getCurve(false).get(rowIndex);
            switch (columnIndex) {
                case 0:
                    // Column 0 is the row position and column 1 the pick's i field, both as
                    // strings.
                    return new Integer(rowIndex).toString();
                case 1:
                    return new Integer(p.i).toString();
                default:
                    throw new RuntimeException("Invalid Selection");
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            throw new RuntimeException("Bug: The point table should not be editable.");
        }

        @Override
        public Class getColumnClass(int c) {
            return CurveDrawConstants.POINT_COLUMN_EXAMPLES[c].getClass();
        }
    }

    /**
     * One segment from start to end. Its interps list is its drawable path: start when present,
     * then interpolated vertices, then end, so the first segment of a curve, with a null start,
     * holds only its end point. The path is rebuilt whenever the flag, start or end changes.
     */
    static class CurveInterp {
        private PointPick start = null;
        private PointPick end = null;
        private List<PointPick> interps = new LinkedList<PointPick>();
        private boolean interp;
        private CurveDrawController controller;
        private CurveDrawDataModel model;

        CurveInterp(CurveDrawController controller,
                    CurveDrawDataModel model,
                    boolean interp,
                    PointPick start,
                    PointPick end) {
            this.controller = controller;
            this.model = model;
            this.interp = interp;
            this.start = start;
            this.end = end;

            update();
        }

        /**
         * Swaps the ends and mirrors the stored path without recomputing it; CurveData.reverse
         * then reassigns the ends.
         */
        void reverse() {
            /* swap start and end */
            PointPick swap = this.start;
            this.start = this.end;
            this.end = swap;
            swap = null;
            Collections.reverse(this.interps);
        }

        void setInterp(boolean v) {
            if (v != this.interp) {
                this.interp = v;
                update();
            }
        }

        boolean getInterp() {
            return this.interp;
        }

        void setStart(PointPick s) {
            // Ends are compared by reference, so a different object with equal values still
            // triggers a recompute.
            if (s != this.start) {
                this.start = s;
                update();
            }
        }

        void setEnd(PointPick e) {
            if (e != this.end) {
                this.end = e;
                update();
            }
        }

        private void update() {
            interps.clear();
            if (this.start != null)
                interps.add(this.start);
            // Interpolation needs both ends, the segment's flag and a shape label on the model;
            // otherwise the path is just [start, end] or [end].
            if (this.start != null && this.end != null && interp
                    && model.getShapeLabel() != null)
                // The path's first and last vertices are those of start and end, added on their own.
                for (PointPick p : controller.interpolate(this.start, this.end))
                    if (p.i != this.start.i && p.i != this.end.i)
                        interps.add(p);
            interps.add(this.end);
        }
    }

    /**
     * Invariant: interps.get(i) spans points i-1 to i, with a null start at i == 0, so both lists
     * always have the same length. Every mutation calls update to restore this.
     */
    static class CurveData {
        private String name;
        private Color color;
        private boolean visible = true;
        private List<PointPick> points = new LinkedList<PointPick>();
        /**
         * Per-curve undo stack; undoRemoval pops the last removed point.
         */
        private List<PointPick> removedPoints = new LinkedList<PointPick>();
        private List<CurveInterp> interps = new LinkedList<CurveInterp>();
        /**
         * The curve's own geometry node, attached under the model's root by add.
         */
        private BranchGroup branch;
        private CurveDrawController controller;
        private CurveDrawDataModel model;

        CurveData(CurveDrawController controller,
                  CurveDrawDataModel model,
                  String name,
                  Color color) {
            this.name = name;
            this.color = color;
            this.branch = new BranchGroup();
            this.controller = controller;
            this.model = model;
            CurveDrawController.setCapabilities(this.branch);
        }

        int size() {
            return points.size();
        }

        PointPick getPoint(int idx) {
            return points.get(idx);
        }

        Boolean canRemove() {
            return removedPoints.size() > 0;
        }

        void undoRemoval(int idx) {
            if (removedPoints.size() > 0)
                addPoint(idx, removedPoints.remove(removedPoints.size() - 1));
        }

        /**
         * For points [A, B], adding C at 1 gives [A, C, B] and inserts segment (A, C) at 1; update
         * then resets the old B segment's start from A to C, which recomputes its path.
         */
        void addPoint(int idx, PointPick p) {
            points.add(idx, p);

            PointPick s = idx != 0 ? points.get(idx - 1) : null;
            interps.add(idx, new CurveInterp(controller,
                                             model,
                                             model.getBoxValue(BoxOption.Compute),
                                             s,
                                             p));
            update();
        }

        /**
         * The segment at the same index goes with the point, and update links the following
         * segment to the new predecessor: removing B from [A, B, C] drops segment (A, B) and
         * restarts (B, C) at A.
         */
        void removePoint(int idx) {
            this.removedPoints.add(this.points.remove(idx));
            this.interps.remove(idx);
            update();
        }

        /**
         * For [A, B, C] the segments (null, A), (A, B), (B, C) become (C, B), (B, A), (A, null)
         * after both reversals, and update resets them to (null, C), (C, B), (B, A). Each
         * segment's interpolation flag travels with it.
         */
        void reverse() {
            // After reversal, update restores each segment's start and end to the invariant.
            Collections.reverse(this.points);
            Collections.reverse(this.interps);
            for (CurveInterp ci : this.interps)
                ci.reverse();
            update();
        }

        /**
         * Reassigns every segment's ends from the points list; since the setters compare
         * references, segments whose ends are unchanged keep their paths.
         */
        private void update() {
            for (int i = 0; i < size(); i++) {
                CurveInterp ci = interps.get(i);
                PointPick start = i == 0 ? null : points.get(i - 1);
                PointPick end = points.get(i);
                ci.setStart(start);
                ci.setEnd(end);
            }
        }
    }
}
