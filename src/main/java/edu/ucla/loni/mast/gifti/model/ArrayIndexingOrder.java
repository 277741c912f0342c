package edu.ucla.loni.mast.gifti.model;

/**
 * Order of the values of a GIFTI data array: row major (last index varies fastest) or column
 * major (first index varies fastest).
 */
public enum ArrayIndexingOrder {

    RowMajorOrder,
    ColumnMajorOrder;

    /** The order of the attribute value; RowMajorOrder when it is absent. */
    public static ArrayIndexingOrder toArrayIndexingOrder(String value) {
        if (value == null) {
            return RowMajorOrder;
        }
        for (ArrayIndexingOrder o : values()) {
            if (o.name().equals(value)) {
                return o;
            }
        }
        // Names must match exactly, case included. An unknown value is rejected; only an absent
        // one defaults.
        throw new IllegalArgumentException("Unknown GIFTI ArrayIndexingOrder \"" + value + "\"");
    }
}
