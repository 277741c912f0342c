package edu.ucla.loni.Virtual3D;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

/**
*** VolFile.java
*** Class for reading in a SUB-volume of a .img or .img.gz file into a
*** byte volume, using the LHD/lhd/header or ANALYZE .hdr header for its
*** dimensions, step-sizes and data-type
**/

final class VolFile
{
	/**
	 * xDim, yDim and zDim hold the voxel counts after range cropping and subsampling, not the
	 * header sizes.
	 */
	int xDim = 0;	// width of the volume
	int yDim = 0;	// height of the volume
	int zDim = 0;	// depth of the volume
	float xSpace = 0;	// voxel spacing in x
	float ySpace = 0;	// voxel spacing in y
	float zSpace = 0;	// voxel spacing in z
	int dataOffset = 0;	// bytes in at which the actual data begins
	int minVal = 0;	// smallest voxel value in entire data
	int maxVal = 0;	// largest voxel value in entire value
	int bytesPerVoxel = 0;	// number of bytes per data point
	/**
	 * Every constructor sets this to 63 zero bytes followed by a version byte of 1.
	 */
	byte[] id = new byte[64];	// id and version value

	RandomAccessFile file = null;	// file handle
	String print_string = "";	// used for user string output text to
			// System.out
	String myFile = "";	// used to pass filename to class

	/**
	 * Indexed [z][y][x]; readInVolume builds it from the cropped, subsampled data.
	 */
	byte[][][] axial_vol;	// a 3-d byte array used to read in the data
	byte[] temp_byte_plane;	// byte plane storage used to read in each
			// plane during format conversion
	double x_step;	// variables for the stepsizes in all three dimensions
	double y_step;
	double z_step;
	
	int data_type;

	/**
	 * Header voxel counts. readInVolume uses x_dim as the row length in the file and x_dim * y_dim
	 * as the slice length.
	 */
	int x_dim = 0;	// variables for the volume dimensions in all three
			// dimensions
	int y_dim = 0;
	int z_dim = 0;
	double x_start = 0.0;	// variables for the start points in all three
			// dimensions
	double y_start = 0.0;
	double z_start = 0.0;
	String orientation = "axial";	// variable for the orientation found in
			// the header files

	byte[][][] fileData;	// 3-d array for the volume data

	/**
	 * Entry [0] is x by y, [1] is y by z and [2] is x by z; readInVolume raises each to at least
	 * 1.
	 */
	int[] image_width = new int[3];	// integer array for the width of each of
			// the three texture planes, [0] is axial, [1] is coronal, [2] is
			// sagittal
	int[] image_height = new int[3];	// array for the height of each of the
			// texture planes

	double windowCenter = 880.0;	// value for the center of the color
			// window
	double windowWidth = 930.0;	// value for the width of the color window
	/**
	 * Computed once from the two defaults: 880 - 930/2 = 415. Later changes to windowCenter or
	 * windowWidth do not update it.
	 */
	double windowBase = windowCenter - windowWidth / 2;	// base value for the
			// window

	int x_range_min = 0;	// variable for X dim minimum range
	int x_range_max = 0;	// variable for X dim maximum range
	int y_range_min = 0;	// variable for Y dim minimum range
	int y_range_max = 0;	// variable for Y dim maximum range
	int z_range_min = 0;	// variable for Z dim minimum range
	int z_range_max = 0;	// variable for Z dim maximum range
	int x_subsampl_ratio = 1;	// variable for X dim sub-sampling ratio
	int y_subsampl_ratio = 1;	// variable for Y dim sub-sampling ratio
	int z_subsampl_ratio = 1;	// variable for Z dim sub-sampling ratio

	/**
	 * range is xmin, xmax, ymin, ymax, zmin, zmax, with max exclusive since max - min is the voxel
	 * count; subsampl_ratio is x, y, z.
	 */
	int[] range = new int[6];
	int[] subsampl_ratio = new int[3];

	// ------------------------------
	// CONSTRUCTORS
	VolFile(String filename) throws IOException
	{
		// Header lookup, the subsampling dialog and the read all happen here. Most failures are
		// shown by dialog or console rather than thrown; if no volume array was allocated,
		// fileData is null.
		this.myFile = filename;
		getVolumeReady(this.myFile);

		// Sizes come from the plane arrays; zDim is image_height[1], the subsampled slice count.
		this.xDim = image_width[0];
		this.yDim = image_height[0];
		this.zDim = image_height[1];

		// header values are hard coded
		this.xSpace = (float)x_step;
		this.ySpace = (float)y_step;
		this.zSpace = (float)z_step;
		this.dataOffset = 0;
		this.minVal = 0;
		this.maxVal = 255;
		this.bytesPerVoxel = 1;

		for (int i = 0; i < 63; i++)
			this.id[i] = 0;

		this.id[63] = 1;  // set version number to one     
		this.fileData = new byte[zDim][yDim][xDim];
		// fileData ends up as the same array object as axial_vol, not a copy.
		this.fileData = this.axial_vol;
	}

	// ------------------------------
	// URL CONSTRUCTOR
	VolFile(URL url) throws IOException
	{
		// The URL content is parsed as the header text. readInVolume(URL) then fetches the same
		// URL again and reads it as gzip volume data.
		getVolumeReady(url);

		this.xDim = image_width[0];
		this.yDim = image_height[0];
		this.zDim = image_height[1];

		// header values are hard coded
		this.xSpace = (float)x_step;
		this.ySpace = (float)y_step;
		this.zSpace = (float)z_step;
		this.dataOffset = 0;
		this.minVal = 0;
		this.maxVal = 255;
		this.bytesPerVoxel = 1;

		for (int i = 0; i < 63; i++)
			this.id[i] = 0;

		this.id[63] = 1;  // set version number to one
		this.fileData = new byte[zDim][yDim][xDim];
		this.fileData = this.axial_vol;
		System.out.print("Reading data...");
	}

	// ------------------------------
	// MANUAL RANGE & SUBSAMPLE RATIO SUPPLIED CONSTRUCTOR
	VolFile(String filename, int[] ManualRange, int[] ManualSubsample)
			throws IOException
	{
		// ManualRange needs six entries and ManualSubsample three; no dialog is shown.
		getVolumeReady(filename, ManualRange, ManualSubsample);

		this.xDim = image_width[0];
		this.yDim = image_height[0];
		this.zDim = image_height[1];

		// header values are hard coded
		this.xSpace = (float)x_step;
		this.ySpace = (float)y_step;
		this.zSpace = (float)z_step;
		this.dataOffset = 0;
		this.minVal = 0;
		this.maxVal = 255;
		this.bytesPerVoxel = 1;

		for (int i = 0; i < 63; i++)
			this.id[i] = 0;

		this.id[63] = 1;  // set version number to one
		this.fileData = new byte[zDim][yDim][xDim];
		this.fileData = this.axial_vol;
	}

