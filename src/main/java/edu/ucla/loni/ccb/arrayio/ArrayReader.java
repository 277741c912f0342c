/*
 * Marker interface with no methods, naming array reader types.
 */
package edu.ucla.loni.ccb.arrayio;

public interface ArrayReader {
}
