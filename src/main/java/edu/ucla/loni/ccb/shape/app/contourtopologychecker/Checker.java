/*
 * A single pass/fail check that can append explanatory notes.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

public interface Checker {
  public boolean check(StringBuffer notes);
}
