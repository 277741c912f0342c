/*
 * Converts a multi-frame binary mask image into a UCF contour file. Each frame is split into
 * connected components, one contour is traced per component, and contours within the threshold are
 * merged. Each resulting polygon is packed into a float buffer of x, y and frame values. Buffers
 * form one UcfContourSet per frame that has contours; all sets go into a Ucf that the
 * ContourWriter writes through nested prepare, write and end calls. Any exception stops the
 * conversion and is only printed.
 */
import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;
import edu.ucla.loni.ucf.plugin.UcfContourSetMetadata;
import edu.ucla.loni.ucf.plugin.UcfMetadata;
import edu.ucla.loni.ucf.plugin.UcfWriterSpi;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.IIORegistry;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

public class Img2Ucf {
    /**
     * <p>A cache of <code>Class</code> objects used to avoid expensive
     * lookups using <code>Class.forName</code>.  For example,
     * see <code>classForName("javax.imageio.spi.ImageReaderSpi")</code>.</p>
     */
    static Class imageReaderSpiClass = null;

    
    /**
     * The whole conversion runs inside the constructor. A non-numeric threshold makes parseInt
     * throw before the output file is opened, and that exception, like any other here, is caught
     * and printed.
     */
    public Img2Ucf(String in, String out, String s_thresh) {
        try {

            int thresh = Integer.parseInt(s_thresh);

            
            
            ImageReader reader = _getImageReader(new File(in));
            if (reader == null) {
                throw new IOException("No image reader found");
            }

            // The frame size comes from the first image only and is used for the whole UCF header;
            // passing true lets the reader scan the input to count frames.
            int frameWidth = reader.getWidth(0);
            int frameHeight = reader.getHeight(0);
            int numFrames = reader.getNumImages(true);

            ContourWriter ucfWriter = (new UcfWriterSpi()).createWriterInstance();
            
            ImageOutputStream ucfos = new FileImageOutputStream(
                                          new File(out)
                                      );

            ucfWriter.setOutput(ucfos);

            Vector contourVector = new Vector();




            
            for (int i = 0; i < numFrames; i++) {

                BufferedImage image = reader.read(i);
                
                BufferedImage[] subImages = ConnectedComponentDecomposer.decompose(image);
                Polygon[] contours = new Polygon[subImages.length];
                for (int j = 0; j < subImages.length; j++) {
                    contours[j] = ContourMaker.generateContour(subImages[j], false);
                }

                /* merge close contours.  
                   This has the effect of putting predetermined
                   "holes" into the contour.
                */
                contours = ContourMerger.merge(contours, thresh);

                DataBuffer [] dbArr = new DataBuffer[ contours.length ];


                for (int j = 0 ; j < dbArr.length; j++) {
                    dbArr[j] = _convertToBuffer(contours[j], i);
                }


                // Frames without contours add no set, so the number of sets can be smaller than
                // numFrames.
                if (dbArr.length > 0) {
                    contourVector.add(
                        new UcfContourSet(
                            i, 
                            dbArr
                        )
                    );
                }
            }
            
            // The header receives, in order: the frame width and height, the number of collected
            // sets, zero and the frame width, zero and the frame height, zero, and the frame
            // count.
            Ucf ucf = new Ucf(
                          frameWidth, frameHeight,
                          contourVector.size(),
                          0F,
                          frameWidth,
                          0F,
                          frameHeight,
                          0F,
                          numFrames
                      );
            
            Iterator it = contourVector.iterator();
            while (it.hasNext()) {
                ucf.addContourSet((UcfContourSet)it.next());
            }
                
            // One sequence header is written from the Ucf metadata; then, for each set, its
            // metadata, each contour buffer and an end call; finally the sequence end.
            ucfWriter.prepareWriteContourSetSequence(
                new UcfMetadata(ucf)
            );
            
            for (int i = 0; i < ucf.getNumberOfContourSets(); i++ ) {
                UcfContourSet cs = ucf.getUcfContourSet(i);
                
                ucfWriter.prepareWriteContourSet(
                    new UcfContourSetMetadata(cs)
                );
                
                for (int j = 0 ; j < cs.size(); j++) {
                    ucfWriter.writeToContourSet(
                        null,
                        (DataBuffer)cs.elementAt(j)
                    );
                }
                
                ucfWriter.endWriteContourSet();
            }
            
            ucfWriter.endWriteContourSetSequence();
            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
    public static void main(String[] args) {
        
        // With no arguments it prints usage and exits. A missing third argument means threshold 0,
        // so only contours sharing a vertex are merged.
        if (args.length == 0) {
            System.out.println("Converts an ANALYZE mask to a UCF.");
            System.out.println("args:  <in.hdr> <out.ucf> <threshold>");
            System.exit(0);
        }

        

        String s_thresh = "0";
        if (args.length > 2) {
            s_thresh = args[2];
        }

        Img2Ucf i2u = new Img2Ucf(args[0], args[1], s_thresh);
        
    }



    
    /**
     * Packs a polygon into a DataBufferFloat with three banks of numPoints elements: bank 0 holds
     * x, bank 1 holds y and bank 2 the frame index, one element per vertex in path order. The
     * close segment yields null and is skipped, keeping index in step with the count from
     * _getNumPoints.
     */
    private DataBuffer _convertToBuffer(Polygon p, int frame) {

        int numPoints = _getNumPoints(p);
                    
        DataBuffer db = new DataBufferFloat(numPoints, 3);


        int index = 0;
        
        PathIterator iterator = p.getPathIterator(null);

        while(!iterator.isDone()){
            Point cur = _getCurrentPoint(iterator);
            
            if (cur != null) {
                double x = cur.x;
                double y = cur.y;
		
                db.setElemDouble(0, index, x);
                db.setElemDouble(1, index, y);
                db.setElemDouble(2, index, frame);

                index++;
            }

            
            iterator.next();
        }

        return db;
    }


    /**
     * Counts segments up to the first close segment to size the buffer; a triangle's path is one
     * move, two lines and a close, giving 3.
     */
    private int _getNumPoints(Polygon p) {
        PathIterator iterator = p.getPathIterator(null);

        int result = 0;
        boolean notDone = true;
        
        while(!iterator.isDone() && notDone){
            double[] values = new double[2];
            int type = iterator.currentSegment(values);

            if (type == PathIterator.SEG_CLOSE)
                notDone = false;
            else
                result++;
	    
            iterator.next();
        }
	
        return result;
    }
    
    private Point _getCurrentPoint(PathIterator iterator){
        double[] values = new double[2];
        int type = iterator.currentSegment(values);
	
        if(type == PathIterator.SEG_CLOSE)
            return null;
        else
            return new Point((int)values[0], (int)values[1]);
    }

    
    private static ImageReader _getImageReader(File f)
        throws FileNotFoundException, IOException
      {
        /**
         * Removal of the WBMP <code>ImageReaderSpi</code> registered by the JDK,
         * so that it is never chosen as the reader.
         */
        IIORegistry reg = IIORegistry.getDefaultInstance();
        // The ImageReaderSpi class is looked up once and cached in imageReaderSpiClass; passing
        // true asks the registry for providers in its ordering.
        Iterator i = reg.getServiceProviders(
            imageReaderSpiClass==null ?
                (imageReaderSpiClass = classForName("javax.imageio.spi.ImageReaderSpi")) :
                imageReaderSpiClass ,
            true
        );
        String imageReaderSpiToRem = "com.sun.imageio.plugins.wbmp.WBMPImageReaderSpi";
        while (i.hasNext()) {
          Object o = i.next();
          if (imageReaderSpiToRem.equals(o.getClass().getName())) {
            reg.deregisterServiceProvider(o);
          }
        }

        /**
         * Attempts to find an <code>ImageReader</code> using the following three
         * methods, in order, until one is successful.
         *
         * 1. ImageIO.getImageReaders( ImageInputStream )
         * 2. ImageIO.getImageReaders( File )
         * 3. The last extension of f, by calling getImageReadersBySuffix(...)
         */

        FileImageInputStream fiis = new FileImageInputStream(f);
        Iterator readers;

        // The stream is tried first, then the File itself; the suffix lookup goes back to the
        // stream as the input.
        Object input = fiis;
        readers = ImageIO.getImageReaders(input);
        if (!readers.hasNext()) {
          input = f;
          readers = ImageIO.getImageReaders(input);
          if (!readers.hasNext()) {
            input = fiis;
            // The last dot-separated piece is the suffix, so "scan.hdr" gives "hdr". With no dot,
            // the empty iterator from the File lookup remains and null is returned.
            String[] parts = f.getName().split("\\.");
            if (parts.length > 1)
              readers = ImageIO.getImageReadersBySuffix(parts[parts.length-1]);
            if (!readers.hasNext()) {
              return null;
            }
          }
        }

        // The first reader offered is used and given whichever input matched.
        ImageReader r = (ImageReader)readers.next();
        r.setInput(input);
        return r;
      }

      /**
       * Turns a missing class into NoClassDefFoundError, so callers need no checked exception
       * handling.
       */
      static Class classForName(String name) {
        try { return Class.forName(name); }
        catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }

}
