/*
 * Trains a Joone feed-forward network on rows that hold input values followed by desired outputs,
 * either building a new net or retraining a given one. Each call shuffles the rows in place, wires
 * memory synapses feeding input columns to the input layer and output columns to a teacher, starts
 * the Monitor, then blocks polling _trainingStatus. As a NeuralNetListener this object receives
 * Joone's callbacks: each finished cycle asks the NetworkerTrainerListener whether to go on, and
 * stop or error events set the status that ends the wait.
 */
package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.network.train.NetworkerTrainerListener;

import java.util.Random;

import org.joone.engine.FullSynapse;
import org.joone.engine.LinearLayer;
import org.joone.engine.Monitor;
import org.joone.engine.NeuralNetEvent;
import org.joone.engine.NeuralNetListener;
import org.joone.engine.SigmoidLayer;
import org.joone.engine.learning.TeachingSynapse;
import org.joone.exception.JooneException;
import org.joone.io.MemoryInputSynapse;
import org.joone.net.NeuralNet;

public class NeuralNetTrainer implements NeuralNetListener
{
	private static final String STOP_TRAINING							= "Training is stopped";

	private static final String COMPLETE_TRAINING						= "Training is complete";

	private int _trainingLevel;
	private int _numberOfCycles;

	private NetworkerTrainerListener _listener;

	/**
	 * Written by Joone's callbacks while the training call polls them, hence volatile; the status
	 * stays null until the run ends, then holds STOP_TRAINING, COMPLETE_TRAINING or an error
	 * message.
	 */
	private volatile int _trainCycleNumber;

	private volatile String _trainingStatus;

	public NeuralNetTrainer(int trainingLevel, int numberOfCycles, NetworkerTrainerListener listener)
	{
		_trainingLevel = trainingLevel;
		_numberOfCycles = numberOfCycles;
		_listener = listener;
	}

