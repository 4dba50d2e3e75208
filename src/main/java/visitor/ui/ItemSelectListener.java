/*
 * Receives the category option whose card was tapped, through ClickHandler kind 0.
 */
package visitor.ui;

import o6.CategoryOption;

public interface ItemSelectListener {
    void onItemSelected(CategoryOption option);
}
