/*
 * Supplies a multigrid solver with flat-map data at several levels. It starts from one level
 * sampling, index mapping, coefficient set and landmark map, and builds coarser levels on demand,
 * one level at a time, caching each in maps keyed by level. Prototype, coefficient and transfer
 * requests call ensureDataAtLevel first so the requested level exists. Restriction and
 * prolongation move values between adjacent levels; they handle displacement data and plain data
 * separately and pin landmark samples either to zero or to their landmark values. The neighborhood
 * and data-point buffers are shared fields reused by every transfer, so concurrent calls on one
 * instance would overwrite each other's intermediate values.
 */
package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap;
import edu.ucla.loni.ccb.flatmap.ops.FlatMapSampledDataOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSet;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.mg.MultigridInterface;
import edu.ucla.loni.ccb.pde.models.mg.Stencil;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of MultigridInterface uses FlatMaps.
 */
public class FlatMapMultigridInterface implements MultigridInterface {

  /**
   * Prototype data point whose dimension is the one both transfer methods require of their inputs
   * and outputs.
   */
  private IDataPoint _dp;
  /**
   * Coarsest level built so far; it only decreases, through _createCoarserData. Every level from
   * here up to _maxLevel has an entry in each of the four maps below.
   */
  private int _minLevel;
  /**
   * Level of the constructor's sampling; it never changes, and levels above it cannot be created.
   */
  private int _maxLevel;
  private Map<Integer, FlatMapSampling> _samplings;
  /**
   * Landmark values per level, keyed by the sample at that level; transfers check these keys to
   * decide which samples are pinned.
   */
  private Map<Integer, Map<FlatMapSample, IDataPoint>> _landmarks;
  private Map<Integer, SubRectIndexMapping> _mappings;
  private Map<Integer, CoefficientDataSet> _coefficients;
  private Stencil _prolonger;
  private Stencil _restrictor;

  /**
   * Scratch storage reused by every transfer: _bufferNd holds a neighborhood, _bufferA holds
   * stencil output before a displacement is applied, and _bufferB holds the value finally written.
   */
  private NeighborhoodData _bufferNd;
  private IDataPoint _bufferA;
  private IDataPoint _bufferB;

  /**
   * Constructor. The flatmap sampling must be level.
   *
   * @param sampling      FlatMap sampling.
   * @param mapping       Index mapping of the sampling.
   * @param coefficients  Coefficient data.
   * @param landmarks     Landmark data.
   * @param prolonger     Prolonger stencil.
   * @param restrictor    Restrictor stencil.
   */
  public FlatMapMultigridInterface(FlatMapSampling sampling, SubRectIndexMapping mapping, CoefficientDataSet coefficients, Map<FlatMapSample, IDataPoint> landmarks, Stencil prolonger, Stencil restrictor) {

    // Level arithmetic below (coarsening, one-level-apart checks) needs a single level for the
    // whole sampling.
    if (!FlatMapLevelUtil.isLevel(sampling)) {
      throw new IllegalArgumentException("The sampling must be level.");
    }
    _dp = PDE.PROTOTYPE.getPrototype();
    _bufferA = PDE.PROTOTYPE.getPrototype();
    _bufferB = PDE.PROTOTYPE.getPrototype();
    _bufferNd = new NeighborhoodData(2);

    // Only one level exists at first, so the coarsest and finest levels coincide.
    int level = FlatMapLevelUtil.getLevel(sampling);
    _minLevel = level;
    _maxLevel = level;

    _samplings = new HashMap<Integer, FlatMapSampling>();
    _landmarks = new HashMap<Integer, Map<FlatMapSample, IDataPoint>>();
    _mappings = new HashMap<Integer, SubRectIndexMapping>();
    _coefficients = new HashMap<Integer, CoefficientDataSet>();

    _samplings.put(level, sampling);
    _landmarks.put(level, landmarks);
    _mappings.put(level, mapping);
    _coefficients.put(level, coefficients);

    _prolonger = prolonger;
    _restrictor = restrictor;
  }

