/*
 * Builds a modal dialog for one brain-structure node, with one tab per entry of the node's data
 * table; the References and GeneticInfo entries also get action buttons. The constructor splits
 * the GeneticInfo text into Genes, which the gene button later reads to write results.html with
 * one row of search links per gene and open it. The gene map button asks a gene server over HTTP
 * for the node's genetic info and shows the reply in the gene tab. The references button runs a
 * BAMS lookup and shows its static reply. Every name and URL written into the page goes through
 * escapeHtml.
 */
package edu.ucla.loni.BrainGraph.graph.hypertree;

import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.GeneServer.GeneServerAdaptor;
import edu.ucla.loni.databases.BAMS_Connection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * This class is used to create the pane dialog showing the information about a
 * selected structure, the information is distributed on several tabs, one per
 * entry of the node data. The references tab has the method linked to the
 * database BAMS, and the genetic info tab has the methods linked to external
 * gene databases and to the gene server.
 */
public final class HyperFrame extends JDialog implements ActionListener {
  /**
   * Gene symbols in their order in the GeneticInfo text; it stays empty when the node has no such
   * key, and the results page then holds only its header row.
   */
  private Vector Genes = new Vector();
  private Node node;
  /**
   * The buttons, panels and textRef are set only when the matching key exists and stay null
   * otherwise; actionPerformed compares event sources by identity, so a null field just never
   * matches.
   */
  private JButton geneButton;
  private JButton geneMapButton;
  private JButton refButton;
  private JPanel genePanel;
  private JTextArea textRef;

  /**
   * Create the Pane based on the essential features from the node Checks if the
   * node contain information about the references or genetic info in order to
   * attach the methods BAMS and gene server.
   * 
   * @param node
   */
  public HyperFrame(Node node) {
    this.setTitle(node.getFullName());
    this.setModal(true);
    this.node = node;
    JTabbedPane tabbedPane = new JTabbedPane();
    // Iterates over a copy of the data table, so the tabs follow Hashtable key order rather than
    // insertion order. The casts below need every key and value to be a String, or a
    // ClassCastException ends construction.
    Hashtable nodeData = (Hashtable) node.data_.clone();
    Enumeration nodeKeys = nodeData.keys();
    String nodeKey;
    String value;
    while (nodeKeys.hasMoreElements()) {
      nodeKey = (String) nodeKeys.nextElement();
      value = (String) nodeData.get(nodeKey);
      JTextArea text = new JTextArea(value);
      text.setEditable(false);
      if (nodeKey.equals("References")) {
        JPanel refPanel = new JPanel(new BorderLayout());
        refButton = new JButton("Search BAMS");
        refButton.addActionListener(this);
        refButton.setToolTipText("Searches BAMS looking for different names assigned to this structure for different atlases");
        // The References tab uses its own area, kept in a field, so the BAMS handler can replace
        // its text later.
        textRef = new JTextArea(value);
        textRef.setEditable(false);
        refPanel.add(textRef, BorderLayout.CENTER);
        refPanel.add(refButton, BorderLayout.SOUTH);
        tabbedPane.addTab(nodeKey, refPanel);
      } else if (nodeKey.equals("GeneticInfo")) {
        genePanel = new JPanel(new BorderLayout());
        geneButton = new JButton("Search Gene Info");
        geneMapButton = new JButton("Get genes");
        geneButton.addActionListener(this);
        geneMapButton.addActionListener(this);
        geneButton.setToolTipText("Searches three external databases (MGI, NCBI and Amigo)");
        geneMapButton.setToolTipText("Gets the genes that map to this brain structure");
        geneButton.setMnemonic(KeyEvent.VK_ENTER);
        JPanel geneButtonPane = new JPanel();
        geneButtonPane.setLayout(new BoxLayout(geneButtonPane,
                BoxLayout.LINE_AXIS));
        geneButtonPane
                .setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        geneButtonPane.add(Box.createHorizontalGlue());
        geneButtonPane.setBackground(Color.CYAN);
        geneButtonPane.add(geneButton);
        geneButtonPane.add(Box.createHorizontalGlue());
        geneButtonPane.add(geneMapButton);
        geneButtonPane.add(Box.createHorizontalGlue());
        genePanel.add(text, BorderLayout.CENTER);
        genePanel.add(geneButtonPane, BorderLayout.SOUTH);
        tabbedPane.addTab(nodeKey, genePanel);
        int i = 0;
        // StringTokenizer splits on its default whitespace set, so "Gad1 Slc6a1\nPvalb" adds three
        // genes at indexes 0, 1 and 2.
        StringTokenizer st = new StringTokenizer(value);
        String stTok;
        while (st.hasMoreTokens()) {
          stTok = st.nextToken().trim();
          Genes.add(i++, stTok);
        }
      } else
        tabbedPane.addTab(nodeKey, text);
    }
    // The tabs fill the content pane; nothing here sizes the dialog or makes it visible.
    this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
  }// end Constructor

