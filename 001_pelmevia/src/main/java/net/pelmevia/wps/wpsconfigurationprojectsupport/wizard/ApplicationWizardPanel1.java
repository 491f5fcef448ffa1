/*
 * Drives the application wizard page: it fills ApplicationVisualPanel1 with devices, versions,
 * applications and release logs, checks the application name, and writes the user's choices into
 * the WizardDescriptor. readSettings seeds the page from the descriptor. The visual panel reports
 * user edits as named property events, which propertyChange turns into list refreshes through
 * updateApps. storeSettings writes the keys that ApplicationWizardAction.perform later reads.
 * Application lists come from the ApplicationWizardPresenter found in the lookup folder of each
 * application path. Validity is recomputed on property events that carry an old value, and the
 * wizard is told only when it changes.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.netbeans.api.project.Project;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

public class ApplicationWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private ApplicationVisualPanel1 component;

    /**
     * Descriptor from the last readSettings call. setMessage writes error text into it, so
     * validation relies on readSettings having run first.
     */
    private WizardDescriptor model = null;

    /**
     * Last result of checkValidity. It starts false, so the wizard treats the page as invalid
     * until a property event produces a valid name.
     */
    private boolean isValid = false;
    /**
     * Messages come from the package bundle of ResourceWizardPanel1, which supplies the
     * ResourceVisualPanel1 error keys used by checkValidity.
     */
    private ResourceBundle bundle = NbBundle.getBundle(ResourceWizardPanel1.class);
    private final ChangeSupport support = new ChangeSupport(this);
    /**
     * Name of the file inside each application path whose attributes hold release notes, one per
     * language code.
     */
    private final String RELEASE_LOG = "release_log";

    @Override
    public ApplicationVisualPanel1 getComponent() {
        // Created once on first use; this panel registers as its listener so that user edits reach
        // propertyChange.
        if (component == null) {
            component = new ApplicationVisualPanel1();
            component.setPreferredSize(new java.awt.Dimension(650, 460));
            component.addPropertyChangeListener(this);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        support.removeChangeListener(l);
    }

    @Override
    public void readSettings(WizardDescriptor model) {
        this.model = model;

        // If no folder is stored yet, the default is the parent of the directory of the project in
        // the global selection context; a stored folder is written back unchanged.
        String folder = (String) model.getProperty("WizardPanel_configuration");
        if (folder == null) {
            Project project = Utilities.actionsGlobalContext().lookup(Project.class);
            FileObject projectFolder = project.getProjectDirectory();
            model.putProperty("WizardPanel_configuration", projectFolder.getParent().getPath());
        } else {
            model.putProperty("WizardPanel_configuration", folder);
        }

        getComponent().setPath((String) model.getProperty("WizardPanel_configuration"));
        getComponent().setConfiguration((String) model.getProperty("configuration.name"));
        ArrayList<String> devices = new ArrayList<>();

        // Only devices for which EqmtInfo reports an application are offered.
        Arrays.asList(EqmtInfo.list(EqmtInfo.devices(), false)).forEach(device -> {
            if (EqmtInfo.hasApplication(device)) {
                devices.add(device);
            }

        });

        getComponent().setDevices(devices.toArray(new String[devices.size()]));
        getComponent().setAppName((String) model.getProperty("resource.name"));

        // When the descriptor's selected step index is 1, the application name field is disabled.
        if (model.getProperty("WizardPanel_contentSelectedIndex") != null && (Integer) model.getProperty("WizardPanel_contentSelectedIndex") == 1) {
            getComponent().disableAppName();

        }
    }

    @Override
    public void storeSettings(WizardDescriptor model) {

        // Writes the keys that ApplicationWizardAction.perform reads. Voltage and current are
        // fixed values and frequency is null.
        model.putProperty("configuration.name", getComponent().getCfgName());

        model.putProperty("resource.name", getComponent().getAppName());
        model.putProperty("device.name", getComponent().getDevice());
        model.putProperty("device.version", getComponent().getVersion());

        model.putProperty("application.version", getComponent().getAppVersion());
        model.putProperty("device.voltage", "110 - 127 Vac");
        model.putProperty("device.current", "1.6");
        model.putProperty("device.frequency", null);

        model.putProperty("WizardPanel_configuration", getComponent().getPath());
        // Cleared first, so that a title with no match, or the empty template, leaves no template
        // path and perform skips the copy.
        model.putProperty("AppTemplateWizard_AppTemplate", null);

        String selectedApp = getComponent().getApp();
        // Loads the template list for the selected device, device version and application version,
        // then keeps the path of the entry whose title equals the selected application. If several
        // entries share that title, the last one wins.
        FileObject fob = EqmtInfo.getAppPath(getComponent().getDevice(), getComponent().getVersion(), getComponent().getAppVersion(), null, null, null, true);
        String path = fob.getPath();

        Lookup pathLkp = Lookups.forPath(path);

        ApplicationWizardPresenter aAppTemplate = pathLkp.lookup(ApplicationWizardPresenter.class);
        List<ApplicationListBuilder.AppTemplate> listApps = aAppTemplate.getApplicationList();
        listApps.stream().forEach(app -> {
            if (app.getTitle().equals(selectedApp)) {
                if (app.isEmpty()) {
                    model.putProperty("AppTemplateWizard_AppTemplate", null);
                } else {
                    model.putProperty("AppTemplateWizard_AppTemplate", app.getAppFolder().getPath());
                }
            }
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The visual panel fires PropChangedDevice, PropChangedVersion, PropChangedApp and
        // PropChangedAppVersion; any other name only reaches the validity check below.
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case "PropChangedDevice":
                    getComponent().setReleaseLogText("");
                    // A device change reloads that device's versions and selects the last one
                    // listed. It then rebuilds the application lists and shows the release log of
                    // the selected application version, or leaves the log empty if there is none.
                    if (getComponent().getDevice() != null) {
                        String[] versions = EqmtInfo.listIfHas(EqmtInfo.versions(getComponent().getDevice()), true, "device", null);

                        getComponent().setVersions(versions);
                        getComponent().setVersion(versions[versions.length - 1]);
                        updateApps(getComponent().getDevice(), getComponent().getVersion(), false, null);
                        Map<String,String> versionsReleases = getComponent().getVersionsReleases();
                        if(getComponent().getAppVersion() != null){
                            String release = versionsReleases.get(getComponent().getAppVersion());
                            getComponent().setReleaseLogText(release);
                        }
                    }
                    break;
                case "PropChangedVersion":
                    updateApps(getComponent().getDevice(), getComponent().getVersion(), false, null);
                    break;
                case "PropChangedApp":
                    Map<String, String[]> appData = getComponent().getAppVersionsMap();
                    // Shows the versions that updateApps collected for the selected application
                    // title.
                    getComponent().setAppVersions(appData.get(getComponent().getApp()));
                    break;
                case "PropChangedAppVersion":
                    Map<String,String> versionsReleases = getComponent().getVersionsReleases();
                    String release = versionsReleases.get(getComponent().getAppVersion());
                    getComponent().setReleaseLogText(release);
                    break;
            }

            // Only events that carry an old value re-run validation. fireChangeEvent notifies
            // listeners only when the result flips, e.g. from false to true once a valid name is
            // typed.
            if (evt.getOldValue() != null) {
                final boolean oldState = isValid;
                isValid = checkValidity();
                fireChangeEvent(this, oldState, isValid);
            }
        }

    }

    /**
     * Fires to the wizard's listeners only when validity changed, so repeated valid edits fire
     * nothing.
     */
    protected final void fireChangeEvent(Object source, final boolean oldState, final boolean newState) {
        if (oldState != newState) {
            support.fireChange();
        }
    }

    /**
     * Checks the application name in this order: empty, already used by a folder in the
     * configuration directory, leading or trailing space, then VariableUtils.isValidFileName. The
     * first failure sets its message, and a pass clears it. The duplicate test ignores case, so an
     * existing folder App1 rejects app1. If the path or configuration folder does not exist yet,
     * no names count as taken.
     */
    private boolean checkValidity() {
        boolean valid = true;

        FileObject projectDir = FileUtil.toFileObject(new File(getComponent().getPath()));
        java.util.List<String> resourceNames = new ArrayList<>();
        FileObject configDir = projectDir == null ? null : projectDir.getFileObject((String) getComponent().getCfgName());

        if (configDir != null) {
            Enumeration<? extends FileObject> resourceFolders = configDir.getFolders(false);
            while (resourceFolders.hasMoreElements()) {
                resourceNames.add(resourceFolders.nextElement().getName().toUpperCase());
            }
        }

        if (((String) getComponent().getAppName()).length() < 1) {
            setMessage(bundle.getString("ResourceVisualPanel1.Error1"));
            valid = false;
        } else if (resourceNames.contains(((String) getComponent().getAppName()).toUpperCase())) {
            setMessage(bundle.getString("ResourceVisualPanel1.Error3"));
            valid = false;
        } else if (((String) getComponent().getAppName()).startsWith(" ") || ((String) getComponent().getAppName()).endsWith(" ")) {
            setMessage(bundle.getString("ResourceVisualPanel1.Error6"));
            valid = false;
        } else if (!VariableUtils.isValidFileName(((String) getComponent().getAppName()))) {
            setMessage(bundle.getString("ResourceVisualPanel1.Error7"));
            valid = false;
        } else {
            setMessage(null);
        }

        return valid;
    }

    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    /**
     * Rebuilds the application choices for one device and version. For each application version
     * found, it loads the ApplicationWizardPresenter registered under that version's path and
     * appends the version to every template title that presenter lists. For example, version 1.0
     * listing A and B plus version 2.0 listing A give A→[1.0, 2.0] and B→[1.0]. Release logs are
     * keyed by version, not by title. When insertDev is true, dev is added to devices once for
     * each version that has a presenter.
     */
    private void updateApps(String dev, String ver, Boolean insertDev, ArrayList<String> devices) {
        String[] appVersions = EqmtInfo.listIfHas(EqmtInfo.apps(dev, ver), true, "ApplicationWizardPresenter.instance", null);

        Map<String, String[]> appVersionsMap = new HashMap<>();

        Map<String,String> versionsReleases = new HashMap<>();
        // With no application versions, every list in the visual panel is emptied and the method
        // returns early.
        if (appVersions == null || appVersions.length == 0) {
            getComponent().clearApps();
            getComponent().setAppVersionsMap(Collections.emptyMap());
            getComponent().setVersionsReleases(Collections.emptyMap());
            getComponent().setApps(new String[0]);
            getComponent().setAppVersions(new String[0]);
            return;
        }

        for (String version : appVersions) {
            FileObject fob = EqmtInfo.getAppPath(dev, ver, version, null, null, null, true);
            String path = fob.getPath();

            Lookup pathLkp = Lookups.forPath(path);

            ApplicationWizardPresenter appTemplate = pathLkp.lookup(ApplicationWizardPresenter.class);
            FileObject rlFob = fob.getFileObject(RELEASE_LOG);
            String releaseLog = "";
            if (rlFob != null) {
                // Uses the attribute named by the default locale's language code, e.g. pt, falling
                // back to en; a missing or non-string value leaves the log empty.
                String languageCode = Locale.getDefault().getLanguage();
                Object localizedText = rlFob.getAttribute(languageCode);

                if (localizedText == null) {
                    localizedText = rlFob.getAttribute("en");
                }

                if (localizedText instanceof String) {
                    releaseLog = (String) localizedText;
                }
            }


            // A version whose path has no presenter contributes no titles and no release log.
            if (appTemplate != null) {
                if (insertDev) {
                    devices.add(dev);
                }

                List<ApplicationListBuilder.AppTemplate> appList = appTemplate.getApplicationList();

                for (ApplicationListBuilder.AppTemplate app : appList) {
                    String appTitle = app.getTitle();
                    String[] existingVersions = appVersionsMap.get(appTitle);

                    if (existingVersions == null) {
                        // Criar nova entrada no mapa
                        appVersionsMap.put(appTitle, new String[]{version});
                        versionsReleases.put(version,releaseLog);
                    } else {
                        // Adicionar a versão ao array existente
                        String[] newVersions = Arrays.copyOf(existingVersions, existingVersions.length + 1);
                        newVersions[newVersions.length - 1] = version;
                        appVersionsMap.put(appTitle, newVersions);
                        versionsReleases.put(version,releaseLog);
                    }
                }
            }
        }
        getComponent().clearApps();

        // Preencher o mapa e os arrays de versões da GUI
        getComponent().setAppVersionsMap(appVersionsMap);
        getComponent().setVersionsReleases(versionsReleases);

        // Configurar a lista de aplicações
        getComponent().setApps(appVersionsMap.keySet().toArray(new String[0]));

        // Selecionar a primeira aplicação por padrão
        // e suas versões associadas
        String[] firstAppVersions = appVersionsMap.isEmpty() ? new String[0] : appVersionsMap.values().iterator().next();
        // The titles passed to setApps and firstAppVersions come from the same HashMap, so both
        // follow its iteration order rather than the order in which versions were found.
        getComponent().setAppVersions(firstAppVersions);
    }

}
