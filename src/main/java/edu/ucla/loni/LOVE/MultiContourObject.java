/*
 * Keeps a stack of contour planes, one Vector of SingleContourObject per plane index, together
 * with the volume geometry (ranges, width/height/depth, steps, start points and orientation), and
 * moves that data between two tagged text formats and a voxel mask. The MCF readers and writers
 * keep several coloured, named contours per plane, while the UCF pair keeps one contour per plane.
 * Both readers scan for "<tag=>" lines, skip lines starting with "#", and parse the value on the
 * following line. When the plane-count tag is reached, the reader rebuilds the per-plane Vectors
 * through setTotalNumZContourPlanes and then descends through levels, contours and points. The
 * orientation prefix ("axi"/"transv", "sag", "cor") picks the slicing axis in every reader, writer
 * and the mask builder, so planes must be allocated and orientation set before contours are added,
 * written or rasterised.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Color;
import java.awt.Polygon;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

public class MultiContourObject
{
	 /**
	  * Receives the x/y/z dim, step and start values parsed from an MCF file. The x_dim through
	  * z_start fields below are not touched by the parser, so they change only through their
	  * setters.
	  */
	 private RawVolumeProperty _volumeProperty = new RawVolumeProperty();
	
	 /**
	  * Set only by setDimensionSizes; getDimensionSizes returns width, height and depth rather
	  * than these.
	  */
	 private int x_dim; 
	 private int y_dim;
	 private int z_dim;
	 
	 /**
	  * Stored by setStepSizes and by writeOutMaskVolume, which hands them to the mask file header.
	  */
	 private float x_step;
	 private float y_step;
	 private float z_step;
	 
	 /**
	  * Only read back through getStartingPoints; no reader or writer here uses them.
	  */
	 private int x_start;
	 private int y_start;
	 private int z_start;
	 
	 /**
	  * Matched by prefix everywhere: "axi" or "transv", "sag", "cor". Any other value makes the
	  * readers keep the previous plane count, the writers omit the level number, and the mask
	  * builder return a 1x1x1 volume.
	  */
	 private String orientation= new String("axial");
	 
	 /**
	  * Used by the no-argument read and write methods. readUCFContourOneLevel also derives the
	  * contour name from it by dropping the last four characters, so it needs at least four
	  * characters.
	  */
	 private String MCF_file_name= new String("defaultLOVE.MCF");
	 
	 /**
	  * Upper bound for every per-plane loop in the writers; it has to match the lengths of
	  * num_contours_in_level and vectorOfSingleContours, or those loops throw and stop writing.
	  */
	 private int total_num_zContourPlanes= 0;
	 /**
	  * Shared cursor: setAllContoursAtCurrentZLevel(Vector) writes into the plane it names, and
	  * several setters, getOneContourAtCurrentZLevel and both readers move it as a side effect.
	  */
	 private int level_index= 0; // for internal use only
	 
	 /**
	  * Declared contour count per plane. The MCF writers loop over this count rather than the
	  * Vector size, and the add/insert/remove methods below do not update it.
	  */
	 private int num_contours_in_level[];
	 
	 /**
	  * Index is the plane number along the slicing axis; every element is cast to
	  * SingleContourObject when read.
	  */
	 private Vector vectorOfSingleContours[];
	 
         /**
          * setDimensionSizes sets each range to [0, dim], and the mask builder and mask headers
          * take the array extents from the range maxima.
          */
         public double xrange_min;
         public double xrange_max;
         public double yrange_min;
         public double yrange_max;
         public double zrange_min;
         public double zrange_max;
         /**
          * Pixel extents; the MCF reader picks one of these as the plane count according to the
          * orientation.
          */
         public int width;
         public int height;
         public int depth;
	 
	 /**
	  * Leaves both per-plane arrays null, so setTotalNumZContourPlanes, setNumContoursInLevel or a
	  * file read has to run before any contour is added or queried.
	  */
	 public MultiContourObject()
	 {
	 }
	 
	 public MultiContourObject(int _total_num_zContourPlanes, int _num_contours_in_level[])
	 {
	 	total_num_zContourPlanes= _total_num_zContourPlanes;
	 	// The caller's array is kept by reference, so later changes the caller makes to it also
	 	// change the counts the writers see.
	 	num_contours_in_level = _num_contours_in_level;

		// Each slot starts null; a plane has to be filled by setAllContoursAtCurrentZLevel or
		// resetAllVectorElementsAtLevel before add, get or size calls on it.
		vectorOfSingleContours=new Vector[total_num_zContourPlanes]; 
	 }
	 
	public MultiContourObject(String _MCF_file_name)
	 {
		MCF_file_name=_MCF_file_name;
         	// The read happens inside the constructor; if the file cannot be read a dialog is
         	// shown and the per-plane arrays stay null.
         	readInMCFFile();
	 }

// Methods (set) follow
	 
	 public void setTotalNumZContourPlanes(int _total_num_zContourPlanes)
	 {
	 	// Discards any existing contours: every plane gets a new empty Vector and a count of 0.
	 	// Both readers call this before filling planes, so a read replaces earlier content instead
	 	// of merging with it.
	 	total_num_zContourPlanes= _total_num_zContourPlanes;

		vectorOfSingleContours=new Vector[total_num_zContourPlanes]; 	
		num_contours_in_level = new int[total_num_zContourPlanes];
		for(int i=0; i<total_num_zContourPlanes; i++)
         	{
         		vectorOfSingleContours[i]= new Vector();
                        num_contours_in_level[i]= 0;
                 }		
	 }
	 
	 public void setNumContoursInLevel(int _num_contours_in_level[])
	 {
	 	num_contours_in_level = _num_contours_in_level;
	 	// The plane count follows the array length; for example, an array of 124 counts gives 124
	 	// planes.
	 	total_num_zContourPlanes= num_contours_in_level.length;

		// Unlike setTotalNumZContourPlanes, the slots here are left null, so each plane needs a
		// Vector assigned before use.
		vectorOfSingleContours=new Vector[total_num_zContourPlanes];	
	 }
	 
	 public void setNumContoursInLevel(int level, int _num_contours_in_level)
	 {
	 	// Changes only the declared count; the plane's Vector is untouched, and the index has to
	 	// lie inside the current array.
	 	num_contours_in_level[level]= _num_contours_in_level;
	 }
	 
	 public void setMCFFileName(String _MCF_file_name)
	 {
	 	MCF_file_name=_MCF_file_name;
	 }
	 
	 public void setDimensionSizes(int _x_dim, int _y_dim, int _z_dim)
	 {
	 	x_dim=_x_dim;
	 	y_dim=_y_dim;
	 	z_dim=_z_dim;
                // Besides the three dims, this resets the ranges to start at 0 and copies the
                // sizes into width/height/depth. For example, (256, 256, 124) gives zrange 0..124
                // and depth 124, which is then the slice count of an axial mask.
                xrange_min=0.0;
                xrange_max=_x_dim;
                yrange_min=0.0;
                yrange_max=_y_dim;
                zrange_min=0.0;
                zrange_max=_z_dim;
                width=x_dim;
                height=y_dim;
                depth=z_dim;
	 }
	 
	 public void setStepSizes(float _x_step, float _y_step, float _z_step)
	 {
	 	x_step=_x_step;
	 	y_step=_y_step;
	 	z_step=_z_step;
	 }
	 
	 public void setStartingPoints(int _x_start, int _y_start, int _z_start)
	 {
	 	x_start=_x_start;
	 	y_start=_y_start;
	 	z_start=_z_start;
	 }
	 
	 public void setOrientation(String _orientation)
	 {
	 	orientation= _orientation;
	 }
	 public void setOrientation(int slice_index)
	 {
	 	// Index 0, 1 and 2 map to axial, sagittal and coronal; any other index leaves the
	 	// orientation as it was.
	 	if(slice_index==0) orientation="axial";
	 	else if(slice_index==1) orientation="sagittal";
	 	else if(slice_index==2) orientation="coronal";
	 }
	 
	 public void setCurrentZLevelIndex(int _level_index)
	 {
	 	level_index= _level_index;
	 }
	 
	 public void setAllContoursAtCurrentZLevel(Vector myContours)
	 {
	 	// A new Vector is built, so the caller's Vector is not stored; only its elements are
	 	// shared. A non-SingleContourObject element raises ClassCastException partway through,
	 	// leaving the plane holding the elements copied so far. The declared count is not updated.
	 	vectorOfSingleContours[level_index]=new Vector(); 
	 	for(int i=0; i<myContours.size(); i++)
	 	{
	 		vectorOfSingleContours[level_index].addElement((SingleContourObject)myContours.elementAt(i));
	 	}
	 }
	 
	 public void setAllContoursAtCurrentZLevel(Vector myContours, int _level_index)
	 {
	 	// The level index set here persists after the call and is used by later calls that rely on
	 	// the current level.
	 	setCurrentZLevelIndex(_level_index);
	 	setAllContoursAtCurrentZLevel(myContours);
	 }
  
         public void setOneContourAtCurrentZLevel(SingleContourObject SCO, int _level_index)
	 {
	 	setCurrentZLevelIndex(_level_index);
	 	// The plane's Vector has to exist already; the declared count is not incremented.
	 	vectorOfSingleContours[level_index].addElement(SCO);
	 }
         public void setOneContourAtCurrentZLevel(SingleContourObject SCO, int _level_index, int _contour_index)
	 {
	 	setCurrentZLevelIndex(_level_index);
	 	// setElementAt replaces an existing entry, so _contour_index has to be below the plane's
	 	// current size.
	 	vectorOfSingleContours[level_index].setElementAt(SCO,_contour_index);
	 }

         public void setCurrentContourName(int _level_index, int _contour_index, String str)
	 {
	 	((SingleContourObject)vectorOfSingleContours[_level_index].elementAt(_contour_index)).setContourName(str);
	 }

