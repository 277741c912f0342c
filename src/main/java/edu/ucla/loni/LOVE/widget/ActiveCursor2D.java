/*
 * Draws a Cursor2D that reacts to its own mouse events. A control-click fires a slice step whose
 * name depends on LOVE.getBrainView(). A plain press followed by a plain release drags the cursor
 * and announces the new center. Moving with shift held calls changeAlpha.
 */
package edu.ucla.loni.LOVE.widget;

import edu.ucla.loni.LOVE.LOVE;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ActiveCursor2D extends Cursor2D 
	                        implements MouseMotionListener, MouseListener{
	/**
	 * Both anchors are set by mousePressed and read by mouseReleased, so a drag needs a press
	 * before its release.
	 */
	private int _anchorY;
	private int _anchorX;
	private int smallBrainView = 2;

	public ActiveCursor2D(int style, int x, int y) {
		super(style, x, y);
		// The cursor registers itself for its own events; without these calls none of the handlers
		// below would ever run.
		addMouseMotionListener(this);
		addMouseListener(this);
	}
	
	public void mouseDragged(MouseEvent e) {
		if (e.isControlDown()) {
			
		}
	}
	public void mouseClicked(MouseEvent e) {
		// Control alone steps the slice forward and control with meta steps it back. For example,
		// in view 'A' a control-click fires "AxialSliceInc" and then "CenterChange". A view other
		// than A, S or C fires nothing.
		if (e.isControlDown() && !e.isMetaDown()) {
			if (LOVE.getBrainView().equals(new Character('A'))) {
				firePropertyChange("AxialSliceInc",null,null);
				// The x center travels as the old value and the y center as the new one.
				firePropertyChange("CenterChange",_centerX,_centerY);
			} else if (LOVE.getBrainView().equals(new Character('S'))) {
				firePropertyChange("SagittalSliceInc",null,null);
				firePropertyChange("CenterChange",_centerX,_centerY);
			} else if (LOVE.getBrainView().equals(new Character('C'))) {
				firePropertyChange("CoronalSliceInc",null,null);
				firePropertyChange("CenterChange",_centerX,_centerY);
			}
		} else if (e.isControlDown() && e.isMetaDown()) {
			if (LOVE.getBrainView().equals(new Character('A'))) {
				firePropertyChange("AxialSliceDec",null,null);
				firePropertyChange("CenterChange",_centerX,_centerY);
			} else if (LOVE.getBrainView().equals(new Character('S'))) {
				firePropertyChange("SagittalSliceDec",null,null);
				firePropertyChange("CenterChange",_centerX,_centerY);
			} else if (LOVE.getBrainView().equals(new Character('C'))) {
				firePropertyChange("CoronalSliceDec",null,null);
				firePropertyChange("CenterChange",_centerX,_centerY);
			}
		} else if (e.isAltDown()) {
			
		}
	}
	
	public void mouseMoved(MouseEvent e) {
		if (e.isShiftDown()) {
			changeAlpha();
		}
	}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {
		// A press made with any of these modifiers keeps the anchor from an earlier press, so a
		// later plain release measures from that older point.
		if (! e.isControlDown() && !e.isAltDown() && !e.isMetaDown()) {
			_anchorX = e.getX();
			_anchorY = e.getY();
		}
		
		if (e.isShiftDown()) {
			
		}

		if (e.isMetaDown()) {
			
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		if (! e.isShiftDown() && !e.isControlDown() && !e.isAltDown() && !e.isMetaDown()) {
			// The shift is the release position minus the anchor, so a press at (10,20) and a
			// release at (15,18) shift the cursor by (5,-2).
			_shift(e.getX() - _anchorX, e.getY() - _anchorY,true);		
			firePropertyChange("CenterChange",_centerX,_centerY);
		}
	}

	public void setCenterLocation(int x, int y) {
		// Unlike a drag, this passes false and fires no "CenterChange".
		_setCenterLocation(x, y, false);
	}
	
	public void setSmallBrainView(int sbv) {
		this.smallBrainView = sbv;
	}
	
}
