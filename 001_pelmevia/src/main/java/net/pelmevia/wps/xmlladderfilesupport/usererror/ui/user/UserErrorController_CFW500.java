/*
 * User error controller variant with a 24-character description limit, default texts in
 * Portuguese, English, Spanish and German, and a lookup factory that keeps the variant type.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.util.HashMap;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;

public class UserErrorController_CFW500 extends UserErrorController {
    
    @Override
    public Map<String, LanguageOptions> getLanguageOptions() {
        // The placeholder description is twelve dash-space pairs, exactly 24 characters, matching
        // functionSize.
        Map<String, AbstractUserError.LanguageOptions> map = new HashMap<>();
        map.put("pt", new LanguageOptions("- - - - - - - - - - - - ", "Nenhuma ajuda configurada"));
        map.put("en", new LanguageOptions("- - - - - - - - - - - - ", "No help set"));
        map.put("es", new LanguageOptions("- - - - - - - - - - - - ", "Ninguna ayuda configurada"));
        map.put("de", new LanguageOptions("- - - - - - - - - - - - ", "Keine Hilfe festgelegt"));
        return map;
    }

    @Override
    protected int functionSize() {
        return 24;
    }
    
    /**
     * Each variant has to override this, because the inherited factory creates a plain
     * UserErrorController.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorController_CFW500 resourceLookup = new UserErrorController_CFW500();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }
}