	// ------------------------------
	// MANUAL RANGE & SUBSAMPLE RATIO SUPPLIED CONSTRUCTOR (URL)
	VolFile(URL url, int[] ManualRange, int[] ManualSubsample)
			throws IOException
	{
		getVolumeReady(url, ManualRange, ManualSubsample);

		this.xDim = image_width[0];
		this.yDim = image_height[0];
		this.zDim = image_height[1];

		// header values are hard coded
		this.xSpace = (float)x_step;
		this.ySpace = (float)y_step;
		this.zSpace = (float)z_step;
		this.dataOffset = 0;
		this.minVal = 0;
		this.maxVal = 255;
		this.bytesPerVoxel = 1;

		for (int i = 0; i < 63; i++)
			this.id[i] = 0;

		this.id[63] = 1;  // set version number to one
		this.fileData = new byte[zDim][yDim][xDim];
		this.fileData = this.axial_vol;
	}

	// ------------------------------
	// BARE BONES CONSTRUCTOR
	VolFile(int x_dim, int y_dim, int z_dim, double x_step, double y_step,
			double z_step, byte[][][] array)
	{
		// The parameters shadow the fields of the same names. Only xDim..zDim and xSpace..zSpace
		// receive them, and the fields x_dim and x_step keep their defaults.
		this.xDim = x_dim;
		this.yDim = y_dim;
		this.zDim = z_dim;
		this.xSpace = (float)x_step;
		this.ySpace = (float)y_step;
		this.zSpace = (float)z_step;
		this.dataOffset = 0;
		this.minVal = 0;
		this.maxVal = 255;
		this.bytesPerVoxel = 1;

		for (int i = 0; i < 63; i++)
			this.id[i] = 0;

		this.id[63] = 1;  // set version number to one
		this.fileData = new byte[zDim][yDim][xDim];
		// array is used as given and must be shaped [z_dim][y_dim][x_dim]; it is not copied.
		this.fileData = array;
	}

	// ------------------------------
	// returns a String representing the ID and version of the data
	String getId()
	{
		// Decoded with the platform default charset.
		return new String(id);
	}

	// ------------------------------
	// returns an integer representing the width of the volume
	int getXDim()
	{
		return xDim;
	}

	// ------------------------------
	// returns an integer representing the height of the volume
	int getYDim()
	{
		return yDim;
	}

	// ------------------------------
	// returns an integer representing the total depth of the volume
	int getZDim()
	{
		return zDim;
	}

	// ==========================================================

