package edu.ucla.loni.LOVE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.LOVE.plugins.decoders.MRDecoderPlugin;
import edu.ucla.loni.LOVE.plugins.decoders.volume.LHDDecoder;
import edu.ucla.loni.LOVE.plugins.decoders.volume.MINCDecoder;
import edu.ucla.loni.LOVE.volume.properties.SubSampleProperty;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import ucar.ma2.ArrayShort;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

import org.junit.Assume;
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

	/** A 16-bit .lhd volume subsampled from z_min = 2 starts at slice 2. */
	@Test
	public void sixteenBitLhdSubsampleStartsAtZMin() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "v16.lhd", "x_dim=2\ny_dim=2\nz_dim=4\nbits=16\n");
		ByteBuffer b = ByteBuffer.allocate(2 * 16);
		for (int i = 0; i < 16; i++)
			b.putShort((short) (1000 * (i / 4) + i % 4));
		File img = new File(tmp.getRoot(), "v16.img");
		LoveTestData.write(img, b.array());
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 1, 2, 3, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(8, data.getSize());
		assertEquals(2000, data.getElem(0));
		assertEquals(3003, data.getElem(7));
	}

	/** Float voxels are stretched over the 16-bit range, the largest to its top, not wrapped to 0. */
	@Test
	public void floatLhdIsStretchedOverTheSixteenBitRange() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "vf.lhd", "x_dim=2\ny_dim=2\nz_dim=1\nbits=float\n");
		ByteBuffer b = ByteBuffer.allocate(4 * 4);
		for (int i = 0; i < 4; i++)
			b.putFloat(i);
		File img = new File(tmp.getRoot(), "vf.img");
		LoveTestData.write(img, b.array());
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 1, 0, 0, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(21845, data.getElem(1) & 0xffff);
		assertEquals(65535, data.getElem(3) & 0xffff);
	}

	/** Float voxels of every slice are stretched over the range of the whole volume, not of the slices read so far. */
	@Test
	public void floatLhdSlicesShareOneIntensityRange() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "vf2.lhd", "x_dim=2\ny_dim=1\nz_dim=2\nbits=float\n");
		ByteBuffer b = ByteBuffer.allocate(4 * 4);
		b.putFloat(0).putFloat(1).putFloat(0).putFloat(2);
		File img = new File(tmp.getRoot(), "vf2.img");
		LoveTestData.write(img, b.array());
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 0, 0, 1, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(32767, data.getElem(1) & 0xffff);
		assertEquals(65535, data.getElem(3) & 0xffff);
	}

	/** Float voxels that are all negative still stretch their largest to the top of the 16-bit range. */
	@Test
	public void negativeFloatLhdIsStretchedOverTheSixteenBitRange() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "vn.lhd", "x_dim=2\ny_dim=1\nz_dim=1\nbits=float\n");
		ByteBuffer b = ByteBuffer.allocate(2 * 4);
		b.putFloat(-2).putFloat(-1);
		File img = new File(tmp.getRoot(), "vn.img");
		LoveTestData.write(img, b.array());
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 0, 0, 0, 1, 1, 1));
		assertEquals(65535, d.getData().getElem(1) & 0xffff);
	}

	/** A 4-D fMRI .lhd subsampled to slices 1..2 reads those slices of each time point. */
	@Test
	public void fourDimensionalLhdSubsampleReadsZMinToZMaxOfEachTimePoint() throws Exception
	{
		// voxel (0,0) is 200 in slices 1 and 2 only, halved at the second time point, a third at the third
		File img = LoveTestData.lhd(tmp.getRoot(), "fmri", 2, 2, 4, 3, 1, "modality=fMRI");
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 1, 1, 2, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(200, data.getElem(0));
		assertEquals(200, data.getElem(4));
		assertEquals(100, data.getElem(8));
		assertEquals(100, data.getElem(12));
		assertEquals(66, data.getElem(16));  // the last time point is read too
		assertEquals(66, data.getElem(20));
	}

	/** Integer voxels spanning 0..40000 are stretched over the 16-bit range without overflow. */
	@Test
	public void integerLhdWithAWideSpanIsStretchedOverTheSixteenBitRange() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "vi.lhd", "x_dim=2\ny_dim=1\nz_dim=1\nbits=integer\n");
		ByteBuffer b = ByteBuffer.allocate(2 * 4);
		b.putInt(0).putInt(40000);
		File img = new File(tmp.getRoot(), "vi.img");
		LoveTestData.write(img, b.array());
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 0, 0, 0, 1, 1, 1));
		assertEquals(65535, d.getData().getElem(1) & 0xffff);
	}

	/** A 9-bit fMRI time series holds its voxels, shifted by 128, at every time point. */
	@Test
	public void nineBitFmriLhdKeepsItsValues() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "f9.lhd", "x_dim=2\ny_dim=1\nz_dim=1\nt_dim=2\nbits=9\nmodality=fMRI\n");
		File img = new File(tmp.getRoot(), "f9.img");
		LoveTestData.write(img, new byte[] {1, 2, 3, 4});
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 0, 0, 0, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(129, data.getElem(0));
		assertEquals(132, data.getElem(3));
	}

	/** A 16-bit fMRI time series holds the voxels of every time point, not only the first. */
	@Test
	public void sixteenBitFmriLhdReadsEveryTimePoint() throws Exception
	{
		LoveTestData.text(tmp.getRoot(), "f16.lhd", "x_dim=2\ny_dim=1\nz_dim=1\nt_dim=2\nbits=16\nmodality=fMRI\n");
		File img = new File(tmp.getRoot(), "f16.img");
		LoveTestData.write(img, new byte[] {0, 1, 0, 2, 0, 3, 0, 4});
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(img.getPath());
		d.setSampleProperty(new SubSampleProperty(0, 1, 0, 0, 0, 0, 1, 1, 1));
		DataBuffer data = d.getData();
		assertEquals(4, data.getSize());
		assertEquals(4, data.getElem(3));
	}

	/** Unsigned 16-bit MINC, 30000..33100 across 32768, is stretched linearly over 0..255. */
	@Test
	public void unsignedShortMincIsStretchedOverTheByteRange() throws Exception
	{
		File mnc = new File(tmp.getRoot(), "u16.mnc");
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(mnc.getPath(), true);
		Dimension[] dims = {nc.addDimension("zspace", 2), nc.addDimension("yspace", 3),
							nc.addDimension("xspace", 4)};
		nc.addVariable("image", DataType.SHORT, dims);
		nc.addVariableAttribute("image", "signtype", "unsigned");
		nc.create();
		ArrayShort.D3 v = new ArrayShort.D3(2, 3, 4);
		for (int i = 0; i < 24; i++)
			v.set(i / 12, i / 4 % 3, i % 4, (short) (30000 + 100 * (i % 12) + 2000 * (i / 12)));
		nc.write("image", v);
		nc.close();
		Decoder d = DecoderFactory.createDecoder(mnc.getPath());
		byte[] data = read(d);
		for (int i = 0; i < 24; i++)
			assertEquals((int) (255 * ((float) (100 * (i % 12) + 2000 * (i / 12)) / 3100)), data[i] & 0xff);
		// LOVE keeps the byte volume of each file it opens
		assertArrayEquals(data, ((VolumeDecoder) d).getByteVolume());
	}

	/** Fractional axis starts of a MINC file are kept, not cut to whole millimetres. */
	@Test
	public void mincStartsKeepTheirFractions() throws Exception
	{
		File mnc = new File(tmp.getRoot(), "start.mnc");
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(mnc.getPath(), true);
		Dimension[] dims = {nc.addDimension("zspace", 1), nc.addDimension("yspace", 1),
							nc.addDimension("xspace", 2)};
		nc.addVariable("image", DataType.BYTE, dims);
		nc.addVariableAttribute("image", "signtype", "unsigned");
		String[] axes = {"zspace", "yspace", "xspace"};
		for (int i = 0; i < 3; i++) {
			nc.addVariable(axes[i], DataType.INT, new Dimension[] {dims[i]});
			nc.addVariableAttribute(axes[i], "step", new Double(1));
			nc.addVariableAttribute(axes[i], "start", new Double(-98.5 + i));
		}
		nc.create();
		nc.close();
		VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(mnc.getPath());
		assertEquals(-96.5, d.getFullVolumeProperty().x_start, 1e-6);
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

	/** The GE MR probe closes the file it reads (checked through /proc on Linux). */
	@Test
	public void mrProbeLeavesNoHandleOnTheFile() throws Exception
	{
		File img = LoveTestData.analyze(tmp.getRoot(), "vol", 8, 6, 4, 1.5f);
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		assertFalse(new MRDecoderPlugin().canDecode(img.getPath()));
		File[] fds = new File("/proc/self/fd").listFiles();
		for (int i = 0; i < fds.length; i++) {
			try {
				assertFalse(img.getCanonicalPath().equals(Files.readSymbolicLink(fds[i].toPath()).toString()));
			}
			catch (java.io.IOException e) { }
		}
	}
}
