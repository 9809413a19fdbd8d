/*
 * Tells whether a string is null or has no characters.
 */
package com.ta.utdid2.a.a;

public class f {
   public static boolean isEmpty(String str) {
      return str == null || str.length() <= 0;
   }
}
