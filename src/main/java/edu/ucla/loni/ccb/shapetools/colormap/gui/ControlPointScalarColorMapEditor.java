/*
 * Edits a color map as four lists of control points, one per channel (red, green, blue and alpha),
 * each held by an RGBSelecter column beside a preview bar. setSelectedColorMap hands each selecter
 * its channel's point list from a ControlPointColorMap. The Red, Green, Blue and Alpha buttons
 * open a dialog for adding points to one channel, and reverseColormap mirrors all points across
 * the range. The range lives in two MyTextField fields, and their stored float, not their text, is
 * what counts: pressing Enter validates a field and sends a changed range to the selecters through
 * refreshFromGUI, while refresh copies the map's range back into the fields. Repainting goes
 * through doRepaint, which the Observer callback also uses.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.ScalarAttributeColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.IControlPointColorMap;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A Swing GUI used to edit and create color maps in a "Photoshop" style.
 */
public class ControlPointScalarColorMapEditor extends ScalarAttributeColorMapEditor implements Observer {

	final static protected String ALPHA_BUTTON_TEXT="Alpha";
	final static protected String BLUE_BUTTON_TEXT="Blue";
	final static protected String GREEN_BUTTON_TEXT="Green";
	final static protected String RED_BUTTON_TEXT="Red";

	final static protected long serialVersionUID=1L;

  /** Difference between two color points in a gradient region MUST be at least DELTA otherwise
	 * the region is drawn with a constant color.
   */
	public static final int DELTA=2;

	/**
	 * Preview bar painted by ColorPanel from the merged, sorted control points of all four
	 * channels; getImage also renders it into an image.
	 */
	protected final JPanel mColorPane=new ColorPanel();
	/**
	 * Labels each control point of every channel with its vertical value, drawn at x 10 on the
	 * point's own Y coordinate so the text sits level with that point on the bar beside it.
	 */
	protected final JPanel mTextPane=new JPanel() {
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.black);

			final List controlPoints=getControlPoints();
			final int I=controlPoints.size();
			for(int i=0;i<I;i++) {
				final ControlPoint myRect=(ControlPoint)controlPoints.get(i);
				g.drawString(String.valueOf(myRect.getVerticalValue()),10,myRect.getYCoord());
			}
		}
	};

	protected final JLabel _minLabel=new JLabel("Min ",SwingConstants.CENTER);
	protected final JLabel _maxLabel=new JLabel("Max ",SwingConstants.CENTER);
	protected final JButton _redButton=new JButton(RED_BUTTON_TEXT);
	protected final JButton _greenButton=new JButton(GREEN_BUTTON_TEXT);
	protected final JButton _blueButton=new JButton(BLUE_BUTTON_TEXT);
	protected final JButton _alphaButton=new JButton(ALPHA_BUTTON_TEXT);

	/**
	 * These hold the committed range: getMinValue and getMaxValue read the fields' stored floats,
	 * so text typed but not confirmed with Enter has no effect.
	 */
	protected MyTextField _mMinField=new MyTextField(10);
	protected MyTextField _mMaxField=new MyTextField(10);
	/**
	 * One selecter per channel, indexed 0 red, 1 green, 2 blue, 3 alpha; the button handlers,
	 * reverseColormap and setSelectedColorMap all use this order.
	 */
	protected RGBSelecter[] _mRGBASelecters=new RGBSelecter[4];
	/**
	 * Add-point dialogs, one slot per channel index, filled on first use by _showAddPointDialog
	 * and reused afterwards.
	 */
	protected ControlPointCreator[] _mControlPointAdd=new ControlPointCreator[4];
	protected NumberFormat _format=NumberFormat.getNumberInstance();

