/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

import java.util.EventObject;

/**
 * Event sent by a Monitor to its listeners.
 */
public class NeuralNetEvent extends EventObject
{
	public NeuralNetEvent(Monitor source)
	{
		super(source);
	}
}
