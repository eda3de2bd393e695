/*
 * Cleans user text by replacing or dropping punctuation, and turns HTML line breaks into newlines.
 */
package de.alvotix.erinnerungsorte.common.util;

public class StringUtil {


    public static String filterPunctuationMark(String value) {
        String regex = "\\p{Punct}";
        value = value.replaceAll(regex, " ");
        return value;
    }

    public static String filterRegChar(String value) {
        if (value == null) {
            return "";
        }
        // Order matters: + - , . become spaces, while $ and other punctuation vanish, so a+b-c$!
        // becomes a b c.
        value = value.replaceAll("[+]", " ");
        value = value.replaceAll("[\\$]", "");
        value = value.replaceAll("[-,.]", " ");
        value = value.replaceAll("[\\p{Punct}&&[^,.]]", "");
        return value;
    }


    public static String setCorrectLineBreaks(String text){
        //prevent double break
        text =  text.replaceAll("<br />\\r\\n<br />", "\\\n");
        return text.replaceAll("<br />\\r\\n", "\\\n");
    }
}
