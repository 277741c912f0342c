/*
 * Turns a rectangle dragged over a slice picture into remote region requests, one for each
 * high-resolution volume of that picture's panel, and shows the results in a new viewer. A press
 * stores the first corner and the picture, and each drag redraws the outline on that picture's
 * off-screen graphics. A release checks bounds and size, maps the corners to world space, pins the
 * through-plane axis to a slice of each volume and fetches each view through test_lviz. The fields
 * below are the only state kept between these mouse events.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.PelriniaViewer;
import edu.ucla.loni.LOVE.LayerManager;
import edu.ucla.loni.LOVE.VolumeElement;
import edu.ucla.loni.LOVE.colormap.BoundedColorMap;
import edu.ucla.loni.LOVE.utility.Utilities;
import edu.ucla.loni.LOVE.vecmath.Point3d;
import edu.ucla.loni.LOVE.viewport.ScrollablePicture;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;
import edu.ucla.loni.LOVE.volume.ByteVolumeSliceView;
import edu.ucla.loni.LOVE.volume.VolumeSliceView;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JOptionPane;

import pelrinia.RMIClientForFrame;

/**
 * Same region request as PelriniaTool, but sent through RMIClientForFrame.
 */
public class PelriniaToolForFrame extends LOVE_Tool {
    private int _x1, _y1;
    private int _x2, _y2;
    private ScrollablePicture _source = null;
    /**
     * Set on each press and cleared by the first drag; a release while it is set does nothing, so
     * a click without dragging sends no request.
     */
    private boolean _isFirst = true;

    public PelriniaToolForFrame(LONIToolBar toolBar){
	super("Pelrinia", Utilities.getResourceAsIcon("images/pelrinia.gif"),
          "Pelrinia", toolBar);
    }

    public void mousePressed(MouseEvent e) {
	// Events from components other than a ScrollablePicture leave the current selection unchanged.
	if (e.getSource() instanceof ScrollablePicture) {
	    if (_source != null) {
		_source.refresh();
	    }
	    _source = (ScrollablePicture)e.getSource();
	    _x1 = e.getX();
	    _y1 = e.getY();
	    _isFirst = true;
	}
    }

 
    public void mouseDragged(MouseEvent e) {
         if (e.getSource() == _source) {
	     if (!_isFirst) {
	         _drawRect(_x1, _y1, _x2, _y2);
	     }
	     _x2 = e.getX();
	     _y2 = e.getY();
	     _drawRect(_x1, _y1, _x2, _y2);
	     _isFirst = false;
	 }
    }

