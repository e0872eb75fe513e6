/*
 * Subclasses the support-library FileProvider unchanged, under this package's own class name.
 */
package com.meldenix.ccd.library.util;

public class FileProvider extends android.support.v4.content.FileProvider{
    public FileProvider() {
        super();
    }
}
