/*
 * Declares queries for a screen password range and for available and used screen numbers.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import java.util.List;
import java.util.Set;

public interface ScreenSupport {

    public Set<Integer> getPasswordRange();

    public List<Integer> getAvailableScreenNumbers();

    public Set<Integer> getUsedScreenNumbers();
}
