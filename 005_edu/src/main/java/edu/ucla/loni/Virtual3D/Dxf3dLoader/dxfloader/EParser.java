/*
 * Contract for turning one parsed DXF pair container into an entity of the given type.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

interface EParser {
	public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType);
}
