package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Grid;

import org.joone.engine.Monitor;
import org.joone.engine.NeuralNetEvent;
import org.joone.engine.NeuralNetListener;
import org.joone.io.MemoryInputSynapse;
import org.joone.io.MemoryOutputSynapse;
import org.joone.net.NeuralNet;

/**
 * Class for performing "advance" on a sampled volume using a neural network
 * from the Joone package.  The class advances on a single point,
 * returning the predicted advances.
 *
 */
public class JooneAdvancer extends Advancer implements NeuralNetListener
  {
  /**
   * Constructor
   * @param inputGrid object defining data grid for neural network
   */
  public JooneAdvancer(Grid inputGrid, Grid sampleGrid, long id)
    {
    // Only the grids and id are stored here; advancePoint needs setNeuralNet to have been called
    // first, since _neuralNet starts null.
    super(inputGrid, sampleGrid, id);
    }
  //end---- Constructor


  /**
   * Method to set neural network for the advancer
   * @param neuralNet network to use in advancer
   * @param magX magnitude of normalization of data in X direction
   * @param offX offset of normalization of data in X direction
   * @param magY magnitude of normalization of data in Y direction
   * @param offY offset of normalization of data in Y direction
   */
  public void setNeuralNet(NeuralNet neuralNet, double magX, double offX,
   double magY, double offY, double magZ, double offZ)
    {
    _neuralNet = neuralNet;

    // Index 0, 1 and 2 hold X, Y and Z, the same order advancePoint uses to unnormalize the three
    // outputs.
    _mags[0] = magX;
    _mags[1] = magY;
    _mags[2] = magZ;

    _offs[0] = offX;
    _offs[1] = offY;
    _offs[2] = offZ;
    }
  //end---- setNeuralNet


  /**
   * Method to get neural network that's being used by the advancer
   * @return neural network object
   */
  public NeuralNet getNeuralNet()
    {
    return _neuralNet;
    }
  //end---- getNeuralNet


  /**
   * Method to get normalization magnitude for given direction
   * @param direction direction to get normalization magnitude for
   * @return normalization magnitude
   */
  public double getNormMagnitude(int direction)
    {
    // Direction must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
    return _mags[direction];
    }
  //endp---- getNormMagnitude


  /**
   * Method to get normalization offset for given direction
   * @param direction direction to get normalization offset for
   * @return normalization offset
   */
  public double getNormOffset(int direction)
    {
    return _offs[direction];
    }
  //endp---- getNormOffset


  /**
   * Method to check if advancer is currently trained (neural network not null)
   * @return true if neural network not null
   */
  public boolean isTrained()
    {
    return _neuralNet != null;
    }
  //end---- isTrained


  /**
   * Function to generate new point given volume sample
   * @param sample volume sample to calculate next point for
   * @return new point advanced based on neural network
   */
  public Point3d advancePoint(SampledVolume sample)
    {
    // Cleared before the run so the wait loop below only ends on a netStopped call made during
    // this run.
    _runningStatus = null;

    // form input data
    double[] normData = normalizeData(sample);

    // convert double array to 2d array
    double[][] inputData = new double[1][normData.length];
    for (int i = 0; i < normData.length; i ++)
      inputData[0][i] = normData[i];

    // set up input synapse to hold input data
    MemoryInputSynapse input = new MemoryInputSynapse();
    input.setInputArray(inputData);
    // Rows are counted from 1 here, so row 1 is the single pattern in inputData.
    input.setFirstRow(1);

    // form advanced columns selector string
    StringBuffer columns = new StringBuffer();
    // Builds a one-based selector "1,2,...,n" so every input column is fed; for 3 inputs it yields
    // "1,2,3".
    for (int i = 1; i <= normData.length; i ++)
      {
      columns.append (i);
      if (i < normData.length)
        columns.append (",");
      }
    input.setAdvancedColumnSelector (columns.toString());

    // set input synapse into neural net
    _neuralNet.getInputLayer().addInputSynapse (input);

    // set up an output memory synapse
    MemoryOutputSynapse output = new MemoryOutputSynapse();
    _neuralNet.getOutputLayer().addOutputSynapse( output );

    // setup for running the network
    Monitor monitor = _neuralNet.getMonitor();
    // One cycle over one pattern with learning off runs the net once as a forward pass without
    // changing its weights.
    monitor.setTotCicles (1);
    monitor.setTrainingPatterns (1);
    monitor.setLearning (false);
    // Registered so netStopped can set _runningStatus; it is removed again after the run so
    // listeners do not pile up across calls.
    monitor.addNeuralNetListener (this);
    _neuralNet.start();
    monitor.Go();

    // get data after the network finishes the pattern
    while (_runningStatus == null);
    double[] deltas = output.getNextPattern();

    // stop and cleanup running network
    _neuralNet.stop();
    while (_neuralNet.isRunning());
    // Synapses added above must be removed, or the next call would attach a second input and
    // output to the same layers.
    _neuralNet.getInputLayer().removeAllInputs();
    _neuralNet.getOutputLayer().removeAllOutputs();
    monitor.removeNeuralNetListener (this);

    // unnormalize data
    double deltaX = _mags[0] * deltas[0] + _offs[0];
    double deltaY = _mags[1] * deltas[1] + _offs[1];
    double deltaZ = _mags[2] * deltas[2] + _offs[2];

    // calculate new point
    Point3d point = sample.getSamplingPoint();
    // The delta was trained as sampling point minus advance point, so it is subtracted here to
    // recover the advance point, rounded to whole voxels.
    int advanceX = (int)Math.round(point.x - deltaX);
    int advanceY = (int)Math.round(point.y - deltaY);
    int advanceZ = (int)Math.round(point.z - deltaZ);

    return new Point3d(advanceX, advanceY, advanceZ);
    }
  //end---- advancePoint


  /**
   * Interface method for NeuralNetListener
   * Occurs when network thread starts
   */
  public void netStarted(NeuralNetEvent e)
    {
    }
  //end---- netStarted


  /**
   * Interface method for NeuralNetListener
   * Occurs when a network cycle terminates
   */
  public void cicleTerminated(NeuralNetEvent e)
    {
    }
  //end---- cicleTerminated


  /**
   * Interface method for NeuralNetListener
   * Occurs when an error changes in network
   */
  public void errorChanged(NeuralNetEvent e)
    {
    }
  //end---- errorChanged


  /**
   * Interface method for NeuralNetListener
   * Occurs when network stops normally
   */
  public void netStopped(NeuralNetEvent e)
    {
    // Signals the waiting advancePoint that the output pattern is ready.
    _runningStatus = "DONE";
    }
  //end---- netStopped


  /**
   * Interface method for NeuralNetListener
   * Occurs when network stops because of an error
   */
  public void netStoppedError(NeuralNetEvent e, String error)
    {
    System.out.println ("Error = " + error);
    _runningStatus = "ERROR";
    }
  //end---- netStoppedError


  // data members
  private NeuralNet _neuralNet;
  private double[]  _mags = new double[3];
  private double[]  _offs = new double[3];

  /**
   * Written on the network thread and read in the wait loop, so it must stay volatile.
   */
  private volatile String _runningStatus;
  }
//end==== JooneAdvancer
