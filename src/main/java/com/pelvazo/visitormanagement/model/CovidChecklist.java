/*
 * Plain holder for one checklist question, with public fields and a few accessors; it is
 * Serializable so it can travel in an Intent extra or a Bundle.
 */
package com.pelvazo.visitormanagement.model;

import java.io.Serializable;

/** One COVID checklist question; answerKey is "key:expected answer", status the "Yes"/"No" given. */
public class CovidChecklist implements Serializable {
    public int questionId, questionType;
    /**
     * status and comment start empty and not null, so an unanswered question reads as blank.
     */
    public String question, answerKey, status = "", comment = "";
    public boolean checked;

    public String getQuestion() { return question; }
    public int getQuestionType() { return questionType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
