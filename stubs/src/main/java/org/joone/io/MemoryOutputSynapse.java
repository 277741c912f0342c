/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.io;

import java.util.Vector;

/**
 * Collects the output patterns of a layer in memory, to be read back in the order written.
 */
public class MemoryOutputSynapse
{
	private Vector _patterns = new Vector();

	/** Called by the running network with each output pattern. */
	public synchronized void addPattern(double[] pattern)
	{
		_patterns.add(pattern.clone());
	}

	/** The oldest pattern not read yet, or null when there is none. */
	public synchronized double[] getNextPattern()
	{
		return _patterns.isEmpty() ? null : (double[]) _patterns.remove(0);
	}
}
