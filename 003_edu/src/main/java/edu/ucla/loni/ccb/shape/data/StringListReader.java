package edu.ucla.loni.ccb.shape.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of strings (such as file names), one a line; surrounding white space is trimmed
 * and blank lines are skipped. The reader is closed at the end.
 */
public class StringListReader
{
	private BufferedReader _reader;
	
	public StringListReader(BufferedReader reader)
	{
		_reader = reader;
	}
	
	/**
	 * @return the strings in file order
	 */
	public List<String> readStringList() throws IOException
	{
		List<String> list = new ArrayList<String>();
		try
		{
			for (String line = _reader.readLine(); line != null; line = _reader.readLine())
			{
				line = line.trim();
				if (line.length() > 0)
				{
					list.add(line);
				}
			}
		}
		finally
		{
			_reader.close();
		}
		return list;
	}
	
	/**
	 * @return the strings in file order
	 */
	public String[] readStringArray() throws IOException
	{
		List<String> list = readStringList();
		return list.toArray(new String[list.size()]);
	}
}
