/*
 * Changes the case of only the first character of a string, so "Name" becomes "name" and the
 * reverse; null and empty strings come back unchanged, and the rest of the text is untouched.
 */
package org.synovel.utils;

public class StringUtils {
    private StringUtils() {
        
    }
    public static String toUpperCaseFirstLetter(String ptext) {
        String resultText = ptext;
        if ((ptext != null) && (!ptext.isEmpty())) {
          char[] textArray = ptext.toCharArray();
          textArray[0] = Character.toUpperCase(textArray[0]);
          resultText = new String(textArray);
        }
        return resultText;
      }
    public static String toLowerCaseFirstLetter(String ptext) {
        String resultText = ptext;
        if ((ptext != null) && (!ptext.isEmpty())) {
          char[] textArray = ptext.toCharArray();
          textArray[0] = Character.toLowerCase(textArray[0]);
          resultText = new String(textArray);
        }
        return resultText;
      }
}
