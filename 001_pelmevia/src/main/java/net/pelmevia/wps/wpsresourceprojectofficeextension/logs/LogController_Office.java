/*
 * Reads the Office device's event log over Modbus, keeps the entries in the inherited logs map and
 * stores them as JAXB XML in the data object's primary file. readLog clears the map and starts a
 * runnable. The runnable reads PAR_04151 as the entry count, then for each position writes the
 * index to PAR_08000 and reads the failure ID from PAR_08008. It fires LogsUpdate for each entry
 * and calls save at the end. load reverses save and falls back to a device read when the file
 * holds no entries. appendLog turns one entry into a table row.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension.logs;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_Office;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Controller for handling log events of the Office device
 *
 */
@SuppressWarnings("ucd")
public abstract class LogController_Office extends AbstractLogParameterController implements ChangeListener {

    /**
     * Rows added by appendLog, four strings each (position, type, code, description), in the same
     * order as the table; nothing here clears it.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();
    /**
     * Entry count last read from PAR_04151; it sets both the progress size and the loop bound.
     */
    private Integer qtd_event = 0;
    /**
     * Modbus variables for params, filled lazily by the read runnable and reused across reads;
     * stopMonitoring walks this map to remove listeners.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();
    /**
     * Of these, only the values of PAR_04151 (entry count) and PAR_08008 (failure ID) are read
     * back from the map; PAR_04150 is the one set up for change monitoring.
     */
    private final String[] params = new String[]{"PAR_04150", "PAR_04151", "PAR_04152", "PAR_08008", "PAR_08009"};
    private HandleInfo handleInf;

    /**
     * show current alarm log from init
     *
     * @return bool
     */
    @Override
    public boolean showCurrentAlarm() {
        return false;
    }

    /**
     * show current fault log from init
     *
     * @return bool
     */
    @Override
    public boolean showCurrentFault() {
        return false;
    }

    /**
     * show current event log from init
     *
     * @return bool
     */
    @Override
    public boolean showCurrentEvent() {
        return false;
    }

