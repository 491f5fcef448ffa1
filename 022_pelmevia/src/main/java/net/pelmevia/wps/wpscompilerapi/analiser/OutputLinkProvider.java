/*
 * Callback through which link receives a map of log text keyed by Log.Key.
 */
package net.pelmevia.wps.wpscompilerapi.analiser;

import java.util.Map;

import net.pelmevia.wps.wpsutilities.Log;

public interface OutputLinkProvider {
    public void link(Map<Log.Key, String> logs);
}
