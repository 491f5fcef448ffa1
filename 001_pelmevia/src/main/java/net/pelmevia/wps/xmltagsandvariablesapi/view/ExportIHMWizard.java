/*
 * Builds a one-page NetBeans wizard for export settings and keeps those settings in a
 * globals/ihmTags.properties file found from the currently selected DataObject. When the panel is
 * first shown, the form is filled from that file, and the file is created with defaults if it does
 * not exist. When the user presses Finish, the form values are written back to the same file.
 * Loading and saving each look up the selection again at the moment they run, so both expect the
 * same file to still be selected.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

public class ExportIHMWizard {
    /**
     * Returns the descriptor unshown, so the caller must display it; nothing is saved unless the
     * dialog closes with FINISH_OPTION.
     */
    public WizardDescriptor showWizard() {
        WizardDescriptor.Panel<WizardDescriptor> panel = new WizardDescriptor.Panel<WizardDescriptor>() {
            private ExportIHMWizardPanel component;
            private final Set<ChangeListener> listeners = new HashSet<>();

            @Override
            public Component getComponent() {
                // The panel is built lazily on the first getComponent call, so the properties file
                // is read only when the wizard is displayed.
                if (component == null) {
                    component = createPanelFromContext();
                    component.addValidityListener(() -> fireChangeEvent());
                    // Fires one more change later on the event thread, so the wizard checks
                    // isValid again after the new component exists and enables or disables Finish
                    // to match.
                    SwingUtilities.invokeLater(() -> fireChangeEvent());
                }
                return component;
            }

            @Override
            public HelpCtx getHelp() {
                return HelpCtx.DEFAULT_HELP;
            }

            @Override
            public boolean isValid() {
                // Stays false until getComponent has built the form, which keeps Finish disabled
                // before then.
                return component != null && component.isFormValid();
            }

            @Override
            public void addChangeListener(ChangeListener l) {
                listeners.add(l);
            }

            @Override
            public void removeChangeListener(ChangeListener l) {
                listeners.remove(l);
            }

            private void fireChangeEvent() {
                ChangeEvent ev = new ChangeEvent(this);
                for (ChangeListener l : listeners) {
                    l.stateChanged(ev);
                }
            }

            @Override
            public void readSettings(WizardDescriptor settings) {
            }

            @Override
            public void storeSettings(WizardDescriptor settings) {
                // Cancel or closing the dialog leaves the file untouched.
                if (WizardDescriptor.FINISH_OPTION.equals(settings.getValue())) {
                    // Salvar as propriedades no globals/ihmTags.properties
                    savePropertiesToContext(component.getProtocolNameValue(), component.isExportGlobalIoSelected(), 
                            component.isExportMTSelected(), component.isExportcMTSelected(), 
                            component.isVariable64bitsSelected(), component.isUserTagsSelected(), 
                            component.getPathUserTagsNameValue(), true, 
                            component.getPathSaveXLSNameValue());
                }
            }
        };

        // Holds a single panel, and only Finish and Cancel are offered as buttons.
        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{panel});
        // The "{0}" format shows only the title string, which is set empty here.
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle("");
        wizard.setHelpCtx(null);
        wizard.setOptions(new Object[]{WizardDescriptor.FINISH_OPTION, WizardDescriptor.CANCEL_OPTION});
        return wizard;
    }

    private ExportIHMWizardPanel createPanelFromContext() {
        String protocolNameValue = "";
        String configNameValue = "";
        String resourceNameValue = "";
        boolean exportGlobalIoSelected = false;
        boolean exportMTSelected = false;
        boolean exportcMTSelected = false;
        boolean variables64bitsSelected = false;
        boolean userTagsSelected = false;
        String pathUserTagsNameValue = "";
        boolean exportAutoSelected = false;
        String pathSaveXLSNameValue = "";

        // With no DataObject in the global selection, the panel gets empty strings and false flags
        // and no file is touched.
        Lookup lookup = Utilities.actionsGlobalContext();
        DataObject dataObject = lookup.lookup(DataObject.class);
        Properties props = new Properties();

        if (dataObject != null) {
            FileObject fo = dataObject.getPrimaryFile();
            // The path needs at least four segments. For "a/cfg/res/dir/f.xml", n=5, so the config
            // is "cfg" (index 1) and the resource is "res" (index 2).
            String[] paths = fo.getPath().split("/");

            configNameValue = paths[paths.length - 4];
            resourceNameValue = paths[paths.length - 3];

            // This keeps the first n-2 segments, so the example gives
            // a/cfg/res/globals/ihmTags.properties. The save method builds the same path the same
            // way.
            Path propertiesPath = Paths.get(String.join("/", Arrays.copyOfRange(paths, 0, paths.length - 2)), "globals","ihmTags.properties");

            try {
                if (Files.exists(propertiesPath)) {
                    try (InputStream in = Files.newInputStream(propertiesPath)) {
                        props.load(in);
                    }
                } else {
                    // On first use, creates the globals directory and writes the default keys, so
                    // later loads always find all nine entries.
                    Files.createDirectories(propertiesPath.getParent());
                    setDefaultProperties(props);
                    try (OutputStream out = Files.newOutputStream(propertiesPath)) {
                        props.store(out, "");
                    }
                }

                // The fallbacks repeat setDefaultProperties, so a file with keys missing reads the
                // same as a new one.
                protocolNameValue = props.getProperty("key.ProtocolName", "");
                // Boolean.parseBoolean ignores case, so the stored "TRUE" and "FALSE" parse
                // correctly; any other text reads as false.
                exportGlobalIoSelected = Boolean.parseBoolean(props.getProperty("key.ExportGlobalIO", "FALSE"));
                exportMTSelected = Boolean.parseBoolean(props.getProperty("key.ExportIHMMT", "FALSE"));
                exportcMTSelected = Boolean.parseBoolean(props.getProperty("key.ExportIHMcMT", "FALSE"));
                variables64bitsSelected = Boolean.parseBoolean(props.getProperty("key.ExportVariables64bits", "FALSE"));
                userTagsSelected = Boolean.parseBoolean(props.getProperty("key.ExportUserTags", "FALSE"));
                pathUserTagsNameValue = props.getProperty("key.ExportUserTagsPath", "");
                exportAutoSelected = Boolean.parseBoolean(props.getProperty("key.ExportAutoGeneration", "FALSE"));
                pathSaveXLSNameValue = props.getProperty("key.ExportSaveXLSPath", "");

            } catch (IOException e) {
                // The error is only printed, and the panel is still built. Fields not yet assigned
                // keep their empty or false starting values.
                System.err.println("Erro ao carregar ou criar o arquivo de propriedades: " + propertiesPath);
            }
        }

        return new ExportIHMWizardPanel(protocolNameValue, configNameValue, resourceNameValue,
                exportGlobalIoSelected, exportMTSelected, exportcMTSelected, 
                variables64bitsSelected, userTagsSelected, pathUserTagsNameValue, 
                exportAutoSelected, pathSaveXLSNameValue);
    }

    /**
     * Sets the same nine keys that createPanelFromContext reads and savePropertiesToContext
     * writes, using the upper-case boolean form.
     */
    private void setDefaultProperties(Properties props) {
        props.setProperty("key.ProtocolName", "");
        props.setProperty("key.ExportGlobalIO", "FALSE");
        props.setProperty("key.ExportIHMMT", "FALSE");
        props.setProperty("key.ExportIHMcMT", "FALSE");
        props.setProperty("key.ExportVariables64bits", "FALSE");
        props.setProperty("key.ExportUserTags", "FALSE");
        props.setProperty("key.ExportUserTagsPath", "");
        props.setProperty("key.ExportAutoGeneration", "FALSE");
        props.setProperty("key.ExportSaveXLSPath", "");
    }

