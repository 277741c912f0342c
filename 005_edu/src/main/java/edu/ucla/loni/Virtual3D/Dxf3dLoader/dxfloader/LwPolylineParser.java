/*
 * Hands the document, pair container and entity type straight to the DxfE_LwPolyline constructor
 * and returns the new entity.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

class LwPolylineParser implements EParser {
    
    public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType) {
        DxfEntity newent = new DxfE_LwPolyline(pdoc, pc, entityType);
        
        return newent;
    }
}
