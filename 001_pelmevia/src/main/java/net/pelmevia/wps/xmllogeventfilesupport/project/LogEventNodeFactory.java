/*
 * Supplies the project tree node for a resource's log event folder and the services attached to
 * it. createNodes makes sure a "logevent" subfolder exists under the resource folder and wraps it
 * in LogEventNode, a filter node whose children show only .xle files. Its lookup carries a
 * LogEventImpl and, when the device has a log event memory area, a LogEventDownloadProvider.
 * LogEventImpl seeds and reads the new-file wizard's properties, lists the folder's data objects,
 * gathers SD card names from them and turns uploaded comma-separated logs into tab-separated .tle
 * files beside the .xle definitions. The download provider tracks the LOGEVENT compile and
 * download status in the resource properties.
 */
package net.pelmevia.wps.xmllogeventfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardUploadProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmllogeventapi.LogEventListProvider;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.LogEvent;
import net.pelmevia.wps.xmllogeventfilesupport.file.LogEventDataObject;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogEventMainPanel;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.TimePanel;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Defines content and behavior of the resource folder that holds the
 * available log event files.
 */
public class LogEventNodeFactory implements ResourceNodeProvider {

    /**
     * Layer path whose registered instances become the folder node's context actions in
     * getActions.
     */
    public static final String LOGEVENT_ACTIONS_FOLDER = "Loaders/folder/LogEvent/Actions";
    /**
     * Extension of the log event definition files; only these are shown as children and accepted
     * on paste or drop.
     */
    public static final String LOGEVENT_EXTENSION = ".xle";
    /**
     * Extension given to the converted log files written by successfullUpload; they sit in the
     * same folder but are filtered out of the tree.
     */
    public static final String LOGFILE_EXTENSION = ".tle";
    /**
     * Name of the subfolder of the resource folder that holds both kinds of file.
     */
    public static final String LOGEVENT_FOLDER = "logevent";