public ControlPointScalarColorMapEditor(ColorMapConnector connector) {
	super(connector);
	// _format rounds to two fraction digits; the min/max fields show the full float, as mValue
	// keeps it, so the text can be parsed back exactly.
	_format.setMaximumFractionDigits(2);
	setLayout(new BorderLayout());

	mTextPane.setBackground(Color.CYAN);
	mTextPane.setPreferredSize(new Dimension(100,50));
	mColorPane.setPreferredSize(new Dimension(100,50));
	mColorPane.setMinimumSize(new Dimension(70,50));

	for(int i=0;i<_mRGBASelecters.length;i++)
		_mRGBASelecters[i]=new RGBSelecter(this,true);

	// Every resize of the editor is forwarded to all four selecters.
	addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
		for(int i=0;i<_mRGBASelecters.length;i++)
			_mRGBASelecters[i].componentResized();
  	}
	});
  final BannerPanel m_bannerPanel=new BannerPanel();
  String m_editorHelp=ColormapConstants.getHelp();
  m_bannerPanel.setBorder(new EmptyBorder(5,5,5,5));
  m_bannerPanel.setIcon(GUIUTIL.getIcon("STLogo_small32.jpg"));
  m_bannerPanel.setSubtitle(m_editorHelp);

	final JPanel topP=new JPanel(new BorderLayout());

	final Box buttonP=Box.createHorizontalBox();

	JLabel label=new JLabel(ColormapConstants.getColorMaps());
	buttonP.add(label);
	buttonP.add(Box.createHorizontalGlue());

	topP.add(m_bannerPanel,BorderLayout.CENTER);
	topP.setBorder(new EmptyBorder(15,5,20,5));
	final JPanel middlePane=new JPanel(new GridBagLayout());
	final int fill=GridBagConstraints.BOTH ;
	final int anchor=GridBagConstraints.CENTER ;
	final int VFILL=GridBagConstraints.VERTICAL ;

	// Each button passes its channel index to _showAddPointDialog, matching the selecter array
	// order.
	_redButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      _showAddPointDialog(0);
    }
  });

	_greenButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      _showAddPointDialog(1);
    }
  });

	_blueButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      _showAddPointDialog(2);
    }
  });

	_alphaButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      _showAddPointDialog(3);
    }
  });

// r is pre-incremented from 0, giving three grid rows: the max field with the channel buttons,
// then the bar and text pane with the selecters, then the min field with scale labels. Each
// channel spans two columns so its 0.0 and 1.0 labels can sit at its west and east edges. An
// AWTException from GUIUTIL is reported through the connector and skips the placements after it.
try { int r=0;
	GUIUTIL.addComponent(middlePane,_maxLabel,0,++r,1,1,VFILL,anchor,0,0);
	GUIUTIL.addComponent(middlePane,_mMaxField,1,r,1,1,fill,anchor,1,0);

	GUIUTIL.addComponent(middlePane,_redButton,2,r,2,1,fill,anchor,0,0);
	GUIUTIL.addComponent(middlePane,_greenButton,4,r,2,1,fill,anchor,0,0);
	GUIUTIL.addComponent(middlePane,_blueButton,6,r,2,1,fill,anchor,0,0);
	GUIUTIL.addComponent(middlePane,_alphaButton,8,r,2,1,fill,anchor,0,0);

	GUIUTIL.addComponent(middlePane,mColorPane,0,++r,1,1,VFILL,anchor,0,1);
	GUIUTIL.addComponent(middlePane,mTextPane,1,r,1,1,fill,anchor,0,1);

	GUIUTIL.addComponent(middlePane,_mRGBASelecters[0],2,r,2,1,fill,anchor,0,1);
	GUIUTIL.addComponent(middlePane,_mRGBASelecters[1],4,r,2,1,fill,anchor,0,1);
	GUIUTIL.addComponent(middlePane,_mRGBASelecters[2],6,r,2,1,fill,anchor,0,1);
	GUIUTIL.addComponent(middlePane,_mRGBASelecters[3],8,r,2,1,fill,anchor,0,1);

	GUIUTIL.addComponent(middlePane,_minLabel,0,++r,1,1,VFILL,anchor,0,0);
	GUIUTIL.addComponent(middlePane,_mMinField,1,r,1,1,fill,anchor,0,0);
	
	final int aE=GridBagConstraints.EAST,aW=GridBagConstraints.WEST;

	GUIUTIL.addComponent(middlePane,new JLabel("0.0"),2,r,1,1,fill,aW,0,0);
	GUIUTIL.addComponent(middlePane,new JLabel("1.0",SwingConstants.RIGHT),3,r,1,1,fill,aE,0,0);

	GUIUTIL.addComponent(middlePane,new JLabel("0.0"),4,r,1,1,fill,aW,0,0);
	GUIUTIL.addComponent(middlePane,new JLabel("1.0",SwingConstants.RIGHT),5,r,1,1,fill,aE,0,0);

	GUIUTIL.addComponent(middlePane,new JLabel("0.0"),6,r,1,1,fill,aW,0,0);
	GUIUTIL.addComponent(middlePane,new JLabel("1.0",SwingConstants.RIGHT),7,r,1,1,fill,aE,0,0);

	GUIUTIL.addComponent(middlePane,new JLabel("0.0"),8,r,1,1,fill,aW,0,0);
	GUIUTIL.addComponent(middlePane,new JLabel("1.0",SwingConstants.RIGHT),9,r,1,1,fill,aE,0,0); 
} catch(AWTException e) {_connector.error(e.getLocalizedMessage()); }


	// Alpha keeps the default foreground; only the three color channels are tinted.
	_mRGBASelecters[0].setForeground(Color.red);
	_mRGBASelecters[1].setForeground(Color.green);
	_mRGBASelecters[2].setForeground(Color.blue);
	add(middlePane,BorderLayout.CENTER);
	add(topP,BorderLayout.NORTH);
}