    @Override
    public void readLogAction() {
        try {
            String pattern = "yyyy-MM-dd HH-mm-ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            String name = "Log " + dateFormat.format(new Date());
            // The .log file is created inside the resource's log folder; an IOException is only
            // printed, and newFile and the auto-refresh change are then skipped.
            FileObject fileObject = FileUtil.createData(getResource().getResourceFolder().getFileObject(getLogFolderName()), name + ".log");
            newFile(FileUtil.toFile(fileObject));
            setAutoRefresh(false);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Method for Loading empty log data
     *
     * @param file to be created with empty log data
     * @return false if the empty log data could not be written
     */
    @Override
    public boolean newEmpty(File file) {
        // Returns true when the empty document was marshalled; a marshalling failure is swallowed
        // and gives false, while an IOException from createNewFile is printed and gives true.
        try {
            file.createNewFile();
            try {
                Logdata_Office logData = new Logdata_Office();
                // The in-memory map is replaced before marshalling, so it stays empty even when
                // writing the file fails.
                logs = new HashMap<>();
                JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_Office.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                marshal.marshal(logData, file);
                return true;
            } catch (Exception ex) {
            }
            return false;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return true;
        }

    }

    /**
     * Append fault/alarm table
     *
     * @param data
     * @param tableModel
     * @param resource
     * @param fromLog
     */
    @Override
    public void appendLog(Object data, Object tableModel, Resource resource, boolean fromLog) {
        TooltipTableModel ttModel = null;

        // Only an argument that is not a TableModel is cast to ETable and unwrapped; if a
        // TableModel itself is passed, ttModel stays null and no row is added, though the failure
        // lookup below still runs.
        if (tableModel instanceof TableModel == false) {
            ttModel = (TooltipTableModel) ((ETable) tableModel).getModel();
        }

        Logdata_Office.Log log = (Logdata_Office.Log) data;
        if (log != null) {

            // Linear scan of the resource's parameter failures for the first one whose ID equals
            // the log's failure ID.
            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(log.getFailureId())) {
                    failure = tmpFailure;
                    break;
                }
            }

            String description = "";
            // Any exception here, such as a null failure when no ID matched or missing text,
            // leaves the description empty.
            try {
                description = failure.getVariableText().getText();
            } catch (Exception e) {
            }

            if (ttModel != null) {
                // Tooltip rows pair the column names with the values; the position is reformatted
                // to four digits, e.g. "7" becomes "0007", and the type text indexes LOG_TYPE, so
                // "2" picks the third constant and non-numeric text throws.
                ttModel.addRowTooltip(
                        new Object[]{
                            ttModel.getColumnNames(),
                            new Object[]{
                                String.format("%04d", Integer.valueOf(log.getPosition())),
                                AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())],
                                log.getFailureId(),
                                failure != null ? description : ""
                            }

                        }

                );

                // Same values as the tooltip row, with the type turned into its name text.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(new String[]{String.format("%04d", Integer.valueOf(log.getPosition())),
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),
                    log.getFailureId(),
                    failure != null ? description : ""}));

                dataModel.add(list);

                ttModel.fireTableStructureChanged();
            }

        }

    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {

        // Four columns in row order (position, type, code, description), each with width bounds;
        // the headers come from the AbstractLogParameterController bundle.
        ETableColumn columnPosition = new ETableColumn(table);
        columnPosition.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_ID"));
        columnPosition.setWidth(40);
        columnPosition.setMaxWidth(60);
        columnPosition.setMinWidth(30);

        ETableColumn columnType = new ETableColumn(table);
        columnType.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_TYPE"));
        columnType.setWidth(100);
        columnType.setMaxWidth(200);
        columnType.setMinWidth(100);

        ETableColumn columnCode = new ETableColumn(table);
        columnCode.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_CODE"));
        columnCode.setWidth(100);
        columnCode.setMaxWidth(200);
        columnCode.setMinWidth(100);

        ETableColumn columnDescription = new ETableColumn(table);
        columnDescription.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DESCRIPTION"));
        columnDescription.setWidth(600);
        columnDescription.setMaxWidth(700);
        columnDescription.setMinWidth(600);

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn(columnPosition);
        columnModel.addColumn(columnType);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnDescription);
        // Sorted ascending on position as the first rank; positions are zero-padded text, so text
        // order matches number order, e.g. "0009" before "0010".
        columnModel.setColumnSorted(columnPosition, true, 1);
        return columnModel;
    }

    /**
     * load recent data
     */
    @Override
    public void load() {

        InputStream input = null;
        try {
            // A missing primary file raises FileNotFoundException, which is caught below; the
            // stream is closed in finally either way.
            input = getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_Office.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            Logdata_Office logData = (Logdata_Office) unmarshal.unmarshal(input);
            logs = new HashMap<>();
            // An empty stored log triggers a fresh device read, which refills logs and saves it
            // through the runnable; otherwise the stored entries are keyed by genLogKey, so
            // duplicates collapse to one.
            if (logData.getLog().isEmpty()) {
                readLog(null);
            } else {
                logData.getLog().stream().forEach((log) -> {
                    logs.put(genLogKey(log), log);
                });

            }

        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

    /**
     *
     * @return if log data can be read from one specific position.
     */
    @Override
    public boolean canReadSingle() {
        return false;
    }

    /**
     * No separator is used, e.g. position "0003", type "2" and ID "17" give "0003217".
     */
    public String genLogKey(Logdata_Office.Log log) {
        // Key is position plus type plus failure ID, so entries repeating the same failure at
        // different positions are all kept.
        return log.getPosition() + log.getType() + log.getFailureId();
    }

    /**
     *
     * @param position position log
     * @param failType Failure/Fault
     * @param fail_id
     * @return modified Log
     * @throws UnsupportedEncodingException
     */
    public Logdata_Office.Log prepareLog(int position, Integer failType, String fail_id) throws UnsupportedEncodingException {

        // The position becomes four-digit text, e.g. 12 gives "0012"; the type is stored as
        // decimal text, so a null type becomes "null".
        Logdata_Office.Log log = new Logdata_Office.Log();
        log.setPosition(String.format("%04d", position));
        log.setType(String.valueOf(failType));
        log.setFailureId(fail_id);

        return log;
    }

    /**
     * Read log from device
     *
     * @param paramForce
     */
    @Override
    public void readLog(Integer paramForce) {

        // The map is cleared and LogsClear is fired before any read starts; paramForce is not
        // used.
        logs.clear();
        getSupport().firePropertyChange("LogsClear", false, true);
        // A read starts only when the inherited handle is null.
        if (this.handle == null && logs.isEmpty()) {

            // On the Swing event thread the Modbus reads run on a new thread so the UI is not
            // blocked; elsewhere they run on the caller's thread, and readLog returns after the
            // read finishes.
            if (EventQueue.isDispatchThread()) {
                new Thread(runnable).start();
            } else {
                runnable.run();
            }
        }
    }

    /**
     * Reads the event log entries from the device and saves them.
     */
    private final Runnable runnable = () -> {
        // Set when any parameter read fails; the entry loop, the save and the progress handle are
        // then skipped entirely.
        boolean flagFail = false;
        try {
            // Variables missing from the map are created; existing ones are just read again.
            if (parameters.size() < params.length) {

                for (String p : params) {
                    if (parameters.containsKey(p)) {
                        parameters.get(p).readData();
                        continue;
                    }
                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                    CommVariable.ModbusVariable<Short> modbusVariable;

                    // PAR_04150 is read once through a plain variable to get its current value.
                    // The plain variable is then replaced by a monitored one, which registers this
                    // object as its listener and starts from that value; the read below runs on
                    // the monitored variable.
                    if (p.equals("PAR_04150")) {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();
                        modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
                    } else {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                    }

                    modbusVariable.readData();
                    parameters.put(p, modbusVariable);
                }

            } else {
                for (String p : params) {
                    parameters.get(p).readData();
                }
            }
        } catch (Exception ex) {
            flagFail = true;
            Exceptions.printStackTrace(ex);
        }

        if (!flagFail) {
            // The Short count is widened to an int, e.g. 3 means positions 3, 2 and 1 are read in
            // that order; a count of 0 or less reads nothing but still saves.
            qtd_event = (int) parameters.get("PAR_04151").getData();

            handleInf = getHandleInfo(NbBundle.getMessage(AbstractLogParameterController.class,
                    "LOG_READ"), qtd_event);

            for (int i = qtd_event; i > 0; i--) {
                handleInf.increaseProgress(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_READ"));

                // A fresh PAR_08000 variable is looked up and created for each position.
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap("PAR_08000").getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable;

                modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);

                // The index is written before PAR_08008 is read, so each failure ID that is read
                // follows the position just selected.
                modbusVariable.writeData((short) i);

                // Holds only this entry, so each LogsUpdate event carries one new log while logs
                // gathers all of them.
                HashMap<String, Logdata_Office.Log> logsSend = new HashMap<>();

                try {
                    parameters.get("PAR_08008").readData();
                    Logdata_Office.Log log = prepareLog(i, AbstractLogController.LOG_TYPE.EVENT.ordinal(), String.valueOf(parameters.get("PAR_08008").getData()));

                    if (log.getType() != null && log.getFailureId() != null) {

                        logsSend.put(genLogKey(log), log);
                        logs.put(genLogKey(log), log);
                        getSupport().firePropertyChange("LogsUpdate", false, logsSend);
                    }

                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }

            }
            // The file is written once, after all positions, and the progress handle is then
            // closed.
            save();
            handleInf.cancel();
        }

    };

    /**
     * Does nothing here; the log file is written by save and newEmpty.
     */
    @Override
    public void store() {
    }

    /**
     * Save log into file
     *
     */
    public void save() {
        OutputStream output = null;
        try {
            // The document is rebuilt from every entry in logs in map iteration order, not by
            // position, and it overwrites the primary file as indented XML.
            Logdata_Office logData = new Logdata_Office();
            logs.values().stream().forEach((loga) -> {
                logData.getLog().add((Logdata_Office.Log) loga);
            });
            output = getDataObject().getPrimaryFile().getOutputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_Office.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshal.marshal(logData, output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

    /**
     * This object is the listener passed to createCommVariableListener for PAR_04150, so a
     * notification turns auto refresh off.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        setAutoRefresh(false);
    }

    @Override
    public void destroyListeners() {
        stopMonitoring();
    }

    @Override
    public void stopMonitoring() {
        // The flag is cleared first, so a second call does nothing; listener removal is requested
        // for each cached variable's Modbus entry.
        if (isMonitoring) {
            isMonitoring = false;

            if (!parameters.isEmpty()) {
                for (String p : params) {
                    if (parameters.get(p) != null) {
                        getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            setAutoRefresh(false);
        }
    }

}
