/*
 * Backs the user fault/alarm editor with an XML file named UserFaultAlarm in the resource's
 * properties folder. getModel unmarshals that file with JAXB on first use, upgrades revisions
 * below 2, and caches the result. If the file cannot be unmarshalled, it builds default entries
 * for codes 1800 through 2199 instead. load copies the model entries into a fresh view model for
 * the lazily created panel. store copies the panel rows back into model entries with matching
 * codes and marks the ladder resource as edited. save marshals the cached model to the same file.
 * The resource must be set before any of these run.
 */
package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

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
import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm;
import net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm.I18NText;
import net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm.UserFaultalarm;
import net.pelmevia.wps.xmlladderapi.xmlclasses.userfaultalarm.UserFaultalarmModel;
import net.pelmevia.wps.xmlladderfilesupport.model.MessageType;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

public class UserFaultAlarmController extends AbstractUserFaultAlarm implements ResourceLookup, PropertyChangeListener {

    private UserFaultAlarmPanel component;
    private boolean isValid;
    /**
     * Start is inclusive and end exclusive, giving 400 default codes, 1800 to 2199.
     */
    private final int startRange;
    private final int endRange;

    public UserFaultAlarmController() {
        isValid = true;
        startRange = 1800;
        endRange = 2200;
    }
    /**
     * Needed by getFileObject and store; it must be supplied through setResource before loading.
     */
    protected Resource resource;

    protected UserFaultalarmModel model;

