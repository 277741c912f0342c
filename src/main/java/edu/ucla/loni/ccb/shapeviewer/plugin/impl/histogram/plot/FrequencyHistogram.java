package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot;

import edu.ucla.loni.ccb.shape.math.histogram.HistogramData;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

/**
 * 
 * Implementation of the HistogramPlot class. It implements the draw method that
 * can draw a vertical histogram plot in which each bar represents a frequency.
 * 
 */
public class FrequencyHistogram extends HistogramPlot {

    /**
     * Constructor in which all histogram bins are drawn in the same color
     * (black).
     * 
     * @param histogramData
     *            HistogramData object used to store all histogram bins and
     *            relevant information.
     */
    public FrequencyHistogram(HistogramData histogramData) {
        // Every constructor goes through _init; omitted options default to black bars and
        // DIGIT_DISPLAY_PATTERN.
        _init(histogramData, true, DIGIT_DISPLAY_PATTERN);
    }

    /**
     * Constructor in which all histogram bins are drawn in the same color
     * (black) and the digit display pattern is specified.
     * 
     * @param histogramData
     *            HistogramData object used to store all histogram bins and
     *            relevant information.
     *@param pattern
     *            digit display pattern
     */
    public FrequencyHistogram(HistogramData histogramData, String pattern) {
        _init(histogramData, true, pattern);
    }

    /**
     * Constructor in which all histogram bins are drawn in the same color
     * (black) or in different colors.
     * 
     * @param histogramData
     *            HistogramData object used to store all histogram bins and
     *            relevant information
     * @param isUniqueColor
     *            condition indicating whether the histogram is to be drawn in
     *            the same color (black) or in different colors
     */
    public FrequencyHistogram(HistogramData histogramData, boolean isUniqueColor) {
        _init(histogramData, isUniqueColor, DIGIT_DISPLAY_PATTERN);
    }

    /**
     * Constructor in which all histogram bins are drawn in the same color
     * (black) or in different colors.
     * 
     * @param histogramData
     *            HistogramData object used to store all histogram bins and
     *            relevant information
     * @param isUniqueColor
     *            condition indicating whether the histogram is to be drawn in
     *            the same color (black) or in different colors
     * @param pattern
     *            digit display pattern
     */
    public FrequencyHistogram(HistogramData histogramData,
            boolean isUniqueColor, String pattern) {
        _init(histogramData, isUniqueColor, pattern);
    }

    /**
     * Method in which the histogram is drawn. Return a BufferedImage object
     * representing the drawn histogram
     * 
     * @param width
     *            Width of the graph
     * @param height
     *            Height of the graph
     * @throws PlotDrawingException
     *             If there is any error while drawing the plot.
     */
    @Override
    public BufferedImage draw(int width, int height)
            throws PlotDrawingException {

        // Zero or negative sizes are rejected here with a PlotDrawingException.
        if (width <= 0) {
            throw new PlotDrawingException("Width " + width
                    + " is smaller than or equalt to zero.");
        }
        if (height <= 0) {
            throw new PlotDrawingException("Height " + height
                    + " is smaller than or equalt to zero.");
        }

        // / Create main image
        BufferedImage bimage = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);

        // / Margins with respect to width and height
        int heightMargin = height / 10;
        // Margins are a tenth of each side, e.g. 500 x 400 gives widthMargin 50 and heightMargin
        // 40.
        int widthMargin = width / 10;

        // / Histogram Data information
        int numberOfBins = _histogramData.getNumberOfBins();
        // Range is used to scale unequal bar widths and to place the last-bin label.
        double range = _histogramData.getDataRange().doubleValue();// max-min
        double min = _histogramData.getMin().doubleValue();
        double max = _histogramData.getMax().doubleValue();
        Number[][] ranges = _histogramData.getIntervalsOfBins();
        Number[] binWidths = _histogramData.getBinWidths();
        // A single entry in binWidths means every bin is the same width; more entries mean each
        // bar is sized from its own width.
        boolean isSameBarWidth = true;
        if (binWidths.length == 1) {
            isSameBarWidth = true;
        } else {
            isSameBarWidth = false;
        }
        // Frequencies are divided by this total, so bar heights are proportions of all data
        // points.
        int totalNumber = _histogramData.getSizeOfData();
        int[] frequency = _histogramData.getFrequency();

