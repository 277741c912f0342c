/*
 * Asks a gene server over HTTP for information about a brain node. getNodeInfo adds the node name
 * and info as query parameters to the base URL given to the constructor, then opens the
 * connection. It joins the response lines into one string and echoes each line to standard output.
 * A bad URL or a connection failure is printed and yields null.
 */
package edu.ucla.loni.GeneServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/***************************
   Gene Server handles request & response
   from genome server.
*****************************/

public class GeneServerAdaptor{
	private final String VERSION   = "1.0";
	private String _url;
	private String _nodeInfo;
	private String _password;
    private static final String AUTHORIZATION = "authorize";
    private static final String REQUEST = "request";
   	private static final String AUTHORIZATION_PASSWORD = "password";
   	private static final String NODE_NAME = "nodeName";
    private static final String NODE_INFO = "nodeInfo";

	public GeneServerAdaptor(String url, String nodeInfo, String password){
		_url = url;
		_nodeInfo= nodeInfo;
		_password = password;
	}

  private String _getUrl(String requestType, String nodeName, String nodeInfo){
    StringBuffer baseUrl = new StringBuffer(_url);
    baseUrl.append("?");
    baseUrl.append("nodeName=" + nodeName);
    baseUrl.append("&nodeInfo=" + nodeInfo);
    return baseUrl.toString();
  }
    public String getNodeInfo(String nodeName, String nodeInfo)
    {
		try {

        //Construct URL
        URL geneURL = new URL(_getUrl(AUTHORIZATION, nodeName, nodeInfo));
		//Make server connection
		URLConnection geneConne =  geneURL.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(geneConne.getInputStream()));
		StringBuffer serverResponse = new StringBuffer();
		String inputLine;
		while ((inputLine = in.readLine()) != null)
		{
			// readLine strips line terminators, so a multi-line response comes back joined with no
			// separator.
			serverResponse.append(inputLine);
			System.out.println(inputLine);
		}
		in.close();
		return (new String(serverResponse));
	}
    catch(MalformedURLException e){
		_out("Something's wrong with your URL!");
		e.printStackTrace();
	}
    catch(IOException e){
		_out("Something's wrong with your connection!");
		e.printStackTrace();
	}
	// Reached only after one of the two exceptions above, so callers must be ready for null.
	return null;
     }
	private void _out(Object message) {
		System.out.println(message);
	}

     public String toString(){
		String s = null;
		s = "GeneServerAdaptor: \n" +
		"URL: " + _url + "\n" +
		"Version: " + VERSION;
		return s;
	}
}
