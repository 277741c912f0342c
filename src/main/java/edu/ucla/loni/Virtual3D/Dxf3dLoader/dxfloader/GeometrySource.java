/*
 * Route-walking contract implemented by LinestripComplex: call start, then operate sections until
 * endOfRoute.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

interface GeometrySource{
	public double getRouteLength();
	public boolean endOfRoute();
	public double getSectionLength();
	public void operateSection(int operation, double len);
	public void start();
}
