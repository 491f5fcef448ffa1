/*
 * Declares a source of call blocks as a String-to-String map, plus a helper that collects
 * function-block call elements from a ladder element tree.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.List;
import java.util.Map;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;

public interface CallProvider{
    
    /**
     * Each element's children are searched before the element itself is tested, so nested matches
     * are added ahead of their parent. An element is added only when it is a FUNCTION whose ladder
     * type starts with FB_CALL and whose arguments are non-empty.
     */
    static void searchCallElements(List<ELEMENT> foundElements, List<ELEMENT> globalElements){
        //recursively collect FB_CALL function elements that have arguments
        globalElements.stream()
                .map(elem -> {
                    searchCallElements(foundElements, elem.getELEMENT());
                    return elem;
                })
                .filter(elem -> elem.getStrElementType().equals("FUNCTION") && elem.getStrLadderType().startsWith("FB_CALL") && !elem.getStrArguments().isEmpty())
                .forEach(elem -> foundElements.add(elem));
    }
    
    public Map<String, String> getCallBlocks();
}
