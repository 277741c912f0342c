/*
 * Presents a two-dimensional flat-map sampled data set as an indexed list of points. Each sample
 * stores a target flat-map position, but every entry is read and written as a displacement from
 * the sample's own position. Two int tables translate between a dense index and a sample's (i, j)
 * grid cell, and unindexed cells hold INVALID_INDEX. The static factories first fill the data with
 * each sample's own position, which is a zero displacement, while the mapping constructor takes
 * both tables from a SubRectIndexMapping. get and set move points into a chart chosen per sample
 * before subtracting or adding, and both reuse scratch fields of the instance.
 */
package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap.CHART;
import edu.ucla.loni.ccb.flatmap.ops.ComputeNeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;

import java.util.Map;

public class FlatMapDisplacementInterface implements
		NeighborhoodDataSetInterface {
	// TODO: might want to change this to a static class
	private static final double SCALE = 0.99;
	/**
	 * Chart in which _data stores its positions; get converts out of it and set converts back into
	 * it.
	 */
	private static final CHART BASE_CHART = CHART.A;
	/**
	 * Marks cells in _flatMapToIndex that have no index, such as landmarks or cells outside a
	 * mapping; sampleToIndex rejects them.
	 */
	private static final int INVALID_INDEX = -1;

	private FlatMapSampledData _data;
	private FlatMapSample _sampleBuffer;
	private IDataPoint _dataPointBuffer;
	/**
	 * Row k holds the {i, j} of the sample with index k, so its length is getNum().
	 */
	private int[][] _indexToFlatMap;
	/**
	 * Indexed by [i][j], giving the sample's index or INVALID_INDEX.
	 */
	private int[][] _flatMapToIndex;

	/** The index mapping the set was made with, or null. */
	private SubRectIndexMapping _mapping;

	/**
	 * Scratch points reused by get so it allocates nothing; their contents only hold within one
	 * call.
	 */
	private FlatMapPoint _fmpTarBuffer;
	private FlatMapPoint _fmpTarOptimalBuffer;
	private FlatMapPoint _fmpRefOptimalBuffer;
	private FlatMapPoint _fmpRefBuffer;

	/**
	 * Landmark samples get their given value written straight into data and no index, so they
	 * never appear in get or set. Every other sample gets its own flat-map position as data and
	 * the next free index. The index array is sized numIndices minus landmarks.size(), which
	 * assumes each landmark key is one of the samples the index map yields.
	 */
	public static FlatMapDisplacementInterface createWithLandmarks(
			FlatMapSampledData data, Map<FlatMapSample, IDataPoint> landmarks) {

		SampleIndexMap map = SampleIndexMapFactory.create();
		int[][] indexToFlatmap = new int[map.getNumIndices()
				- landmarks.size()][2];
		int[][] flatmapToIndex = new int[data.getSampling().getNumSamplesX()][data
				.getSampling().getNumSamplesY()];

		FlatMapSample sBuffer = new FlatMapSample(data.getSampling());
		FlatMapPoint fmpBuffer = new FlatMapPoint(data.getSampling()
				.getFlatMap());
		IDataPoint ptBuffer = PDE.PROTOTYPE.getPrototype();

		int count = 0;
		for (int i = 0; i < map.getNumIndices(); i++) {
			// TODO: Should probably check numSamples

			map.getSample(i, sBuffer);

			if (landmarks.containsKey(sBuffer)) {// Will ExceptionHandler fire
													// here?

				// Landmark
				data.set(sBuffer, landmarks.get(sBuffer));
				// count advances only for normal points, so indices stay dense and skip landmarks.
				flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = INVALID_INDEX;

			} else {

				// Normal point

				data.getSampling().getValue(sBuffer, fmpBuffer);
				// Storing the sample's own position makes the displacement that get first returns
				// zero.
				ptBuffer.set(0, fmpBuffer.getX());
				ptBuffer.set(1, fmpBuffer.getY());
				data.set(sBuffer, ptBuffer);

				indexToFlatmap[count][0] = sBuffer.getI();
				indexToFlatmap[count][1] = sBuffer.getJ();

				flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = count;
				count++;

			}

		}

		return new FlatMapDisplacementInterface(data, indexToFlatmap,
				flatmapToIndex);
	}

	/**
	 * Every sample the index map yields gets an index in visit order and starts at zero
	 * displacement.
	 */
	public static FlatMapDisplacementInterface create(FlatMapSampledData data) {

		SampleIndexMap map = SampleIndexMapFactory.create();
		int[][] indexToFlatmap = new int[map.getNumIndices()][2];
		int[][] flatmapToIndex = new int[data.getSampling().getNumSamplesX()][data
				.getSampling().getNumSamplesY()];

		FlatMapSample sBuffer = new FlatMapSample(data.getSampling());
		FlatMapPoint fmpBuffer = new FlatMapPoint(data.getSampling()
				.getFlatMap());
		IDataPoint ptBuffer = PDE.PROTOTYPE.getPrototype();

		int count = 0;
		for (int i = 0; i < map.getNumIndices(); i++) {

			map.getSample(i, sBuffer);

			data.getSampling().getValue(sBuffer, fmpBuffer);
			ptBuffer.set(0, fmpBuffer.getX());
			ptBuffer.set(1, fmpBuffer.getY());
			data.set(sBuffer, ptBuffer);

			indexToFlatmap[count][0] = sBuffer.getI();
			indexToFlatmap[count][1] = sBuffer.getJ();

			flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = count;
			count++;
		}

		return new FlatMapDisplacementInterface(data, indexToFlatmap,
				flatmapToIndex);
	}

	// TODO: Assumes that data is in optimal base-chart for all points
	/**
	 * Creates the set over the samples the mapping indexes.
	 * 
	 * @param data the flat map data, of dimension 2
	 * @param mapping index to sample (u, v) mapping over the data's sampling
	 */
	public FlatMapDisplacementInterface(FlatMapSampledData data, SubRectIndexMapping mapping) {
		// The mapping is assigned afterwards because the call to this(...) must come first.
		this(data, _indexToSample(mapping), _sampleToIndex(mapping));
		_mapping = mapping;
	}

	/**
	 * Row i receives mapping.getU(i) and mapping.getV(i), so the table has mapping.size() rows.
	 */
	private static int[][] _indexToSample(SubRectIndexMapping mapping) {
		int[][] indices = new int[mapping.size()][2];
		for (int i = 0; i < indices.length; i++) {
			indices[i][0] = mapping.getU(i);
			indices[i][1] = mapping.getV(i);
		}
		return indices;
	}

	/**
	 * Covers the mapping's width by height rectangle, for example 3 by 2 for a 3x2 mapping, and
	 * writes INVALID_INDEX wherever the mapping has no index.
	 */
	private static int[][] _sampleToIndex(SubRectIndexMapping mapping) {
		int[][] indices = new int[mapping.getWidth()][mapping.getHeight()];
		for (int u = 0; u < indices.length; u++) {
			for (int v = 0; v < indices[u].length; v++) {
				indices[u][v] = mapping.hasIndex(u, v) ? mapping.getIndex(u, v) : INVALID_INDEX;
			}
		}
		return indices;
	}

	public FlatMapSampledData getData() {
		return _data;
	}

	public FlatMapSampling getSampling() {
		return _data.getSampling();
	}

	/**
	 * Null when the set came from create or createWithLandmarks.
	 */
	public SubRectIndexMapping getMapping() {
		return _mapping;
	}

	/**
	 * Shared by all creation paths. The tables are kept by reference, so buffers made by
	 * createBuffer share them.
	 */
	private FlatMapDisplacementInterface(FlatMapSampledData data,
			int[][] indexToFlatmap, int[][] flatmapToIndex) {

		// Each sample holds one flat-map x and y, so only dimension 2 is accepted.
		if (data.getDimension() != 2) {
			throw new IllegalArgumentException(
					"The given data must have sample dimension 2");
		}

		_data = data;
		_sampleBuffer = new FlatMapSample(_data.getSampling());
		_dataPointBuffer = PDE.PROTOTYPE.getPrototype();

		_fmpTarBuffer = new FlatMapPoint(_data.getSampling().getFlatMap());
		_fmpTarOptimalBuffer = new FlatMapPoint(_data.getSampling()
				.getFlatMap());
		_fmpRefOptimalBuffer = new FlatMapPoint(_data.getSampling()
				.getFlatMap());
		_fmpRefBuffer = new FlatMapPoint(_data.getSampling().getFlatMap());

		_indexToFlatMap = indexToFlatmap;
		_flatMapToIndex = flatmapToIndex;
	}

	/**
	 * Reverse of indexToSample; throws for cells marked INVALID_INDEX.
	 */
	public int sampleToIndex(FlatMapSample sample) {

		int x = sample.getI();
		int y = sample.getJ();
		int index = _flatMapToIndex[x][y];
		if (index == INVALID_INDEX) {
			throw new IllegalArgumentException(
					"The given sample does not have a valid index");
		}
		return index;
	}

	public void indexToSample(int index, FlatMapSample buffer) {
		// TODO: Check num of samples

		buffer.set(_indexToFlatMap[index][0], _indexToFlatMap[index][1]);

	}

	/**
	 * Returns target minus reference after mapping both points from BASE_CHART into the chart
	 * picked for the reference. For example, with reference (0.2, 0.3) and target (0.25, 0.1),
	 * both unchanged by the mapping, the buffer gets (0.05, -0.2).
	 */
	public void get(int index, IDataPoint buffer) {
		indexToSample(index, _sampleBuffer);

		// The reference is the sample's own position on the sampling.
		_data.getSampling().getValue(_sampleBuffer, _fmpRefBuffer);

		_data.get(_sampleBuffer, _dataPointBuffer);
		_fmpTarBuffer
				.set(_dataPointBuffer.getDouble(0), _dataPointBuffer.getDouble(1));

		// The chart is chosen once from the reference, so both points share one coordinate system
		// when subtracted.
		CHART refChart = ChartMap.getOptimalChart(BASE_CHART, _fmpRefBuffer);

		ChartMap.mapPoint(BASE_CHART, refChart, _fmpTarBuffer,
				_fmpTarOptimalBuffer);
		ChartMap.mapPoint(BASE_CHART, refChart, _fmpRefBuffer,
				_fmpRefOptimalBuffer);

		buffer.set(0, _fmpTarOptimalBuffer.getX() - _fmpRefOptimalBuffer.getX());
		buffer.set(1, _fmpTarOptimalBuffer.getY() - _fmpRefOptimalBuffer.getY());

	}

	/**
	 * What the buffer receives is decided by ComputeNeighborhoodData, always relative to
	 * BASE_CHART.
	 */
	public void get(int index, NeighborhoodData buffer) {

		indexToSample(index, _sampleBuffer);

		ComputeNeighborhoodData.computeDisplacement(_data, _sampleBuffer,
				BASE_CHART, buffer);

	}

	/**
	 * Counts indexed samples only, so landmarks are excluded.
	 */
	public int getNum() {
		return _indexToFlatMap.length;
	}

	public int getDimension() {
		return _data.getDimension();
	}

	/**
	 * Reverses get. It takes the reference position in the sample's optimal chart, adds the
	 * displacement, maps the target back to BASE_CHART and stores it. _applyDisplacement may
	 * shrink the passed displacement in place, so the caller's buffer can come back scaled.
	 */
	public void set(int index, IDataPoint buffer) {

		indexToSample(index, _sampleBuffer);

		// Unlike get, each call allocates fresh scratch objects.
		FlatMapSample sBuffer = new FlatMapSample(_data.getSampling());
		FlatMapPoint fmpRef = new FlatMapPoint(_data.getSampling().getFlatMap());
		FlatMapPoint fmpTar = new FlatMapPoint(_data.getSampling().getFlatMap());
		FlatMapPoint fmpBuffer = new FlatMapPoint(_data.getSampling()
				.getFlatMap());

		// Convert from displacement
		CHART chart = ChartMap.getOptimalChart(BASE_CHART, _sampleBuffer);

		// Here the sample itself is mapped into the chart before its position is read, whereas get
		// maps the already-read point.
		ChartMap.mapSample(BASE_CHART, chart, _sampleBuffer, sBuffer);
		_data.getSampling().getValue(sBuffer, fmpRef);

		_applyDisplacement(fmpRef, buffer, fmpTar);

		ChartMap.mapPoint(chart, BASE_CHART, fmpTar, fmpBuffer);

		_dataPointBuffer.set(0, fmpBuffer.getX());
		_dataPointBuffer.set(1, fmpBuffer.getY());

		_data.set(_sampleBuffer, _dataPointBuffer);

	}

	/**
	 * Fresh data with the same sampling and dimension, sharing the index tables and mapping with
	 * this set.
	 */
	public NeighborhoodDataSetInterface createBuffer() {
		FlatMapDisplacementInterface buffer = new FlatMapDisplacementInterface(new FlatMapSampledData(
				_data.getSampling(), _data.getDimension()), _indexToFlatMap,
				_flatMapToIndex);
		buffer._mapping = _mapping;
		return buffer;
	}

	/**
	 * The private constructor rejects any dim other than 2.
	 */
	public NeighborhoodDataSetInterface createBuffer(int dim) {
		FlatMapDisplacementInterface buffer = new FlatMapDisplacementInterface(new FlatMapSampledData(
				_data.getSampling(), dim), _indexToFlatMap,
				_flatMapToIndex);
		buffer._mapping = _mapping;
		return buffer;
	}

	/**
	 * Copies entry by entry through set, so every incoming value is treated as a displacement and
	 * converted. data must supply at least getNum() entries.
	 */
	public void set(DataSetInterface data) {

		for (int i = 0; i < getNum(); i++) {
			// TODO: Use NeighborhoodDataSetInterface to make faster
			data.get(i, _dataPointBuffer);
			set(i, _dataPointBuffer);
		}

	}

	// TODO: This has serious performance concerns
	private static void _applyDisplacement(FlatMapPoint point,
			IDataPoint displacement, FlatMapPoint result) {

		// Adds the displacement to the point. If the result lies outside the flat map, it scales
		// the displacement by SCALE and recurses, so after two retries the step is 0.9801 of the
		// original, and each retry adds a stack frame.
		double x = point.getX() + displacement.getDouble(0);
		double y = point.getY() + displacement.getDouble(1);

		if (result.getFlatMap().isPointInFlatmap(x, y)) {
			try {
				result.set(x, y);
			} catch (Exception e) {// FIXME: Shouldn't catch general exception
				// Just need this so we can hit break point!!
				result.getFlatMap().isPointInFlatmap(x, y);

				result.set(x, y);

			}
		} else {

			// This scales the caller's displacement object itself, not a copy.
			displacement.set(0, SCALE * displacement.getDouble(0));
			displacement.set(1, SCALE * displacement.getDouble(1));

			_applyDisplacement(point, displacement, result);
		}

	}

}
