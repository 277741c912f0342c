package edu.ucla.loni.GeneServer;

// Small drop-in wrapper to test the connection to the gene server.

public class TestGenes {

	/**
	 * Needs a gene server listening on localhost port 8080; the response is only echoed by the
	 * adaptor.
	 */
	public static void main(String args[]) {
		  String url = "http://localhost:8080/GeneMap/request";
		  GeneServerAdaptor adaptor = new GeneServerAdaptor(url, "GeneticInfo", "LOVE");
		  adaptor.getNodeInfo("MidBrain", "GeneticInfo");

	}
}
