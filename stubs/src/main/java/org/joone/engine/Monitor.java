/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

import java.util.Vector;

import org.joone.engine.learning.TeachingSynapse;
import org.joone.io.MemoryInputSynapse;
import org.joone.io.MemoryOutputSynapse;
import org.joone.net.NeuralNet;

/**
 * Holds the run parameters of a network and runs it on a worker thread: each cycle feeds every
 * pattern forward and, when learning with a teacher, back-propagates the error (online, with
 * momentum). Listeners hear of each cycle and of the end of the run from that thread.
 */
public class Monitor
{
	private NeuralNet _net;
	private double _learningRate = 0.8;
	private double _momentum = 0.3;
	private int _trainingPatterns = 1;
	private int _totCicles = 1;
	private boolean _learning;
	private Vector _listeners = new Vector();

	private volatile int _currentCicle;
	private volatile boolean _stopRequested;
	private volatile Thread _worker;

	public Monitor(NeuralNet net)
	{
		_net = net;
	}

	public void setLearningRate(double learningRate)
	{
		_learningRate = learningRate;
	}

	public void setMomentum(double momentum)
	{
		_momentum = momentum;
	}

	public void setTrainingPatterns(int patterns)
	{
		_trainingPatterns = patterns;
	}

	public void setTotCicles(int cicles)
	{
		_totCicles = cicles;
	}

	/** Sets the number of cycles of the current run. */
	public void setCurrentCicle(int cicle)
	{
		_currentCicle = cicle;
	}

	public void setLearning(boolean learning)
	{
		_learning = learning;
	}

