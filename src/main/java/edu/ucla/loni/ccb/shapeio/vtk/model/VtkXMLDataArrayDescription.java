/*
 * Reads and checks every attribute of one DataArray element in the constructor, so the getters
 * hand back values that are already validated. The element must be named DataArray, must carry a
 * type that VtkXMLDataArrayDataType knows, must have counts that parse as integers, and must use
 * the format ascii, binary or appended. Every failure becomes a VtkXMLDataArrayException that
 * names the array, and that name may be null.
 */
package edu.ucla.loni.ccb.shapeio.vtk.model;

import edu.ucla.loni.ccb.shapeio.vtk.exception.VtkXMLDataArrayException;

import net.n3.nanoxml.IXMLElement;

/**
 * The attributes of a VTK XML DataArray element: Name, type, format, NumberOfComponents and
 * offset (appended data).
 */
public class VtkXMLDataArrayDescription
{
    private String _name;
    private String _dataType;
    private String _format;
    private int _numberOfComponents;
    private int _offset;

    public VtkXMLDataArrayDescription(IXMLElement dataArrayElement) throws VtkXMLDataArrayException
    {
        if (dataArrayElement == null || !"DataArray".equals(dataArrayElement.getName()))
        {
            throw new VtkXMLDataArrayException("A DataArray element is expected");
        }
        // Name is optional and stays null when it is absent; format defaults to ascii.
        _name = dataArrayElement.getAttribute("Name", null);
        _dataType = dataArrayElement.getAttribute("type", null);
        _format = dataArrayElement.getAttribute("format", "ascii");
        if (_dataType == null)
        {
            throw new VtkXMLDataArrayException("DataArray " + _name + " has no type");
        }
        try
        {
            // The result is thrown away: the call only checks the type name, because an unknown
            // name throws IllegalArgumentException, which the catch below handles.
            VtkXMLDataArrayDataType.type(_dataType);
            // A count such as "3x" throws NumberFormatException, a subclass of
            // IllegalArgumentException, so it also reaches the catch; trim lets surrounding spaces
            // through.
            _numberOfComponents = Integer.parseInt(dataArrayElement.getAttribute("NumberOfComponents", "0").trim());
            _offset = Integer.parseInt(dataArrayElement.getAttribute("offset", "0").trim());
        }
        catch (IllegalArgumentException e)
        {
            throw new VtkXMLDataArrayException("DataArray " + _name + ": " + e.getMessage());
        }
        // The format is checked last, so an element with both a bad type and a bad format reports
        // only the type error.
        if (!_format.equals("ascii") && !_format.equals("binary") && !_format.equals("appended"))
        {
            throw new VtkXMLDataArrayException("DataArray " + _name + " has unknown format \"" + _format + "\"");
        }
    }

    public String getDataArrayName()
    {
        return _name;
    }

    public String getDataType()
    {
        return _dataType;
    }

    public String getDataArrayFormat()
    {
        return _format;
    }

    /** The NumberOfComponents attribute; 0 when absent (a scalar array). */
    public int getNumberOfComponent()
    {
        return _numberOfComponents;
    }

    public int getDataArrayOffset()
    {
        return _offset;
    }

    public Class<? extends Number> getNumberClass()
    {
        // This cannot throw, because the constructor has already checked _dataType against the
        // known names.
        return VtkXMLDataArrayDataType.toJavaNumberClass(VtkXMLDataArrayDataType.type(_dataType));
    }
}