  /**
   * Based on the source of the event: the gene button writes an HTML page
   * with search links to external gene databases and opens it in the browser,
   * the gene map button contacts the gene server through the adaptor, and the
   * references button queries BAMS_Connection.
   * 
   * @param e
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The three source checks are separate ifs, not else-ifs; since one event has one source, at
    // most one branch runs.
    if (e.getSource() == geneButton) {
      System.out.println("------------------------------------");
      System.out.println("search: ");
      System.out.println("contacting external databases ...");
      try {

        // The relative name puts the file in the process's working directory, and each click
        // overwrites it. Only an IOException from opening the file reaches the catch below,
        // because PrintWriter hides later write errors.
        PrintWriter prFile = new PrintWriter(new FileWriter("results.html"));

        prFile.println("<html><body>");
        prFile.println("<center");
        prFile
                .println(new StringBuffer("<center><h2>The Genetic Information of the Node ")
                        .append(escapeHtml(node.getFullName())).append("</h2></center>").toString());
        prFile.println("<blockquote><center><table cellpadding=8"
                + "cellspacing=8 border=0>");

        prFile.println("   <tr>");
        prFile
                .println("       " + "<td bgcolor=bisque align=middle><b>Name</b></td>");
        prFile.println("       " + "<td bgcolor=bisque><b>MGI Search Results" + "</b>");
        prFile.println("       "
                + "<td bgcolor=bisque><b>NCBI Search Results" + "</b>");
        prFile
                .println("       " + "<td bgcolor=bisque><b>Amigo Search Results" + "</b>");
        prFile.println("   </tr>");

        for (int i = 0; i < Genes.size(); i++) {

          String gene = (String) Genes.get(i);
          // A gene goes through two encodings: URL-encoding for the query value ("Gad 1" becomes
          // "Gad+1"), then HTML-escaping of the whole URL for the href, where each "&" becomes
          // "&amp;" and the browser reads it back as "&".
          String geneParam = URLEncoder.encode(gene, "UTF-8");
          // The escaped symbol serves as the cell text and as the text of all three links.
          String geneText = escapeHtml(gene);
          String MGI_url = (new StringBuffer(
                  "http://www.informatics.jax.org/javawi/servlet/SearchTool?query=")
                  .append(geneParam).append("&selectedQuery=Genes+and+Markers"))
                  .toString();

          String NCBI_url = (new StringBuffer(
                  " http://www.ncbi.nih.gov/entrez/query.fcgi?db=Genome&cmd="
                          + "search&term=").append(geneParam).append("&tool=gquery")).toString();

          String Amigo_url = (new StringBuffer(
                  "http://godatabase.org/cgi-bin/go.cgi?query=")
                  .append(geneParam)
                  .append("&view=query" + "&action=query" + "&search_constraint=gp"))
                  .toString();

          // Each gene row holds four cells: the symbol, then MGI, NCBI and Amigo links that all
          // open in the window named info.
          prFile.println("   <tr>");
         prFile 
                  .println(("      <td width=100 valign=top align=middle bgcolor=\"#efefff\"><b>")
                          .concat(geneText).concat("</b></td>"));
         prFile.println(("     <td valign=top bgcolor=\"#efefff\"><b>" +
        		 "<a href=\"")
                 .concat(escapeHtml(MGI_url)).concat("\" target=info>").concat(geneText)
                 .concat("</a></b>" + "</td>"));
        		 
         
         prFile.println("      <td valign=top bgcolor=\"#efefff\">");
         prFile.println(("<b><a href=\"").concat(escapeHtml(NCBI_url)).concat("\" target=info>")
                 .concat(geneText).concat("</a></b>"));
         prFile
                 .println("        <td valign=top bgcolor=\"#efefff\">");
         prFile
                 .println(("<b><a href=\"").concat(escapeHtml(Amigo_url)).concat("\" target=info>")
                         .concat(geneText).concat("</a></b>"));
         prFile.println("  </tr>");
         
        }
        prFile.println("</table></center></blockquote>");
        prFile.println("</body></html>");
        // The file is flushed and closed before its absolute path goes to the browser call, so the
        // page is complete when opened.
        prFile.flush();
        prFile.close();

        File results = new File("results.html");
        String resPath = results.getAbsolutePath();
        OpenBrowser.displayURL(resPath);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    if (e.getSource() == geneMapButton) {
      String serverIPAddr = System.getProperty("genemap.host", "203.0.113.10");
      String url = (new StringBuffer("http://").append(serverIPAddr).append(
              ":8080/GeneMap/").append("request")).toString();
      GeneServerAdaptor adaptor = new GeneServerAdaptor(url, "GeneticInfo",
              "LOVE");
      try {
        // The full name is URL-encoded, so spaces become "+". US-ASCII is a standard charset, so
        // the catch below never sees an unknown encoding.
        String serverResponse = adaptor.getNodeInfo(URLEncoder.encode(node
                .getFullName(), "US-ASCII"), "GeneticInfo");
        // The reply area takes the CENTER slot of the gene panel from the original text area.
        // Revalidate and repaint make the panel, which is already on screen, lay it out and draw
        // it.
        genePanel.add(new TextArea(serverResponse), BorderLayout.CENTER);
        genePanel.revalidate();
        genePanel.repaint();
      } catch (UnsupportedEncodingException URLe) {
        System.out.println("Wrong URL Encoding!!!");
      }
    }

    if (e.getSource() == refButton) {
      // Clears the shared static reply first, so text left by an earlier lookup is not shown for
      // this structure.
      BAMS_Connection.REPLY = "";
      BAMS_Connection.execute(node.getLabel());
      if (BAMS_Connection.REPLY != "")
        textRef.setText(BAMS_Connection.REPLY);
      else
        textRef.setText("No found name in any atlas for this structure");
    }

  }// end action performed

  /**
   * Escapes the five HTML special characters; null gives an empty string. Example: a<b&c becomes
   * a&lt;b&amp;c.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return "";
    // Each input char adds at least one output char, so the input length is a lower bound for the
    // buffer size.
    StringBuilder sb = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        // The apostrophe uses a numeric character reference, so the output works in both single-
        // and double-quoted attributes.
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}// end of Hyper Frame
