package edu.ucla.loni.ccb.shape.math.histogram;

import edu.ucla.loni.ccb.shape.math.functions.IndicatorFunction;

/**
 * 
 * This class holds a model of a histogram with all the necessary information
 * needed to describe a histogram.
 */
public class HistogramData{
	
	/**
	 * Constant: Starting point of the bin is inclusive. Examples are [a,b),
	 * [b,c), and [c,d]. So for example, such three bins for an array of number
	 * between 31 and 100 will be [31,65), [65,78), and [78,100].
	 */
	public static String STARTING_POINT_INCLUSIVE = "STARTING_POINT_INCLUSIVE";
	
	/**
	 * Constant: Ending point of the bin is inclusive. Examples are [a,b],
	 * (b,c],(c,d]. So for example, such three bins for an array of number
	 * between 31 and 100 will be [31,65], (65,78], (78,100].
	 */
	public static String ENDING_POINT_INCLUSIVE = "ENDING_POINT_INCLUSIVE";
	
	/**
	 * Constant: Default title for a histogram.
	 */
	public static String DEFAULT_TITLE = "Histogram";
	
	/**
	 * Constant: Default legend for a histogram.
	 */
	public static String DEFAULT_LEGEND = "";
	
	/**
	 * Constant: Number of bins has not been provided so the default will be
	 * computed
	 */
	public static int NUMBER_OF_BINS_NOT_PROVIDED = -1;
	
	/**
	 * Frequencies for each of the bins.
	 */
	private int[] _frequency;
	
	/**
	 * interval in each bin.
	 */
	private Number[][] _intervalOfBins;
	
	/**
	 * Number of bins for the histogram.
	 */
	private int _numberOfBins;
	
	/**
	 * Title of the histogram, the default is DEFAULT_TITLE
	 */
	private String _title;
	
	/**
	 * Description of histogram, the default is DEFAULT_LEGEND
	 */
	private String _legend;
	
	/**
	 * Number of data points.
	 */
	private int _size;
	
	/**
	 * If same bins size, _binWidths[0] will hold the width of bins. If bins
	 * with different widths, _binWidths[i] will hold the width of the i-th bin.
	 */
	private Number[] _binWidths;
	
	/**
	 * Minimum of in the dataset.
	 */
	private Number _min;
	
	/**
	 * Maximum of in the dataset.
	 */
	private Number _max;
	
	/**
	 * Spread of the data set.
	 */
	private Number _range;
	
