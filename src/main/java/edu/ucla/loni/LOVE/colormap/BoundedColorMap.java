package edu.ucla.loni.LOVE.colormap;

import edu.ucla.loni.LOVE.PluginLoader;

import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The colour map of one volume: the gray and three-colour maps and the colour map plug-ins of
 * edu.ucla.loni.LOVE.plugins.colormaps, one of them current, with a lower and upper limit.
 * Every change fires "ColorMap" with the new ColorModel.
 */
public class BoundedColorMap
{
	public static final String GRAY = "Gray";
	public static final String THREE_COLOR = "ThreeColorMap";

	private PropertyChangeSupport _support = new PropertyChangeSupport(this);
	private Vector _maps = new Vector();
	private ColorMap _current;
	private int _size;
	private int _bits;

	public BoundedColorMap(int size, int bits)
	{
		this(size, bits, 0);
	}

	/**
	 * @param volumeIndex the first volume (1, or 0) starts gray; later ones start with the
	 * plug-in maps in turn.
	 */
	public BoundedColorMap(int size, int bits, int volumeIndex)
	{
		_size = size;
		_bits = bits;
		_maps.add(new GrayColorMap(size, bits));
		// PluginLoader returns the plug-ins in class-name order, so a given volume index picks the
		// same map on every run.
		Hashtable plugins = PluginLoader.loadDirectory("edu.ucla.loni.LOVE.plugins.colormaps");
		Enumeration e = plugins.elements();
		while (e.hasMoreElements()) {
			Class c = (Class) e.nextElement();
			try {
				// A plug-in needs a public (int size, int bits) constructor. Any that fail are
				// reported and skipped.
				Constructor k = c.getConstructor(new Class[] {Integer.TYPE, Integer.TYPE});
				_maps.add(k.newInstance(new Object[] {new Integer(size), new Integer(bits)}));
			}
			catch (Exception ex) {
				System.out.println("BoundedColorMap: cannot create " + c.getName() + ": " + ex);
			}
		}
		// The three-colour map is chosen by the user, never by default.
		int index = volumeIndex <= 1 || _maps.size() == 1 ? 0
			: 1 + (volumeIndex - 2) % (_maps.size() - 1);
		_current = (ColorMap) _maps.elementAt(index);
		// Added after the choice, so it is never the default and comes last in the menu.
		_maps.add(new ThreeColorMap(size, bits));
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		_support.removePropertyChangeListener(listener);
	}

	public ColorModel getColorModel()
	{
		return _current.getColorModel();
	}

	public int getSize()
	{
		return _size;
	}

	public int getBits()
	{
		return _bits;
	}

	/** The names of all maps, in menu order. */
	public Vector getColorMapNames()
	{
		Vector names = new Vector();
		for (int i = 0; i < _maps.size(); i++)
			names.add(((ColorMap) _maps.elementAt(i)).getName());
		return names;
	}

	public String getCurrentColorMapName()
	{
		return _current.getName();
	}

	/**
	 * Makes the named map current, with the limits of the one before.
	 */
	public void setCurrentColorMap(String name)
	{
		for (int i = 0; i < _maps.size(); i++) {
			ColorMap map = (ColorMap) _maps.elementAt(i);
			if (map.getName().equals(name)) {
				// The limits are carried over first. setLimits clamps them to the new map's size.
				map.setLimits(_current.getLowerLimit(), _current.getUpperLimit());
				_current = map;
				_fire();
				// An unknown name changes nothing and fires no event.
				return;
			}
		}
	}

	public int getLowerLimit()
	{
		return _current.getLowerLimit();
	}

	public int getUpperLimit()
	{
		return _current.getUpperLimit();
	}

	public void setLowerLimit(int lowerLimit)
	{
		// Upper is raised to meet lower when needed. For example, lower 200 with upper 100 gives
		// 200..200.
		_current.setLimits(lowerLimit, Math.max(lowerLimit, _current.getUpperLimit()));
		_fire();
	}

	public void setUpperLimit(int upperLimit)
	{
		// Lower follows upper down when needed. For example, lower 100 with upper set to 50 gives
		// 50..50; upper 200 keeps lower 100.
		_current.setLimits(Math.min(upperLimit, _current.getLowerLimit()), upperLimit);
		_fire();
	}

	/**
	 * Takes the current map and limits of another volume's colour map.
	 */
	public void copyColorMap(BoundedColorMap other)
	{
		if (other == null)
			return;
		setCurrentColorMap(other.getCurrentColorMapName());
		// These limits replace the ones setCurrentColorMap carried over. Listeners may receive two
		// events.
		_current.setLimits(other.getLowerLimit(), other.getUpperLimit());
		_fire();
	}

	private void _fire()
	{
		// A null old value makes every call fire, even when the model is unchanged.
		_support.firePropertyChange("ColorMap", null, getColorModel());
	}

	/**
	 * Black below the lower limit, a gray ramp up to the upper limit, white above.
	 */
	static class GrayColorMap extends ColorMap
	{
		GrayColorMap(int size, int bits)
		{
			super(size, bits);
		}

		public String getName()
		{
			return GRAY;
		}

		protected void _setColorMap()
		{
			// When width is 0, every index hits one of the first two branches, so the division by
			// zero is never reached. Example: limits 50..150 map i 100 to 255*50/100 = 127.
			int width = _upperLimit - _lowerLimit;
			for (int i = 0; i < _size; i++) {
				int v;
				if (i <= _lowerLimit)
					v = 0;
				else if (i >= _upperLimit)
					v = 255;
				else
					v = (int) (255L * (i - _lowerLimit) / width);
				// 255 is stored as byte -1, which IndexColorModel reads as unsigned 255.
				_rMap[i] = _gMap[i] = _bMap[i] = (byte) v;
			}
		}
	}

	/**
	 * Three classes of intensity: blue below the lower limit, green from the lower to the upper
	 * limit, red above; zero stays black.
	 */
	static class ThreeColorMap extends ColorMap
	{
		ThreeColorMap(int size, int bits)
		{
			super(size, bits);
		}

		public String getName()
		{
			return THREE_COLOR;
		}

		protected void _setColorMap()
		{
			// Starting at 1 leaves index 0 at the array's initial zero, so value 0 is always
			// black.
			for (int i = 1; i < _size; i++) {
				_rMap[i] = (byte) (i > _upperLimit ? 255 : 0);
				_gMap[i] = (byte) (i >= _lowerLimit && i <= _upperLimit ? 255 : 0);
				_bMap[i] = (byte) (i < _lowerLimit ? 255 : 0);
			}
		}
	}
}
