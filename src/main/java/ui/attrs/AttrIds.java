/*
 * Attribute id arrays passed to obtainAttributes; AttrLabelView reads labelAttrs.
 */
package ui.attrs;

public abstract class AttrIds {

    public static final int[] labelAttrs = {16842755};
    public static final int[] styleAttrs = {2130903418, 2130903911};
}
