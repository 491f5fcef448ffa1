/*
 * Picks the lowest axis number not yet used in an AXES group and returns a new AXIS carrying it,
 * or null when full.
 */
package net.pelmevia.wps.xmlaxesapi;

import java.util.List;

import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXES;
import net.pelmevia.wps.xmlaxesapi.xmlclasses.AXIS;

public class AxesUtils {
    public static AXIS findFreeAxis(AXES axes, int maxAxis) {
        // all current axis
        List<AXIS> currentAxis = axes.getAXIS();

        AXIS axis = null;
        // A group already holding maxAxis or more entries gets null without any search.
        if(currentAxis.size() < maxAxis) {
            int nAxis = 1;
            int finalNAxis1 = nAxis;
            // Numbers start at 1; with axes 1, 2 and 4 in use, the loop stops at 3.
            Object[] match = currentAxis.stream().filter(n -> n.getNumber() == finalNAxis1).toArray();
            //seek for the smallest axis number not yet used in the group
            while (match.length != 0) {
                nAxis++;
                int finalNAxis = nAxis;
                match = currentAxis.stream().filter(n -> n.getNumber() == finalNAxis).toArray();
            }
            if(nAxis <= maxAxis) {
                axis = new AXIS();
                axis.setNumber(nAxis);
            }
        }
        return axis;
    }
}
