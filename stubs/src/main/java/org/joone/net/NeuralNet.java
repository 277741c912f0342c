/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.net;

import java.util.Vector;

import org.joone.engine.Layer;
import org.joone.engine.Monitor;
import org.joone.engine.learning.TeachingSynapse;

/**
 * A network of layers, in the order added, with its Monitor. The layer added as input layer
 * receives the patterns; the output layer gives the results.
 */
public class NeuralNet
{
	public static final int INPUT_LAYER = 0;
	public static final int HIDDEN_LAYER = 1;
	public static final int OUTPUT_LAYER = 2;

	private Vector _layers = new Vector();
	private Layer _inputLayer;
	private Layer _outputLayer;
	private TeachingSynapse _teacher;
	private Monitor _monitor = new Monitor(this);

	public void addLayer(Layer layer, int tier)
	{
		_layers.add(layer);

		if (tier == INPUT_LAYER)
		{
			_inputLayer = layer;
		}
		else if (tier == OUTPUT_LAYER)
		{
			_outputLayer = layer;
		}
	}

	public Layer getInputLayer()
	{
		return _inputLayer;
	}

	public Layer getOutputLayer()
	{
		return _outputLayer;
	}

	public Vector getLayers()
	{
		return _layers;
	}

	public Monitor getMonitor()
	{
		return _monitor;
	}

	public void setTeacher(TeachingSynapse teacher)
	{
		_teacher = teacher;
	}

	/** Readies the network; the Monitor's Go() then runs it. */
	public void start()
	{
		if (_inputLayer == null || _outputLayer == null)
		{
			throw new IllegalStateException("The network needs an input and an output layer");
		}
	}

	/** Asks a running network to stop; isRunning() turns false once it has. */
	public void stop()
	{
		_monitor.Stop();
	}

	public boolean isRunning()
	{
		return _monitor.isRunning();
	}
}
