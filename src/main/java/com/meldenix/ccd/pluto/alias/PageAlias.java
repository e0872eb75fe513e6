/*
 * Attaches a name alias to a type. The annotation is kept in class files but is not visible
 * through reflection at run time, so it can only be read at build time or from the class files.
 */
package com.meldenix.ccd.pluto.alias;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * PageAlias
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PageAlias {
    @NonNull String name();
}
