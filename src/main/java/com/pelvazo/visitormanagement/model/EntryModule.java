package com.pelvazo.visitormanagement.model;

/**
 * A check-in step configured for a category, one row of the entry_module table.
 */
public class EntryModule {
    /**
     * categoryId ties the step to a Category id; slug names the step.
     */
    private int categoryId;
    private String name, slug;
    /**
     * checked starts false for every step.
     */
    private boolean checked;

    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSlug() { return slug; }
    public void setSlug(String slug) { this.slug = slug; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
