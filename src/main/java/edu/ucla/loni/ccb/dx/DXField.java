package edu.ucla.loni.ccb.dx;

import java.util.LinkedHashMap;

/**
 * An OpenDX "field" object: named components ("positions", "connections",
 * "data", ...) that refer to other objects.
 */
public class DXField extends DXObject
{
    /**
     * Insertion order drives getComponents. Re-adding an existing name replaces its object but
     * keeps its first position.
     */
    protected LinkedHashMap _components = new LinkedHashMap();

    public void addComponent(String name, DXObject component)
    {
        _components.put(name, component);
    }

    /** @return the named component, or null */
    public DXObject getComponent(String name)
    {
        return (DXObject) _components.get(name);
    }

    /** @return the component names, in the order they were added */
    public String[] getComponents()
    {
        return (String[]) _components.keySet().toArray(new String[_components.size()]);
    }
}