/**
 * Mirrors every channel with two or more points across the middle of the range, so v becomes max +
 * min - v: with min 0 and max 10, a point at 2 moves to 8. Mirroring flips the order of the
 * values, so each list is reversed afterwards to keep its direction of order. Channels with fewer
 * than two points are left unchanged.
 */
public void reverseColormap() {

	for(int i=0;i<_mRGBASelecters.length;i++) {
    final List ps=_mRGBASelecters[i].mControlPoints;

    if (ps.size()<2) continue;
		final Iterator iter=ps.iterator();

		while (iter.hasNext()) {
			final ControlPoint element=(ControlPoint)iter.next();
      element.setVerticalValue(getMaxValue()+getMinValue()-
                               element.getVerticalValue());
			// The Y coordinate must follow the new value, because ColorPanel and the text pane
			// draw points at their stored Y.
			element.setYCoord(_mRGBASelecters[i].verticalValue2Y(element.getVerticalValue()));
		}
		Collections.reverse(_mRGBASelecters[i].mControlPoints);
		_mRGBASelecters[i].repaint();
	}
	doRepaint();
}

/**
 * Selects the given color map and loads its control points into the editor.
 */
public void setSelectedColorMap(IColorMap colorMap) {
	// A null map is ignored and leaves the current map and points in place; a map that is not an
	// ITupleColorMap throws before any state changes.
	if (colorMap==null)
	return;

	if (!(colorMap instanceof ITupleColorMap))
	throw new IllegalArgumentException("ColorMap "+colorMap.getName()+
  " must be an ITupleColorMap");

	_colorMap=colorMap;
	// The new map's range overwrites the fields directly, without the min <= max check or
	// notifying the selecters.
	setMinValue(colorMap.getMinValue());
	setMaxValue(colorMap.getMaxValue());

	    /** Place control points into the registers.
	 */
  if (colorMap instanceof ControlPointColorMap) {
     final ControlPointColorMap cpcMap=(ControlPointColorMap)colorMap;
	for(int i=0;i<_mRGBASelecters.length;i++) {
		// Each selecter takes the map's list for its own channel index; componentResized runs
		// first, and then that list is sorted in place.
		_mRGBASelecters[i].mControlPoints=cpcMap.getControlPoints(i);
		this._mRGBASelecters[i].componentResized();
		Collections.sort(this._mRGBASelecters[i].mControlPoints);
	}
  } else {
    // For other map classes the selecters keep the points they already held, while _colorMap and
    // the range fields already belong to the new map.
    System.err.println("ControlPointScalarColorMapEditor: Unhandled ColorMap Class: "+
                        colorMap.getClass().getSimpleName());
  }
	repaint();
}

public float getMinValue() { return _mMinField.getValue(); }
public float getMaxValue() { return _mMaxField.getValue(); }

public void setMinValue(float v) { _mMinField.setValue(v); }
public void setMaxValue(float v) { _mMaxField.setValue(v); }

/**
 * Sends the range typed in the fields on to the selecters. Each field is compared with the color
 * map's own min and max. A field that differs is rewritten through its setter, which also turns
 * its text into the float's string form. Any difference makes every selecter run
 * valueRangeChanged: with a map range of 0 to 1 and a max field of 5, only max differs and all
 * four selecters are told. Without a map, only the repaint happens.
 */
public void refreshFromGUI() {
	float min;
	float max;

	if (_colorMap != null) {

		min=_colorMap.getMinValue();
		max=_colorMap.getMaxValue();
 

int i;
		/** Get GUI (dialog) min/max value. */
		float _colormapDialogMin=_mMinField.mValue;
		float _colormapDialogMax=_mMaxField.mValue;

boolean minValueChanged = min != _colormapDialogMin;
boolean maxValueChanged = max != _colormapDialogMax;

		if (minValueChanged)
			setMinValue(_colormapDialogMin);

		if (maxValueChanged)
			setMaxValue(_colormapDialogMax);

		if (minValueChanged || maxValueChanged) {
			/** Change the controller (color table) value range. */
				for(i=0;i<_mRGBASelecters.length;i++)  
					_mRGBASelecters[i].valueRangeChanged();
		}
	}
	doRepaint();
}

