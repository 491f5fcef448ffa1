/*
 * Parses variable references in intermediate code, such as "tag", "s.member" and "arr[3]". It
 * splits them on dots, extracts base tags and vector indexes, and renders numeric array elements
 * as "name$index".
 */
package net.pelmevia.wps.wpscompiler.parts;

/**
 Utilitários para auxílio na análise do código intermediário.
 */
public class ICode {

    /**
     * True only for exactly one dot with text on both sides: "a.b" is true, "a.b.c" and "a." are
     * false.
     */
    public static boolean isStruct(String varName) {
        return varName.matches("[^\\.]+\\.[^\\.]+");
    }

    /**
     * Counts dot-separated parts, one more than the number of dots: "a.b.c" gives 3 and "a" gives
     * 1.
     */
    public static int getNumberOfMembers(String varName) {

        int num = 1;
        int n;

        while ((n = varName.indexOf('.')) >= 0) {
            varName = varName.substring(n + 1);
            ++num;
        }

        return num;

    }

    /**
     * An index past the last part gives "". An element with a numeric index becomes name$index,
     * e.g. "s.arr[07]" with member 1 gives "arr$7". A non-numeric index such as "arr[i]" is
     * returned unchanged.
     */
    public static String getMember(String varName, int member) {

        String[] split = varName.split("\\.");

        if (member < split.length) {
            varName = split[member];
        } else {
            varName = "";
        }

        // Se o membro for um vetor retorno tag$index.
        if (varName.matches("[^\\.]+\\[.*\\]")) {

            if (varName.matches("[^\\.]+\\[[0-9]+\\]")) {

                int openBracket = varName.indexOf('[');
                int closeBracket = varName.indexOf(']');

                int index = Integer.valueOf(varName.substring(openBracket + 1, closeBracket));
                varName = String.format("%1$s$%2$s", varName.substring(0, openBracket), index);

            }

        }

        return varName;
    }

    public static String getTag(String varName) {
        return getTag(varName, 0);
    }

    /**
     * Cuts the chosen part at the first '.' and then at '['. Examples: "arr[2].x" gives "arr", and
     * getTag("s.arr[2]", 1) gives "arr$2", because getMember has already removed the brackets.
     */
    public static String getTag(String varName, int member) {

        String tag;

        if (member > 0) {
            tag = getMember(varName, member);
        } else {
            tag = varName;
        }

        int n = tag.indexOf('.');

        if (n >= 0) {
            tag = tag.substring(0, n);
        }

        n = tag.indexOf('[');

        if (n >= 0) {
            tag = tag.substring(0, n);
        }

        return tag;

    }

    /**
     * Matches only an unqualified element with a numeric index, e.g. "v[4]", not "s.v[4]" or
     * "v[i]".
     */
    public static boolean isVector(String varName) {
        return varName.matches("[^\\.]+\\[[0-9]+\\]");
    }

    public static int getVectorIndex(String varName) {
        return getVectorIndex(varName, 0);
    }

    /**
     * Returns 0 when there is no '[', no closing ']' or no integer inside; the parse exception is
     * swallowed. Spaces inside the brackets are trimmed, so "v[ 4 ]" gives 4.
     */
    public static int getVectorIndex(String varName, int member) {

        int vector = 0;
        String tag;

        if (member > 0) {
            tag = getMember(varName, member);
        } else {
            tag = varName;
        }

        int n = tag.indexOf('.');

        if (n >= 0) {
            tag = tag.substring(0, n);
        }

        
        n = tag.indexOf('[');

        if (n >= 0) {
            
            tag = tag.substring(n + 1);
        
            n = tag.indexOf(']');

            if (n >= 0) {
            
                tag = tag.substring(0, n);
                tag = tag.trim();

                try{
                   vector = Integer.parseInt(tag);
                } catch(NumberFormatException e){               
                }

            }

        }

        return vector;

    }

}
