/*
 * Reads mesh triangles as vertex-index triples and prints, in vertex-index order, the x y pixel
 * each vertex gets in a square grid made of eight triangular atlases. main gives each OCTANT, in
 * enum order, its own run of triangles. computeMapping visits every trixel of one atlas, resolves
 * it to a vertex with TrixelToIndexMap and stores mapToOctant's pixel in the shared pixels array.
 * A vertex reached from several octants keeps the pixel of the last one.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComputeDualMapping
{
	private static final int TRIANGLE_SIZE = 3;
	/**
	 * 65538 slots, which is 4 * 128 * 128 + 2, or half of the 131072 triangles read, plus two.
	 */
	private static final int SHAPE_SIZE = 65538;
	private static final int U_INDEX = 0;
	private static final int V_INDEX = 1;
	/**
	 * Scale 7 gives an atlas side of 128 and 16384 triangles per octant; the folds in mapToOctant
	 * hard-code scales 7 and 8, so they must change with it.
	 */
	private static final int SCALE = 7;
	
	public static void main(String[] args) throws IOException
	{
		if (args.length == 0
			|| (args.length == 1 && ("-usage".equals(args[0]) || "-help".equals(args[0]) || "-h".equals(args[0]))))
		{
			System.out.println("Usage: java -jar ShapeDescription.jar surface.obj");
			System.exit(0);
		}
		
		if (args.length != 1)
		{
			System.out.println("One argument is expected, see the usage page: '-h'.");
			System.exit(1);
		}
		
		List<IndexTriangle> triangles = readTriangles(args[0]);
		int[][] pixels = new int[SHAPE_SIZE][];
		for (OCTANT octant : OCTANT.values())
		{
			// Octant k takes triangles 16384 * k up to 16384 * (k + 1), so a file with fewer than
			// 131072 lines makes subList throw.
			computeMapping(
				triangles.subList(
					MappingUtil.getNumTriangles(SCALE)
						*octant.ordinal(),
					MappingUtil.getNumTriangles(SCALE)
						*(octant.ordinal() + 1)),
				octant,
				pixels);
		}
		
		for (int i = 0; i < pixels.length; i++)
		{
			// A vertex index that no trixel resolved to aborts the run, after earlier pixels were
			// already printed.
			if (pixels[i] == null)
			{
				throw new RuntimeException("No pixel is defined for vertex " + i);
			} else
			{
				System.out.println(pixels[i][0] + " " + pixels[i][1]);
			}
		}
	}
	
	private static List<IndexTriangle> readTriangles(String fileName) throws IOException
	{
		List<IndexTriangle> triangles = new ArrayList<>();
		
		BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)));
		for (String line = reader.readLine(); line != null; line = reader.readLine())
		{
			// Tokens come from single spaces, so a blank line or doubled spaces give the wrong
			// count and throw; a non-integer token makes parseInt throw.
			String[] tokens = line.split(" ");
			if (tokens.length != TRIANGLE_SIZE)
			{
				throw new RuntimeException("The line '"
					+ line
					+ "' was expected to have "
					+ TRIANGLE_SIZE
					+ " tokens.");
			}
			int index0 = Integer.parseInt(tokens[0]);
			int index1 = Integer.parseInt(tokens[1]);
			int index2 = Integer.parseInt(tokens[2]);
			triangles.add(new IndexTriangle(index0, index1, index2));
		}
		return triangles;
	}
	
	private static void computeMapping(List<IndexTriangle> triangles, OCTANT octant, int[][] pixels)
	{
		for (int v = 0; v <= MappingUtil.scaleToSize(SCALE); v++)
		{
			// u stops at 128 - v, so every Trixel built keeps u + v <= 128 and its constructor
			// never throws.
			for (int u = 0; u <= MappingUtil.scaleToSize(SCALE) - v; u++)
			{
				Trixel pixel = new Trixel(u, v, SCALE);
				pixels[TrixelToIndexMap.apply(pixel, triangles)] = mapToOctant(pixel, octant);
			}
		}
	}
	
	private static int[] mapToOctant(Trixel pixel, OCTANT octant)
	{
		int x = -1;
		int y = -1;
		
		if (octant == OCTANT.I)
		{
			x = pixel.getV();
			y = pixel.getU();
		} else if (octant == OCTANT.II)
		{
			x = pixel.getU();
			y = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale() + 1);
		} else if (octant == OCTANT.III)
		{
			x = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale() + 1);
			y = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale() + 1);
		} else if (octant == OCTANT.IV)
		{
			x = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale() + 1);
			y = pixel.getV();
		} else if (octant == OCTANT.V)
		{
			x = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
			y = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.VI)
		{
			x = -pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
			y = pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.VII)
		{
			x = pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
			y = pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
		} else if (octant == OCTANT.VIII)
		{
			x = pixel.getU() + MappingUtil.scaleToSize(pixel.getScale());
			y = -pixel.getV() + MappingUtil.scaleToSize(pixel.getScale());
		}
		
		// Left or right edge points above row 128 are mirrored down, then bottom or top edge
		// points right of column 128 are mirrored left; e.g. (0, 246) becomes (0, 10), and (256,
		// 256) becomes (256, 0) and then (0, 0).
		if ((x == 0 || x == MappingUtil.scaleToSize(8)) && y > MappingUtil.scaleToSize(7))
		{
			y = MappingUtil.scaleToSize(8) - y;
		}
		if ((y == 0 || y == MappingUtil.scaleToSize(8)) && x > MappingUtil.scaleToSize(7))
		{
			x = MappingUtil.scaleToSize(8) - x;
		}
		
		return new int[]{x, y};
	}
	
	private enum OCTANT
	{
		I, II, III, IV, V, VI, VII, VIII
	}
}
