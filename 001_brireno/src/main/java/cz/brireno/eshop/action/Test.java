/*
 * Prints 0.0 to about 5.0 in steps of 0.1, each rounded to the nearest half.
 */
package cz.brireno.eshop.action;

public class Test {
  public static void main(String[] args) {
    for (double hodnota = 0.0; hodnota < 5.1; hodnota += 0.1) {
      System.out.println(hodnota + " -> " + Math.round(hodnota * 2) / 2.0);
    }
  }
}