  /**
   * Derives level _minLevel - 1 from _minLevel: sampling, landmarks, index mapping and
   * coefficients, in that order, since each later step reads what the earlier ones stored at the
   * new level.
   */
  private void _createCoarserData() {

    _samplings.put(_minLevel - 1, FlatMapLevelUtil.createCoarserSampling(_samplings.get(_minLevel)));

    Map<FlatMapSample, IDataPoint> landmarks = _landmarks.get(_minLevel);
    Map<FlatMapSample, IDataPoint> coarseLandmarks = new HashMap<FlatMapSample, IDataPoint>();
    for (FlatMapSample sample : landmarks.keySet()) {
      // Landmarks whose sample has no coarser counterpart are dropped, so a coarse level may hold
      // fewer landmarks than the finer one.
      if (FlatMapLevelUtil.hasCoarserSample(sample)) {
        coarseLandmarks.put(FlatMapLevelUtil.createCoarserSample(sample), landmarks.get(sample));
      }
    }
    _landmarks.put(_minLevel - 1, coarseLandmarks);

    // The coarse mapping is built from the coarse sampling together with the surviving landmark
    // samples, so it depends on the landmark filtering just done.
    _mappings.put(_minLevel - 1, FlatMapInterfaceFactory.createMapping(_samplings.get(_minLevel - 1), _landmarks.get(_minLevel - 1).keySet()));

    SubRectIndexMapping fineMapping = _mappings.get(_minLevel);
    FlatMapSampling fineSampling = _samplings.get(_minLevel);
    CoefficientDataSet fineCoefficients = _coefficients.get(_minLevel);

    SubRectIndexMapping coarseMapping = _mappings.get(_minLevel - 1);
    FlatMapSampling coarseSampling = _samplings.get(_minLevel - 1);

    // One coefficient entry per index of the coarse mapping.
    CoefficientData[] coefficientData = new CoefficientData[coarseMapping.size()];

    // These sample and point objects are reused on every loop pass instead of being allocated per
    // index.
    FlatMapSample coarseSample = new FlatMapSample(coarseSampling);
    FlatMapSample fineSample = new FlatMapSample(fineSampling);
    FlatMapPoint fmp = new FlatMapPoint(coarseSampling.getFlatMap());
    
    for (int coarseIndex = 0; coarseIndex < coefficientData.length; coarseIndex++) {

      coarseSample.set(coarseMapping.getU(coarseIndex), coarseMapping.getV(coarseIndex));
      // Coarse coefficients come by injection: the coarse sample's flat-map point is located in
      // the fine sampling, and the fine sample found there supplies the coefficients.
      coarseSampling.getValue(coarseSample, fmp);

      fineSampling.getSample(fmp, fineSample);
      int fineIndex = fineMapping.getIndex(fineSample.getI(), fineSample.getJ());

      coefficientData[coarseIndex] = new CoefficientData();
      // Copies the fine entry into the new CoefficientData, so the coarse set has its own entries.
      fineCoefficients.get(fineIndex, coefficientData[coarseIndex]);
    }

    _coefficients.put(_minLevel - 1, new CoefficientDataSet(coefficientData));
    // Decremented last, so _minLevel only points at a level once all four maps hold data for it.
    _minLevel--;
  }

  /**
   * If the data necessary to process the level does not exist, this creates it.
   *
   * @param level This level must have available data.
   */
  @Override
  public void ensureDataAtLevel(int level) {

    // Only coarser levels can be generated; a level finer than the original has no source data.
    if (level > _maxLevel) {
      throw new IllegalArgumentException("The given level exceeds the level at which the data is defined.");
    }
    // Each call adds exactly one level. For example, with _minLevel 5 and level 3 the loop runs
    // twice and leaves _minLevel at 3; a level already built causes no work.
    while (level < _minLevel) {
      _createCoarserData();
    }
  }

  /**
   * @param level Level for prototyping.
   * @return Zero-valued data with the given level's mapping.
   */
  public NeighborhoodDataSetInterface getLHSPrototype(int level) {

    ensureDataAtLevel(level);

    // LHS prototypes are displacement-typed while RHS prototypes are plain; a new zero-valued
    // object is built on every call.
    return FlatMapInterfaceFactory.createZeroValuedDisplacement(new FlatMapSampledData(_samplings.get(level), 2), _landmarks.get(level));
  }

  /**
   * @param data Data being measured.
   * @return Level of the given data.
   */
  public int getLevel(DataSetInterface data) {
    // Displacement interfaces are tested before plain flat-map interfaces; any other data type is
    // rejected.
    if (data instanceof FlatMapDisplacementInterface) {
      return FlatMapLevelUtil.getLevel(((FlatMapDisplacementInterface) data).getSampling());
    } else if (data instanceof FlatMapInterface) {
      return FlatMapLevelUtil.getLevel(((FlatMapInterface) data).getSampling());
    } else {
      throw new IllegalArgumentException("The argument must be an FlatMap data interface");
    }
  }

  /**
   * @param level Level for prototyping.
   * @return Zero-valued data with the given level's mapping.
   */
  public DataSetInterface getRHSPrototype(int level) {

    ensureDataAtLevel(level);

    return FlatMapInterfaceFactory.createZeroValued(new FlatMapSampledData(_samplings.get(level), 2), _landmarks.get(level));
  }

