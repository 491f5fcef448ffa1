/*
 * Presents a log event definition file as a NetBeans node, and edits, stores, searches and renames
 * the variables it refers to. The node's children are the sibling .tle files whose names come from
 * the event's name, and they are rebuilt on every file event in the resource's logevent folder. A
 * LogEventController sits in the node's lookup. It lazily unmarshals the file into a LogEvent
 * model through a shared static JAXB context, copies the model into a LogEventMainPanel with
 * load(), and writes it back with store() and save(). store() fires an event that makes the node
 * repaint its type-dependent icon, and the controller also turns uploaded comma-separated logs
 * into tab-separated .tle files.
 */
package net.pelmevia.wps.xmllogeventfilesupport.file;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardUploadProvider;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ResolvableHelper;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmllogeventapi.controller.AbstractLogEventController;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.ChangeOfState;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.LogEvent;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.ObjectFactory;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.Time;
import net.pelmevia.wps.xmllogeventapi.xmlclasses.Trigger;
import net.pelmevia.wps.xmllogeventfilesupport.file.support.LogEventOpenSupport;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.ChangeOfStatePanel;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogEventMainPanel;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.LogFileTopComponent;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.TimePanel;
import net.pelmevia.wps.xmllogeventfilesupport.file.view.TriggerPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.RenameGlobalVariableProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesSelectController;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node for one log event file. Its lookup carries the controller that getController resolves, and
 * it listens to that controller so that a stored type change repaints the icon.
 */
public final class LogEventDataNode extends DataNode implements PropertyChangeListener {

    /**
     * Child keys are the .tle files that belong to this event. Each file system event under the
     * watched folder recomputes the whole key list instead of patching it.
     */
    private static class LogFileChildren extends Children.Keys<FileObject> implements FileChangeListener {

        /**
         * The event whose name selects the child files; it is fixed for the life of this children
         * object.
         */
        private final LogEventDataObject eventDataObject;

