/*
 * Joins array elements into one string with the separator between them, so {"a","b","c"} with ","
 * gives "a,b,c" and an empty array gives "".
 */
package org.synovel.utils;

public class ArraysUtils {
    
    private ArraysUtils() {
        
    }
    
    public static String join(Object[] parray, String pseparator) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int length = parray.length;
        if (length > 0) {
          for (i = 0; i < length - 1; i++) {
            builder.append(parray[i]);
            builder.append(pseparator);
          }
          builder.append(parray[i]);
        }
        return builder.toString();
      }
}
