/*
 * Holds the parsed startup description: global read and write parameter ids, the stages in
 * stage-id order, and a map of status parameter maps by key. StartupController fills the mutable
 * collections these getters return.
 */
package net.pelmevia.wps.jsonstartupapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Startup {
    private final List<String> read = new ArrayList<>();
    private final List<String> write = new ArrayList<>();
    private final List<StartupStage> stages = new ArrayList<>();
    private final Map<String, Map<String, String>> statusParameters = new HashMap<>();

    public List<String> getRead() {
        return read;
    }

    public List<String> getWrite() {
        return write;
    }

    public List<StartupStage> getStages() {
        return stages;
    }

    public Map<String, Map<String, String>> getStatusParameters() {
        return statusParameters;
    }
}
