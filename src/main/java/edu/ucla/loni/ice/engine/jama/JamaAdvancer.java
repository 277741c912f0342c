package edu.ucla.loni.ice.engine.jama;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Grid;

import Jama.Matrix;

/**
 * Class for performing "advance" on a sampled volume with a linear map solved by least squares
 * (Jama).  The normalized sample, followed by a constant 1, is multiplied by a weights matrix of
 * (inputs + 1) rows and 3 columns, giving the three normalized advance deltas.
 *
 */
public class JamaAdvancer extends Advancer
  {
  /**
   * Constructor
   * @param inputGrid object defining data grid for the advancer
   */
  public JamaAdvancer(Grid inputGrid, Grid sampleGrid, long id)
    {
    // No weights are set here, so isTrained is false until setWeights is called.
    super(inputGrid, sampleGrid, id);
    }
  //end---- Constructor


  /**
   * Method to set the weights of the advancer
   * @param weights matrix of (inputs + 1) rows and 3 columns
   * @param magX magnitude of normalization of data in X direction
   * @param offX offset of normalization of data in X direction
   */
  public void setWeights(Matrix weights, double magX, double offX,
   double magY, double offY, double magZ, double offZ)
    {
    _weights = weights;

    _mags[0] = magX;
    _mags[1] = magY;
    _mags[2] = magZ;

    _offs[0] = offX;
    _offs[1] = offY;
    _offs[2] = offZ;
    }
  //end---- setWeights


  /**
   * Method to get the weights used by the advancer
   * @return weights matrix, or null if untrained
   */
  public Matrix getWeights()
    {
    // Null until setWeights is called.
    return _weights;
    }
  //end---- getWeights


  public double getNormMagnitude(int direction)
    {
    // The direction must be 0, 1 or 2 (X, Y, Z); any other value throws
    // ArrayIndexOutOfBoundsException.
    return _mags[direction];
    }
  //end---- getNormMagnitude


  public double getNormOffset(int direction)
    {
    return _offs[direction];
    }
  //end---- getNormOffset


  /**
   * Method to check if advancer is currently trained (weights not null)
   * @return true if weights not null
   */
  public boolean isTrained()
    {
    return _weights != null;
    }
  //end---- isTrained


  /**
   * Function to generate new point given volume sample
   * @param sample volume sample to calculate next point for
   * @return new point advanced based on the weights
   */
  public Point3d advancePoint(SampledVolume sample)
    {
    double[] normData = normalizeData(sample);
    // An untrained advancer throws NullPointerException here.
    double[][] w = _weights.getArray();
    // There must be one weight row per input plus one bias row; a mismatch throws instead of
    // mixing up rows.
    if (w.length != normData.length + 1)
      throw new IllegalArgumentException("Sample of " + normData.length +
       " values for an advancer of " + (w.length - 1) + " inputs");

    // normalized deltas: bias row plus weighted inputs
    double[] deltas = new double[3];
    for (int k = 0; k < 3; k ++)
      {
      // The sum starts from the last row, the bias, which matches the constant 1 the trainer puts
      // after the inputs.
      double sum = w[normData.length][k];
      for (int i = 0; i < normData.length; i ++)
        sum += normData[i] * w[i][k];
      deltas[k] = sum;
      }

    // unnormalize data
    double deltaX = _mags[0] * deltas[0] + _offs[0];
    double deltaY = _mags[1] * deltas[1] + _offs[1];
    double deltaZ = _mags[2] * deltas[2] + _offs[2];

    // the delta was trained as sampling point minus advance point
    Point3d point = sample.getSamplingPoint();
    // For example, with mag 8, off -2 and an output of 0.5, the delta is 8*0.5-2 = 2, so x 10
    // advances to 8.
    int advanceX = (int)Math.round(point.x - deltaX);
    int advanceY = (int)Math.round(point.y - deltaY);
    int advanceZ = (int)Math.round(point.z - deltaZ);

    return new Point3d(advanceX, advanceY, advanceZ);
    }
  //end---- advancePoint


  // data members
  private Matrix   _weights;
  /**
   * Indexes 0, 1 and 2 hold X, Y and Z. Both arrays stay 0.0 until setWeights is called.
   */
  private double[] _mags = new double[3];
  private double[] _offs = new double[3];
  }
//end==== JamaAdvancer
