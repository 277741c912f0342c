/*
 * Presents a two-dimensional flat-map sampled data set as an indexed list of points, passing
 * stored values through unchanged. Two int tables translate between a dense index and a sample's
 * (i, j) cell, with INVALID_INDEX marking cells that have no index. create indexes every sample
 * the index map yields, and createWithLandmarks writes landmark values into the data and leaves
 * those samples unindexed. The public constructor builds both tables from a SubRectIndexMapping,
 * and all reads and writes resolve the sample through one shared _sampleBuffer.
 */
package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;

import java.util.Map;

public class FlatMapInterface implements DataSetInterface {

	/**
	 * Marks cells of _flatMapToIndex without an index; sampleToIndex throws on it.
	 */
	private static final int INVALID_INDEX = -1;

	private FlatMapSampledData _data;
	private FlatMapSample _sampleBuffer;
	private IDataPoint _dataPointBuffer;
	/**
	 * Row k holds the {i, j} of index k, and its length is getNum().
	 */
	private int[][] _indexToFlatMap;
	/**
	 * Indexed by [i][j], giving the index or INVALID_INDEX.
	 */
	private int[][] _flatMapToIndex;

	/** The index mapping the set was made with, or null. */
	private SubRectIndexMapping _mapping;

	/**
	 * Unlike the displacement variant, normal samples keep whatever data already holds; only
	 * landmark values are written. The index array is sized numIndices minus landmarks.size(),
	 * which assumes each landmark is among the mapped samples.
	 */
	public static FlatMapInterface createWithLandmarks(
			FlatMapSampledData data, Map<FlatMapSample, IDataPoint> landmarks) {

		SampleIndexMap map = SampleIndexMapFactory.create();
		int[][] indexToFlatmap = new int[map.getNumIndices()
				- landmarks.size()][2];
		int[][] flatmapToIndex = new int[data.getSampling().getNumSamplesX()][data
				.getSampling().getNumSamplesY()];

		FlatMapSample sBuffer = new FlatMapSample(data.getSampling());

		int count = 0;
		for (int i = 0; i < map.getNumIndices(); i++) {
			// TODO: Should probably check numSamples

			map.getSample(i, sBuffer);

			if (landmarks.containsKey(sBuffer)) {// Will ExceptionHandler fire
													// here?

				// Landmark
				data.set(sBuffer, landmarks.get(sBuffer));
				// Landmarks get no index, so count advances only for normal samples.
				flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = INVALID_INDEX;

			} else {

				// Normal point

				indexToFlatmap[count][0] = sBuffer.getI();
				indexToFlatmap[count][1] = sBuffer.getJ();

				flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = count;
				count++;

			}

		}

		return new FlatMapInterface(data, indexToFlatmap,
				flatmapToIndex);
	}

	/**
	 * Indexes every sample in visit order and leaves the data values untouched.
	 */
	public static FlatMapInterface create(FlatMapSampledData data) {

		SampleIndexMap map = SampleIndexMapFactory.create();
		int[][] indexToFlatmap = new int[map.getNumIndices()][2];
		int[][] flatmapToIndex = new int[data.getSampling().getNumSamplesX()][data
				.getSampling().getNumSamplesY()];

		FlatMapSample sBuffer = new FlatMapSample(data.getSampling());

		int count = 0;
		for (int i = 0; i < map.getNumIndices(); i++) {

			map.getSample(i, sBuffer);

			indexToFlatmap[count][0] = sBuffer.getI();
			indexToFlatmap[count][1] = sBuffer.getJ();

			flatmapToIndex[sBuffer.getI()][sBuffer.getJ()] = count;
			count++;
		}

		return new FlatMapInterface(data, indexToFlatmap,
				flatmapToIndex);
	}

	/**
	 * Creates the set over the samples the mapping indexes.
	 * 
	 * @param data the flat map data, of dimension 2
	 * @param mapping index to sample (u, v) mapping over the data's sampling
	 */
	public FlatMapInterface(FlatMapSampledData data, SubRectIndexMapping mapping) {
		// The mapping is set after this(...) because that call must come first.
		this(data, _indexToSample(mapping), _sampleToIndex(mapping));
		_mapping = mapping;
	}

	private static int[][] _indexToSample(SubRectIndexMapping mapping) {
		// Row i is the (u, v) of mapping index i.
		int[][] indices = new int[mapping.size()][2];
		for (int i = 0; i < indices.length; i++) {
			indices[i][0] = mapping.getU(i);
			indices[i][1] = mapping.getV(i);
		}
		return indices;
	}

	private static int[][] _sampleToIndex(SubRectIndexMapping mapping) {
		// Sized to the mapping's width by height rectangle; cells the mapping does not index get
		// INVALID_INDEX.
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

	public SubRectIndexMapping getMapping() {
		// Null when the set came from a static factory.
		return _mapping;
	}

	/**
	 * The tables are stored by reference, so buffers from createBuffer share them with this set.
	 */
	private FlatMapInterface(FlatMapSampledData data,
			int[][] indexToFlatmap, int[][] flatmapToIndex) {

		if (data.getDimension() != 2) {
			throw new IllegalArgumentException(
					"The given data must have sample dimension 2");
		}

		_data = data;
		_sampleBuffer = new FlatMapSample(_data.getSampling());
		_dataPointBuffer = PDE.PROTOTYPE.getPrototype();

		_indexToFlatMap = indexToFlatmap;
		_flatMapToIndex = flatmapToIndex;
	}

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
	 * Copies the stored value as is, with no chart conversion.
	 */
	public void get(int index, IDataPoint buffer) {
		indexToSample(index, _sampleBuffer);

		_data.get(_sampleBuffer, buffer);

	}

	public int getNum() {
		// Landmarks are not counted.
		return _indexToFlatMap.length;
	}

	/**
	 * Writes the buffer's values straight into the sample's cell.
	 */
	public void set(int index, IDataPoint buffer) {
		
		indexToSample(index, _sampleBuffer);
		
		_data.set(_sampleBuffer, buffer);

	}

	public DataSetInterface createBuffer() {
		// Fresh data with the same sampling and dimension, sharing the index tables and mapping.
		FlatMapInterface buffer = new FlatMapInterface(new FlatMapSampledData(
				_data.getSampling(), _data.getDimension()), _indexToFlatMap,
				_flatMapToIndex);
		buffer._mapping = _mapping;
		return buffer;
	}

	/**
	 * Any dim other than 2 makes the private constructor throw.
	 */
	public DataSetInterface createBuffer(int dim) {
		FlatMapInterface buffer = new FlatMapInterface(new FlatMapSampledData(
				_data.getSampling(), dim), _indexToFlatMap,
				_flatMapToIndex);
		buffer._mapping = _mapping;
		return buffer;
	}

	/**
	 * data must supply at least getNum() entries; each is copied through set.
	 */
	public void set(DataSetInterface data) {

		for (int i = 0; i < getNum(); i++) {
			// TODO: Use NeighborhoodDataSetInterface to make faster
			data.get(i, _dataPointBuffer);
			set(i, _dataPointBuffer);
		}

	}

	@Override
	public int getDimension() {
		return _data.getDimension();
	}

}
