/*
 * Loads, edits and saves a project's user error list, kept as XML in a UserError file inside the
 * resource properties folder. getModel reads that file once, upgrading old revisions or building a
 * default list when it can't be parsed. load copies the model into table rows on the panel, store
 * copies the edited rows back and marks the ladder as edited, and save marshals the model to the
 * same file. Callers must run load before showing the panel and store before save, since save
 * writes only the model.
 */
package net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableLanguageNsFilter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.I18NText;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class UserErrorController extends AbstractUserError implements ResourceLookup, PropertyChangeListener {

    /**
     * Created on the first getComponent call with the subclass's description limit; this
     * controller listens to it for data changes.
     */
    private UserErrorPanel component;
    /**
     * Constant, so isValid reports true in every case.
     */
    private final boolean isValid = true;
    protected Resource resource;
    /**
     * Parsed file cache; null until the first getModel call, then shared by load, store and save.
     */
    protected UserErrorModel model;

    /**
     * Returns a new controller bound to the same resource, with its own model and panel.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        UserErrorController resourceLookup = new UserErrorController();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public UserErrorPanel getComponent() {
        if (component == null) {
            component = new UserErrorPanel(functionSize());
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    /**
     * Creates the UserError file if it is missing and returns it; on an IOException the trace is
     * printed and null is returned.
     */
    public FileObject getFileObject() {
        try {
            return FileUtil.createData(resource.getResourcePropertiesFolder(), "UserError");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Reads the file only while model is null. If the XML can't be unmarshalled, such as a newly
     * created empty file, a revision 2 default list is built instead. An IOException is only
     * printed, so the method can return null.
     */
    public UserErrorModel getModel() {
        if (model == null) {
            try {
                JAXBContext context = JAXBContext.newInstance(UserErrorModel.class);
                Unmarshaller unmarshal = context.createUnmarshaller();
                unmarshal.setAdapter(VariableTextAdapter.getDefault());
                try (InputStream input = getFileObject().getInputStream()) {
                    model = (UserErrorModel) unmarshal.unmarshal(input);
                }
                checkRevision(model, unmarshal);
            } catch (JAXBException ex) {
                model = new UserErrorModel();
                model.setRevision(2);
                // The default list holds fifty codes, 750 to 799, each starting with empty
                // description and help texts that are filled below.
                for (int i = 750; i < 800; i++) {
                    UserError userError = new UserError();
                    userError.setUserErrorCode(i);
                    userError.setUserErrorDescription(new I18NText());
                    userError.getUserErrorDescription().setVariableText(new VariableText());
                    userError.setUserErrorHelp(new I18NText());
                    userError.getUserErrorHelp().setVariableText(new VariableText());
                    // Picks the option whose key matches the default locale's language, ignoring
                    // case; with a German default locale the "de" entry supplies the main texts.
                    // Any unlisted language falls back to "en", which must then exist.
                    Optional<Map.Entry<String, AbstractUserError.LanguageOptions>> findFirst = getLanguageOptions().entrySet().stream().filter(language -> language.getKey().equalsIgnoreCase(Locale.getDefault().getLanguage())).findFirst();
                    if (findFirst.isPresent()) {
                        userError.getUserErrorDescription().getVariableText().setText(findFirst.get().getValue().getDescription());
                        userError.getUserErrorHelp().getVariableText().setText(findFirst.get().getValue().getHelp());
                    } else {
                        userError.getUserErrorDescription().getVariableText().setText(getLanguageOptions().get("en").getDescription());
                        userError.getUserErrorHelp().getVariableText().setText(getLanguageOptions().get("en").getHelp());
                    }
                    // Every language option is also stored as a language-tagged entry, so each
                    // error carries all translations besides its main text.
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
     * Files with a revision below 2 are read again through VariableLanguageNsFilter, and each
     * error's description and help texts are replaced, pairing by list position, with the filtered
     * ones. Both reads must list the errors in the same order. The revision is set to 2 in either
     * case, so the next save writes the upgraded form.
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

    /**
     * Builds a new view model with one row per model error, carrying its code and main description
     * and help texts, and installs it on the panel; per-language entries stay in the model only.
     */
    @Override
    public void load() {
        UserErrorViewModel viewModel = new UserErrorViewModel();
        getModel().getUserError().forEach(userError -> viewModel.addRowModel(new UserErrorViewModel.UserErrorRowModel.Builder(userError.getUserErrorCode())
                .description(userError.getUserErrorDescription().getVariableText().getText())
                .helpText(userError.getUserErrorHelp().getVariableText().getText())
                .build())
        );
        getComponent().setModel(viewModel);
    }

    /**
     * Writes each table row back to the model error with the same code; each row's code must exist
     * in the model, or get throws. Only the main texts change, leaving per-language entries as
     * they were. Last, the resource properties mark the ladder as being edited.
     */
    @Override
    public void store() {
        for (int row = 0; row < getComponent().getTableModel().getRowCount(); row++) {
            UserErrorViewModel.UserErrorRowModel viewRow = getComponent().getTableModel().getRowModel(row);
            UserError userError = getModel().getUserError().stream().filter(modelRow -> viewRow.getCode() == modelRow.getUserErrorCode()).findFirst().get();
            userError.setUserErrorCode(viewRow.getCode());
            userError.getUserErrorDescription().getVariableText().setText(viewRow.getDescription());
            userError.getUserErrorHelp().getVariableText().setText(viewRow.getHelpText());
        }
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
    }

    /**
     * Marshals the cached model with indentation over the UserError file; failures are printed,
     * not thrown.
     */
    @Override
    public void save() {
        try (OutputStream out = getFileObject().getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(UserErrorModel.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Forwards the panel's PropDataModified events to the inherited modified change support.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("PropDataModified")) {
            modified.fireChange();
        }
    }
}