	/**
	 * trainSet is shuffled in place. An empty set fails at trainSet[0], and every exception inside
	 * the try reaches the caller as a JooneException with the original as its cause.
	 */
	public NeuralNet trainNeuralNet(double[][] trainSet, int numberOfInputs)
		throws JooneException
	{
		try
		{
			_trainingStatus = null;

			_trainCycleNumber = 0;

			_randomize(trainSet);

			LinearLayer inputLayer = new LinearLayer();

			inputLayer.setRows(numberOfInputs);

			SigmoidLayer hiddenLayer1 = new SigmoidLayer();

			// All hidden layers share one width, round(sqrt(inputs)): 10 inputs give 3.162, so 3
			// neurons.
			int hiddenRows = (int) Math.round(Math.sqrt(numberOfInputs));

			hiddenLayer1.setRows(hiddenRows);

			SigmoidLayer hiddenLayer2 = new SigmoidLayer();

			hiddenLayer2.setRows(hiddenRows);

			SigmoidLayer hiddenLayer3 = new SigmoidLayer();

			hiddenLayer3.setRows(hiddenRows);

			SigmoidLayer outputLayer = new SigmoidLayer();

			// Rows of 12 values with 10 inputs leave 2 output neurons.
			int outRows = trainSet[0].length - numberOfInputs;

			outputLayer.setRows(outRows);

			FullSynapse inputToHidden = new FullSynapse();

			inputLayer.addOutputSynapse(inputToHidden);

			hiddenLayer1.addInputSynapse(inputToHidden);

			// hiddenLayer2 and hiddenLayer3 are always created but only wired and added for the
			// matching level, so any level other than 1 or 2 yields one hidden layer.
			SigmoidLayer lastHiddenLayer = hiddenLayer1;

			// Training level 1 adds a second hidden layer, level 2 a third one
			if (_trainingLevel == 1 || _trainingLevel == 2)
			{
				FullSynapse hidden1ToHidden2 = new FullSynapse();

				hiddenLayer1.addOutputSynapse(hidden1ToHidden2);

				hiddenLayer2.addInputSynapse(hidden1ToHidden2);

				lastHiddenLayer = hiddenLayer2;
			}

			if (_trainingLevel == 2)
			{
				FullSynapse hidden2ToHidden3 = new FullSynapse();

				hiddenLayer2.addOutputSynapse(hidden2ToHidden3);

				hiddenLayer3.addInputSynapse(hidden2ToHidden3);

				lastHiddenLayer = hiddenLayer3;
			}

			FullSynapse hiddenToOutput = new FullSynapse();

			lastHiddenLayer.addOutputSynapse(hiddenToOutput);

			outputLayer.addInputSynapse(hiddenToOutput);


			MemoryInputSynapse input = new MemoryInputSynapse();

			input.setInputArray(trainSet);

			StringBuffer columns = new StringBuffer();

			// The selector counts columns from 1: 3 inputs and rows of 5 values give "1,2,3" here
			// and "4,5" for the desired outputs.
			for (int i = 1; i <= numberOfInputs; i++)
			{
				columns.append(i);

				if (i < numberOfInputs)
				{
					columns.append(",");
				}
			}

			input.setAdvancedColumnSelector(columns.toString());

			inputLayer.addInputSynapse(input);

			TeachingSynapse trainer = new TeachingSynapse();

			outputLayer.addOutputSynapse(trainer);

			MemoryInputSynapse output = new MemoryInputSynapse();

			output.setInputArray(trainSet);

			columns = new StringBuffer();

			for (int i = numberOfInputs + 1; i <= trainSet[0].length; i++)
			{
				columns.append(i);

				if (i < trainSet[0].length)
				{
					columns.append(",");
				}
			}

			output.setAdvancedColumnSelector(columns.toString());

			trainer.setDesired(output);

			NeuralNet neuralNet = new NeuralNet();

			neuralNet.addLayer(inputLayer, NeuralNet.INPUT_LAYER);
			neuralNet.addLayer(hiddenLayer1, NeuralNet.HIDDEN_LAYER);

			if (_trainingLevel == 1 || _trainingLevel == 2)
			{
				neuralNet.addLayer(hiddenLayer2, NeuralNet.HIDDEN_LAYER);
			}

			if (_trainingLevel == 2)
			{
				neuralNet.addLayer(hiddenLayer3, NeuralNet.HIDDEN_LAYER);
			}

			neuralNet.addLayer(outputLayer, NeuralNet.OUTPUT_LAYER);

			neuralNet.setTeacher(trainer);

			Monitor monitor = neuralNet.getMonitor();

			monitor.setLearningRate(0.8d);
			monitor.setMomentum(0.3d);
			// With the row count as the number of patterns, each cycle covers the whole set.
			monitor.setTrainingPatterns(trainSet.length);
			monitor.setTotCicles(_numberOfCycles);
			monitor.setLearning(true);
			monitor.addNeuralNetListener(this);

			neuralNet.start();

			monitor.Go();

			while (_trainingStatus == null)
			{
				Thread.currentThread().sleep(100l);
			}

			// A stop requested by the listener only sets the status, so the net is stopped here
			// and awaited before its synapses are detached.
			if (STOP_TRAINING.equals(_trainingStatus))
			{
				neuralNet.stop();

				while (neuralNet.isRunning())
				{
					Thread.currentThread().sleep(10l);
				}
			}

			// Removing the data synapses, teacher and listener lets the net be passed to the
			// retraining overload, which attaches fresh ones.
			inputLayer.removeAllInputs();

			outputLayer.removeAllOutputs();

			monitor.removeNeuralNetListener(this);

			if (STOP_TRAINING.equals(_trainingStatus) || COMPLETE_TRAINING.equals(_trainingStatus))
			{
				return neuralNet;
			}
			else
			{
				// Any other status is an error text from netStoppedError; this throw is caught
				// below and wrapped again.
				throw new JooneException(_trainingStatus);
			}
		}
		catch (Exception e)
		{
			String msg = "Error training the Joone Neural Net.";

			JooneException je = new JooneException(msg);

			je.initCause(e);

			throw je;
		}
	}

