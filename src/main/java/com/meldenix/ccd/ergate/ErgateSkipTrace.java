/*
 * Marks methods and types with no members; it is retained at runtime so reflection can read it.
 */
package com.meldenix.ccd.ergate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ErgateSkipTrace {
}