// Methods (get) follow

         public RawVolumeProperty getVolumeProperty()
         {
         // Returns the shared instance filled by readInMCFFile, so changes made by the caller are
         // seen here.
         return _volumeProperty;
         }

	 public int getTotalNumZContourPlanes()
	 {
	 	return total_num_zContourPlanes;
	 }  
          
          public int[] getNumContoursInLevel()
	  {
	 	// The live array is returned, so edits by the caller change what the writers and
	 	// determineLevelsWithContours read.
	 	return num_contours_in_level;
	  }
	 
	 public String getMCFFileName()
	 {
	 	return MCF_file_name;
	 }

	 public int[] getDimensionSizes()
	 {
	   // Built from width/height/depth, which the width/height/depth tags and setDimensionSizes
	   // set, and not from x_dim/y_dim/z_dim.
	   int[] temp_int={width, height, depth};
	 	return temp_int;
	 }
	 
	 public float[] getStepSizes()
	 {
	   float[] temp_float={x_step, y_step, z_step};
	 	return temp_float;
	 }

	 public int[] getStartingPoints()
	 {
	   int[] temp_int={x_start, y_start, z_start};
	 	return temp_int;
	 }

	 public String getOrientation()
	 {
	 	return orientation;
	 }

	 public Vector getAllContoursAtCurrentZLevel(int level_index)
	 {
	 	// The plane's live Vector is returned; adding to or removing from it changes the stored
	 	// contours directly.
	 	return vectorOfSingleContours[level_index];
	 }

         public SingleContourObject getOneContourAtCurrentZLevel(int _level_index, int contour_index)
	 {
	 	// Reading a contour also moves the current level to _level_index.
	 	setCurrentZLevelIndex(_level_index);
	 	return (SingleContourObject)vectorOfSingleContours[_level_index].elementAt(contour_index);
	 }
	 
	 public int getNumberOfContoursAtCurrentZLevel(int level_index)
	 {
	 	// The actual Vector size, which can differ from the declared count in
	 	// num_contours_in_level; the mask builder relies on this one.
	 	return vectorOfSingleContours[level_index].size();
	 }
	 
	 public String getCurrentContourName(int _level_index, int _contour_index)
	 {
	 	// As in the setter, the lookup uses the _level_index argument.
	 	return ((SingleContourObject)vectorOfSingleContours[_level_index].elementAt(_contour_index)).getContourName();
	 }

