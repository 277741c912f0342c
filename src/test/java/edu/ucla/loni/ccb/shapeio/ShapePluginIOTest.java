/*
 * Registers a made-up format in ShapePluginIO's static registry before any test runs: one reader
 * provider for suffixes pit and pit2, and one writer provider for pit. The tests then look these
 * up by suffix, file type, format name and input object. All three tests share that @BeforeClass
 * registration, and the providers kept in static fields let them check the returned readers and
 * writers by identity.
 */
package edu.ucla.loni.ccb.shapeio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeReaderSpiImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterImpl;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterSpiImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ShapePluginIO lists the registered shape readers and writers by suffix.
 */
public class ShapePluginIOTest
{
    /** A reader of the test format (the registry only needs to create it). */
    public static class TestReader extends ShapeReader
    {
        /**
         * Passes the provider up, which getOriginatingProvider then returns; the assertSame checks
         * below rely on this.
         */
        public TestReader(ShapeReaderSpi spi)
        {
            super(spi);
        }

        public int getNumberOfShapes(boolean allowSearch)
        {
            return 1;
        }

        public Shape getShape()
        {
            return new ShapeImpl();
        }
    }

    /** A writer of the test format. */
    public static class TestWriter extends ShapeWriterImpl
    {
        public TestWriter(ShapeWriterSpi spi)
        {
            super(spi);
        }

        /**
         * Writes nothing, because the tests only look the writer up.
         */
        public void write(Shape shape)
        {
        }
    }

    private static ShapeReaderSpi _readerSpi;
    private static ShapeWriterSpi _writerSpi;

    @BeforeClass
    public static void register()
    {
        // The type is added under a name that findsProvidersByFileTypeAndFormatName later fetches
        // again with FileType.getType.
        FileType type = FileType.addType("PluginIOTestType", "format of ShapePluginIOTest");
        // The reader provider claims pit and pit2 and lists InputStream among its classes;
        // readerIsChosenByInputType expects it to be offered for a ByteArrayInputStream and not
        // for a String.
        _readerSpi = new ShapeReaderSpiImpl("test", "1.0", type, new String[] { "PluginIOTest" },
            new String[] { "pit", "pit2" }, null, TestReader.class.getName(),
            new Class[] { InputStream.class }, null, new FileFormatPropertiesImpl());
        // The writer provider claims only pit, so pit2 must show up among reader suffixes and not
        // among writer suffixes.
        _writerSpi = new ShapeWriterSpiImpl("test", "1.0", type, new String[] { "PluginIOTest" },
            new String[] { "pit" }, null, TestWriter.class.getName(),
            new Class[] { OutputStream.class }, null, new FileFormatPropertiesImpl());
        ShapePluginIO.registerPluginSpi(_readerSpi);
        ShapePluginIO.registerPluginSpi(_writerSpi);
    }

    @Test
    public void listsReadersAndWritersBySuffix()
    {
        // Uses containsAll rather than equality, since other registered plug-ins add their own
        // suffixes to these lists.
        assertTrue(Arrays.asList(ShapePluginIO.getReaderFileSuffixes()).containsAll(
            Arrays.asList(new String[] { "pit", "pit2" })));
        assertTrue(Arrays.asList(ShapePluginIO.getWriterFileSuffixes()).contains("pit"));
        assertFalse(Arrays.asList(ShapePluginIO.getWriterFileSuffixes()).contains("pit2"));

        // Only the test reader claims pit2, so exactly one reader comes back, built as a
        // TestReader for _readerSpi.
        Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaderByFileSuffix("pit2");
        ShapeReader reader = readers.next();
        assertSame(_readerSpi, reader.getOriginatingProvider());
        assertTrue(reader instanceof TestReader);
        assertFalse(readers.hasNext());

        Iterator<ShapeWriter> writers = ShapePluginIO.getShapeWriterByFileSuffix("pit");
        assertSame(_writerSpi, writers.next().getOriginatingProvider());
        assertFalse(writers.hasNext());

        // suffixes match exactly
        assertFalse(ShapePluginIO.getShapeReaderByFileSuffix("PIT").hasNext());
        assertFalse(ShapePluginIO.getShapeWriterByFileSuffix(".pit").hasNext());
    }

    @Test
    public void findsProvidersByFileTypeAndFormatName()
    {
        FileType type = FileType.getType("PluginIOTestType");
        // Each count is 1 because this file type was created for this test's two providers only.
        assertEquals(1, ShapePluginIO.getReaderSpi(type).size());
        assertEquals(1, ShapePluginIO.getWriterSpi(type).size());
        assertTrue(ShapePluginIO.getReaderFileTypes().contains(type));
        assertTrue(ShapePluginIO.getShapeReadersByFormatName("PluginIOTest").hasNext());
        // An unknown format name gives an empty iterator.
        assertFalse(ShapePluginIO.getShapeWritersByFormatName("NoSuchFormat").hasNext());
    }

    @Test
    public void readerIsChosenByInputType() throws Exception
    {
        java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(new byte[0]);
        boolean found = false;
        // Other readers may also take the stream, so the loop only requires the test reader to be
        // among them.
        for (Iterator<ShapeReader> i = ShapePluginIO.getShapeReaders(in); i.hasNext();)
        {
            found |= i.next().getOriginatingProvider() == _readerSpi;
        }
        assertTrue(found);
        // A String is not an InputStream, so none of the readers offered may come from the test
        // provider.
        for (Iterator<ShapeReader> i = ShapePluginIO.getShapeReaders("not a stream"); i.hasNext();)
        {
            assertFalse(i.next().getOriginatingProvider() == _readerSpi);
        }
    }
}
