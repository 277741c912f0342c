/*
 * Anything that accepts parsed entities one at a time through addEntity.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

interface DxfEntityContainer
{
    void addEntity(DxfEntity ent);
}