	public synchronized void addNeuralNetListener(NeuralNetListener listener)
	{
		if (!_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public synchronized void removeNeuralNetListener(NeuralNetListener listener)
	{
		_listeners.remove(listener);
	}

	/** Runs the network for the total number of cycles (see setTotCicles) on a new worker thread. */
	public synchronized void Go()
	{
		_currentCicle = _totCicles;
		_stopRequested = false;

		Thread worker = new Thread(new Runnable()
		{
			public void run()
			{
				_run();
			}
		}, "NeuralNet");

		worker.setDaemon(true);
		_worker = worker;
		worker.start();
	}

	/** Runs the network again from its current weights. */
	public void runAgain()
	{
		Go();
	}

	/** Asks the running network to stop after the current pattern. */
	public void Stop()
	{
		_stopRequested = true;
	}

	public boolean isRunning()
	{
		Thread worker = _worker;

		return worker != null && worker.isAlive();
	}

	private void _run()
	{
		_fire(0, null);

		String error = null;

		try
		{
			Layer inputLayer = _net.getInputLayer();
			Layer outputLayer = _net.getOutputLayer();
			Vector layers = _net.getLayers();

			MemoryInputSynapse source = (MemoryInputSynapse) _find(inputLayer._getInputs(), MemoryInputSynapse.class);
			TeachingSynapse teacher = (TeachingSynapse) _find(outputLayer._getOutputs(), TeachingSynapse.class);

			if (source == null)
			{
				throw new IllegalStateException("The input layer has no input synapse");
			}

			boolean learn = _learning && teacher != null && teacher.getDesired() != null;

			for (int cicle = 0; cicle < _currentCicle && !_stopRequested; cicle++)
			{
				for (int p = 0; p < _trainingPatterns && !_stopRequested; p++)
				{
					_forward(layers, inputLayer, source.getPattern(p));

					Vector outputs = outputLayer._getOutputs();

					for (int i = 0; i < outputs.size(); i++)
					{
						if (outputs.get(i) instanceof MemoryOutputSynapse)
						{
							((MemoryOutputSynapse) outputs.get(i)).addPattern(outputLayer._outs);
						}
					}

					if (learn)
					{
						_backward(layers, inputLayer, outputLayer, teacher.getDesired().getPattern(p));
					}
				}

				if (learn)
				{
					_fire(2, null);
				}

				_fire(1, null);
			}
		}
		catch (Exception e)
		{
			error = e.toString();
		}

		// The end is always announced; an error follows it.
		_fire(3, null);

		if (error != null)
		{
			_fire(4, error);
		}
	}

	private void _forward(Vector layers, Layer inputLayer, double[] pattern)
	{
		for (int l = 0; l < layers.size(); l++)
		{
			Layer layer = (Layer) layers.get(l);
			int rows = layer.getRows();
			double[] sums = new double[rows];

			if (layer == inputLayer)
			{
				if (pattern.length != rows)
				{
					throw new IllegalArgumentException("Pattern of " + pattern.length + " values for " + rows + " input neurons");
				}

				System.arraycopy(pattern, 0, sums, 0, rows);
			}

			Vector inputs = layer._getInputs();

			for (int s = 0; s < inputs.size(); s++)
			{
				if (!(inputs.get(s) instanceof FullSynapse))
				{
					continue;
				}

				FullSynapse synapse = (FullSynapse) inputs.get(s);
				double[][] w = synapse.getWeights().getValue();
				double[] in = synapse._from._outs;

				for (int i = 0; i < in.length; i++)
				{
					for (int j = 0; j < rows; j++)
					{
						sums[j] += in[i] * w[i][j];
					}
				}
			}

			double[] outs = new double[rows];

			for (int j = 0; j < rows; j++)
			{
				outs[j] = layer._transfer(sums[j], j);
			}

			layer._outs = outs;
		}
	}

	/** Back-propagates the error of one pattern. */
	private void _backward(Vector layers, Layer inputLayer, Layer outputLayer, double[] desired)
	{
		for (int l = 0; l < layers.size(); l++)
		{
			Layer layer = (Layer) layers.get(l);
			layer._deltas = new double[layer.getRows()];
		}

		for (int j = 0; j < outputLayer.getRows(); j++)
		{
			double diff = desired[j] - outputLayer._outs[j];
			outputLayer._deltas[j] = diff * outputLayer._derivative(outputLayer._outs[j]);
		}

		for (int l = layers.size() - 1; l >= 0; l--)
		{
			Layer layer = (Layer) layers.get(l);

			if (layer == inputLayer)
			{
				continue;
			}

			if (layer != outputLayer)
			{
				for (int j = 0; j < layer._deltas.length; j++)
				{
					layer._deltas[j] *= layer._derivative(layer._outs[j]);
				}
			}

			Vector inputs = layer._getInputs();

			for (int s = 0; s < inputs.size(); s++)
			{
				if (!(inputs.get(s) instanceof FullSynapse))
				{
					continue;
				}

				FullSynapse synapse = (FullSynapse) inputs.get(s);
				Layer from = synapse._from;

				// The error goes back through the weights before they are changed.
				if (from != inputLayer)
				{
					double[][] w = synapse.getWeights().getValue();

					for (int i = 0; i < from._deltas.length; i++)
					{
						double sum = 0.0;

						for (int j = 0; j < layer._deltas.length; j++)
						{
							sum += w[i][j] * layer._deltas[j];
						}

						from._deltas[i] += sum;
					}
				}

				synapse._learn(_learningRate, _momentum);
			}

			layer._learnBias(_learningRate, _momentum);
		}
	}

	private Object _find(Vector synapses, Class type)
	{
		for (int i = 0; i < synapses.size(); i++)
		{
			if (type.isInstance(synapses.get(i)))
			{
				return synapses.get(i);
			}
		}

		return null;
	}

	private void _fire(int kind, String error)
	{
		NeuralNetListener[] listeners;

		synchronized (this)
		{
			listeners = (NeuralNetListener[]) _listeners.toArray(new NeuralNetListener[0]);
		}

		NeuralNetEvent event = new NeuralNetEvent(this);

		for (int i = 0; i < listeners.length; i++)
		{
			if (kind == 0) listeners[i].netStarted(event);
			else if (kind == 1) listeners[i].cicleTerminated(event);
			else if (kind == 2) listeners[i].errorChanged(event);
			else if (kind == 3) listeners[i].netStopped(event);
			else listeners[i].netStoppedError(event, error);
		}
	}
}
