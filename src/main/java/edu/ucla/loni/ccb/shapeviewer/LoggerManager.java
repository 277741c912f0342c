package edu.ucla.loni.ccb.shapeviewer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.varia.NullAppender;

/**
 * Hands out the viewer's log4j loggers and sets their levels.
 */
public final class LoggerManager
{
	/**
	 * Tracks only setLevel, not setLoggerLevel.
	 */
	private static Level sLevel = Level.INFO;

	private LoggerManager()
	{
	}

	public static Logger getLogger(Class c)
	{
		return Logger.getLogger(c);
	}

	/**
	 * Sets the level of the root logger; when all is true, of every viewer logger too.
	 */
	public static void setLevel(Level level, boolean all)
	{
		sLevel = level;
		Logger.getRootLogger().setLevel(level);
		if (all)
		{
			// In log4j's hierarchy this is the parent of every logger under edu.ucla.loni.ccb, so
			// they inherit the level unless one has its own.
			Logger.getLogger("edu.ucla.loni.ccb").setLevel(level);
		}
	}

	public static Level getLevel()
	{
		return sLevel;
	}

	public static void setLoggerLevel(String name, Level level)
	{
		// Trimmed so names from a list such as "a, b" still match.
		Logger.getLogger(name.trim()).setLevel(level);
	}

	/**
	 * Gives the root logger an appender that drops everything, so log4j does not warn about a
	 * missing configuration when no other appender is added.
	 */
	public static void addNullRootLogger()
	{
		Logger root = Logger.getRootLogger();
		if (!root.getAllAppenders().hasMoreElements())
		{
			root.addAppender(new NullAppender());
		}
	}
}
