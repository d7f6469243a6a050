/*
 * Checked exception that carries only a message string.
 */
package jp.co.bravazo.android.zutsu.hamburger;

public class ZutsuHamburgerException extends Exception {
    public ZutsuHamburgerException(String message) {
        super(message);
    }
}
