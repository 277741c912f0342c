/*
 * Edits a scalar color map built from control points in four channels (red, green, blue and
 * alpha), each held by an OLD_RGBSelecter. The min and max text fields hold the value range.
 * Pressing Enter in either field pushes the range into the selected map, has every selecter
 * recompute its layout, and repaints the preview. getControlPoints merges all channels' points
 * into one sorted list, which drives both the gradient preview in ColorPanel and the value labels
 * in the text pane. A combo box holds the known maps, and setSelectedColorMap and addColorMap keep
 * its selection in step with the map being edited.
 */
package edu.ucla.loni.ccb.shapetools.colormap.original;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.ITupleColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColormapConstants;
import edu.ucla.loni.ccb.shapetools.colormap.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class OLD_ControlPointScalarColorMapEditor extends
		ScalarAttributeColorMapEditorOld implements Observer {
	private static final long serialVersionUID = 1L;

	public static final int DELTA = 2;

	OLD_ColorMapDialog _colorMapDialog;

	final JPanel mColorPane = new ColorPanel();

	/**
	 * Labels each merged control point with its vertical value at x=10 and at the point's own y
	 * coordinate, so the text lines up with the gradient stops.
	 */
	private final JPanel mTextPane = new JPanel() {

		public void paintComponent(Graphics g) {

			super.paintComponent(g);
			// loop through the control points and draw the text

			g.setColor(Color.black);
			List controlPoints = getControlPoints();
			int size = controlPoints.size();
			for (int i = 0; i < size; i++) {
				ControlPoint controlPoint = (ControlPoint) controlPoints.get(i);
				g.drawString(String.valueOf(controlPoint.getVerticalValue()),
						10, controlPoint.getYCoord());
			}
		}
	};

	JComboBox _ColorMapMenuButton = new JComboBox();

	private final JLabel _minLabel = new JLabel("Min ", JLabel.CENTER);

	private final JLabel _maxLabel = new JLabel("Max ", JLabel.CENTER);

	private final JButton _redButton = new JButton("Red");

	private final JButton _greenButton = new JButton("Green");

	private final JButton _blueButton = new JButton("Blue");

	private final JButton _alphaButton = new JButton("Alpha");

	private MyTextField _mMinField = new MyTextField(10);

	private MyTextField _mMaxField = new MyTextField(10);

	/**
	 * Indexed 0 red, 1 green, 2 blue, 3 alpha, the same indices _showAddPointDialog receives as
	 * rgb.
	 */
	private OLD_RGBSelecter[] _mRGBASelecters = new OLD_RGBSelecter[4];

	private ITupleColorMap _mColorMap;

	/**
	 * One add-point dialog per channel, created on first use and reused afterwards.
	 */
	private OLD_ControlPointCreator[] _mControlPointAdd = new OLD_ControlPointCreator[4];

	public OLD_ControlPointScalarColorMapEditor(final OLD_ColorMapDialog parent,
			ColorMapConnector connector) {
		super(parent, connector);
	}

	/**
	 * Mirrors each point about the middle of the range, v' = max + min - v; with min 0 and max 10,
	 * a point at 3 moves to 7. The point's y is then recomputed from the new value. Channels with
	 * fewer than two points are left alone.
	 */
	public void reverseColormap() {
		for (int i = 0; i < _mRGBASelecters.length; i++) {
			List ps = _mRGBASelecters[i].mControlPoints;
			if (ps.size() < 2)
				continue;
			Iterator iter = ps.iterator();
			while (iter.hasNext()) {
				ControlPoint element = (ControlPoint) iter.next();
				element
						.setVerticalValue(getMaxValue() + getMinValue()
								- element.getVerticalValue());
				element.setYCoord(_mRGBASelecters[i].verticalValue2Y(element
						.getVerticalValue()));
			}
			// Mirroring inverts the value order, so reversing the list restores its previous
			// ordering direction.
			Collections.reverse(_mRGBASelecters[i].mControlPoints);
			_mRGBASelecters[i].repaint();
		}
		doRepaint();
	}

	/**
	 * A null map is ignored and a map that is not an ITupleColorMap is rejected. The range fields
	 * are filled from the map, and addColorMap then makes sure the map is in the combo box and
	 * selected.
	 */
	public void setSelectedColorMap(IColorMap colorMap) {
		if (colorMap == null) {
			return;
		}
		if (!(colorMap instanceof ITupleColorMap)) {
			throw new IllegalArgumentException("ColorMap "
					+ colorMap.getName()
					+ " must be an ITupleColorMap");
		}
		_colorMapDialog.setCurrentMap(colorMap);
		_mColorMap = (ITupleColorMap) colorMap;
		_ColorMapMenuButton.setSelectedItem(colorMap);
		
		if(colorMap instanceof ControlPointColorMap) {
			ControlPointColorMap cpcMap = (ControlPointColorMap)colorMap;
		}
		
		// These setters only change the fields. They do not call minMaxValueModified, so the
		// selecters are not re-laid out here.
		setMinValue(colorMap.getMinValue());
		setMaxValue(colorMap.getMaxValue());
		addColorMap(colorMap);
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

	public void refresh() {
		minMaxValueModified();
	}

	/**
	 * The map's range is set before the selecters recompute, so their y positions reflect the new
	 * range when the panes repaint.
	 */
	public void minMaxValueModified() {
		if (_mColorMap != null) {
			_mColorMap.setRange(getMinValue(), getMaxValue());
		}
		for (int i = 0; i < _mRGBASelecters.length; i++) {
			_mRGBASelecters[i].valueRangeChanged();
		}
		doRepaint();
	}

	public float[] getColorAtValue(float v) throws ColorMapException {
		return _mColorMap.getRGBA(v);
	}

	/**
	 * Sorting relies on ControlPoint's natural ordering. The list is new, but the points in it are
	 * the same objects the selecters hold.
	 */
	public List getControlPoints() {
		// put all the controlpoints into one list
		ArrayList list = new ArrayList();

		for (int i = 0; i < _mRGBASelecters.length; i++) {
			list.addAll(_mRGBASelecters[i].mControlPoints);
		}
		Collections.sort(list);
		return list;
	}

	public void update(Observable o, Object arg) {
		doRepaint();
	}

	void doRepaint() {
		mColorPane.repaint();
		mTextPane.repaint();
	}

	/**
	 * Paints from the top down. The band above the first point uses the color at the map's maximum
	 * value, each pair of consecutive points gets a vertical gradient, and the band below the last
	 * point uses the last color. With zero or one point, the whole panel is the maximum-value
	 * color.
	 */
	class ColorPanel extends JPanel {
		public void paintComponent(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;

				// paint the background

				int y1 = 0;
				int y2 = getHeight();
				int w = getWidth();

				Color c1 = value2Color(_mColorMap.getMaxValue());
				Color c2 = null;

				java.util.List list = getControlPoints();

				int size = list.size();
				if (size == 0||size==1) {
					g.setColor(c1);
					g.fillRect(0, y1, w, y2);
					return;
				}

				ControlPoint controlPoint = (ControlPoint) list.get(0);

				controlPoint.getVerticalValue();

				y2 = controlPoint.getYCoord();
				g.setColor(c1);
				g.fillRect(0, y1, w, y2);

				y1 = y2;

				GradientPaint gp = null;
				for (int i = 1; i < size; i++) {
					c1 = value2Color(controlPoint.getVerticalValue());
					controlPoint = (ControlPoint) list.get(i);
					// check if the two points are within dist=2
					y2 = controlPoint.getYCoord();
					c2 = value2Color(controlPoint.getVerticalValue());

					// Points less than 2 pixels apart are skipped without advancing y1, so the
					// next gradient starts at the earlier point.
					if (y2 - y1 < 2) {
						c2 = c1;
						continue;
					}
					gp = new GradientPaint(0, y1, c1, 0, y2, c2);
					g2.setPaint(gp);
					g.fillRect(0, y1, w, y2);
					y1 = y2;
				}

				// paint the last region the last color
				y2 = getHeight();
				g2.setColor(c2);

				g.fillRect(0, y1, w, y2);
			} catch (ColorMapException cme) {
				System.err.println("ColorMapError: " + cme.getMessage());
			}
		}

		/**
		 * The alpha component is dropped, so the preview is always opaque.
		 */
		private Color value2Color(float v) throws ColorMapException {
			float[] rgb = _mColorMap.getRGBA(v);
			return new Color(rgb[0], rgb[1], rgb[2]);
		}
	}

	/**
	 * mValue holds the last accepted number. getValue returns it rather than whatever text is
	 * currently typed.
	 */
	public class MyTextField extends JTextField {
		float mValue;

		MyTextField(int col) {
			super(col);

			this.setToolTipText(ColormapConstants.getTooltip());
			this.getInputMap().put(
					KeyStroke.getKeyStroke(
							java.awt.event.KeyEvent.VK_ENTER, 0), "check");
			this.getActionMap().put("check", checkAction);
		}

		public void setValue(float v) {
			mValue = v;
			setText(String.valueOf(v));
		}

		public float getValue() {
			return mValue;
		}

		AbstractAction checkAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				_validateSettingInput();
			}
		};

		/**
		 * The parsed number is stored before the comparison because getMinValue and getMaxValue
		 * read both fields' mValue. With max at 10, typing 12 into min fails the check, and the
		 * field reverts to its old value and text. On a parse failure mValue is unchanged, but the
		 * bad text stays in the field.
		 */
		private void _validateSettingInput() {
			try {
				// validate min and max values
				float oldvalue = mValue;
				float tmp = Float.parseFloat(getText());
				mValue = tmp;
				if (getMinValue() > getMaxValue()) {
					this.setValue(oldvalue);
					GUIUTIL.showMsg("Illegal value!, Minimum > Maximum");
				} else {
					minMaxValueModified();
				}

			} catch (NumberFormatException e) {
				GUIUTIL.showMsg(getText() + " is not legal");
			}

		}
	}

	public IColorMap getSelectedColorMap() {
		return _mColorMap;
	}

	/**
	 * Returns the combo box selection, which can differ from the map stored by
	 * setSelectedColorMap.
	 */
	public IColorMap getCurrentColorMap() {
		IColorMap cm = (IColorMap) _ColorMapMenuButton
				.getSelectedItem();
		return cm;
	}

	/**
	 * Checks the selected item first, then scans from the last item to the first and returns the
	 * first name match, or null. Every item is cast to ITupleColorMap.
	 */
	public ITupleColorMap getColorMap(String name) {
		ITupleColorMap r = (ITupleColorMap) _ColorMapMenuButton
				.getSelectedItem();

		if (r != null && r.getName().equals(name))
			return r;

		for (int i = _ColorMapMenuButton.getItemCount() - 1; i >= 0; i--) {
			ITupleColorMap cm = (ITupleColorMap) _ColorMapMenuButton
					.getItemAt(i);
			if (cm.getName().equals(name))
				return cm;
		}
		return null;
	}

	/**
	 * getIndexOf matches by equals, so a map already present is only reselected. The cast holds
	 * because a JComboBox built with no arguments uses a DefaultComboBoxModel.
	 */
	public void addColorMap(IColorMap colorMap) {

		if (colorMap != null) {
			DefaultComboBoxModel model = (DefaultComboBoxModel) _ColorMapMenuButton
					.getModel();
			int index = model.getIndexOf(colorMap);
			if (index == -1) {
				_ColorMapMenuButton.addItem(colorMap);
			}
			_ColorMapMenuButton.setSelectedItem(colorMap);
		} else {
			System.err.println("Null color map skipped.");
		}
	}

	/**
	 * Copies the preview into a white image that is wider by the longer range label plus 5 pixels
	 * and taller by two text lines. For example, a 30x200 panel with a 20 px label and 15 px line
	 * height gives 55x230. The max label sits at the top right and the min label at the bottom
	 * right.
	 */
	public BufferedImage getImage() {
		JPanel pane = mColorPane;
		Image image = pane.createImage(pane.getWidth(), pane.getHeight());
		pane.paint(image.getGraphics());

		Font font = pane.getFont();
		FontMetrics fmc = image.getGraphics().getFontMetrics(font);

		String min = String.valueOf(getMinValue());
		String max = String.valueOf(getMaxValue());
		String tmp = min.length() > max.length() ? min : max;
		int i = fmc.stringWidth(tmp);
		int top = fmc.getHeight();

		BufferedImage rv = new BufferedImage(pane.getWidth() + i + 5, pane
				.getHeight()
				+ top + top, BufferedImage.TYPE_INT_RGB);
		Graphics g = rv.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, rv.getWidth(), rv.getHeight());
		g.drawImage(image, 0, top, pane.getWidth(), pane.getHeight(), pane);
		g.setColor(Color.black);
		g.drawString(max, pane.getWidth() + 3, top);
		g.drawString(min, pane.getWidth() + 3, pane.getHeight() + top);

		return rv;
	}

	/**
	 * rgb must be 0 to 3. The selected combo item must be a ControlPointColorMap and the editor's
	 * root must be a JDialog, or the casts throw. A dialog created once keeps its original map and
	 * message on later calls.
	 */
	private void _showAddPointDialog(int rgb) {
		String color = null;
		if (rgb == 0) {
			color = "red";
		} else if (rgb == 1) {
			color = "green";
		} else if (rgb == 2) {
			color = "blue";
		} else if (rgb == 3) {
			color = "alpha";
		}

		ControlPointColorMap cm = (ControlPointColorMap) this._ColorMapMenuButton
				.getSelectedItem();
		String message = "Add " + color + " control point.";
		if (_mControlPointAdd[rgb] == null) {
			_mControlPointAdd[rgb] = new OLD_ControlPointCreator(cm, (JDialog) SwingUtilities.getRoot(this), message,
					_mRGBASelecters[rgb], rgb);
		}

		_mControlPointAdd[rgb].pack();
		_mControlPointAdd[rgb].setVisible(true);
		this.repaint();

	}

}
