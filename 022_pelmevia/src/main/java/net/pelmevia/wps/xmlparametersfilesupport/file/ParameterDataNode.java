/*
 * Presents one parameter file as a leaf node and drives the table editor behind it. A per-file
 * controller sits in the node's lookup. It builds a tree of group and row models from the
 * resource's parameter definitions, merged with the user values, hidden flags and accessory and
 * access rules parsed from the file. Edits, monitoring, import, export and configuration dialogs
 * arrive as property events from the panel and its models. `store` writes the tree back into the
 * cached user parameters and fires a change, which makes the node refresh its icon. A nested
 * helper streams bulk reads and writes through single-shot monitoring structures, keeps a bounded
 * number of requests outstanding and tags each one with a run id.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.util.stream.Collectors.toUnmodifiableList;

import javax.swing.AbstractAction;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory.MonitoringStructure;
import net.pelmevia.wps.wpsprojectapi.MainParameterProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlImpl;
import net.pelmevia.wps.xmlaccesscontrolapi.AccessControlImpl.AccessControlDeviceData;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.ParameterTransferExtension;
import net.pelmevia.wps.xmlparametersapi.UserParameterProvider;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.acessory.Slot;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.HelpText;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamAcessories;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamControl;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamControlValue;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.ObjectFactory;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserGroupParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;
import net.pelmevia.wps.xmlparametersfilesupport.ui.ParameterPrintController;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterBitOptions;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterTextOptions;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterRegistry;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTableModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTablePanel;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Cancellable;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Leaf node whose lookup carries its own controller. It listens to that controller so the
 * hidden-items badge on the icon follows every `store`.
 */
public class ParameterDataNode extends DataNode implements ChangeListener {

    /**
     * The same instance that is published in the node's lookup. It is fetched back from the lookup
     * once the super constructor has built it.
     */
    private final UserParameterController controller;

    public ParameterDataNode(DataObject obj, Lookup lookup) {
        // The proxy lookup combines the caller's lookup with a singleton controller made for this
        // data object, so other code can find the controller through the node's lookup.
        super(obj, Children.LEAF, new ProxyLookup(
                new Lookup[]{lookup, Lookups.singleton(new UserParameterController(obj))}));
        controller = getController();
        // `WeakListeners.change` registers the node weakly, so the controller's listener list does
        // not keep the node reachable.
        controller.addChangeListener(WeakListeners.change(this, controller));
    }

    @Override
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public void setDisplayName(String string) {
        // Cuts the name at the first ".xpr". For example, "Motor.xpr" becomes "Motor". With
        // `indexOf`, "a.xpr.xpr" becomes "a".
        if (string.endsWith(".xpr")) {
            string = string.substring(0, string.indexOf(".xpr"));
        }
        // The check runs after the extension is cut, so both "Parameters" and "Parameters.xpr"
        // show the localized text under the key DEFAULT_PARAMETER_FILE instead.
        if (string.equals("Parameters")) {
            super.setDisplayName(NbBundle.getMessage(ParameterDataNode.class, "DEFAULT_PARAMETER_FILE"));
        } else {
            super.setDisplayName(string);
        }
    }

    /**
     * Fires a display-name change with "old" as the old value, but stores nothing. Views then ask
     * again for the HTML name, which is how `verifyMainParameter` makes a newly promoted file turn
     * bold.
     */
    public void updateDisplayName(String string) {
        fireDisplayNameChange("old", string);
    }

    @Override
    public String getHtmlDisplayName() {
        // Every render first makes sure the resource has a main parameter, so just showing this
        // node may promote another file. The main file's name is wrapped in bold tags.
        verifyMainParameter();
        if (controller.isMainParameter(controller.getParameter())) {
            return "<b>" + getDisplayName() + "</b>";
        }
        return getDisplayName();
    }

    @Override
    public void setName(String string) {
        // Names rejected by `VariableUtils.isValidFileName` are dropped silently: no exception,
        // and the old name stays.
        if (VariableUtils.isValidFileName(string)) {
            super.setName(string);
        }
    }

    @Override
    public void destroy() throws IOException {
        // The main-parameter reference is cleared before the file is deleted. The check that
        // follows the deletion can then hand the role to another parameter file of the same
        // resource.
        if (controller.isMainParameter(controller.getParameter())) {
            controller.setMainParameter(null);
        }
        super.destroy();
        verifyMainParameter();
    }

