/*
 * Reads vertex-index triangles from the file named on the command line and prints one "x y" pixel
 * per mesh vertex, in vertex-index order. Each TrixelToOctantMap.OCTANT, in enum order, gets its
 * own run of 16384 triangles. computeMapping visits every trixel of the scale-7 atlas, resolves it
 * to a vertex with TrixelToIndexMap and writes TrixelToOctantMap's pixel into the shared pixels
 * array, where a later octant overwrites a vertex an earlier one set.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComputeMapping
{
	private static final int TRIANGLE_SIZE = 3;
	private static final int SHAPE_SIZE = 65538;
	private static final int U_INDEX = 0;
	private static final int V_INDEX = 1;
	private static final int SCALE = 7;
	
	public static void main(String[] args) throws IOException
	{
		if (args.length == 0
			|| (args.length == 1 && ("-usage".equals(args[0]) || "-help".equals(args[0]) || "-h".equals(args[0]))))
		{
			System.out.println("Usage: [program] surface.obj");
			System.exit(0);
		}
		
		if (args.length != 1)
		{
			System.out.println("One argument is expected, see the usage page: '-h'.");
			System.exit(1);
		}
		
		List<IndexTriangle> triangles = readTriangles(args[0]);
		int[][] pixels = new int[SHAPE_SIZE][];
		for (TrixelToOctantMap.OCTANT octant : TrixelToOctantMap.OCTANT.values())
		{
			// Run k spans triangles 16384 * k up to 16384 * (k + 1), so fewer than 131072 lines
			// makes subList throw.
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
			// A vertex that no trixel resolved to stops output with an exception.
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
			// Splitting on one space accepts "1 2 3", but a blank line or "1  2 3" fails the
			// three-token check.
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
	
	private static void computeMapping(List<IndexTriangle> triangles, TrixelToOctantMap.OCTANT octant, int[][] pixels)
	{
		for (int v = 0; v <= MappingUtil.scaleToSize(SCALE); v++)
		{
			for (int u = 0; u <= MappingUtil.scaleToSize(SCALE) - v; u++)
			{
				Trixel pixel = new Trixel(u, v, SCALE);
				pixels[TrixelToIndexMap.apply(pixel, triangles)] = TrixelToOctantMap.apply(
					pixel,
					octant);
			}
		}
	}
}
