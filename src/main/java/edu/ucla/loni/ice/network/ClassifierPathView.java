/*
 * Renders a classifier path node in a network diagram and keeps its selection in step with the
 * model. The node shows a networker box centered under this node's input connectors, one labeled
 * branch view per classification laid out left to right, and wires from each branch to this node's
 * output connectors. Painting runs in passes. The networker and its input wires come first, then
 * the unselected branches in gray, then the selected branch so it lands on top, then the out wires
 * in the same order, and finally the superclass paint. The networker view and the child
 * deletability flag are rebuilt on construction and on each path change.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.ActiveNetworkerManager;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class ClassifierPathView
    extends ForkedPathView {

    /**
     * Horizontal padding on each side of a classification label. _getSize adds it to the text
     * width, and _paintText indents the text by it.
     */
    private static int INNER_PAD = 2;
    /**
     * Gap between the bottom of a classification label and the top of its branch view. It is also
     * counted in _getUpperConnectHeight.
     */
    private static int NAME_PAD = 4;

    /**
     * Built from the path's current classifier. It is rebuilt in pathHasChanged so its size and
     * paint follow a replaced classifier.
     */
    private NetworkerView _networkerView;


    public ClassifierPathView(ClassifierPath path, InOutPathView parentView) {
        super(path, parentView);
        _networkerView = new NetworkerView(path.getClassifier());

        // Branches may be deleted only while more than two remain. For example, three branches are
        // deletable, but two are not.
        boolean areDeletable = true;
        if (path.getNumberOfPaths() <= 2) areDeletable = false;
        _setChildViewsAreDeletable(areDeletable);
    }


    public ClassifierPath getClassifierPath() { return (ClassifierPath) getPointPath(); }


    /**
     * Only the model is changed here. This method does not rebuild or repaint anything itself.
     */
    public void deleteChild(InOutPath inOutPath) {
        getClassifierPath().removePath(inOutPath);
    }


    public void pathHasChanged(PointPath path) {
        ClassifierPath classifierPath = getClassifierPath();
        // Rebuilt before the superclass handles the change, so anything measured afterwards uses
        // the current classifier.
        _networkerView = new NetworkerView(classifierPath.getClassifier());
        super.pathHasChanged(path);

        boolean areDeletable = true;
        if (classifierPath.getNumberOfPaths() <= 2) areDeletable = false;
        _setChildViewsAreDeletable(areDeletable);
    }


    protected void _inOutPaint(Graphics2D g2d, Point upperLeftInOutPt) {

        // First draw the networker in the middle,
        // along with the connections to the input.

        Point pt = (Point) upperLeftInOutPt.clone();
        // The networker sits CONNECT_HEIGHT below the top and is centered horizontally. For
        // example, an inner width of 200 and a networker width of 60 give an x offset of 70.
        pt.y += CONNECT_HEIGHT;
        Dimension internalSize = _getInOutSize(g2d);
        Dimension size = _networkerView.getSize(g2d);
        pt.x += (internalSize.width - size.width)/2;
        _networkerView.paint(g2d, pt);

        Point inputX = _getConnectorX(g2d, upperLeftInOutPt, true);
        Point inputY = _getConnectorY(g2d, upperLeftInOutPt, true);
        Point inputZ = _getConnectorZ(g2d, upperLeftInOutPt, true);

        g2d.setColor(Color.black);

        // These are the left corner, middle and right corner of the networker's top edge, fed from
        // the X, Y and Z input connectors respectively.
        Point[] targetPts = new Point[3];

        targetPts[0] = new Point(pt.x, pt.y);
        _drawConnection(g2d, inputX, targetPts[0]);

        targetPts[1] = new Point(pt.x + size.width/2, pt.y);
        _drawConnection(g2d, inputY, targetPts[1]);

        targetPts[2] = new Point(pt.x + size.width, pt.y);
        _drawConnection(g2d, inputZ, targetPts[2]);

        // The same three points are moved down by the networker height, so the branch in-wires
        // start from its bottom edge.
        for (int i=0; i<3; i++) targetPts[i].y += size.height;

        // Now draw the non-selected branches.

        pt = (Point) upperLeftInOutPt.clone();
        pt.y += _getUpperConnectHeight(g2d);
        ClassifierPath classifyPath = getClassifierPath();
        InOutPathView selectedView =
            _getView(classifyPath.getSelectedPath());
        // If no branch view matches the selected path, the selected branch is drawn at this point
        // with an empty label.
        Point selectedPt = pt;
        String selectedName = "";

        boolean showOnlySelected = false;
        // A positive cardinal id hides the unselected branches' wires and labels. The selected
        // branch is then drawn in (160,160,0) instead of black on gray.
        if (classifyPath.getClassifier().getCardinalId() > 0) showOnlySelected = true;

        Classifier classifier = classifyPath.getClassifier();

        for (int i=0; i<classifyPath.getNumberOfPaths(); i++) {

            InOutPathView view = _getView(classifyPath.getPath(i));
            String classifyName = classifier.getClassificationName(i);

            if (!showOnlySelected) {
                _drawInConnections(g2d, pt, view, classifyName, targetPts,
                    Color.gray, new Color(160, 160, 160));
            }

            if (view == selectedView) {
                selectedPt = (Point) pt.clone();
                selectedName = classifyName;
            }
            // The x position advances even when drawing is skipped. This keeps each branch's
            // position, including the selected one's, identical to the layout.
            pt.x += view.getSize(g2d).width + VIEW_PAD;
        }

        // Now draw the selected branch.

        Color selectedColor = Color.black;
        Color selectedFillColor = new Color(160, 160, 160);
        if (showOnlySelected) {
            selectedColor = new Color(160, 160, 0);
            selectedFillColor = new Color(160, 160, 0); }

        // Drawn after the loop, so its wires and label sit over the gray ones.
        _drawInConnections(g2d, selectedPt, selectedView, selectedName, targetPts,
            selectedColor, selectedFillColor);

        // Now draw the connections for out paths.

        targetPts[0] = _getConnectorX(g2d, upperLeftInOutPt, false);
        targetPts[1] = _getConnectorY(g2d, upperLeftInOutPt, false);
        targetPts[2] = _getConnectorZ(g2d, upperLeftInOutPt, false);

        // The origin is restarted here, so each branch's out wires leave from the same x positions
        // as its in wires.
        pt = (Point) upperLeftInOutPt.clone();
        pt.y += _getUpperConnectHeight(g2d);

        for (int i=0; i<classifyPath.getNumberOfPaths(); i++) {

            InOutPathView view = _getView(classifyPath.getPath(i));

            if (!showOnlySelected) {
                _drawOutConnections(g2d, pt, view, targetPts, Color.gray);
            }

            pt.x += view.getSize(g2d).width + VIEW_PAD;
        }

        // draw the selected one last, so that it's on top

        _drawOutConnections(g2d, selectedPt, selectedView, targetPts, selectedColor);

        // The superclass paint runs after every connector has been drawn.
        super._inOutPaint(g2d, upperLeftInOutPt);
    }


    /**
     * Height of the band above the branches: CONNECT_HEIGHT above the networker, the networker
     * height, another CONNECT_HEIGHT, NAME_PAD and the tallest classification label. For example,
     * a 30-high networker and a 14-high tallest label give 2*CONNECT_HEIGHT + 48. With no
     * classifications, the label term is 0.
     */
    protected int _getUpperConnectHeight(Graphics2D g2d) {
        Classifier classifier = getClassifierPath().getClassifier();
        int maxHeight = 0;
        for (int i=0; i<classifier.getNumberOfClassifications(); i++) {
            Dimension size = _getSize(g2d, classifier.getClassificationName(i));
            if (size.height > maxHeight) maxHeight = size.height; }
        return 2*CONNECT_HEIGHT + _networkerView.getSize(g2d).height + NAME_PAD + maxHeight;
    }


    protected void _select() {
        FixedPath in = getInputView().getFixedPath();
        FixedPath out = getOutputView().getFixedPath();
        Classifier classifier = getClassifierPath().getClassifier();
        // The classifier becomes the active networker, with this node's input and output fixed
        // paths passed as its endpoints.
        ActiveNetworkerManager.getManager().setActiveNetworker(classifier, in, out);
    }


    protected void _childIsSelected() {

        // If a child was selected, we set the appropriate
        // classification to be selected in this view.

        ClassifierPath classifyPath = getClassifierPath();

        for (int i=0; i<classifyPath.getNumberOfPaths(); i++) {

            InOutPathView view = _getView(classifyPath.getPath(i));

            // Null views are skipped. If several children report being selected, the last index
            // wins.
            if (view != null)
                if (view.isSelected()) classifyPath.setSelectedPath(i);
        }
    }


    /**
     * Draws the three wires from the networker's bottom points to the branch's input connectors,
     * then the label centered over the branch. The caller's color is restored on exit.
     */
    private void _drawInConnections(Graphics2D g2d,
        Point upperLeftPt, InOutPathView view, String connText, Point[] pts,
            Color connColor, Color fillColor) {

        Color currentColor = g2d.getColor();

        g2d.setColor(connColor);

        Point viewX = view.getConnectorX(g2d, upperLeftPt, true);
        _drawConnectionX(g2d, pts[0], viewX);

        Point viewY = view.getConnectorY(g2d, upperLeftPt, true);
        _drawConnectionY(g2d, pts[1], viewY);

        Point viewZ = view.getConnectorZ(g2d, upperLeftPt, true);
        _drawConnectionZ(g2d, pts[2], viewZ);

        Point textPt = (Point) upperLeftPt.clone();
        Dimension textSize = _getSize(g2d, connText);
        // The label's bottom ends NAME_PAD above the branch top. For example, a 14-high label with
        // a NAME_PAD of 4 starts 18 pixels above the branch.
        textPt.y -= textSize.height + NAME_PAD;
        Dimension viewSize = view.getSize(g2d);
        // Centers the label on the branch. For example, a branch 100 wide and a label 40 wide give
        // an offset of 30.
        textPt.x += viewSize.width/2 - textSize.width/2;
        _paintText(g2d, textPt, connText, connColor, fillColor);

        g2d.setColor(currentColor);
    }


    /**
     * Mirrors _drawInConnections for the branch's output side. It draws no label.
     */
    private void _drawOutConnections(Graphics2D g2d,
        Point upperLeftPt, InOutPathView view, Point[] pts, Color color) {

        Color currentColor = g2d.getColor();

        g2d.setColor(color);

        Point viewX = view.getConnectorX(g2d, upperLeftPt, false);
        _drawConnectionX(g2d, pts[0], viewX);

        Point viewY = view.getConnectorY(g2d, upperLeftPt, false);
        _drawConnectionY(g2d, pts[1], viewY);

        Point viewZ = view.getConnectorZ(g2d, upperLeftPt, false);
        _drawConnectionZ(g2d, pts[2], viewZ);

        g2d.setColor(currentColor);
    }


    private Dimension _getSize(Graphics2D g2d, String text) {
        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        Rectangle textBounds = fm.getStringBounds(text, g2d).getBounds();
        // Only the width is padded. The height is the font's string-bound height unchanged.
        textBounds.width += 2*INNER_PAD;
        return textBounds.getSize();
    }


    private void _paintText(Graphics2D g2d,
        Point upperLeftPt, String text, Color borderColor, Color fillColor) {

        Color currentColor = g2d.getColor();

        Rectangle bounds = new Rectangle(upperLeftPt, _getSize(g2d, text));

        g2d.setColor(fillColor);
        // Fill, then text, then border, so the border is drawn over the filled edges.
        g2d.fill(bounds);

        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        Rectangle textBounds = fm.getStringBounds(text, g2d).getBounds();
        g2d.setColor(Color.black);
        // textBounds.y is the negative ascent offset. Subtracting it puts the text's top at the
        // box top rather than its baseline.
        g2d.drawString(text, upperLeftPt.x + INNER_PAD, upperLeftPt.y - textBounds.y);

        g2d.setColor(borderColor);
        g2d.draw(bounds);

        g2d.setColor(currentColor);
    }
}
