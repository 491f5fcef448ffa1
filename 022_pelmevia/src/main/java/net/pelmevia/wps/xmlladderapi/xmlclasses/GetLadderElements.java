/*
 * Abstract base whose subclasses each supply a list of ladder ELEMENT objects.
 */
package net.pelmevia.wps.xmlladderapi.xmlclasses;

import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;

public abstract class GetLadderElements {

    public abstract List<ELEMENT> getELEMENT();

}