/**
 * Refresh the widget when new data has been loaded.
 */
public void refresh() {

	// Works the other way from refreshFromGUI: when the map's range differs from the fields, the
	// map's values overwrite the fields. So a map range of 0 to 1 with fields 0 and 5 resets max
	// to 1 and notifies every selecter.
	float min;
	float max;

	if (_colorMap != null) {

		min=_colorMap.getMinValue();
		max=_colorMap.getMaxValue();
 

int i;
		/** Get GUI (dialog) min/max value. */
		float _colormapDialogMin=_mMinField.mValue;
		float _colormapDialogMax=_mMaxField.mValue;

	boolean minValueChanged = min != _colormapDialogMin;
	boolean maxValueChanged = max != _colormapDialogMax;

		if (minValueChanged)
			setMinValue(min);

		if (maxValueChanged)
			setMaxValue(max);

		if (minValueChanged || maxValueChanged) {
			/** Change the controller (color table) value range. */
				for(i=0;i<_mRGBASelecters.length;i++)  
					_mRGBASelecters[i].valueRangeChanged();
		}
	}
	doRepaint();
}

/**
 * Returns the RGBA components of the color at the given value.
*/
public float[] getColorAtValue(final float v) throws ColorMapException {
	// Color.getRGBComponents gives a four-element array of red, green, blue and alpha, each in 0
	// to 1.
	Color c=_colorMap.getColor(Float.valueOf(v));

	return c.getRGBComponents(null);
}

/**
 * Builds a new list on every call from all four channels and sorts it by ControlPoint's natural
 * order; the list is fresh, but its elements are the selecters' own points.
 */
public List getControlPoints() {
	final ArrayList list=new ArrayList();
	for(int i=0;i<_mRGBASelecters.length;i++)
		list.addAll(_mRGBASelecters[i].mControlPoints);

	Collections.sort(list);
	return list;
}

public void update(Observable o,Object arg) {
	doRepaint();
}

/**
 * Repaints the preview, the labels and the range fields, but not the selecters.
 */
void doRepaint() {
	mColorPane.repaint();
	mTextPane.repaint();
	_mMaxField.repaint();
	_mMinField.repaint();
}

class ColorPanel extends JPanel {

	/**
	 * Paints from top to bottom. The band above the first point gets the color at the map's max,
	 * each following pair of points gets a vertical gradient between their colors, and the band
	 * below the last point gets the last color. With zero or one point, the whole panel is the max
	 * color.
	 */
	public void paintComponent(Graphics g) {
		final Graphics2D g2=(Graphics2D)g;
		int y1=0;
  	int y2=getHeight();
		final int w=getWidth();

		Color c1=value2Color(_colorMap.getMaxValue());
		Color c2=null;

		final List list=getControlPoints();
		final int I=list.size();

		if (I==0 || I == 1) {
			g.setColor(c1);
			g.fillRect(0,y1,  w,y2);
		} else {
			ControlPoint controlPoint=(ControlPoint)list.get(0);

			y2=controlPoint.getYCoord();

			g.setColor(c1);
			g.fillRect(0,y1,  w,y2);
			y1=y2;

			GradientPaint gp=null;

			// Each pass takes c1 from the previous point, while y1 only moves forward after a
			// gradient is drawn.
			for(int i=1;i<I;i++) {

				c1=value2Color(controlPoint.getVerticalValue());
				controlPoint=(ControlPoint)list.get(i);
				y2=controlPoint.getYCoord();
				c2=value2Color(controlPoint.getVerticalValue());

				/** If the difference between two Y values is too small
					* (< 2), we treat it as one constant and do not do the gradient.
					*/
				if (y2-y1<DELTA) {
					// If two points are closer than DELTA pixels, say Y 40 and 41, no gradient is
					// drawn and y1 stays at 40, so the next drawn gradient starts there. c2 takes
					// c1 so the final fill uses that color if the loop ends here.
					c2=c1;
				} else {
					gp= new GradientPaint(0,y1,c1,0,y2,c2);

					g2.setPaint(gp);
					g.fillRect(0,y1,  w,y2);

					y1=y2;
				}
			}
			y2=getHeight();
			// setColor replaces the gradient paint, so the remaining band is a solid fill in the
			// last color.
			g2.setColor(c2);
			g.fillRect(0,y1,  w,y2);
		}
	}  

	private Color value2Color(final float vvalue1) {
		return _colorMap.getColor(Float.valueOf(vvalue1));
	}
}

