/*
 * Samples a known plane function onto a 3 by 2 grid and writes it with DiscreteDataIO to a
 * temporary file. Reading it back must restore the sample count and the values at chosen samples.
 * A second test runs DiscreteDataReporter on that file named twice, with standard output captured,
 * and expects the grid size and one data-dimension line per file.
 */
package edu.ucla.loni.ccb.discretedata.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.app.DiscreteDataReporter;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

public class DiscreteDataIOTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** f(x, y) = x + 10 y */
    private static class Plane implements IFunction {
        /**
         * A linear function, so each value can be worked out by hand from a sample's position.
         */
        public void evaluate(float[] in, float[] out) {
            out[0] = in[0] + 10 * in[1];
        }

        public int getInputDimension() {
            return 2;
        }

        public int getOutputDimension() {
            return 1;
        }
    }

    private File writeSampledPlane() throws Exception {
        IDiscreteData data = DiscreteDataFactory.sample(new Plane(),
                SampleDescriptorFactory.create(new double[] {1, 0}, new double[] {0.5, 2}, new int[] {3, 2}));
        File file = tmp.newFile("plane.rdd");
        FileOutputStream out = new FileOutputStream(file);
        DiscreteDataIO.write(out, data);
        out.close();
        return file;
    }

    @Test
    public void sampledDataReadsBackSampleBySample() throws Exception {
        FileInputStream in = new FileInputStream(writeSampledPlane());
        IDiscreteData back = DiscreteDataIO.read(in);
        in.close();
        // 3 × 2 = 6 samples.
        assertEquals(6, back.getSampling().size());
        ISample s = back.getSampling().getSamplePrototype();
        IDataPoint p = back.getDataPrototype();
        s.set(0, 2);
        s.set(1, 1);
        back.get(s, p);
        // Sample (2, 1) lies at x = 1 + 0.5·2 = 2 and y = 2·1 = 2, so the plane gives 2 + 10·2 =
        // 22.
        assertEquals(2.0 + 10 * 2.0, p.getDouble(0), 1e-6);
        s.set(0, 1);
        s.set(1, 0);
        back.get(s, p);
        // Sample (1, 0) lies at x = 1.5, y = 0, giving 1.5; the same prototypes are reused, so get
        // must overwrite p.
        assertEquals(1.5, p.getDouble(0), 1e-6);
    }

    @Test
    public void reporterPrintsEachFile() throws Exception {
        File file = writeSampledPlane();
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            DiscreteDataReporter.main(new String[] {file.getPath(), file.getPath()});
        } finally {
            // Restored in finally, so a failing reporter does not leave standard output redirected
            // for later tests.
            System.setOut(old);
        }
        String report = bytes.toString();
        assertTrue(report, report.contains("Size: (3, 2)"));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of occurrences: one for each file argument.
        assertEquals(2, report.split("DataDimension: 1", -1).length - 1);
    }
}