        public LogFileChildren(LogEventDataObject dataObject) {
            this.eventDataObject = dataObject;
            try {
                Resource resource = getResource();
                // createFolder returns the existing folder if there is one. The weak listener lets
                // this children object be collected while the folder lives on. On IOException the
                // trace is only reported and no listener is registered, so the children then
                // refresh only when addNotify runs.
                FileObject logEventFolder = FileUtil.createFolder(resource.getResourceFolder(), "logevent");
                logEventFolder.addFileChangeListener(FileUtil.weakFileChangeListener(this, logEventFolder));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        
        private Resource getResource() {
            return Resource.fileOwnerQuery(eventDataObject.getPrimaryFile());
        }
        
        @Override
        protected void addNotify() {
            // Keys come from a fresh directory listing each time. setKeys replaces the previous
            // keys, so the listener methods below can call this method as a plain refresh.
            setKeys(getFilesFromEvent(eventDataObject));
            
        }
        
        @Override
        protected Node[] createNodes(FileObject t) {
            try {
                DataObject df;
                // Resolves the data object for the key file. If no data object exists, the checked
                // exception is rethrown unchecked.
                df = MultiDataObject.find(t);
                // Only a file whose data object name begins with the event name gets a leaf node
                // sharing that data object's lookup. Any other key yields an empty array, so no
                // node is shown for it.
                if (df.getName().startsWith(eventDataObject.getName())) {
                    return new Node[]{new LogFileDataNode(df, Children.LEAF, df.getLookup())};
                }
            } catch (DataObjectNotFoundException ex) {
                throw new RuntimeException(ex);
            }
            return new Node[0];
        }
        
        /**
         * Lists the files with extension "tle" that belong to the event. A file belongs when its
         * name equals the event name, or when cutting its name at its last '_' leaves exactly the
         * event name. With event "PUMP", "PUMP.tle" and "PUMP_3.tle" match, but "PUMP_A_3.tle"
         * does not, because its prefix is "PUMP_A". With event "PUMP_A", "PUMP_A_3.tle" matches
         * and "PUMP_3.tle" does not.
         */
        public List<FileObject> getFilesFromEvent(LogEventDataObject event) {
            List<FileObject> filesFromEvent = new ArrayList<>();
            // Candidate files are taken from the folder that holds the event file itself; a file
            // without a parent folder is not expected here.
            FileObject[] eventFileNames = event.getPrimaryFile().getParent().getChildren();
            for (FileObject file : eventFileNames) {
                // Prepending the dot to both sides makes this an exact, case-sensitive test for
                // the extension "tle".
                if (("." + file.getExt()).equals(".tle")) {
                    if(file.getName().contains("_") && event.getName().contains("_")){
                        // When both names are identical, the prefix comparison on the next line
                        // also holds, so an exact name match is accepted.
                        if (event.getName().equals(file.getName())){
                            if(event.getName().substring(0,event.getName().lastIndexOf('_')).equals(file.getName().substring(0, file.getName().lastIndexOf('_')))){
                                filesFromEvent.add(file);
                            }
                        }else{
                            // The names differ, so the file qualifies only when its part before
                            // the last '_' equals the whole event name, e.g. event "A_B" with file
                            // "A_B_2".
                            if(event.getName().equals(file.getName().substring(0, file.getName().lastIndexOf('_')) )){
                                filesFromEvent.add(file);
                            }
                        }
                    }else if(file.getName().contains("_")){
                        // Only the file name has a '_'. The same prefix rule applies, e.g. event
                        // "TANK" with file "TANK_1".
                        if(event.getName().equals(file.getName().substring(0, file.getName().lastIndexOf('_')))){
                            filesFromEvent.add(file);
                        }
                    }else{
                        // The file name has no '_', so only an exact name match qualifies, even
                        // when the event name itself contains a '_'.
                        if(event.getName().equals(file.getName())){
                            filesFromEvent.add(file);
                        }
                    }
                }
            }
            return filesFromEvent;
        }
        
        /**
         * Every kind of file event, including content and attribute changes, rebuilds the keys in
         * the same way through addNotify.
         */
        @Override
        public void fileDataCreated(FileEvent fe) {
            addNotify();
        }
        
        @Override
        public void fileFolderCreated(FileEvent fe) {
            addNotify();
        }
        
        @Override
        public void fileChanged(FileEvent fe) {
            addNotify();
        }
        
        @Override
        public void fileDeleted(FileEvent fe) {
            addNotify();
        }
        
        @Override
        public void fileRenamed(FileRenameEvent fre) {
            addNotify();
        }
        
        @Override
        public void fileAttributeChanged(FileAttributeEvent fae) {
            addNotify();
        }
        
    }

    /**
     * Shared by every node and controller in the JVM. createJAXB creates it once, and it is reused
     * for every read and write of log event files.
     */
    public static JAXBContext jaxbContext;
    /**
     * Used by save() to write a LogEvent model to the event file.
     */
    public static Marshaller marshal;
    /**
     * Used by getLogEvent() to read the event file into a LogEvent model.
     */
    public static Unmarshaller unmarshal;

    /**
     * Creates a fresh controller for the data object. The second constructor lets a caller supply
     * an existing controller instead.
     */
    public LogEventDataNode(LogEventDataObject dataObject, Lookup lookup) {
        this(dataObject, new LogEventController(dataObject), lookup);
    }

    public LogEventDataNode(LogEventDataObject dataObject, LogEventController controller, Lookup lookup) {
        // The controller is appended to the caller's lookup through a ProxyLookup. The caller's
        // lookup is searched first, so any AbstractLogEventController it already holds is the one
        // getController returns.
        super(dataObject, new LogFileChildren(dataObject), new ProxyLookup(new Lookup[]{lookup, Lookups.singleton(controller)}));
        
        // Depends on the lookup built by the super call, so it has to come after it.
        getController().addPropertyChangeListener(this);
    }

    /**
     * Lazily builds the shared context, unmarshaller and marshaller from ObjectFactory; once the
     * context exists, later calls do nothing. If newInstance throws, the context stays null and
     * the next call tries again; the error is only reported.
     */
    public static void createJAXB() {
        if (jaxbContext == null) {
            try {
                jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
                unmarshal = jaxbContext.createUnmarshaller();
                marshal = jaxbContext.createMarshaller();
            } catch (JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
    
    @Override
    public void setDisplayName(String name) {
        // Hides the ".xle" extension, so "Pump.xle" becomes "Pump". The cut is made at the first
        // occurrence, so "a.xle.xle" becomes "a".
        if (name.endsWith(".xle")) {
            name = name.substring(0, name.indexOf(".xle"));
        }
        super.setDisplayName(name); 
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
    public boolean canDestroy() {
        return true;
    }
    
    @Override
    public boolean canRename() {
        return true;
    }
    
    @Override
    public void setName(String name) {
        // The name is checked in upper case. A name that fails the check is dropped without any
        // error, and the node keeps its old name.
        if (VariableUtils.isValidFileNameSpecial(name.toUpperCase())) {
            super.setName(name); 
        }
    }

    @Override
    protected Sheet createSheet() {
        // An empty sheet, so the node offers no property pages.
        return new Sheet();
    }

    @Override
    public Image getIcon(int i) {
        Image image = null;
        // The icon follows the type stored in the model, not the type shown in an open dialog. A
        // type string that names no constant makes valueOf throw IllegalArgumentException.
        switch (LogEventMainPanel.LOGEVENT_TYPES.valueOf(getController().getLogEvent().getType())) {
            case TIME:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_time_16.PNG");
                break;
            case CHANGE_OF_STATE:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_changeofstate_16.PNG");
                break;
            case TRIGGER:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmllogeventfilesupport/resources/icon_trigger_16.PNG");
                break;
        }
        // Stays null for any constant that the cases above do not handle.
        return image;
    }

    @Override
    public Image getOpenedIcon(int i) {
        // The same icon is used whether or not the node is expanded.
        return getIcon(i);
    }

    public AbstractLogEventController getController() {
        // Resolved from the lookup on every call, so it returns the controller placed there by the
        // constructor unless the caller's lookup supplied one first.
        return getLookup().lookup(AbstractLogEventController.class);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // store() fires this after saving. The event type may have changed, so the icon is
        // refreshed; all other controller events are ignored here.
        if(evt.getPropertyName().equals("PropLogEventStored")){
            fireIconChange();
        }
    }
    
    /**
     * Controller for one log event file. It owns the lazily loaded LogEvent model and the editing
     * panel, moves data between them with load() and store(), and answers SD card upload, variable
     * rename, variable search and output link requests.
     */
    public static final class LogEventController extends AbstractLogEventController implements SDCardUploadProvider, PropertyChangeListener, RenameGlobalVariableProvider, SearchProvider, OutputLinkProvider {

        /**
         * Fired after each panel event, carrying the previous and the new result of checkValidity.
         */
        public static final String PROP_VALID = "PropValid";

        private final DataObject dataObject;
        /**
         * Filled by getLogEvent on first use and null until then.
         */
        private LogEvent model;
        /**
         * Built on the first getComponent call and reused afterwards, so the listeners registered
         * on it stay in place.
         */
        private LogEventMainPanel component;
        /**
         * Last result of checkValidity; it stays false until the first panel event arrives.
         */
        private boolean isValid;
        /**
         * Dialog of the most recent variable picker or search opening. It is kept in a field
         * because the validity listeners update it.
         */
        private DialogDescriptor descriptor;
        /**
         * Picker of the most recent add-element dialog, which its OK button listener reads.
         */
        private VariablesSelectController controller;

        public LogEventController(DataObject dataObject) {
            this.dataObject = dataObject;
            this.isValid = false;
        }

        @Override
        public LogEventMainPanel getComponent() {
            // Registers this controller on the main panel and on each of the three type panels, so
            // that all their events, add-element requests included, reach propertyChange.
            if (component == null) {
                component = new LogEventMainPanel();
                component.addPropertyChangeListener(this);
                component.getTimePanel().addPropertyChangeListener(this);
                component.getChangeOfStatePanel().addPropertyChangeListener(this);
                component.getTriggerPanel().addPropertyChangeListener(this);
            }
            return component;
        }

        public DataObject getDataObject() {
            return this.dataObject;
        }

        @Override
        public Resource getResource() {
            // Project resource that owns the event file; resourceLookup searches its lookup for
            // services such as GlobalVariables.
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        public <T> T resourceLookup(Class<T> type) {
            return getResource().getLookup().lookup(type);
        }

        public String getLogFileName() {
            // File name without extension, used to name the SD card folder.
            return dataObject.getPrimaryFile().getName();
        }

        @Override
        public boolean isValid() {
            return this.isValid;
        }

        @Override
        public void load() {
            // Copies the model into the panel. Every section is filled whatever the selected type,
            // so switching the type in the dialog shows the stored values of that section. The
            // type and file interval strings must name constants of the panel's enums.
            getComponent().setType(LogEventMainPanel.LOGEVENT_TYPES.valueOf(getLogEvent().getType()));
            getComponent().setFileInterval(LogEventMainPanel.LOGEVENT_FILE_INTERVALS.valueOf(getLogEvent().getFileInterval()));
            // A missing or zero count means old files are kept: the option is off and the field is
            // disabled and empty. A stored 5 turns the option on and shows "5".
            int numberOfFiles = getLogEvent().getNumberOfFiles() == null ? 0 : getLogEvent().getNumberOfFiles();
            getComponent().setRemoveOldOption(numberOfFiles != 0);
            getComponent().setNumberOfFilesEnabled(numberOfFiles != 0);
            getComponent().setNumberOfFiles(numberOfFiles == 0 ? "" : String.valueOf(numberOfFiles));
            getComponent().setText(getLogEvent().getText());

            // Each editor below is a new VariablesEditController whose component replaces the
            // panel's previous editor, so repeated loads never reuse old editors.
            VariablesEditController enableEditController = new VariablesEditController();
            GlobalVariables globalVariables = resourceLookup(GlobalVariables.class);
            StGlobalVariablesProvider stVariableList = resourceLookup(StGlobalVariablesProvider.class);
            List<EnumGroup> enumgroups = globalVariables.getEnumGroups();
            // The enable editor gets the type list {"BOOL"} together with the resource's enum
            // groups.
            enableEditController.load(globalVariables, stVariableList, new String[]{"BOOL"}, enumgroups);
            enableEditController.getComponent().setSelectedVariable(getLogEvent().getEnableVariable());
            getComponent().setEnableEditPanel(enableEditController.getComponent());

            //TimePanel
            getComponent().getTimePanel().setPeriod(String.valueOf(getLogEvent().getTime().getPeriod()));
            getComponent().getTimePanel().setSampleVariables(getLogEvent().getTime().getSampleVariables());
            getComponent().getTimePanel().setUnit(getLogEvent().getTime().getUnit());

            //ChangeofstatePanel
            VariablesEditController changeOfStateEditController = new VariablesEditController();
            // Change-of-state and trigger variables are picked from these five global groups. The
            // groups are passed in the slot where the enable editor got its type list, with an
            // empty array in the other slot.
            List<EnumGroup> changeOfStateEnumGroups = Arrays.asList(new EnumGroup[]{EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK});
            changeOfStateEditController.load(globalVariables, stVariableList, changeOfStateEnumGroups, new String[]{});
            changeOfStateEditController.getComponent().setSelectedVariable(getLogEvent().getChangeOfState().getVariable());
            getComponent().getChangeOfStatePanel().setEditPanel(changeOfStateEditController.getComponent());
            getComponent().getChangeOfStatePanel().setSampleVariables(getLogEvent().getChangeOfState().getSampleVariables());

            //TriggerPanel
            VariablesEditController triggerEditController = new VariablesEditController();
            List<EnumGroup> triggerEnumGroups = Arrays.asList(new EnumGroup[]{EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.GLOBAL_SYSTEM, EnumGroup.GLOBAL_IO, EnumGroup.GLOBAL_NETWORK});
            triggerEditController.load(globalVariables, stVariableList, triggerEnumGroups, new String[]{});
            triggerEditController.getComponent().setSelectedVariable(getLogEvent().getTrigger().getTriggerVariable());
            getComponent().getTriggerPanel().setTriggerEditPanel(triggerEditController.getComponent());

            // The two limit editors use the resource's own enum groups, like the enable editor,
            // but get no type list.
            VariablesEditController lowerLimitEditController = new VariablesEditController();
            lowerLimitEditController.load(globalVariables, stVariableList, enumgroups, new String[]{});
            lowerLimitEditController.getComponent().setSelectedVariable(getLogEvent().getTrigger().getLowerLimitVariable());
            getComponent().getTriggerPanel().setLowerLimitEditPanel(lowerLimitEditController.getComponent());

            VariablesEditController upperLimitEditController = new VariablesEditController();
            upperLimitEditController.load(globalVariables, stVariableList, enumgroups, new String[]{});
            upperLimitEditController.getComponent().setSelectedVariable(getLogEvent().getTrigger().getUpperLimitVariable());
            getComponent().getTriggerPanel().setUpperLimitEditPanel(upperLimitEditController.getComponent());
            getComponent().getTriggerPanel().setSampleVariables(getLogEvent().getTrigger().getSampleVariables());
            // Periods are shown as text, so a stored 1 appears as "1"; store() parses the text
            // back.
            getComponent().getTriggerPanel().setPeriod(String.valueOf(getLogEvent().getTrigger().getPeriod()));
            getComponent().getTriggerPanel().setUnit(getLogEvent().getTrigger().getUnit());
        }

        @Override
        public void store() {
            // Copies the panel back into the model. Only the section of the selected type is
            // written; the other two sections keep their previous contents, and the file still
            // carries them.
            getLogEvent().setType(getComponent().getType().name());
            getLogEvent().setFileInterval(getComponent().getFileInterval().name());
            getLogEvent().setEnableVariable(getComponent().getEnableEditPanel().getSelectedVariable());
            getLogEvent().setText(getComponent().getText());
            // With the remove-old option off, the count is stored as 0. With it on, the field text
            // is parsed, which relies on the text being a number; checkValidity accepts only 1 to
            // 65535.
            getLogEvent().setNumberOfFiles(getComponent().isRemoveOldOption() ? Integer.valueOf(getComponent().getNumberOfFiles()) : 0);
            switch (getComponent().getType()) {
                case TIME:
                    getLogEvent().getTime().setPeriod(Integer.valueOf(getComponent().getTimePanel().getPeriod()));
                    getLogEvent().getTime().setUnit(getComponent().getTimePanel().getUnit());
                    // Sample lists are cleared and refilled in place rather than replaced, so the
                    // model keeps its own list object.
                    getLogEvent().getTime().getSampleVariables().clear();
                    getLogEvent().getTime().getSampleVariables().addAll(getComponent().getTimePanel().getSampleVariables());
                    break;
                case CHANGE_OF_STATE:
                    getLogEvent().getChangeOfState().setVariable(getComponent().getChangeOfStatePanel().getEditPanel().getSelectedVariable());
                    getLogEvent().getChangeOfState().getSampleVariables().clear();
                    getLogEvent().getChangeOfState().getSampleVariables().addAll(getComponent().getChangeOfStatePanel().getSampleVariables());
                    break;
                case TRIGGER:
                    getLogEvent().getTrigger().setTriggerVariable(getComponent().getTriggerPanel().getTriggerEditPanel().getSelectedVariable());
                    getLogEvent().getTrigger().setLowerLimitVariable(getComponent().getTriggerPanel().getLowerLimitEditPanel().getSelectedVariable());
                    getLogEvent().getTrigger().setUpperLimitVariable(getComponent().getTriggerPanel().getUpperLimitEditPanel().getSelectedVariable());
                    getLogEvent().getTrigger().getSampleVariables().clear();
                    getLogEvent().getTrigger().getSampleVariables().addAll(getComponent().getTriggerPanel().getSampleVariables());
                    getLogEvent().getTrigger().setPeriod(Integer.valueOf(getComponent().getTriggerPanel().getPeriod()));
                    getLogEvent().getTrigger().setUnit(getComponent().getTriggerPanel().getUnit());
                // The TRIGGER case runs on into default, which only breaks.
                default:
                    break;
            }
            // The file is written before the stored event goes out, so listeners such as the
            // owning node see the saved state when they react.
            save();
            support.firePropertyChange("PropLogEventStored", false, true);
        }

        @Override
        public void save() {
            // Writes the whole model through the shared marshaller; the try block closes the
            // stream. I/O and JAXB errors are only reported.
            FileObject file = dataObject.getPrimaryFile();
            try (OutputStream output = file.getOutputStream()) {
                createJAXB();
                marshal.marshal(getLogEvent(), output);
            } catch (IOException | JAXBException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Marks the resource's log event status as edited. This line follows the catch, so it
            // runs even when writing failed.
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.LOGEVENT, ResourceProperties.STATUS.EDIT);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Every panel event, whether an add request or any other change, ends with a fresh
            // validity check and a PROP_VALID event that carries the old and new result.
            boolean oldValue = isValid;
            switch (evt.getPropertyName()) {
                // Add-element requests open a modal variable picker. The three cases differ only
                // in which panel receives the chosen names.
                case "PropTriggerAddElement":
                    controller = new VariablesSelectController();
                    descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                    // The dialog's OK button follows the picker's own validity on every event the
                    // picker fires.
                    controller.addPropertyChangeListener((evt1) -> {
                        descriptor.setValid(controller.isValid());
                    });

                    controller.load(resourceLookup(GlobalVariables.class), resourceLookup(StGlobalVariablesProvider.class), true);
                    DialogDisplayer dialog = DialogDisplayer.getDefault();
                    Object value = dialog.notify(descriptor);
                    // Identity comparison with OK_OPTION; cancelling or closing the dialog leaves
                    // the panel unchanged.
                    if (value == DialogDescriptor.OK_OPTION) {
                        List<String> vars = new ArrayList<>();
                        // The picker fills the empty list with the chosen names, which are then
                        // appended to the trigger sample list.
                        controller.store(vars);
                        getComponent().getTriggerPanel().addSampleVariables(vars);
                    }
                    break;
                case "PropTimeAddElement":
                    controller = new VariablesSelectController();
                    descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                    controller.addPropertyChangeListener((evt1) -> {
                        descriptor.setValid(controller.isValid());
                    });

                    controller.load(resourceLookup(GlobalVariables.class), resourceLookup(StGlobalVariablesProvider.class), true);
                    dialog = DialogDisplayer.getDefault();
                    value = dialog.notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        List<String> vars = new ArrayList<>();
                        controller.store(vars);
                        getComponent().getTimePanel().addSampleVariables(vars);
                    }
                    break;
                case "PropChangeOfStateAddElement":
                    controller = new VariablesSelectController();
                    descriptor = new DialogDescriptor(controller.getComponent(), NbBundle.getMessage(VariablesSelectController.class, "VariablesSelectController.title"));
                    controller.addPropertyChangeListener((evt1) -> {
                        descriptor.setValid(controller.isValid());
                    });

                    controller.load(resourceLookup(GlobalVariables.class), resourceLookup(StGlobalVariablesProvider.class), true);
                    dialog = DialogDisplayer.getDefault();
                    value = dialog.notify(descriptor);
                    if (value == DialogDescriptor.OK_OPTION) {
                        List<String> vars = new ArrayList<>();
                        controller.store(vars);
                        getComponent().getChangeOfStatePanel().addSampleVariables(vars);
                    }
                    break;
            }
            // Computed from the panel contents, not from the model.
            isValid = checkValidity();
            support.firePropertyChange(PROP_VALID, oldValue, isValid);
        }

        //VALIDATION
        public boolean checkValidity() {
            // Checks the panel, not the model. The rules are combined with &=, so checking
            // continues after a failure. Any field text that does not parse as an int makes the
            // whole result false through the catch. With remove-old on, "70000" fails by range and
            // "" fails by NumberFormatException.
            boolean valid = true;
            try {
                String variable = getComponent().getEnableEditPanel().getSelectedVariable();
                // The enable variable must be chosen, meaning non-null and non-empty, for every
                // type.
                valid &= variable != null && !variable.isEmpty();
                
                if(getComponent().isRemoveOldOption()){
                    int value = Integer.parseInt(getComponent().getNumberOfFiles());
                    // 0xFFFF caps the number of kept files at 65535; zero and negative counts are
                    // rejected.
                    valid &= value > 0 && value <= 0xFFFF;
                }
                
                // When no type is selected, only the common checks above apply.
                if(null != getComponent().getType())switch (getComponent().getType()) {
                    case TIME:
                        // A time event needs at least one sample variable and a positive period
                        // whose length in seconds, converted through UNIT.toSeconds, is at most
                        // 0xFFFF_FFFF, i.e. 4294967295.
                        valid &= !getComponent().getTimePanel().getSampleVariables().isEmpty();
                        int period = Integer.parseInt(getComponent().getTimePanel().getPeriod());
                        valid &= period > 0 && UNIT.valueOf(getComponent().getTimePanel().getUnit()).toSeconds(period) <= 0xFFFF_FFFFL;
                        break;
                    case CHANGE_OF_STATE:
                        // A change-of-state event needs only its watched variable.
                        variable = getComponent().getChangeOfStatePanel().getEditPanel().getSelectedVariable();
                        valid &= variable != null && !variable.isEmpty();
                        break;
                    case TRIGGER:
                        // A trigger event uses the same period rule as a time event, and also
                        // needs the trigger, upper and lower limit variables and at least one
                        // sample variable.
                        period = Integer.parseInt(getComponent().getTriggerPanel().getPeriod());
                        valid &= period > 0 && UNIT.valueOf(getComponent().getTriggerPanel().getUnit()).toSeconds(period) <= 0xFFFF_FFFFL;
                        variable = getComponent().getTriggerPanel().getTriggerEditPanel().getSelectedVariable();
                        valid &= variable != null && !variable.isEmpty();
                        variable = getComponent().getTriggerPanel().getUpperLimitEditPanel().getSelectedVariable();
                        valid &= variable != null && !variable.isEmpty();
                        variable = getComponent().getTriggerPanel().getLowerLimitEditPanel().getSelectedVariable();
                        valid &= variable != null && !variable.isEmpty();
                        valid &= !getComponent().getTriggerPanel().getSampleVariables().isEmpty();
                        break;
                }
            } catch (NumberFormatException ex) {
                valid = false;
            }

            return valid;
        }

        @Override
        public LogEvent getLogEvent() {
            // Reads the file once and caches the model. Later calls return the same object, so
            // edits made through it are what save() writes.
            if (model == null) {
                FileObject file = dataObject.getPrimaryFile();
                try {
                    createJAXB();
                    try (InputStream input = file.getInputStream()) {
                        // The cast needs the file's root element to map to LogEvent.
                        model = (LogEvent) unmarshal.unmarshal(input);
                    }
                } catch (JAXBException ex) {
                    // A file that does not unmarshal yields a default model instead: a TIME event
                    // with file interval SINGLE, empty text, no old-file limit, a period of 1 with
                    // unit "S" for both time and trigger, and empty variable names. Nothing is
                    // written until save() runs.
                    model = new LogEvent();
                    model.setType("TIME");
                    model.setFileInterval("SINGLE");
                    model.setText("");
                    model.setNumberOfFiles(0);
                    model.setTime(new Time());
                    model.getTime().setPeriod(1);
                    model.getTime().setUnit("S");
                    model.setChangeOfState(new ChangeOfState());
                    model.getChangeOfState().setVariable("");
                    model.setTrigger(new Trigger());
                    model.getTrigger().setTriggerVariable("");
                    model.getTrigger().setLowerLimitVariable("");
                    model.getTrigger().setUpperLimitVariable("");
                    model.getTrigger().setPeriod(1);
                    model.getTrigger().setUnit("S");
                } catch (IOException ex) {
                    // On an I/O error the model stays null, so the next call tries to read again.
                    Exceptions.printStackTrace(ex);
                }
            }
            return model;
        }

        @Override
        public String[] getFileNames() {
            // No single files are listed; uploads are described by folder only.
            return new String[0];
        }

        @Override
        public String[] getFolderNames() {
            // One folder per event under Log_Event, joined with a backslash, so event file
            // "PUMP.xle" gives "Log_Event\PUMP".
            return new String[]{"Log_Event\\" + getLogFileName()};
        }

        @Override
        public void successfullUpload(FileObject file) {
            // Converts an uploaded comma-separated log into a .tle file in the event file's
            // folder, where the node's children are looked up. Each line with at least two fields
            // becomes field 0, a tab, field 1, a tab, and then the event text with each {j}
            // replaced by field j+2. With text "Level {0} state {1}", the line "a,b,7,ON" gives
            // "a", tab, "b", tab, "Level 7 state ON". Lines with fewer than two fields are
            // dropped.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()))) {
                // The new file takes the uploaded file's base name plus the extension tle.
                FileObject createData = FileUtil.createData(dataObject.getPrimaryFile().getParent(), file.getName() + ".tle");
                // The write holds a file lock, which is released after the inner try has closed
                // the writer.
                FileLock lock = createData.lock();
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(createData.getOutputStream(lock)))) {
                    String text = getLogEvent().getText();
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        String[] splits = line.split(",");
                        if (splits.length > 1) {
                            String add = splits[0] + '\t' + splits[1] + '\t';
                            add += text;
                            for (int i = 2, j = 0; i < splits.length; i++, j++) {
                                // Only placeholders that occur in the text are replaced, and
                                // replace covers every occurrence of "{j}" in the line built so
                                // far. Extra fields with no placeholder are ignored.
                                if (text.contains("{" + j + "}")) {
                                    add = add.replace("{" + j + "}", splits[i]);
                                }
                            }
                            writer.append(add);
                            writer.newLine();
                        }
                    }
                }
                lock.releaseLock();
                // Any open LogFileTopComponent for the new file reloads its text so that it shows
                // the converted log.
                ResolvableHelper.findInstance(DataObject.find(createData), LogFileTopComponent.class).ifPresent(tc -> {
                    if(tc != null) (tc).loadText();
                });
            } catch (Exception ex) {
                // Any failure while reading, creating or writing is only reported.
                Exceptions.printStackTrace(ex);
            }
        }

        //RENAME VARIABLE PROVIDER
        @Override
        public boolean canRename() {
            // Accepts every project-wide variable rename.
            return true;
        }

        /**
         * Matches on the base name without a structure member or array index. It keeps the
         * original suffix after the old name's length. Example: rename "A" to "B" turns "A.x" into
         * "B.x". Only the section of the stored event type is visited. The file is saved only
         * if something changed.
         */
        @Override
        public void doRename(String oldName, String newName) {
            boolean save = false;
            // The enable variable is checked for every event type, before the type-specific
            // section.
            String variable = getLogEvent().getEnableVariable();

            if (variable != null) {
                // Structure and array references are reduced to their base name before the
                // comparison; a plain name is compared as it is.
                if (VariableUtils.isVariableStructure(variable)) {
                    variable = VariableUtils.getVariableStructureString(variable);
                } else if (VariableUtils.isVariableArray(variable)) {
                    variable = VariableUtils.getVariableArrayString(variable);
                }
            }

            if (variable != null && variable.equals(oldName)) {
                //replace
                getLogEvent().setEnableVariable(newName + getLogEvent().getEnableVariable().substring(oldName.length()));
                save = true;
            }

            switch (LogEventMainPanel.LOGEVENT_TYPES.valueOf(getLogEvent().getType())) {
                case CHANGE_OF_STATE:
                    variable = getLogEvent().getChangeOfState().getVariable();
                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (variable != null && variable.equals(oldName)) {
                        //replace
                        getLogEvent().getChangeOfState().setVariable(newName + getLogEvent().getChangeOfState().getVariable().substring(oldName.length()));
                        save = true;
                    }
                    break;
                case TIME:
                    List<String> sampleVariables = getLogEvent().getTime().getSampleVariables();
                    // set() replaces entries in the model's own list, keeping its order and size.
                    for (int i = 0; i < sampleVariables.size(); i++) {
                        variable = sampleVariables.get(i);
                        if (variable != null) {
                            if (VariableUtils.isVariableStructure(variable)) {
                                variable = VariableUtils.getVariableStructureString(variable);
                            } else if (VariableUtils.isVariableArray(variable)) {
                                variable = VariableUtils.getVariableArrayString(variable);
                            }
                        }

                        if (variable != null && variable.equals(oldName)) {
                            //replace
                            sampleVariables.set(i, newName + sampleVariables.get(i).substring(oldName.length()));
                            save = true;
                        }
                    }
                    break;
                case TRIGGER:
                    variable = getLogEvent().getTrigger().getTriggerVariable();
                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (variable != null && variable.equals(oldName)) {
                        //replace
                        getLogEvent().getTrigger().setTriggerVariable(newName + getLogEvent().getTrigger().getTriggerVariable().substring(oldName.length()));
                        save = true;
                    }

                    variable = getLogEvent().getTrigger().getLowerLimitVariable();
                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (variable != null && variable.equals(oldName)) {
                        //replace
                        getLogEvent().getTrigger().setLowerLimitVariable(newName + getLogEvent().getTrigger().getLowerLimitVariable().substring(oldName.length()));
                        save = true;
                    }

                    variable = getLogEvent().getTrigger().getUpperLimitVariable();
                    if (variable != null) {
                        if (VariableUtils.isVariableStructure(variable)) {
                            variable = VariableUtils.getVariableStructureString(variable);
                        } else if (VariableUtils.isVariableArray(variable)) {
                            variable = VariableUtils.getVariableArrayString(variable);
                        }
                    }

                    if (variable != null && variable.equals(oldName)) {
                        //replace
                        getLogEvent().getTrigger().setUpperLimitVariable(newName + getLogEvent().getTrigger().getUpperLimitVariable().substring(oldName.length()));
                        save = true;
                    }

                    sampleVariables = getLogEvent().getTrigger().getSampleVariables();
                    for (int i = 0; i < sampleVariables.size(); i++) {
                        variable = sampleVariables.get(i);
                        if (variable != null) {
                            if (VariableUtils.isVariableStructure(variable)) {
                                variable = VariableUtils.getVariableStructureString(variable);
                            } else if (VariableUtils.isVariableArray(variable)) {
                                variable = VariableUtils.getVariableArrayString(variable);
                            }
                        }

                        if (variable != null && variable.equals(oldName)) {
                            //replace
                            sampleVariables.set(i, newName + sampleVariables.get(i).substring(oldName.length()));
                            save = true;
                        }
                    }
                    break;
            }

            if (save) {
                save();
            }
            
        }

        //FIND VARIABLE
        @Override
        public SearchProvider.Groups getSearchGroup() {
            // Places these hits in the log event group of the search results.
            return SearchProvider.Groups.LOG_EVENT;
        }

        /**
         * Holds the display lines of the last search. resultVariables holds the matching
         * "type$variable" keys at the same index, which openSelection reads by the index of the
         * chosen line.
         */
        private final List<String> result = new ArrayList<>();
        private final List<String> resultVariables = new ArrayList<>();
        /**
         * Number of hits added since the last search started.
         */
        private int count = 0;

        /**
         * Records one hit. type is a fixed key such as "Trigger" or "Sample", mapped to the
         * panel's localized label; an unknown key leaves the label empty. The message also names
         * the node's display name, and "Text" hits use their own message key.
         */
        public void addResult(String variable, String type) {
            String field = "";
            switch (type) {
                case "Lower Limit":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "TriggerPanel.LowerLimit");
                    break;
                case "Upper Limit":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "TriggerPanel.UpperLimit");
                    break;
                case "Trigger":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "TriggerPanel.Trigger");
                    break;
                case "Enable":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.label");
                    break;
                case "Sample":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "TriggerPanel.jPanel1.border.title");
                    break;
                case "Change of State":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "ChangeOfStatePanel.variable");
                    break;
                case "Text":
                    field = NbBundle.getMessage(LogEventMainPanel.class, "LogEventMainPanel.jLabel2.text");
                    break;
            }
            String variablesText;
            if(type.equals("Text")){
                variablesText = NbBundle.getMessage(LogEventDataNode.class, "LogEventController.searchText", new Object[]{variable,field,dataObject.getNodeDelegate().getDisplayName()});
            }else{
                variablesText = NbBundle.getMessage(LogEventDataNode.class, "LogEventController.searchVariable", new Object[]{variable,field,dataObject.getNodeDelegate().getDisplayName()});
            }
            result.add(variablesText);
            // The key that openSelection splits again, e.g. "Sample$Tank.level".
            resultVariables.add(type + "$" + variable);
            count++;
        }

        @Override
        public void search(String variable, HashSet<SearchProvider.Types> types) {
            // Earlier hits are discarded, so each search starts with empty lists and a zero count.
            result.clear();
            resultVariables.clear();
            count = 0;
            if (types.contains(SearchProvider.Types.VARIABLE) || types.contains(SearchProvider.Types.INSTANCE)) {
                // The search text is used as a regular expression that must match the whole value,
                // not a substring. A null value is skipped.
                if (getLogEvent().getEnableVariable() != null && getLogEvent().getEnableVariable().matches(variable)) {
                    addResult(getLogEvent().getEnableVariable(), "Enable");
                }

                // Only the section of the stored type is searched, and hits are added in field
                // order after the enable hit.
                switch (LogEventMainPanel.LOGEVENT_TYPES.valueOf(getLogEvent().getType())) {
                    case CHANGE_OF_STATE:
                        if (getLogEvent().getChangeOfState().getVariable().matches(variable)) {
                            addResult(getLogEvent().getChangeOfState().getVariable(), "Change of State");
                        }
                        break;
                    case TIME:
                        // forEachOrdered keeps the hits in list order, so the display order
                        // matches the sample list.
                        getLogEvent().getTime().getSampleVariables().stream().filter((v) -> (v.matches(variable))).forEachOrdered((v) -> {
                            addResult(v, "Sample");
                        });
                        break;
                    case TRIGGER:
                        if (getLogEvent().getTrigger().getTriggerVariable().matches(variable)) {
                            addResult(getLogEvent().getTrigger().getTriggerVariable(), "Trigger");
                        }
                        if (getLogEvent().getTrigger().getLowerLimitVariable().matches(variable)) {
                            addResult(getLogEvent().getTrigger().getLowerLimitVariable(), "Lower Limit");
                        }
                        if (getLogEvent().getTrigger().getUpperLimitVariable().matches(variable)) {
                            addResult(getLogEvent().getTrigger().getUpperLimitVariable(), "Upper Limit");
                        }
                        getLogEvent().getTrigger().getSampleVariables().stream().filter((v) -> (v.matches(variable))).forEachOrdered((v) -> {
                            addResult(v, "Sample");
                        });
                        break;
                }
            }

            // The whole event text is checked against the same pattern, for text searches only.
            if (types.contains(SearchProvider.Types.TEXT)) {

                if (getLogEvent().getText().matches(variable)) {
                    addResult(getLogEvent().getText(), "Text");
                }

            }

        }

        @Override
        public List<String> getResult() {
            return result;
        }

        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
        }

        @Override
        public void openSelection(int index) {
            // Refreshes the panel from the model before it is shown, so the dialog starts from the
            // stored values.
            load();
            descriptor = new DialogDescriptor(getComponent(), NbBundle.getMessage(LogEventOpenSupport.class, "LogEventOpenSupport.title"));
            // The listener keeps the dialog's OK button in step with isValid on every event this
            // controller fires.
            this.addPropertyChangeListener((evt) -> {
                descriptor.setValid(isValid());
            });
            // Splits the stored key at a literal "$", so "Sample$Tank.level" gives type "Sample"
            // and variable "Tank.level". Pattern.quote is needed because split takes a regex, in
            // which a bare "$" means end of input.
            String[] parts = resultVariables.get(index).split(Pattern.quote("$"));
            String type = parts[0];
            String variable = parts[1];
            if (variable != null) {
                // The enable editor is highlighted whenever it holds the variable, whatever the
                // hit type.
                if (variable.equals(getComponent().getEnableEditPanel().getSelectedVariable())) {
                    getComponent().getEnableEditPanel().selectText();
                }
                
                if (variable.equals(getComponent().getText()) && type.equals("Text")) {
                    getComponent().selectText();
                }

                switch (getComponent().getType()) {
                    case TIME:
                        TimePanel timePanel = getComponent().getTimePanel();
                        // The break leaves only the loop, after the first equal sample variable
                        // has been selected.
                        for(String s : timePanel.getSampleVariables()){
                            if (variable.equals(s)) {
                                timePanel.selectSampleVariable(s);
                                break;
                            }
                        }
                        
                        break;
                    case CHANGE_OF_STATE:
                        ChangeOfStatePanel changeOfStatePanel = getComponent().getChangeOfStatePanel();

                        if (variable.equals(changeOfStatePanel.getEditPanel().getSelectedVariable())) {
                            changeOfStatePanel.getEditPanel().selectText();
                            break;
                        }
                        break;
                    // A break inside an if leaves the switch, so only the first editor that
                    // matches both value and hit type is highlighted. Samples are tried only when
                    // no editor matched.
                    case TRIGGER:
                        TriggerPanel triggerPanel = getComponent().getTriggerPanel();
                        if (variable.equals(triggerPanel.getTriggerEditPanel().getSelectedVariable()) && type.equals("Trigger")) {
                            triggerPanel.getTriggerEditPanel().selectText();
                            break;
                        }
                        if (variable.equals(triggerPanel.getUpperLimitEditPanel().getSelectedVariable()) && type.equals("Upper Limit")) {
                            triggerPanel.getUpperLimitEditPanel().selectText();
                            break;
                        }
                        if (variable.equals(triggerPanel.getLowerLimitEditPanel().getSelectedVariable()) && type.equals("Lower Limit")) {
                            triggerPanel.getLowerLimitEditPanel().selectText();
                            break;
                        }
                        for(String s : triggerPanel.getSampleVariables()){
                            if (variable.equals(s)) {
                                triggerPanel.selectSampleVariable(s);
                                break;
                            }
                        }
                        break;
                }
            }

            DialogDisplayer dialog = DialogDisplayer.getDefault();
            Object value = dialog.notify(descriptor);

            // OK writes the panel back through store(), which also saves the file; on cancel the
            // model stays unchanged.
            if (value == DialogDescriptor.OK_OPTION) {
                store();
            }
        }

        @Override
        public int countFound() {
            // Number of hits from the last search, equal to the size of the result list.
            return this.count;
        }

        @Override
        public void link(Map<Log.Key, String> data) {
            // An output link opens the event through its node's OpenCookie; the log data passed in
            // is not used.
            dataObject.getNodeDelegate().getLookup().lookup(OpenCookie.class).open();
        }

    }
}
