/*
 * Holds one memory-usage record, created with all four figures at zero.
 */
package edu.ucla.loni.ccb.applications.bugreport;

import java.lang.management.MemoryUsage;

public class BugReport {
	private MemoryUsage _memoryUsage = new MemoryUsage(0, 0, 0, 0);
}
