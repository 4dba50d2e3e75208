/*
 * Base for the question fragments, defaulting to not required and a null response;
 * setQuestionColor must be overridden, since this version throws NullPointerException on both
 * branches.
 */
package app.listeners;

import v1.y_2;

public class QuestionFragment extends y_2 {

    public boolean isRequired() {
        return false;
    }

    public String getResponse() {
        return null;
    }

    public void setQuestionColor(String color) {
        if (color.equals("Red")) {
            throw null;
        } else {
            throw null;
        }
    }
}
