package edu.ucla.loni.ice.engine.jama;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;
import edu.ucla.loni.ice.engine.network.train.NetworkerTrainer;
import edu.ucla.loni.ice.engine.network.train.NetworkerTrainerListener;

import Jama.Matrix;

/**
 * Class for training Jama advancers: the weights are the regularized least-squares solution
 * mapping each normalized sample (plus a constant 1) to its normalized advance deltas.  The
 * solve is exact, so training levels and cycles do not apply; progress is reported as one
 * cycle of one.
 *
 */
public class JamaNetworkerTrainer extends NetworkerTrainer
  {
  /**
   * Constructor
   * @param listener listener for generation of training progress events
   */
  public JamaNetworkerTrainer(NetworkerTrainerListener listener)
    {
    super(listener);
    }
  //end---- Constructor


  /**
   * Function to train an advancer
   * @param advancer advancer object to get trained
   * @param samples array of volume samples to use in training
   * @param trainingLevel not used (linear solve)
   * @param numberOfCycles not used (linear solve)
   * @param continueTraining not used: the solve always uses all samples given
   * @return true if training completed successfully
   */
  public boolean trainAdvancer(Advancer advancer, AdvancedVolume[] samples,
   int trainingLevel, int numberOfCycles, boolean continueTraining)
    {
    try
      {
      // find the delta vectors and their bounds
      int max = Integer.MAX_VALUE;
      // The bounds start at opposite extremes so the first sample sets both min and max.
      int min = Integer.MIN_VALUE;
      Dimension3d deltaMin = new Dimension3d(max, max, max);
      Dimension3d deltaMax = new Dimension3d(min, min, min);
      Dimension3d[] deltas = new Dimension3d[samples.length];
      for (int i = 0; i < deltas.length; i ++)
        {
        Point3d samplingPt = samples[i].getSampledVolume().getSamplingPoint();
        Point3d advPoint = samples[i].getAdvancePoint();

        // The delta is the sampling point minus the advance point; both advancers subtract it
        // back.
        int deltaX = samplingPt.x - advPoint.x;
        int deltaY = samplingPt.y - advPoint.y;
        int deltaZ = samplingPt.z - advPoint.z;
        deltas[i] = new Dimension3d(deltaX, deltaY, deltaZ);

        if (deltaX < deltaMin.width) deltaMin.width = deltaX;
        if (deltaY < deltaMin.height) deltaMin.height = deltaY;
        if (deltaZ < deltaMin.length) deltaMin.length = deltaZ;
        if (deltaX > deltaMax.width) deltaMax.width = deltaX;
        if (deltaY > deltaMax.height) deltaMax.height = deltaY;
        if (deltaZ > deltaMax.length) deltaMax.length = deltaZ;
        }

      // store absolutes for normalization
      double magX = deltaMax.width - deltaMin.width;
      // The magnitude is the range and the offset is the minimum. For X deltas from -2 to 6, mag
      // is 8 and off is -2.
      double offX = deltaMin.width;
      double magY = deltaMax.height - deltaMin.height;
      double offY = deltaMin.height;
      double magZ = deltaMax.length - deltaMin.length;
      double offZ = deltaMin.length;

      // inputs (with a constant 1 last) and normalized deltas
      SampledVolume first = samples[0].getSampledVolume();
      // The input width comes from the first sample, so all samples are taken to have that volume
      // size.
      int size = first.getVolumeWidth() * first.getVolumeHeight() * first.getVolumeLength();
      double[][] x = new double[samples.length][size + 1];
      double[][] y = new double[samples.length][3];
      for (int i = 0; i < samples.length; i ++)
        {
        double[] normData = Advancer.normalizeData(samples[i].getSampledVolume());
        System.arraycopy(normData, 0, x[i], 0, normData.length);
        // This is the bias column, matching the last row of the weights.
        x[i][size] = 1.0;

        // When every delta on an axis is the same, mag is 0 and the target stays 0.0. The advancer
        // then returns the offset, so all dx of 3 gives off 3.
        if (magX > 0.0) y[i][0] = (deltas[i].width - offX) / magX;
        if (magY > 0.0) y[i][1] = (deltas[i].height - offY) / magY;
        if (magZ > 0.0) y[i][2] = (deltas[i].length - offZ) / magZ;
        }

      Matrix weights = _solve(new Matrix(x), new Matrix(y));

      // If the listener cancels, the weights are dropped and the advancer keeps its earlier state.
      if (!_listener.train(1, 1)) return false;

      ((JamaAdvancer)advancer).setWeights(weights, magX, offX, magY, offY, magZ, offZ);
      return true;
      }

    catch (Exception e)
      {
      // Any failure is reported here and returns false. That includes an empty samples array
      // (samples[0]), an advancer that is not a JamaAdvancer, and a solve error.
      _listener.trainingError(e);
      return false;
      }
    }
  //end---- trainAdvancer


  /**
   * Jama trains no classifiers
   * @return false, after reporting the error to the listener
   */
  public boolean trainClassifier(Classifier classifier, ClassifiedVolume[] samples,
   int trainingLevel, int numberOfCycles, boolean continueTraining)
    {
    // The error is reported rather than thrown, so callers only see false.
    _listener.trainingError(new UnsupportedOperationException(
     "Jama networks hold advancers only"));
    return false;
    }
  //end---- trainClassifier


  /**
   * Function to find W minimizing |XW - Y|^2 + RIDGE |W|^2; the smaller of the two normal
   * systems is solved (samples x samples when there are fewer samples than inputs)
   * @param x one row per sample
   * @param y one row of targets per sample
   * @return weights of x.columns rows and y.columns columns
   */
  private static Matrix _solve(Matrix x, Matrix y)
    {
    Matrix xt = x.transpose();
    // With at least as many samples as columns, the columns x columns system is solved.
    if (x.getRowDimension() >= x.getColumnDimension())
      {
      Matrix a = xt.times(x).plus(Matrix.identity(x.getColumnDimension(),
       x.getColumnDimension()).times(RIDGE));
      return a.solve(xt.times(y));
      }
    // With fewer samples, the samples x samples system is solved; ridge makes both forms give the
    // same W. For example, 20 samples of 126 columns solve a 20 x 20 system instead of 126 x 126.
    Matrix a = x.times(xt).plus(Matrix.identity(x.getRowDimension(),
     x.getRowDimension()).times(RIDGE));
    return xt.times(a.solve(y));
    }
  //end---- _solve


  // keeps the normal equations solvable, and the map smooth, when samples are few or alike
  private static final double RIDGE = 1.0e-1;
  }
//end==== JamaNetworkerTrainer
