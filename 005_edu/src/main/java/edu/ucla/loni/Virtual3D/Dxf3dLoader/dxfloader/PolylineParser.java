/*
 * Chooses the entity class from the group code 70 flags, which default to "0". Bit 0x10 selects
 * DxfE_Polygon3D and is tested first, so it wins over bit 0x40 (DxfE_Polyface3D); with neither bit
 * set, DxfE_Polyline is used.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

class PolylineParser implements EParser {
    
    public DxfEntity Parse(DxfDocument pdoc, PairContainer pc, String entityType) {
        DxfEntity newent;
        
        int flags = new Integer(pc.getValue(Dxf.CODE70, "0")).intValue();
        if ((flags & 0x10) != 0) {
            newent = new DxfE_Polygon3D(pdoc, pc, entityType);
        } else if ((flags & 0x40) != 0) {
            newent = new DxfE_Polyface3D(pdoc, pc, entityType);
        } else {
            newent = new DxfE_Polyline(pdoc, pc, entityType);
        }
        
        return newent;
    }
}