    public void mouseReleased(MouseEvent e) {
	if (e.getSource() == _source && !_isFirst) {
	    SliceViewPanel panel = _source.getSliceViewPanel();
	    _x2 = e.getX();
	    _y2 = e.getY();
           


	    Dimension dim = _source.getSize();
	    int width = dim.width;
            int height = dim.height;

            // A request is rejected only when a corner lies strictly outside the picture; a corner
            // exactly on the right or bottom edge is accepted.
            if(Math.min(_x1, _x2) < 0 || Math.min(_y1, _y2) < 0
              || Math.max(_x1, _x2) > width || Math.max(_y1, _y2) > height) {
	        JOptionPane.showMessageDialog(null,
                  "Request out of bound.");
		_source.refresh();
                _isFirst = true;        
		return;
	    }
	    // Either side under 30 pixels asks for confirmation. Only the "No" choice at index 1
	    // cancels, so closing the dialog proceeds.
	    if(Math.abs(_x2 - _x1) < 30 || Math.abs(_y2 - _y1) < 30) {
	        Object[] options = { "Yes", "No"};
		int yes_no = JOptionPane.showOptionDialog(null,
                  "Region too small, continue loading?",
                  "Confirm Request",JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,null,options,
                  options[0]);
		if(yes_no == 1) {
                    _source.refresh();
		    _isFirst = true;
		    return;
		}
	    }

	    Point3d corner1 = panel.screen2World(_x1, _y1);
	    Point3d corner2 = panel.screen2World(_x2, _y2);
            Point3d start = new Point3d(Math.min(corner1.x, corner2.x),
              Math.min(corner1.y, corner2.y), 
              Math.min(corner1.z, corner2.z));
            Point3d end = new Point3d(Math.max(corner1.x, corner2.x),
              Math.max(corner1.y, corner2.y), 
              Math.max(corner1.z, corner2.z));
            // Each extent is divided by its own constant; an extent of 84 world units in y gives
            // 84/8400 = 0.01.
            Point3d stride = new Point3d((end.x - start.x)/6400.0, 
              (end.y - start.y)/8400.0, (end.z - start.z)/300.0);
            LayerManager layer = new LayerManager();
            int orientation = panel.getOrientation(); 

            Vector volumes = panel.getLayerManager().getHighResVolumes();
            
	    // With no high-resolution volumes nothing is fetched and the selection is reset for a new
	    // drag.
	    if(volumes.size() == 0) {
	        JOptionPane.showMessageDialog(null,
                  "No high resolution for any loaded volume!");
		_source.refresh();

		_isFirst = true;
		return;
	    }

            for(int i = 0; i < volumes.size(); i++) {
	        VolumeElement ve = (VolumeElement)volumes.elementAt(i);
	        VolumeSliceView volume = ve.volume;
		RawVolumeProperty vp = volume.getVolumeProperty();
		if(volume == null) System.out.println("Volume is null");
		// Only the through-plane coordinate is rounded to the nearest slice of the volume: with
		// y_start 10, y_step 2 and start.y 15.2, round(2.6)=3 gives 16 for both start and end. The
		// in-plane extents stay as dragged.
		if(orientation == SliceViewPanel.AXIAL) {
		    double z = start.z;
		    int slice = (int)Math.round((z - vp.z_start)/vp.z_step);
		    z = slice*vp.z_step + vp.z_start;
		    start.z = z;
		    end.z = z;
		}
		else if(orientation == SliceViewPanel.CORONAL) {
		    double y = start.y;
		    int slice = (int)Math.round((y - vp.y_start)/vp.y_step);
		    y = slice*vp.y_step + vp.y_start;
		    start.y = y;
		    end.y = y;
                }
		else {
                    double x = start.x;
		    int slice = (int)Math.round((x - vp.x_start)/vp.x_step);
		    x = slice*vp.x_step + vp.x_start;
		    start.x = x;
		    end.x = x;
                } 
		// A new client is created for each volume.
		RMIClientForFrame rmiClientForFrame = new RMIClientForFrame();
		String pelriniaID = ve.pelriniaID;	
		ByteVolumeSliceView view =
                  rmiClientForFrame.test_lviz(pelriniaID, start, end, stride);

		BoundedColorMap oldMap = volume.getColorMap();
		BoundedColorMap newMap = view.getColorMap();

		// The local volume's color map is copied into the fetched view, so both display alike.
		newMap.copyColorMap(oldMap);
		VolumeElement v = layer.addVolume(view, pelriniaID);
                v.setPelriniaID(pelriniaID);
            }
	    // The new LayerManager holds only the fetched views, not the panel's own volumes.
	    new PelriniaViewer(layer, panel.getOrientation());
	    System.out.println("Orientation: " + panel.getOrientation());
        }
    }


    public void deActivated() {
	if (_source != null) {
	    _source.refresh();
        }
    }
    

    private void _drawRect(int x1, int y1, int x2, int y2) {
        Graphics2D g = _source.getOffScreenGraphics();
	int x = Math.min(x1, x2);
	int y = Math.min(y1, y2);
	// Corners are normalized, so any drag direction yields a non-negative width and height.
	int w = Math.abs(x1 - x2);
	int h = Math.abs(y1 -y2);
	System.out.println("Testing");
	g.drawRect(x, y, w ,h);
	_source.repaint();
    }
}
