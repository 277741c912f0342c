package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Networker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The class <code>NetworkerView</code> defines a graphical
 * view of an object that implements Networker.
 *
 */
public class NetworkerView {


	// PRIVATE STATIC MEMBERS ======================================

	// gap between cooridinates and border
	private static int PAD = 4;


	// PRIVATE MEMBERS =============================================

	private Networker _networker;


	// PUBLIC INTERFACE ============================================

	/**
	 * Creates a graphical view for the given networker.
	 * @param networker -- the IceEngine networker to be viewed
	 */
	public NetworkerView(Networker networker) {

		_networker = networker;

	} // NetworkerView constructor


	/**
	 * Returns the size of this view.
	 * @param g2d -- a Java graphics, used for the bounds
	 *         of drawn strings.
	 * @return the size of this view.
	 */
	public Dimension getSize(Graphics2D g2d) {

		// The height stacks, from top to bottom: an optional id line, the grid size, the cell size
		// and an optional error line, each followed by PAD. The width covers the widest of the
		// grid size, the cell size and the error text.
		Dimension size = new Dimension(0, 0);

		String text = this._getGridSizeText();
		FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());
		Rectangle rect = fontMetrics.getStringBounds(text, g2d).getBounds();
		Rectangle gridSizeRect = rect;

		text = this._getGridCellSizeText();
		rect = fontMetrics.getStringBounds(text, g2d).getBounds();
		Rectangle gridCellSizeRect = rect;

		int maxWidth = gridSizeRect.width;
		if (maxWidth < gridCellSizeRect.width) {
			maxWidth = gridCellSizeRect.width;
		}

		text = this._getCardinalIdText();
		if (text != null) {
			rect = fontMetrics.getStringBounds(text, g2d).getBounds();
			// The id text adds height but is left out of maxWidth, so a long id can be wider than
			// the box.
			size.height += rect.height + PAD;
		}

		text = this._getErrorText();
		if (text != null) {
			rect = fontMetrics.getStringBounds(text, g2d).getBounds();
			if (maxWidth < rect.width) {
				maxWidth = rect.width;
			}
			size.height += rect.height + PAD;
		}

		// pad above, between and below numbers
		size.height += 3 * PAD;
		size.height += (gridSizeRect.height + gridCellSizeRect.height);

		// pad left and right of numbers
		size.width += (2 * PAD) + maxWidth;

