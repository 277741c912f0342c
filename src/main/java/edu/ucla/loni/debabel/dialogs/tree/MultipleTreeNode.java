package edu.ucla.loni.debabel.dialogs.tree;

/**
 * Subclass of <code>UniqueNameTreeNode</code> that can be linked to a <code>TreeModule</code>
 * which is either, an array or not.  Use of this type of tree node is within the
 * context of defining a <code>TreeModule</code> tree structure.
 */
public class MultipleTreeNode extends UniqueNameTreeNode {

    private boolean _isArray;

    public MultipleTreeNode(
            String name,
            String description,
            boolean isEditable,
            boolean isArray) {
        // The final true argument is the only difference from DefaultValueTreeNode, which passes
        // false.
        super(name, description, isEditable, true);
        setIsArray(isArray);
    }

    public boolean isArray() {
        return _isArray;
    }

    /**
     * There is no editable check here, unlike the DefaultValueTreeNode setters; callers guard it
     * themselves.
     */
    public void setIsArray(boolean isArray) {
        _isArray = isArray;
    }

    public Object clone() {
        String name = getName();
        String desc = getDescription();
        boolean isEditable = isEditable();
        boolean isArray = isArray();
        return new MultipleTreeNode(name, desc, isEditable, isArray);
    }
}