	// ------------------------------
	// GET ANALYZE HDR VOLUME READY
	void getVolumeReady(String myFileIMG)
	{
		String str1 = "";
		String str2 = "";

		// Header names are tried in order: base+LHD, base+lhd, base+header, then base+hdr as
		// ANALYZE. The base keeps the dot, so a.img and a.img.gz both try a.LHD first.
		if (myFileIMG.endsWith("img") || myFileIMG.endsWith("img.gz"))
		{
			File tempFileLHD;

			if (myFileIMG.endsWith("img.gz"))
				tempFileLHD = new File(myFileIMG.substring(0,
						myFileIMG.length() - 6)
						+ "LHD");
			else
				tempFileLHD = new File(myFileIMG.substring(0,
						myFileIMG.length() - 3)
						+ "LHD");

			if (tempFileLHD.exists() != true)
			{
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "lhd");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "lhd");
			}
			if (tempFileLHD.exists() != true)
			{
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "header");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "header");
			}

			if (tempFileLHD.exists() == true)
			{
				try
				{
					// Open the LHD/lhd/header file
					FileReader fileread = new FileReader(tempFileLHD.toString());
					BufferedReader buffread = new BufferedReader(fileread);

					String line;

					// Later lines overwrite earlier ones for the same key.
					while ((line = buffread.readLine()) != null)
					{
						// Lines are key=value. StringTokenizer drops empty tokens, so a line with
						// nothing after = has one token and is skipped, and anything after a
						// second = is ignored.
						StringTokenizer myTokens = new StringTokenizer(line,
								"=");
						if (myTokens.countTokens() >= 2)
						{
							// Keys match by prefix, so x_dim and x_size both set x_dim. Integer
							// values are not trimmed: a space around one makes parseInt throw,
							// which ends parsing at that line through the catch below.
							str1 = myTokens.nextToken();
							str2 = myTokens.nextToken();

							// The volume line names a file; it is ignored, and the data path is
							// always myFileIMG.
							if (!str1.startsWith("vol"))	// skip the volume
									// line
							{	// extract the data-type
								// The text types become -200 for float and -100 for integer;
								// anything else must be a numeric code. readInVolume accepts 8, 9,
								// 16, 17, 32, 33, 34, -100 and -200.
								if (str1.startsWith("bit")
										|| str1.startsWith("data_ty"))
								{
									System.out.println("VolFile");
									if (str2.equalsIgnoreCase("float"))	// "-200"
											// designates FLOAT
										data_type = -200;
									else if (str2.equalsIgnoreCase("integer"))	// "-100"
											// designates INTEGER
										data_type = -100;
									else
										data_type = Integer.parseInt(str2);
								}
								// extract the orientation
								else if (str1.startsWith("orient"))
									this.orientation = str2.toLowerCase();
								// extract the x dimension
								else if ((str1.startsWith("x_d"))
										|| (str1.startsWith("x_siz")))
									x_dim = Integer.parseInt(str2);
								// extract the y dimension
								else if ((str1.startsWith("y_d"))
										|| (str1.startsWith("y_siz")))
									y_dim = Integer.parseInt(str2);
								// extract the z dimension
								else if ((str1.startsWith("z_d"))
										|| (str1.startsWith("z_siz")))
									z_dim = Integer.parseInt(str2);
								// extract the x step-size
								else if (str1.startsWith("x_ste"))
									x_step = Double.parseDouble(str2);
								// extract the y step-size
								else if (str1.startsWith("y_ste"))
									y_step = Double.parseDouble(str2);
								// extract the z step-size
								else if (str1.startsWith("z_ste"))
									z_step = Double.parseDouble(str2);
								else if (str1.startsWith("x_sta"))
									x_start = Double.parseDouble(str2);
								else if (str1.startsWith("y_sta"))
									y_start = Double.parseDouble(str2);
								else if (str1.startsWith("z_sta"))
									z_start = Double.parseDouble(str2);

							}
						}
					}

					fileread.close();
					fileread = null;
					System.gc();

				}

				catch (FileNotFoundException e)
				{
					JOptionPane.showMessageDialog(null,
							"Can't Find & Read your file:\n\t" + tempFileLHD);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(null, "Can't Read your file:\n\t"
							+ tempFileLHD);
				}

				// spawn the subsample GUI
				GetUserSubsamplingRatios GUSR = new GetUserSubsamplingRatios(
						x_dim, y_dim, z_dim);
				// Reached even after a parse error, with whatever values were read; zero or
				// missing dimensions are then rejected by dimensionsFit. The getters are read
				// straight after show(), so the choices must be final once it returns.
				GUSR.show();

				// assign subsample ranges here
				range[0] = GUSR.get_x_range_min();
				range[1] = GUSR.get_x_range_max();
				range[2] = GUSR.get_y_range_min();
				range[3] = GUSR.get_y_range_max();
				range[4] = GUSR.get_z_range_min();
				range[5] = GUSR.get_z_range_max();

				subsampl_ratio[0] = GUSR.get_Xsubsampl_ratio();
				subsampl_ratio[1] = GUSR.get_Ysubsampl_ratio();
				subsampl_ratio[2] = GUSR.get_Zsubsampl_ratio();

				readInVolume(myFileIMG, range, subsampl_ratio);
			}
			else	// for ANALYZE .hdr header files
			{
				// Reached only when none of the three LHD-style names exist.
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "hdr");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "hdr");

				if (tempFileLHD.exists() == true)
				{
					try
					{
						// AnalyzeHeader constructor
						AnalyzeHeader AH = new AnalyzeHeader(tempFileLHD
								.getCanonicalPath());
						AH.readHeader();

						System.out.println("Reading HDR File: "
								+ tempFileLHD.getCanonicalPath());

						// AnalyzeHeader supplies a numeric code only; the text types -100 and -200
						// come only from key=value headers.
						data_type = AH.getBits();	// read the data-type

						x_dim = AH.getXdim();	// extract the x dimension
						y_dim = AH.getYdim();	// extract the y dimension
						z_dim = AH.getZdim();	// extract the z dimension

						x_step = AH.getXstep();	// extract the x step-size
						y_step = AH.getYstep();	// extract the y step-size
						z_step = AH.getZstep();	// extract the z step-size

						// this assumes a zero xaxis, yaxis and zaxis offset
						x_start = 0;
						y_start = 0;
						z_start = 0;

						System.out.println("volume=" + myFileIMG);
						System.out.println("data_bits_type=" + data_type);
						System.out.println("x_dim=" + x_dim);
						System.out.println("y_dim=" + y_dim);
						System.out.println("z_dim=" + z_dim);
						System.out.println("x_step=" + x_step);
						System.out.println("y_step=" + y_step);
						System.out.println("z_step=" + z_step);
						System.out.println("x_start=" + x_start);
						System.out.println("y_start=" + y_start);
						System.out.println("z_start=" + z_start);

						// readInVolume fills every entry, so the fresh arrays change nothing for a
						// successful read.
						image_width = new int[3];	// integer array for the
								// width of each of the three texture planes
						image_height = new int[3];	// array for the height of
								// each of the texture planes

						// spawn the subsample GUI
						GetUserSubsamplingRatios GUSR = new GetUserSubsamplingRatios(
								x_dim, y_dim, z_dim);
						GUSR.show();

						// assign subsample ranges here
						range[0] = GUSR.get_x_range_min();
						range[1] = GUSR.get_x_range_max();
						range[2] = GUSR.get_y_range_min();
						range[3] = GUSR.get_y_range_max();
						range[4] = GUSR.get_z_range_min();
						range[5] = GUSR.get_z_range_max();

						subsampl_ratio[0] = GUSR.get_Xsubsampl_ratio();
						subsampl_ratio[1] = GUSR.get_Ysubsampl_ratio();
						subsampl_ratio[2] = GUSR.get_Zsubsampl_ratio();

						readInVolume(myFileIMG, range, subsampl_ratio);
					}
					catch (Exception e)
					{
						// Covers header and dialog exceptions; readInVolume catches its own and
						// does not reach this point.
						System.out.println("Faulty call to  'AnalyzeHeader'");
					}
				}
				else
					JOptionPane.showMessageDialog(null,
							"The LONI HEADER File:\n\t" + tempFileLHD
									+ "\nDOESN'T exist!!!!");
			}
		}
		else if (myFileIMG.endsWith("mnc") || myFileIMG.endsWith("mnc.gz")
				|| myFileIMG.endsWith("nc"))
		{
		}
		else if (myFileIMG.endsWith("c.gz"))
		{
		}
	}

	// ------------------------------
	// GET VOLUME READY FROM URL
	void getVolumeReady(URL imgURL) throws IOException
	{
		String str1 = "";
		String str2 = "";

		// getContent must return an InputStream. Any other type throws ClassCastException here,
		// outside the try, and leaves the constructor.
		InputStream is = (InputStream)imgURL.getContent();

		InputStreamReader isr = new InputStreamReader(is);

		BufferedReader buffread = new BufferedReader(isr);

		try
		{
			// Same key=value rules as the file header. An exception stops parsing, but the dialog
			// and the read still follow.
			for (String line; (line = buffread.readLine()) != null;)
			{
				StringTokenizer myTokens = new StringTokenizer(line, "=");

				if (myTokens.countTokens() >= 2)
				{
					str1 = myTokens.nextToken();
					str2 = myTokens.nextToken();

					if (!str1.startsWith("vol"))	// skip the volume line
					{	// extract the data-type
						if (str1.startsWith("bit") || str1.startsWith("data_ty"))
						{
							System.out.println("VolFile");
							if (str2.equalsIgnoreCase("float"))	// "-200"
									// designates FLOAT
								data_type = -200;
							else if (str2.equalsIgnoreCase("integer"))	// "-100"
									// designates INTEGER
								data_type = -100;
							else
								data_type = Integer.parseInt(str2);
						}
						// extract the orientation
						else if (str1.startsWith("orient"))
							this.orientation = str2.toLowerCase();
						// extract the x dimension
						else if ((str1.startsWith("x_d"))
								|| (str1.startsWith("x_siz")))
							x_dim = Integer.parseInt(str2);
						// extract the y dimension
						else if ((str1.startsWith("y_d"))
								|| (str1.startsWith("y_siz")))
							y_dim = Integer.parseInt(str2);
						// extract the z dimension
						else if ((str1.startsWith("z_d"))
								|| (str1.startsWith("z_siz")))
							z_dim = Integer.parseInt(str2);
						// extract the x step-size
						else if (str1.startsWith("x_ste"))
							x_step = Double.parseDouble(str2);
						// extract the y step-size
						else if (str1.startsWith("y_ste"))
							y_step = Double.parseDouble(str2);
						// extract the z step-size
						else if (str1.startsWith("z_ste"))
							z_step = Double.parseDouble(str2);
						else if (str1.startsWith("x_sta"))
							x_start = Double.parseDouble(str2);
						else if (str1.startsWith("y_sta"))
							y_start = Double.parseDouble(str2);
						else if (str1.startsWith("z_sta"))
							z_start = Double.parseDouble(str2);
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(null,
					"Can't Find & Read your file:\n\t" + imgURL);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Can't Read your file:\n\t"
					+ imgURL);
		}

		// spawn the subsample GUI
		GetUserSubsamplingRatios GUSR = new GetUserSubsamplingRatios(x_dim,
				y_dim, z_dim);
		GUSR.show();

		// assign subsample ranges here
		range[0] = GUSR.get_x_range_min();
		range[1] = GUSR.get_x_range_max();
		range[2] = GUSR.get_y_range_min();
		range[3] = GUSR.get_y_range_max();
		range[4] = GUSR.get_z_range_min();
		range[5] = GUSR.get_z_range_max();

		subsampl_ratio[0] = GUSR.get_Xsubsampl_ratio();
		subsampl_ratio[1] = GUSR.get_Ysubsampl_ratio();
		subsampl_ratio[2] = GUSR.get_Zsubsampl_ratio();

		readInVolume(imgURL, range, subsampl_ratio);
	}

	// ------------------------------
	// GET VOLUME READY WITH MANUAL RANGE & SUBSAMPLING
	void getVolumeReady(String myFileIMG, int[] manualRange, int[] manualSub)
	{
		// Same header lookup as getVolumeReady(String), with ranges and ratios supplied instead of
		// asked for.
		String str1 = "";
		String str2 = "";

		if (myFileIMG.endsWith("img") || myFileIMG.endsWith("img.gz"))
		{
			File tempFileLHD;

			if (myFileIMG.endsWith("img.gz"))
				tempFileLHD = new File(myFileIMG.substring(0,
						myFileIMG.length() - 6)
						+ "LHD");
			else
				tempFileLHD = new File(myFileIMG.substring(0,
						myFileIMG.length() - 3)
						+ "LHD");

			if (tempFileLHD.exists() != true)
			{
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "lhd");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "lhd");
			}
			if (tempFileLHD.exists() != true)
			{
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "header");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "header");
			}

			// In this branch the manualRange and manualSub copies sit outside the try, so arrays
			// shorter than six and three entries throw out of this method. The hdr branch copies
			// inside its try and only prints.
			if (tempFileLHD.exists() == true)
			{
				try
				{
					// Open the LHD/lhd/header file
					FileReader fileread = new FileReader(tempFileLHD.toString());
					BufferedReader buffread = new BufferedReader(fileread);

					String line;

					while ((line = buffread.readLine()) != null)
					{
						StringTokenizer myTokens = new StringTokenizer(line,
								"=");
						if (myTokens.countTokens() >= 2)
						{
							str1 = myTokens.nextToken();
							str2 = myTokens.nextToken();

							if (!str1.startsWith("vol"))	// skip the volume
									// line
							{	// extract the data-type
								if (str1.startsWith("bit")
										|| str1.startsWith("data_ty"))
								{
									if (str2.equalsIgnoreCase("float"))	// "-200"
											// designates FLOAT
										data_type = -200;
									else if (str2.equalsIgnoreCase("integer"))	// "-100"
											// designates INTEGER
										data_type = -100;
									else
										data_type = Integer.parseInt(str2);
								}
								// extract the orientation
								else if (str1.startsWith("orient"))
									this.orientation = str2.toLowerCase();
								// extract the x dimension
								else if ((str1.startsWith("x_d"))
										|| (str1.startsWith("x_siz")))
									x_dim = Integer.parseInt(str2);
								// extract the y dimension
								else if ((str1.startsWith("y_d"))
										|| (str1.startsWith("y_siz")))
									y_dim = Integer.parseInt(str2);
								// extract the z dimension
								else if ((str1.startsWith("z_d"))
										|| (str1.startsWith("z_siz")))
									z_dim = Integer.parseInt(str2);
								// extract the x step-size
								else if (str1.startsWith("x_ste"))
									x_step = Double.parseDouble(str2);
								// extract the y step-size
								else if (str1.startsWith("y_ste"))
									y_step = Double.parseDouble(str2);
								// extract the z step-size
								else if (str1.startsWith("z_ste"))
									z_step = Double.parseDouble(str2);
								else if (str1.startsWith("x_sta"))
									x_start = Double.parseDouble(str2);
								else if (str1.startsWith("y_sta"))
									y_start = Double.parseDouble(str2);
								else if (str1.startsWith("z_sta"))
									z_start = Double.parseDouble(str2);
							}
						}
					}

					fileread.close();
					fileread = null;
					System.gc();

				}
				catch (FileNotFoundException e)
				{
					JOptionPane.showMessageDialog(null,
							"Can't Find & Read your file:\n\t" + tempFileLHD);
				}
				catch (Exception e)
				{
					JOptionPane.showMessageDialog(null, "Can't Read your file:\n\t"
							+ tempFileLHD);
				}

				// gets manual ranges
				range[0] = manualRange[0];
				range[1] = manualRange[1];
				range[2] = manualRange[2];
				range[3] = manualRange[3];
				range[4] = manualRange[4];
				range[5] = manualRange[5];

				subsampl_ratio[0] = manualSub[0];
				subsampl_ratio[1] = manualSub[1];
				subsampl_ratio[2] = manualSub[2];

				readInVolume(myFileIMG, range, subsampl_ratio);
			}
			else	// for ANALYZE .hdr header files
			{
				if (myFileIMG.endsWith("img.gz"))
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 6)
							+ "hdr");
				else
					tempFileLHD = new File(myFileIMG.substring(0,
							myFileIMG.length() - 3)
							+ "hdr");

				if (tempFileLHD.exists() == true)
				{
					try
					{
						// AnalyzeHeader constructor
						AnalyzeHeader AH = new AnalyzeHeader(tempFileLHD
								.getCanonicalPath());
						AH.readHeader();

						System.out.println("Reading HDR File: "
								+ tempFileLHD.getCanonicalPath());

						data_type = AH.getBits();	// read the data-type

						x_dim = AH.getXdim();	// extract the x dimension
						y_dim = AH.getYdim();	// extract the y dimension
						z_dim = AH.getZdim();	// extract the z dimension

						x_step = AH.getXstep();	// extract the x step-size
						y_step = AH.getYstep();	// extract the y step-size
						z_step = AH.getZstep();	// extract the z step-size

						// this assumes a zero xaxis, yaxis and zaxis offset
						x_start = 0;
						y_start = 0;
						z_start = 0;

						System.out.println("volume=" + myFileIMG);
						System.out.println("data_bits_type=" + data_type);
						System.out.println("x_dim=" + x_dim);
						System.out.println("y_dim=" + y_dim);
						System.out.println("z_dim=" + z_dim);
						System.out.println("x_step=" + x_step);
						System.out.println("y_step=" + y_step);
						System.out.println("z_step=" + z_step);
						System.out.println("x_start=" + x_start);
						System.out.println("y_start=" + y_start);
						System.out.println("z_start=" + z_start);

						image_width = new int[3];	// integer array for the
								// width of each of the three texture planes
						image_height = new int[3];	// array for the height of
								// each of the texture planes

						// gets manual ranges
						range[0] = manualRange[0];
						range[1] = manualRange[1];
						range[2] = manualRange[2];
						range[3] = manualRange[3];
						range[4] = manualRange[4];
						range[5] = manualRange[5];

						subsampl_ratio[0] = manualSub[0];
						subsampl_ratio[1] = manualSub[1];
						subsampl_ratio[2] = manualSub[2];

						readInVolume(myFileIMG, range, subsampl_ratio);
					}
					catch (Exception e)
					{
						System.out.println("Faulty call to  'AnalyzeHeader'");
					}
				}
				else
					JOptionPane.showMessageDialog(null,
							"The LONI HEADER File:\n\t" + tempFileLHD
									+ "\nDOESN'T exist!!!!");
			}
		}
		else if (myFileIMG.endsWith("mnc") || myFileIMG.endsWith("mnc.gz")
				|| myFileIMG.endsWith("nc"))
		{
		}
		else if (myFileIMG.endsWith("c.gz"))
		{
		}
	}

	// ------------------------------
	// GET VOLUME READY FROM URL WITH MANUAL RANGE & SUBSAMPLING
	void getVolumeReady(URL imgURL, int[] manualRange, int[] manualSub)
			throws IOException
	{
		String str1 = "";
		String str2 = "";

		// Same as getVolumeReady(URL) without the dialog; a content type other than InputStream
		// throws here.
		InputStream is = (InputStream)imgURL.getContent();

		InputStreamReader isr = new InputStreamReader(is);

		BufferedReader buffread = new BufferedReader(isr);

		try
		{
			for (String line; (line = buffread.readLine()) != null;)
			{
				StringTokenizer myTokens = new StringTokenizer(line, "=");

				if (myTokens.countTokens() >= 2)
				{
					str1 = myTokens.nextToken();
					str2 = myTokens.nextToken();

					if (!str1.startsWith("vol"))	// skip the volume line
					{	// extract the data-type
						if (str1.startsWith("bit") || str1.startsWith("data_ty"))
						{
							System.out.println("VolFile3");
							if (str2.equalsIgnoreCase("float"))	// "-200"
									// designates FLOAT
								data_type = -200;
							else if (str2.equalsIgnoreCase("integer"))	// "-100"
									// designates INTEGER
								data_type = -100;
							else
								data_type = Integer.parseInt(str2);
						}
						// extract the orientation
						else if (str1.startsWith("orient"))
							this.orientation = str2.toLowerCase();
						// extract the x dimension
						else if ((str1.startsWith("x_d"))
								|| (str1.startsWith("x_siz")))
							x_dim = Integer.parseInt(str2);
						// extract the y dimension
						else if ((str1.startsWith("y_d"))
								|| (str1.startsWith("y_siz")))
							y_dim = Integer.parseInt(str2);
						// extract the z dimension
						else if ((str1.startsWith("z_d"))
								|| (str1.startsWith("z_siz")))
							z_dim = Integer.parseInt(str2);
						// extract the x step-size
						else if (str1.startsWith("x_ste"))
							x_step = Double.parseDouble(str2);
						// extract the y step-size
						else if (str1.startsWith("y_ste"))
							y_step = Double.parseDouble(str2);
						// extract the z step-size
						else if (str1.startsWith("z_ste"))
							z_step = Double.parseDouble(str2);
						else if (str1.startsWith("x_sta"))
							x_start = Double.parseDouble(str2);
						else if (str1.startsWith("y_sta"))
							y_start = Double.parseDouble(str2);
						else if (str1.startsWith("z_sta"))
							z_start = Double.parseDouble(str2);
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(null,
					"Can't Find & Read your file:\n\t" + imgURL);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, "Can't Read your file:\n\t"
					+ imgURL);
		}

		// gets manual ranges
		range[0] = manualRange[0];
		range[1] = manualRange[1];
		range[2] = manualRange[2];
		range[3] = manualRange[3];
		range[4] = manualRange[4];
		range[5] = manualRange[5];

		subsampl_ratio[0] = manualSub[0];
		subsampl_ratio[1] = manualSub[1];
		subsampl_ratio[2] = manualSub[2];

		readInVolume(imgURL, range, subsampl_ratio);
	}

	// ==========================================================

	// ------------------------------
	// READ-IN VOLUME
	void readInVolume(String myFileIMG, int[] Ranges, int[] SubSampleRatios)
	{
		try
		{
			// Checked before any stream is opened. The whole-volume limit applies only to gzip
			// input, whose buffer size is x_dim * y_dim * z_dim as an int.
			if (!dimensionsFit(bytesPerVoxelOf(data_type),
					myFileIMG.endsWith("img.gz")))
			{
				JOptionPane.showMessageDialog(null,
						"Invalid volume dimensions!\n Can't load volume!");
				return;
			}

			// CHECK IF ZIPPED OR NOT ZIPPED
			FilterInputStream read_vol;

			// The gzip buffer is one byte per voxel of the full volume: 256 x 256 x 124 gives
			// 8,126,464 bytes.
			if (myFileIMG.endsWith("img.gz"))
			{
				// DataInputStream for File-Compression
				DataInputStream input_stream = new DataInputStream(
						new GZIPInputStream(new FileInputStream(myFileIMG), this.x_dim
								* this.y_dim * this.z_dim));
				read_vol = input_stream;
			}
			else
			{
				// plain DataInputStream
				DataInputStream input_stream = new DataInputStream(
						new FileInputStream(myFileIMG));
				read_vol = input_stream;
			}

			// this will read the data in and make a 3-dim array of width,
			// height and depth equal to the image size
			System.out.println("Reading 3D Texture data \n\t" + myFileIMG + "... ");

			int x = 0, y = 0, z = 0;
			int z1 = 0, y1 = 0, i = 0;
			int index = 0;

			// assign range & sub-sample ratio variables
			this.x_range_min = Ranges[0];
			this.x_range_max = Ranges[1];
			this.y_range_min = Ranges[2];
			this.y_range_max = Ranges[3];
			this.z_range_min = Ranges[4];
			this.z_range_max = Ranges[5];

			// The ratios divide the ranges below and stride the source index, so each must be at
			// least 1.
			this.x_subsampl_ratio = SubSampleRatios[0];
			this.y_subsampl_ratio = SubSampleRatios[1];
			this.z_subsampl_ratio = SubSampleRatios[2];

			// error check ranges
			if (this.x_range_min < 0)
				this.x_range_min = 0;
			if (this.x_range_max > this.x_dim)
				this.x_range_max = this.x_dim;
			if (this.y_range_min < 0)
				this.y_range_min = 0;
			if (this.y_range_max > this.y_dim)
				this.y_range_max = this.y_dim;
			if (this.z_range_min < 0)
				this.z_range_min = 0;
			if (this.z_range_max > this.z_dim)
				this.z_range_max = this.z_dim;

			// set sub-sampled width and height for each of the three planes
			// (or 2-dim arrays)
			if ((int)((float)(x_range_max - x_range_min) / x_subsampl_ratio) <= 1)
				image_width[0] = 1;
			else
				image_width[0] = (int)((float)(x_range_max - x_range_min) / x_subsampl_ratio);

			// Counts truncate: a 0..256 range at ratio 3 gives 85, since 85.33 is cut down. A
			// count of 0 or 1 becomes 1, so an empty range still yields one row.
			if ((int)((float)(y_range_max - y_range_min) / y_subsampl_ratio) <= 1)
				image_height[0] = 1;
			else
				image_height[0] = (int)((float)(y_range_max - y_range_min) / y_subsampl_ratio);

			if ((int)((float)(y_range_max - y_range_min) / y_subsampl_ratio) <= 1)
				image_width[1] = 1;
			else
				image_width[1] = (int)((float)(y_range_max - y_range_min) / y_subsampl_ratio);

			if ((int)((float)(z_range_max - z_range_min) / z_subsampl_ratio) <= 1)
				image_height[1] = 1;
			else
				image_height[1] = (int)((float)(z_range_max - z_range_min) / z_subsampl_ratio);

			if ((int)((float)(x_range_max - x_range_min) / x_subsampl_ratio) <= 1)
				image_width[2] = 1;
			else
				image_width[2] = (int)((float)(x_range_max - x_range_min) / x_subsampl_ratio);

			if ((int)((float)(z_range_max - z_range_min) / z_subsampl_ratio) <= 1)
				image_height[2] = 1;
			else
				image_height[2] = (int)((float)(z_range_max - z_range_min) / z_subsampl_ratio);

			// set new step-sizes
			x_step = x_step * x_subsampl_ratio;
			// Steps scale with the ratio so the spacing stays physical: step 0.9 at ratio 2
			// becomes 1.8. The sign is kept and decides the flips below.
			y_step = y_step * y_subsampl_ratio;
			z_step = z_step * z_subsampl_ratio;

			// release any previously loaded volume
			axial_vol = null;
			// Dropping the old array first allows its memory to be reclaimed before the new one is
			// allocated; gc is only a request.
			System.gc();

			// index = column + row*width
			// column = x, row = y
			axial_vol = new byte[image_height[1]][image_height[0]][image_width[0]];

			// Original axial plane read-in
			if (data_type == 8)	// 8-bit data
			{
				{
					try
					{
						// Moves past the slices before z_range_min; each slice is x_dim * y_dim
						// bytes for this type.
						if (z_range_min >= 1)
							read_vol.skip(x_dim * y_dim * z_range_min);

						// Each kept slice is read in full, then ratio - 1 slices are skipped, so
						// slices z_range_min, z_range_min + ratio, and so on are used. A zero step
						// or a short read throws into the catch below, which prints OUT OF MEMORY
						// whatever the cause; slices already converted stay in axial_vol.
						for (z = 0; z < image_height[1]; z++)
						{
							// flip the slice order when the step is negative
							if (z_step > 0.0)
								z1 = z;
							else if (z_step < 0.0)
								z1 = (image_height[1] - 1 - z);
							else
								throw new Exception("Can't have ZERO step-SIZES");

							temp_byte_plane = new byte[x_dim * y_dim];

							((DataInputStream)read_vol).readFully(temp_byte_plane, 0, x_dim * y_dim);

							// Sub-Sample (SKIPPING the slices, but SLIGHTLY
							// Inefficient)
							if (z_subsampl_ratio > 1)
								read_vol.skip(x_dim * y_dim * (z_subsampl_ratio - 1));

							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim
											* ((y_subsampl_ratio * y) + y_range_min);

									// The source index never flips; only the destination does.
									// With ratio 2, x_range_min 10, y_range_min 4 and x_dim 256, x
									// 3 and y 5 read index 16 + 256 * 14 = 3600.
									axial_vol[z1][y1][i] = temp_byte_plane[index];
								}
							}

							temp_byte_plane = null;

							// Progress prints at slices 0, 15, 30 and so on, as a percentage of
							// the kept slice count.
							if (z % 15 == 0)	// every 15th plane print
							{
								System.out.print("..."
										+ (int)(100 * (double)z / image_height[1])
										+ "% ");
							}
						}

						return;

					}
					catch (Exception e)
					{
						System.out.println("\tOUT OF MEMORY\n");
					}
				}
			}
			else if (data_type == 9)	// 8-bit data, offset by 80
			{
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							// flip the rows when the step is negative
							if (y_step > 0.0)
								y1 = y;
							else if (y_step < 0.0)
								y1 = (image_height[0] - 1 - y);
							else
								throw new Exception("Can't have ZERO step-SIZES");

							for (x = 0; x < image_width[0]; x++)
							{
								// flip the columns when the step is negative
								if (x_step > 0.0)
									i = x;
								else if (x_step < 0.0)
									i = (image_width[0] - 1 - x);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim
										* ((y_subsampl_ratio * y) + y_range_min);

								// Byte arithmetic wraps to the low 8 bits of raw + 80: raw 100
								// gives 180, and raw 200 gives 24.
								axial_vol[z1][y1][i] = (byte)(80 + (temp_byte_plane[index]));
							}
						}

						temp_byte_plane = null;

						if (z % 15 == 0)	// every 15th plane print
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");

						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}
			}
			else if (data_type == 16)	// 16-bit signed data
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					// Two bytes per voxel, so every file offset for this type is doubled.
					if (z_range_min >= 1)
						read_vol.skip(2 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						// Only the sampled indices of temp_short_plane are filled, and the min and
						// max below read only those.
						temp_byte_plane = new byte[2 * x_dim * y_dim];
						short[] temp_short_plane = new short[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 2 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(2 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								// Big-endian. The high byte keeps its sign, so 0xFF 0x38 gives
								// -200.
								temp_short_plane[index] = (short)(((temp_byte_plane[index * 2])
										<< 8) | ((temp_byte_plane[index * 2 + 1]) & 0xFF));
							}
						}

						// Seeded from the first sampled voxel, at (x_range_min, y_range_min).
						min1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_short_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									// Each slice is scaled by its own min and max, so equal raw
									// values in different slices can map to different bytes.
									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_short_plane[index] - min1) / (max1 - min1))) - (127));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									// Unflipped indices are fine here because every voxel gets the
									// same 0.
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_short_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 17)	// 16-bit unsigned data
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(2 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[2 * x_dim * y_dim];
						// An int holds the full unsigned range 0 to 65535.
						int[] temp_short_plane = new int[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 2 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(2 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								// Both bytes are masked, so 0xFF 0x38 gives 65336 rather than a
								// negative value.
								temp_short_plane[index] = (((temp_byte_plane[index * 2]
										& 0xFF) << 8) | ((temp_byte_plane[index * 2 + 1])
										& 0xFF));
							}
						}

						min1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_short_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_short_plane[index] - min1) / (max1 - min1))) - (255));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_short_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 34	// 32-bit float data
					|| data_type == -200)	// header "float"
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(4 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[4 * x_dim * y_dim];
						float[] temp_float_plane = new float[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 4 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(4 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								// Four big-endian bytes give the IEEE float bits. The value is
								// multiplied by 255 before the range is taken, so a 0..1 slice
								// spans 0..255.
								temp_float_plane[index] = (255 * (Float.intBitsToFloat(((temp_byte_plane[index * 4]
										& 0xFF) << 24)
										| ((temp_byte_plane[index * 4 + 1] & 0xFF) << 16)
										| ((temp_byte_plane[index * 4 + 2] & 0xFF) << 8) | ((temp_byte_plane[index * 4 + 3]) & 0xFF))));
							}
						}

						// min1 and max1 are truncated to int. A slice whose scaled values all
						// share one integer part therefore counts as uniform and is set to zero.
						min1 = (int)temp_float_plane[x_range_min + x_dim * y_range_min];
						max1 = (int)temp_float_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = (int)temp_float_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						// shift by 2 so skip zero and one locations
						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((254 * ((temp_float_plane[index] - min1) / (max1 - min1))) + (2));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_float_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 32	// 32-bit integer data
					|| data_type == 33
					|| data_type == -100)	// header "integer"
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(4 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[4 * x_dim * y_dim];
						int[] temp_int_plane = new int[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 4 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(4 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								// Big-endian signed 32-bit; types 32, 33 and -100 are all read
								// this way.
								temp_int_plane[index] = ((temp_byte_plane[index * 4]
										& 0xFF) << 24)
										| ((temp_byte_plane[index * 4 + 1] & 0xFF) << 16)
										| ((temp_byte_plane[index * 4 + 2] & 0xFF) << 8)
										| ((temp_byte_plane[index * 4 + 3]) & 0xFF);
							}
						}

						min1 = temp_int_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_int_plane[x_range_min + x_dim * y_range_min];

						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_int_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									// The minimum maps to 0 and the maximum to 255, which is
									// stored as byte -1.
									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_int_plane[index] - min1) / (max1 - min1))));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}
						}

						temp_byte_plane = null;
						temp_int_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}
			}
			else	// any other data-type
			{
				// axial_vol was already allocated, so it stays all zero for an unknown type.
				JOptionPane.showMessageDialog(null,
						"Unimplemented data-type!\n Can't load volume!");
			}
		}
		catch (Exception e)
		{
			// Stream-opening errors, such as a missing data file, land here and are only printed.
			System.out.println("Exception=" + e);
		}
	}

	// ------------------------------
	// READ-IN VOLUME FROM URL
	void readInVolume(URL ImgURL, int[] Ranges, int[] SubSampleRatios)
	{
		try
		{
			// URL data is always read as gzip, so the whole-volume limit always applies.
			if (!dimensionsFit(bytesPerVoxelOf(data_type), true))
			{
				JOptionPane.showMessageDialog(null,
						"Invalid volume dimensions!\n Can't load volume!");
				return;
			}

			// URL data is always read as gzip
			FilterInputStream read_vol;

			// DataInputStream for File-Compression
			DataInputStream input_stream = new DataInputStream(
					new GZIPInputStream((InputStream)ImgURL.getContent(), this.x_dim
							* this.y_dim * this.z_dim));
			read_vol = input_stream;

			// this will read the data in and make a 3-dim array of width,
			// height and depth equal to the image size
			System.out.println("Reading 3D Texture data \n\t" + ImgURL + "... ");

			int x = 0, y = 0, z = 0;
			int z1 = 0, y1 = 0, i = 0;
			int index = 0;

			// assign range & sub-sample ratio variables
			this.x_range_min = Ranges[0];
			this.x_range_max = Ranges[1];
			this.y_range_min = Ranges[2];
			this.y_range_max = Ranges[3];
			this.z_range_min = Ranges[4];
			this.z_range_max = Ranges[5];

			this.x_subsampl_ratio = SubSampleRatios[0];
			this.y_subsampl_ratio = SubSampleRatios[1];
			this.z_subsampl_ratio = SubSampleRatios[2];

			// error check ranges
			if (this.x_range_min < 0)
				this.x_range_min = 0;
			if (this.x_range_max > this.x_dim)
				this.x_range_max = this.x_dim;
			if (this.y_range_min < 0)
				this.y_range_min = 0;
			if (this.y_range_max > this.y_dim)
				this.y_range_max = this.y_dim;
			if (this.z_range_min < 0)
				this.z_range_min = 0;
			if (this.z_range_max > this.z_dim)
				this.z_range_max = this.z_dim;

			// set sub-sampled width and height for each of the three planes
			// (or 2-dim arrays)
			if ((int)((float)(x_range_max - x_range_min) / x_subsampl_ratio) <= 1)
				image_width[0] = 1;
			else
				image_width[0] = (int)((float)(x_range_max - x_range_min) / x_subsampl_ratio);

			if ((int)((float)(y_range_max - y_range_min) / y_subsampl_ratio) <= 1)
				image_height[0] = 1;
			else
				image_height[0] = (int)((float)(y_range_max - y_range_min) / y_subsampl_ratio);

			if ((int)((float)(y_range_max - y_range_min) / y_subsampl_ratio) <= 1)
				image_width[1] = 1;
			else
				image_width[1] = (int)((float)(y_range_max - y_range_min) / y_subsampl_ratio);
			if ((int)((float)(z_range_max - z_range_min) / z_subsampl_ratio) <= 1)
				image_height[1] = 1;
			else
				image_height[1] = (int)((float)(z_range_max - z_range_min) / z_subsampl_ratio);

			if ((int)((float)(x_range_max - x_range_min) / x_subsampl_ratio) <= 1)
				image_width[2] = 1;
			else
				image_width[2] = (int)((float)(x_range_max - x_range_min) / x_subsampl_ratio);

			if ((int)((float)(z_range_max - z_range_min) / z_subsampl_ratio) <= 1)
				image_height[2] = 1;
			else
				image_height[2] = (int)((float)(z_range_max - z_range_min) / z_subsampl_ratio);

			// set new step-sizes
			x_step = x_step * x_subsampl_ratio;
			y_step = y_step * y_subsampl_ratio;
			z_step = z_step * z_subsampl_ratio;

			System.out.println("SubSamplingRatios: x=" + x_subsampl_ratio + "\ty="
					+ y_subsampl_ratio + "\tz=" + z_subsampl_ratio);
			System.out.println("Step size: x=" + x_step + "\ty=" + y_step + "\tz="
					+ z_step);

			// release any previously loaded volume
			axial_vol = null;
			System.gc();

			// index = column + row*width
			// column = x, row = y
			axial_vol = new byte[image_height[1]][image_height[0]][image_width[0]];

			// Original axial plane read-in
			if (data_type == 8)	// 8-bit data
			{
				{
					try
					{
						// From here the conversion matches readInVolume(String) branch for branch;
						// only the source stream differs.
						if (z_range_min >= 1)
							read_vol.skip(x_dim * y_dim * z_range_min);

						for (z = 0; z < image_height[1]; z++)
						{
							// flip the slice order when the step is negative
							if (z_step > 0.0)
								z1 = z;
							else if (z_step < 0.0)
								z1 = (image_height[1] - 1 - z);
							else
								throw new Exception("Can't have ZERO step-SIZES");

							temp_byte_plane = new byte[x_dim * y_dim];

							((DataInputStream)read_vol).readFully(temp_byte_plane, 0, x_dim * y_dim);

							// Sub-Sample (SKIPPING the slices, but SLIGHTLY
							// Inefficient)
							if (z_subsampl_ratio > 1)
								read_vol.skip(x_dim * y_dim * (z_subsampl_ratio - 1));

							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim
											* ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = temp_byte_plane[index];
								}
							}

							temp_byte_plane = null;

							if (z % 15 == 0)	// every 15th plane print
							{
								System.out.print("..."
										+ (int)(100 * (double)z / image_height[1])
										+ "% ");
							}
						}

						return;

					}
					catch (Exception e)
					{
						System.out.println("\tOUT OF MEMORY\n");
					}
				}
			}
			else if (data_type == 9)	// 8-bit data, offset by 80
			{
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							// flip the rows when the step is negative
							if (y_step > 0.0)
								y1 = y;
							else if (y_step < 0.0)
								y1 = (image_height[0] - 1 - y);
							else
								throw new Exception("Can't have ZERO step-SIZES");

							for (x = 0; x < image_width[0]; x++)
							{
								// flip the columns when the step is negative
								if (x_step > 0.0)
									i = x;
								else if (x_step < 0.0)
									i = (image_width[0] - 1 - x);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								axial_vol[z1][y1][i] = (byte)(80 + (temp_byte_plane[index]));
							}
						}

						temp_byte_plane = null;

						if (z % 15 == 0)	// every 15th plane print
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}
			}
			else if (data_type == 16)	// 16-bit signed data
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(2 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[2 * x_dim * y_dim];
						short[] temp_short_plane = new short[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 2 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(2 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								temp_short_plane[index] = (short)(((temp_byte_plane[index * 2])
										<< 8) | ((temp_byte_plane[index * 2 + 1]) & 0xFF));
							}
						}

						min1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_short_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_short_plane[index] - min1) / (max1 - min1))) - (127));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_short_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 17)	// 16-bit unsigned data
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(2 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[2 * x_dim * y_dim];
						int[] temp_short_plane = new int[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 2 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(2 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								temp_short_plane[index] = (((temp_byte_plane[index * 2]
										& 0xFF) << 8) | ((temp_byte_plane[index * 2 + 1])
										& 0xFF));
							}
						}

						min1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_short_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_short_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_short_plane[index] - min1) / (max1 - min1))) - (255));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_short_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 34	// 32-bit float data
					|| data_type == -200)	// header "float"
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(4 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[4 * x_dim * y_dim];
						float[] temp_float_plane = new float[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 4 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(4 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								temp_float_plane[index] = (255 * (Float.intBitsToFloat(((temp_byte_plane[index * 4]
										& 0xFF) << 24)
										| ((temp_byte_plane[index * 4 + 1] & 0xFF) << 16)
										| ((temp_byte_plane[index * 4 + 2] & 0xFF) << 8) | ((temp_byte_plane[index * 4 + 3]) & 0xFF))));
							}
						}

						min1 = (int)temp_float_plane[x_range_min + x_dim * y_range_min];
						max1 = (int)temp_float_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = (int)temp_float_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						// shift by 2 so skip zero and one locations
						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((254 * ((temp_float_plane[index] - min1) / (max1 - min1))) + (2));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}

						}

						temp_byte_plane = null;
						temp_float_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}

			}
			else if (data_type == 32	// 32-bit integer data
					|| data_type == 33
					|| data_type == -100)	// header "integer"
			{
				int min1 = 0;
				int max1 = 0;
				try
				{
					if (z_range_min >= 1)
						read_vol.skip(4 * x_dim * y_dim * z_range_min);

					for (z = 0; z < image_height[1]; z++)
					{
						// flip the slice order when the step is negative
						if (z_step > 0.0)
							z1 = z;
						else if (z_step < 0.0)
							z1 = (image_height[1] - 1 - z);
						else
							throw new Exception("Can't have ZERO step-SIZES");

						temp_byte_plane = new byte[4 * x_dim * y_dim];
						int[] temp_int_plane = new int[x_dim * y_dim];

						((DataInputStream)read_vol).readFully(temp_byte_plane, 0, 4 * x_dim * y_dim);

						// Sub-Sample (SKIPPING the slices, but SLIGHTLY
						// Inefficient)
						if (z_subsampl_ratio > 1)
							read_vol.skip(4 * x_dim * y_dim * (z_subsampl_ratio - 1));

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								temp_int_plane[index] = ((temp_byte_plane[index * 4]
										& 0xFF) << 24)
										| ((temp_byte_plane[index * 4 + 1] & 0xFF) << 16)
										| ((temp_byte_plane[index * 4 + 2] & 0xFF) << 8)
										| ((temp_byte_plane[index * 4 + 3]) & 0xFF);
							}
						}

						min1 = temp_int_plane[x_range_min + x_dim * y_range_min];
						max1 = temp_int_plane[x_range_min + x_dim * y_range_min];
						int value = 0;

						for (y = 0; y < image_height[0]; y++)
						{
							for (x = 0; x < image_width[0]; x++)
							{
								// SUB SAMPLE
								index = (x * x_subsampl_ratio + x_range_min)
										+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

								value = temp_int_plane[index];

								if (min1 > value)
									min1 = value;
								if (max1 < value)
									max1 = value;
							}
						}

						// Re-scale each voxel by the slice's min and max.
						// Special-case: if the slice is uniform, all its
						// voxels are set to ZERO

						if (max1 > min1)
						{
							for (y = 0; y < image_height[0]; y++)
							{
								// flip the rows when the step is negative
								if (y_step > 0.0)
									y1 = y;
								else if (y_step < 0.0)
									y1 = (image_height[0] - 1 - y);
								else
									throw new Exception("Can't have ZERO step-SIZES");

								for (x = 0; x < image_width[0]; x++)
								{
									// flip the columns when the step is
									// negative
									if (x_step > 0.0)
										i = x;
									else if (x_step < 0.0)
										i = (image_width[0] - 1 - x);
									else
										throw new Exception("Can't have ZERO step-SIZES");

									// SUB SAMPLE
									index = (x * x_subsampl_ratio + x_range_min)
											+ x_dim * ((y_subsampl_ratio * y) + y_range_min);

									axial_vol[z1][y1][i] = (byte)((255 * ((float)(temp_int_plane[index] - min1) / (max1 - min1))));
								}
							}
						}
						else
						{
							for (y = 0; y < image_height[0]; y++)
							{
								for (x = 0; x < image_width[0]; x++)
								{
									axial_vol[z1][y][x] = (byte)0;
								}
							}
						}

						temp_byte_plane = null;
						temp_int_plane = null;

						// every 15th plane print
						if (z % 15 == 0)
						{
							System.out.print("..."
									+ (int)(100 * (double)z / image_height[1]) + "% ");
						}
					}

					return;
				}
				catch (Exception e)
				{
					System.out.println("\tOUT OF MEMORY\n");
				}
			}
			else	// any other data-type
			{
				JOptionPane.showMessageDialog(null,
						"Unimplemented data-type!\n Can't load volume!");
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception=" + e);
		}

	}

	// ------------------------------
	// number of bytes a voxel of the given data-type occupies in the file
	private static int bytesPerVoxelOf(int type)
	{
		// -100 and -200 fall through to 4, as do unknown codes, which readInVolume turns away
		// after the size check.
		if (type == 8 || type == 9)
			return 1;
		if (type == 16 || type == 17)
			return 2;
		return 4;
	}

	// ------------------------------
	// true if the header dimensions are positive and a plane (and, when
	// requested, the whole volume) can be held in a single array
	private boolean dimensionsFit(int voxelBytes, boolean wholeVolume)
	{
		if (x_dim <= 0 || y_dim <= 0 || z_dim <= 0)
			return false;
		// long arithmetic avoids int overflow: 50000 x 50000 is 2,500,000,000, past
		// Integer.MAX_VALUE of 2,147,483,647, and is rejected instead of wrapping.
		long plane = (long)x_dim * y_dim;
		// Each slice is read into one int-indexed byte array of plane * voxelBytes, so 30000 x
		// 30000 at 4 bytes, 3,600,000,000, fails.
		if (plane * voxelBytes > Integer.MAX_VALUE)
			return false;
		// The whole-volume bound matches the gzip buffer size, which is counted in voxels, not
		// bytes.
		return !wholeVolume || plane * z_dim <= Integer.MAX_VALUE;
	}

	// ------------------------------
}
