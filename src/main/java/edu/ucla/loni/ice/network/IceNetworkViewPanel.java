package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.MainPath;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
  * A panel for viewing an ice network.  The ice network must be set,
  * otherwise nothing will be displayed.
  *
  */
public class IceNetworkViewPanel extends JPanel implements Scrollable
{
  /* ***************************CVD*****************************/
  /** Current ice path. */
  private MainPathView _mainView;
  /** Size of current view. */
  private Dimension _viewSize;
  /** Minimum width. */
  private int _minWidth;
  /* **************************CCT******************************/
  /**
    * Constructs a view panel for the ice network.
    */
  public IceNetworkViewPanel()
  {
    super();

    /* - Set default view size. - */
    _viewSize = new Dimension(100, 100);
    // Until a network is sized, the view is 100 x 100 with a 300 wide minimum.
    _minWidth = 300;
  }

  /**
    * Get the current main path.
    *
    * @return the current main ice network path.
    */
  public MainPath getMainPath()
  {
    if(_mainView == null)
      return null;

    return _mainView.getMainPath();
  }

  /**
    * Set the current ice path to view.
    *
    * @param mainPath the ice path to view.
    * @param listener the view refresh listener.
    * @param editPanel the edit panel.
    */
  public void setMainPath(MainPath mainPath, RefreshViewListener listener, 
    IceNetworkEditPanel editPanel)
  {
    /* - Remove last listener. - */
    if(_mainView != null)
      _mainView.disconnect();

    /* - Set current path to new path. - */
    if(mainPath == null)
    {
      _mainView = null;

      return;
    }

    _mainView = new MainPathView(mainPath, listener, editPanel);

    /* - Initially highlight main path. - */
    _mainView.select();
  }

  /**
    * Refreshes the view of this panel.
    */
  public void refreshView()
  {
    /* - Set the view size. - */
    if(_mainView != null)
      _viewSize = _mainView.getSize((Graphics2D) this.getGraphics());

    /* - Set preferred size include pad. - */
    setPreferredSize(getPreferredScrollableViewportSize());

    revalidate();
    repaint();
  }

  /**
    * Set minimum view width.
    *
    * @param minWidth minimum size of view.
    */
  public void setMinWidth(int minWidth)
  {
    _minWidth = minWidth;
  }

  /**
    * Select the ice part at the point.
    * @param selectPt the point to select a part of the ice network.
    */
  public void selectPathAt(Point selectPt)
  {
    InOutPathView inOutPathView;
    int xOffset;

    if(_mainView == null)
      return;

    xOffset = 0;

    // Views narrower than _minWidth are centred. A 200 wide view with a 300 minimum gets x offset
    // 50, the same offset paintComponent uses.
    if(_viewSize.width < _minWidth)
      xOffset = (_minWidth - _viewSize.width) / 2;

    inOutPathView = _mainView.getViewAt((Graphics2D) this.getGraphics(),
                              new Point(xOffset, 0), selectPt);

    if(inOutPathView == null)
      return;

    inOutPathView.select();
    repaint();
  }

  /* *******************OVERIDE METHODS***********************/
  /**
    * Draw the panel.
    */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Graphics2D g2d = (Graphics2D) g;

    if(_mainView == null)
    {
      /* - Draw empty text at center. - */
      String text;
      Rectangle textBounds;
      Rectangle panelBounds;
      FontMetrics fm;
      int panelCtrX;
      int panelCtrY;
      int textX;

      text = "No Networks";
      fm = g2d.getFontMetrics(g2d.getFont());
      textBounds = fm.getStringBounds(text, g2d).getBounds();
      panelBounds = this.getBounds();
      panelCtrX = panelBounds.width / 2;
      panelCtrY = panelBounds.height / 2;
      textX = panelCtrX - (textBounds.width / 2);

      g2d.drawString(text, textX, panelCtrY);

      return;
    }

    /* - Set the view size. - */
    _viewSize = _mainView.getSize(g2d);
    int xOffset = 0;

    if(_viewSize.width < _minWidth)
      xOffset = (_minWidth - _viewSize.width) / 2;

    _mainView.paint(g2d, new Point(xOffset, 0));
  }

  /**
    * Returns the preferred size of the viewport for a view component.
    * This is equal to the current size of the view.
    * @return the preferred size of the viewport for a view component.
    */
  public Dimension getPreferredScrollableViewportSize()
  {
    Dimension size;

    size = (Dimension) _viewSize.clone();
    // One pixel is added in each direction so the right and bottom edge lines are not clipped.
    size.width++;
    size.height++;

    if(size.width < _minWidth)
      size.width = _minWidth;

    return size;
  }

  /**
    * Unit increment is 10% of current view size.
    * @param visibleRect
    * @param orientation
    * @param direction
    * @return the unit increment for this scroll pane.
    */
  public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
                                        int direction)
  {
    if(orientation == SwingConstants.HORIZONTAL)
      return visibleRect.width / 10;
    else
      return visibleRect.height / 10;
  }

  /**
    * Block increment is 20% of current view size.
    * @param visibleRect
    * @param orientation
    * @param direction
    * @return the block increment for this scroll pane.
    */
  public int getScrollableBlockIncrement(Rectangle visibleRect, 
      int orientation, int direction)
  {
    if(orientation == SwingConstants.HORIZONTAL)
      return visibleRect.width / 5;
    else
      return visibleRect.height / 5;
  }

  /**
    * Does not track view width since this may be wider than the viewport.
    * @return false to track viewport width.
    */
  public boolean getScrollableTracksViewportWidth()
  {
    return false;
  }

  /**
    * Does not track view height since it's the height of the acenders.
    * @return false to track viewport height.
    */
  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }
  

}