    /**
     * Runs only while the resource has no main parameter. It takes the controllers published in
     * the resource lookup and picks the first whose file is a different `FileObject` instance than
     * this one. That file becomes main and its node redraws. The `break` follows the try block, so
     * one candidate is tried per call. If its data object cannot be found, no main parameter is
     * set in that call.
     */
    public void verifyMainParameter() {
        Resource resource = Resource.fileOwnerQuery(controller.getParameter());
        Collection<? extends UserParameterController> nodes = resource.getLookup().lookupAll(UserParameterController.class);
        if (resource.getMainParameter() == null) {
            for (UserParameterController control : nodes) {
                if (controller.getParameter() != control.getParameter()) {
                    try {
                        ParameterDataNode nodeParameter = ((ParameterDataNode) DataObject.find(control.getParameter()).getNodeDelegate());
                        nodeParameter.updateDisplayName(nodeParameter.getName());
                        // `setMainParameter` also calls that controller's `store`, which saves the
                        // main file's name to the resource properties and fires its change.
                        control.setMainParameter(control.getParameter());
                    } catch (DataObjectNotFoundException ex) {
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected Sheet createSheet() {
        // No properties are offered; the default sheet has no entries.
        return Sheet.createDefault();
    }

    /**
     * Resolves the controller from the proxy lookup, which holds the singleton added in the
     * constructor.
     */
    private UserParameterController getController() {
        return getLookup().lookup(UserParameterController.class);
    }

    /**
     * The root-folder image gets a badge at offset 8,6 when the user file hides any group or any
     * parameter. The mono 16x16 request gets a greyed copy, and every other type gets the colored
     * image. The first call parses the user file through `getUserParameters`.
     */
    public Image getIcon(int type) {
        Image image = ImageUtilities.loadImage("net/pelmevia/wps/xmlparametersfilesupport/resources/icon_folder_parameter_root_16.png");
        UserParameters userParameters = getController().getUserParameters();
        if (!userParameters.getUserHiddenGroup().isEmpty() || !userParameters.getUserHiddenGroupParameter().isEmpty()) {
            image = ImageUtilities.mergeImages(image, ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_remove.png"), 8, 6);
        }
        Image result;
        switch (type) {
            case BeanInfo.ICON_COLOR_16x16:
            case BeanInfo.ICON_COLOR_32x32:
                result = image;
                break;
            case BeanInfo.ICON_MONO_16x16:
                result = ImageUtilities.createDisabledImage(image);
                break;
            default:
                result = image;
                break;
        }
        return result;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        // The controller fires at the end of every `store`. Refreshing the icon here keeps the
        // hidden badge in step with the visibility flags just written.
        fireIconChange();
    }

    /**
     * One controller per parameter file. `init` collects services from the resource lookup. `load`
     * rebuilds the group and row tree plus the control registries and hands the tree to the panel.
     * `store` turns the tree back into the cached `UserParameters`. Property events from the
     * panel, groups and rows land in `propertyChange`. Configuration and node changes, and answers
     * from the monitoring structures created for table rows, land in `stateChanged`.
     */
    public static final class UserParameterController implements PropertyChangeListener, ChangeListener, MainParameterProvider, UserParameterProvider {

        private final DataObject dataObject;
        /**
         * Resolved once from the owner of the file. All later lookups for services, properties and
         * the main parameter go through it.
         */
        private final Resource resource;
        private final ChangeSupport support;

        /**
         * Refreshed by each `init` call. It is null when the resource offers no
         * `AbstractParametersData`.
         */
        private ParamParameters parameters;
        private ParametersAcessoryController acessories;
        private AbstractConfigUserParameter configUserParameter;
        private CommunicationSupportProvider commSupport;
        private VarmapController varmapController;
        private LadderIecStructProvider ladderIecStructProvider;
        /**
         * Wrapped in an `Optional` because the resource may not provide a transfer extension. It
         * is passed on unchanged to each bulk helper.
         */
        private Optional<ParameterTransferExtension> parameterTransferExtension;

        private ParameterTablePanel component;
        private ParameterPrintController printController;

        /**
         * Parsed once and cached. `store` clears and refills this same object, and `loadGroups`
         * reads it, so a `store` followed by `load` carries edits into the rebuilt tree.
         */
        private UserParameters userParameters;
        /**
         * Holds the write-finished callback until a bulk helper exists. A helper created for a
         * read or write receives it at creation time.
         */
        private Runnable pendingOnWriteFinished;
        /**
         * Resource property holding the main parameter file's name without extension, or an empty
         * string when there is none.
         */
        public static final String PARAMETER_MAIN_KEY = "parameter.main";

        /**
         * Every `load` recreates these. `root` stays null until `loadGroups` has run, and `store`
         * uses that null to skip rewriting the user lists.
         */
        private GroupNodeModel root;
        private ParameterRegistry parameterUser;
        private ParameterRegistry parameterMonitoring;
        private ParameterControlRegistry controlUserRegistry;
        private ParameterControlRegistry controlMonitoringRegistry;

        /**
         * `allAcessoryParamParameter` and `allAcessoryParamGroup` collect the items named by any
         * accessory. The two lists collect the items of accessories found in the user slots. Rows
         * and groups are flagged by comparing the two.
         */
        private Set<ParamParameter> allAcessoryParamParameter;
        private Set<ParamGroup> allAcessoryParamGroup;
        private List<ParamParameter> acessoryEnabledParamParameter;
        private List<ParamGroup> acessoryHiddenParamGroup;

        /**
         * Kept in a field because the dialog's action listener and the modified listener read it
         * after `propertyChange` has returned.
         */
        private DialogDescriptor descriptor;

        /**
         * Created on the first bulk read or write and reused afterwards. A run still going is
         * cancelled before the next one starts.
         */
        private BulkReadWriteParameter bulkReadWrite;

        /**
         * Client-property keys. `PROP_VARMAP_MODBUS` links a row to its live monitoring structure.
         * The single-read and single-write keys link a one-shot structure to the value it fills or
         * sends. `PROP_SINGLE_OPERATION` is only read, in `stateChanged`.
         */
        private static final String PROP_VARMAP_MODBUS = "VarmapModbus";
        private static final String PROP_SINGLE_READ = "SingleRead";
        private static final String PROP_SINGLE_WRITE = "SingleWrite";
        private static final String PROP_SINGLE_OPERATION = "SingleOperation";

        public UserParameterController(DataObject dataObject) {
            // Only stores references. Nothing is looked up until `load` calls `init`.
            this.dataObject = dataObject;
            this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            this.support = new ChangeSupport(this);
        }

        /**
         * Re-reads every service from the resource lookup on each load. Assumes
         * `ResourceProperties` is present.
         */
        private void init() {
            AbstractParametersData objParam = resource.getLookup().lookup(AbstractParametersData.class);
            parameters = (objParam == null) ? null : objParam.getParameters();

            acessories = resource.getLookup().lookup(ParametersAcessoryController.class);
            commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
            varmapController = resource.getLookup().lookup(VarmapController.class);
            ladderIecStructProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
            parameterTransferExtension = Optional.ofNullable(resource.getLookup().lookup(ParameterTransferExtension.class));

            String mainParameter = resource.getLookup().lookup(ResourceProperties.class).getProperty(PARAMETER_MAIN_KEY);

            // If no main name is saved yet, this file claims the role. Otherwise it claims it
            // again only when the saved name matches its own. For example, with an empty property,
            // file "A" loads and saves "A". File "B" then loads, finds "A" and changes nothing.
            // Because `load` clears `root` before calling `init`, the `store` triggered here only
            // writes the property and fires a change.
            if (mainParameter == null || mainParameter.isEmpty()) {
                setMainParameter(dataObject.getPrimaryFile());
            } else {
                if (mainParameter.equals(dataObject.getPrimaryFile().getName())) {
                    setMainParameter(dataObject.getPrimaryFile());
                }
            }
        }

        private AbstractConfigUserParameter getConfigUserParameter() {
            // Looked up once and then kept. Later loads reuse this instance even if the resource
            // lookup changes.
            if (configUserParameter == null) {
                configUserParameter = resource.getLookup().lookup(AbstractConfigUserParameter.class);
            }
            return configUserParameter;
        }

        public ParameterPrintController getPrintController() {
            // Without unsaved edits, the tree is rebuilt from the files first. With unsaved edits,
            // the current tree is printed. A new print controller is made on every call.
            if (!dataObject.isModified()) {
                load();
            }
            printController = new ParameterPrintController();
            printController.load(dataObject, root);
            return printController;
        }

        public void addChangeListener(ChangeListener l) {
            support.addChangeListener(l);
        }

        public void removeChangeListener(ChangeListener l) {
            support.removeChangeListener(l);
        }

        public ParameterTablePanel getComponent() {
            // The panel is created once. The controller listens to it, so its property events
            // reach `propertyChange`. It also listens to the configuration, whose changes reach
            // `stateChanged` and cause a store and reload. The assert checks for the configuration
            // only when assertions are enabled.
            if (component == null) {
                component = new ParameterTablePanel();
                component.addPropertyChangeListener(this);
                assert getConfigUserParameter() != null;
                getConfigUserParameter().addChangeListener(this);
            }
            return component;
        }

        /**
         * The user file is parsed once and then cached. If parsing fails, the error is printed and
         * an empty set of user parameters is cached.
         */
        public synchronized UserParameters getUserParameters() {
            if (userParameters == null) {
                try {
                    // The JAXB context is built from the user `ObjectFactory`, and the
                    // unmarshalled root is cast to `UserParameters`. `synchronized` ensures
                    // concurrent first callers see a single parse.
                    JAXBContext jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                    Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
                    // The try-with-resources block closes the file stream whether unmarshalling
                    // succeeds or throws.
                    try (InputStream input = dataObject.getPrimaryFile().getInputStream()) {
                        userParameters = (UserParameters) unmarshal.unmarshal(input);
                    }
                } catch (JAXBException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                    userParameters = new UserParameters();
                }
            }
            return userParameters;
        }

        public void load() {
            // Order matters here. `root` is cleared before `init`, so any `store` that `init`
            // triggers leaves the user lists alone. The registries are replaced, dropping every
            // value and trigger of the previous load. Without parameter data the method stops
            // there: `root` stays null and the panel is not given a new model.
            root = null;
            init();
            parameterUser = new ParameterRegistry();
            parameterMonitoring = new ParameterRegistry();
            controlUserRegistry = new ParameterControlRegistry(RowModel.COLUMN.USER);
            controlMonitoringRegistry = new ParameterControlRegistry(RowModel.COLUMN.MONITORED);

            if (resource.getLookup().lookup(AbstractParametersData.class) != null) {
                loadAcessoryList();
                // A null parent makes the top-level group the root.
                loadGroups(root, parameters.getParamGroup());
                getComponent().setModel(this, root);
                //Set initial value of variable controllers
                controlUserRegistry.updateAll();
                // This runs after the whole tree exists, so the first enable or disable pass
                // reaches every row below the root's child groups.
                controlMonitoringRegistry.updateAll();
            }
        }

        /**
         * Rebuilds all four collections on each call. If the file declares no accessories, they
         * stay empty, mutable and unwrapped.
         */
        private void loadAcessoryList() {
            allAcessoryParamGroup = new HashSet<>();
            allAcessoryParamParameter = new HashSet<>();
            acessoryHiddenParamGroup = new ArrayList<>();
            acessoryEnabledParamParameter = new ArrayList<>();
            ParamAcessories dataAcessories = parameters.getParamAcessories();
            if (dataAcessories == null || dataAcessories.getParamAcessory().isEmpty()) {
                return;
            }

            // First pass: every group and parameter referenced by any accessory, whether installed
            // or not.
            parameters.getParamAcessories().getParamAcessory().stream()
                    .map(pa -> {
                        pa.getParamGroupAcessory().stream()
                                .forEach(pgf -> allAcessoryParamGroup.add((ParamGroup) pgf.getGroupRef()));
                        return pa;
                    })
                    .forEach(pa -> pa.getParamParameterAcessory().stream()
                    .forEach(ppa -> allAcessoryParamParameter.add((ParamParameter) ppa.getParameterRef())));

            // Second pass: only accessories whose id matches an accessory id in a user slot. For
            // example, accessory X names group G and accessory Y names parameter P, and only X
            // sits in a slot. The result is all groups {G}, all parameters {P}, listed groups [G]
            // and listed parameters []. G is then not flagged, while P's row is marked
            // accessory-disabled.
            for (Slot s : acessories.getUserSlots().getSlot()) {
                dataAcessories.getParamAcessory().stream()
                        .filter(pa -> s.getAcessoryId().equals(pa.getAcessoryId()))
                        .map(pa -> {
                            pa.getParamGroupAcessory().stream()
                                    .forEach(pr -> acessoryHiddenParamGroup.add((ParamGroup) pr.getGroupRef()));
                            return pa;
                        })
                        .forEach(pa -> pa.getParamParameterAcessory().stream()
                        .forEach(pr -> acessoryEnabledParamParameter.add((ParamParameter) pr.getParameterRef())));
            }
            allAcessoryParamGroup = Collections.unmodifiableSet(allAcessoryParamGroup);
            allAcessoryParamParameter = Collections.unmodifiableSet(allAcessoryParamParameter);
        }

        private void loadGroups(GroupNodeModel node, ParamGroup group) {
            // A group is visible unless the user file lists its id as hidden.
            boolean userGroupVisible = !getUserParameters()
                    .getUserHiddenGroup()
                    .stream()
                    .filter(g -> group.getGroupId().equals(g.getGroupId()))
                    .findFirst().isPresent();

            // Groups without a help element get an empty help string.
            String paramGroupHelp = (group.getParamGroupHelp() == null) ? ""
                    : group.getParamGroupHelp().getVariableText().getText();

            GroupNodeModel child = new GroupNodeModel(
                    group.getGroupId(),
                    userGroupVisible,
                    allAcessoryParamGroup.contains(group) && !acessoryHiddenParamGroup.contains(group),
                    group.getVariableText().getText(),
                    paramGroupHelp
            );

            // The controller listens to each group node. Visibility toggles on a group mark the
            // file modified.
            child.addPropertyChangeListener(this);

            // Only the top group reaches this branch. Because this happens before any row is
            // built, the control triggers exist when rows anywhere in the tree check
            // `controlTrigger`. One user trigger and one monitoring trigger are created per
            // control value entry, and all of them watch the same control parameter.
            if (node == null) {
                root = child;
                parameters.getParamControl().getParamControlValue().stream()
                        .forEach(pc -> {
                            assert parameters.getParamControl().getControlRef() != null;
                            ParamParameter controlParameter = (ParamParameter) parameters.getParamControl().getControlRef();

                            // A row's `controlTrigger` flag is true when its value equals one held
                            // by these triggers. That equality is what ties the control
                            // parameter's row to the triggers.
                            ParameterRegistry.ParameterValue controlUserValue
                                    = parameterUser.find(controlParameter.getParameterId(), controlParameter.getParameterName());
                            controlUserRegistry.create(getComponent(), root, controlUserValue, parameters.getParamControl());

                            ParameterRegistry.ParameterValue monitoringValue
                                    = parameterMonitoring.find(controlParameter.getParameterId(), controlParameter.getParameterName());
                            controlMonitoringRegistry.create(getComponent(), root, monitoringValue, parameters.getParamControl());
                        });
            } else {
                node.getChildren().add(child);
            }

            // Builds one row per parameter reference, in document order. A reference is hidden
            // when the user file lists its group-parameter id.
            for (ParamParameterGroupRef ppg : group.getParamParameterGroup()) {
                boolean userParameterVisible = true;
                for (UserGroupParameter userGroupParameter : getUserParameters().getUserHiddenGroupParameter()) {
                    if (userGroupParameter.getGroupParameterId().equals(ppg.getParameterGroupId())) {
                        userParameterVisible = false;
                        break;
                    }
                }
                ParamParameter paramParameter = (ParamParameter) ppg.getParameterRef();
                ParameterRegistry.ParameterValue parameterUserValue = parameterUser.find(paramParameter.getParameterId(), paramParameter.getParameterName());

                // Starts from the factory setting and takes the first user entry whose reference
                // equals the parameter id. For example, factory 100 and a user entry of 250 give
                // 250. With no entry the value is 100.
                long userValue = paramParameter.getFactorySetting();
                for (UserParameter userParameter : getUserParameters().getUserParameter()) {
                    if (userParameter.getParameterRef().equals(paramParameter.getParameterId())) {
                        userValue = userParameter.getUserValue();
                        break;
                    }
                }

                List<ParameterTextOptions> listText = paramParameter.getParamEnum()
                        .stream()
                        .map(option -> new ParameterTextOptions(option.getIndex(), option.getVariableText().getText()))
                        .collect(Collectors.toList());

                // A null `isInteger` counts as false. A bitfield with enum entries also carries
                // its text options.
                List<ParameterBitOptions> listBitfield = paramParameter.getParamBitfield()
                        .stream()
                        .map(bitfield -> {
                            boolean integer = (bitfield.isInteger() != null) && (bitfield.isInteger());
                            ParameterBitOptions bitOptions;
                            if (!bitfield.getParamEnum().isEmpty()) {
                                bitOptions = new ParameterBitOptions(bitfield.getIndex().intValue(), bitfield.getBits().intValue(),
                                        integer, bitfield.getVariableText().getText(),
                                        bitfield.getParamEnum().stream()
                                                .map(option -> new ParameterTextOptions(option.getIndex(), option.getVariableText().getText()))
                                                .collect(Collectors.toList())
                                );
                            } else {
                                bitOptions = new ParameterBitOptions(bitfield.getIndex().intValue(), bitfield.getBits().intValue(), integer,
                                        bitfield.getVariableText().getText());

                            }
                            return bitOptions;
                        })
                        .collect(Collectors.toList());
                // Help stays empty without a help element. An empty help text falls back to the
                // parameter's own text. Otherwise the text is wrapped in html and each ". "
                // becomes ".<br>", so "Sets speed. Range 0-10." becomes "<html>Sets
                // speed.<br>Range 0-10.</html>".
                String parameterHelp = "";
                if (paramParameter.getParamHelp() != null) {
                    HelpText ht = paramParameter.getParamHelp();
                    parameterHelp = ht.getVariableText().getText().isEmpty() ? paramParameter.getVariableText().getText()
                            : ("<html>" + ht.getVariableText().getText() + "</html>").replace(". ", ".<br>");
                }
                // Seeds the user value with the stored or factory number before the row is built
                // around it.
                parameterUserValue.setDeviceUpdate(userValue);

                ParameterRegistry.ParameterValue parameterMonitoringValue = parameterMonitoring.find(paramParameter.getParameterId(), paramParameter.getParameterName());

                // User parameters only get a row when a configuration entry references them and
                // `groupFilter` accepts the group. Otherwise the parameter is left out of the
                // table completely.
                if (paramParameter.isUserParameter()) {
                    Optional<ConfigUserParameter> oCup = getConfigUserParameter()
                            .getConfigUserParameters()
                            .getConfigUserParameter()
                            .stream()
                            .filter(cup1 -> cup1.getParameterRef().equals(paramParameter.getParameterId()))
                            .findFirst();
                    if (oCup.isPresent() && getConfigUserParameter().groupFilter(group, paramParameter, oCup.get())) {
                        long maximum = paramParameter.getMaximum();
                        long minimum = paramParameter.getMinimum();
                        int decimalDigits = paramParameter.getDecimalDigits();
                        String unit = paramParameter.getUnit();
                        String text = paramParameter.getVariableText().getText();
                        boolean readOnly = paramParameter.isReadOnly();
                        int decimalBase = paramParameter.getDecimalBase();
                        String datatype = paramParameter.getDatatype();
                        long factorySetting = paramParameter.getFactorySetting();
                        byte priority = paramParameter.getPriority();
                        // The entry is known to be present at this point, so its limits, digits,
                        // text, read-only flag and default replace the definition's values.
                        if (oCup.isPresent()) {
                            ConfigUserParameter cup = oCup.get();
                            maximum = cup.getMaximum();
                            minimum = cup.getMinimum();
                            decimalDigits = getConfigUserParameter().decimalDigits(decimalDigits, cup.getDecimalDigits());
                            AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS enumUnit
                                    = AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.valueOf(cup.getEnumUnit());
                            // With enum unit NONE, the free unit is used, unless it is empty and
                            // the string unit is not. For example, unit "" and unit string "rpm"
                            // give "rpm". Any other enum value supplies its own `toString`.
                            // `valueOf` throws on names it does not know.
                            if (enumUnit == AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.NONE) {
                                unit = (cup.getUnit().isEmpty() && !cup.getUnitStr().isEmpty()) ? cup.getUnitStr() : cup.getUnit();
                            } else {
                                unit = enumUnit.toString();
                            }
                            text = cup.getVariableText().getText();
                            readOnly = cup.isReadOnly();
                            Iec61131Constants.DATATYPES iecDatatype
                                    = Iec61131Constants.DATATYPES.valueOf(cup.getDatatype());
                            // Hexadecimal keeps the definition's datatype and switches to base 16.
                            // BOOL is shown as WORD in base 2. Any other IEC type takes the
                            // configured name with base 10.
                            if (cup.isHexadecimal()) {
                                decimalBase = 16;
                            } else if (iecDatatype == Iec61131Constants.DATATYPES.BOOL) {
                                datatype = Iec61131Constants.DATATYPES.WORD.name();
                                decimalBase = 2;
                            } else {
                                datatype = iecDatatype.name();
                                decimalBase = 10;
                            }
                            factorySetting = cup.getDefaultValue();
                            // A non-empty configured help replaces the earlier help. It is wrapped
                            // in html, with line breaks turned into `<br>`.
                            if (cup.getHelpText().getVariableText().getText() != null
                                    && !cup.getHelpText().getVariableText().getText().isEmpty()) {
                                parameterHelp = ("<html>" + cup.getHelpText().getVariableText().getText()
                                        + "</html>").replace("\n", "<br>");
                            }
                        }
                        // The row shows the parameter name unless its group reference carries
                        // non-empty text.
                        String parameterDisplayName = paramParameter.getParameterName();
                        if (ppg.getVariableText() != null && !ppg.getVariableText().getText().isEmpty()) {
                            parameterDisplayName = ppg.getVariableText().getText();
                        }

                        // Access rules are matched by parameter id. Without a match, a guest entry
                        // carrying the group id applies. Visibility holds whenever monitoring is
                        // off. Because `&&` binds tighter than `||`, the row is read-only when the
                        // definition says so, or when monitoring runs and access forbids writing.
                        AccessControlMonitoring acmp = getAccessControlMonitoring()
                                .stream()
                                .filter(parameterId -> paramParameter.getParameterId().equals(parameterId.getId()))
                                .findAny()
                                .orElse(AccessControlMonitoring.createGuest(group.getGroupId()));
                        // Configured user rows get no bit options, formatter, equations or
                        // structure elements, and are flagged with `configUserParameter(true)`.
                        RowModel rowModel = new RowModel.Builder(
                                paramParameter.getParameterName(), parameterDisplayName,
                                paramParameter.getParameterId(),
                                ppg.getParameterGroupId(), paramParameter.getVariableName(),
                                parameterHelp, paramParameter.getModbusAddress(), text,
                                minimum, maximum, factorySetting, unit,
                                datatype, parameterUserValue, parameterMonitoringValue,
                                !isMonitoringRunning() || acmp.isVisible())
                                .decimalDigits(decimalDigits)
                                .readOnly(readOnly || isMonitoringRunning() && acmp.isReadOnly())
                                .acessoryDisable(allAcessoryParamParameter.contains(paramParameter)
                                        && !acessoryEnabledParamParameter.contains(paramParameter))
                                .controlTrigger(controlUserRegistry.find(parameterUserValue) != null)
                                .decimalBase(decimalBase)
                                .textOptions(listText)
                                .configUserParameter(true)
                                .priority(priority)
                                .userVisible(userParameterVisible)
                                .build();
                        // Both the controller and the owning group listen to the row. The
                        // controller reacts to value edits, bulk actions and monitoring updates.
                        rowModel.addPropertyChangeListener(this);
                        rowModel.addPropertyChangeListener(child);
                        child.getTable().add(rowModel);
                    }
                } else {
                    String parameterDisplayName = paramParameter.getParameterName();
                    if (ppg.getVariableText() != null && !ppg.getVariableText().getText().isEmpty()) {
                        parameterDisplayName = ppg.getVariableText().getText();
                    }
                    List<ParameterVarmap> structureElements = new ArrayList<>();
                    // STRING parameters become one element per character. The assert expects the
                    // maximum to equal the number of child definitions. Element online ids are the
                    // parent name with an index, such as "Label[0]" and "Label[1]", and the
                    // monitoring value is found under that id. The user value is found under the
                    // child's own id.
                    if (paramParameter.getDatatype().equals(Iec61131Constants.DATATYPES.STRING.toString())) {
                        long max = paramParameter.getMaximum();
                        assert max == paramParameter.getParamParameter().size() : "String size != String elements qty";
                        char[] pmin = String.valueOf(paramParameter.getMinimum()).toCharArray();
                        char[] pmax = String.valueOf(paramParameter.getMaximum()).toCharArray();
                        int i = 0;
                        for (ParamParameter paramChild : paramParameter.getParamParameter()) {
                            String childParameterOnlineId = paramParameter.getParameterName() + "[" + i + "]";
                            String childParameterId = paramChild.getParameterId();
                            parameterMonitoringValue = parameterMonitoring.find(childParameterOnlineId, paramParameter.getParameterName());
                            parameterUserValue = parameterUser.find(childParameterId, paramParameter.getParameterName());
                            structureElements.add(new ParameterVarmap(
                                    paramChild.getParameterId(), childParameterOnlineId,
                                    paramParameter.getDatatype(), paramParameter.getVariableName(),
                                    paramParameter.getDatatype(),
                                    parameterMonitoringValue,
                                    parameterUserValue,
                                    (i < pmin.length) ? pmin[i] : 0L,
                                    (i < pmax.length) ? pmax[i] : 0L,
                                    paramChild.getFactorySetting(),
                                    paramParameter.getPriority()));
                            // Two-level lookup: first the user entry of the parent id, then its
                            // nested entry for this child id. For example, a parent entry holding
                            // child "c2" = 7 gives 7 for "c2", while other children fall back to
                            // their factory settings.
                            Long structureUserValue = getUserParameters().getUserParameter().stream()
                                    .filter(u -> u.getParameterRef().equals(paramParameter.getParameterId()))
                                    .findAny()
                                    .flatMap(u -> u.getUserParameter().stream()
                                    .filter(v -> v.getParameterRef().equals(childParameterId))
                                    .findFirst()
                                    .map(v -> v.getUserValue()))
                                    .orElse(paramChild.getFactorySetting());
                            parameterUserValue.setDeviceUpdate(structureUserValue);
                            i++;
                        }
                    } else if (!Iec61131Constants.DATATYPES.contains(paramParameter.getDatatype())) {
                        for (ParamParameter paramParameterChild : paramParameter.getParamParameter()) {
                            parameterMonitoringValue = parameterMonitoring.find(paramParameterChild.getParameterId(), paramParameterChild.getParameterName());
                            parameterUserValue = parameterUser.find(paramParameterChild.getParameterId(), paramParameterChild.getParameterName());
                            structureElements.add(new ParameterVarmap(
                                    paramParameterChild.getParameterId(),
                                    paramParameterChild.getVariableName(),
                                    paramParameterChild.getDatatype(),
                                    paramParameter.getVariableName(),
                                    paramParameter.getDatatype(),
                                    parameterMonitoringValue,
                                    parameterUserValue,
                                    paramParameterChild.getMinimum(),
                                    paramParameterChild.getMaximum(), paramParameterChild.getFactorySetting(), paramParameter.getPriority()));

                            Long structureUserValue = getUserParameters().getUserParameter().stream()
                                    .filter(u -> u.getParameterRef().equals(paramParameter.getParameterId()))
                                    .findAny()
                                    .flatMap(u -> u.getUserParameter().stream()
                                    .filter(v -> v.getParameterRef().equals(paramParameterChild.getParameterId()))
                                    .findFirst()
                                    .map(v -> v.getUserValue()))
                                    .orElse(paramParameterChild.getFactorySetting());
                            parameterUserValue.setDeviceUpdate(structureUserValue);
                        }
                    }
                    // Applies the same access rule as the configured branch: a match by id,
                    // otherwise a guest entry with the group id.
                    AccessControlMonitoring acmp = getAccessControlMonitoring()
                            .stream()
                            .filter(parameterId -> paramParameter.getParameterId().equals(parameterId.getId()))
                            .findAny()
                            .orElse(AccessControlMonitoring.createGuest(group.getGroupId()));
                    // Plain rows carry the full definition: bit options, formatter and scanner,
                    // conversion equations, the storable flag and any structure elements built
                    // above.
                    RowModel rowModel = new RowModel.Builder(
                            paramParameter.getParameterName(), parameterDisplayName,
                            paramParameter.getParameterId(),
                            ppg.getParameterGroupId(), paramParameter.getVariableName(),
                            parameterHelp, paramParameter.getModbusAddress(),
                            paramParameter.getVariableText().getText(),
                            paramParameter.getMinimum(), paramParameter.getMaximum(),
                            paramParameter.getFactorySetting(),
                            paramParameter.getUnit(), paramParameter.getDatatype(),
                            parameterUserValue, parameterMonitoringValue,
                            !isMonitoringRunning() || acmp.isVisible())
                            .decimalDigits(paramParameter.getDecimalDigits())
                            .readOnly(paramParameter.isReadOnly() || isMonitoringRunning() && acmp.isReadOnly())
                            .acessoryDisable(allAcessoryParamParameter.contains(paramParameter)
                                    && !acessoryEnabledParamParameter.contains(paramParameter))
                            .controlTrigger(controlUserRegistry.find(parameterUserValue) != null)
                            .decimalBase(paramParameter.getDecimalBase())
                            .textOptions(listText)
                            .bitOptions(listBitfield)
                            .userVisible(userParameterVisible)
                            .priority(paramParameter.getPriority())
                            .formatter(paramParameter.getFormatter())
                            .scanner(paramParameter.getScanner())
                            .structureElements(structureElements)
                            .rowToModelEquation(paramParameter.getRowToModelEquation())
                            .modelToRowEquation(paramParameter.getModelToRowEquation())
                            .storable(paramParameter.isStorable())
                            .build();
                    rowModel.addPropertyChangeListener(this);
                    rowModel.addPropertyChangeListener(child);
                    child.getTable().add(rowModel);
                }
            }
            // Child groups are built after this group's rows and in document order, so the tree
            // mirrors the definition file.
            group.getParamGroup().stream().forEach(g -> loadGroups(child, g));
        }

        public void store() {
            // The main parameter's name is written first, or an empty string when none is set, so
            // `init` can find it on the next load.
            resource.getLookup()
                    .lookup(ResourceProperties.class)
                    .setProperty(
                            PARAMETER_MAIN_KEY,
                            (getMainParameter() != null) ? getMainParameter().getName() : ""
                    );

            // `root` is only non-null after `loadGroups`, which parses the user file, so
            // `userParameters` is already set here. The three lists are rebuilt from scratch,
            // which keeps no entries for rows that are gone.
            if (root != null) {
                userParameters.getUserHiddenGroup().clear();
                userParameters.getUserHiddenGroupParameter().clear();
                userParameters.getUserParameter().clear();
                storeGroups(root);
            }
            // Fired on every call. It makes the node refresh its icon even when only the
            // main-parameter property changed.
            support.fireChange();
        }

        /**
         * Depth-first walk. Hidden groups and hidden rows are saved by id. Every row saves its
         * current user value, visible or not. Structure elements become nested entries under the
         * row's own entry.
         */
        private void storeGroups(GroupNodeModel node) {
            if (!node.isUserVisible()) {
                UserGroup ug = new UserGroup();
                ug.setGroupId(node.getGroupId());
                userParameters.getUserHiddenGroup().add(ug);
            }
            node.getTable().stream().forEach(rowModel -> {
                if (!rowModel.isUserVisible()) {
                    UserGroupParameter ugp = new UserGroupParameter();
                    ugp.setGroupParameterId(rowModel.getGroupParameterId());
                    userParameters.getUserHiddenGroupParameter().add(ugp);
                }
                UserParameter up = new UserParameter();
                up.setParameterRef(rowModel.getParameterId());
                up.setUserValue(rowModel.getUserValueImp().getUserValue().getValue());
                rowModel.getStructureElements().forEach(r -> {
                    UserParameter sup = new UserParameter();
                    sup.setParameterRef(r.getParameterId());
                    sup.setUserValue(r.getUserValueImp().getUserValue().getValue());
                    up.getUserParameter().add(sup);
                });
                userParameters.getUserParameter().add(up);
            });
            node.getChildren().stream().forEach(ngm -> storeGroups(ngm));
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Events come from the table panel, from group nodes and from row models, keyed by
            // property name.
            switch (evt.getPropertyName()) {
                case "PropVisibility":
                    dataObject.setModified(true);
                    break;
                // A user-value edit marks the file modified. When the row feeds a control trigger,
                // the enable states of the controlled rows are recomputed from the new value.
                case "PropUserValue": {
                    RowModel rowModel = (RowModel) evt.getSource();
                    dataObject.setModified(true);
                    if (rowModel.isControlTrigger()) {
                        ParameterControlRegistry.ParamControlTrigger trigger
                                = controlUserRegistry.find(rowModel.getUserValueImp().getUserValue());
                        trigger.updateController();
                    }
                    break;
                }
                // A new monitoring value first refreshes any control trigger. While monitoring
                // runs, it is also sent through the monitoring structure attached to the row, or
                // through the one attached to each structure element.
                case "PropMonitoringValue": {
                    RowModel rowModel = (RowModel) evt.getSource();
                    if (rowModel.isControlTrigger()) {
                        ParameterControlRegistry.ParamControlTrigger trigger
                                = controlMonitoringRegistry.find(rowModel.getMonitoringValue());
                        trigger.updateController();
                    }
                    if (isMonitoringRunning()) {
                        if (rowModel.isStructure()) {
                            rowModel.getStructureElements().stream().forEach(pv -> {
                                Object structureClientProperty = pv.getClientProperty(PROP_VARMAP_MODBUS);
                                if (structureClientProperty != null) {
                                    ((MonitoringStructure) structureClientProperty).sendBytes(pv.getMonitoringValue().getValue());
                                }
                            });
                        } else {
                            Object clientProperty = rowModel.getClientProperty(PROP_VARMAP_MODBUS);
                            if (clientProperty != null) {
                                MonitoringFactory.MonitoringStructure commVariableWrite = (MonitoringFactory.MonitoringStructure) clientProperty;
                                commVariableWrite.sendBytes(rowModel.getMonitoringValue().getValue());
                                Log.info(rowModel.getParameterName() + ": " + rowModel.getMonitoringValue().getValue());
                            }
                        }
                    }
                    break;
                }
                case "PropWriteRows": {
                    // The helper is created lazily and gets any pending write callback. If a
                    // previous run is still going, it is cancelled before the new one starts.
                    if (bulkReadWrite == null) {
                        bulkReadWrite = BulkReadWriteParameter.of(commSupport, varmapController, ladderIecStructProvider, parameterTransferExtension);
                        if (pendingOnWriteFinished != null) {
                            bulkReadWrite.setOnWriteFinished(pendingOnWriteFinished);
                        }
                    } else if (bulkReadWrite.isRunning()) {
                        bulkReadWrite.cancel();
                    }
                    List<ParameterVarmap> selectedRows = (List<ParameterVarmap>) evt.getNewValue();
                    // Sorts the event's own list in place by ascending priority, so lower priority
                    // values are written first.
                    selectedRows.sort(Comparator.comparing(ParameterVarmap::getPriority));
                    // Writes look up the control trigger through the monitoring registry, so
                    // controls follow what was sent to the device.
                    bulkReadWrite.bulkWrite(selectedRows, controlMonitoringRegistry);
                    break;
                }
                case "PropReadRows": {
                    if (bulkReadWrite == null) {
                        bulkReadWrite = BulkReadWriteParameter.of(commSupport, varmapController, ladderIecStructProvider, parameterTransferExtension);
                        if (pendingOnWriteFinished != null) {
                            bulkReadWrite.setOnWriteFinished(pendingOnWriteFinished);
                        }
                    } else if (bulkReadWrite.isRunning()) {
                        bulkReadWrite.cancel();
                    }
                    List<ParameterVarmap> selectedRows = (List<ParameterVarmap>) evt.getNewValue();
                    bulkReadWrite.bulkRead(selectedRows, controlUserRegistry);
                    // The file is marked modified as soon as the read starts, not when the answers
                    // arrive.
                    dataObject.setModified(true);
                    break;
                }
                case "PropTableChanged":
                    // Diffs the old and new row lists using `equals`. For example, old [A,B] and
                    // new [B,C] give C a new structure and remove A's, while B keeps its
                    // structure.
                    List<ParameterVarmap> oldRows = new ArrayList<>((List<ParameterVarmap>) evt.getOldValue());
                    List<ParameterVarmap> newRows = new ArrayList<>((List<ParameterVarmap>) evt.getNewValue());
                    newRows.removeAll(oldRows);
                    newRows.stream()
                            .forEach(rm -> {
                                ParameterRegistry.ParameterValue parameterValue = rm.getMonitoringValue();
                                MonitoringFactory.MonitoringStructure monitoringStructure = commSupport.getMonitoringManager()
                                        .createMonitoringStructure(varmapController, ladderIecStructProvider, rm, this);
                                rm.putClientProperty(PROP_VARMAP_MODBUS, monitoringStructure);
                                monitoringStructure.putClientProperty(this.toString(), parameterValue);
                            });
                    oldRows.removeAll((List<ParameterVarmap>) evt.getNewValue());
                    oldRows.stream()
                            .map(rm -> (MonitoringFactory.MonitoringStructure) rm.getClientProperty(PROP_VARMAP_MODBUS))
                            .filter(monitoringStructure -> monitoringStructure != null)
                            .forEach(monitoringStructure -> commSupport.getMonitoringManager()
                            .removeMonitoringStructure(monitoringStructure, this));
                    break;
                // Opens a modal dialog for the configuration, preselecting the given ids. OK
                // stores and saves. Cancel asks for confirmation and saves only on OK. Any other
                // close does nothing.
                case "PropEditConfigUserParameter": {
                    List<String> selectedIds = (List<String>) evt.getNewValue();
                    getConfigUserParameter().load();
                    ActionListener actionListenerDialog = (ActionEvent e) -> {
                        if (descriptor.getValue() == NotifyDescriptor.OK_OPTION) {
                            getConfigUserParameter().store();
                            getConfigUserParameter().save();
                        } else if (descriptor.getValue() == NotifyDescriptor.CANCEL_OPTION) {
                            DialogDescriptor descriptorConfirm = new DialogDescriptor(
                                    Bundle.CTL_ConfigUserParameterApply(),
                                    Bundle.CTL_ConfigUserParametersAction()
                            );
                            Object resultConfirm = DialogDisplayer.getDefault().notify(descriptorConfirm);
                            if (resultConfirm == DialogDescriptor.OK_OPTION) {
                                getConfigUserParameter().store();
                                getConfigUserParameter().save();
                            }
                        }
                    };
                    descriptor = new DialogDescriptor(
                            getConfigUserParameter().getComponent(),
                            Bundle.CONFIG_USER_PARAMETERS(),
                            true,
                            actionListenerDialog
                    );
                    getConfigUserParameter().selectIds(selectedIds.toArray(String[]::new));
                    // Validity starts from the configuration's check. The modified listener can
                    // only switch it on.
                    descriptor.setValid(getConfigUserParameter().isValid());
                    getConfigUserParameter().addModifiedListener(e -> {
                        if (getConfigUserParameter().isValid()) {
                            descriptor.setValid(true);
                        }
                    });

                    Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
                    dialog.setVisible(true);
                    break;
                }
                case "PropExportRows": {
                    // Stores first, so the user parameters reflect the current edits before the
                    // export reads the tree.
                    store();
                    ExportParameter.create((List<ParameterVarmap>) evt.getNewValue(), root)
                            .export(isMonitoringRunning());
                    break;
                }
                case "PropImportRows": {
                    List<GroupNodeModel.RowModel> objImport = ExportParameter.create((List<ParameterVarmap>) evt.getNewValue(), root)
                            .importParameters(isMonitoringRunning());
                    // The file is marked modified and the panel redrawn only when the import
                    // changed at least one row.
                    if (!objImport.isEmpty()) {
                        dataObject.setModified(true);
                        component.updateUI();
                    }
                    break;
                }
            }
        }

        @Override
        public void stateChanged(ChangeEvent ce) {
            // Configuration and node changes both save the edits into the cached user parameters
            // before reloading. The rebuilt tree therefore reads those edits back instead of
            // losing them.
            if (ce.getSource() instanceof AbstractConfigUserParameter) {
                store();
                load();
            } else if (ce.getSource() instanceof ParameterDataNode) {
                store();
                load();
            } else if (ce.getSource() instanceof MonitoringStructure) {
                MonitoringStructure variable = (MonitoringStructure) ce.getSource();
                ParameterRegistry.ParameterValue pv = (ParameterRegistry.ParameterValue) variable.getClientProperty(this.toString());
                if (pv != null) {
                    pv.setDeviceUpdate(variable.getData());
                    ParameterControlRegistry.ParamControlTrigger controlTrigger = controlMonitoringRegistry.find(pv);
                    if (controlTrigger != null) {
                        if (EventQueue.isDispatchThread()) {
                            controlTrigger.updateController();
                        } else {
                            EventQueue.invokeLater(() -> controlTrigger.updateController());
                        }
                    }
                } else if (variable.getClientProperty(PROP_SINGLE_OPERATION) == Boolean.TRUE
                        && variable.getStatus()) {

                    ParameterRegistry.ParameterValue readPv
                            = (ParameterRegistry.ParameterValue) variable.getClientProperty(PROP_SINGLE_READ);

                    if (readPv != null) {
                        readPv.setDeviceUpdate(variable.getData());
                    }
                }
            }
        }

        public boolean isMonitoringRunning() {
            // Reading the flag creates the panel if it does not exist yet.
            return getComponent().isMonitoring();
        }

        public void setMonitoring(boolean monitoring) {
            // Edits are stored and the cached access list is dropped, so it is rebuilt from the
            // current access control each time monitoring is switched.
            store();
            monitoringIds = null;
            if (monitoring) {
                getComponent().setMonitoring(getAccessControlMonitoring());
            } else {
                getComponent().setMonitoring(Collections.EMPTY_LIST);
            }
        }

        /**
         * Cached access entries. They are reset on every monitoring switch.
         */
        private List<AccessControlMonitoring> monitoringIds;

        /**
         * Without access control in the global context, every top-level parameter gets an admin
         * entry. The definitions are loaded first if needed, and the list is empty when they are
         * still missing. With access control, each device entry is matched to a parameter whose
         * Modbus address equals its net id, giving EMPTY when none does. Both lists are
         * unmodifiable.
         */
        private List<AccessControlMonitoring> getAccessControlMonitoring() {
            if (monitoringIds == null) {
                AccessControlImpl lookup = Utilities.actionsGlobalContext().lookup(AccessControlImpl.class);
                if (lookup == null) {
                    if (parameters == null) {
                        load();
                    }
                    monitoringIds = (parameters == null) ? List.of() : parameters.getParamParameter()
                            .stream()
                            .map(p -> AccessControlMonitoring.createAdmin(p.getParameterId()))
                            .collect(toUnmodifiableList());
                } else {
                    monitoringIds = lookup.getAccessControlDeviceList()
                            .stream()
                            .map((AccessControlDeviceData dl) -> AccessControlMonitoring.create(dl, parameters))
                            .collect(toUnmodifiableList());
                }
            }
            return monitoringIds;
        }

        @Override
        public FileObject getMainParameter() {
            return resource.getMainParameter();
        }

        @Override
        public void setMainParameter(FileObject file) {
            resource.setMainParameter(file);
            store();
        }

        public boolean isMainParameter(FileObject obj) {
            // The argument must be non-null. While no main parameter is set, the result is false.
            return obj.equals(getMainParameter());
        }

        public FileObject getParameter() {
            return dataObject.getPrimaryFile();
        }

        /**
         * Collects every row of the table model, putting structure elements in place of their
         * structure row. Reads run against the user registry, so the read values land in the user
         * column.
         */
        public void readAllParameters() {
            ParameterTableModel model = getComponent().getTableModel();
            List<ParameterVarmap> read = new ArrayList<>();
            for (int i = 0; i < model.getRowCount(); i++) {
                RowModel rowModel = model.getRowModel(i);
                if (rowModel.isStructure()) {
                    read.addAll(rowModel.getStructureElements());
                } else {
                    read.add(rowModel);
                }
            }
            // A helper created here does not get a pending write callback attached. Only writes
            // use that callback.
            if (bulkReadWrite == null) {
                bulkReadWrite = BulkReadWriteParameter.of(commSupport, varmapController, ladderIecStructProvider, parameterTransferExtension);
            } else if (bulkReadWrite.isRunning()) {
                bulkReadWrite.cancel();
            }
            bulkReadWrite.bulkRead(read, controlUserRegistry);
            // Keeps the file unmodified while the read is still running
            while (bulkReadWrite.isRunning()) {
                try {
                    dataObject.setModified(false);
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            dataObject.setModified(true);
        }

        /**
         * Triggers for one column, user or monitored. Each trigger is created with that column.
         */
        private static final class ParameterControlRegistry {

            private final Set<ParamControlTrigger> instances;
            private final RowModel.COLUMN column;

            public ParameterControlRegistry(RowModel.COLUMN column) {
                this.column = column;
                this.instances = new HashSet<>();
            }

            public void updateAll() {
                instances.stream().forEach(pct -> pct.updateController());
            }

            public void create(ParameterTablePanel component, GroupNodeModel root, ParameterRegistry.ParameterValue user, ParamControl paramControl) {
                instances.add(new ParamControlTrigger(column, component, root, user, paramControl));
            }

            /**
             * Linear scan by `equals` on the trigger's value. It returns null when no trigger
             * holds that value.
             */
            public ParamControlTrigger find(ParameterRegistry.ParameterValue userValue) {
                for (ParamControlTrigger pct : instances) {
                    if (pct.value.equals(userValue)) {
                        return pct;
                    }
                }
                return null;
            }

            /**
             * Maps the current value of the control parameter to the parameter ids and group ids
             * it disables, then applies that to the rows of its column.
             */
            public static final class ParamControlTrigger {

                private final ParamControl paramControl;
                private final ParameterRegistry.ParameterValue value;
                private final List<String> controlDisabledParamParameter;
                private final List<String> controlDisabledParamGroup;
                private final ParameterTablePanel component;
                private final GroupNodeModel root;
                private final RowModel.COLUMN column;

                public ParamControlTrigger(RowModel.COLUMN column, ParameterTablePanel component,
                        GroupNodeModel root, ParameterRegistry.ParameterValue value,
                        ParamControl paramControl) {
                    this.paramControl = paramControl;
                    this.value = value;
                    this.component = component;
                    this.root = root;
                    this.column = column;
                    controlDisabledParamParameter = new ArrayList<>();
                    controlDisabledParamGroup = new ArrayList<>();
                    init();
                }

                /**
                 * Uses the first control entry whose integer value equals the current value. For
                 * example, entries 0 disabling group G1 and 1 disabling parameter P5 give [P5] and
                 * [] for value 1. A value matching no entry disables nothing.
                 */
                private void init() {
                    for (ParamControlValue pcv : paramControl.getParamControlValue()) {
                        if (pcv.getValue().intValue() == value.getValue()) {
                            pcv.getParamGroupControl()
                                    .stream()
                                    .forEach(pr -> controlDisabledParamGroup.add(((ParamGroup) pr.getGroupRef()).getGroupId()));
                            pcv.getParamParameterControl()
                                    .stream()
                                    .forEach(pr -> controlDisabledParamParameter.add(((ParamParameter) pr.getParameterRef()).getParameterId()));
                            break;
                        }
                    }
                }

                /**
                 * The lists are cleared and rebuilt from the value as it is now. Only the root's
                 * child groups are walked, so rows placed directly in the root group are not
                 * visited.
                 */
                public void updateController() {
                    controlDisabledParamParameter.clear();
                    controlDisabledParamGroup.clear();
                    init();
                    root.getChildren().stream().forEach(ngm -> update(ngm));
                }

                /**
                 * A row is enabled unless its parameter id or its own group's id is listed. The
                 * ids of parent groups are not checked. Each row's cell is redrawn for this
                 * column.
                 */
                private void update(GroupNodeModel groupModel) {
                    groupModel.getTable().stream().forEach(rowModel -> {
                        if (column == RowModel.COLUMN.USER) {
                            rowModel.setUserControlEnable(!controlDisabledParamParameter.contains(rowModel.getParameterId())
                                    && !controlDisabledParamGroup.contains(groupModel.getGroupId()));
                        } else if (column == RowModel.COLUMN.MONITORED) {
                            rowModel.setMonitoringControlEnable(!controlDisabledParamParameter.contains(rowModel.getParameterId())
                                    && !controlDisabledParamGroup.contains(groupModel.getGroupId()));
                        }
                        component.updateTableCell(rowModel, column);
                    });
                    groupModel.getChildren().stream().forEach(ngm -> update(ngm));
                }
            }
        }

        /**
         * Runs one read or write pass at a time. A producer task creates a single-shot monitoring
         * structure for each row and keeps at most MAX_BUFFER requests outstanding. `stateChanged`
         * counts the answers and ends the run after the last one. Each structure is stamped with
         * the run id, so answers from a replaced or cancelled run are dropped.
         */
        static final class BulkReadWriteParameter implements Cancellable, ChangeListener {

            private ProgressHandle progress;
            private Optional<ParameterControlRegistry.ParamControlTrigger> triggerOptional;

            /**
             * Limit on outstanding requests. The producer waits while this many ids are in
             * `bufferRows`.
             */
            private final int MAX_BUFFER = 81;
            private final ExecutorService executor;
            /**
             * Ids sent and not yet answered. The synchronized list also serves as the monitor the
             * producer waits on.
             */
            private final List<String> bufferRows;

            private final CommunicationSupportProvider commSupport;
            private final VarmapController varmapController;
            private final LadderIecStructProvider iecStructProvider;
            private final Optional<ParameterTransferExtension> parameterTransferExtension;
            private Future<?> producer;

            /**
             * Increments for each run. Its current value is stamped on every structure that run
             * creates, under `PROP_RUN_ID`.
             */
            private final AtomicLong runSequence = new AtomicLong(0);
            private final String PROP_RUN_ID = "BRW_RUN_ID";

            private enum OperationMode {
                NONE,
                READ,
                WRITE
            }

            private long currentRunId = -1;
            private OperationMode currentOperation = OperationMode.NONE;

            /**
             * Collects the ids answered in the current write run. A repeated answer for the same
             * id is ignored, so it is counted once.
             */
            private final Set<String> handledWriteIds = ConcurrentHashMap.newKeySet();
            private final AtomicInteger processedCount = new AtomicInteger(0);
            /**
             * Set by whichever of `updateProgress` and `cancel` wins the compare-and-set. Only
             * that one ends the run.
             */
            private final AtomicBoolean finishing = new AtomicBoolean(false);
            /**
             * Answers that arrived before their structure carried a run id. They are parked here
             * and replayed by the producer.
             */
            private final Set<MonitoringFactory.MonitoringStructure> earlyAnswers = ConcurrentHashMap.newKeySet();

            private int totalCount = 0;

            private boolean isRunning = false;
            private boolean cancel = false;

            private Runnable onWriteFinished;
            /**
             * Task for the transfer extension. It is set only for write runs and runs once every
             * answer has been counted.
             */
            private Runnable scheduleAfterAllDone = null;

            private BulkReadWriteParameter(CommunicationSupportProvider commSupport,
                    VarmapController varmapController,
                    LadderIecStructProvider iecStructProvider,
                    Optional<ParameterTransferExtension> parameterTransferExtension) {
                this.commSupport = commSupport;
                this.varmapController = varmapController;
                this.iecStructProvider = iecStructProvider;
                this.parameterTransferExtension = parameterTransferExtension;
                bufferRows = Collections.synchronizedList(new ArrayList<>());
                // One worker thread runs the producer and the after-write task in submission
                // order. The after-write task therefore starts only after the producer task ends.
                executor = Executors.newSingleThreadScheduledExecutor();
            }

            public static BulkReadWriteParameter of(CommunicationSupportProvider commSupport,
                    VarmapController varmapController,
                    LadderIecStructProvider iecStructProvider,
                    Optional<ParameterTransferExtension> parameterTransferExtension) {
                return new BulkReadWriteParameter(commSupport, varmapController, iecStructProvider, parameterTransferExtension);
            }

            public void bulkRead(List<ParameterVarmap> selectedRows, ParameterControlRegistry controlRegistry) {
                // Picks the control trigger of any selected row that is one, found through its
                // user value. This trigger is refreshed after each successful answer.
                triggerOptional = selectedRows.stream()
                        .filter(pv -> pv instanceof RowModel)
                        .map(pv -> (RowModel) pv)
                        .filter(row -> row.isControlTrigger())
                        .map(t -> controlRegistry.find(t.getUserValueImp().getUserValue()))
                        .findAny();
                bulkReadWrite(selectedRows, Bundle.READING_PARAMETERS(), row -> {
                    MonitoringStructure ms = commSupport.getMonitoringManager()
                            .createSingleReadMonitoringStructure(varmapController, iecStructProvider, row.getUserValueImp(), this);
                    // The single-read key tells `stateChanged` which value receives the device
                    // data.
                    ms.putClientProperty(PROP_SINGLE_READ, row.getUserValueImp().getUserValue());
                    return ms;
                }, OperationMode.READ);
            }

            public void bulkWrite(List<ParameterVarmap> selectedRows, ParameterControlRegistry controlRegistry) {
                // Write answers are deduplicated per id, so the set is emptied before the run.
                handledWriteIds.clear();
                triggerOptional = selectedRows.stream()
                        .filter(pv -> pv instanceof RowModel)
                        .map(pv -> (RowModel) pv)
                        .filter(row -> row.isControlTrigger())
                        .map(t -> controlRegistry.find(t.getMonitoringValue()))
                        .findAny();
                bulkReadWrite(selectedRows, Bundle.WRITING_PARAMETERS(), row -> {
                    MonitoringStructure ms = commSupport.getMonitoringManager()
                            .createSingleWriteMonitoringStructure(varmapController, iecStructProvider, row.getUserValueImp(), this);
                    // The single-write key identifies the value that was written, for logging and
                    // deduplication.
                    ms.putClientProperty(PROP_SINGLE_WRITE, row.getUserValueImp().getUserValue());
                    return ms;
                }, OperationMode.WRITE);
            }

            /**
             * A new run id makes answers stamped with older ids fail the check in `stateChanged`.
             * Counters, the finishing flag and the outstanding ids start from zero, and the
             * progress bar gets one unit per row.
             */
            private long startRun(int total, OperationMode mode) {
                long runId = runSequence.incrementAndGet();
                currentRunId = runId;
                currentOperation = mode;
                cancel = false;
                isRunning = true;
                processedCount.set(0);
                totalCount = total;
                finishing.set(false);
                handledWriteIds.clear();
                bufferRows.clear();
                if (progress != null) {
                    progress.start(total);
                }
                return runId;
            }

            private void finishRun() {
                // The callback is captured and cleared only for writes, and it runs last, after
                // `isRunning` is false. A callback that starts another operation therefore does
                // not cancel this one.
                Runnable writeFinishedCallback = (currentOperation == OperationMode.WRITE)
                        ? onWriteFinished
                        : null;
                if (currentOperation == OperationMode.WRITE) {
                    onWriteFinished = null;
                }
                progress.finish();
                isRunning = false;
                handledWriteIds.clear();
                processedCount.set(0);
                totalCount = 0;
                // The buffer is cleared and waiters are woken under the list's monitor, so a
                // producer blocked on a full buffer sees the change at once.
                synchronized (bufferRows) {
                    bufferRows.clear();
                    bufferRows.notifyAll();
                }
                currentOperation = OperationMode.NONE;
                if (writeFinishedCallback != null) {
                    writeFinishedCallback.run();
                }
            }

            public void setOnWriteFinished(Runnable onWriteFinished) {
                this.onWriteFinished = onWriteFinished;
            }

            private void bulkReadWrite(List<ParameterVarmap> selectedRows, String displayName,
                    Function<ParameterVarmap, MonitoringFactory.MonitoringStructure> monitoringStructureFunction,
                    OperationMode mode) {
                // Each run gets a new progress handle, with this helper as the cancel hook and an
                // action that shows the log.
                progress = ProgressHandle.createHandle(displayName, this, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        Log.show();
                    }
                });
                // The producer iterates its own copy, so changes the caller makes to its list
                // later do not affect the run.
                List<ParameterVarmap> parameterVariables
                        = selectedRows.stream().collect(Collectors.toList());

                long runId = startRun(parameterVariables.size(), mode);
                scheduleAfterAllDone = null;
                // Only runs whose title is not the reading title schedule the extension. The task
                // waits 500 ms on the worker thread, then calls `executeAfterWrite`.
                if (!displayName.equals(Bundle.READING_PARAMETERS())) {
                    parameterTransferExtension.ifPresent(pte -> {
                        scheduleAfterAllDone = () -> {
                            executor.execute(() -> {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                                pte.executeAfterWrite(commSupport, varmapController, iecStructProvider);
                            });
                        };
                    });
                }
                bufferRows.clear();
                // Producer throttled by the number of requests still waiting for an answer
                producer = executor.submit(() -> {
                    ListIterator<ParameterVarmap> iterator = parameterVariables.listIterator();
                    while (!cancel && iterator.hasNext()) {
                        ParameterVarmap parameterVarmap = iterator.next();
                        synchronized (bufferRows) {
                            // Waits in 50 ms slices while the buffer is full, checking for
                            // cancellation each time. An interrupt restores the flag and ends the
                            // producer. The id is added before the structure is created, so even a
                            // quick answer finds it to remove.
                            while (!cancel && bufferRows.size() >= MAX_BUFFER) {
                                try {
                                    bufferRows.wait(50);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                    return;
                                }
                            }
                            bufferRows.add(parameterVarmap.getParameterId());
                        }
                        MonitoringFactory.MonitoringStructure ms
                                = monitoringStructureFunction.apply(parameterVarmap);
                        // The run id is stamped only after the structure has been created. An
                        // answer that arrives before the stamp is held by stateChanged and
                        // handled here once the stamp is set.
                        synchronized (earlyAnswers) {
                            ms.putClientProperty(PROP_RUN_ID, runId);
                        }
                        // `remove` returns true only when `stateChanged` parked this structure
                        // before it was stamped, so each early answer is replayed once.
                        if (earlyAnswers.remove(ms)) {
                            stateChanged(new ChangeEvent(ms));
                        }
                    }
                });
            }

            public boolean isRunning() {
                return isRunning;
            }

            /**
             * The full cleanup runs only for an active run that is not already finishing. It
             * interrupts the producer, clears counters and outstanding ids, wakes a waiting
             * producer, ends the progress bar and drops the write callback. Otherwise only the
             * progress bar is closed and the flags are reset. The result is true either way.
             */
            @Override
            public boolean cancel() {
                if (progress != null && isRunning && finishing.compareAndSet(false, true)) {
                    this.cancel = true;
                    if (producer != null) {
                        producer.cancel(true);
                    }
                    handledWriteIds.clear();
                    processedCount.set(0);
                    totalCount = 0;
                    synchronized (bufferRows) {
                        bufferRows.clear();
                        bufferRows.notifyAll();
                    }
                    progress.suspend("Canceled");
                    progress.finish();
                    onWriteFinished = null;
                    isRunning = false;
                    currentOperation = OperationMode.NONE;
                    return true;
                }
                if (progress != null) {
                    progress.suspend("Canceled");
                    progress.finish();
                }
                onWriteFinished = null;
                isRunning = false;
                currentOperation = OperationMode.NONE;
                return true;
            }

            @Override
            public void stateChanged(ChangeEvent ce) {
                if (ce.getSource() instanceof MonitoringFactory.MonitoringStructure) {
                    MonitoringFactory.MonitoringStructure variable = (MonitoringFactory.MonitoringStructure) ce.getSource();
                    Object runIdObj = variable.getClientProperty(PROP_RUN_ID);
                    if (!(runIdObj instanceof Long)) {
                        synchronized (earlyAnswers) {
                            runIdObj = variable.getClientProperty(PROP_RUN_ID);
                            if (!(runIdObj instanceof Long)) {
                                earlyAnswers.add(variable);
                                return;
                            }
                        }
                    }
                    long runId = (Long) runIdObj;
                    // outra execução? ignora
                    if (runId != currentRunId || !isRunning) {
                        return;
                    }
                    boolean ok = variable.getStatus();
                    // Write answers need the single-write key, and each id is counted once per
                    // run. Removing the id lets the producer send the next row. Success logs the
                    // value read back and refreshes the trigger, while failure logs the name.
                    // Progress counts both outcomes.
                    if (currentOperation == OperationMode.WRITE) {
                        Object prop = variable.getClientProperty(PROP_SINGLE_WRITE);
                        if (prop == null) {
                            return;
                        }
                        ParameterRegistry.ParameterValue parameterValue = (ParameterRegistry.ParameterValue) prop;
                        String paramId = parameterValue.getParamterId();
                        String paramName = parameterValue.getParamterName();
                        if (!handledWriteIds.add(paramId)) {
                            return;
                        }
                        removeBufferRows(paramId);
                        if (ok) {
                            Log.info(paramName + ": " + variable.readData());
                            triggerOptional.ifPresent(t -> t.updateController());
                        } else {
                            Log.error(paramName);
                        }
                        updateProgress(paramName);
                        return;
                    }
                    // Read answers are not deduplicated. Successful ones copy the device data into
                    // the user value before the trigger is refreshed.
                    if (currentOperation == OperationMode.READ) {
                        Object prop = variable.getClientProperty(PROP_SINGLE_READ);
                        if (prop == null) {
                            return;
                        }
                        ParameterRegistry.ParameterValue parameterValue = (ParameterRegistry.ParameterValue) prop;
                        String paramName = parameterValue.getParamterName();
                        removeBufferRows(parameterValue.getParamterId());
                        if (ok) {
                            parameterValue.setDeviceUpdate(variable.getData());
                            Log.info(paramName + ": " + variable.getData());
                            triggerOptional.ifPresent(t -> t.updateController());
                        } else {
                            Log.error(paramName);
                        }
                        updateProgress(paramName);
                        return;
                    }
                }
            }

            private void updateProgress(String paramName) {
                if (progress == null) {
                    return;
                }
                // Ends the run on the answer that brings the count up to the total. For example,
                // with three rows the third answer finishes. The compare-and-set lets only one
                // caller finish, and none after `cancel`. The after-write task is queued before
                // `finishRun` runs the callback.
                int done = processedCount.incrementAndGet();
                progress.progress(paramName, done);
                if (done >= totalCount) {
                    if (finishing.compareAndSet(false, true)) {
                        if (scheduleAfterAllDone != null
                                && currentOperation == OperationMode.WRITE) {
                            scheduleAfterAllDone.run();
                        }
                        finishRun();
                    }
                }
            }

            /**
             * Removes the id's first occurrence and wakes the producer under the same monitor it
             * waits on.
             */
            private void removeBufferRows(String parameterId) {
                synchronized (bufferRows) {
                    bufferRows.remove(parameterId);
                    bufferRows.notifyAll();
                }
            }
        }

        /**
         * Pairs a parameter id with device access data. `isVisible` and `isReadOnly` just forward
         * to that data.
         */
        public static class AccessControlMonitoring {

            public static final AccessControlMonitoring EMPTY
                    = new AccessControlMonitoring("", AccessControlImpl.AccessControlDeviceData.EMPTY);

            private final String id;
            private final AccessControlDeviceData data;

            /**
             * Returns a pairing for any parameter whose Modbus address equals the device's net id,
             * or EMPTY when none matches.
             */
            public static AccessControlMonitoring create(AccessControlDeviceData data, ParamParameters parameters) {
                return parameters.getParamParameter().stream()
                        .filter(p -> p.getModbusAddress() == data.getNetId())
                        .findAny()
                        .map(d -> new AccessControlMonitoring(d.getParameterId(), data))
                        .orElse(EMPTY);
            }

            public static AccessControlMonitoring createAdmin(String id) {
                return new AccessControlMonitoring(id, AccessControlDeviceData.ADMIN);
            }

            /**
             * `loadGroups` passes the group id here, so a guest entry carries a group id rather
             * than a parameter id.
             */
            public static AccessControlMonitoring createGuest(String id) {
                return new AccessControlMonitoring(id, AccessControlDeviceData.GUEST);
            }

            private AccessControlMonitoring(String parameterId, AccessControlDeviceData data) {
                this.id = parameterId;
                this.data = data;
            }

            public String getId() {
                return id;
            }

            public boolean isVisible() {
                return data.isVisible();
            }

            public boolean isReadOnly() {
                return data.isReadOnly();
            }
        }

        /**
         * Wraps the callback so the pending reference is cleared after it runs, even if it throws.
         * An existing helper gets it now. Otherwise it is handed over when a read or write creates
         * the helper. After one completed write, both the helper's copy and the pending copy are
         * cleared.
         */
        public void setOnWriteFinished(Runnable onWriteFinished) {
            this.pendingOnWriteFinished = () -> {
                try {
                    onWriteFinished.run();
                } finally {
                    pendingOnWriteFinished = null;
                }
            };

            if (bulkReadWrite != null) {
                bulkReadWrite.setOnWriteFinished(pendingOnWriteFinished);
            }
        }
    }
}
