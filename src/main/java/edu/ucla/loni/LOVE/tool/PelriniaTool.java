/*
 * Lets the user drag a rectangle on a slice picture and requests that region from a remote service
 * for every high-resolution volume in the view. mousePressed records the start corner and the
 * picture, and mouseDragged draws the rectangle on the picture's off-screen graphics.
 * mouseReleased validates the rectangle, converts it to world coordinates, snaps it to a slice of
 * each volume and opens the fetched views in a new viewer. _source and _isFirst carry state
 * between these events.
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

import pelrinia.RMIClient;

public class PelriniaTool extends LOVE_Tool {
    private int _x1, _y1;
    private int _x2, _y2;
    private ScrollablePicture _source = null;
    /**
     * True until the first drag after a press; while it is true there is no previous rectangle to
     * redraw, and a release is ignored.
     */
    private boolean _isFirst = true;

    public PelriniaTool(LONIToolBar toolBar){
	super("Pelrinia", Utilities.getResourceAsIcon("images/pelrinia.gif"),
          "Pelrinia", toolBar);
    }

    public void mousePressed(MouseEvent e) {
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

            // A corner equal to the picture's width or height still passes; only points beyond the
            // edges are rejected.
            if(Math.min(_x1, _x2) < 0 || Math.min(_y1, _y2) < 0
              || Math.max(_x1, _x2) > width || Math.max(_y1, _y2) > height) {
	        JOptionPane.showMessageDialog(null,
                  "Request out of bound.");
		_source.refresh();
                _isFirst = true;        
		return;
	    }
	    if(Math.abs(_x2 - _x1) < 30 || Math.abs(_y2 - _y1) < 30) {
	        Object[] options = { "Yes", "No"};
		int yes_no = JOptionPane.showOptionDialog(null,
                  "Region too small, continue loading?",
                  "Confirm Request",JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE,null,options,
                  options[0]);
		// Option index 1 is "No". Closing the dialog returns -1, which continues loading the same
		// as "Yes".
		if(yes_no == 1) {
                    _source.refresh();
		    _isFirst = true;
		    return;
		}
	    }

	    Point3d corner1 = panel.screen2World(_x1, _y1);
	    Point3d corner2 = panel.screen2World(_x2, _y2);
            // Ordering the world corners per axis makes start the minimum corner and end the
            // maximum, whichever way the drag went.
            Point3d start = new Point3d(Math.min(corner1.x, corner2.x),
              Math.min(corner1.y, corner2.y), 
              Math.min(corner1.z, corner2.z));
            Point3d end = new Point3d(Math.max(corner1.x, corner2.x),
              Math.max(corner1.y, corner2.y), 
              Math.max(corner1.z, corner2.z));
            // The stride divides each extent by a fixed count; an x extent of 64 world units gives
            // an x stride of 64/6400 = 0.01.
            Point3d stride = new Point3d((end.x - start.x)/6400.0, 
              (end.y - start.y)/8400.0, (end.z - start.z)/300.0);
            LayerManager layer = new LayerManager();
            int orientation = panel.getOrientation(); 

            Vector volumes = panel.getLayerManager().getHighResVolumes();
            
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
		// The axis through the viewed plane collapses to one slice: with z_start 0, z_step 1.5 and
		// start.z 4.2, round(2.8)=3 gives z=4.5 for both start and end. Because start and end are
		// reused, each later volume snaps the value left by the previous one.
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
		RMIClient rmiClient = new RMIClient();
		String pelriniaID = ve.pelriniaID;	
		ByteVolumeSliceView view =
                  rmiClient.test_lviz(pelriniaID, start, end, stride);

		BoundedColorMap oldMap = volume.getColorMap();
		BoundedColorMap newMap = view.getColorMap();

		// The fetched view takes the local volume's color map, so it displays with the same
		// mapping.
		newMap.copyColorMap(oldMap);
		VolumeElement v = layer.addVolume(view, pelriniaID);
                v.setPelriniaID(pelriniaID);
            }
	    // All fetched views share the new LayerManager, which is shown in a separate viewer with
	    // the panel's orientation.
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
	// Normalizing gives a non-negative size for any drag direction: corners (50,40) and (10,90)
	// give x=10, y=40, w=40, h=50.
	int w = Math.abs(x1 - x2);
	int h = Math.abs(y1 -y2);
	g.drawRect(x, y, w ,h);
	_source.repaint();
    }
}
