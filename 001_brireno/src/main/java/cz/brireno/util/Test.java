/*
 * Provides an empty main method, so running it does nothing.
 */
package cz.brireno.util;

public class Test {

    public static void main(String [] args) {
    }
}
