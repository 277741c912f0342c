/*
 * Draws an InOutPath as a vertical stack of three parts: an input view, a middle band of height
 * CONNECT_HEIGHT where the X, Y and Z connections are drawn, and an output view. It also connects
 * that drawing to an editing panel inside a tree of views. Each view keeps its parent. Delete,
 * replace and insert requests from its InOutPathPanel go up to the parent's matching ...Child
 * hooks, which do nothing here. Selection and the edit panel are static, so they are shared by
 * every instance, and the edit panel is overwritten on each four-argument construction. Size, hit
 * testing, painting and connector points are all recomputed from the child views' sizes on every
 * call, with each part centred horizontally.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.ActiveNetworkerManager;
import edu.ucla.loni.ice.engine.network.path.InOutPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class InOutPathView extends PointPathView
implements InOutPathEditor
{
    /**
     * Height in pixels of the middle band between the input and output views.
     */
    protected static int CONNECT_HEIGHT = 30;

    /**
     * Static, so all views share the panel that the most recent four-argument constructor was
     * given.
     */
    private static IceNetworkEditPanel _editPanel;
    /**
     * The single selected view across all instances; isSelected compares against it.
     */
    private static InOutPathView _selectedView;

    private InOutPathView _parentView;
    private FixedPathView _inputView;
    private FixedPathView _outputView;

    protected InOutPathView
        (InOutPath path
        ,InOutPathView parentView
        )
    {
        // Reuses the static _editPanel, so the four-argument constructor must have run at least
        // once before; while _editPanel is null, calling createPanel on it throws a
        // NullPointerException.
        this(path, parentView, _refreshListener, _editPanel);
    }

    protected InOutPathView
        (InOutPath path
        ,InOutPathView parentView
        ,RefreshViewListener listener
        ,IceNetworkEditPanel editPanel
        )
    {
        super(path, editPanel.createPanel(path), listener);
        _editPanel = editPanel;
        _parentView = parentView;
        // Registers this view as the panel's editor, so the panel's Delete and type-change actions
        // call delete, replace, insertBefore or insertAfter here.
        getInOutPathPanel().setInOutPathEditor(this);
        FixedPathPanel inPanel = getInOutPathPanel().getInputPointPanel();
        _inputView = new FixedPathView(path.getInputPath(), inPanel);
        OutputPanel outPanel = getInOutPathPanel().getOutputPointPanel();
        _outputView = new OutputView(path.getOutputPath(), outPanel);

        // The first view constructed becomes the selected one; later views do not change the
        // selection.
        if (_selectedView == null) {
            _selectedView = this;
        }
    }

    public void disconnect()
    {
        super.disconnect();
        this.getInputView().disconnect();
        this.getOutputView().disconnect();
        // The panel is removed from the shared edit panel. If this view was selected, the
        // selection moves to the parent, or is cleared when there is no parent.
        _editPanel.remove(this.getPointPathPanel());
        if (this.isSelected()) {
            if (_parentView != null) {
                _parentView.select();
            } else {
                _selectedView = null;
            }
        }
    }

    public InOutPath getInOutPath()
    {
        return (InOutPath) this.getPointPath();
    }

    public InOutPathPanel getInOutPathPanel()
    {
        return (InOutPathPanel) this.getPointPathPanel();
    }

    public FixedPathView getInputView()
    {
        return _inputView;
    }

    public FixedPathView getOutputView()
    {
        return _outputView;
    }

    public boolean isSelected()
    {
        return _selectedView == this;
    }

    public void select()
    {
        // Selecting updates the shared selection, shows this view's panel, runs the _select hook
        // and then notifies the parent through _childIsSelected.
        _selectedView = this;
        _editPanel.displayPanel(this.getInOutPathPanel());
        this._select();
        if (_parentView != null) {
            _parentView._childIsSelected();
        }
    }

    public boolean inputIsFixed()
    {
        return this.getInOutPathPanel().getInputPointPanel().isFixed();
    }

    public void setInputIsFixed(boolean inputIsFixed)
    {
        this.getInOutPathPanel().getInputPointPanel().setIsFixed(inputIsFixed);
    }

    public void setIsDeletable(boolean isDeletable)
    {
        this.getInOutPathPanel().setDeleteIsEnabled(isDeletable);
    }

    public void delete()
    {
        // A view with no parent cannot be deleted; the request is silently dropped. The same rule
        // applies to replace, insertBefore and insertAfter.
        if (_parentView != null) {
            _parentView.deleteChild(this.getInOutPath());
        }
    }

    /**
     * Hook for container views; the parent receives the child's path and decides what to do.
     */
    public void deleteChild(InOutPath inOutPath)
    {
        // Do nothing by default
    }

    public void replace(InOutPath inOutPath)
    {
        if (_parentView != null) {
            _parentView.replaceChild(inOutPath, this.getInOutPath());
        }
    }

    public void replaceChild(InOutPath newInOutPath, InOutPath currentInOutPath)
    {
        // Do nothing by default
    }

    public void insertBefore(InOutPath inOutPath)
    {
        if (_parentView != null) {
            _parentView.insertBeforeChild(inOutPath, this.getInOutPath());
        }
    }

    public void insertBeforeChild(InOutPath newInOutPath,
                                  InOutPath currentInOutPath)
    {
        // Do nothing by default
    }

    public void insertAfter(InOutPath inOutPath)
    {
        if (_parentView != null) {
            _parentView.insertAfterChild(inOutPath, this.getInOutPath());
        }
    }

    public void insertAfterChild(InOutPath newInOutPath,
                                 InOutPath currentInOutPath)
    {
        // Do nothing by default
    }

    public Dimension getSize(Graphics2D g2d)
    {
        // Width is the widest of the three parts and height is their sum. For example, input
        // 100x40 and output 80x50 give a middle band of 100x30 and a total of 100x120.
        Dimension inSize = this.getInputView().getSize(g2d);
        Dimension internalSize = this._getInOutSize(g2d);
        Dimension outSize = this.getOutputView().getSize(g2d);
        int width = Math.max(inSize.width, internalSize.width);
        width = Math.max(width, outSize.width);
        int height = inSize.height + internalSize.height + outSize.height;

        return new Dimension(width, height);
    }

    public InOutPathView getViewAt
        (Graphics2D g2d
        ,Point upperLeftPt
        ,Point point
        )
    {
        Dimension size = this.getSize(g2d);
        // Cloned so that moving pt down to the output band does not change the caller's point.
        Point pt = (Point) upperLeftPt.clone();
        Dimension dim = this.getInputView().getSize(g2d);
        // Widened to the full view width, so a click beside a narrower input view still selects
        // this view.
        dim.width = size.width;
        Rectangle rect = new Rectangle(pt, dim);
        if (rect.contains(point)) {
            return this;
        }

        int outHeight = this.getOutputView().getSize(g2d).height;
        // Moves to the top of the output band. With a total height of 120 and an output height of
        // 50, the band starts at top + 70.
        pt.y += size.height - outHeight;
        dim.height = outHeight;
        rect = new Rectangle(pt, dim);
        if (rect.contains(point)) {
            return this;
        }

        // Points in the middle band are resolved by _getViewAt, which container subclasses can
        // override to return a child view.
        return this._getViewAt(g2d, this._getUpperLeftInOutPt(g2d, upperLeftPt),
                               point);
    }

    public void paint(Graphics2D g2d, Point upperLeftPt)
    {
        Dimension inSize = this.getInputView().getSize(g2d);
        this._getInOutSize(g2d);
        Dimension outSize = this.getOutputView().getSize(g2d);
        Dimension size = this.getSize(g2d);
        // A selected view gets a light fill and a blue outline over its whole bounds, painted
        // before the parts so they draw on top.
        if (this.isSelected()) {
            g2d.setColor(new Color(230, 230, 255));
            g2d.fillRect(upperLeftPt.x, upperLeftPt.y, size.width, size.height);
        }
        if (this.isSelected()) {
            g2d.setColor(Color.blue);
            g2d.drawRect(upperLeftPt.x, upperLeftPt.y, size.width, size.height);
        }

        // Centres the input view. A total width of 100 and an input width of 80 give an offset of
        // 10.
        int offsetX = (size.width - inSize.width) / 2;
        Point pt = new Point(upperLeftPt.x + offsetX, upperLeftPt.y);
        this.getInputView().paint(g2d, pt);

        pt = this._getUpperLeftInOutPt(g2d, upperLeftPt);
        this._inOutPaint(g2d, pt);

        offsetX = (size.width - outSize.width) / 2;
        // The output view is centred and aligned to the bottom edge of the whole view.
        pt = new Point(upperLeftPt.x + offsetX,
                       upperLeftPt.y + size.height - outSize.height);
        this.getOutputView().paint(g2d, pt);
    }

    /**
     * Gives the X connector on the outer top edge (input) or outer bottom edge (output), offset by
     * that view's X stride.
     */
    public Point getConnectorX
        (Graphics2D g2d
        ,Point upperLeftPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getXStride(g2d);
        } else {
            stride = this.getOutputView().getXStride(g2d);
        }

        return this._getExternalConnector(g2d, upperLeftPt, isInput, stride);
    }

    public Point getConnectorY
        (Graphics2D g2d
        ,Point upperLeftPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getYStride(g2d);
        } else {
            stride = this.getOutputView().getYStride(g2d);
        }

        return this._getExternalConnector(g2d, upperLeftPt, isInput, stride);
    }

    public Point getConnectorZ
        (Graphics2D g2d
        ,Point upperLeftPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getZStride(g2d);
        } else {
            stride = this.getOutputView().getZStride(g2d);
        }

        return this._getExternalConnector(g2d, upperLeftPt, isInput, stride);
    }

    /**
     * Internal variant: from the middle band's top-left, gives the point on the bottom edge of the
     * input view or the top edge of the output view, which are where the middle band's lines start
     * and end.
     */
    protected Point _getConnectorX
        (Graphics2D g2d
        ,Point upperLeftInOutPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getXStride(g2d);
        } else {
            stride = this.getOutputView().getXStride(g2d);
        }

        return this._getInternalConnector(g2d, upperLeftInOutPt, isInput,
                                          stride);
    }

    protected Point _getConnectorY
        (Graphics2D g2d
        ,Point upperLeftInOutPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getYStride(g2d);
        } else {
            stride = this.getOutputView().getYStride(g2d);
        }

        return this._getInternalConnector(g2d, upperLeftInOutPt, isInput,
                                          stride);
    }

    protected Point _getConnectorZ
        (Graphics2D g2d
        ,Point upperLeftInOutPt
        ,boolean isInput
        )
    {
        int stride;
        if (isInput) {
            stride = this.getInputView().getZStride(g2d);
        } else {
            stride = this.getOutputView().getZStride(g2d);
        }

        return this._getInternalConnector(g2d, upperLeftInOutPt, isInput,
                                          stride);
    }

    /**
     * By default the band is as wide as the wider of the input and output views, so it never
     * widens the whole view.
     */
    protected Dimension _getInOutSize(Graphics2D g2d)
    {
        int inputWidth = this.getInputView().getSize(g2d).width;
        int outputWidth = this.getOutputView().getSize(g2d).width;
        int width = Math.max(inputWidth, outputWidth);

        return new Dimension(width, CONNECT_HEIGHT);
    }

    /**
     * By default only the middle band's rectangle matches, and null means no view is at that
     * point.
     */
    protected InOutPathView _getViewAt
        (Graphics2D g2d
        ,Point upperLeftInOutPt
        ,Point point
        )
    {
        Rectangle rect = new Rectangle(upperLeftInOutPt,
                                       this._getInOutSize(g2d));
        if (rect.contains(point)) {
            return this;
        }

        return null;
    }

    /**
     * Draws one elbow line for each coordinate, from the input connector down to the output
     * connector.
     */
    protected void _inOutPaint(Graphics2D g2d, Point upperLeftInOutPt)
    {
        Point inputX = this._getConnectorX(g2d, upperLeftInOutPt, true);
        Point outputX = this._getConnectorX(g2d, upperLeftInOutPt, false);
        this._drawConnection(g2d, inputX, outputX);

        Point inputY = this._getConnectorY(g2d, upperLeftInOutPt, true);
        Point outputY = this._getConnectorY(g2d, upperLeftInOutPt, false);
        this._drawConnection(g2d, inputY, outputY);

        Point inputZ = this._getConnectorZ(g2d, upperLeftInOutPt, true);
        Point outputZ = this._getConnectorZ(g2d, upperLeftInOutPt, false);
        this._drawConnection(g2d, inputZ, outputZ);
    }

    protected void _drawConnection
        (Graphics2D g2d
        ,Point startPt
        ,Point endPt
        )
    {
        // Goes down half the vertical gap, across, then down. For a start of (10,40) and an end of
        // (30,70), dY is 15, giving the segments (10,40)-(10,55), (10,55)-(30,55) and
        // (30,55)-(30,70).
        g2d.setColor(Color.black);
        int dY = (endPt.y - startPt.y) / 2;
        g2d.drawLine(startPt.x, startPt.y, startPt.x, startPt.y + dY);
        g2d.drawLine(startPt.x, startPt.y + dY, endPt.x, startPt.y + dY);
        g2d.drawLine(endPt.x, startPt.y + dY, endPt.x, endPt.y);
    }

    protected void _select()
    {
        // By default, selecting a view leaves no networker active.
        ActiveNetworkerManager.getManager().setNoActiveNetworker();
    }

    protected void _childIsSelected()
    {
        // Do nothing by default
    }

    private Point _getExternalConnector
        (Graphics2D g2d
        ,Point upperLeftPt
        ,boolean isInput
        ,int coordStride
        )
    {
        Dimension size;
        if (isInput) {
            size = this.getInputView().getSize(g2d);
        } else {
            size = this.getOutputView().getSize(g2d);
        }
        Dimension totalSize = this.getSize(g2d);
        // The x offset centres the chosen view, and the stride is added from its left edge. For a
        // total width of 100, an output width of 80 and a stride of 5, x is left + 15. The y value
        // is the top edge for input and top + total height for output.
        int offsetX = (totalSize.width - size.width) / 2;
        int offsetY = 0;
        if (!isInput) {
            offsetY = totalSize.height;
        }

        Point pt = (Point) upperLeftPt.clone();
        pt.x += offsetX + coordStride;
        pt.y += offsetY;

        return pt;
    }

    private Point _getInternalConnector
        (Graphics2D g2d
        ,Point upperLeftInOutPt
        ,boolean isInput
        ,int coordStride
        )
    {
        Dimension totalSize = this.getSize(g2d);
        Dimension inOutSize = this._getInOutSize(g2d);
        // Undoes _getUpperLeftInOutPt to recover the whole view's top-left. This is correct only
        // when upperLeftInOutPt came from that method.
        Point upperLeftPt = (Point) upperLeftInOutPt.clone();
        upperLeftPt.x -= (totalSize.width - inOutSize.width) / 2;
        upperLeftPt.y -= this.getInputView().getSize(g2d).height;

        Point connectPt = this._getExternalConnector(g2d, upperLeftPt, isInput,
                                                     coordStride);

        // Moves from the outer edge to the inner one: input moves down by the input height, and
        // output moves up by the output height.
        if (isInput) {
            connectPt.y += this.getInputView().getSize(g2d).height;
        } else {
            connectPt.y -= this.getOutputView().getSize(g2d).height;
        }

        return connectPt;
    }

    private Point _getUpperLeftInOutPt
        (Graphics2D g2d
        ,Point upperLeftPt
        )
    {
        Dimension internalSize = this._getInOutSize(g2d);
        Dimension size = this.getSize(g2d);
        // The middle band is centred horizontally and starts right below the input view.
        int newX = upperLeftPt.x + (size.width - internalSize.width) / 2;
        int newY = upperLeftPt.y + this.getInputView().getSize(g2d).height;
        return new Point(newX, newY);
    }
}
