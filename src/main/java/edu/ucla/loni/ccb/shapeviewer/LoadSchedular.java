/*
 * Submits one read per source to a thread pool, then collects the results in source order. Each
 * shape is added to the viewer with its LoadParameter from the map, or with a new one holding only
 * the source. A read that fails or runs late is logged and skipped. The rotation centre and scale
 * are updated once, after all sources.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

/**
 * Loads shape files into the viewer: reads them one after the other or concurrently, giving each
 * read a time limit, then shows them in the given order and fits the view.
 */
public final class LoadSchedular
{
	public static final Logger LOGGER = Logger.getLogger(LoadSchedular.class);

	/**
	 * Time allowed per source in milliseconds; loadShapes multiplies it by the number of sources
	 * to set one overall deadline.
	 */
	private static long sLoadShapeTimeout = 60000L;
	private static boolean sLoadConcurrent = true;

	private LoadSchedular()
	{
	}

	public static void setLoadShapeTimeout(long milliseconds)
	{
		sLoadShapeTimeout = milliseconds;
	}

	public static void setLoadShapeToolsConcurrent(boolean concurrent)
	{
		sLoadConcurrent = concurrent;
	}

	/**
	 * @param attributes source to LoadParameter, or null
	 * @return the number of shapes loaded
	 */
	public static int loadShapes(final String[] sources, Map attributes, J3DViewer viewer)
	{
		// When concurrent, one thread per source up to the processor count and never fewer than
		// one: 10 sources on 4 processors give 4 threads, and 0 sources give 1. Otherwise a single
		// thread reads the sources in turn.
		ExecutorService executor = Executors.newFixedThreadPool(sLoadConcurrent ? Math.max(1, Math.min(
				sources.length, Runtime.getRuntime().availableProcessors())) : 1);
		List<Future<Shape>> reads = new ArrayList<Future<Shape>>();
		for (int i = 0; i < sources.length; i++)
		{
			final String source = sources[i];
			reads.add(executor.submit(new java.util.concurrent.Callable<Shape>()
			{
				public Shape call() throws Exception
				{
					return J3DViewer.readShape(source);
				}
			}));
		}
		// shutdown lets the submitted reads finish but accepts no new ones, so the pool's threads
		// end once the queue is empty.
		executor.shutdown();
		int loaded = 0;
		// One deadline shared by all reads: with the default 60000 ms and 3 sources, every result
		// must arrive within 180000 ms from here.
		long deadline = System.currentTimeMillis() + sLoadShapeTimeout * Math.max(1, sources.length);
		for (int i = 0; i < sources.length; i++)
		{
			try
			{
				// At least 1 ms, so after the deadline has passed a read that has already finished
				// is still picked up, while an unfinished one times out.
				long wait = Math.max(1, deadline - System.currentTimeMillis());
				Shape shape = reads.get(i).get(wait, TimeUnit.MILLISECONDS);
				Object p = (attributes == null) ? null : attributes.get(sources[i]);
				LoadParameter parameter = (p instanceof LoadParameter) ? (LoadParameter) p : new LoadParameter(
						sources[i], null);
				viewer.addShape(shape, parameter);
				loaded++;
				LOGGER.info("Loaded " + sources[i]);
			}
			catch (TimeoutException te)
			{
				// Interrupts the late read; the later sources still wait out whatever time is left
				// before the shared deadline.
				reads.get(i).cancel(true);
				LOGGER.error("Loading " + sources[i] + " took longer than " + sLoadShapeTimeout + " ms");
			}
			catch (Exception e)
			{
				// An ExecutionException wraps what readShape threw, so its cause carries the real
				// message; other exceptions, such as those from addShape, are logged as they are.
				Throwable cause = (e.getCause() != null) ? e.getCause() : e;
				LOGGER.error("Cannot load " + sources[i] + ": " + cause.getLocalizedMessage());
			}
		}
		// Runs even when no shape loaded.
		viewer.updateRotationCenterAndScale();
		return loaded;
	}
}
