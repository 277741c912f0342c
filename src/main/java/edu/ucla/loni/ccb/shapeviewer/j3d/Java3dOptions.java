package edu.ucla.loni.ccb.shapeviewer.j3d;

/**
 * Settings of the Java3D rendering: offscreen rendering (no window, for saving images) and the
 * distance of the near clip plane.
 */
public class Java3dOptions
{
	private boolean _offscreenRendering;
	/**
	 * -1 means unset; the viewer uses a value only when it is above zero.
	 */
	private float _nearClipPlane = -1f;

	public Java3dOptions()
	{
	}

	public boolean getOffscreenRendering()
	{
		return _offscreenRendering;
	}

	public void setOffscreenRendering(boolean offscreen)
	{
		_offscreenRendering = offscreen;
	}

	/**
	 * @return the near clip distance, or a negative value for Java3D's default
	 */
	public float getNearClipPlane()
	{
		return _nearClipPlane;
	}

	public void setNearClipPlane(float distance)
	{
		_nearClipPlane = distance;
	}
}
