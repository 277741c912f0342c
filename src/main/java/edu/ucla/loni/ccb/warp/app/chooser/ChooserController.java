/*
 * Keeps the chooser's landmarks as int[] {x, y} pixel pairs and edits them from menu commands and
 * mouse events. It asks the ChooserViewer for files and choices and has it repaint after changes,
 * so setViewer must be called before any event arrives. Files go through LandmarkSet and
 * LandmarkIO as float coordinates.
 */
package edu.ucla.loni.ccb.warp.app.chooser;

import edu.ucla.loni.ccb.functions.estimation.Landmark;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSet;
import edu.ucla.loni.ccb.functions.io.LandmarkIO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * The controller of the landmark chooser: holds the landmarks (pixel positions on the image) and
 * answers the menus and the mouse of the ChooserViewer. A press on the image adds a landmark, or
 * picks the landmark under the pointer, which a drag then moves.
 */
class ChooserController implements ActionListener, MouseListener, MouseMotionListener
{
	/** The radius choices of the Change Radius menu. */
	private static final String[] RADII = {"0", "1", "2", "3", "4", "5", "7", "10", "15"};
	
	/** The view. */
	private ChooserViewer _viewer;
	
	/** The landmarks, int[] {x, y} each. */
	private Vector _landmarks = new Vector();
	
	/** The radius landmarks are drawn with. */
	private int _radius = ChooserMain.DEFAULT_RADIUS;
	
	/** Whether the landmark indices are drawn. */
	private boolean _indexMode = false;
	
	/** The landmark being dragged, or -1. */
	private int _selected = -1;
	
	void setViewer(ChooserViewer viewer)
	{
		_viewer = viewer;
	}
	
	int getNumLandmarks()
	{
		return _landmarks.size();
	}
	
	int getX(int index)
	{
		return ((int[])_landmarks.get(index))[0];
	}
	
	int getY(int index)
	{
		return ((int[])_landmarks.get(index))[1];
	}
	
	int getRadius()
	{
		return _radius;
	}
	
	boolean getIndexRenderMode()
	{
		return _indexMode;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		try
		{
			// Commands are matched by their exact text. An unknown command does nothing but still
			// repaints.
			if ("Open Image".equals(command))
			{
				File file = _viewer.getOpenFile();
				if (file != null)
				{
					openImage(file);
				}
			}
			else if ("Export Landmarks".equals(command))
			{
				File file = _viewer.getSaveFile();
				if (file != null)
				{
					exportLandmarks(file);
				}
			}
			else if ("Import Landmarks".equals(command))
			{
				File file = _viewer.getOpenFile();
				if (file != null)
				{
					importLandmarks(file);
				}
			}
			else if ("Quit".equals(command))
			{
				System.exit(0);
			}
			else if ("Flip Index Mode".equals(command))
			{
				_indexMode = !_indexMode;
			}
			else if ("Change Radius".equals(command))
			{
				String radius = _viewer.getUserInput("Change Radius", RADII);
				if (radius != null)
				{
					_radius = Integer.parseInt(radius);
				}
			}
			else if ("Remove Landmark".equals(command))
			{
				if (_landmarks.size() > 0)
				{
					// The choices are the indices "0" to "n-1" as text, so with 3 landmarks the
					// user picks from 0, 1 and 2.
					String[] indices = new String[_landmarks.size()];
					for (int i = 0; i < indices.length; i++)
					{
						indices[i] = String.valueOf(i);
					}
					String index = _viewer.getUserInput("Remove Landmark", indices);
					if (index != null)
					{
						// parseInt yields a primitive int, so Vector.remove(int) removes by
						// position rather than searching for an equal object.
						_landmarks.remove(Integer.parseInt(index));
					}
				}
			}
			else if ("Clear Landmarks".equals(command))
			{
				_landmarks.clear();
			}
		}
		catch (IOException ex)
		{
			// Only an IOException becomes a dialog, titled with the command that failed; the view
			// is still refreshed afterwards.
			JOptionPane.showMessageDialog(null, ex.getMessage(), command, JOptionPane.ERROR_MESSAGE);
		}
		_viewer.refreshView();
	}
	
	/**
	 * Shows an image.
	 */
	void openImage(File file) throws IOException
	{
		BufferedImage image = ImageIO.read(file);
		// ImageIO.read returns null when no installed reader handles the file. Turning that into
		// an IOException lets actionPerformed report it.
		if (image == null)
		{
			throw new IOException("Cannot read the image " + file);
		}
		_viewer.setImage(image);
	}
	
	/**
	 * Writes the landmarks, one "x y" line each.
	 */
	void exportLandmarks(File file) throws IOException
	{
		LandmarkSet set = new LandmarkSet(2);
		for (int i = 0; i < _landmarks.size(); i++)
		{
			set.add(new Landmark(new float[] {getX(i), getY(i)}));
		}
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try
		{
			LandmarkIO.write(out, set);
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 * Replaces the landmarks by those of a 2-D landmark file (rounded to pixels).
	 */
	void importLandmarks(File file) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(file));
		LandmarkSet set;
		try
		{
			set = LandmarkIO.read(reader);
		}
		finally
		{
			reader.close();
		}
		// The dimension is checked before the old landmarks are cleared, so a rejected file leaves
		// the current landmarks intact. A failed read leaves them intact too.
		if (set.getDimension() != 2)
		{
			throw new IOException("The landmarks must be two dimensional.");
		}
		_landmarks.clear();
		for (int i = 0; i < set.size(); i++)
		{
			float[] p = set.get(i).getCoordinates();
			// Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
			_landmarks.add(new int[] {Math.round(p[0]), Math.round(p[1])});
		}
	}
	
	public void mousePressed(MouseEvent e)
	{
		_selected = -1;
		// A radius of 0 still gives a hit area of 1 pixel. With radius 3, a press at (10, 10)
		// picks a landmark at (12, 12), since 4 + 4 = 8 is at most 9.
		int reach = Math.max(_radius, 1);
		// The search runs from the last landmark down, so where several overlap the press, the
		// most recently added one wins.
		for (int i = _landmarks.size() - 1; i >= 0 && _selected < 0; i--)
		{
			int dx = e.getX() - getX(i);
			int dy = e.getY() - getY(i);
			if (dx * dx + dy * dy <= reach * reach)
			{
				_selected = i;
			}
		}
		if (_selected < 0)
		{
			// A press away from every landmark adds one there and selects it, so a drag that
			// follows moves the new landmark.
			_landmarks.add(new int[] {e.getX(), e.getY()});
			_selected = _landmarks.size() - 1;
		}
		_viewer.refreshView();
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if (_selected >= 0)
		{
			_landmarks.set(_selected, new int[] {e.getX(), e.getY()});
			_viewer.refreshView();
		}
	}
	
	public void mouseReleased(MouseEvent e)
	{
		// Clearing the selection keeps later drags from moving anything until the next press.
		_selected = -1;
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mouseMoved(MouseEvent e)
	{
	}
}
