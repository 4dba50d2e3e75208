/*
 * Holds five static arrays of integer attribute ids, each in a fixed order; the values are written
 * as literal ids rather than looked up at run time.
 */
package app.state;

public abstract class AttributeIds {
    public static final int[] ATTRS_BASE = {16842755, 2130903042, 2130903410, 2130903411};
    public static final int[] ATTRS_PREFERENCE = {16842755, 16843245, 2130903098, 2130903921};
    public static final int[] ATTRS_STATE = {16844014, 2130904297};
    public static final int[] ATTRS_LIST = {16842960, 2130903425, 2130903479, 2130903490, 2130903687, 2130903967, 2130903968, 2130903969, 2130903970};
    public static final int[] ATTRS_DESIGN = {2130903579};
}
