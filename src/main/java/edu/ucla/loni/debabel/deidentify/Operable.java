package edu.ucla.loni.debabel.deidentify;

/**
 * An object whose controls are enabled or disabled while an engine runs.
 */
public interface Operable
{
  /**
   * Sets whether the object accepts input from the user.
   *
   * @param acceptInput  true if and only if input is accepted
   */
  public void setAcceptInput(boolean acceptInput);
}//end interface Operable
