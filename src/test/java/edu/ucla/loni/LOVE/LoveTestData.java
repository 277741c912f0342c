package edu.ucla.loni.LOVE;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;

/**
 * Writes the small volumes the LOVE tests read: an Analyze 7.5 pair, a MINC file (through
 * LOVE's own writer), LOVE .lhd headers and label files.
 */
class LoveTestData
{
	/** Voxel value at (x,y,z): a bright box in the middle on a gradient. */
	static int value(int x, int y, int z, int nx, int ny, int nz)
	{
		// The box spans n/4 inclusive to 3n/4 exclusive: 8..23 for 32 and 4..11 for 16. Outside
		// it, (x*3 + y) % 100 never exceeds 99.
		boolean inside = x >= nx / 4 && x < 3 * nx / 4 && y >= ny / 4 && y < 3 * ny / 4
			&& z >= nz / 4 && z < 3 * nz / 4;
		// 200 is stored as a byte and is read back unsigned.
		return inside ? 200 : (x * 3 + y) % 100;
	}

	static byte[] volume(int nx, int ny, int nz)
	{
		byte[] v = new byte[nx * ny * nz];
		for (int z = 0; z < nz; z++)
			for (int y = 0; y < ny; y++)
				for (int x = 0; x < nx; x++)
					v[x + nx * (y + ny * z)] = (byte) value(x, y, z, nx, ny, nz);
		return v;
	}

	static void write(File f, byte[] data) throws IOException
	{
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
	}

	/** NAME.hdr (big-endian Analyze 7.5, 8 bits) and NAME.img. */
	static File analyze(File dir, String name, int nx, int ny, int nz, float step) throws IOException
	{
		// ByteBuffer is big-endian by default. The fields set are sizeof_hdr, dim[0..4], datatype
		// 2 (unsigned char), bitpix and pixdim[1..3]. Everything else stays zero.
		ByteBuffer b = ByteBuffer.allocate(348);
		b.putInt(0, 348);
		b.putShort(40, (short) 4);
		b.putShort(42, (short) nx);
		b.putShort(44, (short) ny);
		b.putShort(46, (short) nz);
		b.putShort(48, (short) 1);
		b.putShort(70, (short) 2);
		b.putShort(72, (short) 8);
		b.putFloat(80, step);
		b.putFloat(84, step);
		b.putFloat(88, step);
		write(new File(dir, name + ".hdr"), b.array());
		File img = new File(dir, name + ".img");
		write(img, volume(nx, ny, nz));
		return img;
	}

	/** NAME.lhd with name=value lines and NAME.img of tDim time points. */
	static File lhd(File dir, String name, int nx, int ny, int nz, int tDim, double step,
					String extra) throws IOException
	{
		PrintWriter p = new PrintWriter(new File(dir, name + ".lhd"));
		p.println("x_dim=" + nx);
		p.println("y_dim=" + ny);
		p.println("z_dim=" + nz);
		if (tDim > 0)
			p.println("t_dim=" + tDim);
		p.println("x_step=" + step);
		p.println("y_step=" + step);
		p.println("z_step=" + step);
		p.println("t_step=1");
		p.println("bits=8");
		if (extra != null)
			p.println(extra);
		p.close();
		File img = new File(dir, name + ".img");
		FileOutputStream out = new FileOutputStream(img);
		// A tDim of 0 still writes one volume. Time point t holds the values divided by t + 1.
		for (int t = 0; t < Math.max(1, tDim); t++) {
			byte[] v = volume(nx, ny, nz);
			for (int i = 0; i < v.length; i++)
				v[i] = (byte) ((v[i] & 0xff) / (t + 1));
			out.write(v);
		}
		out.close();
		return img;
	}

	/** A MINC file written by Convert_MCF_2_MNC, values halved. */
	static File minc(File dir, String name, int nx, int ny, int nz) throws IOException
	{
		byte[][][] v = new byte[nz][ny][nx];
		for (int z = 0; z < nz; z++)
			for (int y = 0; y < ny; y++)
				for (int x = 0; x < nx; x++)
					v[z][y][x] = (byte) (value(x, y, z, nx, ny, nz) / 2);
		File f = new File(dir, name + ".mnc");
		// Sizes are given as z, y, x with 2 mm steps. writeNetCDF takes no arguments, so it comes
		// after the constructor.
		new Convert_MCF_2_MNC(v, nz, ny, nx, 2, 2, 2, f.getPath());
		Convert_MCF_2_MNC.writeNetCDF();
		return f;
	}

	static File text(File dir, String name, String text) throws IOException
	{
		File f = new File(dir, name);
		PrintWriter p = new PrintWriter(f);
		p.print(text);
		p.close();
		return f;
	}
}
