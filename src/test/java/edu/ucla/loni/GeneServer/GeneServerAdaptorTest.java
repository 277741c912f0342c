package edu.ucla.loni.GeneServer;

import static org.junit.Assert.assertEquals;

import genemap.GeneMapServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The gene-map request TestGenes makes, against the gene-map server stand-in on a free port.
 */
public class GeneServerAdaptorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** J10: the lines the data file holds for MidBrain are printed and returned. */
	@Test
	public void midBrainGenesArePrinted() throws Exception
	{
		File data = tmp.newFile("genes.txt");
		FileWriter w = new FileWriter(data);
		// Two sections, so the reply must hold only the MidBrain lines.
		w.write("[Cerebellum]\nPax6\n[MidBrain]\nEn1 engrailed 1\nOtx2 orthodenticle homeobox 2\n");
		w.close();
		// Port 0 lets the server pick a free port; getUrl reports it.
		GeneMapServer server = new GeneMapServer(data, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		String reply;
		try {
			reply = new GeneServerAdaptor(server.getUrl(), "GeneticInfo", "LOVE").getNodeInfo("MidBrain", "GeneticInfo");
		}
		finally {
			System.setOut(old);
			// Stopped in finally so the port is freed even when the request throws.
			server.stop();
		}
		// Carriage returns are dropped so the platform line separator does not matter.
		assertEquals("En1 engrailed 1\nOtx2 orthodenticle homeobox 2\n", out.toString().replace("\r", ""));
		// The returned text joins the lines without their newlines.
		assertEquals("En1 engrailed 1Otx2 orthodenticle homeobox 2", reply);
	}
}
