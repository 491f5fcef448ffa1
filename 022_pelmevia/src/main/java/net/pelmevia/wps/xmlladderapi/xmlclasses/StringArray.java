/*
 * Converts one string to a token list and back.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringArray {

    public static List<String> unmarshal(String value) {
        List<String> matchList = new ArrayList<String>();

        // Each match is a STRING# literal, a run free of whitespace and quotes, or a quoted span
        // kept with its quotes, so a "b c" yields a and "b c".
        Pattern regex = Pattern.compile("STRING#[\"'][^\"']*[\"']|[^\\s\"']+|\"[^\"]*\"|'[^']*'");
        Matcher regexMatcher = regex.matcher(value);

        while (regexMatcher.find()) {
            matchList.add(regexMatcher.group());
        }
        return matchList;
    }

    /**
     * Appends a space after every token, the last one included, so [a, b] becomes "a b ".
     */
    public static String marshal(List<String> value) {
        String listValue = "";
        for (String s : value) {
            listValue = listValue + s;
            listValue = listValue + " ";
        }// end for

        return listValue;
    }
}
