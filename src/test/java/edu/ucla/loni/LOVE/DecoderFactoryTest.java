package edu.ucla.loni.LOVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.LOVE.plugins.decoders.volume.LHDDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.volume.MINCDecoder;

import java.awt.image.DataBufferByte;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DecoderFactoryTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] read(Decoder d)
	{
		VolumeDecoder v = (VolumeDecoder) d;
		v.setSampleProperty(v.getDefaultSubSampleProperty());
		return ((DataBufferByte) v.getData()).getData();
	}

	/** Analyze goes to the LHD decoder (not the ImageJ one, which also opens .img). */
	@Test
	public void analyzeVolumeIsReadByTheLhdDecoder() throws Exception
	{
		File img = LoveTestData.analyze(tmp.getRoot(), "vol", 8, 6, 4, 1.5f);
		Decoder d = DecoderFactory.createDecoder(img.getPath());
		assertTrue(String.valueOf(d), d instanceof LHDDecoder);
		byte[] data = read(d);
		assertEquals(8 * 6 * 4, data.length);
		assertEquals(200, data[4 + 8 * (3 + 6 * 2)] & 0xff);
		assertEquals(1.5, ((VolumeDecoder) d).getFullVolumeProperty().x_step, 1e-6);
	}

	/** MINC written by LOVE's converter reads back voxel for voxel through netCDF 4.2. */
	@Test
	public void mincVolumeRoundTrips() throws Exception
	{
		File mnc = LoveTestData.minc(tmp.getRoot(), "vol2", 8, 6, 4);
		Decoder d = DecoderFactory.createDecoder(mnc.getPath());
		assertTrue(String.valueOf(d), d instanceof MINCDecoder);
		byte[] data = read(d);
		assertEquals(8 * 6 * 4, data.length);
		for (int z = 0; z < 4; z++)
			for (int y = 0; y < 6; y++)
				for (int x = 0; x < 8; x++)
					assertEquals(LoveTestData.value(x, y, z, 8, 6, 4) / 2,
								 data[x + 8 * (y + 6 * z)] & 0xff);
	}

	/** A label file is taken in by canDecode and gives no decoder. */
	@Test
	public void labelFileGivesNoDecoder() throws Exception
	{
		File lbl = LoveTestData.text(tmp.getRoot(), "labels.lbl",
									 "V1.0\n1 CNS central nervous system\n2 CTX cortex\n");
		assertNull(DecoderFactory.createDecoder(lbl.getPath()));
		assertNull(DecoderFactory.createDecoder(new File(tmp.getRoot(), "none.xyz").getPath()));
	}
}
