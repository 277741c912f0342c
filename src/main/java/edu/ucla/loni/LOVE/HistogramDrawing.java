package edu.ucla.loni.LOVE;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.util.Random;

import javax.swing.JPanel;

/**
 * Histogram of the intensities of the current slice of one view ('A', 'S' or 'C'): of the whole
 * slice, of a circle around the cursor (circle cursor), or of a free-drawn region. Two vertical
 * bars mark a lower and an upper intensity; moving one with the mouse fires "L1" or "L2" with
 * the new Integer intensity. The bars can also be placed by a three-class Gaussian mixture fitted
 * by EM (the "best fit"), whose curve is then drawn over the histogram.
 */
public class HistogramDrawing extends JPanel
{
	private static final int MARGIN_LEFT = 40;
	private static final int MARGIN_RIGHT = 15;
	private static final int MARGIN_TOP = 20;
	private static final int MARGIN_BOTTOM = 30;

	private HistogramImageData _imageData;
	private char _view = 'A';
	private int _binSize = 1;
	private int _iterations = 10;
	private int _numberOfIntensity = 256;
	private boolean _isCircleCursor = false;
	private boolean _freeDrawing = false;
	private int _radius = 10;
	private boolean _randomColors = false;
	private boolean _densityPlot = false;
	private boolean _kernalDensityPlot = false;
	private boolean _showTable = false;
	private boolean _beginningSetUp = true;

	/** Bar positions as intensities. */
	private int _l1 = 85;
	private int _l2 = 170;
	/** 1 or 2 while a bar is moved with the mouse, else 0. */
	private int _movingBar = 0;
	/**
	 * -1 means no hover point. The readout is drawn only while x is right of the left margin.
	 */
	private int _pointX = -1;
	private int _pointY = -1;

	private Area _resultArea;
	private double _areaZoom = 1.0;
	private int _areaView = 0;
	private double[] _zoom = {1.0, 1.0, 1.0};

	private int[] _counts = new int[256];
	private long _total;
	/** The fitted mixture: weight, mean and variance of each of the three classes. */
	private double[] _weight;
	private double[] _mean;
	private double[] _variance;

	public HistogramDrawing(HistogramImageData imageData)
	{
		_imageData = imageData;
		if (imageData.getView() != null)
			_view = Character.toUpperCase(imageData.getView().charValue());
		_binSize = Math.max(1, imageData.getBinSize());
		// getNumberOfIntensity() is taken as the highest intensity, so +1 makes it the bin count.
		// With 255 this gives 256 bins, 0..255. The floor of 2 keeps every division by
		// _numberOfIntensity - 1 above zero.
		_numberOfIntensity = Math.max(2, imageData.getNumberOfIntensity() + 1);
		// The bars start at the thirds: with 256 bins, L1 = 85 and L2 = 170.
		_l1 = _numberOfIntensity / 3;
		_l2 = 2 * _numberOfIntensity / 3;
		setBackground(Color.white);
	}

	// ------------------------------------------------------------------
	// Settings from HistogramGUI, the slice views and the cursor
	// ------------------------------------------------------------------

	public void setView(char view)
	{
		_view = Character.toUpperCase(view);
		repaints();
	}

	public void setFreeDrawing(boolean freeDrawing)
	{
		_freeDrawing = freeDrawing;
		if (!freeDrawing)
			_resultArea = null;
		repaints();
	}

	public void setIsCircleCursor(boolean isCircleCursor)
	{
		_isCircleCursor = isCircleCursor;
		repaints();
	}

	public void setIterationSize(int iterations)
	{
		_iterations = Math.max(1, iterations);
	}

	public void setBinSize(int binSize)
	{
		_binSize = Math.max(1, binSize);
	}

	public void setRadius(Integer radius)
	{
		_radius = radius.intValue();
		repaints();
	}

	public void setisBeginingSetUp(boolean beginning)
	{
		_beginningSetUp = beginning;
	}

	public void setUniqueBarColor()
	{
		_randomColors = !_randomColors;
		repaint();
	}

	public void setDensityPlot()
	{
		_densityPlot = !_densityPlot;
		repaint();
	}

