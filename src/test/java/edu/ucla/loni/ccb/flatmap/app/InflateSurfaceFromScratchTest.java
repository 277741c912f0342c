package edu.ucla.loni.ccb.flatmap.app;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * InflateSurfaceFromScratch: a flat map of coordinates (257 x 257 samples) becomes the
 * octahedral surface of the bundled vertex mapping and triangle list, written as OFF.
 */
public class InflateSurfaceFromScratchTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCoordinateFlatMapInflatesToTheOctahedralSurface() throws Exception
    {
        // each sample holds its own (i, j, i + j) as the surface coordinates
        IDiscreteData d = DiscreteDataFactory.create(SampleDescriptorFactory.create2D(257, 257),
            DataPointFactory.create(DataPrecision.FLOAT, 3));
        IDataPoint p = d.getDataPrototype();
        for (ISample s : d.getSampling())
        {
            p.set(0, (float)s.get(0));
            p.set(1, (float)s.get(1));
            p.set(2, (float)(s.get(0) + s.get(1)));
            d.set(s, p);
        }
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "coord.rdd"));
        DiscreteDataIO.write(out, d);
        out.close();

        MainRun r = MainRun.run(InflateSurfaceFromScratch.class, tmp.getRoot(), "-coord", "coord.rdd",
            "-output", "surface.off");
        assertEquals(r.toString(), 0, r.status);

        BufferedReader in = new BufferedReader(new FileReader(new File(tmp.getRoot(), "surface.off")));
        assertEquals("OFF", in.readLine().trim());
        assertEquals("65538 131072 0", in.readLine().trim());
        for (int i = 0; i < 65538; i++)
        {
            String[] v = in.readLine().trim().split("\\s+");
            // a vertex is a sample of the flat map: z = x + y
            assertEquals(Float.parseFloat(v[0]) + Float.parseFloat(v[1]), Float.parseFloat(v[2]), 1e-3);
        }
        String[] face = in.readLine().trim().split("\\s+");
        assertEquals("3", face[0]);
        in.close();
    }
}
