package edu.ucla.loni.inspect.convert;

/**
 * The FileFormat enum is used to specify a set of file types.
 */
public enum FileFormat
{
	/**
	 * Each constant's name is its display text. Converters use it as the metadata name, and
	 * getFileFormat looks formats up by it.
	 */
	AFNI("AFNI"), ANALYZE("ANALYZE 7.5"), DICOM("DICOM"), ECAT("ECAT 7"), GE("GE 5.0"), HRRT("HRRT Interfile"), INTERFILE(
			"Interfile"), MGH("MGH"), MINC("MINC"), NRRD("NRRD"), NIFTI("NIFTI"), UCLA_PACS("UCLA PACS V5");

	private String _name;

	FileFormat(String name)
	{
		_name = name;
	}

	/**
	 * Exact, case-sensitive match on the display name; returns null when nothing matches.
	 */
	public static FileFormat getFileFormat(String name)
	{
		for (FileFormat format : values())
		{
			if (format.getName().equals(name))
			{
				return format;
			} // end if (format.getName().equals(name));
		} // end for (FileFormat format : values());

		return null;
	} // end public static FileFormat getFileFormat(String name);

	public static FileFormat[] getConvertedFormats()
	{
		return new FileFormat[] { ANALYZE, MINC, NIFTI };
	} // end public static FileFormat[] getConvertedFormats();

	public String getName()
	{
		return _name;
	} // end public String getName();

	/**
	 * Accepts INTERFILE as well as the three formats listed by getConvertedFormats.
	 */
	public boolean isConvertable()
	{
		if (this == ANALYZE)
		{
			return true;
		} // end if (this == ANALYZE);

		if (this == INTERFILE)
		{
			return true;
		} // end if (this == INTERFILE);

		if (this == MINC)
		{
			return true;
		} // end if (this == MINC);

		if (this == NIFTI)
		{
			return true;
		} // end if (this == NIFTI);

		return false;
	} // end public boolean isConvertable();

} // end public enum FileFormat