	public void setKernalDensityPlot(boolean on)
	{
		_kernalDensityPlot = on;
		repaint();
	}

	/** Shows or hides the table of the selected values and the middle bar. */
	public void setRightClikcedMouseLocation()
	{
		_showTable = !_showTable;
		repaint();
	}

	public void setRightMiceClicked()
	{
		repaint();
	}

	/**
	 * The zoom of the view in the given orientation (0 axial, 1 sagittal, 2 coronal), used to
	 * read a free-drawn region.
	 */
	public void setZoom(double zoom, int orientation)
	{
		if (orientation >= 0 && orientation < 3)
			_zoom[orientation] = zoom;
	}

	/**
	 * The free-drawn region, in pixels of the view image at the given zoom; view 1 axial, 2
	 * coronal, 3 sagittal.
	 */
	public void setResultArea(Area area, double zoom, int view)
	{
		_resultArea = area;
		_areaZoom = zoom;
		_areaView = view;
		_view = view == 2 ? 'C' : (view == 3 ? 'S' : 'A');
		repaints();
	}

	/** Recomputes the histogram and repaints. */
	public void repaints()
	{
		_computeHistogram();
		repaint();
	}

	public void setPoint(int x, int y)
	{
		_pointX = x;
		_pointY = y;
		repaint();
	}

	// ------------------------------------------------------------------
	// The bars
	// ------------------------------------------------------------------

	/** Picks the bar nearest to x and puts it there. */
	public void moveVerticalLine(int x)
	{
		int value = _xToIntensity(x);
		// On a tie the lower bar, L1, is the one that moves.
		_movingBar = Math.abs(value - _l1) <= Math.abs(value - _l2) ? 1 : 2;
		_setBar(value);
	}

	public void dragVerticalLine(int x)
	{
		if (_movingBar == 0)
			moveVerticalLine(x);
		else
			_setBar(_xToIntensity(x));
	}

	/** Ends a move and tells the listeners the bar's new intensity. */
	public void setMouseReleased(int x)
	{
		if (_movingBar == 0)
			return;
		_setBar(_xToIntensity(x));
		int bar = _movingBar;
		_movingBar = 0;
		if (bar == 1)
			firePropertyChange("L1", null, new Integer(_l1));
		else
			firePropertyChange("L2", null, new Integer(_l2));
	}

	public double getLocationOfL1()
	{
		return _l1;
	}

	public double getLocationOfL2()
	{
		return _l2;
	}

	/** The lower bar as an intensity of an 8-bit (0..255) scale. */
	public int getLocationOfL1InHistogram()
	{
		// Rescales to 0..255. With 129 bins, L1 = 64 gives 64 * 255 / 128 = 127.
		return _l1 * 255 / (_numberOfIntensity - 1);
	}

	public int getLocationOfL2InHistogram()
	{
		return _l2 * 255 / (_numberOfIntensity - 1);
	}

	private void _setBar(int value)
	{
		// Clamped to the scale, and the moving bar stops at the other one, so L1 <= L2 always
		// holds.
		value = Math.max(0, Math.min(_numberOfIntensity - 1, value));
		if (_movingBar == 1)
			_l1 = Math.min(value, _l2);
		else
			_l2 = Math.max(value, _l1);
		repaint();
	}

	// ------------------------------------------------------------------
	// The mixture model
	// ------------------------------------------------------------------

	/** Starts the fit again from evenly spread classes. */
	public void reInt()
	{
		_weight = null;
		runEMMixtureModel(true);
	}