		return size;

	} // getSize(Graphics2D)


	/**
	 * Paints this view with the upper-left corner at the
	 * specified location.
	 * @param g2d -- a Java graphics in which to paint
	 *         this graphical view
	 * @param upperLeftPt -- the location of the upper-left corner of
	 *         this graphical view
	 */
	public void paint(Graphics2D g2d, Point upperLeftPt) {

		// paint grid size, grid cell size, and optional cardinal id
		// and error text in a filled rectangle

		Dimension size = this.getSize(g2d);
		Rectangle bounds = new Rectangle(upperLeftPt, size);

		FontMetrics fontMetrics = g2d.getFontMetrics(g2d.getFont());
		Rectangle stringBounds = null;

		String topLine = null;
		String middleLine1 = this._getGridSizeText();
		String middleLine2 = this._getGridCellSizeText();
		String bottomLine = null;
		// The fill is grey by default and turns teal when a cardinal id is shown.
		Color fillColor = new Color(160, 160, 160);

		String cardinalText = this._getCardinalIdText();
		if (cardinalText != null) {
			topLine = cardinalText;
			fillColor = new Color(0, 160, 160);
		}
		String errorText = this._getErrorText();
		if (errorText != null) {
			bottomLine = errorText;
		}

		// paint filled rectangle
		g2d.setColor(fillColor);
		g2d.fill(bounds);
		g2d.setColor(Color.black);

		int ctrX; // X-coordinate of centered text
		int ctrY; // Y-coordinate of text
		int addY = 0; // running addition to Y-coordinate

		// paint top line, centered horizontally,
		// appropriate padding vertically
		if (topLine != null) {
			stringBounds = fontMetrics.getStringBounds(topLine, g2d).getBounds();
			ctrX = (size.width - stringBounds.width) / 2;
			ctrX += upperLeftPt.x;
			ctrY = upperLeftPt.y + PAD;
			addY += (stringBounds.height + PAD);
			// stringBounds.y is negative (the ascent above the baseline), so subtracting it puts
			// the text's top at ctrY.
			g2d.drawString(topLine, ctrX, ctrY - stringBounds.y);
		}

		// paint middle line 1, centered horizontally,
		// appropriate padding vertically
		stringBounds = fontMetrics.getStringBounds(middleLine1, g2d).getBounds();
		ctrX = (size.width - stringBounds.width) / 2;
		ctrX += upperLeftPt.x;
		// addY already holds the height of the top line, when there is one, so this line sits
		// below it.
		ctrY = upperLeftPt.y + PAD + addY;
		addY += (stringBounds.height + PAD);
		g2d.drawString(middleLine1, ctrX, ctrY - stringBounds.y);

		// paint middle line 2, centered horizontally
		stringBounds = fontMetrics.getStringBounds(middleLine2, g2d).getBounds();
		ctrX = (size.width - stringBounds.width) / 2;
		ctrX += upperLeftPt.x;
		// addY now also holds the first middle line's height plus PAD.
		ctrY = upperLeftPt.y + PAD + addY;
		g2d.drawString(middleLine2, ctrX, ctrY - stringBounds.y);

		// paint bottom line, centered horizontally,
		// appropriate padding vertically
		if (bottomLine != null) {
			stringBounds = fontMetrics.getStringBounds(bottomLine, g2d).getBounds();
			ctrX = (size.width - stringBounds.width) / 2;
			ctrX += upperLeftPt.x;
			// The bottom line is placed from the bottom edge rather than from addY, so that it
			// sits PAD above the border.
			ctrY = upperLeftPt.y + size.height - PAD - stringBounds.height;
			g2d.drawString(bottomLine, ctrX, ctrY - stringBounds.y);
		}

		// paint rectangle
		g2d.draw(bounds);

	} // paint(Graphics2D, Point)



	// PRIVATE METHODS =============================================

	private String _getGridSizeText() {

		Dimension3d size = _networker.getInputGrid().getGridSize();
		StringBuffer buffer = new StringBuffer();
		buffer.append(size.width).append(" x ")
		      .append(size.height).append(" x ")
		      .append(size.length);
		return buffer.toString();

	} // _getGridSizeText


	private String _getGridCellSizeText() {

		Dimension3d size = _networker.getInputGrid().getGridCellSize();
		StringBuffer buffer = new StringBuffer();
		buffer.append("(").append(size.width).append(", ")
		      .append(size.height).append(", ")
		      .append(size.length).append(")");
		return buffer.toString();

	} // _getGridCellSizeText


	private String _getCardinalIdText() {

		int cardinalId = _networker.getCardinalId();
		String cardinalText = null;
		// Ids of zero or below show no text and do not add a line.
		if (cardinalId > 0) {
			StringBuffer buf1 = new StringBuffer();
			buf1.append("# ").append(cardinalId);
			cardinalText = buf1.toString();
		}
		return cardinalText;

	} // _getCardinalIdText


	private String _getErrorText() {

		String errorText =null;

		if (_networker instanceof Advancer) {
			Advancer advancer = (Advancer) _networker;
			Rectangle3d error = advancer.getError();
			// A null error means there is nothing to show.
			if (error == null) return errorText;

			StringBuffer buf1 = new StringBuffer();
			buf1.append("[").append(error.x).append(", ")
				    .append(error.y).append(", ")
				    .append(error.z).append("] +/- [")
				    .append(error.width).append(", ")
				    .append(error.height).append(", ")
				    .append(error.length).append("]");
			errorText = buf1.toString();

		} // if (_networker instanceof Advancer)

		else if (_networker instanceof Classifier) {
			Classifier classifier = (Classifier) _networker;
			int error = classifier.getError();
			// -1 means there is no classifier error to show.
			if (error == -1) return errorText;

			StringBuffer buf1 = new StringBuffer();
			buf1.append(error).append("%");
			errorText = buf1.toString();

		} // else if (_networker instanceof Classifier)

		return errorText;

	} // _getErrorText


} // NetworkerView
