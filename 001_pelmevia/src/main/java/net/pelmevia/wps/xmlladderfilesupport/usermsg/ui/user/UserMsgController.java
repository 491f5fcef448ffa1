/*
 * Controller for the user message settings of one project resource. It reads the XML file UserMsg,
 * in the resource's properties folder, through JAXB into a cached UserMsgModel. If unmarshalling
 * fails, it builds a default model holding one message. load fills a UserMsgViewModel from the
 * model and hands it to the panel. store rebuilds the model from the panel's table, and save
 * writes that model back to the file. Property events from the panel update isValid and fire
 * modified, which a dialog uses. setResource must come before any call that touches the file.
 */
package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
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
import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.I18NText;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsg;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsgModel;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Controller for User Msg Config
 */
public class UserMsgController extends AbstractUserMsg implements ResourceLookup, PropertyChangeListener {

    private UserMsgPanel component;
    /**
     * Starts true, so a dialog's OK button is enabled before any edit; only propertyChange changes
     * it.
     */
    private boolean isValid = true;
    /**
     * The integer in the message-related property events must equal this value; any other number
     * marks the data invalid.
     */
    private static final int FUNCTION_SIZE = 3;
    /**
     * A description event value below this limit is valid, so 127 passes and 128 fails.
     */
    private static final int DESCRIPTION_SIZE = 128;
    private Resource resource;
    /**
     * Null until the first getModel call, then reused by load, store and save.
     */
    private UserMsgModel model;