  /**
   * @param level Level for prototyping.
   * @return Coefficient data with the given level's mapping.
   */
  public CoefficientDataSet getCoefficients(int level) {

    ensureDataAtLevel(level);

    // Returns the cached set itself, so every call for a level yields the same object.
    return _coefficients.get(level);
  }

  /**
   * For each valid coarse sample, finds the fine sample at the same flat-map point and applies the
   * restrictor to that fine sample's neighborhood. When zeroBelow is set, coarse landmark samples
   * skip the stencil and receive zero if zeroLandmarks is set, or the landmark value otherwise.
   */
  private void _restrict(boolean zeroBelow, boolean zeroLandmarks, boolean displacements, FlatMapSampledData from, FlatMapSampledData to) {

    int toLevel = FlatMapLevelUtil.getLevel(to.getSampling());
    int fromLevel = FlatMapLevelUtil.getLevel(from.getSampling());
    // The source must be exactly one level finer than the target, e.g. from level 4 to level 3.
    if (fromLevel != toLevel + 1) {
      throw new IllegalArgumentException("The input is expected to be one level coarser than the output.");
    }

    // Both data sets and the prototype must share one dimension, because the buffers are written
    // into both.
    if (from.getDimension() != to.getDimension() || from.getDimension() != _dp.getDimension()) {
      throw new IllegalArgumentException("The arguments must have data dimension " + _dp.getDimension());
    }

    FlatMapSample fromSample = new FlatMapSample(from.getSampling());
    FlatMapSample toSample = new FlatMapSample(to.getSampling());
    FlatMapPoint point = new FlatMapPoint(from.getSampling().getFlatMap());

    for (int u = 0; u < to.getSampling().getNumSamplesX(); u++) {
      for (int v = 0; v < to.getSampling().getNumSamplesY(); v++) {

        // Invalid coarse samples are skipped and keep whatever values the target already held.
        if (to.getSampling().isValidSample(u, v)) {
          toSample.set(u, v);
          to.getSampling().getValue(toSample, point);
          from.getSampling().getSample(point, fromSample);

          if (displacements) {
            if (zeroBelow && _landmarks.get(toLevel).containsKey(toSample)) {
              if (zeroLandmarks) {
                // Zero displacement.
                DataPointOperations.zero(_bufferB);
                to.set(toSample, _bufferB);
              } else {
                // Apply landmark displacement.
                to.set(toSample, _landmarks.get(toLevel).get(toSample));
              }
            } else {
              // Displacement path: the neighborhood is gathered in displacement form, the stencil
              // result goes to _bufferA, and applyDisplacement combines it with the coarse sample
              // into _bufferB before storing.
              FlatMapSampledDataOperations.computeDisplacementNeighborhood(from, fromSample, _bufferNd);
              _restrictor.apply(_bufferNd, _bufferA);
              FlatMapSampledDataOperations.applyDisplacement(toSample, _bufferA, _bufferB);
              to.set(toSample, _bufferB);
            }
          } else {
            if (zeroBelow && _landmarks.get(toLevel).containsKey(toSample)) {
              if (zeroLandmarks) {
                // Zero residual.
                DataPointOperations.zero(_bufferB);
                to.set(toSample, _bufferB);
              } else {
                // Copy landmark.
                to.set(toSample, _landmarks.get(toLevel).get(toSample));
              }
            } else {
              // Plain path: the stencil output is stored directly.
              FlatMapSampledDataOperations.computeNeighborhood(from, fromSample, _bufferNd);
              _restrictor.apply(_bufferNd, _bufferB);
              to.set(toSample, _bufferB);
            }
          }
        }
      }
    }
  }

  /**
   * True for samples with even i and j; these are the samples _prolong fills by copying the coarse
   * value, e.g. (4,6) qualifies but (4,5) does not.
   */
  private static boolean isInjection(FlatMapSample fs) {
    return (fs.getI() % 2 == 0 && fs.getJ() % 2 == 0);
  }

  private boolean isLandmark(int level, FlatMapSample fs) {
    return _landmarks.get(level).containsKey(fs);
  }

