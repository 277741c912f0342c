package edu.ucla.loni.ccb.pde.models.impl.data;

import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleFactory;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.mg.MultigridInterface;
import edu.ucla.loni.ccb.pde.models.mg.Stencil;
import edu.ucla.loni.ccb.pde.util.RddLevelUtil;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the multi-grid interface for RDDs of <B>power-of-two dimensions</B>.
 * 
 */
public class RddMultigridInterface
implements MultigridInterface
{
	/** The prototype data point. */
	private IDataPoint _dp;

	/** Workspace data points and samples. */
	private IDataPoint _bufferA, _bufferB;
	private ISample _bufferSample;
	private NeighborhoodData _bufferNd;

	/** Minimum and maximum levels supported by this interface. */
	private int _minLevel, _maxLevel;

	/** Samplings for each level. */
	private Map<Integer, ISampleDescriptor> _samplings;

	/** Landmarks for each level. */
	private Map<Integer, Map<ISample, IDataPoint>> _landmarks;

	/** Index mappings for level. */
	private Map<Integer, SubRectIndexMapping> _mappings;

	/** Coefficients for each level. */ 
	private Map<Integer, CoefficientDataSet> _coefficients;

	/** The prolonger and restrictor stencils. */
	private Stencil _prolonger, _restrictor;

	public RddMultigridInterface(ISampleDescriptor level, SubRectIndexMapping ordering,
			CoefficientDataSet coeffs, Map<ISample, IDataPoint> landmarks, Stencil p, Stencil r) 
	{
		// Shared scratch buffers make this instance non-reentrant; restrict and prolong must not
		// run concurrently on it.
		_bufferSample = SampleFactory.create(0, 0);

		// Only level samplings (power-of-two dimensions) are accepted, since every coarser level
		// halves the sample coordinates.
		if (!RddLevelUtil.isLevel(level))
		{
			throw new IllegalArgumentException("The sampling must be level.");
		}

		_dp = PDE.PROTOTYPE.getPrototype();
		_bufferA = PDE.PROTOTYPE.getPrototype();
		_bufferB = PDE.PROTOTYPE.getPrototype();

		_bufferNd = new NeighborhoodData(2);

		// The starting level is both minimum and maximum; coarser levels are added lazily by
		// ensureDataAtLevel.
		int l = RddLevelUtil.getLevel(level);
		_minLevel = l;
		_maxLevel = l;

		_samplings = new HashMap<Integer, ISampleDescriptor>();
		_landmarks = new HashMap<Integer, Map<ISample, IDataPoint>>();
		_mappings = new HashMap<Integer, SubRectIndexMapping>();
		_coefficients = new HashMap<Integer, CoefficientDataSet>();

		_samplings.put(l, level);
		_landmarks.put(l, landmarks);
		_mappings.put(l, ordering);
		_coefficients.put(l, coeffs);

		_prolonger = p;
		_restrictor = r;
	}

	/**
	 * Creates mapping, sampling, landmarks and coefficient data at one
	 * level coarser than the data at the minimum level.
	 */
	private void _createCoarserData()
	{
		// The new level is keyed at _minLevel - 1; _minLevel is only decremented at the end, so
		// every lookup below still sees the current finest-known level as _minLevel.
		_samplings.put(_minLevel - 1, RddLevelUtil.createCoarserSampling(_samplings.get(_minLevel)));

		// Find all appropriate landmarks at the coarser level.

		Map<ISample, IDataPoint> currentLandmarks = _landmarks.get(_minLevel);
		Map<ISample, IDataPoint> coarserLandmarks = new HashMap<ISample, IDataPoint>();

		for (ISample sample : currentLandmarks.keySet())
		{
			// Only landmarks whose sample has a coarser counterpart survive, so coarser levels can
			// hold fewer landmarks than finer ones.
			if (RddLevelUtil.hasCoarserSample(sample))
			{
				coarserLandmarks.put(RddLevelUtil.createCoarserSample(sample), currentLandmarks.get(sample));
			}
		}

		_landmarks.put(_minLevel - 1, coarserLandmarks);

		// Create the index mapping at the coarser level from its sampling and landmarks.

		_mappings.put(_minLevel - 1, RddInterfaceFactory.createMapping(_samplings.get(_minLevel - 1), _landmarks.get(_minLevel - 1).keySet()));

		// Allocate low-res coefficients.

		SubRectIndexMapping currentMapping = _mappings.get(_minLevel);
		ISampleDescriptor currentLevel = _samplings.get(_minLevel);
		CoefficientDataSet currentCoefficients = _coefficients.get(_minLevel);

		SubRectIndexMapping coarseMapping = _mappings.get(_minLevel - 1);
		ISampleDescriptor coarseLevel = _samplings.get(_minLevel - 1);

		CoefficientData[] datas = new CoefficientData[coarseMapping.size()];

		// Query the coefficients at what will be hierarchy at _minLevel-1

		ISample sample = coarseLevel.getSamplePrototype();
		ISampleCoordinates coord = coarseLevel.getCoordPrototype();

		int u, v, index;
		// Each coarse coefficient is copied from the nearest sample of the current level rather
		// than averaged, so coefficients are sampled, not smoothed, on coarsening.
		for (int i = 0; i < datas.length; i++)
		{
			u = coarseMapping.getU(i);
			v = coarseMapping.getV(i);

			sample.set(0, u);
			sample.set(1, v);

			// Find the nearest sample on the sampling at _minLevel
			coarseLevel.getCoordinates(sample, coord);
			// The nearest sample is written back into the same sample object, which is then used
			// to look up the current-level index.
			currentLevel.getNearestSample(coord, sample);

			index = currentMapping.getIndex(sample.get(0), sample.get(1));

			datas[i] = new CoefficientData();
			currentCoefficients.get(index, datas[i]);
		}

		_coefficients.put(_minLevel - 1, new CoefficientDataSet(datas));
		_minLevel--;
	}

	/**
	 * Makes sure the data interface is defined at the given level.
	 * 
	 * @param level The level.
	 */
	@Override
	public void ensureDataAtLevel(int level)
	{
		// Only coarsening is supported: the finest level is the one passed to the constructor, and
		// no finer data can be created.
		if (level > _maxLevel)
		{
			throw new IllegalArgumentException("The given level exceeds the level at which the data is defined.");
		}

		// Builds each missing coarser level one at a time, since each level is derived from the
		// one just above it; repeated calls for an existing level do nothing.
		while (level < _minLevel)
		{
			_createCoarserData();
		}
	}

	/**
	 * Use this method to create a new data interface (displacement part)
	 * at the specified level. The implementation may be time consuming
	 * the first time a given level is requested.
	 * 
	 * @param level The level.
	 * 
	 * @return The created data set.
	 */
	@Override
	public NeighborhoodDataSetInterface getLHSPrototype(int level) 
	{
		ensureDataAtLevel(level);

		return RddInterfaceFactory.createZeroValuedDisplacement(DiscreteDataFactory.create(_samplings.get(level), _dp), _landmarks.get(level));
	}

	/**
	 * Use this method to determine what level some data set is defined.
	 * 
	 * @param data The data set. It must be an RDD data interface.
	 *             
	 * @return The level.
	 */
	@Override
	public int getLevel(DataSetInterface data) 
	{
		if (data instanceof RddDisplacementInterface)
		{
			return RddLevelUtil.getLevel(((RddDisplacementInterface)data).getSampling());
		}
		else if(data instanceof RddInterface)
		{
			return RddLevelUtil.getLevel(((RddInterface)data).getSampling());
		}

		throw new IllegalArgumentException("The argument must be an RDD data interface");
	}

	/**
	 * Use this method to create a new data interface (right-hand side) at the specified level. 
	 * The implementation may be time consuming the first time a given level is requested.
	 * 
	 * @param level The level.
	 * 
	 * @return The created data set.
	 */
	@Override
	public DataSetInterface getRHSPrototype(int level) 
	{
		ensureDataAtLevel(level);

		return RddInterfaceFactory.createZeroValued(DiscreteDataFactory.create(_samplings.get(level), _dp), _landmarks.get(level));
	}

	/**
	 * @see MultigridInterface
	 */
	@Override
	public CoefficientDataSet getCoefficients(int level) 
	{
		ensureDataAtLevel(level);

		return _coefficients.get(level);
	}

	/**
	 * @see MultigridInterface
	 */
	@Override
	public void restrictResidual(DataSetInterface r0, DataSetInterface f0h)
	{
		restrict(true, true, r0, f0h);
	}

	/**
	 * @see MultigridInterface
	 */
	@Override
	public void restrictRHS(DataSetInterface b0, DataSetInterface d0h)
	{
		restrict(false, false, b0, d0h);
	}

	/**
	 * @see MultigridInterface
	 */
	@SuppressWarnings("unused")
	public void restrict(boolean residual,
			boolean zeroiseLandmarks,
			DataSetInterface input, 
			DataSetInterface output) 
	{
		IDiscreteData in = null, out = null;

		if (input instanceof RddDisplacementInterface
				&& output instanceof RddDisplacementInterface)
		{
			in = ((RddDisplacementInterface)input).getDiscreteData();
			out = ((RddDisplacementInterface)output).getDiscreteData();
		}
		else if (input instanceof RddInterface
				&& output instanceof RddInterface)
		{
			in = ((RddInterface)input).getDiscreteData();
			out = ((RddInterface)output).getDiscreteData();
		}
		else
		{
			throw new IllegalArgumentException("The argument must be an RDD data interface");
		}

		int level = RddLevelUtil.getLevel(out.getSampling());

		// Despite the message, the output must be the coarser sampling and the input the finer
		// one.
		if (!RddLevelUtil.isOneCoarserThan(out.getSampling(), in.getSampling()))
		{
			throw new IllegalArgumentException("The input is expected to be one level coarser than the output.");
		}

		if (in.getDataDimension() != out.getDataDimension() || in.getDataDimension() != _dp.getDimension()) 
		{
			throw new IllegalArgumentException("The arguments must have data dimension " + _dp.getDimension());
		}

		for (ISample sample : out.getSampling())
		{
			// The level comes from the output sampling, so the landmark table consulted is the
			// coarser one built by _createCoarserData.
			if (residual && _landmarks.get(level).containsKey(sample))
			{					
				if (zeroiseLandmarks)
				{
					// Only the first two components are zeroed, matching the two-dimensional
					// displacement this branch writes.
					_bufferB.set(0, 0f);
					_bufferB.set(1, 0f);

					out.set(sample, _bufferB);
				}
				else
				{
					out.set(sample, _landmarks.get(level).get(sample));
				}
			}
			else if (out.getSampling().isBoundary(sample))
			{
				// Output sample (u,v) sits at (2u,2v) on the finer input grid, so boundary values
				// are copied straight across without smoothing.
				_bufferSample.set(0, 2 * sample.get(0));
				_bufferSample.set(1, 2 * sample.get(1));

				in.get(_bufferSample, _bufferB);
				out.set(sample, _bufferB);
			}
			else
			{
				// Interior samples are restricted by applying the restrictor stencil to the
				// neighborhood centred on (2u,2v) of the finer input.
				_bufferSample.set(0, 2 * sample.get(0));
				_bufferSample.set(1, 2 * sample.get(1));

				for (NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values())
				{
					for (int i = 0; i < _bufferA.getDimension(); i++)
					{
						_bufferA.set(i, 0f);
					}

					_bufferNd.set(neighbor, _bufferA);

					_bufferSample.set(0, _bufferSample.get(0) + neighbor.getDX());
					_bufferSample.set(1, _bufferSample.get(1) + neighbor.getDY());

					// The offset sample may lie outside the input sampling; the buffer was zeroed
					// first so a neighbor the input leaves unset reads as 0.
					in.get(_bufferSample, _bufferA);
					_bufferNd.set(neighbor, _bufferA);

					// The offset is undone so the next neighbor is measured from the same
					// fine-grid centre 2*(u,v), not from the previous neighbor.
					_bufferSample.set(0, _bufferSample.get(0) - neighbor.getDX());
					_bufferSample.set(1, _bufferSample.get(1) - neighbor.getDY());
				}

				_restrictor.apply(_bufferNd, _bufferB);
			}

			// Every branch leaves its result in _bufferB, so this single write stores it; landmark
			// and boundary samples get written a second time with the same value.
			out.set(sample, _bufferB);
		}
	}

	/**
	 * @see MultigridInterface
	 */
	@Override
	public void prolongSolution(DataSetInterface u2h, DataSetInterface u1)
	{
		prolong(false, u2h, u1);
	}

	/**
	 * @see MultigridInterface
	 */
	@Override
	public void prolongCorrection(DataSetInterface d2h, DataSetInterface v1)
	{
		prolong(true, d2h, v1);
	}

	/**
	 * @see MultigridInterface
	 */
	@SuppressWarnings("unused")
	public void prolong(boolean residual,
			DataSetInterface input, 
			DataSetInterface output) 
	{
		IDiscreteData in = null, out = null;

		if (input instanceof RddDisplacementInterface
				&& output instanceof RddDisplacementInterface)
		{
			in = ((RddDisplacementInterface)input).getDiscreteData();
			out = ((RddDisplacementInterface)output).getDiscreteData();
		}
		else if (input instanceof RddInterface
				&& output instanceof RddInterface)
		{
			in = ((RddInterface)input).getDiscreteData();
			out = ((RddInterface)output).getDiscreteData();
		}
		else
		{
			throw new IllegalArgumentException("The argument must be an RDD data interface");
		}

		int level = RddLevelUtil.getLevel(out.getSampling());
		// Here the output is the finer sampling and the input the coarser one.
		if (!RddLevelUtil.isOneFinerThan(out.getSampling(), in.getSampling()))
		{
			throw new IllegalArgumentException("The input is expected to be one level finer than the output.");
		}

		if (in.getDataDimension() != out.getDataDimension() || in.getDataDimension() != _dp.getDimension()) 
		{
			throw new IllegalArgumentException("The arguments must have data dimension " + _dp.getDimension());
		}

		for (ISample sample : out.getSampling()) 
		{				
			boolean isCoarseCompatible = true;
			for (int i = 0; i < 2; i++) 
			{
				// A fine sample with both coordinates even coincides with coarse sample (u/2, v/2)
				// and is copied rather than interpolated.
				isCoarseCompatible &= sample.get(i) % 2 == 0;
			}

			// Landmarks take priority over the coarse copy: they are pinned to their known values,
			// or to zero when a correction is prolonged.
			if (_landmarks.get(level).containsKey(sample))
			{
				if (residual)
				{
					_bufferB.set(0, 0f);
					_bufferB.set(1, 0f);

					out.set(sample,  _bufferB);

					continue;
				}

				out.set(sample, _landmarks.get(level).get(sample));

				continue;
			}
			else if (isCoarseCompatible)
			{
				_bufferSample.set(0, sample.get(0) / 2);
				_bufferSample.set(1, sample.get(1) / 2);

				in.get(_bufferSample, _bufferB);
				out.set(sample, _bufferB);

				continue;
			}
			else
			{
				for (NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values())
				{
					_bufferSample.set(0, sample.get(0) + neighbor.getDX());
					_bufferSample.set(1, sample.get(1) + neighbor.getDY());

					// If the neighbor is coarse compatible, query the input sampling
					// with the applicable coordinates. If the neighbor is not coarse compatible,
					// but is also not a landmark, just set a value of 0. If it is not coarse compatible,
					// but is a landmark, set a value of 0 if we are computing the residual, and a value
					// of the landmark if we are not.

					if (_bufferSample.get(0) % 2 == 0 && _bufferSample.get(1) % 2 == 0 )
					{
						_bufferSample.set(0, _bufferSample.get(0) / 2);
						_bufferSample.set(1, _bufferSample.get(1) / 2);

						in.get(_bufferSample, _bufferA);
					}
					else if (_landmarks.get(level).containsKey(_bufferSample))
					{
						if (residual)
						{
							for (int i = 0; i < _bufferA.getDimension(); i++)
							{
								_bufferA.set(i, 0f);
							}
						}
						else
						{
							// Not reached for residual prolongation, where landmarks are pinned to
							// zero so the correction leaves them unchanged.
							_bufferA.set(_landmarks.get(level).get(_bufferSample));
						}
					}
					else
					{
						for (int i = 0; i < _bufferA.getDimension(); i++)
						{
							_bufferA.set(i, 0f);
						}
					}

					_bufferNd.set(neighbor, _bufferA);
				}

				_prolonger.apply(_bufferNd, _bufferB);
			}

			out.set(sample, _bufferB);
		}
	}
}
