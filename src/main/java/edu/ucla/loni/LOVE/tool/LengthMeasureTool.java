/*
 * Measures the straight-line distance between two clicks on the same picture and shows it in a
 * dialog. The first click stores its point in _x1/_y1, remembers the picture in _source1, sets
 * _isSecondClick and draws a red cross there. A second click on that picture computes the
 * distance, shows it, clears the flag and draws both crosses again. A click on a different picture
 * drops the pending point and starts a new pair on the new picture.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;
import edu.ucla.loni.LOVE.viewport.ScrollablePicture;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class LengthMeasureTool
    extends LOVE_Tool {

  /**
   * _x2/_y2 are set only on a completed second click; _x1/_y1 are valid only while _isSecondClick
   * is true.
   */
  private int _x1,_y1,_x2,_y2;
  private boolean _isSecondClick = false;

  private ScrollablePicture _source1;


  public LengthMeasureTool(LONIToolBar toolBar) {
    super("Measure Length",
          Utilities.getResourceAsIcon("images/ruler.gif"),
           "Measure Length", toolBar);

  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture picture = (ScrollablePicture) e.getSource();
      SliceViewPanel panel = picture.getSliceViewPanel();

    }
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getSource() instanceof ScrollablePicture) {
      ScrollablePicture picture = (ScrollablePicture) e.getSource();
      SliceViewPanel panel = picture.getSliceViewPanel();

      if (_isSecondClick) {
        if (e.getSource()==_source1) {
          int diffx = e.getX()-_x1;
          int diffy = e.getY()-_y1;
          // The pixel distance is divided by the panel zoom; for example, diffx 30 and diffy 40
          // give 50 pixels, which becomes 25.0 at zoom 2.
          double distance = Math.sqrt(diffx*diffx+diffy*diffy)/panel.getZoom();
          _x2 = e.getX();
          _y2 = e.getY();
          // The (int) cast truncates toward zero to three decimals, so 12.34567 becomes 12345.67,
          // then 12345, then 12.345.
          distance = (int)(distance*1000)/1000.0;

          // Always draw sign for the second click.
          _drawCrossHair(_x2,_y2);

          JOptionPane.showMessageDialog(null,
              new StringBuffer("Distance is: ").append(distance).append(" mm").
              toString());

          _isSecondClick = false;
          _drawCrossHair(_x1, _y1);
          _drawCrossHair(_x2, _y2);
        }
        else {
          // The cross for the pending point is drawn on _source1, so it must be drawn before
          // _processFirstClick replaces _source1 with the new picture.
          _isSecondClick = false;
          // Erase the point 1 marks
          _drawCrossHair(_x1,_y1);
          // Since this is a new click, process it as the first click of
          // the pair
          _processFirstClick(e,picture);
        }
      } else {
        _processFirstClick(e,picture);
      }

    }
  }

  /**
   * Draws a red plus sign 21 pixels wide, centred at (x, y), on _source1's off-screen graphics,
   * then repaints only the 20x20 box around it. It always targets _source1, so that field must be
   * set before any call.
   */
  private void _drawCrossHair(int x, int y) {
    Graphics g = _source1.getOffScreenGraphics();
    g.setColor(Color.red);
    g.drawLine(x - 10,y,x + 10,y);
    g.drawLine(x,y - 10,x,y + 10);
    _source1.repaint(new Rectangle(x - 10,y - 10,20,20));
  }

  public Cursor getCursor() {
    return new Cursor(Cursor.CROSSHAIR_CURSOR);
  }

   private void _processFirstClick(MouseEvent e, ScrollablePicture source) {
     _x1 = e.getX();
     _y1 = e.getY();
     _isSecondClick = true;
     // This assignment must come before the _drawCrossHair call, which paints on _source1.
     _source1 = source;

     _drawCrossHair(_x1,_y1);
  }

  public void activated() {
    super.activated();
    LOVE.getInstance().setDrawingState(1);
  }

  public void deActivated() {
    // If a first point is still pending, its cross is drawn once more and the flag is cleared, so
    // the next activation starts a fresh pair.
    if (_isSecondClick) {
      _drawCrossHair(_x1,_y1);
      _isSecondClick = false;
    }
  }
}
