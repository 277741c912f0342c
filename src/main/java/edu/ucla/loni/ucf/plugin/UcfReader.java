/*
 * Reads line-oriented Ucf contour text from an ImageInputStream into a Ucf object and answers the
 * reader's queries from that object. Parsing is lazy. Most accessors first check that an input is
 * set, then call _parseInputStream when no Ucf is cached. setInput clears both the cache and the
 * line counter, so a new input is parsed afresh. The header tags are read in any order until all
 * six have been found; the body follows, where each level holds loops of points stored in a float
 * DataBuffer with one bank per tuple component.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

public class UcfReader
extends ContourReader
{
    /**
     * Parsed content of the current input. It stays null until an accessor triggers parsing, and
     * setInput resets it.
     */
    Ucf _ucf = null;

    /**
     * Count of lines consumed from the current input, used only in error messages.
     */
    protected int    lineNumber = 0;

    public UcfReader(ContourReaderSpi originatingProvider)
    {
        super(originatingProvider);
        // Rejects providers for other formats, so this reader is created only by the Ucf provider.
        if (!(originatingProvider instanceof UcfReaderSpi)) {
            throw new IllegalArgumentException("Originating provider must be a Ucf Reader SPI.");
        }
    }

    public void setInput(Object input,
                         boolean isStreamable)
    {
        super.setInput(input, isStreamable, false);
        // Clearing the cache makes the next accessor parse the new input instead of returning data
        // from the old one.
        _ucf = null;
        lineNumber = 0;
    }

    /**
     * allowSearch is not used; the count comes from the parsed Ucf.
     */
    public int getNumberOfContourSets(boolean allowSearch)
    throws IOException
    {  
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }
        return _ucf.getNumberOfContourSets();
    }
    
    /**
     * levelNumber is passed straight to Ucf.getNumberOfContours.
     */
    public int getNumberOfContours(boolean allowSearch, int levelNumber)
    throws IOException
    {  
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }
        return _ucf.getNumberOfContours(levelNumber);
    }

    public IIOMetadata getStreamMetadata()
    throws IOException
    {
        if (_ucf == null) {
            _parseInputStream();
        }

        // Builds a new metadata object around the cached Ucf on each call.
        return new UcfMetadata(_ucf);
    }
    
    public IIOMetadata getContourSetMetadata(int contourset)
    throws IOException
    {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }
        UcfContourSet cs = _ucf.getUcfContourSet(contourset);
        
        return new UcfContourSetMetadata(cs);
    }
    
    public IIOMetadata getContourMetadata(int level, int loop)
    throws IOException
    {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }
        DataBuffer databuffer = _ucf.getContour(level, loop);
        // The metadata wraps the point buffer for one loop, selected by level and loop index.
        return new UcfContourMetadata(databuffer);
    }
    
    public DataBuffer getContour(int level, int loop)
    throws IOException
    {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }
        return _ucf.getContour(level, loop);
    }
    
    /**
     * Returns the cached object itself, so changes the caller makes are seen by later queries on
     * this reader.
     */
    public Ucf getUcf()
    throws IOException
    {  
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        if (_ucf == null) {
            _parseInputStream();
        }

        return _ucf;
    }
    
    public int getWidth() 
    throws IOException, IndexOutOfBoundsException
    {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }

        if (_ucf == null) {
            _parseInputStream();
        }
        
        return _ucf.getWidth();
    }
    
    public float[] getLevelNumbers()
    throws IOException, IndexOutOfBoundsException {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }
        
        if (_ucf == null) {
            _parseInputStream();
        }
        return _ucf.getLevelNumbers();
    }
    
    /**
     * The input must be an ImageInputStream, or the cast throws.
     */
    public void _parseInputStream()
    throws IOException
    {
        ImageInputStream iis = (ImageInputStream)getInput();
        
        // Builds into a local Ucf and stores it in _ucf only after both header and body succeed,
        // so a failed parse leaves _ucf null.
        Ucf ucf = new Ucf();

        _parseUcfHeader(ucf, iis);
        // Passes the contour-set count as it stands after the header; the body parser compares it
        // with the count once all levels have been added.
        _parseUcfBody(ucf, ucf.getNumberOfContourSets(), iis);
        _ucf = ucf;
    }

    public int getHeight()
    throws IOException, IndexOutOfBoundsException
    {
        if (getInput() == null) {
            throw new IllegalStateException("Ucf Input source unset");
        }

        if (_ucf == null) {
            _parseInputStream();
        }

        return _ucf.getHeight();
    }

    // Header lines are accumulated until a tag together with its value has been seen.
    private void _parseUcfHeader(Ucf ucf, ImageInputStream iis)
    throws IOException
    {
        boolean done = false;
        StringBuffer dataLine = new StringBuffer();
        String line = null;
        String digit = "\\d+";
        // Needs at least two digits, so "-1.5" and "12" match but a single digit such as "5" does
        // not.
        String num = "-?\\d+\\.?\\d+";
        // Each pattern begins with .* and is used with find, so a tag may follow other text in the
        // buffer; the groups capture the values. For example, "<xrange=> -10.5 20.0" gives xmin
        // -10.5 and xmax 20.0.
        Matcher widthMatcher = (Pattern.compile(".*<width=>\\s*("+digit+")")).matcher("");
        boolean widthFound = false;
        Matcher heightMatcher = (Pattern.compile(".*<height=>\\s*("+digit+")")).matcher("");
        boolean heightFound = false;
        Matcher levelsMatcher = (Pattern.compile(".*<levels>\\s*("+digit+")")).matcher("");
        boolean levelsFound = false;
        Matcher xrangeMatcher = (Pattern.compile(".*<xrange=>\\s*("+num+")\\s*("+num+")")).matcher("");
        boolean xrangeFound = false;
        Matcher yrangeMatcher = (Pattern.compile(".*<yrange=>\\s*("+num+")\\s*("+num+")")).matcher("");
        boolean yrangeFound = false;
        Matcher zrangeMatcher = (Pattern.compile(".*<zrange=>\\s*("+num+")\\s*("+num+")")).matcher("");
        boolean zrangeFound = false;

        // readLine throws at end of input rather than returning null, so the loop ends only when
        // all six tags are found or an exception escapes.
        while (done == false && (line = readLine(iis)) != null) {
            // Lines are joined without separators, so a tag whose values sit on the next line
            // still matches. For example, "<width=>" followed by "256" becomes "<width=>256".
            dataLine.append(line);
            // Each matcher is reset on every pass because the buffer may have grown or been
            // replaced by a new one.
            widthMatcher.reset(dataLine);
            if (widthFound == false && widthMatcher.find()) {
                ucf.setWidth(Integer.valueOf(widthMatcher.group(1)).intValue());
                // Clearing the buffer also discards the rest of this text, so a second tag on the
                // same line is not seen by the matchers that follow.
                dataLine = new StringBuffer();
                widthFound = true;
            }
            heightMatcher.reset(dataLine);
            if (heightFound == false && heightMatcher.find()) {
                ucf.setHeight(Integer.valueOf(heightMatcher.group(1)).intValue());
                dataLine = new StringBuffer();
                heightFound = true;
            }
            levelsMatcher.reset(dataLine);
            if (levelsFound == false && levelsMatcher.find()) {
                ucf.setLevels(Integer.valueOf(levelsMatcher.group(1)).intValue());
                dataLine = new StringBuffer();
                levelsFound = true;
            }
            xrangeMatcher.reset(dataLine);
            if (xrangeFound == false && xrangeMatcher.find()) {
                ucf.setXmin(Float.valueOf(xrangeMatcher.group(1)).floatValue());
                ucf.setXmax(Float.valueOf(xrangeMatcher.group(2)).floatValue());
                dataLine = new StringBuffer();
                xrangeFound = true;
            }
            yrangeMatcher.reset(dataLine);
            if (yrangeFound == false && yrangeMatcher.find()) {
                ucf.setYmin(Float.valueOf(yrangeMatcher.group(1)).floatValue());
                ucf.setYmax(Float.valueOf(yrangeMatcher.group(2)).floatValue());
                dataLine = new StringBuffer();
                yrangeFound = true;
            }
            zrangeMatcher.reset(dataLine);
            if (zrangeFound == false && zrangeMatcher.find()) {
                ucf.setZmin(Float.valueOf(zrangeMatcher.group(1)).floatValue());
                ucf.setZmax(Float.valueOf(zrangeMatcher.group(2)).floatValue());
                dataLine = new StringBuffer();
                zrangeFound = true;
            }
            // The header is complete only when all six flags are set; lines after that are left
            // for the body parser.
            if (widthFound && heightFound && levelsFound & xrangeFound && yrangeFound && zrangeFound) {
                done = true;
            }
        }
    }

    /**
     * Reads lines until <end>. Each "<level number=>" line starts a level parsed by
     * _parseUcfLevel, and a line containing # is skipped; any other line, including a blank one,
     * is rejected.
     */
    private void _parseUcfBody(Ucf ucf, int contourSets, ImageInputStream iis)
    throws IOException
    {
        boolean done = false;
        String dataLine = null;
        while (done == false) {
            dataLine = readLine(iis);
            dataLine.trim();
            if (dataLine.indexOf("<level number=>") > -1) {
                ucf.addContourSet(_parseUcfLevel(iis));
                continue;
            }
            if (dataLine.indexOf("#") > -1) {
                continue;
            }
            if (dataLine.indexOf("<end>") > -1) {
                // The file is rejected unless the number of contour sets now held equals the count
                // passed in.
                if (ucf.getNumberOfContourSets() != contourSets) {
                    throw new IOException("Malformed Ucf: Expect "+ucf.getNumberOfContourSets()+
                                          " levels.  Have "+contourSets);
                }
                done = true;
                continue;
            }
            throw new IOException("Malformed Ucf encountered while reading line#"+lineNumber+":"+dataLine);
        }
    }
    /**
     * The line after the level tag must hold only the level number; loops follow until "<end of
     * level>".
     */
    private UcfContourSet _parseUcfLevel(ImageInputStream iis)
    throws IOException
    {
        float levelNumber = 0;
        boolean done=false;
        String dataLine = readLine(iis);
        dataLine.trim();
        // For example, "2.0" gives level 2.0; text that is not a number makes Float.valueOf throw
        // NumberFormatException.
        levelNumber = Float.valueOf(dataLine);
        UcfContourSet ucfContourSet = new UcfContourSet(levelNumber);
        dataLine=null;
        while (done == false) {
            dataLine = readLine(iis);
            dataLine.trim();
            // The loop tag is tested before the # test, so a line containing both is treated as a
            // loop.
            if (dataLine.indexOf("<point_num=>") > -1) {
                ucfContourSet.addElement(_parseUcfLoop(iis));
                continue;
            }
            if (dataLine.indexOf("#") > -1) {
                continue;
            }
            if (dataLine.indexOf("<end of level>") > -1) {
                done = true;
                continue;
            }
            throw new IOException("Malformed Ucf encountered while reading line#"+lineNumber+":"+dataLine);
        }
        return ucfContourSet;
    }
    /**
     * Reads a point count, then the "<contour_data=>" marker, then exactly that many lines of
     * whitespace-separated numbers.
     */
    private DataBuffer _parseUcfLoop(ImageInputStream iis)
    throws IOException
    {
        boolean done=false;
        // The count line must be a plain integer; otherwise NumberFormatException is thrown.
        int points = Integer.valueOf(readLine(iis)).intValue();
        if (points < 0) {
            throw new IOException("Malformed Ucf encountered while reading line#"+lineNumber+
                                  ": invalid point count "+points);
        }
        long streamLength = iis.length();
        // When the stream length is known (non-negative), each point needs at least one byte, so a
        // count larger than the bytes left is rejected before it sizes the buffer. An unknown
        // length of -1 skips this check.
        if (streamLength >= 0 && points > streamLength - iis.getStreamPosition()) {
            throw new IOException("Malformed Ucf encountered while reading line#"+lineNumber+
                                  ": point count "+points+" exceeds the remaining data");
        }
        String dataLine = readLine(iis);
        dataLine.trim();
        if (dataLine.equals("<contour_data=>") == false) {
            throw new IOException("Malformed Ucf encountered while reading loop line:"+dataLine);
        }
        // Allocates TUPLE_SIZE banks of points elements each; bank i holds component i of every
        // point.
        DataBufferFloat inputBuffer = new DataBufferFloat(points, Ucf.TUPLE_SIZE);
        int index=0;
        String[] pattern = null;
        Pattern p = Pattern.compile("\\s+");
        while (done == false) {
            dataLine = readLine(iis);
            dataLine.trim();
            // The line arrives already trimmed from readLine, so splitting on whitespace yields no
            // empty leading token. "1.0 2.0 3.0" gives three tokens, and tokens beyond TUPLE_SIZE
            // are ignored.
            pattern = p.split(dataLine);
            try {
                for (int i = 0; i < Ucf.TUPLE_SIZE; i++) {
                    inputBuffer.setElemFloat(i, index, Float.valueOf(pattern[i]).floatValue());
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // A line with fewer than TUPLE_SIZE tokens lands here; the exception is rethrown
                // with the line number and text appended.
                throw new ArrayIndexOutOfBoundsException(e.getMessage()+
                                                         " Reading Line #"+
                                                         lineNumber+":"+dataLine);
            }
            catch (NumberFormatException e) {
                throw new NumberFormatException(e.getMessage()+
                                                " Reading Line #"+
                                                lineNumber+":"+dataLine);
            }
            index ++;
            // Stops after exactly points data lines.
            if (index == points) {
                done = true;
            }
        }
        return inputBuffer;
    }

    /**
     * Every parser read passes through here, so lineNumber counts each line consumed. End of input
     * becomes an IOException rather than a null.
     */
    private String readLine(ImageInputStream iis)
    throws IOException
    {
        String line = null;
        line = iis.readLine();
        lineNumber ++;
        if (line == null) {
            throw new IOException("Unexpected End of File at line number :"+lineNumber);
        }
        // Trimming here means callers never see surrounding whitespace.
        return line.trim();
    }
}
