package edu.ucla.loni.debabel.servlet;

/**
 * Interface with constants that facilitate communication between Debabel and
 * Tiger.
 */
public interface DebabletMessageCodes
{
  /** Message sent to Tiger from the Debablet.  Sent from web launch Debablets. */
  public static final int DEBABLET_STARTED =  1;

  /** Message sent to Tiger from the Debablet.  Sent with a complaint. */
  public static final int COMPLAINT =  2;

  /* Message sent from Tiger to the Debablet. */
  public static final int SUCCESS = 1;
  /**
   * Reply codes share numbers with the request codes above, and only the direction tells them
   * apart, so 1 here means SUCCESS.
   */
  public static final int FAILED = 2;
  public static final int TOO_BIG = 3;
}
