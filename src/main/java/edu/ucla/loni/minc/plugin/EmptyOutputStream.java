package edu.ucla.loni.minc.plugin;

import java.io.OutputStream;

/*******************************************************************************
 * EmptyOutputStream is an {@link java.io.OutputStream} that simply
 * overrides the one abstract method to provide "no op."
 ***************************************************************************** */

public class EmptyOutputStream
  extends OutputStream
{
/**
 **************************************************************************
 * Performs nothing.
 * <P>
 *
 * @param b the single byte to write out.
 **************************************************************************
 */
  public void write(int b)
  {}
}
