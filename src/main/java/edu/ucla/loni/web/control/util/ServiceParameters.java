package edu.ucla.loni.web.control.util;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request handed to a servlet's service.
 */
public class ServiceParameters
{
  /**
   * This is the live request, so it is meant for use only while that request is being served.
   */
  private HttpServletRequest _request;

  /**
   * Constructs the parameters of the given request.
   *
   * @param  request  the servlet request
   */
  public ServiceParameters( HttpServletRequest request )
  {
    _request = request;
  }

  /**
   * Returns the value of the named request parameter.
   *
   * @param  name  the name of the parameter
   * @return the value, or null if the request has none
   */
  public String getParameter( String name )
  {
    // For a parameter given more than once, the servlet API returns the first value.
    return( _request.getParameter( name ) );
  }
}
