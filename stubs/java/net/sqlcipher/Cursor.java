/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.Cursor): the cursor type its databases return.
 * The real library needs its native libsqlcipher, which a JVM can't load.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
