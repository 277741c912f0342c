/*
 * Prints an ASCII picture of a trixel atlas at the scale given on the command line, labelling each
 * triangle with its TrixelTriangleToIndexMap index. For each atlas row r, it prints a dash rule
 * and a line of upward triangles (c,r), (c+1,r), (c,r+1). It then prints a line of slashes and a
 * line of downward triangles (c+1,r+1), (c+1,r), (c,r+1). Row r therefore holds size - r upward
 * and size - r - 1 downward triangles.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

public class TrianglePrintingDemo
{
	public static void main(String[] args)
	{
		if (args.length == 0
			|| (args.length == 1 && ("-usage".equals(args[0]) || "-help".equals(args[0]) || "-h".equals(args[0]))))
		{
			System.out.println("NAME:");
			System.out.println("\tTrianglePrintingDemo");
			System.out.println("USAGE:");
			System.out.println("\tjava [classname specification] scale");
			System.out.println("DESCRIPTION:");
			System.out.println("\t"
				+ "Prints a diagram of the first octant triangles for an arbitrary non-negative scale.");
			System.exit(0);
		}
		
		if (args.length != 1)
		{
			System.out.println("One argument is expected, see the usage page: '-h'.");
			System.exit(1);
		}
		
		// parseInt overwrites this, or the program exits; -1 would also fail isValidScale.
		int scale = -1;
		try
		{
			scale = Integer.parseInt(args[0]);
		} catch (NumberFormatException e)
		{
			System.out.println("The scale must be an integer.");
			System.exit(1);
		}
		if (!MappingUtil.isValidScale(scale))
		{
			System.out.println("The scale must be non-negative");
			System.exit(1);
		}
		
		printBaseTen(scale);
	}
	
	private static void printBaseTen(int scale)
	{
		int size = MappingUtil.scaleToSize(scale);
		int offset = MappingUtil.getNumTriangles(scale);
		// Labels are padded to the digit count of 4^scale; e.g. scale 2 gives 16, so 2 digits, and
		// each cell's rule is 7 dashes.
		int baseTenDigits = new Integer(offset).toString().length();
		// For scale 1 the size is 2: row 0 gives 2 + 1 triangles and row 1 gives 1, matching the 4
		// from getNumTriangles.
		for (int r = 0; r < size; r++)
		{
			System.out.print("-");
			for (int c = 0; c < (size - r); c++)
			{
				System.out.print("-----");
				for (int i = 0; i < baseTenDigits; i++)
				{
					System.out.print("-");
				}
			}
			System.out.println();
			
			// print first row
			for (int c = 0; c < (size - r); c++)
			{
				TrixelTriangle neighborhood =
					new TrixelTriangle(
						new Trixel(c, r, scale),
						new Trixel(c + 1, r, scale),
						new Trixel(c, r + 1, scale));
				String string =
					new Integer(TrixelTriangleToIndexMap.apply(neighborhood)).toString();
				System.out.print("| ");
				System.out.print(string);
				for (int i = 0; i < baseTenDigits - string.length(); i++)
				{
					System.out.print(" ");
				}
				if (c != (size - r) - 1)
				{
					System.out.print("   ");
				} else
				{
					System.out.print(" /");
				}
			}
			System.out.println();
			
			// print second row
			for (int c = 0; c < (size - r); c++)
			{
				System.out.print("|  ");
				for (int i = 0; i < baseTenDigits; i++)
				{
					// The slash sits at digit position floor(digits / 2), e.g. position 1 of 2.
					if (i == (int)Math.floor(baseTenDigits / 2f))
					{
						System.out.print("/");
					} else
					{
						System.out.print(" ");
					}
				}
				System.out.print("  ");
			}
			System.out.println();
			
			// print third row
			for (int c = 0; c < (size - r) - 1; c++)
			{
				TrixelTriangle neighborhood =
					new TrixelTriangle(
						new Trixel(c + 1, r + 1, scale),
						new Trixel(c + 1, r, scale),
						new Trixel(c, r + 1, scale));
				String string =
					new Integer(TrixelTriangleToIndexMap.apply(neighborhood)).toString();
				System.out.print("|   ");
				for (int i = 0; i < baseTenDigits - string.length(); i++)
				{
					System.out.print(" ");
				}
				System.out.print(string + " ");
			}
			System.out.println("| /");
		}
	}
}
