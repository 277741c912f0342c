/*
 * Builds the X, Y and Z labels for a view of an output-only FixedPath. Each label falls back in
 * order: the coordinate of the last output point, then "Input" plus the axis name if that axis is
 * fixed, then the bare axis letter.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.path.FixedPath;

/**
 * The class <code>OutputView</code> defines graphical view of an
 * output-only IceEngine point path.
 *
 */
public class OutputView extends FixedPathView {


	// PUBLIC INTERFACE ===================================================

	public OutputView(FixedPath outputPath, OutputPanel outputPanel) {

		super(outputPath, outputPanel);

	} // OutputView constructor


	protected String _getTextX() {

		// Example: with no output point yet and fixed X set, this returns "Input X"; once an
		// output point exists, its x value is shown instead.
		String text = "X";
		Point3d point = this.getFixedPath().getLastOutputPoint();
		Integer fixed = this.getFixedPath().getFixedX();
		if (point != null) {
			text = new StringBuffer().append("").append(point.x).toString();
		}
		else if (fixed != null) {
			text = "Input X";
		}
		return text;

	} // _getTextX


	protected String _getTextY() {

		String text = "Y";
		Point3d point = this.getFixedPath().getLastOutputPoint();
		Integer fixed = this.getFixedPath().getFixedY();
		if (point != null) {
			text = new StringBuffer().append("").append(point.y).toString();
		}
		else if (fixed != null) {
			text = "Input Y";
		}
		return text;

	} // _getTextY


	protected String _getTextZ() {

		String text = "Z";
		Point3d point = this.getFixedPath().getLastOutputPoint();
		Integer fixed = this.getFixedPath().getFixedZ();
		if (point != null) {
			text = new StringBuffer().append("").append(point.z).toString();
		}
		else if (fixed != null) {
			text = "Input Z";
		}
		return text;

	} // _getTextZ


} // OutputView
