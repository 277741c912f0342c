/*
 * Marker interface with no methods; AsciiArrayWriter implements it.
 */
package edu.ucla.loni.ccb.arrayio;

public interface ArrayWriter {
}
