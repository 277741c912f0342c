/*
 * Parses a UCF text source into a Ucf object and converts it into a Shape. Parsing is lazy:
 * getUcf, getWidth, getHeight and getLevelNumbers parse on their first call after setInput and
 * cache the result in _ucf, and setInput clears that cache along with the per-source parse state.
 * The header is read first, until all six header fields have been seen. The body is read next:
 * each level block holds contour loops, and each loop is read into a DataBufferFloat with one bank
 * per coordinate. readLine counts lines for error messages and turns end of input into an
 * IOException.
 */
package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The DataUcfShapeReader reads a Shape from an input source specified as 
 * being a UCF file.
 * 
 * <p>
 *
 * Ucf File Description
 * <PRE>
 * # this section is optional and the lines starting with '#' will not be parsed.
 * &lt;width=>  w
 * &lt;height=>  h 
 * &lt;xrange=> [xmin xmax]
 * &lt;yrange=> [ymin ymax] 
 * &lt;zrange=> [zmin zmax] 
 * &lt;levels>  [numberLevelSets] 
 *
 * 
 * #level number can be Float value
 *  
 * &lt;level number=> [contourLevel]
 * &lt;point_num=> [numPoints to read] 
 * 
 *   #write one set of coordinates per line => one point 
 *   &lt;contour_data=>  
 *   [xi  yi x,y (for point index i)] 
 *   ...    
 *   &lt;end of level> 
 *   ...  
 * &lt;end> 
 * </PRE> 
 */
public class DataUcfShapeReader extends ShapeReader {
	
	
	/**
	 * Limit on header lines read before parsing fails; comment lines count toward it.
	 */
	private int _maxLinesPerClause = 25;
	
	/**
	 * Null means the current input has not been parsed yet.
	 */
	Ucf _ucf = null;

	/**
	 * Once set, the tuple size stays fixed for all later loops of the same input, until setInput
	 * resets it.
	 */
	protected boolean _numDataValuesSet = false;
	protected int _lineNumber = 0;
	/**
	 * Stays false until a wider line fixes the tuple size; while false, missing values on a short
	 * line are filled with _tupleDefault instead of throwing.
	 */
	protected boolean _shortTupleIsError = false;
	protected int _tupleSize = Ucf.TUPLE_SIZE;
	protected float _tupleDefault = 0.0f;
	
	protected Pattern whitespacePattern;
	
	public DataUcfShapeReader(ShapeReaderSpi originatingProvider) {
		super(originatingProvider);
		
		if (!((originatingProvider) instanceof DataUcfShapeReaderSpi)) {
		   String msg = "Originating provider must be a DataUcfSurfaceReader  SPI.";
		   throw new IllegalArgumentException(msg);
		}
		
		String whitespace = "\\s+";
		// Splits on runs of whitespace, and because readLine trims each line, no empty leading
		// element appears.
		whitespacePattern = Pattern.compile(whitespace);

	}

	public boolean isAscii() { return true; }

	public void setInput(Object input, boolean seekForwardOnly) {
		// Resets the cache and tuple state so a new source is parsed from scratch; _tupleDefault
		// and _maxLinesPerClause are kept.
		super.setInput(input, seekForwardOnly, false);
		
		_ucf = null;

		_lineNumber = 0;
		_numDataValuesSet = false;
		_shortTupleIsError = false;
		_tupleSize = Ucf.TUPLE_SIZE;
	}
	

	/**
	 * Returns the current header line limit.
	 */
	public int setMaxLinesPerClause() {
		return _maxLinesPerClause;
	}
	
	public void setMaxLinesPerClause(int maxLinesPerClause) {
	  _maxLinesPerClause = maxLinesPerClause;	
	}
	
	
	public Shape getShape() throws IOException {
		return getShape(false);
	}
	
	/**
	 * Progress is 0 before parsing, 50 once the Ucf is built and 100 after conversion. An
	 * InappropriateGeometryException is rethrown as an IOException carrying its message.
	 */
	public Shape getShape(boolean surface) throws IOException {
		
		setProgress(0);
		Ucf u = getUcf();
		setProgress(50);

		Shape shape = null;
		try {
			shape = UcfUtility.ucfToShape(u, surface);
			setProgress(100);
			
			return shape;
		} catch (InappropriateGeometryException ige) {
			throw new IOException("Unable to create ucf shape from input source. "+
								   ige.getMessage());
		}
		
	}
	
	public int getNumberOfShapes(boolean allowSearch) throws IOException {
		return 1;
	}
	
