/*
 * Runs ExampleOne's main on two sample files under a relative data directory; neither test asserts
 * anything, so only an escaping exception fails one.
 */
package test.examples;

import examples.ExampleOne;

import junit.framework.TestCase;

public class TestExampleOne extends TestCase {

	public void testMain() {
		String DATA_DIR = "data";
		String[] args = { DATA_DIR+"/short.dx"};
		ExampleOne.main(args);	
	}

	public void testMainUnreadable() {
		String DATA_DIR = "data";
		String[] args = { DATA_DIR + "/unreadable.dx"};
		ExampleOne.main(args);
	}	
	
}
