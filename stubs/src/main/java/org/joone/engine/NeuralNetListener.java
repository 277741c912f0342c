/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

/**
 * Receives the events of a running network. They are sent from the network's worker thread.
 */
public interface NeuralNetListener
{
	void netStarted(NeuralNetEvent e);

	/** Sent after every cycle (one pass over all patterns). */
	void cicleTerminated(NeuralNetEvent e);

	/** Sent after every learning cycle. */
	void errorChanged(NeuralNetEvent e);

	/** Sent once when the run ends, also when it was stopped. */
	void netStopped(NeuralNetEvent e);

	void netStoppedError(NeuralNetEvent e, String error);
}
