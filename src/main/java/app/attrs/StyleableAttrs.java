package app.attrs;

// Attribute resource ids of one styleable, in declaration order.
public abstract class StyleableAttrs {
    /**
     * Entries must keep this order; reordering shifts every attribute's index.
     */
    public static final int[] attrIds = new int[]{16842948, 16842987, 16842993, 2130903519, 2130903520, 2130903521, 2130903522,
            2130903523, 2130903691, 2130904003, 2130904062, 2130904073};
}