	public Ucf getUcf() throws IOException {
		// Throws before any parsing when no input is set.
		if (getInput() == null) {
			throw new IllegalStateException("Ucf Input source unset");
		}
		if (_ucf == null) {
			_parseInputStream();
		}	
		return _ucf;
	}


	public int getWidth() throws IOException, IndexOutOfBoundsException  { 
		if (getInput() == null) {
			throw new IllegalStateException("Ucf Input source unset");
		}
		if (_ucf == null) {
			_parseInputStream();
		}
	
		return _ucf.getWidth();
	}
	
	public float[] getLevelNumbers() throws IOException, IndexOutOfBoundsException {
		if (getInput() == null) {
			throw new IllegalStateException("Ucf Input source unset");
		}
		if (_ucf == null) {
			_parseInputStream();
		}
		return _ucf.getLevelNumbers();	
	}
	
	
	private void _parseInputStream() throws IOException {
		  Ucf newUcf = new Ucf();
				
		  _parseUcfHeader(newUcf, _dataReader);
			
		  // The count read from the header becomes the expected number of levels that
		  // _parseUcfBody checks when it reaches the end tag.
		  int levelsExpected = newUcf.getNumberOfContourSets();
			  
		  _parseUcfBody(newUcf, levelsExpected, _dataReader);
		  // Assigned only after the body parses completely, so a failed parse leaves _ucf null.
		  _ucf = newUcf;
	}
		
	public int getHeight() throws IOException, IndexOutOfBoundsException {
		if (getInput() == null) {
		  throw new IllegalStateException("Ucf Input source unset");
		}
     if (_ucf == null) {
     	_parseInputStream();
     }
	
	  return _ucf.getHeight();
	}
	
	
	/**
	 * Each line is appended, with a trailing space, to the buffer, and the buffer is then tested
	 * against each header token. A token must be the buffer's first word, and the buffer is
	 * cleared on a match. A value may therefore sit on the next line: "<xrange=> " alone has one
	 * token and is rejected, then "<xrange=> 0 255 " parses.
	 */
	private void  _parseUcfHeader(Ucf ucf, DataReader reader) throws IOException {
		
		  StringBuffer buffer = new StringBuffer();
		  
		  String inputLine = null;
		  
		  String commentPatternString = "(#)(.*)($)";
		  Pattern commentPattern = Pattern.compile(commentPatternString);
		  Matcher commentMatcher = commentPattern.matcher("");
		  
		  boolean widthFound = false;
		  boolean heightFound = false;
		  boolean levelsFound = false;
		  boolean xrangeFound = false;
		  boolean yrangeFound = false;
		  boolean zrangeFound = false;
		  
		  String stringValue = null;
		  boolean headerComplete = false;
			  
		  int headerLines = 0;
			  
		  // Lines are accumulated until a complete token and its values have been read.
		  while (headerComplete == false && (inputLine = readLine(reader)) != null) {
			  
			  buffer.append(inputLine+" ");

			  
			  // A # anywhere in the buffer records the text after it as a comment and discards the
			  // whole buffer, including any partial token before it.
			  commentMatcher.reset(buffer);
			  if (commentMatcher.find()) {
				  stringValue = commentMatcher.group(2);
				  ucf.addComment(stringValue);
				  buffer = new StringBuffer();
			  }
			
			  // The value is parsed as a float and truncated, so "<width=> 256.7" sets width 256.
			  int[] pixels = _parseTokenAndInt(buffer.toString(), "<width=>");
			  if (pixels != null) {
				   ucf.setWidth(pixels[0]);
				   buffer = new StringBuffer();
				   widthFound = true;
			  } else {
				  pixels =  _parseTokenAndInt(buffer.toString(), "<height=>");
				  if (pixels != null) {
					  ucf.setHeight(pixels[0]);
					  buffer = new StringBuffer();
					  heightFound = true;
				  } else {
					  int[] levels =  _parseTokenAndInt(buffer.toString(), "<levels>");
					  if (levels != null) {
						  ucf.setLevels(levels[0]);
						  buffer = new StringBuffer();
						  levelsFound = true;
					  } else {
						  float[] range =  _parseTokenAndTwoFloats(buffer.toString(), "<xrange=>");
						  if (range != null) {
							  ucf.setXmin(range[0]);
							  ucf.setXmax(range[1]);
							  xrangeFound = true;
							  buffer = new StringBuffer();
						  } else {
							  range =  _parseTokenAndTwoFloats(buffer.toString(), "<yrange=>");
							  if (range != null) {
								  ucf.setYmin(range[0]);
								  ucf.setYmax(range[1]);
								  yrangeFound = true;
								  buffer = new StringBuffer();
							  } else {
								  range =  _parseTokenAndTwoFloats(buffer.toString(), "<zrange=>");
								  if (range != null) {
									  ucf.setZmin(range[0]);
									  ucf.setZmax(range[1]);
									  zrangeFound = true;
									  buffer = new StringBuffer();
								  }
							  }
						  }
					   }
				   }
			   }
			  // The loop ends only once all six fields have been seen; running out of input
			  // instead throws from readLine.
			  if (widthFound && heightFound && levelsFound &
				  xrangeFound && yrangeFound && zrangeFound) {				 
			    	headerComplete = true;
			  }
				
		      // With the default limit of 25, reading a 26th line without a complete header
		      // throws.
		      headerLines++;
		      if (headerLines > _maxLinesPerClause) {
		        throw new IOException("Maximum number of lines allowed in header  ("+
		        						_maxLinesPerClause+") exceeded .");
			  }
		}		  	
		}
		  
