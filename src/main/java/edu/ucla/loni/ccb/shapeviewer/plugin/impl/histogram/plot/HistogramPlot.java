package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot;

import edu.ucla.loni.ccb.shape.math.histogram.HistogramData;

import java.awt.Color;

/**
 * 
 * Abstract class that implements Plot by providing various basic functionalities.
 * Examples of functionalities provided by this class include storing data that would
 * be used for drawing the plot and generating colors. Extended classes might use
 * more functionalities and provide more functionalities.
 *  
 */
public abstract class HistogramPlot implements Plot {

    /**
     * DecimalFormat shows up to four fraction digits and drops trailing zeros, e.g. 3.14159
     * becomes "3.1416" and 2.0 becomes "2".
     */
    protected static String DIGIT_DISPLAY_PATTERN = "###.####";

    /**
     * Object used to store all histogram bins and relevant information.
     */
    protected HistogramData _histogramData;

    /**
     * Condition indicating whether the histogram should be drawn in unique color.
     */
    protected boolean _isUniqueColor = true;
    // pattern for digit disply
    protected String _digitDisplayPattern = DIGIT_DISPLAY_PATTERN;

    public HistogramData getHistogramData() {
        return _histogramData;
    }

    public void useMultipleBarColors(boolean isMultipleBarColor) {
        // The stored flag is the inverse of the argument: true means multiple colors, which means
        // not unique.
        _isUniqueColor = !isMultipleBarColor;
    }

    protected Color[] _colorGenerator(int num) {
        Color[] randomColor = new Color[num];

        int redCom = 0;
        int greenCom = 0;
        int blueCom = 0;
        for (int i = 0; i < num; i++) {
            // generate random numbers which are lesser than
            // 255
            redCom = (int) (255 * Math.random());
            greenCom = (int) (255 * Math.random());
            blueCom = (int) (255 * Math.random());

            randomColor[i] = new Color(redCom, greenCom, blueCom);
        }
        return randomColor;
    }
}
