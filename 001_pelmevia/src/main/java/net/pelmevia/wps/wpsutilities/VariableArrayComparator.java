/*
 * Orders indexed names that share a base by their numeric index, so "a[2]" comes before "a[10]",
 * although plain string order puts "a[10]" first; every other pair falls back to String.compareTo.
 */
package net.pelmevia.wps.wpsutilities;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableArrayComparator implements Comparator<String> {

    Pattern p = Pattern.compile("^.*\\[([0-9]+)\\]$");

    @Override
    public int compare(String o1, String o2) {

        int pos1 = o1.indexOf("[");
        int pos2 = o2.indexOf("[");

        if ( pos1 == -1 || pos2 == -1 ) {
            return o1.compareTo(o2);
        }

        String substr1 = o1.substring(0, pos1);
        String substr2 = o2.substring(0, pos2);
        
        if ( !substr1.equals(substr2) ) {
            return o1.compareTo(o2);
        }

        Matcher m1 = p.matcher(o1);
        Matcher m2 = p.matcher(o2);

        if ( !m1.matches() || !m2.matches() ) {
            return o1.compareTo(o2);
        }

        String g1 = m1.group(1);
        String g2 = m2.group(1);

        // Only the digits in the last bracket count, so "a[1][2]" against "a[1][3]" compares 2
        // with 3; digits beyond the int range throw NumberFormatException.
        return Integer.valueOf(g1).compareTo(Integer.valueOf(g2));
    }
}
