package edu.ucla.loni.web.control;

import edu.ucla.loni.web.control.util.ConfigurationParameters;
import edu.ucla.loni.web.control.util.ServiceParameters;
import edu.ucla.loni.web.control.util.WebControlResources;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the web control servlets.  A servlet defines its configuration
 * parameters with defaults; at start each takes the value of the servlet's
 * init parameter of that name (web.xml) or else its default, and is kept in
 * the application's configuration parameters under the servlet's name.
 * GET and POST requests go to the _doGet and _doPost hooks, which by default
 * hand the request to _performService.
 */
public abstract class GeneralServlet extends HttpServlet
{
  private String _description;
  /**
   * These three vectors are parallel: index i of each holds the name, description and default of
   * one parameter. _addConfigParam keeps them the same length.
   */
  private Vector _paramNames = new Vector();
  private Vector _paramDescriptions = new Vector();
  private Vector _paramDefaults = new Vector();

  /**
   * Constructs a servlet with the given description.
   *
   * @param description  what the servlet does
   */
  public GeneralServlet(String description)
  {
    _description = description;
  }

  /**
   * Returns the description given to the constructor.
   */
  public String getServletInfo()
  {
    return( _description );
  }

  /**
   * Reads the configuration parameters of this servlet.
   */
  public void init() throws ServletException
  {
    ConfigurationParameters cps =
      WebControlResources.getResources( getServletContext() ).getConfigParams();
    // Only parameters defined before init runs are read. Subclasses therefore call _addConfigParam
    // in their constructor.
    for( int i = 0; i < _paramNames.size(); i++ )
    {
      String name = (String) _paramNames.elementAt(i);
      String value = getInitParameter( name );
      // An init parameter overrides the default. When neither is given, the null default reaches a
      // Hashtable, which refuses null values.
      if( value == null )
      {
        value = (String) _paramDefaults.elementAt(i);
      }
      // Values are always stored under getServletName(). A subclass that overrides _getServletName
      // passes its own name to _performService instead.
      cps.setServletParameter( getServletName(), name, value );
    }
  }

  // ------------------------------------------------------ Protected Methods

  /**
   * Defines a configuration parameter of this servlet.
   *
   * @param  name          the name of the parameter
   * @param  description   what the parameter gives
   * @param  defaultValue  the value used when the servlet is given none
   */
  protected void _addConfigParam( String name, String description,
    String defaultValue )
  {
    _paramNames.add( name );
    _paramDescriptions.add( description );
    _paramDefaults.add( defaultValue );
  }

  /**
   * Performs the service of the request.
   *
   * @param  name      the name of the servlet
   * @param  params    the parameters of the request
   * @param  request   servlet request
   * @param  response  servlet response
   */
  protected abstract void _performService( String name,
    ServiceParameters params, HttpServletRequest request,
    HttpServletResponse response );

  /**
   * Handles a GET request; hands it to _performService.
   */
  protected void _doGet( HttpServletRequest request,
    HttpServletResponse response ) throws IOException, ServletException
  {
    // A new ServiceParameters wraps each request.
    _performService( _getServletName(request), new ServiceParameters(request),
      request, response );
  }

  /**
   * Handles a POST request; hands it to _performService.
   */
  protected void _doPost( HttpServletRequest request,
    HttpServletResponse response ) throws IOException, ServletException
  {
    _performService( _getServletName(request), new ServiceParameters(request),
      request, response );
  }

  /**
   * Returns the name under which this servlet's configuration parameters
   * are kept.
   *
   * @param  request  the servlet request
   * @return the servlet name
   */
  protected String _getServletName( HttpServletRequest request )
  {
    return( getServletName() );
  }

  // --------------------------------------------------------- HttpServlet

  protected void doGet( HttpServletRequest request,
    HttpServletResponse response ) throws IOException, ServletException
  {
    // GET goes through the _doGet hook so subclasses override the hook rather than doGet.
    _doGet( request, response );
  }

  protected void doPost( HttpServletRequest request,
    HttpServletResponse response ) throws IOException, ServletException
  {
    // POST goes through the _doPost hook in the same way.
    _doPost( request, response );
  }
}
