package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;

import org.joone.engine.Monitor;
import org.joone.engine.NeuralNetEvent;
import org.joone.engine.NeuralNetListener;
import org.joone.io.MemoryInputSynapse;
import org.joone.io.MemoryOutputSynapse;
import org.joone.net.NeuralNet;

/**
 * Class for performing classification on a sampled volume using a neural network
 * from the Joone package.  The class classifies a single volume,
 * returning the predicted classification.
 *
 */
public class JooneClassifier extends Classifier implements NeuralNetListener
  {
  /**
   * Constructor
   * @param inputGrid object defining data grid for neural network
   */
  public JooneClassifier(Grid inputGrid, Grid sampleGrid, long id, long[] classificationIds)
    {
    // _neuralNet starts null; classifyPoint needs setNeuralNet first.
    super(inputGrid, sampleGrid, id, classificationIds);
    }
  //end---- Constructor


  /**
   * Method to set neural network for the classifier
   * @param neuralNet network to use in classifier
   */
  public void setNeuralNet(NeuralNet neuralNet)
    {
    _neuralNet = neuralNet;
    }
  //end---- setNeuralNet


  /**
   * Method to get neural network that's being used by the classifier
   * @return neural network object
   */
  public NeuralNet getNeuralNet()
    {
    return _neuralNet;
    }
  //end---- getNeuralNet


  /**
   * Method to check if classifier is currently trained (neural network not null)
   * @return true if neural network not null
   */
  public boolean isTrained()
    {
    return _neuralNet != null;
    }
  //end---- isTrained


  /**
   * Function to classify a volume
   * @param sample volume sample to classify
   * @return estimated classification of the volume
   */
  public int classifyPoint(SampledVolume sample)
    {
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
    // Rows are counted from 1, so row 1 is the single input pattern.
    input.setFirstRow(1);

    // form advanced columns selector string
    StringBuffer columns = new StringBuffer();
    // One-based column list "1,...,n" selects every input value.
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
    // A single forward pass with learning off, so classifying does not change the weights.
    monitor.setTotCicles (1);
    monitor.setTrainingPatterns (1);
    monitor.setLearning (false);
    monitor.addNeuralNetListener (this);
    _neuralNet.start();
    monitor.Go();

    // get data after the network finishes the pattern
    while (_runningStatus == null);
    double[] classifications = output.getNextPattern();

    // stop and cleanup running network
    _neuralNet.stop();
    while (_neuralNet.isRunning());
    // Detaches this call's synapses so repeated calls do not stack inputs and outputs on the
    // layers.
    _neuralNet.getInputLayer().removeAllInputs();
    _neuralNet.getOutputLayer().removeAllOutputs();
    monitor.removeNeuralNetListener (this);

    // find the classification with the largest response
    double max = 0.0;
    int index = 0;
    for (int i = 0; i < classifications.length; i ++)
      {
      if (max < classifications [i])
        {
        max = classifications [i];
        index = i;
        }
      }

    // The index is a position in the classification list, not a classification id.
    return index;
    }
  //end---- classifyPoint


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

  private volatile String _runningStatus;
  }
//end==== JooneClassifier