    /**
     * The new controller shares only the resource. Its model and panel start empty, so it reads
     * the file again when first used.
     */
    public ResourceLookup createResourceLookup() {
        UserFaultAlarmController resourceLookup = new UserFaultAlarmController();
        resourceLookup.setResource(resource);
        return resourceLookup;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public UserFaultAlarmPanel getComponent() {
        if (component == null) {
            // Created once and cached, so the property listener is registered only once.
            component = new UserFaultAlarmPanel(functionSize());
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    public FileObject getFileObject() {
        try {
            // createData returns the existing file or creates an empty one. On IOException the
            // error is logged and null is returned.
            return FileUtil.createData(resource.getResourcePropertiesFolder(), "UserFaultAlarm");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    public UserFaultalarmModel getModel() {
        if (model == null) {
            try {
                JAXBContext context = JAXBContext.newInstance(UserFaultalarmModel.class);
                Unmarshaller unmarshal = context.createUnmarshaller();
                unmarshal.setAdapter(VariableTextAdapter.getDefault());

                try (InputStream input = getFileObject().getInputStream()) {
                    model = (UserFaultalarmModel) unmarshal.unmarshal(input);
                }
                // Runs after the input stream is closed, because checkRevision opens the file
                // again itself.
                checkRevision(model, unmarshal);
            } catch (JAXBException ex) {
                // Stored file could not be read: build the default alarm/fault entries
                model = new UserFaultalarmModel();
                // Defaults are created at revision 2, the level that checkRevision treats as
                // current.
                model.setRevision(2);
                for (int i = startRange; i < endRange; i++) {
                    UserFaultalarm userFaultAlarm = new UserFaultalarm();
                    userFaultAlarm.setUserFaultalarmCode(i);
                    // Codes alternate by parity and the type is stored as an enum ordinal. For
                    // example, 1800 becomes ALARM and 1801 becomes FAULT.
                    if (i % 2 == 0) {
                        userFaultAlarm.setUserFaultalarmType(MessageType.LOG_TYPE.ALARM.ordinal());
                    } else {
                        userFaultAlarm.setUserFaultalarmType(MessageType.LOG_TYPE.FAULT.ordinal());
                    }
                    userFaultAlarm.setUserFaultalarmDescription(new I18NText());
                    userFaultAlarm.getUserFaultalarmDescription().setVariableText(new VariableText());
                    userFaultAlarm.setUserFaultalarmHelp(new I18NText());
                    userFaultAlarm.getUserFaultalarmHelp().setVariableText(new VariableText());

                    // The default text comes from the language option whose key matches the
                    // locale's language, ignoring case; for example, locale language "de" matches
                    // key "DE". When no key matches, the "en" option supplies the text, so that
                    // key must exist.
                    Optional<Map.Entry<String, AbstractUserFaultAlarm.LanguageOptions>> findFirst = getLanguageOptions().entrySet().stream().filter(language -> language.getKey().equalsIgnoreCase(Locale.getDefault().getLanguage())).findFirst();
                    if (findFirst.isPresent()) {
                        userFaultAlarm.getUserFaultalarmDescription().getVariableText().setText(findFirst.get().
                                getValue().getDescription());
                        userFaultAlarm.getUserFaultalarmHelp().getVariableText().setText(findFirst.get().
                                getValue().getHelp());
                    } else {
                        userFaultAlarm.getUserFaultalarmDescription().getVariableText().setText(getLanguageOptions().get("en").getDescription());
                        userFaultAlarm.getUserFaultalarmHelp().getVariableText().setText(getLanguageOptions().get("en").getHelp());
                    }
                    // Every language option is also recorded as a separate VariableLanguage entry,
                    // for both the description and the help text.
                    getLanguageOptions().entrySet().stream().forEach((language) -> {
                        VariableLanguage descriptionLanguage = new VariableLanguage();
                        descriptionLanguage.setLanguage(language.getKey());
                        descriptionLanguage.setText(language.getValue().getDescription());
                        userFaultAlarm.getUserFaultalarmDescription().getVariableText().getVariableLanguage().add(descriptionLanguage);
                        VariableLanguage helpLanguage = new VariableLanguage();
                        helpLanguage.setLanguage(language.getKey());
                        helpLanguage.setText(language.getValue().getHelp());
                        userFaultAlarm.getUserFaultalarmHelp().getVariableText().getVariableLanguage().add(helpLanguage);
                    });
                    model.getUserFaultalarm().add(userFaultAlarm);
                }
            } catch (IOException ex) {
                // After an I/O failure the model stays null, so this call returns null and the
                // next call tries to read the file again.
                Exceptions.printStackTrace(ex);
            }
        }
        return model;
    }

    /**
     * For files below revision 2, the file is re-read through VariableLanguageNsFilter, and each
     * entry's description and help VariableText is replaced by the one from the filtered parse.
     * For example, entry 5 of a revision-1 file takes its texts from entry 5 of the filtered
     * result. The revision is set to 2 even if the re-parse fails, so the next save writes
     * revision 2.
     */
    private void checkRevision(UserFaultalarmModel model, Unmarshaller unmarshaller) {
        if (model.getRevision() < 2) {
            try {
                String xmlText = VariableLanguageNsFilter.transform(getFileObject());
                UserFaultalarmModel modelNs = (UserFaultalarmModel) unmarshaller.unmarshal(new StringReader(xmlText));
                List<UserFaultalarm> userMsgs = model.getUserFaultalarm();
                List<UserFaultalarm> userMsgsNs = modelNs.getUserFaultalarm();
                // Entries are paired by position, so the filtered list must hold the entries in
                // the same order and at least as many of them.
                for (int i = 0; i < userMsgs.size(); i++) {
                    userMsgs.get(i).getUserFaultalarmDescription().setVariableText(userMsgsNs.get(i).getUserFaultalarmDescription().getVariableText());
                    userMsgs.get(i).getUserFaultalarmHelp().setVariableText(userMsgsNs.get(i).getUserFaultalarmHelp().getVariableText());
                }
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        model.setRevision(2);
    }

    @Override
    public void load() {
        // A new view model is created on each load, so edits that were shown but not stored are
        // replaced by the model's contents.
        UserFaultAlarmViewModel viewModel = new UserFaultAlarmViewModel();

        getModel().getUserFaultalarm().forEach(userFaultAlarm -> {
            // Only each entry's main text is shown; the per-language entries are not shown and are
            // kept unchanged.
            viewModel.addRowModel(new UserFaultAlarmViewModel.UserFaultAlarmRowModel.Builder(userFaultAlarm.getUserFaultalarmCode())
                    .msgtype(userFaultAlarm.getUserFaultalarmType())
                    .description(userFaultAlarm.getUserFaultalarmDescription().getVariableText().getText())
                    .helpText(userFaultAlarm.getUserFaultalarmHelp().getVariableText().getText())
                    .build());
        });

        getComponent().setModel(viewModel);
    }

    @Override
    public void store() {
        // Each panel row is matched to the model entry with the same code. get() throws
        // NoSuchElementException when no entry matches, which cannot happen for rows produced by
        // load.
        for (int row = 0; row < getComponent().getTableModel().getRowCount(); row++) {
            UserFaultAlarmViewModel.UserFaultAlarmRowModel viewRow = getComponent().getTableModel().getRowModel(row);
            UserFaultalarm userFaultAlarm = getModel().getUserFaultalarm().stream().filter(modelRow -> viewRow.getCode() == modelRow.getUserFaultalarmCode()).findFirst().get();
            userFaultAlarm.setUserFaultalarmCode(viewRow.getCode());
            userFaultAlarm.setUserFaultalarmType(viewRow.getMsgtype());
            userFaultAlarm.getUserFaultalarmDescription().getVariableText().setText(viewRow.getDescription());
            userFaultAlarm.getUserFaultalarmHelp().getVariableText().setText(viewRow.getHelpText());
        }
        // Flags the ladder part of the resource as edited after the model changes.
        resource.getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.EDIT);
    }

    @Override
    public void save() {
        // Writes the cached model as indented XML. I/O and JAXB errors are logged only, so callers
        // are not told that saving failed.
        try (OutputStream out = getFileObject().getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(UserFaultalarmModel.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(getModel(), out);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public boolean isValid() {
        // Always reports valid, so the dialog's OK button depends only on a modification event
        // having arrived.
        return (true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the panel's PropDataModified property is forwarded as a change on the inherited
        // modified support; other properties are ignored.
        if (evt.getPropertyName().
                equals("PropDataModified")) {
            modified.fireChange();
        }
    }

}