	/**
	 * Where the interval is open (exclusive) vs closed (inclusive).
	 */
	private String _whichSideInclusive;
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the STARTING POINT of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data) throws HistogramDataException{
		
		// No bin count is given, so _buildHistogramWithSameBinSize picks one from the data size.
		// Lower bin ends are inclusive, and the last bin also includes the maximum.
		_buildHistogramWithSameBinSize(data, NUMBER_OF_BINS_NOT_PROVIDED,
				HistogramData.STARTING_POINT_INCLUSIVE,
				HistogramData.DEFAULT_TITLE, HistogramData.DEFAULT_LEGEND);
	}
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the specified what_side_inclusive of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param whichSideInclusive which side is inclusive
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, String whichSideInclusive)
			throws HistogramDataException{
		
		_buildHistogramWithSameBinSize(data, NUMBER_OF_BINS_NOT_PROVIDED,
				whichSideInclusive, HistogramData.DEFAULT_TITLE,
				HistogramData.DEFAULT_LEGEND);
	}
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the STARTHING POINT in histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param title title of histogram
	 * @param legend legend of histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, String title, String legend)
			throws HistogramDataException{
		
		_buildHistogramWithSameBinSize(data, NUMBER_OF_BINS_NOT_PROVIDED,
				HistogramData.STARTING_POINT_INCLUSIVE, title, legend);
	}
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the specified what_side_inclusive of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param whichSideInclusive which side is inclusive
	 * @param title title of histogram
	 * @param legend legend of histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, String whichSideInclusive,
			String title, String legend) throws HistogramDataException{
		
		_buildHistogramWithSameBinSize(data, NUMBER_OF_BINS_NOT_PROVIDED,
				whichSideInclusive, title, legend);
	}
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the STARTHING POINT in histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param numberOfBins numbers of bins to produce
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, int numberOfBins)
			throws HistogramDataException{
		
		// A count of zero or less is treated like NUMBER_OF_BINS_NOT_PROVIDED, so the default
		// count is chosen from the data size.
		_buildHistogramWithSameBinSize(data, numberOfBins,
				HistogramData.STARTING_POINT_INCLUSIVE,
				HistogramData.DEFAULT_TITLE, HistogramData.DEFAULT_LEGEND);
	}
	
	/**
	 * This constructor builds a histogram with bins of same sizes using values
	 * in INCLUSIVE in the specified end of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param numberOfBins numbers of bins to produce
	 * @param whichSideInclusive which side is inclusive
	 * @param title title of histogram
	 * @param legend legend of histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, int numberOfBins,
			String whichSideInclusive, String title, String legend)
			throws HistogramDataException{
		
		_buildHistogramWithSameBinSize(data, numberOfBins, whichSideInclusive,
				title, legend);
	}
	
	/**
	 * This constructor builds a histogram with bins of different sizes using
	 * values in INCLUSIVE in the STARTHING POINT in histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param startingPoints starting points in histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, Number[] startingPoints)
			throws HistogramDataException{
		
		// Each starting point opens one bin and the next starting point closes it. The last bin
		// ends at the data maximum.
		_buildHistogramWithDifferentBinSize(data, startingPoints,
				HistogramData.STARTING_POINT_INCLUSIVE,
				HistogramData.DEFAULT_TITLE, HistogramData.DEFAULT_LEGEND);
	}
	
	/**
	 * This constructor builds a histogram with bins of different sizes using
	 * values in INCLUSIVE in the specified side of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param startingPoints starting points in histogram
	 * @param whichSideInclusive which side is inclusive
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, Number[] startingPoints,
			String whichSideInclusive) throws HistogramDataException{
		
		_buildHistogramWithDifferentBinSize(data, startingPoints,
				whichSideInclusive, HistogramData.DEFAULT_TITLE,
				HistogramData.DEFAULT_LEGEND);
	}
	
	/**
	 * This constructor builds a histogram with bins of different sizes using
	 * values in INCLUSIVE in the STARTING POINT.
	 * 
	 * @param data array containing data to build histogram with
	 * @param startingPoints starting points in histogram
	 * @param title title of histogram
	 * @param legend legend of histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, Number[] startingPoints, String title,
			String legend) throws HistogramDataException{
		
		_buildHistogramWithDifferentBinSize(data, startingPoints,
				HistogramData.STARTING_POINT_INCLUSIVE, title, legend);
	}
	
	/**
	 * This constructor builds a histogram with bins of different sizes using
	 * values in INCLUSIVE in the specified side of histogram.
	 * 
	 * @param data array containing data to build histogram with
	 * @param startingPoints starting points in histogram
	 * @param whichSideInclusive which side is inclusive
	 * @param title title of histogram
	 * @param legend legend of histogram
	 * @throws HistogramDataException if the input is invalid
	 */
	public HistogramData(Number[] data, Number[] startingPoints,
			String whichSideInclusive, String title, String legend)
			throws HistogramDataException{
		
		_buildHistogramWithDifferentBinSize(data, startingPoints,
				whichSideInclusive, title, legend);
	}
	
	/**
	 * Frequencies for each of the bin.
	 * 
	 * @return integer array of frequencies
	 */
	public int[] getFrequency(){
		
		// Returns the internal array, so a change made by the caller changes this histogram.
		return _frequency;
	}
	
	/**
	 * Width of each bin.
	 * 
	 * @return array of bin widths
	 */
	public Number[] getBinWidths(){
		
		// Length 1 when all bins share one width, otherwise one width per bin. Callers must check
		// the length before indexing by bin.
		return _binWidths;
	}
	
	/**
	 * Return the interval used in each bin.
	 * 
	 * @return Interval used for each bin
	 */
	public Number[][] getIntervalsOfBins(){
		
		// Row i holds {lower, upper} of bin i. The internal array is returned, not a copy.
		return _intervalOfBins;
	}
	
	/**
	 * Number of bins for the histogram.
	 * 
	 * @return integer value of the number of bins
	 */
	public int getNumberOfBins(){
		
		return _numberOfBins;
	}
	
	/**
	 * Title of the histogram set in the constructor.
	 * 
	 * @return the title of the histogram
	 */
	public String getTitle(){
		
		return _title;
	}
	
	/**
	 * Description of the histogram set in the constructor.
	 * 
	 * @return the legend of the histogram
	 */
	public String getLegend(){
		
		return _legend;
	}
	
	/**
	 * Returns the size of Number[] data that was used to create the histogram.
	 * 
	 * @return the number of elements used to create histogram
	 */
	public int getSizeOfData(){
		
		return _size;
	}
	
	/**
	 * Return the minimum of the data that was used to create the histogram.
	 * 
	 * @return the minimum value
	 */
	public Number getMin(){
		
		return _min;
	}
	
	/**
	 * Return the maximum of the data that was used to create the histogram.
	 * 
	 * @return the maximum value
	 */
	public Number getMax(){
		
		return _max;
	}
	
	/**
	 * Returns the difference max() - min() of the data that was used to create
	 * the histogram.
	 * 
	 * @return the data range
	 */
	public Number getDataRange(){
		
		// Zero when every data value is equal.
		return _range;
	}
	
	/**
	 * Return which side is inclusive in the bins. The two constants are
	 * STARTING_POINT_INCLUSIVE and ENDING_POINT_INCLUSIVE.
	 * 
	 * @return the inclusive setting
	 */
	public String getWhichEndInclusive(){
		
		return _whichSideInclusive;
	}
	
	/**
	 * Builds one bin per starting point. Starting points outside [min, max] of the data throw
	 * HistogramDataException. They must also be ascending for the bin search to work. Values below
	 * the first starting point belong to no bin and are left out, so the frequencies can sum to
	 * less than the data size. Example: data spanning 0 to 10 with starting points {2, 5} gives
	 * bins [2,5) and [5,10], and the values 0 and 1 are not counted.
	 */
	private void _buildHistogramWithDifferentBinSize(Number[] data,
			Number[] startingPoints, String whichSideInclusive, String title,
			String legend) throws HistogramDataException{
		
		// testing for empty parameter and parameters out of:
		// STARTING_POINT_INCLUSIVE and ENDING_POINT_INCLUSIVE
		if(data == null){
			throw new HistogramDataException("Number[] data is null.");
		}else if(data.length == 0){
			throw new HistogramDataException("Number[] data is empty.");
		}else if(startingPoints == null){
			throw new HistogramDataException("Number[] data is null.");
		}else if(startingPoints.length == 0){
			throw new HistogramDataException("Number[] data is empty.");
		}else if(! whichSideInclusive
				.equalsIgnoreCase(HistogramData.STARTING_POINT_INCLUSIVE)
				&& ! whichSideInclusive
						.equalsIgnoreCase(HistogramData.ENDING_POINT_INCLUSIVE)){
			throw new HistogramDataException(
					"String constant to tell which end is inclusive: "
					+ whichSideInclusive + " unknown.");
		}
		
		// Stored as given. Every later comparison also ignores case, so mixed-case input behaves
		// like the matching constant.
		_whichSideInclusive = whichSideInclusive;
		
		// A null title or legend falls back to the default instead of failing.
		if(title != null){
			_title = title;
		}else{
			_title = HistogramData.DEFAULT_TITLE;
		}
		
		if(legend != null){
			_legend = legend;
		}else{
			_legend = HistogramData.DEFAULT_LEGEND;
		}
		
		_size = data.length;
		
		// get the max and min
		_max = Double.NEGATIVE_INFINITY;
		_min = Double.POSITIVE_INFINITY;
		// Starting from the infinities lets the first value replace both. NaN compares false both
		// ways, so it never becomes min or max.
		for(int i = 0; i < _size; i++){
			double number = data[i].doubleValue();
			if(number > _max.doubleValue()){
				_max = number;
			}
			if(number < _min.doubleValue()){
				_min = number;
			}
		}
		// A single value, or data with all values equal, gives a range of 0.
		_range = _max.doubleValue() - _min.doubleValue();
		
		// construct the bins
		_numberOfBins = startingPoints.length;
		
		IndicatorFunction[] bins = new IndicatorFunction[_numberOfBins];
		_intervalOfBins = new Number[_numberOfBins][2];
		_binWidths = new Number[_numberOfBins];
		
		double lowerLimit, upperLimit;
		
		boolean isLowerLimitExcluded;
		boolean isUpperLimitExcluded;
		
		for(int i = 0; i < _numberOfBins; i++){
			lowerLimit = startingPoints[i].doubleValue();
			isLowerLimitExcluded = true;
			isUpperLimitExcluded = true;
			
			if(lowerLimit < _min.doubleValue()
					|| lowerLimit > _max.doubleValue()){
				throw new HistogramDataException("Starting point given in index, "
													+ i + " is "
													+ lowerLimit
													+ " which is outside of data range ["
													+ _min + ", " + _max + "]");
			}
			
			// The last bin always ends at the data maximum, so a last starting point equal to the
			// maximum gives a zero-width bin.
			if(i == _numberOfBins - 1){
				upperLimit = _max.doubleValue();
			}else{
				upperLimit = startingPoints[i + 1].doubleValue();
			}
			
			// Here upperLimit is the next starting point, so the message reports it with index i +
			// 1.
			if(upperLimit < _min.doubleValue()
					|| upperLimit > _max.doubleValue()){
				throw new HistogramDataException("Starting point given in index, "
													+ (i + 1)
													+ " is "
													+ upperLimit
													+ " which is outside of data range ["
													+ _min + ", " + _max + "]");
			}
			
			_intervalOfBins[i][0] = lowerLimit;
			_intervalOfBins[i][1] = upperLimit;
			
			// Widths are positive only when starting points ascend. Equal neighbours give width 0.
			_binWidths[i] = upperLimit - lowerLimit;
			
			// The first bin always includes its lower end, so the data minimum is counted under
			// either setting.
			if(_whichSideInclusive.equalsIgnoreCase(HistogramData.
				STARTING_POINT_INCLUSIVE)
				|| i == 0){
				isLowerLimitExcluded = false;
			}
			
			// The last bin always includes its upper end, so the data maximum is counted under
			// either setting. With ENDING_POINT_INCLUSIVE, starting points {2, 5} over data from 0
			// to 10 give [2,5] and (5,10].
			if(_whichSideInclusive.equalsIgnoreCase(HistogramData.
				ENDING_POINT_INCLUSIVE)
				|| i == _numberOfBins - 1){
				isUpperLimitExcluded = false;
			}
			
			// Each bin's member value serves as its counter, starting at 0.
			int count = 0;
			IndicatorFunction indicatorFunction = new IndicatorFunction(
				lowerLimit, isLowerLimitExcluded,
				upperLimit, isUpperLimitExcluded, count);
			
			bins[i] = indicatorFunction;
		}
		
		// fill the bins
		for(int i = 0; i < _size; i++){
			double number = data[i].doubleValue();
			
			// check to see which bin the data falls in
			int index = _searchWhichBinDataBelongTo(bins, number);
			if(index == -1){
				// value lies in a gap not covered by any bin
				continue;
			}
			
			// The counter is read, incremented and stored back in the bin's member value.
			int count = bins[index].getMemberValue().intValue();
			count++;
			bins[index].setMemberValue(count);
		}
		
		_frequency = new int[_numberOfBins];
		for(int i = 0; i < _numberOfBins; i++){
			_frequency[i] = bins[i].getMemberValue().intValue();
		}
	}
	
	/**
	 * Builds bins of equal width from min to max. If numberOfBins is zero or less, a default is
	 * picked from the data size: under 50 values gives 5 bins, under 100 gives 10, under 250 gives
	 * 12, and otherwise 15.
	 */
	private void _buildHistogramWithSameBinSize(Number[] data, int numberOfBins,
			String whichSideInclusive, String title, String legend)
			throws HistogramDataException{
		
		// testing for empty parameter and parameters out of:
		// STARTING_POINT_INCLUSIVE and ENDING_POINT_INCLUSIVE
		if(data == null){
			throw new HistogramDataException("Number[] data is null.");
		}else if(data.length == 0){
			throw new HistogramDataException("Number[] data is empty.");
		}else if(! whichSideInclusive
				.equalsIgnoreCase(HistogramData.STARTING_POINT_INCLUSIVE)
				&& ! whichSideInclusive
						.equalsIgnoreCase(HistogramData.ENDING_POINT_INCLUSIVE)){
			throw new HistogramDataException(
					"String constant to tell which end is inclusive: "
					+ whichSideInclusive + " unknown.");
		}
		
		_whichSideInclusive = whichSideInclusive;
		
		if(title != null){
			_title = title;
		}else{
			_title = HistogramData.DEFAULT_TITLE;
		}
		
		if(legend != null){
			_legend = legend;
		}else{
			_legend = HistogramData.DEFAULT_LEGEND;
		}
		
		_size = data.length;
		
		// get the max and min
		_min = Double.POSITIVE_INFINITY;
		_max = Double.NEGATIVE_INFINITY;
		
		for(int i = 0; i < _size; i++){
			
			double number = data[i].doubleValue();
			if(number > _max.doubleValue()){
				_max = number;
			}
			if(number < _min.doubleValue()){
				_min = number;
			}
		}
		
		_range = _max.doubleValue() - _min.doubleValue();
		
		// determine the number of bins
		if(numberOfBins > 0){
			_numberOfBins = numberOfBins;
		}else{
			// default number of bins depends on the size of the data
			if(_size < 50){
				_numberOfBins = 5;
			}else if(_size >= 50 && _size < 100){
				_numberOfBins = 10;
			}else if(_size >= 100 && _size < 250){
				_numberOfBins = 12;
			}else{// >=250
				_numberOfBins = 15;
			}
		}
		
		_binWidths = new Number[1];
		// Example: min 0, max 10 and 4 bins give width 2.5, so the bins start at 0, 2.5, 5 and
		// 7.5. If all values are equal, the width is 0 and every bin is the single point min.
		_binWidths[0] = (_max.doubleValue() - _min.doubleValue())
			/ _numberOfBins;
		
		IndicatorFunction[] bins = new IndicatorFunction[_numberOfBins];
		_intervalOfBins = new Number[_numberOfBins][2];
		
		double lowerLimit, upperLimit;
		
		boolean isLowerLimitExcluded;
		boolean isUpperLimitExcluded;
		
		for(int i = 0; i < _numberOfBins; i++){
			// Each lower limit is computed from min rather than by adding widths in turn, so
			// rounding error does not build up across bins.
			lowerLimit = _min.doubleValue() + i * _binWidths[0].doubleValue();
			upperLimit = lowerLimit + _binWidths[0].doubleValue();
			
			// Setting the last upper limit to max exactly keeps the maximum inside the last bin
			// even when min + n * width rounds below it.
			if(i == _numberOfBins - 1){
				upperLimit = _max.doubleValue();
			}
			
			isLowerLimitExcluded = true;
			isUpperLimitExcluded = true;
			
			_intervalOfBins[i][0] = lowerLimit;
			_intervalOfBins[i][1] = upperLimit;
			
			if(_whichSideInclusive.equalsIgnoreCase(HistogramData.
				STARTING_POINT_INCLUSIVE)
				|| i == 0){
				isLowerLimitExcluded = false;
			}
			
			if(_whichSideInclusive.equalsIgnoreCase(HistogramData.
				ENDING_POINT_INCLUSIVE)
				|| i == _numberOfBins - 1){
				isUpperLimitExcluded = false;
			}
			
			int count = 0;
			IndicatorFunction indicatorFunction = new IndicatorFunction(
				lowerLimit, isLowerLimitExcluded,
				upperLimit, isUpperLimitExcluded, count);
			bins[i] = indicatorFunction;
		}
		
		// fill the bins
		for(int i = 0; i < _size; i++){
			double number = data[i].doubleValue();
			
			// check to see which bin the data falls in
			int index = _searchWhichBinDataBelongTo(bins, number);
			
			// Equal-width bins cover [min, max] without gaps, so every data value is expected to
			// find a bin here.
			int count = bins[index].getMemberValue().intValue();
			count++;
			bins[index].setMemberValue(count);
		}
		
		_frequency = new int[_numberOfBins];
		for(int i = 0; i < _numberOfBins; i++){
			_frequency[i] = bins[i].getMemberValue().intValue();
		}
	}
	
	/**
	 * Seaching which bins the data falls inside of. If the intervals are of
	 * different length, there is likely a gap where the data does not belong to
	 * any bins so the index will likely return -1.
	 */
	private int _searchWhichBinDataBelongTo(IndicatorFunction[] intervals,
			Double value){
		
		// Binary search over bins that are in ascending order and do not overlap. A positive
		// withinRange result moves the search to higher bins, a negative one to lower bins, and
		// zero means the value is in that bin. Returns -1 when no bin holds the value.
		int start = 0;
		int end = intervals.length - 1;
		int middleIndex;
		
		// this number will be returned
		int returnValue = -1;
		
		// search for the data point in the interval with strict rules
		while(start <= end){
			middleIndex = (start + end) / 2;
			
			if(intervals[middleIndex].withinRange(value) > 0){
				start = middleIndex + 1;// increase starting point
			}else if(intervals[middleIndex].withinRange(value) < 0){
				end = middleIndex - 1;// decrease the ending point
			}else if(intervals[middleIndex].withinRange(value) == 0){
				
				// value lies in this bin
				returnValue = middleIndex;
				
				// break out of while loop
				break;
			}
		}
		
		// Only when the strict search finds nothing is the search repeated with withinRangeRelaxed
		// at the bin borders. Its index, or -1, is returned.
		if(returnValue == -1){
			// search the data point in the intervals with relaxed rules at the
			// border
			start = 0;
			end = intervals.length - 1;
			returnValue = -1;
			
			while(start <= end){
				middleIndex = (start + end) / 2;
				
				if(intervals[middleIndex].withinRangeRelaxed(value) > 0){
					start = middleIndex + 1;// increase starting point
				}else if(intervals[middleIndex].withinRangeRelaxed(value) < 0){
					end = middleIndex - 1;// decrease the ending point
				}else if(intervals[middleIndex].withinRangeRelaxed(value) == 0){
					
					// value lies in this bin
					returnValue = middleIndex;
					
					return returnValue;
				}
			}
		}
		
		return returnValue;
	}
}
