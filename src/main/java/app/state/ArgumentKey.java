/*
 * Annotation with one string value, kept at run time so reflection can read it.
 */
package app.state;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentKey {
    String value();
}
