package net.pelmevia.wps.xmllogsapi.controller;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * This abstract class defines all necessary methods and events to logs R1 and R2.
 *
 */
public abstract class AbstractLogController implements ResourceLookup, PropertyChangeListener {

    /**
     * Listeners registered here receive the events fired by this controller; the source of every
     * event is this controller.
     */
    protected final java.beans.PropertyChangeSupport support;
    /**
     * The RUN_* names are the commands handled by propertyChange, which reads, toggles auto
     * refresh or exports.
     */
    public final static String RUN_LOGAUTOREFRESH = "RunLogAutoRefresh"; //NOI18N  
    public final static String RUN_LOGREAD = "RunLogRead"; //NOI18N  
    public final static String RUN_LOGEXPORT = "RunLogExport"; //NOI18N 

    /**
     * The LOGS_* names are event names shared with listeners; propertyChange only recognises
     * LOGS_CLEAR and does nothing with it.
     */
    public final static String LOGS_UPDATE = "LogsUpdate"; //NOI18N    
    public final static String LOGS_LOAD = "LogsLoad"; //NOI18N    
    public final static String LOGS_CLEAR = "LogsClear"; //NOI18N     
    public final static String LOGS_STATUS_ALARM_UPDATE = "LogsStatusAlarmUpdate"; //NOI18N  
    public final static String LOGS_STATUS_FAIL_UPDATE = "LogsStatusFailUpdate"; //NOI18N    
    public final static String LOGS_STATUS_EVENT_UPDATE = "LogsStatusEventUpdate"; //NOI18N    

    private DataObject dataObject;
    /**
     * The map stays null until a subclass assigns it, as newFile does in the file controller, so
     * canReadSingle and loadModel need that first.
     */
    protected HashMap<String, Object> logs;
    private boolean autoRefresh = false;

    protected CommunicationSupportProvider commSupport;
    protected Resource resource;
    private boolean openFile = true;

    private VarmapController varmapController;

