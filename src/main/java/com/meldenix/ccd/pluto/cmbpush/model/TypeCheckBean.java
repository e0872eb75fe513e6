/*
 * Serializable holder with public, unvalidated fields for code, message, provider.
 */
package com.meldenix.ccd.pluto.cmbpush.model;

import java.io.Serializable;

public class TypeCheckBean implements Serializable {

    public String respCode;
    public String respMsg;
    public String pushProvidor;
}