/** Extend the TextField to allow for setting control point value, as well
	* as only numbers of the correct format (e.g., no letters).
	*/
public class MyTextField extends JTextField {
  /**
   * Committed value; the text can hold anything until Enter validates it.
   */
  float mValue;
	AbstractAction checkAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) { _validateSettingInput(); }
	};


	MyTextField(int col) { 
		super(col);
		setToolTipText(ColormapConstants.getTooltip());
		// Enter is bound through the field's input and action maps to checkAction, which runs the
		// validation.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
		getActionMap().put("check", checkAction);
	}

	public void setValue(float v) {
		mValue=v;
		setText(String.valueOf(v));
	}

	public float getValue() {
		return mValue;
	}

	private void _validateSettingInput() {

		try {
			// The parsed value is stored before the range check because getMinValue and
			// getMaxValue read both fields' stored values. If min then exceeds max (say min 0 and
			// max 1, with 5 typed into min), the old value and its text are restored and a message
			// is shown; equal values pass. Otherwise refreshFromGUI passes the change on.
			float oldvalue = mValue;
			float tmp=Float.parseFloat(getText());
			mValue = tmp;

			if (getMinValue() > getMaxValue()) {
				setValue(oldvalue);
				GUIUTIL.showMsg("Illegal Colormap Range Value. Min. must be <= Max. ");
			} else {
				refreshFromGUI();
			}
	
		} catch (NumberFormatException e1) {
			// For text that cannot be parsed, only the message is shown: mValue keeps its last
			// committed value and the bad text stays in the field.
			GUIUTIL.showMsg(getText()+" is not legal");
		}
	   
	}
}

public IColorMap getSelectedColorMap() { return _colorMap; }
public IColorMap getCurrentColorMap()  { return _colorMap; }

/**
 * Renders the preview bar into an offscreen image, then copies it onto a white RGB image. The new
 * image is wider by the longer of the min and max strings plus 5 pixels, and taller by two font
 * heights. A 100 by 200 bar with a 30-pixel label and a 15-pixel font height gives 135 by 230. The
 * bar sits one line down, with max drawn level with its top and min level with its bottom, 3
 * pixels to its right.
 */
public BufferedImage getImage() {
	final JPanel pane=mColorPane;
	final Image image=pane.createImage(pane.getWidth(),pane.getHeight());
	pane.paint(image.getGraphics());

	final Font font=pane.getFont();
	final FontMetrics fmc=image.getGraphics().getFontMetrics(font);

	final String min=String.valueOf(getMinValue());
	final String max=String.valueOf(getMaxValue());
	String tmp;

	tmp=min.length()>max.length()?min:max;
	int i=fmc.stringWidth(tmp);
	final int top=fmc.getHeight();

	BufferedImage rv=new BufferedImage(pane.getWidth()+i+5,pane.getHeight()+top+top,BufferedImage.TYPE_INT_RGB) ;

	Graphics g=rv.getGraphics();

	g.setColor(Color.white);
	g.fillRect(0,0,rv.getWidth(),rv.getHeight());

	g.drawImage(image,0,top,pane.getWidth(),pane.getHeight(),pane);

	g.setColor(Color.black);
	g.drawString(max,pane.getWidth()+3,top);
	g.drawString(min,pane.getWidth()+3,pane.getHeight()+top);


	return rv;
}

private void _showAddPointDialog(final int rgb) {

	// The channel index picks the name used in the dialog message.
	String color = null;

	/** Channel index: 0 red, 1 green, 2 blue, 3 alpha. */

	if (rgb == 0) {
		color = "red";
	} else if (rgb == 1) {
		color = "green";
	} else  if (rgb == 2) { 
		color = "blue";
	} else  if (rgb == 3) { 
		color = "alpha";
	}

// The cast requires the current map to be an IControlPointColorMap.
final IControlPointColorMap cm = (IControlPointColorMap)_colorMap;

String message="Add "+color+" control point.";

	// A dialog is built only on the first request for a channel and is then reused with the map
	// and selecter it was built with. Its owner comes from casting the editor's root window to
	// JDialog, so the editor must sit inside one.
	if (_mControlPointAdd[rgb]==null) {
		_mControlPointAdd[rgb]=new ControlPointCreator(cm,(JDialog)SwingUtilities.getRoot(this),
                                                    message,_mRGBASelecters[rgb],rgb);
	}

	// pack runs before showing so the dialog takes its preferred size.
	_mControlPointAdd[rgb].pack();
	_mControlPointAdd[rgb].setVisible(true);
	this.repaint();
}
}