// Methods (remove/reset) follow

	 public void removeAllVectorElementsAtLevel(int level_index)
	 {
	 	// Empties the plane but leaves its declared count as before.
	 	vectorOfSingleContours[level_index].removeAllElements();
	 }

         public void removeOneVectorElementsAtLevel(int level_index, int element_index)
	 {
	 	// Later contours shift down by one, so their indices change.
	 	vectorOfSingleContours[level_index].removeElementAt(element_index);
	 }

         public void resetAllVectorElementsAtLevel(int level_index, Vector newVector)
	 {
	 	// A fresh Vector is used so that later changes to newVector do not alter this plane; the
	 	// contour objects themselves are shared.
	 	vectorOfSingleContours[level_index] = new Vector();
                for(int i=0; i<newVector.size(); i++)
                {
                        vectorOfSingleContours[level_index].add(newVector.elementAt(i));
                }
         }

         public void removeLastPointFromOneVectorElementsAtLevel(int level_index, int element_index)
	 {
	 	((SingleContourObject)vectorOfSingleContours[level_index].elementAt(element_index)).removeLastPoint();
	 }

         public void resetOneVectorElementsAtLevel(int level_index, int element_index, Object obj)
	 {
	 	// Replaces an existing entry; element_index has to be below the plane's size.
	 	vectorOfSingleContours[level_index].set(element_index,obj);
	 }

         public void addOneContourElementAtLevel(int level_index, Object obj)
	 {
	 	vectorOfSingleContours[level_index].addElement(obj);
	 }

         public void addOneContourElementAtLevel(int level_index, int contour_index, Object obj)
	 {
	 	// Elements at and after contour_index shift up. The index may equal the current size,
	 	// which appends, but not exceed it. The MCF reader passes the contour index from the file
	 	// here.
	 	vectorOfSingleContours[level_index].insertElementAt(obj,contour_index);
	 }

	public void readInMCFFile()
	{
	         	readInMCFFile(MCF_file_name);
	}

	public void readInMCFFile(String myFileName)
	{
		 // Each header tag is expected on its own line, with its value on the next non-"#" line.
		 // Orientation and width/height/depth have to come before "<total_z_levels=", because the
		 // plane count is worked out when that tag is met and the contours follow straight after
		 // it.
		 File tempFile= new File(myFileName);
	  	 // When the file is not readable, only the warning dialog is shown and no field changes.
	  	 if(tempFile.canRead() == true)
	     	 {
			try
			{
		                FileReader fileRead= new FileReader( tempFile.toString());
			     	BufferedReader buffRead= new BufferedReader(fileRead);
			     	
			     	String line = new String("");
			     	
			     	// Lines matching no tag are ignored. Once "<total_z_levels=" hands the reader
			     	// to readAllContoursAllLevels, parsing continues after the "<end>" line that
			     	// method stops at.
			     	while ((line = buffRead.readLine()) != null)
					{	
						// The prefix matches the "<orientation=>" tag written by writeOutMCFFile.
						// The value is lower-cased so that, for example, "Axial" still matches the
						// "axi" prefix tests.
						if(line.startsWith("<orient"))
						{
					    	   // If the file ends here, readLine returns null and the startsWith
					    	   // call throws; the generic catch then shows "Can't Read" and
					    	   // abandons the rest of the file, keeping values already parsed.
					    	   line = buffRead.readLine();
					           while(line.startsWith("#")==true) line = buffRead.readLine();
					    	   orientation = line.toLowerCase();
				    	 	}
				    	 	else if(line.startsWith("<x_dim=")==true || line.startsWith("<x_size="))
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		// These values go into the shared volume property, not into the
					    		// x_dim field of this class; a non-integer value throws
					    		// NumberFormatException into the generic catch.
					    		_volumeProperty.x_dim= Integer.parseInt(line);
				    	 	}
				    	 	else if(line.startsWith("<y_dim=")==true || line.startsWith("<y_size="))
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.y_dim= Integer.parseInt(line);
				    	 	}
				    	 	else if(line.startsWith("<z_dim=")==true  || line.startsWith("<z_size="))
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.z_dim= Integer.parseInt(line);
				    	 	}
				    	 	else if(line.startsWith("<x_step=>")==true)
						{
					    		// The step and start tags are matched only with the full "=>"
					    		// suffix, for example "<x_step=>", unlike the dim tags that also
					    		// accept "<x_size=".
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.x_step= Double.parseDouble(line);
				    	 	}
				    	 	else if(line.startsWith("<y_step=>")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.y_step= Double.parseDouble(line);
				    	 	}
				    	 	else if(line.startsWith("<z_step=>")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.z_step= Double.parseDouble(line);
				    	 	}
				    	 	
				    	 	else if(line.startsWith("<x_start=>")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.x_start= Double.parseDouble(line);
				    	 	}
				    	 	else if(line.startsWith("<y_start=>")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.y_start= Double.parseDouble(line);
				    	 	}
				    	 	else if(line.startsWith("<z_start=>")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
					    		_volumeProperty.z_start= Double.parseDouble(line);
				    	 	}

			                else if(line.startsWith("<width=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                width=Integer.parseInt(line);
                                        }
                                        else if(line.startsWith("<height=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                height=Integer.parseInt(line);
                                        }
                                        else if(line.startsWith("<depth=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                depth=Integer.parseInt(line);
                                        }
                                        else if(line.startsWith("<xrange=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                // The value line holds min then max separated by
                                                // whitespace, for example "0.0 256.0"; a missing
                                                // second token throws into the generic catch.
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                xrange_min = Double.parseDouble(myTokens.nextToken());
                                                xrange_max = Double.parseDouble(myTokens.nextToken());
                                        }
                                        else if(line.startsWith("<yrange=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                yrange_min = Double.parseDouble(myTokens.nextToken());
                                                yrange_max = Double.parseDouble(myTokens.nextToken());
                                        }
                                        else if(line.startsWith("<zrange=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                zrange_min = Double.parseDouble(myTokens.nextToken());
                                                zrange_max = Double.parseDouble(myTokens.nextToken());
                                        }
                                        else if(line.startsWith("<total_z_levels=")==true)
                                        {
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                // the number of planes follows from the orientation, not from the stored value
                                                if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                                {
                                                        // The value line has been consumed but is not
                                                        // parsed. For example, axial with depth 124 gives
                                                        // 124 planes; an unrecognised orientation keeps the
                                                        // previous plane count.
                                                        total_num_zContourPlanes= depth;
                                                }
                                                else if(orientation.startsWith("sag"))
                                                {
                                                        total_num_zContourPlanes= width;
                                                }
                                                else if(orientation.startsWith("cor"))
                                                {
                                                        total_num_zContourPlanes= height;
                                                }
														
                                                // The contour section starts on the next line; this
                                                // call reads up to and including "<end>".
                                                readAllContoursAllLevels(buffRead,total_num_zContourPlanes);
	                                        
					}

				}
	           }
	           catch (FileNotFoundException e)
                   {
                        // FileNotFoundException is listed before the generic handler because it is
                        // a subclass of Exception and would otherwise be unreachable.
                        JOptionPane.showMessageDialog(null,
							"Can't Find & Read your file:\n\t" + tempFile);
                   }
	           catch (Exception e)
                   {
                        JOptionPane.showMessageDialog(null,
							"Can't Read your file:\n\t" + tempFile);
                   }
	       }
	       else
               {
                     JOptionPane.showMessageDialog(null,"File " + myFileName + 
					" CAN'T be read-in\n" + " check permissions ...",
					"Warning!", JOptionPane.INFORMATION_MESSAGE);
               }
   	}

        /**
         * Rebuilds all planes and then reads "<level_number=>" blocks until a line starting with
         * "<end>". For example, "<level_number=>", "12", "<total_contours=>", "1", … places that
         * contour into plane 12. A level value outside the plane array throws, which prints the
         * message and stops reading any further levels.
         */
        public void readAllContoursAllLevels(BufferedReader buffRead, int tot_num_zContPlanes)
        {
			String line = new String("");
			int i=0;
			
			setTotalNumZContourPlanes(tot_num_zContPlanes);

			try
			{
				line=buffRead.readLine();
				// If the file ends before "<end>", readLine returns null and the startsWith call
				// throws into the catch below.
				while(!line.startsWith("<end>"))
				{
					while(line.startsWith("#")) line=buffRead.readLine();					
					if(line.startsWith("<level_number="))
					{
				    		line = buffRead.readLine();
					        while(line.startsWith("#")==true) line = buffRead.readLine();
					   	// The parsed level becomes the current level_index, so after a read it
					   	// names the last plane loaded.
					   	level_index= Integer.parseInt(line);
					   	
					   	readAllContoursOneLevel(buffRead,level_index);	
					
						// After the contours, lines are skipped up to the "<end_of_level" marker
						// so that stray lines inside a level are ignored.
						line = buffRead.readLine();
						while( !line.startsWith("<end_of_level"))
						{
							line = buffRead.readLine();
						}
												
					}
					// Lines outside a level block are read past here without being parsed.
					line=buffRead.readLine();
				}
			}
			catch (Exception e)
			{
			System.out.println("Can't parse out the level_number:: i = "+level_index);
			}

         }
	
        // the number of contours in the level is read from the <total_contours=> tag
        public void readAllContoursOneLevel(BufferedReader buffRead, int level_index)
        {
        		String line = new String("");
        		try
        		{
			// The first non-"#" line has to be "<total_contours="; otherwise that line is consumed
			// and the plane is left empty.
			line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<total_contours="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				// The declared count read from the file decides how many contours are parsed,
				// regardless of what follows.
				num_contours_in_level[level_index]= Integer.parseInt(line);
				
				for(int i=0; i<num_contours_in_level[level_index]; i++)
				{
					// After each contour, lines are skipped up to "<end_of_contour" so the next
					// contour starts at its own index tag.
					readOneContourOneLevel(buffRead,level_index,i);
					
					line = buffRead.readLine();
					while( !line.startsWith("<end_of_contour"))
					{
						line = buffRead.readLine();
					}
					
					line = "";
					
				}
			}
			}
			catch (Exception e)
			{
			           System.out.println("Can't parse out the total_contours:: level="+level_index+"  ");
			}
        }       
		
		/**
		 * Expects, in order, <contour_index=>, <contour_colors=>, <contour_name=>, <point_num=>
		 * and <contour_data=>. A line that does not match its expected tag is still consumed, and
		 * the next section reads the line after it. Each group has its own try, so a failure there
		 * leaves that part at its default (colour 0 0 0, no name, 0 points) and still adds the
		 * contour.
		 */
		public void readOneContourOneLevel(BufferedReader buffRead, int level, int contour_index)
        	{
        		String line = new String("");
        		int num_points=0;
        		int redColor=0, greenColor=0, blueColor=0;
        		SingleContourObject SCO = new SingleContourObject();
		
		        int con_ind= 0;
        		
        		try
        		{
			line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<contour_index="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				// Missing or unparsable, con_ind stays 0, and the contour is inserted at the front
				// of the plane.
				con_ind= Integer.parseInt(line);
			}
			
			
			line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<contour_colors="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				// The colour line holds three whitespace-separated integers, for example "255 0
				// 0".
				StringTokenizer myTokens = new StringTokenizer (line);

				redColor=Integer.parseInt(myTokens.nextToken());
				greenColor=Integer.parseInt(myTokens.nextToken());
				blueColor=Integer.parseInt(myTokens.nextToken());
			
			}
            		}
			catch (Exception e)
			{
			System.out.println("Can't parse out the contour_contours:: level="+level+" contour_index ="+contour_index);
			}
			// This call sits outside any try. java.awt.Color throws IllegalArgumentException for a
			// component outside 0..255, and that exception reaches the catch in
			// readAllContoursOneLevel, which ends parsing of that plane.
			SCO.setColor(new Color(redColor, greenColor, blueColor));

			try
			{
              		line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<contour_name="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				SCO.setContourName(line);
			}
			line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<point_num="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				num_points= Integer.parseInt(line);
			}
			}
            		catch (Exception e)
			{
			System.out.println("Can't parse out the point_num:: level="+level+" contour_index ="+contour_index);
			}
			SCO.setNumberOfPoints(num_points);

        		try
			{
              		line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			// After the data tag, each of the next num_points non-"#" lines holds one point.
			if(line.startsWith("<contour_data="))
			{
				while(line.startsWith("#")) line = buffRead.readLine();
				for(int point_index=0; point_index<num_points; point_index++)
				{
					line = buffRead.readLine();
					while(line.startsWith("#")) line = buffRead.readLine();
					readOnePoint(SCO,line,level, contour_index,point_index);
				}
			}
			}
			catch (Exception e)
			{
			System.out.println("Can't parse out the contour_data:: level="+level+" contour_index ="+contour_index);
			}
			// Also outside a try: a con_ind above the plane's current size makes insertElementAt
			// throw. Indices 0, 1, 2 in file order append one after another, but a plane whose
			// first contour carries index 1 fails here.
			addOneContourElementAtLevel(level,con_ind,SCO);
		
        }

        /**
         * Parses one "x y z [attributes…]" line into an AttributePoint3D stored at point_index. A
         * line with fewer than three whitespace-separated tokens prints a message and stores
         * nothing.
         */
        public void readOnePoint(SingleContourObject SCO,
                                String line, int curr_Z_plane_level, int contour_index, int point_index)
        {

        		StringTokenizer myTokens = new StringTokenizer (line);
		int count= myTokens.countTokens();
		
        	    int x_coord=0, y_coord=0, z_coord=0;
		String attributes[] = new String[0];
		
		int i;

		try
		{	
		    if(count>=3)
		    {
                         try
			 {
		            // Coordinates are parsed as double and truncated toward zero, so "12.7 40.2 5"
		            // stores (12, 40, 5).
		            x_coord= (int)Double.parseDouble(myTokens.nextToken());
			    y_coord= (int)Double.parseDouble(myTokens.nextToken());
			    z_coord= (int)Double.parseDouble(myTokens.nextToken());
                         }
                         catch (Exception e)
			 {
			    x_coord= Integer.parseInt(myTokens.nextToken());
			    y_coord= Integer.parseInt(myTokens.nextToken());
			    z_coord= Integer.parseInt(myTokens.nextToken());
			 }			 
		
		     // tokens after the three coordinates are kept as attributes
		     attributes = new String[count-3];
		
		     // Every token after the third is kept as an attribute string; for example, "12 40 5 a
		     // b" gives attributes {"a", "b"}.
		     for(i=3; i<count; i++)
		     {
		        attributes[i-3]= new String(myTokens.nextToken());
		     }

	             SCO.setNumberOfPoints(1+SCO.getNumberOfPoints());
		     SCO.setOnePoint(new AttributePoint3D
			(x_coord,y_coord,z_coord,attributes),point_index);	
		     
		     return;
		     }
		     else
		     {
		     	System.out.println("Can't read:: "+
					"SCO="+SCO+" line="+line+ " \n curr_Z_plane_level="+
					curr_Z_plane_level+" \n point_index="+point_index);
		     }
		     }
		     
		     catch (Exception e)
			{
			System.out.println("Can't parse out the x/y/z - coord:: level="+curr_Z_plane_level+" contour_index ="+contour_index);
			}
			
        }

	public void readInUCFFile()
	{
	         	readInUCFFile(MCF_file_name);
	}		

	public void readInUCFFile(String myFileName)
	{
		 // Same scanning scheme as readInMCFFile, but UCF has no orientation tag, so the
		 // orientation already held in this object picks the slicing axis. Width, height and the
		 // ranges have to come before the "<levels" tag.
		 File tempFile= new File(myFileName);
	  	 if(tempFile.canRead() == true)
	     	 {
			try
			{
		                FileReader fileRead= new FileReader( tempFile.toString());
			     	BufferedReader buffRead= new BufferedReader(fileRead);
			     	
			     	String line = new String("");
			     	
			     	while ((line = buffRead.readLine()) != null)
					{	
				    	 	if(line.startsWith("<width=")==true)
						{
					    		line = buffRead.readLine();
					               while(line.startsWith("#")==true) line = buffRead.readLine();
                                			width=Integer.parseInt(line);
				    	 	}
                                    	else if(line.startsWith("<height=")==true)
                                   	{
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                height=Integer.parseInt(line);
                                        }
                                    	else if(line.startsWith("<xrange=")==true)
                                    	{
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                xrange_min = Double.parseDouble(myTokens.nextToken());
                                                xrange_max = Double.parseDouble(myTokens.nextToken());
                                        }
                                    	else if(line.startsWith("<yrange=")==true)
                                    	{
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                yrange_min = Double.parseDouble(myTokens.nextToken());
                                                yrange_max = Double.parseDouble(myTokens.nextToken());
                                   	}
                                   	else if(line.startsWith("<zrange=")==true)
                                   	{
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                StringTokenizer myTokens = new StringTokenizer (line);
                                                zrange_min = Double.parseDouble(myTokens.nextToken());
                                                zrange_max = Double.parseDouble(myTokens.nextToken());
                                        }
                                    	else if(line.startsWith("<levels")==true)
                                    	{
                                                line = buffRead.readLine();
                                                while(line.startsWith("#")==true) line = buffRead.readLine();
                                                depth= Integer.parseInt(line);
                                                // depth is then taken from the range along the slicing axis
                                                if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                                {
                                                        // For axial, the plane count comes from the z range
                                                        // maximum; for example, "0.0 124.0" gives 124
                                                        // planes. For sagittal and coronal, depth comes from
                                                        // the x or y range, but the plane count comes from
                                                        // width or height. With an unknown orientation,
                                                        // depth keeps the parsed levels value and the plane
                                                        // count stays as before.
                                                        depth= (int)zrange_max;
							total_num_zContourPlanes= depth;
                                                }
                                                else if(orientation.startsWith("sag"))
                                                {
                                                        depth = (int)xrange_max;
							total_num_zContourPlanes= width;
                                                }
                                                else if(orientation.startsWith("cor"))
                                                {
                                                        depth = (int)yrange_max;
							total_num_zContourPlanes= height;
                                                }
						
                                                // The contour section follows directly and is read
                                                // up to "<end>".
                                                readUCFContoursAllLevels(buffRead,total_num_zContourPlanes);
	                                        
					}

				}
	           }
	           catch (FileNotFoundException e)
                   {
                        JOptionPane.showMessageDialog(null,
							"Can't Find & Read your file:\n\t" + tempFile);
                   }
	           catch (Exception e)
                   {
                        JOptionPane.showMessageDialog(null,
							"Can't Read your file:\n\t" + tempFile);
                   }
	       }
	       else
               {
                     JOptionPane.showMessageDialog(null,"File " + myFileName + 
					" CAN'T be read-in\n" + " check permissions ...",
					"Warning!", JOptionPane.INFORMATION_MESSAGE);
               }
   	}                

        public void readUCFContoursAllLevels(BufferedReader buffRead, int tot_num_zContPlanes)
        {
			String line = new String("");
			int i=0;
			
			// Clears all planes first, so a UCF read replaces any earlier contours.
			setTotalNumZContourPlanes(tot_num_zContPlanes);

			try
			{
				line=buffRead.readLine();
				System.out.println("readUCFContoursAllLevels::line="+line);
				while(!line.startsWith("<end>"))
				{
					while(line.startsWith("#")) line=buffRead.readLine();					
					// The UCF level tag uses a space ("<level number="), whereas MCF uses an
					// underscore.
					if(line.startsWith("<level number="))
					{
				    		line = buffRead.readLine();
					       	while(line.startsWith("#")==true) line = buffRead.readLine();
					       	
					       	// An integer is tried first and then a decimal, so "12" and "12.0"
					       	// both give plane 12. If neither parses, the level falls back to 1 and
					       	// its contour goes into plane 1.
					       	try
					       	{
					   	   level_index= Integer.parseInt(line);
					   	}
					   	catch (Exception e1)
					   	{
					   	   try
					   	   {
						      level_index= (int)Double.parseDouble(line);
						   }
						   catch (Exception e2)
						   {
					   		System.out.println("CAN'T PARSE level_index!!!!");
					   		level_index=1;
					   	   }
					   	}
					   	// A UCF plane holds exactly one contour, always at index 0.
					   	num_contours_in_level[level_index]= 1;
					   	readUCFContourOneLevel(buffRead,level_index,0);	
					
						// Here line is still the level value, so lines are read forward until the
						// "<end of level" marker, which also skips the unread line left by
						// readUCFContourOneLevel.
						while( !line.startsWith("<end of level"))
						{
							line = buffRead.readLine();
						}
												
					}
					line=buffRead.readLine();
				}
			}
			catch (Exception e)
			{
			System.out.println("Can't parse out the level_number:: i = "+level_index);
			}

         }
	
        // a UCF level holds a single contour, named after the file
        public void readUCFContourOneLevel(BufferedReader buffRead, int level, int contour_index)
        {
        		String line = new String("");
        		
        		int num_points=0;
        		// UCF stores no colour or name, so every contour read gets this fixed RGB colour.
        		int redColor=255, greenColor=10, blueColor=10;
        		SingleContourObject SCO = new SingleContourObject();
		
		        int con_ind= 0;
		        SCO.setColor(new Color(redColor, greenColor, blueColor));
        		
        		try
			{
              		line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<point_num="))
			{
				line = buffRead.readLine();
			        while(line.startsWith("#")==true) line = buffRead.readLine();
				num_points= Integer.parseInt(line);
			}
			}
            		catch (Exception e)
			{
			System.out.println("Can't parse out the point_num:: level="+level+" contour_index ="+contour_index);
			}
			SCO.setNumberOfPoints(num_points);
			// The name is the MCF_file_name field minus its last four characters, for example
			// "brain.ucf" becomes "brain". It comes from the field, not from the path given to
			// readInUCFFile(String). A field shorter than four characters throws
			// StringIndexOutOfBoundsException, which reaches the caller's catch.
			SCO.setContourName(MCF_file_name.substring(0,MCF_file_name.length()-4));

        		try
			{
              		line = buffRead.readLine();
			while(line.startsWith("#")) line = buffRead.readLine();
			if(line.startsWith("<contour_data="))
			{
				// The first point line is read before the loop, and a further line is read only
				// while more points remain. This leaves the line after the last point for the
				// caller's skip to "<end of level".
				line = buffRead.readLine();
				while(line.startsWith("#")) line = buffRead.readLine();
				for(int point_index=0; point_index<num_points; point_index++)
				{
					while(line.startsWith("#")) line = buffRead.readLine();
					readUCFOnePoint(SCO,line,level, contour_index,point_index);
					
					if(point_index<(num_points-1)) line = buffRead.readLine();
					
				}
			}
			}
			catch (Exception e)
			{
			System.out.println("Can't parse out the contour_data:: level="+level+" contour_index ="+contour_index);
			}
			// With con_ind fixed at 0, the contour is inserted at the front of the plane.
			addOneContourElementAtLevel(level,con_ind,SCO);
		
        }

        /**
         * Same token rules as readOnePoint, but the coordinates are passed on as doubles, so "12.7
         * 40.2 5" keeps 12.7 and 40.2 instead of truncating them.
         */
        public void readUCFOnePoint(SingleContourObject SCO,
                                String line, int curr_Z_plane_level, int contour_index, int point_index)
        {

        		StringTokenizer myTokens = new StringTokenizer (line);
		int count= myTokens.countTokens();
		
        	        double x_coord=0, y_coord=0, z_coord=0;
		String attributes[] = new String[0];
		
		int i;

		try
		{	
		    if(count>=3)
		    {
                         try
			 {
		            x_coord= Double.parseDouble(myTokens.nextToken());
			    y_coord= Double.parseDouble(myTokens.nextToken());
			    z_coord= Double.parseDouble(myTokens.nextToken());
                         }
                         catch (Exception e)
			 {
			    x_coord= (double)Integer.parseInt(myTokens.nextToken());
			    y_coord= (double)Integer.parseInt(myTokens.nextToken());
			    z_coord= (double)Integer.parseInt(myTokens.nextToken());
			 }			 
		
		     // tokens after the three coordinates are kept as attributes
		     attributes = new String[count-3];
		
		     for(i=3; i<count; i++)
		     {
		        attributes[i-3]= new String(myTokens.nextToken());
		     }

	             SCO.setNumberOfPoints(1+SCO.getNumberOfPoints());
		     SCO.setOnePoint(new AttributePoint3D
			(x_coord,y_coord,z_coord,attributes),point_index);	
		     
		     return;
		     }
		     else
		     {
		     	System.out.println("Can't read:: "+
					"SCO="+SCO+" line="+line+ " \n curr_Z_plane_level="+
					curr_Z_plane_level+" \n point_index="+point_index);
		     }
		     }
		     
		     catch (Exception e)
			{
			System.out.println("Can't parse out the x/y/z - coord:: level="+curr_Z_plane_level+" contour_index ="+contour_index);
			}
			
        }
        
	public void writeOutMCFFile()
	{
	         	writeOutMCFFile(MCF_file_name);
	}

	public void writeOutMCFFile(String myFileName)
	{
		 // Writes the header in the order readInMCFFile expects: orientation, width, height,
		 // depth, the three ranges and "<total_z_levels=>", followed by the levels and "<end>".
		 // Any exception shows a dialog, and the file may then be left partly written.
		 File tempFile= new File(myFileName);
	  	 
                        try
                        {
                                     FileWriter fileWrite= new FileWriter( tempFile.toString());
                                     BufferedWriter buffWrite= new BufferedWriter(fileWrite);
                                     
				     buffWrite.write("<orientation=>");
				     buffWrite.newLine();
				     buffWrite.write(orientation);
				     buffWrite.newLine();

                                     buffWrite.write("<width=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(width));
                                     buffWrite.newLine();
                                     buffWrite.write("<height=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(height));
                                     buffWrite.newLine();
                                     buffWrite.write("<depth=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(depth));
                                     buffWrite.newLine();
                                     buffWrite.write("<xrange=>");
                                     buffWrite.newLine();
                                     // Written as "min max", for example "0.0 256.0", which the
                                     // reader splits back into two tokens.
                                     buffWrite.write(String.valueOf(xrange_min)+" "+xrange_max);
                                     buffWrite.newLine();
                                     buffWrite.write("<yrange=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(yrange_min)+" "+yrange_max);
                                     buffWrite.newLine();
                                     buffWrite.write("<zrange=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(zrange_min)+" "+zrange_max);
                                     buffWrite.newLine();
				     buffWrite.write("<total_z_levels=>");
				     buffWrite.newLine();
				     // The value written is depth; the reader ignores this value and recomputes
				     // the plane count from orientation and width/height/depth.
				     buffWrite.write(String.valueOf(depth));
				     buffWrite.newLine();

				     writeAllContoursAllLevels(buffWrite);

                                     buffWrite.write("<end>");
                                     buffWrite.newLine();

                                     // close also flushes the BufferedWriter; it is reached only
                                     // when every write before it succeeded.
                                     buffWrite.close();
                        }
                        catch (Exception e)
                        {
                            JOptionPane.showMessageDialog(null,"File " +
                                     myFileName + " CAN'T be written out\n"
                                     + " EXCEPTION: " + e + "...", "Warning!",
                                     JOptionPane.INFORMATION_MESSAGE);
                        }
       			
	}
	
	/**
	 * For each plane with a positive declared count, finds the first contour that has a point 0. A
	 * missing contour or empty point list throws and counts as empty. A plane with no such contour
	 * writes nothing at all, not even its level tag.
	 */
	public void writeAllContoursAllLevels(BufferedWriter buffWrite)
	{
	
			int temp_int = 0;
	
                	boolean non_empty_contour= false;

		        try
                        {
			  for(int i=0; i<total_num_zContourPlanes; i++)
			  {
			  	if(num_contours_in_level[i]>0)
			  	{
			            non_empty_contour= false;
			            int first_contour= 0;
			            for(int j=0; j<num_contours_in_level[i]; j++)
			            {
					try
        	        		{
					   // The flag is reset for each level and set once a contour with a first
					   // point is found in it.
					   temp_int =(int) ((SingleContourObject)vectorOfSingleContours[i].elementAt(j)).getOnePoint(0).getZ();
	                        		non_empty_contour= true;
					   first_contour= j;
					   break; // found the first non-empty contour in this level
        			   	}
				   	catch (Exception e) { 
					}
				    }
				    
			            if(non_empty_contour==true)
			            {
			            	// The level number written is a coordinate of that contour's first
			            	// point, not the plane index i. The reader uses this number as the
			            	// plane index, so planes keep their positions only when the two agree.
			            	buffWrite.write("<level_number=>");
					buffWrite.newLine();
					
					 if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                   	 {
                                        	// The level number written is the first point of
                                        	// the first non-empty contour, truncated along the
                                        	// slicing axis. For axial, z=12.7 is written as 12.
                                        	temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getZ();
                                   	 }
                                   	 else if(orientation.startsWith("sag"))
                                   	 {
                                        	temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getX();
                                   	 } 
                                   	 else if(orientation.startsWith("cor"))
                                   	 {
                                        	temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getY();
                                   	 }                                        
	                                   	 
					buffWrite.write(String.valueOf(temp_int));
					buffWrite.newLine();
				}

				// Only planes with at least one non-empty contour get their contour section
				// written.
				if(non_empty_contour==true) writeAllContoursOneLevel(buffWrite,i);
			    }
			 }			        	        
                   }
                   catch (Exception e)
                   {
                        System.out.println("(writeAllContoursAllLevels)Can't write out buffWrite= "+buffWrite);
			
                   }
	}

	public void writeAllContoursOneLevel(BufferedWriter buffWrite, int level)
	{
		try
                {
		// The declared count is written as the total and each index below it is passed on. A
		// contour skipped as empty by writeOneContourOneLevel still counts in this total.
		if(num_contours_in_level[level]>0)
		{
			buffWrite.write("<total_contours=>");
			buffWrite.newLine();
			buffWrite.write(String.valueOf(num_contours_in_level[level]));
			buffWrite.newLine();
				
			for(int i=0; i<num_contours_in_level[level]; i++)
			{
			writeOneContourOneLevel(buffWrite,level,i);
			}
			
			buffWrite.write("<end_of_level>");
			buffWrite.newLine();
		}	
		}
		catch (Exception e)
                {
                        System.out.println("Can't write out buffWrite= "+buffWrite+" level="+level);
		}
         }
	
	public void writeOneContourOneLevel(BufferedWriter buffWrite, int level, int contour_index)
        {
        
        		SingleContourObject SCO = new SingleContourObject();
        		
                	boolean non_empty_contour= false;
                	
                	// The probe succeeds only when the contour exists and has a point 0; otherwise
                	// nothing is written for this index.
                	try
        		{
        		   	 int temp_int =(int) ((SingleContourObject)vectorOfSingleContours[level].elementAt(contour_index)).getOnePoint(0).getZ();
                		 non_empty_contour= true;
        		}
        		catch (Exception e)
        		{
                	   non_empty_contour= false;
        		}
                	   
		if(non_empty_contour==true)
		{
		
		SCO= (SingleContourObject)vectorOfSingleContours[level].elementAt(contour_index);
		try
                {
			buffWrite.write("<contour_index=>");
			buffWrite.newLine();
			// The loop position is written as the index, and the reader inserts the contour back
			// at that position.
			buffWrite.write(String.valueOf(contour_index));
			buffWrite.newLine();
			
			buffWrite.write("<contour_colors=>");
			buffWrite.newLine();
			
			int red= SCO.getColor().getRed();
			int green= SCO.getColor().getGreen();
			int blue= SCO.getColor().getBlue();
			
			// Written as "r g b" integers, matching the three-token parse in
			// readOneContourOneLevel.
			buffWrite.write(red+" "+green+" "+blue);
			buffWrite.newLine();
			
			buffWrite.write("<contour_name=>");
			buffWrite.newLine();
			buffWrite.write(SCO.getContourName());
			buffWrite.newLine();
			
			buffWrite.write("<point_num=>");
			buffWrite.newLine();
			
			// consecutive points that coincide in the slice plane are counted once
			int true_number_distinct_pnts=0;
			
			// The counting pass applies the same rule as the writing pass below, comparing
			// truncated in-plane coordinates with the previous stored point. For example, axial
			// points (10.2,5.9), (10.8,5.1), (11.0,5.0) give pixels (10,5), (10,5), (11,5), so 2
			// is written.
			for(int point_index=0; point_index<SCO.getNumberOfPoints(); point_index++)
			{
				AttributePoint3D P3D = SCO.getOnePoint(point_index);
				
				if(point_index==0)
				{
					true_number_distinct_pnts++;
				}
				else
				{
			 	  if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                  {
                                  	  if( (int)P3D.getX() != (int)SCO.getOnePoint(point_index-1).getX()
                                  		|| (int)P3D.getY() != (int)SCO.getOnePoint(point_index-1).getY() )
                                  	  {
                                          	true_number_distinct_pnts++;
                                  	  }
                                   }
                                   else if(orientation.startsWith("sag"))
                                   {
                                	 if( (int)P3D.getY() != (int)SCO.getOnePoint(point_index-1).getY()
                                  		|| (int)P3D.getZ() != (int)SCO.getOnePoint(point_index-1).getZ() )
                                  	 {
                                          	true_number_distinct_pnts++;
                                  	 }
                                   }
                                   else if(orientation.startsWith("cor"))
                                   {
                                  	 if( (int)P3D.getX() != (int)SCO.getOnePoint(point_index-1).getX()
                                  		|| (int)P3D.getZ() != (int)SCO.getOnePoint(point_index-1).getZ() )
                                  	 {
                                          	true_number_distinct_pnts++;
                                  	 } 
                                   }
                                }                                        
				
			}
			
			buffWrite.write(String.valueOf(true_number_distinct_pnts));
			
			buffWrite.newLine();
			
			buffWrite.write("<contour_data=>");
			buffWrite.newLine();
		
			// Writes with the same rule used for the count, so the reader finds exactly the
			// announced number of lines. With an unknown orientation, only point 0 is counted and
			// written.
			for(int point_index=0; point_index<SCO.getNumberOfPoints(); point_index++)
			{				
				AttributePoint3D P3D = SCO.getOnePoint(point_index);
				
				if(point_index==0)
				{
					// Full coordinates and attributes are written, not the truncated values used
					// for the comparison.
					writeOnePoint(buffWrite,P3D.getX(),P3D.getY(),P3D.getZ(),P3D.getAttributes());
				}
				else
				{
			 	  if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                  {
                                  	  if( (int)P3D.getX() != (int)SCO.getOnePoint(point_index-1).getX()
                                  		|| (int)P3D.getY() != (int)SCO.getOnePoint(point_index-1).getY() )
                                  	  {
                                          	writeOnePoint(buffWrite,P3D.getX(),P3D.getY(),P3D.getZ(),P3D.getAttributes());
                                  	  }
                                   }
                                   else if(orientation.startsWith("sag"))
                                   {
                                	 if( (int)P3D.getY() != (int)SCO.getOnePoint(point_index-1).getY()
                                  		|| (int)P3D.getZ() != (int)SCO.getOnePoint(point_index-1).getZ() )
                                  	 {
                                          	writeOnePoint(buffWrite,P3D.getX(),P3D.getY(),P3D.getZ(),P3D.getAttributes());
                                  	 }
                                   }
                                   else if(orientation.startsWith("cor"))
                                   {
                                  	 if( (int)P3D.getX() != (int)SCO.getOnePoint(point_index-1).getX()
                                  		|| (int)P3D.getZ() != (int)SCO.getOnePoint(point_index-1).getZ() )
                                  	 {
                                          	writeOnePoint(buffWrite,P3D.getX(),P3D.getY(),P3D.getZ(),P3D.getAttributes());
                                  	 } 
                                   }
                                }                                        

			
			}
			
			buffWrite.write("<end_of_contour>");
			buffWrite.newLine();
			
		}
		catch (Exception e)
		{
			System.out.println("Can't write out buffWrite= "+buffWrite+" level="+level+
					" contour_index = "+contour_index);
		}
		}
		
        }
        
        public void writeOnePoint(BufferedWriter buffWrite, float x, float y, float z, String attributes[])
        {
		try
                {
			// Float concatenation gives Java's float text, for example "12.7 40.0 5.0". Attributes
			// are separated by single spaces, so an attribute that contains a space splits into
			// extra tokens when read back.
			buffWrite.write(x+" "+y+" "+z);
		        
		        for(int i=0; i<attributes.length; i++)
		        {
			buffWrite.write(" "+attributes[i]);
			}
			
			buffWrite.newLine();
			
		}
		catch (Exception e)
		{
			System.out.println("(writeOnePoint)Can't write out buffWrite= "+buffWrite);
		}
        
        }

	// determine number of levels with contours for writting out
	public int determineLevelsWithContours()
	{
		int temp_int;
	        temp_int = 0;
		
        	// Counts planes whose declared count is positive, even if their contours have no
        	// points; for example, counts {0, 2, 0, 1} give 2.
        	for(int i=0; i<total_num_zContourPlanes; i++)
        	{
	     		if(num_contours_in_level[i]>0) temp_int++;
	        }
		
		return temp_int;
	        			
        }
      
      public void writeOutUCFFile()
      {
         writeOutUCFFile(MCF_file_name);
      }
      public void writeOutUCFFile(String myFileName)
	{
		 // Header order matches readInUCFFile. No orientation is written, so the reader needs the
		 // same orientation already set to place the planes correctly.
		 File tempFile= new File(myFileName);
	  	 
                        try
                        {
                                     FileWriter fileWrite= new FileWriter( tempFile.toString());
                                     BufferedWriter buffWrite= new BufferedWriter(fileWrite);

                                     // depth is overwritten as a side effect and stays at the
                                     // number of planes with contours after the call.
                                     depth= determineLevelsWithContours();
                                     
                                     buffWrite.write("<width=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(width));
                                     buffWrite.newLine();
                                     buffWrite.write("<height=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(height));
                                     buffWrite.newLine();
                                     buffWrite.write("<xrange=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(xrange_min)+" "+String.valueOf(xrange_max));
                                     buffWrite.newLine();
                                     buffWrite.write("<yrange=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(yrange_min)+" "+String.valueOf(yrange_max));
                                     buffWrite.newLine();
                                     buffWrite.write("<zrange=>");
                                     buffWrite.newLine();
                                     buffWrite.write(String.valueOf(zrange_min)+" "+String.valueOf(zrange_max));
                                     buffWrite.newLine();
				     buffWrite.write("<levels>");
				     buffWrite.newLine();
				     // The reader discards this value and derives depth and the plane count from
				     // the ranges and width/height.
				     buffWrite.write(String.valueOf(depth));
				     buffWrite.newLine();

                                     writeUCFContoursAllLevels(buffWrite);

                                     buffWrite.write("<end>");
                                     buffWrite.newLine();
                                     

                                     buffWrite.close();
                        }
                        catch (Exception e)
                        {
                            JOptionPane.showMessageDialog(null,"File " +
                                     myFileName + " CAN'T be written out\n"
                                     + " EXCEPTION: " + e + "...", "Warning!",
                                     JOptionPane.INFORMATION_MESSAGE);
                        }
	}

public void writeUCFContoursAllLevels(BufferedWriter buffWrite)
 {
               // Uses the same first non-empty contour search as writeAllContoursAllLevels, but
               // with the UCF spelling "<level number=>" and a single contour per plane.
               int temp_int = 0;
 
               boolean non_empty_contour= false;
 
                 try
                 {
                   for(int i=0; i<total_num_zContourPlanes; i++)
                   {
                       if(num_contours_in_level[i]>0)
                       {
                           non_empty_contour= false;
                           int first_contour= 0;
                           for(int j=0; j<num_contours_in_level[i]; j++)
                           {
                               try
                                {
                                   temp_int =(int) ((SingleContourObject)vectorOfSingleContours[i].elementAt(j)).getOnePoint(0).getZ();
                                   non_empty_contour= true;
                                   first_contour= j;
                                   break; // found the first non-empty contour in this level
                                }
                                catch (Exception e) { 
                                }
                            }
 
                            if(non_empty_contour==true)
                            {
                                buffWrite.write("<level number=>");
                                buffWrite.newLine();
 
                                if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                                {
                                    temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getZ();
                                }
                                else if(orientation.startsWith("sag"))
                                {
                                    temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getX();
                                }
                                else if(orientation.startsWith("cor"))
                                {
                                    temp_int = (int) ((SingleContourObject) vectorOfSingleContours[i].elementAt(first_contour)).getOnePoint(0).getY();
                                }
 
                                buffWrite.write(String.valueOf(temp_int));
                                buffWrite.newLine();
                            }
 
                            // Only the first non-empty contour of each level is written to UCF.
                            if(non_empty_contour==true) writeUCFContourOneLevel(buffWrite,i,first_contour);

                        }
                      }
                   }
                   catch (Exception e)
                   {
                        // The message names the MCF method, so a failure here prints text that
                        // looks like an MCF write error.
                        System.out.println("(writeAllContoursAllLevels)Can't write out buffWrite= "+buffWrite);
 
                   }
        }

	public void writeUCFContourOneLevel(BufferedWriter buffWrite, int level, int contour_index)
        {

                		SingleContourObject SCO = new SingleContourObject();

         		boolean non_empty_contour= false;

        		// Like the MCF writer, nothing is written for a contour that is missing or has no
        		// points.
        		try
        		{
        		   int temp_int =(int) ((SingleContourObject)vectorOfSingleContours[level].elementAt(contour_index)).getOnePoint(0).getZ();
                		non_empty_contour= true;
        		}
        		catch (Exception e)
        		{
                	   non_empty_contour= false;
        		}

		if(non_empty_contour==true)
		{

		SCO= (SingleContourObject)vectorOfSingleContours[level].elementAt(contour_index);
		try
                {
                			buffWrite.write("<point_num=>");
                			buffWrite.newLine();
                			// The count written here matches the points the loop below writes,
                			// which omits consecutive in-plane repeats.
                			buffWrite.write(String.valueOf(countUCFWrittenPoints(SCO)));
                			buffWrite.newLine();

                			buffWrite.write("<contour_data=>");
                			buffWrite.newLine();

					for(int point_index=0; point_index<SCO.getNumberOfPoints(); point_index++)
					{
						AttributePoint3D P3D = SCO.getOnePoint(point_index);
						if(isUCFPointWritten(SCO, point_index))
						{
							writeUCFOnePoint(buffWrite,P3D.getX(),P3D.getY(),P3D.getZ(),P3D.getAttributes());
						}
					}

			// This closing marker is what readUCFContoursAllLevels skips forward to.
			buffWrite.write("<end of level>");
			buffWrite.newLine();
					
		}
		catch (Exception e)
		{
			System.out.println("Can't write out buffWrite= "+buffWrite+" level="+level+
					" contour_index = "+contour_index);
		}
		}

        }
       
        /**
         * Counts with the same predicate the writing loop uses, so the "<point_num=>" value always
         * equals the number of data lines.
         */
        private int countUCFWrittenPoints(SingleContourObject SCO)
        {
                int count= 0;
                for(int p=0; p<SCO.getNumberOfPoints(); p++)
                {
                        if(isUCFPointWritten(SCO, p)) count++;
                }
                return count;
        }

        // The first point is always written; a later one only when it leaves the previous point's
        // in-plane pixel.
        private boolean isUCFPointWritten(SingleContourObject SCO, int p)
        {
                if(p==0) return true;
                AttributePoint3D P3D = SCO.getOnePoint(p);
                AttributePoint3D prev = SCO.getOnePoint(p-1);
                if(orientation.startsWith("axi") || orientation.startsWith("transv"))
                        return (int)P3D.getX() != (int)prev.getX() || (int)P3D.getY() != (int)prev.getY();
                else if(orientation.startsWith("sag"))
                        return (int)P3D.getY() != (int)prev.getY() || (int)P3D.getZ() != (int)prev.getZ();
                else if(orientation.startsWith("cor"))
                        return (int)P3D.getX() != (int)prev.getX() || (int)P3D.getZ() != (int)prev.getZ();
                // An unrecognised orientation gives false for every later point, so only the first
                // point is written.
                return false;
        }

        public void writeUCFOnePoint(BufferedWriter buffWrite, float x, float y, float z, String attributes[])
        {
                try
                {
                        // Same line format as writeOnePoint, which readUCFOnePoint parses back.
                        buffWrite.write(x+" "+y+" "+z);

			for(int i=0; i<attributes.length; i++)
                        {
                        buffWrite.write(" "+attributes[i]);
                        }

                        buffWrite.newLine();


                }
                catch (Exception e)
                {
                        System.out.println("(writeOnePoint)Can't write out buffWrite= "+buffWrite);
                }

        }

public void writeOutMaskVolume(String myFileName, float _x_step, float _y_step, float _z_step)
  {
     // Step sizes are stored first, and the header then uses these values.
     setStepSizes(_x_step,_y_step,_z_step);
     File myFile= new File(myFileName);
     
          // The mask is built before the extension is checked, so it is built even when the
          // extension is rejected.
          byte voi_volume[][][]= constructMaskVolumeFromMCF();
          
          // ".img" writes an Analyze header and volume. ".mnc" goes through Convert_MCF_2_MNC.
          // ".header", ".lhd" and ".LHD" write a LONI header with the same volume. Only
          // IOException is caught in the header branches; any other exception reaches the caller.
          if(myFileName.endsWith(".img"))
	  {
		try
			{
				AnalyzeHeader AnalyzeHeader1 = new AnalyzeHeader(myFileName);
				short bits = 0;
				AnalyzeHeader1.setBits(bits);
				// Header extents are the range maxima cast to short, which are the same values the
				// mask builder used as array extents.
				AnalyzeHeader1.setXdim((short)xrange_max);
				AnalyzeHeader1.setYdim((short)yrange_max);
				AnalyzeHeader1.setZdim((short)zrange_max);
				AnalyzeHeader1.setXstep(x_step);
				AnalyzeHeader1.setYstep(y_step);
				AnalyzeHeader1.setZstep(z_step);
                                System.out.println(
				"(MultiContourObject):\nStep-sizes: "+x_step+" "+y_step+" "+z_step);
				AnalyzeHeader1.writeHeader();
				AnalyzeHeader1.writeVolume(voi_volume);
			}
			catch (IOException e)
			{
				System.err.println("Error opening your ANALYZE header file "+
				myFileName+" for writting!!!");
			}

	  }
	  else if(myFileName.endsWith(".mnc"))
	  {
		// Extents and steps are passed in z, y, x order, matching the [z][y][x] layout the mask
		// builder returns.
		Convert_MCF_2_MNC myConvert_MCF =
		new Convert_MCF_2_MNC(voi_volume,(int)zrange_max,(int)yrange_max,(int)xrange_max,
		z_step,y_step,x_step,myFileName);
		myConvert_MCF.writeNetCDF();

	  }
	  else if(myFileName.endsWith(".header") || myFileName.endsWith(".lhd") ||
	           myFileName.endsWith(".LHD"))
	  {
			try
			{
				AnalyzeHeader AnalyzeHeader1 = new AnalyzeHeader(myFileName);
				short bits = 0;
				AnalyzeHeader1.setBits(bits);
				AnalyzeHeader1.setXdim((short)xrange_max);
				AnalyzeHeader1.setYdim((short)yrange_max);
				AnalyzeHeader1.setZdim((short)zrange_max);
				AnalyzeHeader1.setXstep(x_step);
				AnalyzeHeader1.setYstep(y_step);
				AnalyzeHeader1.setZstep(z_step);
                                System.out.println(
				"(MultiContourObject):\nStep-sizes: "+x_step+" "+y_step+" "+z_step);
				AnalyzeHeader1.writeLONIHeader();
				AnalyzeHeader1.writeVolume(voi_volume);
			}
			catch (IOException e)
			{
				System.err.println("Error opening your LONI header file "+
				myFileName+" for writting!!!");
				
			}

	  }	
	  else
	  {
                JOptionPane.showMessageDialog(null,"File " +
                myFileName + " CAN'T be written out\n"
                + " You need to have an IMG or MNC ending file-name",
                "Warning!", JOptionPane.INFORMATION_MESSAGE);

	  }          
      
    }
    
    /**
     * Rasterises each plane's contours into a byte volume, indexed first by plane and then by the
     * two in-plane axes. The result is then reordered so that every orientation returns an array
     * laid out as [z range][y range][x range].
     */
    byte[][][] constructMaskVolumeFromMCF()
    {
    	
    	int z_temp_size=0;
    	int y_temp_size=0;
    	int x_temp_size=0;
    	
    	byte voi_volume[][][];
    	
     	// Extents per orientation: axial [z][y][x], sagittal [x][z][y], coronal [y][z][x], each
     	// taken from range maxima. An unknown orientation leaves every extent 0, so the loops
     	// below do nothing.
     	if(orientation.startsWith("axi"))
	{
		z_temp_size=(int)zrange_max;
		y_temp_size=(int)yrange_max;
		x_temp_size=(int)xrange_max;
		
        	voi_volume= new byte[z_temp_size][y_temp_size][x_temp_size];
       	}
	else if(orientation.startsWith("sag"))
	{
		z_temp_size=(int)xrange_max;
		y_temp_size=(int)zrange_max;
		x_temp_size=(int)yrange_max;
		
                voi_volume= new byte[z_temp_size][y_temp_size][x_temp_size];
        }
	else if(orientation.startsWith("cor"))
	{
		z_temp_size=(int)yrange_max;
		y_temp_size=(int)zrange_max;
		x_temp_size=(int)xrange_max;
		
	        voi_volume= new byte[z_temp_size][y_temp_size][x_temp_size];
      	}
	else
	{
        	voi_volume= new byte[1][1][1];
	}

  	byte temp_byte;
    
    	Polygon myPolygon;
    	SingleContourObject currentSCO;
    	int currentZLevel;
    
    	// Slice z is read from plane z, so the plane count has to be at least the slicing extent
    	// and every plane Vector must exist. Otherwise the size call throws out of this method.
    	for(int z=0; z<z_temp_size; z++)
    	{
    		currentZLevel = z;
    		int contourNumber = getNumberOfContoursAtCurrentZLevel(currentZLevel);
       	        
    		if(contourNumber>0)
    		{
    			for(int contours=0; contours<contourNumber; contours++)
    			{
    			// Also moves level_index to the plane being rasterised.
    			currentSCO = getOneContourAtCurrentZLevel(currentZLevel,contours);

 			// java.awt.Polygon is built from the two in-plane int coordinate arrays: x/y for
 			// axial, y/z for sagittal and x/z for coronal.
 			if(orientation.startsWith("axi"))
			{
    				myPolygon = new Polygon(currentSCO.getXCoordinates(),
    					currentSCO.getYCoordinates(),currentSCO.getNumberOfPoints());
        	        }
			else if(orientation.startsWith("sag"))
			{
	    			myPolygon = new Polygon(currentSCO.getYCoordinates(),
    					currentSCO.getZCoordinates(),currentSCO.getNumberOfPoints());
        	        }
			else if(orientation.startsWith("cor"))
			{
    				myPolygon = new Polygon(currentSCO.getXCoordinates(),
    					currentSCO.getZCoordinates(),currentSCO.getNumberOfPoints());
        	        }
        	        else
        	        {
        	        	myPolygon=new Polygon();
        	        }

        	        // rows are stored flipped vertically; voxels inside the contour get its index+1
        	        for(int y=0; y<y_temp_size; y++)
        	        {
        	                for(int x=0; x<x_temp_size; x++)
        	                {
			                // Polygon.contains tests the integer point (x, y) with the library's
			                // insideness rule. A voxel inside contour k gets k+1, and a later
			                // contour overwrites an earlier one where they overlap. The byte cast
			                // wraps, so contour 127 stores -128.
			                if(myPolygon.contains(x,y)==true)
				        {
						if(myPolygon.contains(x,y)==true)
						{
							temp_byte = (byte) (contours+1);
       							// Row y is stored at y_temp_size-1-y; for example, with 256 rows,
       							// y=0 goes to row 255.
       							voi_volume[z][(y_temp_size-1-y)][x] = temp_byte;
						}
        	                        else
        	                        {
        	                        	temp_byte = 0;
       							voi_volume[z][y][x] = temp_byte;
        	                        }
					}
        	                }
        	        }
        	     }
        	}
        	else
		{
        	        // Planes with no contours get every voxel set to 0.
        	        for(int y=0; y<y_temp_size; y++)
        	        {
        	                for(int x=0; x<x_temp_size; x++)
        	                {
		                     temp_byte = 0;
       				     voi_volume[z][y][x] = temp_byte;
        	                }
        	        }
        	}
	}
	
		
	if(orientation.startsWith("axi"))
	{
		// Axial is already in [z][y][x] order and is returned without copying.
		return voi_volume;
        }
        else if(orientation.startsWith("sag"))
        {
		byte voi_volume1[][][];
		
		// Reorders [x][z][y] to [z][y][x]: y_temp_size holds the z range, x_temp_size the y range
		// and z_temp_size the x range.
		voi_volume1= new byte[y_temp_size][x_temp_size][z_temp_size];
		
		for(int z=0; z<z_temp_size; z++)
        	{
        		for(int y=0; y<y_temp_size; y++)
        		{
        			for(int x=0; x<x_temp_size; x++)
        			{
        				voi_volume1[y][x][z] = voi_volume[z][y][x];
        			}
        		}
        	}
        	
        	return voi_volume1;
        }        	        
        else if(orientation.startsWith("cor"))
	{
		byte voi_volume1[][][];
		
		// Reorders [y][z][x] to [z][y][x]: y_temp_size holds the z range and z_temp_size the y
		// range, with x unchanged.
		voi_volume1= new byte[y_temp_size][z_temp_size][x_temp_size];
		
		for(int z=0; z<z_temp_size; z++)
        	{
        		for(int y=0; y<y_temp_size; y++)
        		{
        			for(int x=0; x<x_temp_size; x++)
        			{
        				voi_volume1[y][z][x] = voi_volume[z][y][x];
        			}
        		}
        	}
        	
        	return voi_volume1;
        }        	        
        
        // unknown orientation
        return new byte[1][1][1];

    }

}
