/*
 * Describes one input of a stage: either a parameter identified by its parId, or a custom
 * component identified by its componentId with its raw options object. Its enable string is a
 * Groovy expression that decides whether the input is active.
 */
package net.pelmevia.wps.jsonstartupapi;

import org.json.simple.JSONObject;

public class StartupInput {
    private final String id; //parId if TYPE.PARAMETER, componentId if TYPE.CUSTOM
    private final TYPE type;
    private final String enable;
    private final JSONObject customOptions;

    public enum TYPE {PARAMETER, CUSTOM}

    public StartupInput(TYPE type, String id, String enable, JSONObject customOptions) {
        this.type = type;
        this.id = id;
        this.enable = enable;
        this.customOptions = customOptions;
    }

    /**
     * Parameter inputs carry no options, so getCustomOptions returns null for them.
     */
    public static StartupInput createParameter(String id, String enable) {
        return new StartupInput(TYPE.PARAMETER, id, enable, null);
    }

    public static StartupInput createCustom(String id, String variable, String initialValue, String enable, JSONObject customs) {
        return new StartupInput(TYPE.CUSTOM, id, enable, customs);
    }

    public String getId() {
        return id;
    }

    public TYPE getType() {
        return type;
    }

    public String getEnable() {
        return enable;
    }

    public JSONObject getCustomOptions() {
        return customOptions;
    }
}