	/**
	 * Fits three Gaussian classes to the histogram with the set number of EM iterations; when
	 * moveBars is true the bars go to where the neighbouring classes are equally likely.
	 */
	public void runEMMixtureModel(boolean moveBars)
	{
		// The histogram is built lazily. An empty selection leaves the fit and the bars as they
		// were.
		if (_total == 0)
			_computeHistogram();
		if (_total == 0)
			return;
		int n = _numberOfIntensity;
		if (_weight == null) {
			_weight = new double[] {1 / 3.0, 1 / 3.0, 1 / 3.0};
			// Means at 1/6, 1/2 and 5/6 of the range, with standard deviation n/6. For n = 256 the
			// means are about 42.7, 128 and 213.3, and the variance is about 1820.4.
			_mean = new double[] {n / 6.0, n / 2.0, 5 * n / 6.0};
			double v = (n / 6.0) * (n / 6.0);
			_variance = new double[] {v, v, v};
		}
		for (int it = 0; it < _iterations; it++) {
			double[] sw = new double[3], sx = new double[3], sxx = new double[3];
			for (int i = 0; i < n; i++) {
				// An empty bin adds nothing to the sums, so it is skipped before the posterior is
				// computed.
				if (_counts[i] == 0)
					continue;
				double[] p = _posterior(i);
				for (int k = 0; k < 3; k++) {
					double w = p[k] * _counts[i];
					sw[k] += w;
					sx[k] += w * i;
					sxx[k] += w * i * i;
				}
			}
			for (int k = 0; k < 3; k++) {
				// A class that received no weight keeps its previous parameters instead of
				// dividing by zero.
				if (sw[k] <= 0)
					continue;
				_weight[k] = sw[k] / _total;
				_mean[k] = sx[k] / sw[k];
				// The floor of 1 keeps a class that collapses onto a single intensity from
				// reaching zero variance and an infinite density.
				_variance[k] = Math.max(1.0, sxx[k] / sw[k] - _mean[k] * _mean[k]);
			}
		}
		if (moveBars) {
			_l1 = _boundary(0, 1);
			// Kept at or above L1, so the bars cannot cross even if the fitted classes overlap.
			_l2 = Math.max(_l1, _boundary(1, 2));
			firePropertyChange("L1", null, new Integer(_l1));
			firePropertyChange("L2", null, new Integer(_l2));
		}
		// The fitted curve is switched on whenever a fit runs, whether or not the bars move.
		_kernalDensityPlot = true;
		repaint();
	}

	private double _density(int k, double x)
	{
		double d = x - _mean[k];
		return _weight[k] * Math.exp(-d * d / (2 * _variance[k]))
			/ Math.sqrt(2 * Math.PI * _variance[k]);
	}

	private double[] _posterior(int x)
	{
		double[] p = new double[3];
		double sum = 0;
		for (int k = 0; k < 3; k++)
			sum += (p[k] = _density(k, x));
		for (int k = 0; k < 3; k++)
			p[k] = sum > 0 ? p[k] / sum : 1 / 3.0;
		return p;
	}

	/** The first intensity between the two class means where class b wins over class a. */
	private int _boundary(int a, int b)
	{
		// Scans upward from the lower of the two means and works whichever mean is larger. If b
		// never reaches a, the midpoint of the means is returned.
		int lo = (int) Math.min(_mean[a], _mean[b]);
		int hi = (int) Math.max(_mean[a], _mean[b]);
		for (int i = Math.max(0, lo); i <= hi && i < _numberOfIntensity; i++)
			if (_density(b, i) >= _density(a, i))
				return i;
		return (lo + hi) / 2;
	}

	// ------------------------------------------------------------------
	// The data
	// ------------------------------------------------------------------

	private void _computeHistogram()
	{
		// A fresh array sized to the current bin count. Every early return below leaves an empty
		// histogram with _total 0.
		_counts = new int[_numberOfIntensity];
		_total = 0;
		LayerManager lm = _imageData.getLayerManager();
		if (lm == null)
			return;
		byte[] values;
		if (_freeDrawing && _resultArea != null) {
			// The region is in pixels of the view at _areaZoom, so the image must be taken at that
			// same zoom.
			Image img = _image(lm, _areaZoom);
			values = HistogramDataAccess.obtainByteDataInFreeDrawing(_resultArea, img);
		}
		else {
			Image img = _image(lm, 1.0);
			if (_isCircleCursor) {
				int[] c = _cursorInImage(lm, img.getHeight(null));
				values = HistogramDataAccess.obtainByteDataInEllipse(c[0], c[1], _radius, img);
			}
			else {
				// A radius of width + height around the centre covers every pixel, so this takes
				// the whole slice.
				values = HistogramDataAccess.obtainByteDataInEllipse(
					img.getWidth(null) / 2, img.getHeight(null) / 2,
					img.getWidth(null) + img.getHeight(null), img);
			}
		}
		for (int i = 0; i < values.length; i++) {
			// Maps the unsigned byte onto the bins. With 256 bins this is the identity; with 129
			// bins, 200 goes to 200 * 128 / 255 = 100.
			int v = (values[i] & 0xff) * (_numberOfIntensity - 1) / 255;
			_counts[v]++;
			_total++;
		}
	}

