/*
 * Edits a colormap made of control points on four channels (red, green, blue, alpha) and shows the
 * result as a vertical gradient preview. setSelectedColorMap binds each RGBSelecter to one
 * channel's control point list, taken from the map by the same index. The Max and Min fields keep
 * a committed value that only changes when Enter passes validation, and then refreshFromGUI tells
 * every selecter that the range changed. refresh goes the other way and copies the map's range
 * into the fields. doRepaint redraws the preview, the value labels and both fields, and is also
 * run for every Observer notification.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.impl.AbsoluteControlPointColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;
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
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class AbsoluteControlPointScalarColorMapEditor extends
    ControlPointScalarColorMapEditor implements Observer {

	private static final String ALPHA_BUTTON_TEXT = "Alpha";

	private static final String BLUE_BUTTON_TEXT = "Blue";

	private static final String GREEN_BUTTON_TEXT = "Green";

	private static final String RED_BUTTON_TEXT = "Red";

	private static final long serialVersionUID = 1L;

	/**
	 * Smallest pixel gap between two neighbouring control points for which ColorPanel draws a
	 * gradient band; closer pairs are skipped.
	 */
	public static final int DELTA = 2;

	final JPanel mColorPane = new ColorPanel();

	/**
	 * Draws each control point's value as text at x = 10, on the baseline given by the point's y
	 * coordinate, next to the gradient preview.
	 */
	private final JPanel mTextPane = new JPanel() {

		@SuppressWarnings("unchecked")
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			g.setColor(Color.black);

			// Because getControlPoints merges all four channels, labels for every channel's points
			// appear here.
			List controlPoints = getControlPoints();
			final int I = controlPoints.size();
			for (int i = 0; i < I; i++) {
				ControlPoint myRect = (ControlPoint) controlPoints.get(i);
				g.drawString(String.valueOf(myRect.getVerticalValue()), 10, myRect.getYCoord());
			}
		}
	};

	private final JLabel _minLabel = new JLabel("Min ", JLabel.CENTER);
	private final JLabel _maxLabel = new JLabel("Max ", JLabel.CENTER);

	private final JButton _redButton = new JButton(RED_BUTTON_TEXT);
	private final JButton _greenButton = new JButton(GREEN_BUTTON_TEXT);
	private final JButton _blueButton = new JButton(BLUE_BUTTON_TEXT);
	private final JButton _alphaButton = new JButton(ALPHA_BUTTON_TEXT);

	/**
	 * The boolean tells _validateSettingInput which bound this field holds (false = min, true =
	 * max).
	 */
	private NumberTextInputField _mMinField = new NumberTextInputField(10, false);

	private NumberTextInputField _mMaxField = new NumberTextInputField(10, true);


	/**
	 * One selecter per channel; the index is the channel (0 red, 1 green, 2 blue, 3 alpha), the
	 * same index used for the buttons and the dialogs.
	 */
	private RGBSelecter[] _mRGBASelecters = new RGBSelecter[4];

	/**
	 * Add-point dialogs, created on the first button press for each channel and reused after that.
	 */
	private ControlPointCreator[] _mControlPointAdd = new ControlPointCreator[4];
	private NumberFormat _format = NumberFormat.getNumberInstance();

	/** Constructor.
	 * 
	 * @param connector
	 */
	public AbsoluteControlPointScalarColorMapEditor(ColorMapConnector connector) {
		super(connector);

		_format.setMaximumFractionDigits(2);

		setLayout(new BorderLayout());
		mTextPane.setBackground(Color.CYAN);
		mTextPane.setPreferredSize(new Dimension(100, 50));
		mColorPane.setPreferredSize(new Dimension(100, 50));
		mColorPane.setMinimumSize(new Dimension(70, 50));

		// The selecters must exist before the resize listener and the grid below use the array
		// entries.
		for (int i = 0; i < _mRGBASelecters.length; i++) {
			_mRGBASelecters[i] = new RGBSelecter(this, false);
		}

		// Passes every resize of the editor on to all four selecters.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				for (int i = 0; i < _mRGBASelecters.length; i++) {
					_mRGBASelecters[i].componentResized();
				}
			}
		});



		final BannerPanel mBannerPanel = new BannerPanel();

		final String m_editorHelp = ColormapConstants.getHelp();
		mBannerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mBannerPanel.setIcon(GUIUTIL.getIcon("STLogo_small32.jpg"));
		mBannerPanel.setSubtitle(m_editorHelp);

		final JPanel topP = new JPanel(new BorderLayout());
		final Box buttonP = Box.createHorizontalBox();

		JLabel label = new JLabel(ColormapConstants.getColorMaps());
		buttonP.add(label);
		buttonP.add(Box.createHorizontalGlue());
		topP.add(mBannerPanel, BorderLayout.CENTER);

		topP.setBorder(new EmptyBorder(15, 5, 20, 5));

		final JPanel middlePane = new JPanel(new GridBagLayout());
		final int fill = GridBagConstraints.BOTH;
		final int anchor = GridBagConstraints.CENTER;
		final int VFILL = GridBagConstraints.VERTICAL;;

		// component index: 0 = red, 1 = green, 2 = blue, 3 = alpha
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

		try {
			int r = 0;
			// Row 1 holds Max and the channel buttons, row 2 the preview, the value labels and the
			// selecters, row 3 Min and the 0.0 and 1.0 labels; each button and selecter spans the
			// two label columns under it.
			GUIUTIL.addComponent(middlePane, _maxLabel, 0, ++r, 1, 1, VFILL, anchor, 0, 0);
			GUIUTIL.addComponent(middlePane, _mMaxField, 1, r, 1, 1, fill, anchor, 1, 0);
			GUIUTIL.addComponent(middlePane, _redButton, 2, r, 2, 1, fill, anchor, 0, 0);
			GUIUTIL.addComponent(middlePane, _greenButton, 4, r, 2, 1, fill, anchor, 0, 0);
			GUIUTIL.addComponent(middlePane, _blueButton, 6, r, 2, 1, fill, anchor, 0, 0);
			GUIUTIL.addComponent(middlePane, _alphaButton, 8, r, 2, 1, fill, anchor, 0, 0);

			GUIUTIL.addComponent(middlePane, mColorPane, 0, ++r, 1, 1, VFILL, anchor, 0, 1);
			GUIUTIL.addComponent(middlePane, mTextPane, 1, r, 1, 1, fill, anchor, 0, 1);

			GUIUTIL.addComponent(middlePane, _mRGBASelecters[0], 2, r, 2, 1, fill, anchor, 0, 1);
			GUIUTIL.addComponent(middlePane, _mRGBASelecters[1], 4, r, 2, 1, fill, anchor, 0, 1);
			GUIUTIL.addComponent(middlePane, _mRGBASelecters[2], 6, r, 2, 1, fill, anchor, 0, 1);
			GUIUTIL.addComponent(middlePane, _mRGBASelecters[3], 8, r, 2, 1, fill, anchor, 0, 1);

			GUIUTIL.addComponent(middlePane, _minLabel, 0, ++r, 1, 1, VFILL, anchor, 0, 0);
			GUIUTIL.addComponent(middlePane, _mMinField, 1, r, 1, 1, fill, anchor, 0, 0);
			final int aE = GridBagConstraints.EAST;
			final int aW = GridBagConstraints.WEST;
			GUIUTIL.addComponent(middlePane, new JLabel("0.0"), 2, r, 1, 1, fill, aW, 0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("1.0", JLabel.RIGHT), 3, r, 1, 1, fill, aE,
			    0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("0.0"), 4, r, 1, 1, fill, aW, 0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("1.0", JLabel.RIGHT), 5, r, 1, 1, fill, aE,
			    0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("0.0"), 6, r, 1, 1, fill, aW, 0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("1.0", JLabel.RIGHT), 7, r, 1, 1, fill, aE,
			    0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("0.0"), 8, r, 1, 1, fill, aW, 0, 0);
			GUIUTIL.addComponent(middlePane, new JLabel("1.0", JLabel.RIGHT), 9, r, 1, 1, fill, aE,
			    0, 0);


		} catch (AWTException e) {
			// A layout failure is reported through the connector, and construction goes on with
			// whatever was already added.
			_connector.error(e.getLocalizedMessage());
		}
		// The alpha selecter keeps its default foreground.
		_mRGBASelecters[0].setForeground(Color.red);
		_mRGBASelecters[1].setForeground(Color.green);
		_mRGBASelecters[2].setForeground(Color.blue);


		add(middlePane, BorderLayout.CENTER);


		add(topP, BorderLayout.NORTH);

	}


	/**
	 * Mirrors every point inside the range as v' = max + min - v (range 0..10: 2 becomes 8),
	 * recomputes its y from the new value, then reverses the list so its order matches the flipped
	 * values. Channels with fewer than two points are left as they are.
	 */
	@Override
	public void reverseColormap() {
		for (int i = 0; i < _mRGBASelecters.length; i++) {
			List ps = _mRGBASelecters[i].mControlPoints;
			if (ps.size() >= 2) {
				for (Iterator iter = ps.iterator(); iter.hasNext();) {
					ControlPoint element = (ControlPoint)iter.next();
					element.setVerticalValue(getMaxValue() + getMinValue() - element.getVerticalValue());
					element.setYCoord(_mRGBASelecters[i].verticalValue2Y(element.getVerticalValue()));
				}
				Collections.reverse(_mRGBASelecters[i].mControlPoints);
				_mRGBASelecters[i].repaint();
			}
		}
		doRepaint();
	}

	/**
	 * Null is ignored. A map that is not an ITupleColorMap throws before any state changes. Only
	 * AbsoluteControlPointColorMap supplies control points; any other tuple map is just logged,
	 * and the selecters keep their old points.
	 */
	public void setSelectedColorMap(IColorMap colorMap) {
		if (colorMap == null)
			return;

		if (!(colorMap instanceof ITupleColorMap))
			throw new IllegalArgumentException("ColorMap " + colorMap.getName()
			    + " must be an ITupleColorMap");

		_colorMap = colorMap;

		setMinValue(colorMap.getMinValue());
		setMaxValue(colorMap.getMaxValue());

		if (colorMap instanceof AbsoluteControlPointColorMap) {
			final AbsoluteControlPointColorMap cpcMap = (AbsoluteControlPointColorMap) colorMap;

			for (int i = 0; i < _mRGBASelecters.length; i++) {
				// Selecter i takes the map's list for channel i, then resizes and sorts it.
				_mRGBASelecters[i].mControlPoints = cpcMap.getControlPoints(i);
				_mRGBASelecters[i].componentResized();
				Collections.sort(_mRGBASelecters[i].mControlPoints);
			}
		}
		else {
			System.err.println("ControlPointScalarColorMapEditor: Unhandled ColorMap Class: "
			    + colorMap.getClass().getSimpleName());
		}
		repaint();
	}


	public float getMinValue() {
		return _mMinField.getValue();
	}

	public float getMaxValue() {
		return _mMaxField.getValue();
	}

	public void setMinValue(float v) {
		_mMinField.setValue(v);
	}

	public void setMaxValue(float v) {
		_mMaxField.setValue(v);
	}


	/**
	 * Goes from the fields to the editor: when either committed field value differs from the map's
	 * range, the field text is rewritten from that value and all selecters are told the range
	 * changed. The comparison is exact float inequality.
	 */
	public void refreshFromGUI() {
		if (_colorMap != null) {
			float min = _colorMap.getMinValue();
			float max = _colorMap.getMaxValue();
			float guiMin = _mMinField.mValue;
			float guiMax = _mMaxField.mValue;

			boolean minValueChanged = (min != guiMin), maxValueChanged = (max != guiMax);

			if (minValueChanged)
				setMinValue(guiMin);
			if (maxValueChanged)
				setMaxValue(guiMax);

			if (minValueChanged || maxValueChanged) {
				for (int i = 0; i < _mRGBASelecters.length; i++)
					_mRGBASelecters[i].valueRangeChanged();
			}


		}

		doRepaint();
	}

	/**
	 * The opposite of refreshFromGUI: the map's range wins and is copied into the fields before
	 * the selecters are told.
	 */
	public void refresh() {
		if (_colorMap != null) {

			float min = _colorMap.getMinValue();
			float max = _colorMap.getMaxValue();

			float guiMin = _mMinField.mValue;
			float guiMax = _mMaxField.mValue;

			boolean minValueChanged = (min != guiMin);
			boolean maxValueChanged = (max != guiMax);

			if (minValueChanged)
				setMinValue(min);
			if (maxValueChanged)
				setMaxValue(max);

			if (minValueChanged || maxValueChanged) {
				for (int i = 0; i < _mRGBASelecters.length; i++)
					_mRGBASelecters[i].valueRangeChanged();
			}

		}

		doRepaint();
	}

	/**
	 * Return the color components for the value.
	 * 
	 * @param v
	 * @return
	 * @throws ColorMapException
	 */
	public float[] getColorAtValue(float v) throws ColorMapException {
		final Color c = _colorMap.getColor(Float.valueOf(v));

		// Return the color components.
		return c.getRGBComponents(null);
	}

	/**
	 * Builds a new list on each call, so adding to or removing from it leaves the selecters' lists
	 * unchanged; the points themselves are shared.
	 */
	public List getControlPoints() {
		// Copy all the ControlPoints into a single List.
		ArrayList<ControlPoint> list = new ArrayList<ControlPoint>();
		for (int i = 0; i < _mRGBASelecters.length; i++) {
			list.addAll(_mRGBASelecters[i].mControlPoints);
		}
		Collections.sort(list);
		return list;
	}

	public void update(Observable o, Object arg) {
		doRepaint();
	}


	/**
	 * The selecters themselves are not repainted here.
	 */
	void doRepaint() {
		mColorPane.repaint();
		mTextPane.repaint();
		_mMaxField.repaint();
		_mMinField.repaint();
	}

	/**
	 * Paints from top to bottom. With fewer than two points the whole panel takes the color of the
	 * max value. Otherwise the area above the first point uses that max color, then a gradient
	 * runs between each pair of neighbours, and everything below the last band takes the last
	 * color.
	 */
	class ColorPanel extends JPanel {

		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			int y1 = 0;
			int y2 = this.getHeight();
			int w = this.getWidth();
			Color c1 = value2Color(_colorMap.getMaxValue());
			Color c2 = null;

			List list = getControlPoints();
			final int I = list.size();
			if (I == 0 || I == 1) {
				// no cpoints
				g.setColor(c1);
				g.fillRect(0, y1, w, y2);
			} else {
				// only do this if there are cpoints
				ControlPoint controlPoint = (ControlPoint) list.get(0);
				float vvalue1 = controlPoint.getVerticalValue();
				y2 = controlPoint.getYCoord();

				// fill above the first control point
				g.setColor(c1);
				g.fillRect(0, y1, w, y2);
				y1 = y2; // next block to be done


				GradientPaint gp = null;
				for (int i = 1; i < I; i++) {

					c1 = value2Color(controlPoint.getVerticalValue());

					controlPoint = (ControlPoint) list.get(i);
					y2 = controlPoint.getYCoord();

					c2 = value2Color(controlPoint.getVerticalValue());

					// A gap under DELTA draws nothing and leaves y1 in place, so the next band
					// starts from the earlier y. Example: points at y 10 and 11 give no band, and
					// the bottom fill starts at y 10 in the first point's color.
					if ((y2 - y1) < DELTA) {
						c2 = c1;
					} else {
						gp = new GradientPaint(0, y1, c1, 0, y2, c2);
						g2.setPaint(gp);
						g.fillRect(0, y1, w, y2);
						y1 = y2;
					}
				}
				// do bottom
				y2 = this.getHeight();
				g2.setColor(c2);

				g.fillRect(0, y1, w, y2);
			}

		}

		private Color value2Color(float vvalue1) {
			return _colorMap.getColor(vvalue1);
		}
	}

	/**
	 * Text field whose Enter key runs _validateSettingInput through the "check" action; mValue
	 * holds the committed number and may differ from the text until Enter.
	 */
	public class NumberTextInputField extends JTextField {

		float mValue;
		private boolean _isMax = false;

		AbstractAction checkAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				_validateSettingInput();
			}
		};

		NumberTextInputField(int col, boolean max) {
			super(col);
			_isMax = max;
			setToolTipText(ColormapConstants.getTooltip());
			getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
			getActionMap().put("check", checkAction);
		}

		public void setValue(float v) {
			mValue = v;
			this.setText(String.valueOf(v));
		}

		public float getValue() {
			return mValue;
		}

		/**
		 * The parsed number is stored into mValue first, so getMinValue and getMaxValue see the
		 * candidate while Min <= Max is checked; a failed check puts the old value back.
		 */
		private void _validateSettingInput() {
			try {
				float oldvalue = this.mValue;
				float tmp = Float.parseFloat(getText());
				this.mValue = tmp;
				float minValue = getMinValue();
				float maxValue = getMaxValue();
				if (minValue > maxValue) {
					setValue(oldvalue);
					GUIUTIL.showMsg("Illegal Colormap Range Value. Min. must be <= Max. ");
				} else {
					int i = 0;
					boolean okToRefresh = true;
					// Existing points must stay inside the range: with points from 2 to 8, a Max
					// of 5 is refused; a new Min is accepted when it is at most the smallest
					// point.
					if (_isMax) {
						Float max = getMaxControlPointValue(_mRGBASelecters);
						if (max != null && max > tmp) {
							GUIUTIL.showMsg("New Maximum must be at least "+max.toString()+" to include existing control points.");
							okToRefresh = false;
						}
					} else {
						Float min = getMinControlPointValue(_mRGBASelecters);
						if (min != null && min < tmp) {
							GUIUTIL.showMsg("New Minimum must be less than "+min.toString()+" to include existing control points.");
							okToRefresh = false;
						}
					}
					if (okToRefresh) {
						refreshFromGUI();
					} else {
						setValue(oldvalue);
					}
				}
			} catch (NumberFormatException e1) {
				GUIUTIL.showMsg(this.getText() + " is not legal");
			}
		}
	}

	/**
	 * Smallest value over all selecters that have points; null when none has any.
	 */
	private Float getMinControlPointValue(RGBSelecter[] selectors) {
		Float min = null;
		for (RGBSelecter selector : selectors) {
			if (selector.getNumControlPoints() > 0) {
				Float tmp = selector.getMinControlPointValue();
				if (tmp != null) {
					if (min != null) {
						if (tmp < min)
							min = tmp;
					} else {
						min = tmp;
					}
				}
			}
		}
		return min;
	}

	/**
	 * Largest value over all selecters that have points; null when none has any.
	 */
	private Float getMaxControlPointValue(RGBSelecter[] selectors) {
		Float max = null;
		for (RGBSelecter selector : selectors) {
			if (selector.getNumControlPoints() > 0) {
				Float tmp = selector.getMaxControlPointValue();
				if (tmp != null) {
					if (max != null) {
						if (tmp > max)
							max = tmp;
					} else {
						max = tmp;
					}
				}
			}
		}
		return max;
	}

	public IColorMap getSelectedColorMap() {
		return _colorMap;
	}

	public IColorMap getCurrentColorMap() {
		return _colorMap;
	}

	/**
	 * Get the color map image.
	 */
	public BufferedImage getImage() {
		final JPanel pane = this.mColorPane;

		Image image = pane.createImage(pane.getWidth(), pane.getHeight());
		pane.paint(image.getGraphics());

		Font font = pane.getFont();
		final FontMetrics fmc = image.getGraphics().getFontMetrics(font);

		String min = String.valueOf(getMinValue());
		String max = String.valueOf(getMaxValue());
		String tmp = (min.length() > max.length() ? min : max);
		int i = fmc.stringWidth(tmp);
		final int top = fmc.getHeight();
		BufferedImage rv = new BufferedImage(pane.getWidth() + i + 5, pane.getHeight() + top + top,
		    BufferedImage.TYPE_INT_RGB);
		Graphics g = rv.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, rv.getWidth(), rv.getHeight());
		g.drawImage(image, 0, top, pane.getWidth(), pane.getHeight(), pane);

		g.setColor(Color.black);
		// Max is drawn at the top, with its baseline at the preview's upper edge, and Min at the
		// preview's lower edge.
		g.drawString(max, pane.getWidth() + 3, top);
		g.drawString(min, pane.getWidth() + 3, pane.getHeight() + top);

		return rv;
	}

	private void _showAddPointDialog(int rgb) {
		String color = null;
		if (rgb == 0)
			color = "red";
		else if (rgb == 1)
			color = "green";
		else if (rgb == 2)
			color = "blue";
		else if (rgb == 3)
			color = "alpha";

		// The current map must be an IControlPointColorMap for this cast to succeed.
		IControlPointColorMap cm = ((IControlPointColorMap) _colorMap);

		String message = "Add " + color + " control point.";

		if (_mControlPointAdd[rgb] == null) {
			// The editor's root must be a JDialog for this cast. Because the dialog is created
			// only once, its message and map are fixed from the first call for this channel.
			_mControlPointAdd[rgb] = new ControlPointCreator(cm, (JDialog)SwingUtilities.getRoot(this), message,
					_mRGBASelecters[rgb], rgb);
		}

		_mControlPointAdd[rgb].pack();
		_mControlPointAdd[rgb].setVisible(true);
		repaint();
	}
}
