/*
 * Builds a one-panel NetBeans wizard that edits IHM export settings kept in a properties file
 * under the resource folder. showWizard wraps an ExportIHMWizardPanel in an anonymous wizard
 * panel. That panel is created lazily on the first getComponent call and seeded by
 * createPanelFromContext. On Finish, storeSettings hands its values to savePropertiesToContext.
 * Loading and saving both run only when a DataObject resolves and a Resource is set, and both
 * reach the same file through getIhmTagsPropertiesFile.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.view;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.Utilities;

/**
 * Wizard for configuring the IHM export settings of a resource.
 * Handles wizard settings storage, UI panel initialization, and properties file I/O.
 *
 */
public class ExportIHMWizard {

    /**
     * Checked first by resolveContextDataObject; when null, the global action context supplies the
     * DataObject at each load and each save.
     */
    private final DataObject contextDataObject;
    /**
     * Supplies the properties file location and the folder names shown in the panel; when null,
     * nothing is loaded or saved and the panel opens with defaults.
     */
    private Resource resource = null;

    /**
     * Empty constructor.
     */
    public ExportIHMWizard() {
        // With both arguments null, resource stays null, so this wizard never loads or saves
        // settings.
        this(null, null);
    }

    /**
     * Constructor with context data object and resource.
     */
    public ExportIHMWizard(DataObject contextDataObject, Resource resource) {
        this.contextDataObject = contextDataObject;
        this.resource = resource;
    }