	private Image _image(LayerManager lm, double zoom)
	{
		if (_view == 'S')
			return lm.getSagittalImage(zoom);
		if (_view == 'C')
			return lm.getCoronalImage(zoom);
		return lm.getAxialImage(zoom);
	}

	/** The cursor in the pixels of the view image at zoom 1 (rows run downward). */
	private int[] _cursorInImage(LayerManager lm, int height)
	{
		double h, v;
		if (_view == 'S') {
			h = lm.getYVoxel() * lm.getYStep();
			v = lm.getZVoxel() * lm.getZStep();
		}
		else if (_view == 'C') {
			h = lm.getXVoxel() * lm.getXStep();
			v = lm.getZVoxel() * lm.getZStep();
		}
		else {
			h = lm.getXVoxel() * lm.getXStep();
			v = lm.getYVoxel() * lm.getYStep();
		}
		// Image rows grow downward, so the vertical position is flipped against the image height.
		return new int[] {(int) Math.round(h), height - (int) Math.round(v)};
	}

	public int[] getCounts()
	{
		return _counts;
	}

	public long getTotal()
	{
		return _total;
	}

	// ------------------------------------------------------------------
	// Drawing
	// ------------------------------------------------------------------

	private int _plotWidth()
	{
		return Math.max(1, getWidth() - MARGIN_LEFT - MARGIN_RIGHT);
	}

	private int _intensityToX(double value)
	{
		// The inverse of _xToIntensity. With a plot width of 345 and 256 bins, intensity 255 lands
		// at x = 40 + 345 = 385.
		return MARGIN_LEFT + (int) (value * _plotWidth() / (_numberOfIntensity - 1));
	}

	private int _xToIntensity(int x)
	{
		return (int) Math.round((double) (x - MARGIN_LEFT) * (_numberOfIntensity - 1) / _plotWidth());
	}

