package edu.ucla.loni.inspect.window;

/**
 ** Counts the inspector windows created in this program.
 **/
public class WindowCounter {

    /**
     ** The number of windows created so far.
     **/
    private static int _count = 0;

    private WindowCounter() {
    }

    /**
     ** Creates a counter for one more window.
     ** @return the counter
     **/
    public static synchronized WindowCounter createCounter() {
	// The method is synchronized, so windows created from several threads are each counted once.
	_count++;
	return new WindowCounter();
    }
}