    public ResourceLookup createResourceLookup() {
        // A new controller that shares the resource but has its own panel and model cache.
        final UserMsgController resourceLookup = new UserMsgController();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public UserMsgPanel getComponent() {
        // The panel is created once, and this controller subscribes so that panel edits drive
        // isValid.
        if (component == null) {
            component = new UserMsgPanel();
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public FileObject getFileObject() {
        try {
            // FileUtil.createData returns the existing file or creates an empty one; on
            // IOException this method returns null.
            return FileUtil.createData(resource.getResourcePropertiesFolder(), "UserMsg");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    public UserMsgModel getModel() {
        if (model == null) {
            try {
                final JAXBContext context = JAXBContext.newInstance(UserMsgModel.class);
                final Unmarshaller unmarshal = context.createUnmarshaller();
                // Supplies the adapter instance the XML mapping uses for VariableText values.
                unmarshal.setAdapter(VariableTextAdapter.getDefault());
                try (InputStream input = getFileObject().getInputStream()) {
                    model = (UserMsgModel) unmarshal.unmarshal(input);
                }
                // Runs after the input stream is closed; older revisions are migrated by parsing
                // the file again.
                checkRevision(model, unmarshal);
            } catch (JAXBException ex) {
                model = new UserMsgModel();
                // The default is marked with revision 2, the format that checkRevision migrates
                // to.
                model.setRevision(2);
                // The loop runs once, creating a single message with code 1.
                for (int i = 1; i <= 1; i++) {
                    final UserMsg userMsg = new UserMsg();
                    userMsg.setUserMsgCode(i);
                    userMsg.setUserMsgDescription(new I18NText());
                    userMsg.getUserMsgDescription().setVariableText(new VariableText());
                    userMsg.setUserMsg("");
                    // Picks the language option whose language code equals the default locale's,
                    // for example "de" for a de_DE locale; with no match, EN is used.
                    Optional<LANGUAGES_OPTIONS> findFirst = Arrays.asList(AbstractUserMsg.LANGUAGES_OPTIONS.values()).stream()
                            .filter(language -> language.getLanguage().equals((Locale.getDefault().getLanguage())))
                            .findFirst();
                    if (findFirst.isPresent()) {
                        userMsg.getUserMsgDescription().getVariableText().setText(findFirst.get().getDescription());
                        userMsg.setUserMsg(findFirst.get().getMessage());
                    } else {
                        userMsg.getUserMsgDescription().getVariableText().setText(LANGUAGES_OPTIONS.EN.getDescription());
                        userMsg.setUserMsg(LANGUAGES_OPTIONS.EN.getMessage());
                    }
                    
                     // Every language option is added as a translation of the description, not
                     // only the one chosen above.
                     Arrays.asList(AbstractUserMsg.LANGUAGES_OPTIONS.values()).stream()
                            .forEach(language -> {
                                VariableLanguage descriptionLanguage = new VariableLanguage();
                                descriptionLanguage.setLanguage(language.getLanguage());
                                descriptionLanguage.setText(language.getDescription());
                                userMsg.getUserMsgDescription().getVariableText().getVariableLanguage().add(descriptionLanguage);
                            });
                    
                    model.getUserMsg().add(userMsg);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * Change xml description structure to {@link VariableText} generic class
     *
     * @param model
     * @param unmarshaller
     */
    private void checkRevision(UserMsgModel model, Unmarshaller unmarshaller) {
        // For revisions below 2, the file is parsed again through VariableLanguageNsFilter, and
        // each description takes its VariableText from that parse. Entries are paired by index, so
        // both parses must give the same count and order.
        if (model.getRevision().intValue() < 2) {
            try {
                String xmlText = VariableLanguageNsFilter.transform(getFileObject());
                UserMsgModel modelNs = (UserMsgModel) unmarshaller.unmarshal(new StringReader(xmlText));
                final List<UserMsg> userMsgs = model.getUserMsg();
                final List<UserMsg> userMsgsNs = modelNs.getUserMsg();
                for (int i = 0; i < userMsgs.size(); i++) {
                    userMsgs.get(i).getUserMsgDescription().setVariableText(userMsgsNs.get(i).getUserMsgDescription().getVariableText());
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // The revision is raised to 2 in every case, so the next save writes it as revision 2.
        model.setRevision(2);
    }

    @Override
    public void load() {
        // A new view model on each load replaces the panel's previous one.
        final UserMsgViewModel viewModel = new UserMsgViewModel();
        getModel().getUserMsg().forEach(userMsg -> {
            viewModel.addRowModel(new UserMsgViewModel.UserMsgRowModel.Builder(userMsg.getUserMsgCode())
                    .message(userMsg.getUserMsg())
                    .descriptionText(userMsg.getUserMsgDescription().getVariableText().getText())
                    .build()
            );
        });
        getComponent().setModel(viewModel);
    }

    @Override
    public void store() {
        // Clears the model's list and refills it in table row order, so rows removed from the
        // table disappear from the model.
        getModel().getUserMsg().clear();
        for (int row = 0; row < getComponent().getTableModel().getRowCount(); row++) {
            final UserMsgViewModel.UserMsgRowModel viewRow = getComponent().getTableModel().getRowModel(row);
            final UserMsg userMsg = new UserMsg();
            userMsg.setUserMsgCode(viewRow.getCode());
            // A null or empty message is stored as "".
            userMsg.setUserMsg((viewRow.getMessage() != null && !viewRow.getMessage().isEmpty()) ? viewRow.getMessage() : "");
            // Each row's description is rebuilt as a VariableText set only with the row's text.
            final VariableText variableText = new VariableText();
            variableText.setText(viewRow.getDescriptionText());
            final I18NText description = new I18NText();
            description.setVariableText(variableText);
            userMsg.setUserMsgDescription(description);
            getModel().getUserMsg().add(userMsg);
        }
        // Marks the resource's LADDER key as EDIT; this needs ResourceProperties in the resource's
        // lookup.
        this.resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public void save() {
        try (OutputStream out = getFileObject().getOutputStream()) {
            final JAXBContext context = JAXBContext.newInstance(UserMsgModel.class);
            final Marshaller marshaller = context.createMarshaller();
            // Writes indented XML.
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

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        switch (evt.getPropertyName()) {
            case "PropDataModified":
                // A Boolean value always counts as valid; otherwise the value is cast to int and
                // must equal FUNCTION_SIZE, so 3 is valid and 2 is not.
                isValid = evt.getNewValue() instanceof Boolean ? true : (int) evt.getNewValue() == FUNCTION_SIZE;
                modified.fireChange();
                break;
            case "PropMessageChanged":
                isValid = (int) evt.getNewValue() == FUNCTION_SIZE;
                modified.fireChange();
                break;
            case "PropDescriptionChanged":
                isValid = (int) evt.getNewValue() < DESCRIPTION_SIZE;
                modified.fireChange();
                break;
            default:
                // Unknown property names mark the data invalid without firing modified, so a
                // dialog sees this only at the next fired event.
                isValid = false;
                break;
        }
    }
}
