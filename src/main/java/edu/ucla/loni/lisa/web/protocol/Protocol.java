package edu.ucla.loni.lisa.web.protocol;

/**
 * Defines the protocol subversions and error codes used to communicate between the LISA web client
 * and LISA web server.
 *
 */
public interface Protocol {
  // Protocol subversions
  // ====================
  int CHECKIN = 1;
  /**
   * Subversion numbers repeat across actions, so a value means something only together with its
   * action name.
   */
  int CHECKIN_LOCAL = 2;
  int CHECKOUT = 1;
  int CHECKOUT_LOCAL = 2;
  /**
   * Fixed password sent with checkouts; the shown code gives no other use.
   */
  String CHECKOUT_DUMMY_PASSWORD = "dummyPW";

  int AUTHORIZE = 1;

  int DELETE = 1;

  int ERASE = 1;
  int ERASE_ALL = 2;

  int RESET = 1;

  int GET_INFO = 1;
  int GET_INFO_BUNDLE = 2;

  //==============================================
  // Server commands
  //==============================================

  String REQUEST_ACTION = "action";
  /**
   * Values of the REQUEST_ACTION parameter; they must match the server's names exactly.
   */
  String CHECKIN_ACTION = "checkin";
  String CHECKOUT_ACTION = "checkout";
  String AUTHORIZE_ACTION = "authorize";
  String DELETE_ACTION = "delete";
  String ERASE_ACTION = "erase";
  String RESET_ACTION = "reset";
  String GET_INFO_ACTION = "getInfo";

  //===============================================
  // Codes returned from the server
  //===============================================

  int OK = 1; // operation succeeded
  /**
   * Only OK is positive; zero and negatives are failures, so callers can test code <= 0.
   */
  int UNDEFINED = 0; // undefined error
  int NO_SPACE = -1; // side was out of disk space
  int CRC_ERROR = -2; // CRC was invalid
  int NO_THREAD = -3; // no more threads are available
  int UNSUPPORTED_PROTOCOL = -4; // unsupported protocol
  int INVALID_KEY = -5; // unknown key
  int ARCHIVEID_NOT_FOUND = -6; // unknown archive id
  int DB_ERROR = -7; // database error occured
  int INVALID_PASSWORD = -8; // password failed
  int SERVER_ERROR = -9; // server error
  int COMMUNICATION_ERROR = -10;
  int BUNDLEID_NOT_FOUND = -11;
}