		/**
		 * Reads lines until the end tag. Level tokens start a level, and lines containing # are
		 * skipped. Any other line, including a blank one, throws with the current line number.
		 */
		private void  _parseUcfBody(Ucf ucf, int levels, DataReader reader) throws IOException {
			  
						  
			boolean done = false;
			String nextLine = null;
			UcfContourSet contourSet = null;
			while (done == false) {
		          nextLine  = readLine(reader);
		          
		          nextLine.trim();
		          if (nextLine.indexOf("<level number=>") > -1) { 
		        	  contourSet = _parseUcfLevel(reader);
		        	  ucf.addContourSet(contourSet);
		          } else if (nextLine.indexOf("#") > -1) {
		        	  
		          } else if (nextLine.indexOf("<end>") > -1) {

                    // The number of level blocks must equal the count given in the header.
                    if (ucf.getNumberOfContourSets() != levels) {
                        throw new IOException("Malformed Ucf: Expect "+
                                                levels+" levels.  Have "+ucf.getNumberOfContourSets());
                    }
    		          done = true;
		          } else {
		        	  throw new IOException("Malformed Ucf encountered while reading line#"+_lineNumber+
		        			  				":"+nextLine);
		          }
		     }		  
		 }
		
		private UcfContourSet _parseUcfLevel(DataReader reader) throws IOException
		{
			float levelNumber = 0;
			
			boolean done = false;
			
	        // The level number is on the line after the token and parses as a float, so "12.5" is
	        // allowed.
	        String nextLine = readLine(reader);
		     
	        nextLine.trim();
	        
	        try {
	           levelNumber = Float.valueOf(nextLine);
	        } catch (NumberFormatException nfe) {
	        	throw new IOException("NumberFormatException encountered while reading line#"+_lineNumber+
	        							":"+nextLine);
	        }
	        	
	        UcfContourSet contourSet = new UcfContourSet(levelNumber);
		        
			DataBuffer contour = null;
		     
	        while (done == false) {
		          nextLine =  readLine(reader);
		          nextLine.trim();
			     
		          // Each point-count token starts one contour, and a level may hold any number of
		          // them before its end tag.
		          if (nextLine.indexOf("<point_num=>") > -1) { 
		        	  contour = _parseUcfLoop(reader);
		        	  contourSet.addElement(contour);
		          } else if (nextLine.indexOf("#") > -1) {
		        	  continue;
		          } else if (nextLine.indexOf("<end of level>") > -1) {
		        	  done = true;
		          } else {
		        	  throw new IOException("Malformed Ucf encountered while reading line#"+_lineNumber+
		        			  				":"+nextLine);	 
		          }
	        }
		        
	        return contourSet;
		}
		 
		 
		private DataBuffer _parseUcfLoop(DataReader reader) throws IOException
		{
			boolean done = false;
			
	   		// The point count must parse as an int, and a negative count throws.
	   		String nextLine = readLine(reader);
	   	    int pointsExpected = Integer.valueOf(nextLine);	   
	   	    if (pointsExpected < 0) {
	   	    	throw new IOException("Malformed Ucf: invalid point count at line#"+_lineNumber+
	   	    							":"+nextLine);
	   	    }
		 		 
			nextLine  =  readLine(reader);
	      
	        nextLine.trim();
	        // The line after the count must be exactly the contour data tag, compared after
	        // trimming.
	        if (nextLine.equals("<contour_data=>")) {
	        
		        // One bank per coordinate, each holding pointsExpected elements;
		        // setElemFloat(bank, point, value) stores coordinate bank of point.
		        DataBufferFloat contour = 
		          new DataBufferFloat(pointsExpected, _tupleSize);
			      	
		        
		        int pointsRead = 0;
		        while (done == false) {
		           nextLine =  readLine(reader);
		           nextLine.trim();
		        
		           // The first line holding more values than the current tuple size fixes the tuple size.
		           String[] elements = whitespacePattern.split(nextLine);
		           // The first line with more values than the current tuple size reallocates the
		           // buffer with that many banks and fixes the size. After that a shorter line
		           // throws, and extra values on any line are ignored.
		           if (_numDataValuesSet == false && elements.length > _tupleSize) {
		        	   _tupleSize = elements.length;
		        	   contour =  new DataBufferFloat(pointsExpected, _tupleSize);
		        	   _shortTupleIsError = true;
		        	   _numDataValuesSet = true;
		           }
		           
		           for (int i = 0; i < _tupleSize; i++) {
		        	 try {
		               contour.setElemFloat( i,  pointsRead, Float.valueOf(elements[i]).floatValue());
		        	 } catch (ArrayIndexOutOfBoundsException e) {
		        		if (_shortTupleIsError) {
		        		  throw new ArrayIndexOutOfBoundsException(e.getMessage()+
		        				                                   " Truncated Ucf Line # "+
		        				      	                     _lineNumber+
		        				      	                     " Expected "+_tupleSize+
		        				      	                     " values.  Line is: "+
		        				      	                     nextLine);
		        		  
		        		}
		        	   // Reached only before the tuple size is fixed, so a short line gets
		        	   // _tupleDefault (0.0) for each missing coordinate.
		        	   contour.setElemFloat( i,  pointsRead, _tupleDefault);
		        	 } catch (NumberFormatException nfe) {
		        	   // this may be a value with a , in it.
		        	   elements[i] =  elements[i].replace(",",""); 
		        	   try {
		                  contour.setElemFloat( i,  pointsRead, Float.valueOf(elements[i]).floatValue());
		        	   } catch (NumberFormatException ne) {
		        		throw new NumberFormatException(nfe.getMessage()+
		        			    " Reading Line #"+_lineNumber+
		        			    ":"+nextLine);
		        	   }
		        	   
		        	 }
		           }
		           // Each data line is one point, and the loop stops after exactly pointsExpected
		           // lines.
		           pointsRead++;
		           if (pointsRead == pointsExpected) {
		        	   done = true;
		           }
		        }
	        
		        return contour;
	         } else {
	        	throw new IOException("Malformed Ucf encountered while reading loop line:"+
	        			  				nextLine);	         
	        }
		}
		
		
		private String readLine(DataReader reader) throws IOException {
			 	String nextLine = null;
				nextLine = reader.readLine();
				// The count is incremented before the null check, so an end-of-file message
				// reports the number of the missing line.
				_lineNumber++;
				if (nextLine == null) {
					throw new IOException("Unexpected End of File at line number :"+_lineNumber);
				}
				return nextLine.trim();
		}

		
		/**
		 * Needs at least three tokens, the first equal to the token. Extra tokens are ignored, and
		 * a non-numeric value returns null so the caller keeps accumulating lines.
		 */
		private float[] _parseTokenAndTwoFloats(String text, String token) {
		
			StringTokenizer sTok = new StringTokenizer(text);
			if (sTok.countTokens() < 3) return null;
			String firstToken = sTok.nextToken();
			if (firstToken.equals(token) == false) return null;
			float[] result = new  float[2];
			try {
				result[0] = Float.parseFloat(sTok.nextToken());
				result[1] = Float.parseFloat(sTok.nextToken());
			} catch (NumberFormatException nfe) {
				return null;
			}
			
			return result;		
		}
		
		private int[] _parseTokenAndInt(String text, String matchValue) {
			
			StringTokenizer sTok = new StringTokenizer(text);
			
			
			if (sTok.countTokens() < 2) return null;
			String firstToken = sTok.nextToken();
			if (firstToken.equals(matchValue) == false) return null;
			
			int[] result = new int[1];
			
			try {
				// Parsed as a float and truncated, so "<levels> 3.0" yields 3.
				float value = Float.parseFloat(sTok.nextToken());
				result[0] = (int) value;
			} catch (NumberFormatException nfe) {
				return null;
			}
			
			return result;	
		}
}
