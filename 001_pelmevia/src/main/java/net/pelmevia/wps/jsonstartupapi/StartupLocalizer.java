/*
 * Resolves JSON text that is either a plain string or a language-code map; anything else,
 * including null, yields a fixed fallback text.
 */
package net.pelmevia.wps.jsonstartupapi;

import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;

public class StartupLocalizer {
    public static String getLocalizedText(Object textObj) {
        if (textObj instanceof String) {
            return (String) textObj;
        } else if (textObj instanceof JSONObject || textObj instanceof Map) {
            Map<String, String> textMap = (textObj instanceof JSONObject) ? (JSONObject) textObj : (Map<String, String>) textObj;
            String languageCode = Locale.getDefault().getLanguage();

            // Uses the default locale's language, such as "pt", and falls back to "en"; if neither
            // key exists the result is null.
            return textMap.getOrDefault(languageCode, textMap.get("en"));
        }
        return "No text available";
    }
}