    /**
     * Creates the Export IHM Wizard.
     * @return the WizardDescriptor instance.
     */
    public WizardDescriptor showWizard() {
        
        WizardDescriptor.Panel<WizardDescriptor> panel = new WizardDescriptor.Panel<WizardDescriptor>() {
            // Created on the first getComponent call and null until then, which keeps isValid
            // false.
            private ExportIHMWizardPanel component;
            // A set, so adding the same listener twice registers it only once.
            private final Set<ChangeListener> listeners = new HashSet<>();

            @Override
            public Component getComponent() {
                if (component == null) {
                    component = createPanelFromContext();
                    // Panel validity changes are relayed to the wizard so it re-reads isValid and
                    // enables or disables Finish.
                    component.addValidityListener(() -> fireChangeEvent());
                    // Queued on the event thread so that listeners registered after the component
                    // is returned still get an initial validity check.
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
                // Finish stays disabled until the panel exists and its form reports valid.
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

            // Left empty because the panel takes its initial values from createPanelFromContext
            // instead of from the descriptor.
            @Override
            public void readSettings(WizardDescriptor settings) {
            
            }

            @Override
            public void storeSettings(WizardDescriptor settings) {
                // storeSettings can also run when the wizard closes by Cancel; comparing the
                // chosen option to FINISH_OPTION keeps cancelled edits from being written.
                if (WizardDescriptor.FINISH_OPTION.equals(settings.getValue())) {
                   
                    // The auto-generation argument is the constant true, so the file records
                    // key.ExportAutoGeneration=TRUE whatever the panel shows. The config and
                    // resource names are not passed because they are derived from folders.
                    savePropertiesToContext(
                        component.getProtocolNameValue(),
                        component.isExportGlobalIoSelected(),
                        component.isExportGlobalParametersSelected(),
                        component.isExportMTSelected(),
                        component.isExportcMTSelected(),
                        component.isVariable64bitsSelected(),
                        component.isUserTagsSelected(),
                        component.getPathUserTagsNameValue(),
                        true,
                        component.getPathSaveXLSNameValue()
                    );
                }
            }
        };

        WizardDescriptor wizard = new WizardDescriptor(new WizardDescriptor.Panel[]{panel});
        // The pattern shows the title text unchanged, and the title is empty, so no heading text
        // appears.
        wizard.setTitleFormat(new MessageFormat("{0}"));
        wizard.setTitle("");
        wizard.setHelpCtx(null);
        // Only Finish and Cancel are offered; with a single panel there is no Next or Previous
        // step.
        wizard.setOptions(new Object[]{
            WizardDescriptor.FINISH_OPTION, 
            WizardDescriptor.CANCEL_OPTION
        });

        return wizard;
    }

    /**
     * Initializes the panel using values loaded from the properties file.
     */
    private ExportIHMWizardPanel createPanelFromContext() {
        // Defaults used when no DataObject or resource resolves, or when reading fails: empty
        // strings and false flags.
        String protocolNameValue       = "";
        String configNameValue         = "";
        String resourceNameValue       = "";
        boolean exportGlobalIoSelected = false;
        boolean exportGlobalParametersSelected = false;
        boolean exportMTSelected = false;
        boolean exportcMTSelected = false;
        boolean variables64bitsSelected = false;
        boolean userTagsSelected = false;
        String pathUserTagsNameValue = "";
        boolean exportAutoSelected = false;
        String pathSaveXLSNameValue = "";

        

        DataObject dataObject = resolveContextDataObject();   
        // The data object and the resource decide whether anything is loaded; the file location
        // comes from the resource field.
        if (dataObject != null && resource != null) {
            Properties props = new Properties();
            try {
                
                // Creates the folders and an empty file when they are absent, so on a first run
                // nothing is loaded and every getProperty below falls back to its default.
                FileObject propsFile = getIhmTagsPropertiesFile(resource);

                try (InputStream in = propsFile.getInputStream()) {
                    // The folder names are read only after the load succeeds. If an exception is
                    // thrown here, the catch leaves all twelve values at their defaults, including
                    // the names.
                    props.load(in);
                }

                resourceNameValue = resource.getResourceFolder().getNameExt();
                FileObject configFolder = resource.getResourceFolder().getParent();
                       
                // The config name comes from the resource folder's parent; for a resource folder
                // cfgA/res1 this gives config "cfgA" and resource "res1".
                configNameValue = (configFolder != null ? configFolder.getNameExt() : "");

                protocolNameValue = props.getProperty("key.ProtocolName", "");
                // Boolean.parseBoolean ignores case, so the uppercase "TRUE" written by
                // savePropertiesToContext reads back as true; any other text, such as "yes", reads
                // as false.
                exportGlobalIoSelected = Boolean.parseBoolean(props.getProperty("key.ExportGlobalIO", "FALSE"));
                exportGlobalParametersSelected = Boolean.parseBoolean(props.getProperty("key.ExportGlobalParameters", "FALSE"));
                exportMTSelected = Boolean.parseBoolean(props.getProperty("key.ExportIHMMT", "FALSE"));
                exportcMTSelected = Boolean.parseBoolean(props.getProperty("key.ExportIHMcMT", "FALSE"));
                variables64bitsSelected = Boolean.parseBoolean(props.getProperty("key.ExportVariables64bits", "FALSE"));
                userTagsSelected = Boolean.parseBoolean(props.getProperty("key.ExportUserTags", "FALSE"));
                pathUserTagsNameValue = props.getProperty("key.ExportUserTagsPath", "");
                exportAutoSelected = Boolean.parseBoolean(props.getProperty("key.ExportAutoGeneration", "FALSE"));
                pathSaveXLSNameValue = props.getProperty("key.ExportSaveXLSPath", "");

            } catch (IOException e) {
                // The failure is only printed to standard error, and the wizard still opens with
                // default values.
                System.err.println("Erro ao carregar ou criar o arquivo de propriedades");
            }
        }

        return new ExportIHMWizardPanel(
            protocolNameValue,
            configNameValue,
            resourceNameValue,
            exportGlobalIoSelected,
            exportGlobalParametersSelected,
            exportMTSelected,
            exportcMTSelected,
            variables64bitsSelected,
            userTagsSelected,
            pathUserTagsNameValue,
            exportAutoSelected,
            pathSaveXLSNameValue
        );
    }

    /**
     * Saves the configuration values into the resource's properties file.
     */
    private void savePropertiesToContext(
        String protocolNameValue,
        boolean exportGlobalIoSelected,
        boolean exportGlobalParametersSelected,
        boolean exportMTSelected,
        boolean exportcMTSelected,
        boolean variables64bitsSelected,
        boolean userTagsSelected,
        String pathUserTagsNameValue,
        boolean exportAutoSelected,
        String pathSaveXLSNameValue) {
        
        // Uses the same guard as loading, so with no resolvable DataObject or no resource,
        // clicking Finish writes nothing.
        DataObject dataObject = resolveContextDataObject();

        if (dataObject != null && resource != null) {
            try {

                FileObject propsFile = getIhmTagsPropertiesFile(resource);                        

                // A fresh Properties object holds only these ten keys, and writing it replaces the
                // file, so any other keys previously in ihmTags.properties are dropped.
                Properties props = new Properties();
                // Properties rejects null values, so null texts are stored as empty strings.
                String valueStringProtocol = (protocolNameValue != null ? protocolNameValue : "");
                String valuePathUserTags = (pathUserTagsNameValue != null ? pathUserTagsNameValue : "");

                props.setProperty("key.ProtocolName", valueStringProtocol);
                // String.valueOf(true) gives "true", which is stored as "TRUE"; the reader's
                // parseBoolean accepts either case.
                props.setProperty("key.ExportGlobalIO", String.valueOf(exportGlobalIoSelected).toUpperCase());
                props.setProperty("key.ExportGlobalParameters", String.valueOf(exportGlobalParametersSelected).toUpperCase());
                props.setProperty("key.ExportIHMMT", String.valueOf(exportMTSelected).toUpperCase());
                props.setProperty("key.ExportIHMcMT", String.valueOf(exportcMTSelected).toUpperCase());
                props.setProperty("key.ExportVariables64bits", String.valueOf(variables64bitsSelected).toUpperCase());
                props.setProperty("key.ExportUserTags", String.valueOf(userTagsSelected).toUpperCase());
                props.setProperty("key.ExportUserTagsPath", valuePathUserTags);
                props.setProperty("key.ExportAutoGeneration", String.valueOf(exportAutoSelected).toUpperCase());
                props.setProperty("key.ExportSaveXLSPath", pathSaveXLSNameValue);

                try (OutputStream out = propsFile.getOutputStream()) {
                    // Properties.store writes this text as a comment header line, followed by a
                    // timestamp line and then the entries.
                    props.store(out, "IHM Export Configuration");
                }
            } catch (IOException e) {
                // Failures only go to standard error, and the wizard that called storeSettings is
                // not told the save failed.
                System.err.println("Erro ao salvar o arquivo de propriedades");
            }
        }
    }

    /**
     * Locates (and creates if needed) the ihmTags.properties file inside the resource folder.
     */
    private FileObject getIhmTagsPropertiesFile(Resource resource) throws java.io.IOException {
        // The resulting path is the resource folder, then tags, then properties, then
        // ihmTags.properties.
        FileObject configFolder = resource.getResourceFolder();
        // FileUtil.createFolder returns an existing folder instead of failing, so repeated loads
        // and saves reuse the same folders.
        FileObject tagsFolder = FileUtil.createFolder(configFolder, "tags");
        FileObject propertiesFolder = FileUtil.createFolder(tagsFolder, "properties");
        FileObject propsFile = propertiesFolder.getFileObject("ihmTags.properties");
        // Creating an empty file here means the caller always gets a file to read from or write
        // to.
        if (propsFile == null) {
            propsFile = propertiesFolder.createData("ihmTags.properties");
        }
        return propsFile;
    }

    /**
     * Resolves the context DataObject (using provided context or global context fallback).
     */
    private DataObject resolveContextDataObject() {
        // An explicitly supplied DataObject takes precedence over the current selection.
        if (contextDataObject != null) {
            return contextDataObject;
        }
        // The global action context follows the current selection, so the result can be null and
        // can differ between loading at panel creation and saving at Finish.
        Lookup lookup = Utilities.actionsGlobalContext();
        return lookup.lookup(DataObject.class);
    }

}
