/*
 * Drives a wizard for creating a resource or application whose list of steps changes while it
 * runs. The descriptor seeds the shared property map with the target folder, the configuration
 * name and the resource type, then hands control to its inner iterator. The iterator keeps a pool
 * of panels and rebuilds the visible sequence from it on every current(), name() and hasNext()
 * call. It listens for resource.type to swap between the resource panels and the application
 * panel, and the descriptor listens for RunStartup to recount the steps. All panels read and write
 * the same property map, so the device.name and device.version values written by the communication
 * step decide which extra steps follow step two.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAppTemplate;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAutoTuning;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractStartup;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.netbeans.api.project.Project;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ChangeSupport;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class ResourceWizardDescriptor extends WizardDescriptor implements PropertyChangeListener {

    /**
     * PROP_PATH holds this same key, so the configuration folder that is read in readSettings and
     * the path that is written back in storeSettings are one property.
     */
    public final static String PROP_CONFIGURATION_SET = "WizardPanel_configuration";
    public final static String PROP_PATH = "WizardPanel_configuration";
    public final static String HAS_CONFIGURATION = "WizardPanel_hasConfiguration";
    public final static String OVERRIDE_CONFIGURATION = "WizardPanel_overrideConfiguration";
    public static final String NEW_RESOURCE_PREFERENCE = "NewResourcePreference";
    /**
     * Prefix for a property for keeping the state of the device communication client customizer
     */
    public static final String PROP_COMMUNICATION_SUPPORT = "PropConnectionClient";
    private final ResourceWizardDescriptorIterator resourceWizDescIterator;

    public static final String TYPE_APP = "application";
    public static final String TYPE_RSC = "resource";
    public static final String TYPE_ANY = "any";
    /**
     * Static, so the current layout type is shared by every descriptor in the process; initPanels
     * sets it to TYPE_RSC when it first builds the pool.
     */
    public static String RESOURCE_TYPE;

    /**
     *
     * @param isResource indicates if resource is being created
     */
    public ResourceWizardDescriptor(boolean isResource) {
        FileObject projectfolder = null;
        // For a resource, the project comes from the global selection: its folder name becomes the
        // configuration and its parent folder the configuration set, so ResourceWizardPanel1 later
        // looks for existing resources inside the project folder itself.
        if (isResource) {
            Project project = Utilities.actionsGlobalContext().lookup(Project.class);
            projectfolder = project.getProjectDirectory();
            putProperty("configuration.name", projectfolder.getNameExt());
            putProperty(ResourceWizardDescriptor.HAS_CONFIGURATION, Boolean.TRUE);
            putProperty(ResourceWizardDescriptor.PROP_CONFIGURATION_SET, projectfolder.getParent().getPath());
            putProperty("resource.type", TYPE_RSC);
        } else {
            // Otherwise the last stored preference path is used if that folder still exists,
            // falling back to the projects root; no configuration is preset and the type stays
            // open.
            File projectPreference = new File(NbPreferences.forModule(ResourceWizardDescriptor.class).get(NEW_RESOURCE_PREFERENCE, ConfigurationUtil.getFileProjectsRoot().getPath()));
            projectfolder = projectPreference.exists() ? FileUtil.toFileObject(projectPreference) : ConfigurationUtil.getProjectsRoot();
            putProperty(ResourceWizardDescriptor.HAS_CONFIGURATION, Boolean.FALSE);
            putProperty("configuration.name", "");
            putProperty(ResourceWizardDescriptor.PROP_CONFIGURATION_SET, projectfolder.getPath());
            putProperty("resource.type", TYPE_ANY);
        }
        putProperty(ResourceWizardDescriptor.OVERRIDE_CONFIGURATION, Boolean.FALSE);
        // The properties above are put before the iterator exists, so its resource.type listener
        // never sees these initial writes.
        resourceWizDescIterator = new ResourceWizardDescriptorIterator(this);
        setPanelsAndSettings(resourceWizDescIterator, this);
        // Registered after setPanelsAndSettings; the iterator added its own listener in its
        // constructor, so both react to each property change of this descriptor.
        addPropertyChangeListener(this);
    }

    /**
     * Listen entering RunStartup to initPanels() in order to add AutoTuning
     * panel to the wizard
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // initPanels overwrites total, so the old count must be read before the call; a change
        // event is fired only when the step count differs, for example when RunStartup turns true
        // while an auto-tuning panel was found.
        if (evt.getPropertyName().equals("RunStartup")) {
            //did anything changed?
            int totalOld = resourceWizDescIterator.getTotal();
            int totalNew = resourceWizDescIterator.initPanels().size();
            if (totalOld != totalNew) {
                resourceWizDescIterator.getSupport().fireChange();
            }
        }
    }

    /**
     * Keeps the full panel pool in panels and derives the visible sequence from it; current_index
     * points into that derived sequence, not into the pool.
     */
    public class ResourceWizardDescriptorIterator implements WizardDescriptor.Iterator, PropertyChangeListener {

        private List<WizardDescriptor.Panel<WizardDescriptor>> panels;
        private int current_index;
        private final WizardDescriptor model;
        private final ChangeSupport support = new ChangeSupport(this);
        /**
         * Length of the sequence that initPanels returned last.
         */
        private int total = 0;

        /**
         * Construct iterator for this wizard descriptor
         *
         * @param model wizard descriptor
         */
        public ResourceWizardDescriptorIterator(WizardDescriptor model) {
            this.model = model;
            // Listens on the outer descriptor for resource.type so the panel pool can be reshaped.
            ResourceWizardDescriptor.this.addPropertyChangeListener(this);
        }

        public ChangeSupport getSupport() {
            return support;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Initialize panels representing individual wizard's steps and sets
         * various properties for them influencing wizard appearance.
         *
         * @return list of panels
         */
        @SuppressWarnings("unchecked")
        private List<WizardDescriptor.Panel<WizardDescriptor>> initPanels() {
            // Built once: the three resource panels, each tagged with client properties that show
            // a numbered step list on the left. The same steps array is handed to every panel and
            // filled while the loop runs, so by the end each panel sees all names.
            if (panels == null) {
                panels = new ArrayList<>();
                panels.add(new ResourceWizardPanel1());
                panels.add(new ResourceWizardPanel2());
                panels.add(new ResourceWizardPanel3());
                setType(TYPE_RSC);
                String[] steps = new String[panels.size()];
                for (int i = 0; i < panels.size(); i++) {
                    Component c = panels.get(i).getComponent();
                    // Default step name to component name of panel.
                    steps[i] = c.getName();
                    if (c instanceof JComponent) { // assume Swing components
                        JComponent jc = (JComponent) c;
                        // Mark steps on the Steps panel (left-hand side):
                        jc.putClientProperty("WizardPanel_contentSelectedIndex", i);
                        // List steps on the Steps panel (left-hand side):
                        jc.putClientProperty("WizardPanel_contentData", steps);
                        // Turn on numbering of all steps:
                        jc.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
                        // Turn on visibility Step panel (left-hand side):
                        jc.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
                        // set panel strings format:
                        jc.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
                    }
                }
            }

            List<String> panelsSeq = new ArrayList<>();
            List<WizardDescriptor.Panel<WizardDescriptor>> panelsNew = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
            // The resource layout shows pool entries 0 to 2, and any other layout shows entries 0
            // and 1; after a switch to application the pool is [ResourceWizardPanel1,
            // ApplicationWizardPanel1], so those two are exactly entries 0 and 1.
            if (this.getType().equals(TYPE_RSC)) {
                panelsSeq.add(panels.get(0).getComponent().getName());
                panelsNew.add(panels.get(0));
                panelsSeq.add(panels.get(1).getComponent().getName());
                panelsNew.add(panels.get(1));
                panelsSeq.add(panels.get(2).getComponent().getName());
                panelsNew.add(panels.get(2));
            } else {
                panelsSeq.add(panels.get(0).getComponent().getName());
                panelsNew.add(panels.get(0));
                panelsSeq.add(panels.get(1).getComponent().getName());
                panelsNew.add(panels.get(1));
            }

            //Recorver RunStartup Status (true/false)
            boolean startupResultStatus = false;
            // RunStartup is absent until some panel sets it, and absent counts as false.
            if (model.getProperty("RunStartup") != null) {
                startupResultStatus = (Boolean) model.getProperty("RunStartup");
            }
            // load extra panels
            int autotuning_index = -1, startup_index = -1, templateapp_index = -1;
            String device = (String) model.getProperty("device.name");
            String version = (String) model.getProperty("device.version");
            // Extra steps are looked up only once the user is past the first two steps, because
            // device.name and device.version are written by the communication step's
            // storeSettings.
            if (current_index > 1) {

                if (device != null && version != null) {
                    FileObject fob = EqmtInfo.getFinalPath(device, version, null, null, null, true);

                    if (fob != null) {
                        String path = fob.getPath();
                        // The firmware folder's own instances and its App folder only: a lookup over
                        // the whole folder follows its FunctionBlocks and Application shadows too.
                        Lookup pathLkp = new ProxyLookup(Lookups.fixed(Arrays.stream(fob.getChildren()).filter(child -> child.hasExt("instance"))
                                .map(child -> FileUtil.getConfigObject(child.getPath(), Object.class)).filter(Objects::nonNull).toArray()),
                                Lookups.forPath(path + "/App"));
                        // Each extra type is optional; a type that is found is appended to the
                        // pool, and its pool position is remembered for the ordering below.
                        AbstractStartup aStartup = pathLkp.lookup(AbstractStartup.class);
                        AbstractAutoTuning aAutoTuning = pathLkp.lookup(AbstractAutoTuning.class);
                        AbstractAppTemplate aAppTemplate = pathLkp.lookup(AbstractAppTemplate.class);

                        if (aStartup != null) {
                            panels.add((WizardDescriptor.Panel) aStartup);
                            startup_index = panels.size() - 1;
                        }
                        if (aAutoTuning != null) {
                            panels.add((WizardDescriptor.Panel) aAutoTuning);
                            autotuning_index = panels.size() - 1;
                        }
                        if (aAppTemplate != null) {
                            panels.add((WizardDescriptor.Panel) aAppTemplate);
                            templateapp_index = panels.size() - 1;
                        }
                    }
                }

                //Startup - Must be the first after system connection
                if (startup_index != -1) {
                    // Sequence order is startup, then auto tuning only when RunStartup is true,
                    // then the application template; a startup or template panel whose component
                    // is null is left out.
                    if (panels.get(startup_index).getComponent() != null) {
                        panelsSeq.add(panels.get(startup_index).getComponent().getName());
                        panelsNew.add(panels.get(startup_index));
                    }
                }

                //Auto Tuning - Must be after Startup
                if (autotuning_index != -1) {
                    if (startupResultStatus) {
                        panelsSeq.add(panels.get(autotuning_index).getComponent().getName());
                        panelsNew.add(panels.get(autotuning_index));
                    }
                }

                //Templates APP
                if (templateapp_index != -1) {
                    if (panels.get(templateapp_index).getComponent() != null) {
                        panelsSeq.add(panels.get(templateapp_index).getComponent().getName());
                        panelsNew.add(panels.get(templateapp_index));
                    }
                }
            }

            //Force Properties right in WizardDescriptor
            total = panelsSeq.size();
            // Pushing the names into PROP_CONTENT_DATA makes the left-hand step list follow the
            // rebuilt sequence; total is kept for the RunStartup comparison in the descriptor.
            model.putProperty(WizardDescriptor.PROP_CONTENT_DATA, panelsSeq.toArray(new String[panelsSeq.size()]));
            return panelsNew;
        }

        @Override
        public WizardDescriptor.Panel current() {
            // The sequence is rebuilt on each call, so the panel at current_index follows the
            // latest type and device properties.
            return initPanels().get(current_index);
        }

        @Override
        public String name() {
            return initPanels().get(current_index).getComponent().getName();
        }

        @Override
        public boolean hasNext() {
            // With three visible steps and current_index 1, 1 < 2, so there is a next step; at
            // index 2 there is none.
            return current_index < initPanels().size() - 1;
        }

        @Override
        public boolean hasPrevious() {
            return current_index > 0;
        }

        @Override
        public void nextPanel() {
            current_index = current_index + 1;
            // Keeps the highlighted entry in the left-hand step list in step with the index.
            model.putProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, current_index);
        }

        @Override
        public void previousPanel() {
            current_index = current_index - 1;
            model.putProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, current_index);
            // Going back to the first step stores TYPE_ANY. The listener below acts only on
            // application or resource, so the pool stays as it is until ResourceWizardPanel1
            // stores a concrete type again, and its readSettings does not call disableApp for this
            // value.
            if (current_index == 0) {
                model.putProperty("resource.type", TYPE_ANY);
            }
        }

        @Override
        public void addChangeListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        @Override
        public void removeChangeListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        public String getType() {
            return RESOURCE_TYPE;
        }

        public void setType(String type) {
            RESOURCE_TYPE = type;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Acts only on a real change from an earlier non-null value, and only when the model
            // still holds the new value.
            if (evt.getPropertyName().equals("resource.type")) {
                java.util.Iterator<WizardDescriptor.Panel<WizardDescriptor>> it = panels.iterator();
                Object oldVal = evt.getOldValue(), newVal = evt.getNewValue();
                if (oldVal != null && !oldVal.toString().equals(newVal.toString())) {
                    // Switching to application keeps only the first panel and any application
                    // panels, then appends a fresh ApplicationWizardPanel1; for example, [P1, P2,
                    // P3] becomes [P1, A].
                    if (newVal.toString().equals(TYPE_APP) && model.getProperty("resource.type") != null && model.getProperty("resource.type").equals(TYPE_APP)) {
                        while (it.hasNext()) {
                            WizardDescriptor.Panel<WizardDescriptor> panel = it.next();
                            if (!(panel instanceof ResourceWizardPanel1) && !(panel instanceof ApplicationWizardPanel1)) {
                                it.remove();
                            }
                        }
                        panels.add(new ApplicationWizardPanel1());
                        setType(TYPE_APP);
                    } else if (newVal.toString().equals(TYPE_RSC) && model.getProperty("resource.type") != null && model.getProperty("resource.type").equals(TYPE_RSC)) {
                        //Remove all panels of type ApplicationWizardPanel1
                        while (it.hasNext()) {
                            WizardDescriptor.Panel<WizardDescriptor> panel = it.next();
                            if (panel instanceof ApplicationWizardPanel1) {
                                it.remove();
                            }
                        }
                        // Switching back removes the application panels and appends fresh second
                        // and third panels, which restores [P1, P2, P3] in the order that
                        // initPanels indexes.
                        panels.add(new ResourceWizardPanel2());
                        panels.add(new ResourceWizardPanel3());
                        setType(TYPE_RSC);
                    }
                }
            }
        }
    }
}
