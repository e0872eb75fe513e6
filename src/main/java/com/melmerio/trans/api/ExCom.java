/*
 * Empty class with no fields or methods; it only declares the type name.
 */
package com.melmerio.trans.api;

public class ExCom
{
}