/**
 * Merges the form values into the existing file rather than replacing it, so keys other than these
 * nine survive a save.
 */
private void savePropertiesToContext(String protocolNameValue, boolean exportGlobalIoSelected, 
                                     boolean exportMTSelected, boolean exportcMTSelected, 
                                     boolean variables64bitsSelected, boolean userTagsSelected, 
                                     String pathUserTagsNameValue, boolean exportAutoSelected, 
                                     String pathSaveXLSNameValue) {
    Lookup lookup = Utilities.actionsGlobalContext();
    DataObject dataObject = lookup.lookup(DataObject.class);
    Properties props = new Properties();

    if (dataObject != null) {
        FileObject fo = dataObject.getPrimaryFile();
        String[] paths = fo.getPath().split("/");

        Path propertiesPath = Paths.get(String.join("/", Arrays.copyOfRange(paths, 0, paths.length - 2)), "globals","ihmTags.properties");

        try {
            // The file is loaded first so its other entries are kept. If the file is missing, only
            // its parent directories are created, and the full file is written below.
            if (Files.exists(propertiesPath)) {
                try (InputStream in = Files.newInputStream(propertiesPath)) {
                    props.load(in);
                }
            } else {
                Files.createDirectories(propertiesPath.getParent());
            }

            // Properties is a Hashtable and rejects null values, so null text is stored as an
            // empty string.
            String valueStringProtocol = (protocolNameValue != null ? protocolNameValue : "");
            String valuePathUserTags = (pathUserTagsNameValue != null ? pathUserTagsNameValue : "");
            props.setProperty("key.ProtocolName", valueStringProtocol);
            // Booleans are upper-cased to match the "TRUE"/"FALSE" form written by
            // setDefaultProperties.
            props.setProperty("key.ExportGlobalIO", String.valueOf(exportGlobalIoSelected).toUpperCase());
            props.setProperty("key.ExportIHMMT", String.valueOf(exportMTSelected).toUpperCase());
            props.setProperty("key.ExportIHMcMT", String.valueOf(exportcMTSelected).toUpperCase());
            props.setProperty("key.ExportVariables64bits", String.valueOf(variables64bitsSelected).toUpperCase());
            props.setProperty("key.ExportUserTags", String.valueOf(userTagsSelected).toUpperCase());
            props.setProperty("key.ExportUserTagsPath", valuePathUserTags);
            props.setProperty("key.ExportAutoGeneration", String.valueOf(exportAutoSelected).toUpperCase());
            props.setProperty("key.ExportSaveXLSPath", pathSaveXLSNameValue);

            // Rewrites the whole file with the merged set. Properties.store adds a timestamp
            // comment line, and the empty comment adds an empty comment line.
            try (OutputStream out = Files.newOutputStream(propertiesPath)) {
                props.store(out, "");
            }
        } catch (IOException e) {
            // A failed save is only printed to standard error, and the wizard has already
            // finished, so the user gets no notice.
            System.err.println("Erro ao salvar o arquivo de propriedades: " + propertiesPath);
        }
    }
}
}