        // / image for drawing
        final Graphics2D g2d = bimage.createGraphics();
        // Clear to opaque white first, because the ARGB image starts fully transparent.
        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, width, height);
        g2d.setColor(Color.black);

        // / draw coordinate and numbers
        // coordinate
        g2d.drawLine(widthMargin, height - heightMargin, width - widthMargin,
                height - heightMargin);
        // The x axis sits at height - heightMargin, the y axis at x = widthMargin, and bars grow
        // up from the x axis.
        g2d.drawLine(widthMargin, heightMargin, widthMargin, height
                - heightMargin);
        // number 0
        final Font newFont = new Font("Dialog", Font.PLAIN, 12);
        g2d.setFont(newFont);
        final String oString = "0";
        g2d.drawString(oString, widthMargin / 3,
                height - heightMargin * 2 / 3);

        // / draw bars

        // calculate height of bars and find maximum bar height
        double tempHeight = 0;
        // maxFrequency belongs to the first bin that reaches the tallest height, and it is used
        // for the red axis labels.
        int maxFrequency = 0;
        double maxHeight = 0;
        for (int i = 0; i < numberOfBins; i++) {
            // Integer arithmetic truncates the result, e.g. usable height 320 with 5 of 20 points
            // gives 320 * 5 / 20 = 80.
            tempHeight = (height - heightMargin * 2) * frequency[i] / totalNumber;
            if (maxHeight < tempHeight) {
                maxHeight = tempHeight;
                maxFrequency = frequency[i];
            }
        }
        // the multiplier used to scale the bar heights calculated above
        // so that the tallest bar fills the plot height
        double multiplierForHeight = (height - heightMargin * 2) / maxHeight;
        // drawing
        int xStart = widthMargin + widthMargin / 6;// start coordinate for
        // drawing the first bar
        double binWidth = (width - widthMargin * 2.2) / numberOfBins;// bin width
        // Colors are generated on every draw, so multicolor bars change color each time the plot
        // is redrawn.
        Color[] colors = _colorGenerator(numberOfBins);

        for (int i = 0; i < numberOfBins; i++) {
            // Same truncated height as in the first loop, scaled so the tallest bar reaches the
            // full usable height of height - 2 * heightMargin.
            int barHeight = (int) (multiplierForHeight * ((height - heightMargin * 2)
                    * frequency[i] / totalNumber));

            // With unequal bins, the bar width is the bin's share of the data range, e.g. bin
            // width 2 of range 10 on a 390 px plot gives 78 px.
            if (!isSameBarWidth) {
                binWidth = (width - widthMargin * 2.2) * binWidths[i].doubleValue()
                        / range;
            }

            // In multicolor mode, a white color is replaced by black so the bar stays visible on
            // the white background.
            if (!_isUniqueColor) {
                // randomly generate color
                if (colors[i].equals(Color.WHITE)) {
                    g2d.setColor(Color.BLACK);
                } else {
                    g2d.setColor(colors[i]);
                }
            } else {
                // all bars are black
                g2d.setColor(Color.BLACK);
            }
            // The top edge is height - heightMargin - barHeight, so the bar's bottom edge rests on
            // the x axis.
            g2d.fillRect(xStart,
                    height - barHeight - heightMargin,
                    (int) binWidth, barHeight);

            // set the color for the number beneath the bar
            g2d.setColor(Color.BLACK);
            // Only the tick offset for the last bin uses this value.
            double innerBarWidth = binWidth / numberOfBins;
            // draw the corresponding number beneath the bar
            DecimalFormat formatter = new DecimalFormat(
                    _digitDisplayPattern != null ? _digitDisplayPattern : DIGIT_DISPLAY_PATTERN);
            // Labels are drawn only under the first bin, the middle bin and the last bin. With two
            // bins, the middle index equals the last index, so this branch takes it.
            if ((i == 0) || (i == numberOfBins / 2)) {
                if (numberOfBins == 1) {
                    g2d.drawLine(xStart + (int) binWidth / 2, height
                            - heightMargin, xStart + (int) binWidth / 2,
                            height - heightMargin * 2 / 3);
                    String value = formatter.format(min);
                    g2d.drawString(value, xStart + (int) binWidth
                            + (int) (binWidth / 3.0), height - heightMargin / 3);
                } else {
                    g2d.drawLine(xStart, height - heightMargin, xStart,
                            height - heightMargin * 2 / 3);
                    String value = formatter.format(ranges[i][0].doubleValue());
                    g2d.drawString(value, xStart, height - heightMargin / 3);
                }
            } else if (i == numberOfBins - 1) {
                // A zero remainder of range divided by the bin count labels the last tick with
                // max; otherwise it uses the upper bound of the last bin's interval.
                double intensityInLastBar = range % numberOfBins;
                if (intensityInLastBar == 0) {
                    g2d.drawLine(xStart + (int) binWidth - (int) innerBarWidth
                            / 2, height - heightMargin, xStart
                            + (int) binWidth - (int) innerBarWidth / 2,
                            height - heightMargin * 2 / 3);
                    String value = formatter.format(max);
                    g2d.drawString(value, xStart,
                            height - heightMargin / 3);
                } else {
                    g2d.drawLine(xStart + (int) binWidth, height - heightMargin,
                            xStart + (int) binWidth,
                            height - heightMargin * 2 / 3);
                    String value = formatter.format(ranges[i][1].doubleValue());
                    g2d.drawString(value, xStart - (int) binWidth / 3,
                            height - heightMargin / 3);
                }
            }
            // The x position advances by the truncated width, so the bars stay flush with no gaps.
            xStart = xStart + (int) binWidth;
        }

        // draw frequency numbers
        if (maxFrequency >= 5 && !(maxHeight < 1)) {
            // Red y-axis labels at 4/4, 3/4, 1/2 and 1/4 of maxFrequency, using integer division,
            // e.g. 10 gives 10, 7, 5, 2. They appear only when maxFrequency is at least 5 and some
            // bar is at least 1 px tall.
            g2d.setColor(Color.red);
            g2d.drawString(new Integer(maxFrequency).toString(),
                    widthMargin / 4,
                    (int) (height - heightMargin - (multiplierForHeight * maxHeight)));
            g2d.drawString(new Integer(maxFrequency * 3 / 4).toString(),
                    widthMargin / 4,
                    (int) (height - heightMargin - (multiplierForHeight * maxHeight * 3.0 / 4.0)));
            g2d.drawString(new Integer(maxFrequency / 2).toString(),
                    widthMargin / 4,
                    (int) (height - heightMargin - (multiplierForHeight * maxHeight / 2.0)));
            g2d.drawString(new Integer(maxFrequency / 4).toString(),
                    widthMargin / 4,
                    (int) (height - heightMargin - (multiplierForHeight * maxHeight / 4.0)));
        }
        return bimage;
    }

    /**
     * Get Histogram value from canvas coordinate.
     * 
     * @param x_canvas
     *            x coordinate in the canvas
     * @param width
     *            width of the canvas
     * @return histogram value of the x_canvas
     */
    public double canvasToHistoCoord(int x_canvas, int width) {
        // margin with respect to width and height
        int widthMargin = width / 10;
        // This must match the xStart and plot width used in draw. Example: width 500 gives xStart
        // 58 and span 390, so x = 253 maps to min + range / 2.
        int xStart = widthMargin + widthMargin / 6;// start coordinate for
        // drawing the first bar
        double histogramCoordinate = (_histogramData.getDataRange().doubleValue() * (x_canvas - xStart))
                / (width - widthMargin * 2.2)
                + _histogramData.getMin().doubleValue();
        return histogramCoordinate;
    }

    /**
     * Get bin index from canvas coordinate.
     * 
     * @param x_canvas
     *            x coordinate in the canvas
     * @param width
     *            width of the canvas
     * @return bin index of the x_canvas
     */
    public int canvasToBinIndex(int x_canvas, int width) {
        // margin with respect to width and height
        int widthMargin = width / 10;
        int xStart = widthMargin + widthMargin / 6;// start coordinate for
        // drawing the first bar
        int numberOfBins = _histogramData.getNumberOfBins();
        double binWidth = (width - widthMargin * 2.2) / numberOfBins;// bin width
        // The index is one-based: with width 500 and 10 bins (39 px each), x = 58 gives 1 and x =
        // 97 gives 2.
        int binIndex = 1 + (int) ((x_canvas - xStart) / binWidth);
        return binIndex;
    }

    private void _init(HistogramData histogramData, boolean isUniqueColor,
            String pattern) {
        _histogramData = histogramData;
        _isUniqueColor = isUniqueColor;
        _digitDisplayPattern = pattern;
    }

}
