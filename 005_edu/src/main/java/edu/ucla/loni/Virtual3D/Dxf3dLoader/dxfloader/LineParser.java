/*
 * Builds a line entity by passing the document, the pair container and the entity type to
 * DxfE_Line.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

class LineParser implements EParser {
    public DxfEntity Parse(DxfDocument pdoc, PairContainer pc,  String entityType) {
        DxfEntity newent = new DxfE_Line(pdoc, pc, entityType);
        return newent;
    }


}
