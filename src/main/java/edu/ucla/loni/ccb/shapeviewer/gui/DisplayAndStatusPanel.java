package edu.ucla.loni.ccb.shapeviewer.gui;

import javax.swing.JPanel;

/**An abstract class that extends JPanel and essentially created as a place holder. 
This class does not implement functionality. See the description for the 
IDisplayAndStatusPanel for more details about the sub panels being referenced.*/
public abstract class DisplayAndStatusPanel extends JPanel
	implements IDisplayAndStatusPanel
{
}