	/**
	 * Retrains an existing net that must have a LinearLayer input and a SigmoidLayer output, as
	 * the other overload builds; weights are kept, while data synapses, teacher and Monitor
	 * settings are applied anew.
	 */
	public NeuralNet trainNeuralNet(NeuralNet neuralNet, double[][] trainSet, int numberOfInputs)
		throws JooneException
	{
		try
		{
			_trainingStatus = null;

			_trainCycleNumber = 0;

			_randomize(trainSet);

			LinearLayer inputLayer = (LinearLayer) neuralNet.getInputLayer();

			MemoryInputSynapse input = new MemoryInputSynapse();

			input.setInputArray(trainSet);

			StringBuffer columns = new StringBuffer();

			for (int i = 1; i <= numberOfInputs; i++)
			{
				columns.append(i);

				if (i < numberOfInputs)
				{
					columns.append(",");
				}
			}

			input.setAdvancedColumnSelector(columns.toString());

			inputLayer.addInputSynapse(input);

			SigmoidLayer outputLayer = (SigmoidLayer) neuralNet.getOutputLayer();

			TeachingSynapse trainer = new TeachingSynapse();

			outputLayer.addOutputSynapse(trainer);

			MemoryInputSynapse output = new MemoryInputSynapse();

			output.setInputArray(trainSet);

			columns = new StringBuffer();

			for (int i = numberOfInputs + 1; i <= trainSet[0].length; i++)
			{
				columns.append(i);

				if (i < trainSet[0].length)
				{
					columns.append(",");
				}
			}

			output.setAdvancedColumnSelector(columns.toString());

			trainer.setDesired(output);

			neuralNet.setTeacher(trainer);

			Monitor monitor = neuralNet.getMonitor();

			monitor.setLearningRate(0.8d);
			monitor.setMomentum(0.3d);
			monitor.setTrainingPatterns(trainSet.length);
			monitor.setTotCicles(_numberOfCycles);
			monitor.setLearning(true);
			monitor.addNeuralNetListener(this);

			// A finished run leaves the cycle counter at zero, and runAgain resumes from it, so the
			// full count is set before the net threads start.
			monitor.setCurrentCicle(_numberOfCycles);

			neuralNet.start();

			monitor.runAgain();

			while (_trainingStatus == null)
			{
				Thread.currentThread().sleep(100l);
			}

			if (STOP_TRAINING.equals(_trainingStatus))
			{
				neuralNet.stop();

				while (neuralNet.isRunning())
				{
					Thread.currentThread().sleep(10l);
				}
			}

			inputLayer.removeAllInputs();

			outputLayer.removeAllOutputs();

			monitor.removeNeuralNetListener(this);

			if (STOP_TRAINING.equals(_trainingStatus) || COMPLETE_TRAINING.equals(_trainingStatus))
			{
				return neuralNet;
			}
			else
			{
				throw new JooneException(_trainingStatus);
			}
		}
		catch (Exception e)
		{
			String msg = "Error training the Joone Neural Net.";

			JooneException je = new JooneException(msg);

			je.initCause(e);

			throw je;
		}
	}

	/**
	 * True only when the last run ended because the listener declined another cycle; the status
	 * persists until the next training call resets it.
	 */
	public boolean lastTrainingWasStopped()
	{
		return STOP_TRAINING.equals(_trainingStatus);
	}

	public void netStarted(NeuralNetEvent e)
	{
	}

	public void cicleTerminated(NeuralNetEvent e)
	{
		_trainCycleNumber++;

		if (!_listener.train(_trainCycleNumber, _numberOfCycles))
		{
			_trainingStatus = STOP_TRAINING;
		}
	}

	public void errorChanged(NeuralNetEvent e)
	{
	}

	public void netStopped(NeuralNetEvent e)
	{
		// A requested stop also ends in this event; keeping STOP_TRAINING lets
		// lastTrainingWasStopped tell it from a full run.
		if (!STOP_TRAINING.equals(_trainingStatus))
		{
			_trainingStatus = COMPLETE_TRAINING;
		}
	}

	public void netStoppedError(NeuralNetEvent e, String error)
	{
		_trainingStatus = error;
	}

	/**
	 * Fisher-Yates shuffle of whole rows, so inputs stay with their outputs: with 3 rows, row 2
	 * swaps with one of rows 0 to 2, then row 1 with row 0 or 1.
	 */
	private void _randomize(double[][] trainSet)
	{
		Random random = new Random();

		for (int i = trainSet.length; i > 1; i--)
		{
			_swap(trainSet, i - 1, random.nextInt(i));
		}
	}

	private void _swap(double[][] array, int index1, int index2)
	{
		double[] temp = array[index1];

		array[index1] = array[index2];

		array[index2] = temp;
	}
}
