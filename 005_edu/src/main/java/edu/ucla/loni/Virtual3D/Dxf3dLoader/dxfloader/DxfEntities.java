/*
 * Maps entity type names to the parser objects that build them. Lookups use exact-case keys, and
 * the factory falls back to the default parser for names that are not registered. SEQEND is mapped
 * to the shared default parser itself, and TRACE gets its own SolidParser instance, so it is
 * parsed like SOLID.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import java.util.HashMap;

final class DxfEntities
{

    /**
     * Used only to size the map's initial capacity: 10 × 37 = 370.
     */
    final int TOTALCOUNT = 37;
    public HashMap collection = new HashMap(10 * TOTALCOUNT);
    /**
     * Static, so every instance and getDefaultParser share this one object, the same one stored
     * under SEQEND.
     */
    static final EParser defParser = new DefaultParser();

    public DxfEntities() {

        // Preencher o vetor com as classes implementadas.
        // Cadastrar todas as entidades reconhecidas pelo programa.

        collection.put(new String("3DFACE"), new Face3DParser());
        collection.put(new String("LINE"), new LineParser());
        collection.put(new String("ARC"), new ArcParser());
        collection.put(new String("CIRCLE"), new CircleParser());
        collection.put(new String("ELLIPSE"), new EllipseParser());
        collection.put(new String("VERTEX"), new VertexParser());
        collection.put(new String("POLYLINE"), new PolylineParser());
        collection.put(new String("SEQEND"), defParser);
        collection.put(new String("MTEXT"), new MTextParser());
        collection.put(new String("TEXT"), new TextParser());
        collection.put(new String("INSERT"), new InsertParser());
        collection.put(new String("DIMENSION"), new DimensionParser());
        collection.put(new String("SOLID"), new SolidParser());
        collection.put(new String("TRACE"), new SolidParser());
        collection.put(new String("LWPOLYLINE"), new LwPolylineParser());
        collection.put(new String("POINT"), new PointParser());
        collection.put(new String("ATTDEF"), new AttdefParser());
        collection.put(new String("ATTRIB"), new AttribParser());
        collection.put(new String("VIEWPORT"), new ViewportParser());

    }

    public static EParser getDefaultParser() {
        return defParser;
    }
}
