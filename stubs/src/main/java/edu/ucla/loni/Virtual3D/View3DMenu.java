// Plain stand-in for the menu of LOVE's Java 3D renderer (see Brain3D, also a stand-in): the
// "3D View" menu, whose only item says the renderer is not included.
package edu.ucla.loni.Virtual3D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class View3DMenu
{
	private JMenu _menu;

	public View3DMenu(Brain3D brain3D)
	{
		_menu = new JMenu("3D View");
		JMenuItem item = new JMenuItem("Java 3D renderer not included");
		item.setEnabled(false);
		_menu.add(item);
	}

	public JMenu getMenu3D()
	{
		return _menu;
	}
}
