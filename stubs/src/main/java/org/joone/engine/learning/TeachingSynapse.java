/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine.learning;

import org.joone.io.MemoryInputSynapse;

/**
 * Output of the output layer that compares each output pattern with the desired one while the
 * network learns.
 */
public class TeachingSynapse
{
	private MemoryInputSynapse _desired;

	public void setDesired(MemoryInputSynapse desired)
	{
		_desired = desired;
	}

	public MemoryInputSynapse getDesired()
	{
		return _desired;
	}
}
