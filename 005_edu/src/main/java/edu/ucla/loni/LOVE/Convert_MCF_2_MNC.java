package edu.ucla.loni.LOVE;

import java.io.File;

import ucar.netcdf.Attribute;
import ucar.netcdf.Dimension;
import ucar.netcdf.NetcdfFile;
import ucar.netcdf.ProtoVariable;
import ucar.netcdf.Schema;
import ucar.netcdf.Variable;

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
                
  /**
   * Must hold at least Z_dimension x Y_dimension x X_dimension entries in z,y,x order, because
   * writeNetCDF reads every one of them.
   */
  private static byte[][][] volume; // indexed as z,y,x

  private static int[] imageShape;

  private static Variable image;

  /**
   * Constructor
   */
  public Convert_MCF_2_MNC(){
	  // Only Z_dimension is set here; the other static fields keep whatever an earlier
	  // construction left.
	  Z_dimension = 1;
  }
  
  /**
   * Constructor
   */
  public Convert_MCF_2_MNC(byte[][][] _volume, int _z_dim, int _y_dim, int _x_dim, 
		  double _z_step, double _y_step, double _x_step, String _outputNETCDF){
	  // Every field is static, so this overwrites the state of all instances; writeNetCDF uses the
	  // values from the last constructor call.
	  outputNETCDF = _outputNETCDF;
	  Z_dimension = _z_dim;
	  Y_dimension = _y_dim;
	  X_dimension = _x_dim;
	  z_step = _z_step;
	  y_step = _y_step; 
	  x_step = _x_step;
	  x_start = 0;
	  y_start = 0;
	  z_start = 0;
	  volume = _volume;
  }
  
  /**
   * Writes volume as an 8-bit image plus zspace, yspace and xspace variables carrying step and
   * start. The dimension order z,y,x must match the index order in the loop below.
   */
  public static void writeNetCDF(){
	  	
    boolean keep_writing = true;
    try {
		File outputNETCDFfile = new File(outputNETCDF);
		
		Dimension z_dim = new Dimension("zspace", Z_dimension);
		Dimension y_dim = new Dimension("yspace", Y_dimension);
		Dimension x_dim = new Dimension("xspace", X_dimension);
		orientation = "axial";
		String imagePName   = "image";
		Dimension[]  imagePDims   = {z_dim, y_dim, x_dim};
		// Java bytes are signed, so this attribute tells readers to take the stored bytes as
		// 0..255.
		Attribute imagePLongName = new Attribute("signtype", "unsigned"); 
		Attribute imagePComplete = new Attribute("complete", "true"); 
		Attribute[]  imagePAtts   = {imagePLongName, imagePComplete};
		ProtoVariable imageP = new ProtoVariable(imagePName, imagePType, imagePDims, imagePAtts); 
		
		ProtoVariable xspace = new ProtoVariable("xspace", int.class, x_dim); 
		xspace.putAttribute(new Attribute("step", x_step));
		xspace.putAttribute(new Attribute("start", x_start));
		ProtoVariable yspace = new ProtoVariable("yspace", int.class, y_dim); 
		yspace.putAttribute(new Attribute("step", y_step));
		yspace.putAttribute(new Attribute("start", y_start));
		ProtoVariable zspace = new ProtoVariable("zspace", int.class, z_dim); 
		zspace.putAttribute(new Attribute("step", z_step));
		zspace.putAttribute(new Attribute("start", z_start));
		
		// Sets the global history lineage of this file
		Attribute historyA = new Attribute("history", "This is a MINC Net CDF File Exported as a MASK " + 
				" from a family of contours in an MCF file: "+ outputNETCDF.substring(0, outputNETCDF.length()-4) +".mcf");
	
		// The history text above drops the last four characters of the output name, so "scan.mnc"
		// is recorded as coming from "scan.mcf". A name shorter than four characters throws there.
		Schema schema1 = new Schema();
		schema1.put(imageP);
		schema1.put(zspace);
		schema1.put(yspace);
		schema1.put(xspace);
		schema1.putAttribute(historyA);
		
		System.out.println("STEPS: (x="+x_step+",y="+y_step+",z="+z_step+")!!!");
		
		// construct image
		NetcdfFile nc = new NetcdfFile(outputNETCDFfile, true, true, schema1);
		Variable image = nc.get(imageP.getName());

		int[] ix = new int[3];
		for (int z = 0; z < Z_dimension; z++) {
			ix[0] = z;
			for (int y = 0; y < Y_dimension; y++) {
				ix[1] = y;
				for (int x = 0; x < X_dimension; x++) {
					ix[2] = x;
					image.setByte(ix, volume[z][y][x]);
				}
			}
		}
		//closes the file
		nc.close();
		System.out.println("created " + outputNETCDFfile +" successfully");
    } catch (Exception e) {
         // Any failure is only printed here; the caller gets no sign that the file was not
         // written.
         e.printStackTrace();  
    }
  }
  
}
