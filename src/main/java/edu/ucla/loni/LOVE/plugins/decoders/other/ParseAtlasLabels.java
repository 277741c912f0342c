package edu.ucla.loni.LOVE.plugins.decoders.other;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/** This class parses a .lbl file for the Atlas to obtain the brain-map labels. <br>
 * FORMAT: <label>   <left_0/right_1>  <color_code>  <voxel_gray_level> <tissue-name> [#comments]replacing spaces with  |
 *		 LCSG	0	200	70	LCaudSgr[#Left-Caudate-Segment-G ]
 *		 LCSG	0	198	70	LCaudSgr[#Left-Caudate-Segment-G ]
 *							LABEL	HEM	COLOR	VOXEL	TISSUE
 */

public class ParseAtlasLabels{
   Vector ROI_name;
   Vector ROI_label;
   Vector ROI_hemisphere;
   Vector ROI_tissue;
   Vector ROI_number;
   String Atlas_file;

    /** Constructor */
    public ParseAtlasLabels(String file) {
	Atlas_file=file;
	File tempFile = new File (Atlas_file);
	// Only existing files ending in ".lbl" are read; otherwise every vector stays null and the
	// getters return null.
	if (tempFile.exists() && Atlas_file.endsWith(".lbl") ){
	    processAtlasFile();
	} else{
	    JOptionPane.showMessageDialog(null, "Can't Find & Read your file:\n\t"+	Atlas_file);
	}
    }

    public void processAtlasFile() {
	
	try {
	    
	    FileReader    fileread = new FileReader (Atlas_file);
	    BufferedReader   buffread = new BufferedReader(fileread);
	    String line; //read-in file-lines
	    // The vectors are recreated on each call, so calling this again replaces earlier results.
	    ROI_name=new Vector();
	    ROI_label=new Vector();
	    ROI_hemisphere=new Vector();
	    ROI_tissue=new Vector();
	    ROI_number=new Vector();
      
	outer:	while( (line = buffread.readLine())!=null){ 
		if ( line.startsWith("#")) continue;//skip comments if any
		// Consecutive tabs count as one delimiter, so an empty field is not counted as a token.
		StringTokenizer myTokens= new StringTokenizer(line,"\t");// use tab as delim.
		// All five vectors get one element per accepted line, so index i in each refers to the
		// same line.
		if (myTokens.countTokens()==5){//Number of TOKENS=Label-Hem.-Color-GrayLevelCode-TissueName separated by Tab. 
		    ROI_label.addElement((String)myTokens.nextElement());
		    ROI_hemisphere.addElement((String)myTokens.nextElement());
		    ROI_number.addElement((String)myTokens.nextElement());
		    ROI_tissue.addElement((String)myTokens.nextElement());
		    ROI_name.addElement((String)myTokens.nextElement());
		}
		else {//This line doesn't have exactly 5 TOKENS separated by Tab.
		    JOptionPane.showMessageDialog(null, "Can't Parse out the Labels in file:\n \t"+
						  Atlas_file);
		    // The first line without exactly five fields, including a blank line, stops reading;
		    // lines already read are kept.
		    break outer;
		}
	    }//while
	} catch (Exception e) {
	     JOptionPane.showMessageDialog(null, "111Can't Parse out the Labels in file:\n \t"+
					   Atlas_file);
	}
	return;
    }//process.text.file == process Atlas.Labels
    
    public void testPrintLabels() {
	/**prints out elements of the vector of ROI-labels*/
	 System.err.println("LABELS READ-IN From FIle:"+Atlas_file);
	 // ROI_name is null when the constructor rejected the file.
	 if (ROI_name==null) return;
	 for (int i=0; i< ROI_name.size(); i++){
		System.err.println( ROI_label.elementAt(i)+"\t"+
				    ROI_hemisphere.elementAt(i)+"\t"+//if Left=0 or Right=1 hemisphere
				    ROI_number.elementAt(i)+"\t"+
				    ROI_tissue.elementAt(i)+"\t"+
				    ROI_name.elementAt(i)+"\n");
	    }
	 return;
    }//method.test.print
    
    /**return vector of segmented-region names*/
    public  Vector getROI_Name() { return ROI_name; }

    /**return vector of segmented-region-labels*/
    public  Vector  getROI_Label(){ return ROI_label; }

    /**return vector of segmented-region-hemispheres*/
    public  Vector getROI_Hemisphere(){ return ROI_hemisphere; }

    /**return vector of segmented-region-tissueclassification*/
    public Vector getROI_Tissue(){ return ROI_tissue; }

    /**return vector of segmented-region-numbers*/
    public  Vector  getROI_Number(){ return ROI_number; }

    /**
     * Takes exactly one file argument; the file is parsed but nothing is printed.
     */
    public static void main(String[] args) {
	if (args.length != 1) {   
	    System.out.println("args.length="+args.length+" Usage ::"+
			       "ParseAtlasLabels "+
			       "BrainMap_UCLA_AD_ASVPA_Atlas.lbl ");
	    System.out.println("\n\t"+"LOVE"+"\t HELP available at URL::\n\t"+
			       "http://docs.example/viewer/help.html");    
	    System.exit(0);
	}else  new ParseAtlasLabels(args[0]);

    }//method.main
    
}//class
