/*
 * Checks the mask-to-contour conversion end to end, and the merging of polygons into one contour.
 * The first test draws white rectangles on a black grayscale image, runs Img2Ucf on the saved PNG
 * and reads the written file back through the first contour reader ContourIO offers, comparing
 * each contour's bounding box. The second test merges two squares and compares the merged vertex
 * sequence exactly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.contourio.ContourIO;
import edu.ucla.loni.contourio.ContourReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Img2UcfTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void maskBecomesOneContourPerRegion() throws Exception {
        BufferedImage mask = new BufferedImage(40, 30, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = mask.createGraphics();
        g.setColor(Color.WHITE);
        // Covers pixels 4..13 by 5..12; a contour along their outer edges spans 4..14 and 5..13,
        // the first box checked below.
        g.fillRect(4, 5, 10, 8);
        g.fillRect(25, 10, 6, 12);
        // regions on the image border: outside the image is background
        g.fillRect(0, 0, 3, 2);
        // Ends on the last column 39 and last row 29, so its box reaches the image size of 40 by
        // 30.
        g.fillRect(36, 25, 4, 5);
        g.dispose();
        File png = tmp.newFile("mask.png");
        ImageIO.write(mask, "png", png);
        File ucf = new File(tmp.getRoot(), "mask.ucf");

        Img2Ucf.main(new String[] {png.getPath(), ucf.getPath()});

        FileImageInputStream in = new FileImageInputStream(ucf);
        Iterator readers = ContourIO.getContourReaders(in);
        assertTrue(readers.hasNext());
        ContourReader reader = (ContourReader) readers.next();
        reader.setInput(in);
        // One contour set holding one contour per rectangle, four in all.
        assertEquals(1, reader.getNumberOfContourSets(true));
        assertEquals(4, reader.getNumberOfContours(true, 0));
        // Boxes go into a set, so the order in which the contours are written does not matter.
        Set boxes = new HashSet();
        for (int c = 0; c < 4; c++) {
            DataBuffer contour = reader.getContour(0, c);
            float minX = Float.MAX_VALUE, maxX = -1, minY = Float.MAX_VALUE, maxY = -1;
            for (int p = 0; p < contour.getSize(); p++) {
                minX = Math.min(minX, contour.getElemFloat(0, p));
                maxX = Math.max(maxX, contour.getElemFloat(0, p));
                minY = Math.min(minY, contour.getElemFloat(1, p));
                maxY = Math.max(maxY, contour.getElemFloat(1, p));
                // The third coordinate of every point must be exactly 0.
                assertEquals(0, contour.getElemFloat(2, p), 0);
            }
            boxes.add(minX + " " + maxX + " " + minY + " " + maxY);
        }
        // Contours run along the pixel edges of each region.
        assertTrue(boxes.toString(), boxes.contains("4.0 14.0 5.0 13.0"));
        assertTrue(boxes.toString(), boxes.contains("25.0 31.0 10.0 22.0"));
        assertTrue(boxes.toString(), boxes.contains("0.0 3.0 0.0 2.0"));
        assertTrue(boxes.toString(), boxes.contains("36.0 40.0 25.0 30.0"));
    }

    @Test
    public void mergedContourKeepsEveryEdgeOfBothPolygons() {
        Polygon a = new Polygon(new int[] {0, 2, 2, 0}, new int[] {0, 0, 2, 2}, 4);
        Polygon b = new Polygon(new int[] {3, 5, 5, 3}, new int[] {0, 0, 2, 2}, 4);
        // The squares span x 0..2 and 3..5 and share the line y=0, one unit apart.
        Polygon[] merged = ContourMerger.merge(new Polygon[] {a, b}, 1);
        assertEquals(1, merged.length);
        // the walk around b returns to its bridge vertex (3,0) before crossing back to (2,0)
        String points = "";
        for (int i = 0; i < merged[0].npoints; i++) {
            points += "(" + merged[0].xpoints[i] + "," + merged[0].ypoints[i] + ")";
        }
        assertEquals("(0,0)(2,0)(3,0)(5,0)(5,2)(3,2)(3,0)(2,0)(2,2)(0,2)", points);
    }
}
