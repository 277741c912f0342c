/*
 * A MetaDataIndex that keeps parents, prefix, tag and description apart. The name is prefix plus
 * tag, the sort key is parents plus tag, and the unique key is just parents. Each is joined anew
 * by Concat on every call.
 */
package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.metadata.MetaDataIndex;

public class DicomMetaDataIndex extends MetaDataIndex
{
    //store individual values for easy sorting
    private String _parents;
    private String _prefix;
    private String _tag;
    private String _description;

    public DicomMetaDataIndex(
        String parents, String prefix, String tag, String description)
    {
        // _getHashCode and _getNameDepth run inside the super call, before any field here is set,
        // so they must be static.
        super(_getHashCode(
                Concat.join(prefix, tag), description, parents),
            _getNameDepth(Concat.join(prefix, tag)));
        _parents = parents;
        _prefix = prefix;
        _tag = tag;
        _description = description;
    }

    @Override
    public String getDescription()
    { return _description; }

    @Override
    public String getName()
    { return Concat.join(_prefix, _tag); }

    @Override
    public String getSortKey()
    { return Concat.join(_parents, _tag); }

    @Override
    protected String _getUniqueKey()
    { return _parents; }
}
