package com.pelvazo.visitormanagement.model;

import java.io.Serializable;

/** A reason for entry of a category; label is what the spinner shows and check-in sends. */
public class Reason implements Serializable {
    public int id;
    /**
     * label is both the spinner text and the value check-in sends, so rewording it changes what is
     * sent.
     */
    public String label, entryChecklistSlug;

    public Reason() {}
    public Reason(int id, String label) { this.id = id; this.label = label; }

    public void setId(int id) { this.id = id; }
    public void setLabel(String label) { this.label = label; }
    public void setEntryChecklistSlug(String slug) { this.entryChecklistSlug = slug; }
}