	protected void paintComponent(Graphics g0)
	{
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0;
		// Cached counts are reused, so an empty selection is recomputed on every paint.
		if (_total == 0)
			_computeHistogram();
		int w = _plotWidth();
		int h = Math.max(1, getHeight() - MARGIN_TOP - MARGIN_BOTTOM);
		int baseY = MARGIN_TOP + h;

		// Bins of _binSize intensities; the highest bin sets the scale.
		int bins = (_numberOfIntensity + _binSize - 1) / _binSize;
		long[] binCounts = new long[bins];
		// Starting at 1 keeps the divisions by max valid on an empty histogram.
		long max = 1;
		for (int i = 0; i < _numberOfIntensity; i++)
			binCounts[i / _binSize] += _counts[i];
		// Intensity 0 is mostly background: it does not set the scale.
		for (int b = 0; b < bins; b++)
			if (b * _binSize > 0 || _binSize > 1)
				max = Math.max(max, binCounts[b]);

		g.setColor(Color.black);
		g.drawLine(MARGIN_LEFT, baseY, MARGIN_LEFT + w, baseY);
		g.drawLine(MARGIN_LEFT, MARGIN_TOP, MARGIN_LEFT, baseY);
		g.drawString("0", MARGIN_LEFT - 4, baseY + 14);
		g.drawString(Integer.toString(_numberOfIntensity - 1), MARGIN_LEFT + w - 16, baseY + 14);
		g.drawString(Long.toString(max), 2, MARGIN_TOP + 4);

		// A fixed seed gives the bars the same random colours on every repaint.
		Random random = new Random(7);
		int lastX = -1, lastY = -1;
		for (int b = 0; b < bins; b++) {
			int x0 = _intensityToX(b * _binSize);
			// At least one pixel wide, so narrow bins stay visible on a small panel.
			int x1 = Math.max(x0 + 1, _intensityToX(Math.min(_numberOfIntensity - 1, (b + 1) * _binSize)));
			// Capped at the plot height, because the excluded bin 0 can exceed max.
			int barH = (int) Math.min(h, binCounts[b] * h / max);
			if (_densityPlot) {
				int x = (x0 + x1) / 2, y = baseY - barH;
				g.setColor(Color.blue);
				if (lastX >= 0)
					g.drawLine(lastX, lastY, x, y);
				lastX = x;
				lastY = y;
			}
			else {
				g.setColor(_randomColors ? new Color(random.nextInt(0xffffff)) : Color.black);
				g.fillRect(x0, baseY - barH, x1 - x0, barH);
			}
		}

		if (_kernalDensityPlot && _weight != null && _total > 0) {
			g.setColor(Color.magenta);
			g.setStroke(new BasicStroke(2f));
			int px = -1, py = -1;
			for (int i = 0; i < _numberOfIntensity; i++) {
				double d = 0;
				for (int k = 0; k < 3; k++)
					d += _density(k, i);
				int x = _intensityToX(i);
				// The mixture density times _total gives an expected count per intensity.
				// Multiplying by _binSize puts it on the same scale as the binned bars.
				int y = baseY - (int) Math.min(h, d * _total * _binSize * h / max);
				if (px >= 0)
					g.drawLine(px, py, x, y);
				px = x;
				py = y;
			}
			g.setStroke(new BasicStroke(1f));
		}

		g.setColor(Color.red);
		g.drawLine(_intensityToX(_l1), MARGIN_TOP, _intensityToX(_l1), baseY);
		g.drawString("L1 " + _l1, _intensityToX(_l1) + 2, MARGIN_TOP - 4);
		g.setColor(new Color(0, 128, 0));
		g.drawLine(_intensityToX(_l2), MARGIN_TOP, _intensityToX(_l2), baseY);
		g.drawString("L2 " + _l2, _intensityToX(_l2) + 2, MARGIN_TOP + 10);

		if (_pointX >= MARGIN_LEFT && _pointY >= 0) {
			// Clamped because the mouse can lie beyond either end of the scale.
			int v = Math.max(0, Math.min(_numberOfIntensity - 1, _xToIntensity(_pointX)));
			g.setColor(Color.darkGray);
			g.drawString("intensity " + v + ": " + _counts[v], _pointX + 6, Math.max(MARGIN_TOP + 24, _pointY));
		}

		if (_showTable) {
			long below = 0, between = 0, above = 0;
			double sum = 0, sum2 = 0;
			for (int i = 0; i < _numberOfIntensity; i++) {
				// L1 itself counts as between, and so does L2.
				if (i < _l1) below += _counts[i];
				else if (i <= _l2) between += _counts[i];
				else above += _counts[i];
				sum += (double) i * _counts[i];
				sum2 += (double) i * i * _counts[i];
			}
			double mean = _total > 0 ? sum / _total : 0;
			double sd = _total > 0 ? Math.sqrt(Math.max(0, sum2 / _total - mean * mean)) : 0;
			int mid = (_l1 + _l2) / 2;
			g.setColor(Color.orange);
			g.drawLine(_intensityToX(mid), MARGIN_TOP, _intensityToX(mid), baseY);
			String[] rows = {"voxels " + _total, "mean " + Math.round(mean * 10) / 10.0,
							 "sd " + Math.round(sd * 10) / 10.0, "< L1 " + below,
							 "L1..L2 " + between, "> L2 " + above};
			int tx = MARGIN_LEFT + w - 120, ty = MARGIN_TOP + 24;
			g.setColor(new Color(255, 255, 224));
			g.fillRect(tx - 4, ty - 12, 118, rows.length * 14 + 4);
			g.setColor(Color.black);
			for (int i = 0; i < rows.length; i++)
				g.drawString(rows[i], tx, ty + i * 14);
		}
	}
}
