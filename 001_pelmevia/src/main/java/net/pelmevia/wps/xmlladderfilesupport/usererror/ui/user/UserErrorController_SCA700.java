/*
 * User error controller variant whose default list covers codes 950 to 999 instead of 750 to 799.
 * It follows the same read path as the base class: unmarshal the UserError file once, upgrade
 * revisions below 2 through the namespace filter, or build defaults when the XML can't be parsed.
 * Language options and the description limit are not overridden here. The inherited load, store
 * and save then work on this model.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.I18NText;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;

import org.openide.util.Exceptions;

public class UserErrorController_SCA700 extends UserErrorController {

    /**
     * Overridden so lookups produce this variant and not the base controller with its 750 range.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorController_SCA700 resourceLookup = new UserErrorController_SCA700();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    /**
     * Same caching as the base class: the file is read only while model is null, JAXB failures
     * produce a revision 2 default list, and an IOException is printed, so the method can return
     * null.
     */
    @Override
    public UserErrorModel getModel() {
        if (model == null) {
            try {
                JAXBContext context = JAXBContext.newInstance(UserErrorModel.class);
                Unmarshaller unmarshal = context.createUnmarshaller();
                unmarshal.setAdapter(VariableTextAdapter.getDefault());
                try (InputStream input = getFileObject().getInputStream()) {
                    model = (UserErrorModel) unmarshal.unmarshal(input);
                }
                // The upgrade runs after the stream is closed, since checkRevision opens the file
                // again through the filter.
                checkRevision(model, unmarshal);
            } catch (JAXBException ex) {
                model = new UserErrorModel();
                model.setRevision(2);
                // Fifty default entries, codes 950 to 999, each given empty description and help
                // texts before they are filled.
                for (int i = 950; i < 1000; i++) {
                    UserError userError = new UserError();
                    userError.setUserErrorCode(i);
                    userError.setUserErrorDescription(new I18NText());
                    userError.getUserErrorDescription().setVariableText(new VariableText());
                    userError.setUserErrorHelp(new I18NText());
                    userError.getUserErrorHelp().setVariableText(new VariableText());
                    // Main texts come from the option matching the default locale's language,
                    // ignoring case; otherwise the "en" option is used, which must exist.
                    Optional<Map.Entry<String, AbstractUserError.LanguageOptions>> findFirst = getLanguageOptions().entrySet().stream().filter(language -> language.getKey().equalsIgnoreCase(Locale.getDefault().getLanguage())).findFirst();
                    if (findFirst.isPresent()) {
                        userError.getUserErrorDescription().getVariableText().setText(findFirst.get().getValue().getDescription());
                        userError.getUserErrorHelp().getVariableText().setText(findFirst.get().getValue().getHelp());
                    } else {
                        userError.getUserErrorDescription().getVariableText().setText(getLanguageOptions().get("en").getDescription());
                        userError.getUserErrorHelp().getVariableText().setText(getLanguageOptions().get("en").getHelp());
                    }
                    // Each option also becomes a language-tagged entry for both texts, so a
                    // default error holds every translation.
                    getLanguageOptions().entrySet().stream().forEach(language -> {
                        VariableLanguage descriptionLanguage = new VariableLanguage();
                        descriptionLanguage.setLanguage(language.getKey());
                        descriptionLanguage.setText(language.getValue().getDescription());
                        userError.getUserErrorDescription().getVariableText().getVariableLanguage().add(descriptionLanguage);
                        VariableLanguage helpLanguage = new VariableLanguage();
                        helpLanguage.setLanguage(language.getKey());
                        helpLanguage.setText(language.getValue().getHelp());
                        userError.getUserErrorHelp().getVariableText().getVariableLanguage().add(helpLanguage);
                    });
                    model.getUserError().add(userError);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * A private copy of the base upgrade, because the base method is private and can't be called
     * from here. Only files with a revision below 2 have their texts replaced, pairing errors by
     * index with the filtered read. The revision becomes 2 in any case, and a JAXB failure during
     * the upgrade is printed while the original texts stay.
     */
    private void checkRevision(UserErrorModel model, Unmarshaller unmarshaller) {
        if (model.getRevision() < 2) {
            try {
                String xmlText = VariableLanguageNsFilter.transform(getFileObject());
                UserErrorModel modelNs = (UserErrorModel) unmarshaller.unmarshal(new StringReader(xmlText));
                List<UserError> userMsgs = model.getUserError();
                List<UserError> userMsgsNs = modelNs.getUserError();
                for (int i = 0; i < userMsgs.size(); i++) {
                    userMsgs.get(i).getUserErrorDescription().setVariableText(userMsgsNs.get(i).getUserErrorDescription().getVariableText());
                    userMsgs.get(i).getUserErrorHelp().setVariableText(userMsgsNs.get(i).getUserErrorHelp().getVariableText());
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        model.setRevision(2);
    }
}
