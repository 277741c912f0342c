/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.exception;

/**
 * Error raised while building, training or running a network.
 */
public class JooneException extends Exception
{
	public JooneException(String message)
	{
		super(message);
	}
}