    /**
     * Returns null, so no node appears, when the resource has no properties folder or the folder
     * cannot be created; the IOException is only printed. FileUtil.createFolder returns an
     * existing folder, so repeated calls reuse it.
     */
    @Override
    public Node createNodes(Resource resource) {
        LogEventNodeFactory.LogEventNode node = null;
        try {
            if (resource.getResourcePropertiesFolder() != null) {
                final FileObject logEventFileObject;
                logEventFileObject = FileUtil.createFolder(resource.getResourceFolder(), LogEventNodeFactory.LOGEVENT_FOLDER);
                node = new LogEventNodeFactory.LogEventNode(resource, logEventFileObject);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return node;
    }

    /**
     * Collects the log event controllers of the other files in the folder of
     * the given file.
     *
     * @param file file whose sibling files are searched
     * @return Collection of log event controllers
     */
    public static Collection<? extends AbstractLogEventController> findLogEventControllers(final FileObject file) {
        return LogEventNodeFactory.lookupTaskFolder(file, AbstractLogEventController.class);
    }

    /**
     * Scans every sibling of file, skipping file itself, and keeps the instance of clazz found in
     * each sibling's node lookup. Siblings without one are left out, and a sibling without a data
     * object is printed and skipped, so the result may be empty but is never null. Order follows
     * getChildren.
     */
    private static <T> Collection<? extends T> lookupTaskFolder(final FileObject file, final Class<T> clazz) {
        final Collection<T> list = new ArrayList<>();
        for (final FileObject child : file.getParent().getChildren()) {
            if (!file.equals(child)) {
                try {
                    final DataObject dataObject = DataObject.find(child);
                    final T found = dataObject.getNodeDelegate().getLookup().lookup(clazz);
                    if (null != found) {
                        list.add(found);
                    }
                } catch (final DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return list;
    }

    /**
     * Filter node over the data folder node; its lookup merges a fixed part (the folder and the
     * LogEventImpl) with an InstanceContent that the constructor can still add to after super
     * returns.
     */
    private static final class LogEventNode extends FilterNode {

        /**
         * The InstanceContent is created here and passed along so the other constructor can both
         * hand it to super and fill it afterwards, since Java allows no statements before the
         * super call.
         */
        private LogEventNode(final Resource resource, final FileObject folder) throws DataObjectNotFoundException {
            this(resource, DataFolder.findFolder(folder), new InstanceContent());
        }

        private LogEventNode(final Resource resource, final DataFolder dataFolder, final InstanceContent content) throws DataObjectNotFoundException {
            super(dataFolder.getNodeDelegate(), new LogEventNodeFactory.LogEventNode.LogEventChildren(dataFolder), new ProxyLookup(Lookups.fixed(dataFolder, new LogEventImpl(resource)), new AbstractLookup(content)));

            // the short description is not taken from the original node
            disableDelegation(32);
            // offer the download provider only if the device has a log event memory area
            ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
            // The resource lookup is expected to hold a ResourceDevice; its device and integer
            // version number select the config that says whether a log event memory area exists.
            DeviceConfig config = DeviceConfig.getDeviceConfig(device.getDevice());
            if (config.isLogEventMemoryAreaAvailable(device.getIntVersionNumberFormat())) {
                // Added after super so the provider becomes visible through the node's lookup;
                // devices without the area get no download provider at all.
                content.add(new LogEventDownloadProvider(resource));
            }
        }

        /**
         * The folder is fixed in the project structure: it cannot be copied, cut, deleted or
         * renamed from the tree.
         */
        @Override
        public boolean canCopy() {
            return false;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return false;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public PropertySet[] getPropertySets() {
            // An empty array gives the folder node no property sheet entries.
            return new PropertySet[0];
        }

        @Override
        public Image getIcon(final int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_folder_logevent_16.PNG");
        }

        @Override
        public Image getOpenedIcon(final int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_folder_open_logevent_16.PNG");
        }

        @Override
        public Action[] getActions(final boolean context) {
            // Builds one slot per instance registered under the actions folder, in lookup order.
            // An instance that is not an Action leaves a null slot, which NetBeans menus render as
            // a separator. Example: registrations Action, separator object, Action give an array
            // of length 3 with null in the middle.
            final Lookup actionLookup;
            actionLookup = Lookups.forPath(LogEventNodeFactory.LOGEVENT_ACTIONS_FOLDER);
            final Collection<? extends Object> actions;
            actions = actionLookup.lookupAll(Object.class);
            final Action[] actionArray;
            actionArray = new Action[actions.size()];
            int index;
            index = 0;
            for (final Object o : actions) {
                if (o instanceof Action) {
                    actionArray[index] = (Action) o;
                } else {
                    actionArray[index] = null;
                }
                index++;
            }
            return actionArray;
        }

        @Override
        public PasteType[] getPasteTypes(final Transferable transferable) {
            // Only transfers that pass the .xle extension filter may be pasted; anything else gets
            // an empty array of paste types.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, LogEventNodeFactory.LOGEVENT_EXTENSION)) {
                return new PasteType[0];
            }

            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(final Transferable transferable, final int action, final int index) {
            // Same filter for drag and drop: returning null refuses the drop before the folder
            // node's default handling sees it.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, LogEventNodeFactory.LOGEVENT_EXTENSION)) {
                return null;
            }

            return super.getDropType(transferable, action, index);

        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(LogEventNodeFactory.class, "LBL_LOGEVENT");
        }

        /**
         * Service object placed in the folder node's lookup and bound to one resource; it serves
         * the new-file wizard, the list of log event files and SD card uploads.
         */
        private static final class LogEventImpl implements TemplateProvider, LogEventListProvider, SDCardUploadProvider {

            private final Resource resource;

            public LogEventImpl(final Resource resource) {
                this.resource = resource;
            }

            @Override
            public List<String> getTemplateDisplayName() {
                final ResourceBundle bundle;
                bundle = NbBundle.getBundle("net.pelmevia.wps.xmllogeventfilesupport.file.Bundle");
                // The single display name pairs with the single template path below; the two lists
                // are index-aligned.
                return List.of(bundle.getString("LBL_LogEvent_LOADER"));
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                return List.<String[]>of(new String[]{"Templates/WPSFiles/LogEventTemplate.xle"});
            }

            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {
                return TemplateProvider.VALIDATION_OPTION.FILENAME_SPECIAL;
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                final ArrayList<WizardDescriptor.Panel<WizardDescriptor>> panels;
                panels = new ArrayList<>();
                panels.add(new NewFileWizardPanel2());

                return panels;
            }

            @Override
            public void putClientProperties(final WizardDescriptor wizardDescriptor) {

                // Seeds every key that storeClientProperties reads, so a wizard finished without
                // touching a field still yields a complete log event: time type, single file
                // interval, a period of 1 in seconds and empty variable lists. Numbers are kept as
                // strings because storeClientProperties parses them with Integer.valueOf.
                wizardDescriptor.putProperty("PropType", LogEventMainPanel.LOGEVENT_TYPES.TIME.name());
                wizardDescriptor.putProperty("PropFileInterval", LogEventMainPanel.LOGEVENT_FILE_INTERVALS.SINGLE.name());
                wizardDescriptor.putProperty("PropEnableVariable", "");
                wizardDescriptor.putProperty("PropText", "");

                wizardDescriptor.putProperty("PropRemoveOld", Boolean.FALSE);
                wizardDescriptor.putProperty("PropNumberOfFiles", "");

                wizardDescriptor.putProperty("PropTimePeriod", "1");
                wizardDescriptor.putProperty("PropTimeVariables", new String[0]);
                wizardDescriptor.putProperty("PropTimeUnit", TimePanel.UNIT.S.name());

                // Both global variable sources come from the resource lookup and are null if the
                // resource holds none.
                wizardDescriptor.putProperty("PropGlobalVarController", resource.getLookup().lookup(GlobalVariables.class));
                wizardDescriptor.putProperty("PropGlobalVarStList", resource.getLookup().lookup(StGlobalVariablesProvider.class));

                wizardDescriptor.putProperty("PropChangeOfStateSampleVariables", new String[0]);
                wizardDescriptor.putProperty("PropChangeOfStateVariable", "");

                wizardDescriptor.putProperty("PropTriggerTriggerVariable", "");
                wizardDescriptor.putProperty("PropTriggerLowerLimitVariable", "");
                wizardDescriptor.putProperty("PropTriggerUpperLimitVariable", "");
                wizardDescriptor.putProperty("PropTriggerVariables", new String[0]);
                wizardDescriptor.putProperty("PropTriggerPeriod", "1");
                wizardDescriptor.putProperty("PropTriggerUnit", TimePanel.UNIT.S.name());
            }

            @Override
            public void storeClientProperties(final FileObject newFile, final WizardDescriptor wizardDescriptor) {
                try {
                    // Looks up the controller of the freshly created file, copies each wizard
                    // property into its LogEvent and then saves; the key names must match those
                    // seeded in putClientProperties.
                    final DataObject dataObject = DataObject.find(newFile);
                    final AbstractLogEventController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractLogEventController.class);

                    final LogEvent logEvent = controller.getLogEvent();

                    logEvent.setType((String) wizardDescriptor.getProperty("PropType"));
                    logEvent.setFileInterval((String) wizardDescriptor.getProperty("PropFileInterval"));

                    logEvent.setEnableVariable((String) wizardDescriptor.getProperty("PropEnableVariable"));
                    logEvent.setText((String) wizardDescriptor.getProperty("PropText"));

                    final boolean removeOld = (Boolean) wizardDescriptor.getProperty("PropRemoveOld");
                    final String numberOfFiles = (String) wizardDescriptor.getProperty("PropNumberOfFiles");
                    // The number of files is parsed only when removing old files is chosen;
                    // otherwise 0 is stored. Example: PropRemoveOld true with PropNumberOfFiles
                    // "5" stores 5; true with an empty string makes Integer.valueOf throw
                    // NumberFormatException, which this method does not catch.
                    logEvent.setNumberOfFiles(removeOld ? Integer.valueOf(numberOfFiles) : 0);

                    logEvent.getTime().setPeriod(Integer.valueOf((String) wizardDescriptor.getProperty("PropTimePeriod")));
                    logEvent.getTime().setUnit((String) wizardDescriptor.getProperty("PropTimeUnit"));
                    // The time and trigger sample lists are cleared before refilling, so each ends
                    // up equal to the wizard's array.
                    logEvent.getTime().getSampleVariables().clear();
                    logEvent.getTime().getSampleVariables().addAll(Arrays.asList((String[]) wizardDescriptor.getProperty("PropTimeVariables")));

                    logEvent.getChangeOfState().setVariable((String) wizardDescriptor.getProperty("PropChangeOfStateVariable"));
                    // This list is not cleared first, so the wizard's entries are appended to
                    // whatever the template already holds.
                    logEvent.getChangeOfState().getSampleVariables().addAll(Arrays.asList((String[]) wizardDescriptor.getProperty("PropChangeOfStateSampleVariables")));

                    logEvent.getTrigger().setTriggerVariable((String) wizardDescriptor.getProperty("PropTriggerTriggerVariable"));
                    logEvent.getTrigger().setLowerLimitVariable((String) wizardDescriptor.getProperty("PropTriggerLowerLimitVariable"));
                    logEvent.getTrigger().setUpperLimitVariable((String) wizardDescriptor.getProperty("PropTriggerUpperLimitVariable"));
                    logEvent.getTrigger().getSampleVariables().clear();
                    logEvent.getTrigger().getSampleVariables().addAll(Arrays.asList((String[]) wizardDescriptor.getProperty("PropTriggerVariables")));
                    // Both periods are parsed from strings; the seeded default "1" parses to 1.
                    logEvent.getTrigger().setPeriod(Integer.valueOf((String) wizardDescriptor.getProperty("PropTriggerPeriod")));
                    logEvent.getTrigger().setUnit((String) wizardDescriptor.getProperty("PropTriggerUnit"));

                    controller.save();
                } catch (final DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                // The new file is not opened in an editor after the wizard.
                return false;
            }

            @Override
            public List<DataObject> getLogEventList() {
                final List<DataObject> list;
                list = new ArrayList<>();

                final FileObject fileObject;
                // Relies on the logevent folder existing, which createNodes and successfullUpload
                // create. Every child is listed, .tle files included, not only the .xle files the
                // tree shows; a child without a data object is printed and skipped.
                fileObject = resource.getResourceFolder().getFileObject(LogEventNodeFactory.LOGEVENT_FOLDER);

                for (final FileObject child : fileObject.getChildren()) {
                    try {
                        final DataObject dataObject;
                        dataObject = LogEventDataObject.find(child);
                        list.add(dataObject);
                    } catch (final DataObjectNotFoundException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                return list;
            }

            @Override
            public String[] getFolderNames() {
                final List<String> list;
                list = new ArrayList<>();

                // Asks each listed file's node for its own SDCardUploadProvider and concatenates
                // their folder names in list order; files without one add nothing and duplicates
                // are kept.
                getLogEventList().stream().map((dobj) -> dobj.getNodeDelegate().getLookup().lookup(SDCardUploadProvider.class)).filter((provider) -> (provider != null)).forEach((provider) -> {
                    list.addAll(Arrays.asList(provider.getFolderNames()));
                });

                return list.toArray(String[]::new);
            }

            @Override
            public String[] getFileNames() {
                final List<String> list;
                list = new ArrayList<>();

                // Same aggregation as getFolderNames, applied to file names.
                getLogEventList().stream().map((dobj) -> dobj.getNodeDelegate().getLookup().lookup(SDCardUploadProvider.class)).filter((provider) -> (provider != null)).forEach((provider) -> {
                    list.addAll(Arrays.asList(provider.getFileNames()));
                });

                return list.toArray(String[]::new);
            }

            @Override
            public Resource getResource() {
                return resource;
            }

            @Override
            public void successfullUpload(final FileObject file) {
                // Converts an uploaded comma-separated log into a tab-separated .tle file named
                // after the upload, filled using the text of the matching .xle definition. The
                // reader closes with the try block, and an IOException from any step is only
                // printed.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()))) {
                    final FileObject logEventFileObject = FileUtil.createFolder(resource.getResourceFolder(), LogEventNodeFactory.LOGEVENT_FOLDER);
                    // Example: an upload named Temp_3 yields Temp_3.tle here; the file is created
                    // even when no definition is found below, and then nothing is written to it.
                    final FileObject logFile = FileUtil.createData(logEventFileObject, file.getName() + LOGFILE_EXTENSION);

                    String logEventFileName = file.getName();
                    // The part before the last underscore names the definition: Temp_3 looks for
                    // Temp.xle, Temp_a_3 for Temp_a.xle. A name without an underscore, or with one
                    // only at index 0, is used whole.
                    final int lastIndex = file.getName().lastIndexOf('_');
                    if (lastIndex > 0) {
                        logEventFileName = logEventFileName.substring(0, lastIndex);
                    }

                    final FileObject logEvent = logEventFileObject.getFileObject(logEventFileName + ".xle");

                    if ((logEvent != null) && logEvent.isValid()) {
                        final DataObject dataObject = DataObject.find(logEvent);
                        final AbstractLogEventController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractLogEventController.class);

                        // The lock guards the write to the .tle file and is released only after
                        // the writer has closed.
                        final FileLock lock = logFile.lock();
                        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(logFile.getOutputStream(lock)))) {
                            final String text = controller.getLogEvent().getText();
                            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                                // Each line keeps its first two fields, tab separated, then the
                                // definition text in which {0}, {1} and so on are replaced by the
                                // third, fourth and later fields. Example: line "a,b,7,9" with
                                // text "T={0} P={1}" becomes a, tab, b, tab, "T=7 P=9"; fields
                                // without a placeholder are dropped.
                                final String[] data = line.split(",");

                                if (data.length > 1) { // lines with fewer than two fields are skipped
                                    String newLine = data[0] + "\t" + data[1] + "\t" + text;

                                    for (int i = 2, index = 0; i < data.length; i++, index++) {
                                        if (text.contains("{" + index + "}")) {
                                            // replaceAll reads the pattern as a regular
                                            // expression, hence the escaped braces, and reads the
                                            // field as a replacement string, in which $ and
                                            // backslash have special meaning.
                                            newLine = newLine.replaceAll("\\{" + index + "\\}", data[i]);
                                        }
                                    }

                                    writer.append(newLine);
                                    writer.newLine();
                                }
                            }
                        }
                        lock.releaseLock();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        /**
         * Mirrors the real folder's nodes but keeps only those that accept approves, so the tree
         * shows .xle definitions and hides the .tle logs.
         */
        private static final class LogEventChildren extends FilterNode.Children {

            public LogEventChildren(final DataFolder file) throws DataObjectNotFoundException {
                super(file.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(final Node key) {
                final List<Node> result;
                result = new ArrayList<>();

                // One key may yield several nodes from the superclass; each is kept or dropped on
                // its own.
                for (final Node node : super.createNodes(key)) {
                    if (accept(node)) {
                        result.add(node);
                    }
                }

                return result.toArray(Node[]::new);
            }

            private boolean accept(final Node node) {
                final FileObject fo;
                fo = node.getLookup().lookup(FileObject.class);
                // Compares the extension with its leading dot restored: "Temp.xle" gives ".xle"
                // and is kept, while "Temp_3.tle" gives ".tle" and is hidden. The node's lookup
                // must hold a FileObject.
                return ('.' + fo.getExt()).equals(LogEventNodeFactory.LOGEVENT_EXTENSION);
            }
        }

        /**
         * Download provider for the log event memory area, present only when the device has that
         * area; it reads the area's layout from the resource's memory area controller and tracks
         * status in ResourceProperties.
         */
        public static final class LogEventDownloadProvider implements DownloadProvider {

            private final Resource resource;

            public LogEventDownloadProvider(final Resource resource) {
                this.resource = resource;
            }

            public AbstractControllerMemoryArea.MemoryArea getMemoryArea() {
                // Fetches the LOG_EVENTS entry afresh on every call; getBinFile tests it for null,
                // while getSection, getDownloadOrder and getAddress expect it to exist.
                return getResource().getLookup().lookup(AbstractControllerMemoryArea.class).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LOG_EVENTS);
            }

            @Override
            public boolean canDownload() {
                // Downloadable only when the LOGEVENT key is in COMPILE status and a binary file
                // exists in the work folder.
                return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.LOGEVENT}) && (getBinFile() != null);
            }

            @Override
            public void download() {
                // Marks the log event part as compiled; downloadResult moves it on to DOWNLOAD
                // when the transfer succeeds, and a failure leaves it at COMPILE.
                getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.COMPILE);
            }

            @Override
            public void downloadResult(final boolean success) {
                if (success) {
                    getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.DOWNLOAD);
                }
            }

            @Override
            public byte getSection() {
                // The cast to byte keeps only the low eight bits of the section number.
                return (byte) getMemoryArea().getSection();
            }

            @Override
            public int getDownloadOrder() {
                return getMemoryArea().getDownloadOrder();
            }

            @Override
            public int getAddress() {
                return getMemoryArea().getAddress();
            }

            @Override
            public short getPouCallIndex() {
                return -1;
            }
            @Override
            public FileObject getBinFile() {
                // Resolves the memory area's binary file name inside the resource work folder; the
                // result is null when the area is missing or the file is absent there, which
                // canDownload treats as not downloadable.
                FileObject binFile = null;
                if (getMemoryArea() != null) {
                    binFile = getResource().getResourceWorkFolder().getFileObject(getMemoryArea().getBinFile());
                }
                return binFile;
            }
            @Override
            public Resource getResource() {
                return resource;
            }
    
            @Override
            public ArrayList<int[]> getDownloadRanges() {
                return null;
            }
        }
    }
}