  /**
   * Two passes over the fine grid. The first sets landmarks, copies coarse values into
   * even-indexed samples and gives other samples a placeholder; the second computes each remaining
   * sample from neighbors filled in the first pass, so the passes cannot be merged or reordered.
   */
  private void _prolong(boolean zeroLandmarks, boolean displacement, FlatMapSampledData from, FlatMapSampledData to) {

    int toLevel = FlatMapLevelUtil.getLevel(to.getSampling());
    int fromLevel = FlatMapLevelUtil.getLevel(from.getSampling());
    // The source must be exactly one level coarser than the target, e.g. from level 3 to level 4.
    if (fromLevel != toLevel - 1) {
      throw new IllegalArgumentException("The input is expected to be one level coarser than the output.");
    }

    if (from.getDimension() != to.getDimension() || from.getDimension() != _dp.getDimension()) {
      throw new IllegalArgumentException("The arguments must have data dimension " + _dp.getDimension());
    }

    FlatMapSample toSample = new FlatMapSample(to.getSampling());
    FlatMapSample fromSample = new FlatMapSample(from.getSampling());
    FlatMapPoint point = new FlatMapPoint(from.getSampling().getFlatMap());

    // Inject.
    for (int u = 0; u < to.getSampling().getNumSamplesX(); u++) {
      for (int v = 0; v < to.getSampling().getNumSamplesY(); v++) {

        if (to.getSampling().isValidSample(u, v)) {
          toSample.set(u, v);

          // Landmark handling takes precedence over injection, so an even-indexed landmark is
          // never overwritten by the coarse value.
          if (_landmarks.get(toLevel).containsKey(toSample)) {
            if (zeroLandmarks) {
              // Zero residual.
              for (int component = 0; component < _bufferB.getDimension(); component++) {
                _bufferB.set(component, 0.0f);
              }
              to.set(toSample, _bufferB);
            } else {
              // Copy landmark.
              to.set(toSample, _landmarks.get(toLevel).get(toSample));
            }
          } else {
            // uEven and vEven hold remainders, so both being 0 means u and v are even.
            int uEven = u % 2;
            int vEven = v % 2;
            if (uEven == 0 && vEven == 0) {
              to.getSampling().getValue(toSample, point);
              from.getSampling().getSample(point, fromSample);
              from.get(fromSample, _bufferB);
              to.set(toSample, _bufferB);
            } else if (!displacement) {
              DataPointOperations.zero(_bufferB);
              to.set(toSample, _bufferB);
            } else {
              to.getSampling().getValue(toSample, point);
              // Displacement data instead stores the sample's own flat-map x and y in components 0
              // and 1 as its placeholder.
              _bufferB.set(0, point.getX());
              _bufferB.set(1, point.getY());
              to.set(toSample, _bufferB);
            }
          }
        }
      }
    }

    // Fill the rest.
    FlatMapSample fmsA = new FlatMapSample(toSample.getSampling());
    FlatMapSample fmsB = new FlatMapSample(toSample.getSampling());
    FlatMapSample fmsC = new FlatMapSample(toSample.getSampling());

    for (int u = 0; u < to.getSampling().getNumSamplesX(); u++) {
      for (int v = 0; v < to.getSampling().getNumSamplesY(); v++) {

        if (to.getSampling().isValidSample(u, v)) {

          toSample.set(u, v);

          // Landmarks and injected samples already hold their final values from the first pass.
          if (isLandmark(toLevel, toSample)) {
            continue;
          }

          if (isInjection(toSample)) {
            continue;
          }

          // This applies to displacement and non-displacement.
          ChartMap.CHART c = ChartMap.getOptimalChart(ChartMap.CHART.A, toSample);
          ChartMap.mapSample(ChartMap.CHART.A, c, toSample, fmsA);

          if (displacement) {
            FlatMapSampledDataOperations.computeDisplacementNeighborhood(to, toSample, _bufferNd);

            for (NeighborhoodData.NEIGHBOR n : NeighborhoodData.NEIGHBOR.values()) {
              fmsB.set(fmsA.getI() + n.getDX(), fmsA.getJ() + n.getDY());
              ChartMap.mapSample(c, ChartMap.CHART.A, fmsB, fmsC);

              // Only injected, non-landmark neighbors contribute. Since every other neighbor is
              // zeroed, values written earlier in this same pass never feed into later samples,
              // and visiting order does not change the result.
              if (!isInjection(fmsC) || isLandmark(toLevel, fmsC)) {
                DataPointOperations.zero(_bufferB);
                _bufferNd.set(n, _bufferB);
              }
            }

            // Displacement stencil output is combined with the fine sample through
            // applyDisplacement, as in restriction.
            _prolonger.apply(_bufferNd, _bufferA);
            FlatMapSampledDataOperations.applyDisplacement(toSample, _bufferA, _bufferB);
            to.set(toSample, _bufferB);
          } else {
            FlatMapSampledDataOperations.computeNeighborhood(to, toSample, _bufferNd);

            for (NeighborhoodData.NEIGHBOR n : NeighborhoodData.NEIGHBOR.values()) {
              fmsB.set(fmsA.getI() + n.getDX(), fmsA.getJ() + n.getDY());
              ChartMap.mapSample(c, ChartMap.CHART.A, fmsB, fmsC);

              if (!isInjection(fmsC) || isLandmark(toLevel, fmsC)) {
                DataPointOperations.zero(_bufferB);
                _bufferNd.set(n, _bufferB);
              }
            }

            _prolonger.apply(_bufferNd, _bufferB);
            to.set(toSample, _bufferB);
          }
        }
      }
    }
  }

