/*
 * Converts a 3-D byte volume, indexed z, y, x, into a MINC-style NetCDF file with one unsigned
 * byte image variable and one coordinate variable per axis. The second constructor fills static
 * fields, and the static writeNetCDF then reads them. It defines the dimensions, variables and
 * attributes, leaves define mode with create, copies the volume into a NetCDF array, writes it and
 * closes the file. Because every field is static, the most recent constructor call decides what
 * writeNetCDF writes. Any exception is printed rather than passed to the caller.
 */
package edu.ucla.loni.LOVE;

import java.io.File;

import ucar.ma2.ArrayByte;
import ucar.ma2.DataType;
import ucar.ma2.Index;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;
import ucar.nc2.Variable;

/**
 * This class is used to convert an MCF file into an MNC file
 */
public class Convert_MCF_2_MNC
{
  // general variables
	static String outputNETCDF;
	static int data_type = 8; 
	
  public final static int GRAY8 = 0; //internal Java type
  static Class imagePType = byte.class;
  
  // positional and attribute variables
  private static int default_x_dim;
  private static int default_y_dim;
  private static int default_z_dim;
  // dimension sizes
  private static int X_dimension;
  private static int Y_dimension;
  private static int Z_dimension;
  // steps
  private static double z_step;
  private static double y_step;
  private static double x_step; 
  // starts
  private static int z_start;
  private static int y_start; 
  private static int x_start;
  private static String orientation = "axial";  // default orientation
                
  private static byte[][][] volume; // indexed as z,y,x

  private static int[] imageShape;

  private static Variable image;

  /**
   * Constructor
   */
  public Convert_MCF_2_MNC(){
	  // Only the z size is reset; every other static field keeps whatever an earlier construction
	  // stored.
	  Z_dimension = 1;
  }
  
  /**
   * Constructor
   */
  public Convert_MCF_2_MNC(byte[][][] _volume, int _z_dim, int _y_dim, int _x_dim, 
		  double _z_step, double _y_step, double _x_step, String _outputNETCDF){
	  outputNETCDF = _outputNETCDF;
	  Z_dimension = _z_dim;
	  Y_dimension = _y_dim;
	  X_dimension = _x_dim;
	  z_step = _z_step;
	  y_step = _y_step; 
	  x_step = _x_step;
	  // Starts are always zero here and are written as the start attribute of each coordinate
	  // variable.
	  x_start = 0;
	  y_start = 0;
	  z_start = 0;
	  // The array is kept by reference, and writeNetCDF reads volume[z][y][x], so each level must
	  // be at least as long as the matching dimension.
	  volume = _volume;
  }
  
  public static void writeNetCDF(){
	  	
    boolean keep_writing = true;
    try {
		File outputNETCDFfile = new File(outputNETCDF);
		
		NetcdfFileWriteable nc = NetcdfFileWriteable.createNew(outputNETCDFfile.getPath(), true);
		// Dimensions, variables and attributes can only be added before nc.create() switches the
		// file out of define mode.
		Dimension z_dim = nc.addDimension("zspace", Z_dimension);
		Dimension y_dim = nc.addDimension("yspace", Y_dimension);
		Dimension x_dim = nc.addDimension("xspace", X_dimension);
		orientation = "axial";
		String imagePName   = "image";
		// The order z, y, x makes x the fastest-varying index on disk, matching the z,y,x layout
		// of volume.
		Dimension[]  imagePDims   = {z_dim, y_dim, x_dim};
		nc.addVariable(imagePName, DataType.BYTE, imagePDims);
		// Tells MINC readers to read the stored bytes as 0 to 255 rather than -128 to 127.
		nc.addVariableAttribute(imagePName, "signtype", "unsigned");
		nc.addVariableAttribute(imagePName, "complete", "true");

		// The coordinate variables only carry step and start attributes; no data values are
		// written to them.
		nc.addVariable("xspace", DataType.INT, new Dimension[] {x_dim});
		nc.addVariableAttribute("xspace", "step", new Double(x_step));
		nc.addVariableAttribute("xspace", "start", new Integer(x_start));
		nc.addVariable("yspace", DataType.INT, new Dimension[] {y_dim});
		nc.addVariableAttribute("yspace", "step", new Double(y_step));
		nc.addVariableAttribute("yspace", "start", new Integer(y_start));
		nc.addVariable("zspace", DataType.INT, new Dimension[] {z_dim});
		nc.addVariableAttribute("zspace", "step", new Double(z_step));
		nc.addVariableAttribute("zspace", "start", new Integer(z_start));

		// Sets the global history lineage of this file. The history text drops the last four
		// characters of the output name, so "scan.mnc" is recorded as coming from "scan.mcf". A
		// name shorter than four characters throws here.
		nc.addGlobalAttribute("history", "This is a MINC Net CDF File Exported as a MASK " +
				" from a family of contours in an MCF file: "+ outputNETCDF.substring(0, outputNETCDF.length()-4) +".mcf");

		System.out.println("STEPS: (x="+x_step+",y="+y_step+",z="+z_step+")!!!");

		// construct image
		nc.create();
		image = nc.findVariable(imagePName);

		ArrayByte.D3 data = new ArrayByte.D3(Z_dimension, Y_dimension, X_dimension);
		Index ix = data.getIndex();
		for (int z = 0; z < Z_dimension; z++) {
			for (int y = 0; y < Y_dimension; y++) {
				for (int x = 0; x < X_dimension; x++) {
					// Copies voxel by voxel through a reused Index; a 2×3×4 volume takes 24
					// setByte calls.
					data.setByte(ix.set(z, y, x), volume[z][y][x]);
				}
			}
		}
		nc.write(imagePName, data);
		//closes the file
		nc.close();
		System.out.println("created " + outputNETCDFfile +" successfully");
    } catch (Exception e) {
         // Failures are only printed, so the caller cannot tell whether the file was written.
         e.printStackTrace();  
    }
  }
  
}
