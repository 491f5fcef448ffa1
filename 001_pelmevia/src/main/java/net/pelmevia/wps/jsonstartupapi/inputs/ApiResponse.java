/*
 * Carries a motor API result: the "characteristics" JSON object and a map from each source key to
 * its (parId, conversion, condition) triple. The map is stored by reference.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.Tuple3;

import java.util.Map;

import org.json.simple.JSONObject;

public class ApiResponse {
    private final JSONObject characteristicsJson;
    private final Map<String, Tuple3<String, String, String>> responseMap;

    public ApiResponse(JSONObject jsonObject, Map<String, Tuple3<String, String, String>> responseMap) {
        characteristicsJson = jsonObject;
        this.responseMap = responseMap;
    }

    public JSONObject getCharacteristics() {
        return characteristicsJson;
    }

    public Map<String, Tuple3<String, String, String>> getResponseMap() {
        return responseMap;
    }
}