  /**
   * Prolongs from the coarse to the fine data. The coarse and fine data must
   * both be corrections.
   *
   * @param coarse Coarse data.
   * @param fine   Will hold the prolonged values.
   */
  @Override
  public void prolongCorrection(DataSetInterface coarse, DataSetInterface fine) {

    // Corrections zero landmark samples (zeroLandmarks true); the two types decide the
    // displacement flag.
    if (coarse instanceof FlatMapDisplacementInterface && fine instanceof FlatMapDisplacementInterface) {
      _prolong(true, true, ((FlatMapDisplacementInterface) coarse).getData(), ((FlatMapDisplacementInterface) fine).getData());
    } else if (coarse instanceof FlatMapInterface && fine instanceof FlatMapInterface) {
      _prolong(true, false, ((FlatMapInterface) coarse).getData(), ((FlatMapInterface) fine).getData());
    } else {
      throw new IllegalArgumentException("The argument must be an FlatMap data interface");
    }
  }

  /**
   * Prolongs from the coarse to the fine data. The coarse and fine data must
   * both be solutions.
   *
   * @param coarse Coarse data.
   * @param fine   Will hold the prolonged values.
   */
  @Override
  public void prolongSolution(DataSetInterface coarse, DataSetInterface fine) {

    // Solutions copy landmark values into landmark samples instead of zeroing them.
    if (coarse instanceof FlatMapDisplacementInterface && fine instanceof FlatMapDisplacementInterface) {
      _prolong(false, true, ((FlatMapDisplacementInterface) coarse).getData(), ((FlatMapDisplacementInterface) fine).getData());
    } else if (coarse instanceof FlatMapInterface && fine instanceof FlatMapInterface) {
      _prolong(false, false, ((FlatMapInterface) coarse).getData(), ((FlatMapInterface) fine).getData());
    } else {
      throw new IllegalArgumentException("The argument must be an FlatMap data interface");
    }
  }

  /**
   * Restricts from the fine to the coarse data. The fine and coarse data must
   * both be right hand sides.
   *
   * @param fine   Fine data.
   * @param coarse Will hold the restricted values.
   */
  @Override
  public void restrictRHS(DataSetInterface fine, DataSetInterface coarse) {

    // Right-hand sides pass zeroBelow false, so landmark samples are restricted with the stencil
    // like any other.
    if (fine instanceof FlatMapDisplacementInterface && coarse instanceof FlatMapDisplacementInterface) {
      _restrict(false, false, true, ((FlatMapDisplacementInterface) fine).getData(), ((FlatMapDisplacementInterface) coarse).getData());
    } else if (fine instanceof FlatMapInterface && coarse instanceof FlatMapInterface) {
      _restrict(false, false, false, ((FlatMapInterface) fine).getData(), ((FlatMapInterface) coarse).getData());
    } else {
      throw new IllegalArgumentException("The argument must be an FlatMap data interface");
    }
  }

  /**
   * Restricts from the fine to the coarse data. The fine and coarse data must
   * both be residuals.
   *
   * @param fine   Fine data.
   * @param coarse Will hold the restricted values.
   */
  @Override
  public void restrictResidual(DataSetInterface fine, DataSetInterface coarse) {

    // Residuals pass zeroBelow and zeroLandmarks true, so every coarse landmark sample receives
    // zero.
    if (fine instanceof FlatMapDisplacementInterface && coarse instanceof FlatMapDisplacementInterface) {
      _restrict(true, true, true, ((FlatMapDisplacementInterface) fine).getData(), ((FlatMapDisplacementInterface) coarse).getData());
    } else if (fine instanceof FlatMapInterface && coarse instanceof FlatMapInterface) {
      _restrict(true, true, false, ((FlatMapInterface) fine).getData(), ((FlatMapInterface) coarse).getData());
    } else {
      throw new IllegalArgumentException("The argument must be an FlatMap data interface");
    }
  }
}
