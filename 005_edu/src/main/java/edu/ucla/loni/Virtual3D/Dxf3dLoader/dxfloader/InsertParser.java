/*
 * Builds an insert entity by passing the document, the pair container and the entity type to
 * DxfE_Insert.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

class InsertParser implements EParser {
    public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType) {
        DxfEntity newent = new DxfE_Insert(pdoc, pc, entityType);
        return newent;
    }

}
