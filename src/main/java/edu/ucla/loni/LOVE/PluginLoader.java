package edu.ucla.loni.LOVE;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the plug-in classes of one package on the class path, from a folder or a jar, not
 * descending into sub-packages. Inner classes ($), interfaces and abstract classes are skipped.
 * The table keeps a fixed order (by class name) when enumerated; the ImageJ decoder, which
 * accepts anything ImageJ can open, comes last.
 */
public class PluginLoader
{
	/**
	 * Moved to the end of the sorted names, so with several decoders that accept a file, the
	 * ImageJ decoder is tried last.
	 */
	private static final String LAST = "IJDecoderPlugin";

	/**
	 * @return class name to Class, enumerated in a fixed order.
	 */
	public static Hashtable loadDirectory(String packageName)
	{
		Vector names = new Vector();
		String path = packageName.replace('.', '/');
		try {
			Enumeration urls = PluginLoader.class.getClassLoader().getResources(path);
			while (urls.hasMoreElements()) {
				URL url = (URL) urls.nextElement();
				if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					Enumeration entries = jar.entries();
					while (entries.hasMoreElements()) {
						String entry = ((JarEntry) entries.nextElement()).getName();
						// Jar entry names are full slash-separated paths. A '/' left after the
						// package prefix marks a class in a sub-package, which is skipped.
						if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
							String rest = entry.substring(path.length() + 1);
							if (rest.indexOf('/') < 0)
								names.add(rest.substring(0, rest.length() - 6));
						}
					}
				}
				else if ("file".equals(url.getProtocol())) {
					// URL paths escape characters such as spaces (as %20), so the path is decoded
					// before it is used as a file name.
					String[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).list();
					for (int i = 0; files != null && i < files.length; i++)
						if (files[i].endsWith(".class"))
							names.add(files[i].substring(0, files[i].length() - 6));
				}
			}
		}
		catch (Exception e) {
			System.out.println("PluginLoader: cannot list " + packageName + ": " + e);
		}

		// Sorting gives the same order on every run, whatever order the class path returns.
		Collections.sort(names);
		if (names.remove(LAST))
			names.add(LAST);

		OrderedTable table = new OrderedTable();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			// The same class can be found under more than one class-path root; only the first is
			// kept.
			if (name.indexOf('$') >= 0 || table.containsKey(name))
				continue;
			try {
				Class c = Class.forName(packageName + "." + name);
				if (c.isInterface() || Modifier.isAbstract(c.getModifiers()))
					continue;
				table.put(name, c);
			}
			catch (Throwable t) {
				System.out.println("PluginLoader: cannot load " + name + ": " + t);
			}
		}
		return table;
	}

	/**
	 * A Hashtable that enumerates in the order its entries were put.
	 */
	private static class OrderedTable extends Hashtable
	{
		private Vector _order = new Vector();

		public synchronized Object put(Object key, Object value)
		{
			// A key that is put again keeps its first position and only its value changes.
			if (!containsKey(key))
				_order.add(key);
			return super.put(key, value);
		}

		public synchronized Enumeration keys()
		{
			// Enumerates a copy, so later puts do not change an enumeration already handed out.
			return ((Vector) _order.clone()).elements();
		}

		public synchronized Enumeration elements()
		{
			Vector values = new Vector();
			for (int i = 0; i < _order.size(); i++)
				values.add(get(_order.elementAt(i)));
			return values.elements();
		}
	}
}