    /**
     * This enumerator defines the types of log for R1 and R2, with the respective icons.
     */
    public enum LOG_TYPE {
        ALARM(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/log_alarm_16.png"))),
        EVENT(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/log_event_16.png"))),
        FAULT(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/log_fail_16.png")));
        private final ImageIcon icon;

        /**
         * Gets the icon.
         * 
         * @return returns the current icon
         */
        public ImageIcon getIcon() {
            return icon;
        }

        LOG_TYPE(ImageIcon image) {
            icon = image;
        }
    }

    /**
     * Default constructor.
     */
    public AbstractLogController() {
        // The support must exist before any listener is added, so it is created in the constructor
        // and kept final.
        support = new java.beans.PropertyChangeSupport(this);
    }

    /**
     * Sets the resource.
     *
     * @param resource resource to be set
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Returns the name of the folder where the logs are stored.
     *
     * @return name of the log folder
     */
    public String getLogFolderName() {
        return "logs";
    }

    /**
     * Returns if the reading of a single log is allowed.
     *
     * @return true to return if the reading of a single log is allowed
     */
    public boolean canReadSingle() {
        // A NullPointerException follows if no subclass has created the logs map yet.
        return logs.isEmpty();
    }

    /**
     * Returns if the reading of log is online.
     *
     * @return true to return if the reading of log is online
     */
    public boolean canReadOnline() {
        return isMonitoringRunning();
    }

    /**
     * Returns whether the current status of the Alarm log is shown.
     *
     * @return true to show the current status of Alarm log
     */
    public boolean showCurrentAlarm() {
        return true;
    }

    /**
     * Returns whether the current status of the Fault log is shown.
     *
     * @return true to show the current status of Fault log
     */
    public boolean showCurrentFault() {
        return true;
    }

    /**
     * Returns whether the current status of the Event log is shown.
     *
     * @return true to show the current status of Event log
     */
    public boolean showCurrentEvent() {
        return true;
    }

    /**
     * Creates a new empty log.
     *
     * @param file log to create
     */
    public abstract void newFile(File file);

    /**
     * Saves a new empty log.
     *
     * @param file log to save
     * @return true if saved correctly, otherwise returns false
     */
    public abstract boolean newEmpty(File file);

    /**
     * Dumps the contents of the log file.
     *
     * @param fileLog log file from which to obtain the information
     * @return the list of log formatted to be displayed on the monitor
     * @throws IOException when log file is not found
     */
    public List getLog(FileObject fileLog) throws IOException {
        // Each line of the file becomes one element of the list, decoded as UTF-8.
        return fileLog.asLines("UTF-8"); //NOI18N
    }

    /**
     * Adds a new log
     *
     * @param model values to be added to the log controller
     * @param log data model of log
     * @param resource communication interface
     * @param online online reading flag
     */
    public abstract void appendLog(Object model, Object log, Resource resource, boolean online);

    /**
     * Returns the list of the log that runs online.
     *
     * @return list for each monitor
     */
    public abstract ArrayList getDataModel();

    /**
     * Loads a log currently selected.
     */
    public abstract void load();

    /**
     * Loads the logs and appends each of them to the given model.
     *
     * @param model model the logs are appended to
     * @param resource communication interface
     */
    public void loadModel(Object model, Resource resource) {
        load();
        // The iteration order follows the map type chosen by the subclass; a LinkedHashMap keeps
        // insertion order.
        logs.values().stream().forEach((log) -> {
            // The arguments are passed as (log, model), in the reverse of the parameter order
            // declared by appendLog.
            appendLog(log, model, resource, false);
        });
    }

    /**
     * Dumps log from memory to file.
     */
    public abstract void store();

    /**
     * Saves the log values.
     */
    public abstract void save();

    /**
     * Reads log from file or from the device online.
     *
     * @param num index from which to read the file
     */
    public abstract void readLog(Integer num);

    /**
     * Reads the log from the device and then saves it; on the Swing event thread both run
     * together on another thread, so the save waits for the read.
     */
    protected void readLogAndSave() {
        Runnable readAndSave = () -> {
            readLog(null);
            save();
        };
        if (EventQueue.isDispatchThread()) {
            new Thread(readAndSave).start();
        } else {
            readAndSave.run();
        }
    }

    /**
     * Creates a new file to store a read log. This method will create a new empty file, open on the editor, and start a new log reading. When it's done reading the result will be saved to this new empty file.
     *
     */
    public void readLogAction() {
        try {
            // Hyphens replace colons in the time so the name is valid on every file system, e.g.
            // "Log 2024-01-31 14-05-09".
            String pattern = "yyyy-MM-dd HH-mm-ss"; //NOI18N
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            String name = "Log " + dateFormat.format(new Date());
            FileObject folderName = getResource().getResourceFolder().getFileObject(getLogFolderName());
            // The log folder is created on first use, so the first read in a resource still has
            // somewhere to write.
            if (folderName == null) {
                folderName = FileUtil.createFolder(getResource().getResourceFolder(), getLogFolderName());
            }
            // createData throws IOException when a file of that name already exists, for example
            // after two reads in the same second.
            FileObject fileObject = FileUtil.createData(folderName, name + ".log"); //NOI18N  
            newFile(FileUtil.toFile(fileObject));
            // A manual read always turns auto refresh off before it starts.
            setAutoRefresh(false);
            // A null index means the subclass decides which section to read.
            readLog(null);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Returns the variable map controller.
     *
     * @return current map controller
     */
    public VarmapController getVarmapController() {
        // Both the controller and the resource are looked up once and then cached, so a later
        // change of resource does not replace a cached controller.
        if (varmapController == null) {
            if (resource == null) {
                // This requires the data object to be set when no resource was given.
                resource = Resource.fileOwnerQuery(getDataObject().getPrimaryFile());
            }
            varmapController = resource.getLookup().lookup(VarmapController.class);
        }
        return varmapController;
    }

    /**
     * Sets the DataObject of the log, the file and data model.
     *
     * @param obj container for all the file information
     */
    public void setDataObject(DataObject obj) {
        dataObject = obj;
    }

    /**
     * Gets the DataObject.
     *
     * @return returns the current DataObject
     */
    public DataObject getDataObject() {
        return dataObject;
    }

    /**
     * Adds an observer to the support.
     *
     * @param l new observer
     */
    public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * Removes the observer from the support.
     *
     * @param l observer to be removed
     */
    public void removePropertyChangeListener(java.beans.PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Gets the support.
     *
     * @return returns the current support
     */
    public java.beans.PropertyChangeSupport getSupport() {
        return support;
    }

    /**
     * Gets the state if Autorefresh is active or not.
     *
     * @return returns the current Autorefresh state
     */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Sets if Autorefresh is active or not.
     *
     * @param autoRefresh state to trigger Autorefresh
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Starts monitoring the log.
     */
    public abstract void startMonitoring();

    /**
     * Stops monitoring the log.
     */
    public abstract void stopMonitoring();

    /**
     * Verifies if the monitoring process is running.
     */
    public abstract boolean isMonitoringRunning();

    /**
     * Responds to a property change leaning on the key constants defined by AbstractLogController.
     *
     * @param evt property change to be captured
     */
    @Override
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        // Names that match no case are ignored.
        switch (evt.getPropertyName()) {
            case RUN_LOGREAD:
                setAutoRefresh(false);
                readLog(null);
                break;
            case RUN_LOGAUTOREFRESH:
                // A null new value makes the unboxing throw a NullPointerException.
                if (((Boolean) evt.getNewValue())) {
                    setAutoRefresh(true);
                    readLog(null);
                } else {
                    setAutoRefresh(false);
                }
                break;
            case RUN_LOGEXPORT:
                // The new value must be a Map.Entry whose key holds the column names and whose
                // value holds the rows; any other type throws ClassCastException.
                Map.Entry<String[], ArrayList<ArrayList<String>>> columnsAndRows = (Map.Entry<String[], ArrayList<ArrayList<String>>>) evt.getNewValue();
                exportLog(columnsAndRows.getKey(), columnsAndRows.getValue());
                break;
            case LOGS_CLEAR:
                break;
        }
    }

    /**
     * Destroys all listeners for the reset.
     */
    public abstract void destroyListeners();

    /**
     * Gets column models.
     *
     * @param table required organization for the data
     * @return returns the current column model
     */
    public abstract ETableColumnModel getTableColumnModel(ETable table);

    /**
     * Gets the support for the communication.
     *
     * @return returns the current communication support
     */
    public CommunicationSupportProvider getCommSupport() {
        // The provider is cached after the first lookup, and a missing provider is looked up again
        // on every call.
        if (commSupport == null) {
            commSupport
                    = getResource().getLookup().lookup(CommunicationSupportProvider.class);
        }
        return commSupport;
    }

    /**
     * Gets the resource, querying the owner of the data object's file when none is set.
     *
     * @return returns the current resource
     */
    public Resource getResource() {
        if (resource == null) {
            // This requires setDataObject to have been called first, otherwise a
            // NullPointerException follows.
            resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }
        return resource;
    }

    /**
     * Returns whether the buttons should be initialized.
     *
     * @return true to initialize the buttons
     */
    public boolean initButtons() {
        return true;
    }

    /**
     * Exports a log.
     *
     * @param columnNames model
     * @param dataVector data model
     */
    public void exportLog(Object[] columnNames, ArrayList<ArrayList<String>> dataVector) {

        CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();

        // An empty table exports nothing and shows no dialog.
        if (dataVector.size() > 0) {
            String strExportFileName = getDataObject().getName().toLowerCase() + ".csv"; //NOI18N

            csvFileChooser.getFileChooser().setDialogTitle(Bundle.TITLE_EXPORT_CSV());
            try {
                // The path is built with a backslash separator, so the default file name only
                // matches a home folder path on Windows.
                File f = new File(new File(System.getProperty("user.home") + "\\" + strExportFileName).getCanonicalPath()); //NOI18N
                csvFileChooser.getFileChooser().setSelectedFile(f);
            } catch (IOException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ERROR_LOG_EXPORT(), NotifyDescriptor.ERROR_MESSAGE)); //NOI18N
                return;
            }

            // The defaults are a semicolon separator with double quotes, and the no-quote option
            // is disabled so the user cannot choose it.
            csvFileChooser.getBtnComma1().setSelected(false);
            csvFileChooser.getBtnSemiColon1().setSelected(true);
            csvFileChooser.getBtnDoubleQuote1().setSelected(true);
            csvFileChooser.getBtnNoQuote1().setSelected(false);
            csvFileChooser.getBtnNoQuote1().setEnabled(false);

            int returnVal = csvFileChooser.getFileChooser().showSaveDialog(WindowManager.getDefault().getMainWindow());
            if (returnVal == JFileChooser.APPROVE_OPTION) {

                File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();
                String strSavePathFileName = selectedFile.getPath();
                // Only a comma or a semicolon can be produced, and a semicolon is used whenever
                // comma is not selected.
                char separator = csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
                char quotechar = csvFileChooser.getBtnDoubleQuote1().isSelected() ? '\"' : CSVWriter.NO_QUOTE_CHARACTER;

                // A file the chooser's filter rejects is refused before anything is written.
                if (!csvFileChooser.getFileChooser().accept(selectedFile)) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ERROR_EXPORT_INVALID_FILE_TYPE(), NotifyDescriptor.ERROR_MESSAGE));
                    return;
                }

                //Generate the Exportation file
                OutputStream outputStream;
                Writer outputWriter;
                try {
                    outputStream = new FileOutputStream(strSavePathFileName);
                    try {

                        // The output is encoded as ISO-8859-1, so characters outside Latin-1
                        // cannot be written faithfully.
                        outputWriter = new OutputStreamWriter(outputStream, Charset.forName("ISO-8859-1"));
                        // Closing the CSVWriter also closes the underlying writer and stream.
                        try (CSVWriter csvWriter = new CSVWriter(outputWriter, separator, quotechar)) {
                            // Every column name must be a String, otherwise the cast throws
                            // ClassCastException.
                            csvWriter.writeNext(Stream.of(columnNames).map(o -> (String) o).collect(Collectors.toList()).toArray(new String[0]));
                            for (ArrayList<String> v : dataVector) {
                                ArrayList<Object> strList = new ArrayList<>();
                                for (String val : v) {
                                    // Null cells are written as empty fields, so every row keeps
                                    // its column count.
                                    if (val == null) {
                                        strList.add("");
                                    } else {
                                        strList.add(val);
                                    }
                                }
                                String[] varLine = strList.toArray(new String[strList.size()]);
                                csvWriter.writeNext(varLine);
                            }
                        }
                        // The confirmation is shown only after the writer has been closed, so the
                        // file is complete when it is opened.
                        NotifyDescriptor.Confirmation question = new NotifyDescriptor.Confirmation(
                                NbBundle.getMessage(AbstractLogController.class, "OPEN_EXPORT_FILE"), //NOI18N
                                NbBundle.getMessage(AbstractLogController.class, "TITLE_EXPORT_SUCCESS_CSV"), //NOI18N
                                NotifyDescriptor.YES_NO_OPTION,
                                NotifyDescriptor.QUESTION_MESSAGE
                        );

                        if (DialogDisplayer.getDefault().notify(question) == NotifyDescriptor.YES_OPTION) {

                            try {
                                Desktop desktop = Desktop.getDesktop();
                                // On platforms without a desktop open action, nothing happens and
                                // no message is shown.
                                if (desktop.isSupported(Desktop.Action.OPEN)) {
                                    desktop.open(new File(selectedFile.getPath()));
                                }
                            } catch (IOException ex) {
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ERROR_OPEN_EXTERNAL(), NotifyDescriptor.ERROR_MESSAGE)); //NOI18N
                            }
                        }

                    } catch (IOException ex) {
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ERROR_EXPORT_FILE_CREATION(), NotifyDescriptor.ERROR_MESSAGE)); //NOI18N
                    }
                } catch (IOException ex) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(Bundle.ERROR_EXPORT_FILE_CREATION(), NotifyDescriptor.ERROR_MESSAGE)); //NOI18N
                }

            }
        }
    }

    /**
     * Verifies if it is possible to open the file.
     *
     * @return the current state to open the file
     */
    public boolean isOpenFile() {
        return openFile;
    }

    /**
     * Sets the state of the file to open.
     *
     * @param showFile the new state for the file
     */
    public void setOpenFile(boolean showFile) {
        this.openFile = showFile;
    }

    /**
     * Returns whether a string is an internal variable or not
     *
     * @return return if selected var is internal
     */
    public boolean isInternal(String selectedVar) {
        // The comparison uses localized bundle texts, so the result depends on the current locale.
        // A null argument throws NullPointerException.
        return (selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar1"))//NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar2"))//NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar3")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar4")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar5")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar6")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar7")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar8")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar9")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar10")) //NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar11"))//NOI18N
                || selectedVar.equals(org.openide.util.NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar12")));//NOI18N
    }
}
