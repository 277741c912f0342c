// Stand-in for the gene-map server LOVE's GeneServerAdaptor asks (HyperFrame's "Get genes",
// edu.ucla.loni.GeneServer.TestGenes), which cannot be had. It answers GET
// /GeneMap/request?nodeName=NAME&nodeInfo=GeneticInfo with the lines of gene information a data
// file holds for the brain structure NAME, one a line, as plain text.
//
// Data file: a line "[NAME]" starts the lines of the structure NAME, which run to the next "[...]"
// line; blank lines and lines starting with '#' are skipped.
// Start: java genemap.GeneMapServer DATAFILE [PORT] (port 8080 when not given, as TestGenes asks).
package genemap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import atlasserver.AtlasServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class GeneMapServer implements HttpHandler
{
	public static final String PATH = "/GeneMap/request";
	static final String GENETIC_INFO = "GeneticInfo";

	/** Structure name to its lines, each ending with a line break. */
	private Map _genes = new HashMap();
	private HttpServer _server;

	public GeneMapServer(File dataFile, int port) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		StringBuffer lines = null;
		String line;
		while ((line = in.readLine()) != null) {
			String trimmed = line.trim();
			if (trimmed.length() == 0 || trimmed.startsWith("#"))
				continue;
			if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
				String name = trimmed.substring(1, trimmed.length() - 1).trim();
				lines = (StringBuffer) _genes.get(name);
				if (lines == null) {
					lines = new StringBuffer();
					_genes.put(name, lines);
				}
			}
			else if (lines != null)
				lines.append(trimmed).append('\n');
		}
		in.close();
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext(PATH, this);
		_server.start();
	}

	public int getPort()
	{
		return _server.getAddress().getPort();
	}

	public String getUrl()
	{
		return "http://localhost:" + getPort() + PATH;
	}

	public void stop()
	{
		_server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1) {
			System.out.println("usage: GeneMapServer DATAFILE [PORT]");
			return;
		}
		GeneMapServer server = new GeneMapServer(new File(args[0]),
												 args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Gene map server at " + server.getUrl() + " serving "
						   + server._genes.size() + " structures of " + args[0]);
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		Map q = AtlasServer.query(exchange.getRequestURI().getRawQuery());
		String name = (String) q.get("nodeName");
		String info = (String) q.get("nodeInfo");
		int status = 200;
		String body;
		if (name == null || info == null) {
			status = 400;
			body = "nodeName and nodeInfo are needed\n";
		}
		else if (!GENETIC_INFO.equals(info)) {
			status = 404;
			body = "no " + info + " here, only " + GENETIC_INFO + "\n";
		}
		else if (_genes.get(name) == null) {
			status = 404;
			body = "no gene information for " + name + "\n";
		}
		else
			body = _genes.get(name).toString();
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
