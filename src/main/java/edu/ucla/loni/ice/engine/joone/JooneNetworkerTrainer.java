package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;
import edu.ucla.loni.ice.engine.network.train.NetworkerTrainer;
import edu.ucla.loni.ice.engine.network.train.NetworkerTrainerListener;

import org.joone.net.NeuralNet;

/**
 * Class for training advancers and classifiers from the Joone Package
 *
 */
public class JooneNetworkerTrainer extends NetworkerTrainer
  {
  /**
   * Constructor
   * @param listener listener for generation of training progress events
   */
  public JooneNetworkerTrainer(NetworkerTrainerListener listener)
    {
    super(listener);
    }
  //end---- Constructor


  /**
   * Function to train an advancer
   * @param advancer advancer object to get trained
   * @param samples array of volume samples to use in neural network training
   * @param trainingLevel training level (see NeuralNetTrainer)
   * @param numberOfCycles number of cycles used in neural network (see NeuralNetTrainer)
   * @param continueTraining if true, starts using the current network as a base
   * @return true if training completed successfully
   */
  public boolean trainAdvancer(Advancer advancer, AdvancedVolume[] samples,
   int trainingLevel, int numberOfCycles, boolean continueTraining)
    {
    // get the biggest deltas between orignal and advanced points
    try
      {
      // initialize bounds for vectors
      int max = Integer.MAX_VALUE;
      int min = Integer.MIN_VALUE;
      Dimension3d deltaMin = new Dimension3d(max, max, max);
      Dimension3d deltaMax = new Dimension3d(min, min, min);
      Dimension3d[] deltas = new Dimension3d[samples.length];

      // for each sample volume, find the delta vector
      for (int i = 0; i < deltas.length; i ++)
        {
        // retrieve the sample volume and advanced point
        SampledVolume sampledVolume = samples[i].getSampledVolume();
        Point3d samplingPt = sampledVolume.getSamplingPoint();
        Point3d advPoint = samples[i].getAdvancePoint();

        // calculate delta vector and add to array
        int deltaX = samplingPt.x - advPoint.x;
        int deltaY = samplingPt.y - advPoint.y;
        int deltaZ = samplingPt.z - advPoint.z;
        deltas[i] = new Dimension3d(deltaX, deltaY, deltaZ);

        // update delta boundaries
        if (deltaX < deltaMin.width) deltaMin.width = deltaX;
        if (deltaY < deltaMin.height) deltaMin.height = deltaY;
        if (deltaZ < deltaMin.length) deltaMin.length = deltaZ;
        if (deltaX > deltaMax.width) deltaMax.width = deltaX;
        if (deltaY > deltaMax.height) deltaMax.height = deltaY;
        if (deltaZ > deltaMax.length) deltaMax.length = deltaZ;
        }

      // get volume dimensions to transfer data
      SampledVolume firstSampledVolume = samples[0].getSampledVolume();
      int width = firstSampledVolume.getVolumeWidth();
      int height = firstSampledVolume.getVolumeHeight();
      int length = firstSampledVolume.getVolumeLength();
      int size = width * height * length;

      // allocate 2D array and convert data into it
      double[][] trainSet = new double[samples.length][size + 3];

      // store absolutes for normalization
      double magX = deltaMax.width - deltaMin.width;
      double offX = deltaMin.width;
      double magY = deltaMax.height - deltaMin.height;
      double offY = deltaMin.height;
      double magZ = deltaMax.length - deltaMin.length;
      double offZ = deltaMin.length;

      // for every sample volume, copy it into the training set (with deltas)
      for (int i = 0; i < samples.length; i ++)
        {
        // normalize data
        SampledVolume sampledVolume = samples[i].getSampledVolume();
        double[] normalizedData = Advancer.normalizeData(sampledVolume);

        // assign data to array in first part
        for (int j = 0; j < normalizedData.length; j ++)
          trainSet[i][j] = normalizedData[j];

        // assign advance deltas into training set in last dimensions
        if (magX > 0.0) trainSet[i][size] = (deltas[i].width - offX) / magX;
        if (magY > 0.0) trainSet[i][size + 1] = (deltas[i].height - offY) / magY;
        if (magZ > 0.0) trainSet[i][size + 2] = (deltas[i].length - offZ) / magZ;
        }

      // create a neural network trainer for the training level
      NeuralNetTrainer trainer = new NeuralNetTrainer(trainingLevel,
       numberOfCycles, _listener);

      // create new advancer parameters based on training output
      JooneAdvancer jAdvancer = (JooneAdvancer)advancer;

      // train the neural network to generate advance deltas
      NeuralNet neuralNet = jAdvancer.getNeuralNet();
      // Continuing training refines the existing net; without one, a new net is built.
      if (continueTraining && neuralNet != null)
        neuralNet = trainer.trainNeuralNet(neuralNet, trainSet, size);
      else
        neuralNet = trainer.trainNeuralNet(trainSet, size);
      // A stopped run leaves the advancer's previous network and normalization unchanged.
      if (trainer.lastTrainingWasStopped()) return false;

      // set advancer parameters
      jAdvancer.setNeuralNet (neuralNet, magX, offX, magY, offY, magZ, offZ);
      return true;
      }

    catch (Exception e)
      {
      // Any failure, including a cast of a non-Joone advancer, is passed to the listener instead
      // of thrown.
      _listener.trainingError (e);
      return false;
      }
    }
  //end---- trainAdvancer


  /**
   * Function to train a classifier
   * @param classifier classifier object to get trained
   * @param samples array of classified volume samples to use in neural network training
   * @param trainingLevel training level (see NeuralNetTrainer)
   * @param numberOfCycles number of cycles used in neural network (see NeuralNetTrainer)
   * @param continueTraining if true, starts using the current network as a base
   * @return true if training completed successfully
   */
  public boolean trainClassifier(Classifier classifier, ClassifiedVolume[] samples,
   int trainingLevel, int numberOfCycles, boolean continueTraining)
    {
    try
      {
      // get volume dimensions to transfer data
      int cTotal = classifier.getNumberOfClassifications();
      // The first sample sets the volume size for all rows; an empty array throws and is reported
      // as an error.
      SampledVolume firstSampledVolume = samples[0].getSampledVolume();
      int width = firstSampledVolume.getVolumeWidth();
      int height = firstSampledVolume.getVolumeHeight();
      int length = firstSampledVolume.getVolumeLength();
      int size = width * height * length;

      // allocate 2D array and convert data into it
      double[][] trainSet = new double[samples.length][size + cTotal];

      // for every sample volume, copy it into the training set (with classifications)
      for (int i = 0; i < samples.length; i ++)
        {
        // normalize data
        SampledVolume sampledVolume = samples[i].getSampledVolume();
        double[] normData = Classifier.normalizeData(sampledVolume);

        // assign data to array in first part
        for (int j = 0; j < normData.length; j ++)
          trainSet[i][j] = normData[j];

        // assign corrent classification data into training set in the last dimensions
        long classification = samples[i].getClassification();
        // One-hot target: 1.0 where the classification id matches, else 0.0; a sample with an
        // unknown id gets all zeros.
        for (int c = 0; c < cTotal; c ++)
          if (classifier.getClassificationId(c) == classification)
            trainSet[i][normData.length + c] = 1.0;
          else
            trainSet[i][normData.length + c] = 0.0;
        }

      // create a neural network trainer for the training level
      NeuralNetTrainer trainer = new NeuralNetTrainer(trainingLevel,
       numberOfCycles, _listener);

      // create new classifier parameters based on training output
      JooneClassifier jClassifier = (JooneClassifier)classifier;

      // train the neural network to generate classifications
      NeuralNet neuralNet = jClassifier.getNeuralNet();
      if (continueTraining && neuralNet != null)
        neuralNet = trainer.trainNeuralNet(neuralNet, trainSet, size);
      else
        neuralNet = trainer.trainNeuralNet(trainSet, size);
      // A stopped run keeps the classifier's previous network.
      if (trainer.lastTrainingWasStopped()) return false;

      // set classifier parameters
      jClassifier.setNeuralNet (neuralNet);

      return true;
      }

    catch (Exception e)
      {
      // Failures go to the listener and the method returns false.
      _listener.trainingError (e);
      return false;
      }
    }
  //end---- trainClassifier
  }
//end==== JooneNetworkerTrainer
