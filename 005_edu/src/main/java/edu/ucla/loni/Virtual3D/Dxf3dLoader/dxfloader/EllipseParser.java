/*
 * Builds an ellipse entity by passing the document, the pair container and the entity type to
 * DxfE_Ellipse.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

class EllipseParser implements EParser {
	public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType){
		DxfEntity newent = new DxfE_Ellipse(pdoc,pc, entityType);
		return newent;
	}
}
