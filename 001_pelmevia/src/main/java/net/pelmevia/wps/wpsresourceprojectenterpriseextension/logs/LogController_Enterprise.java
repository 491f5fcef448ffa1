/*
 * Reads the Enterprise device's event log over Modbus and keeps it in a map keyed by type, failure
 * ID and time. It stores that map as XML in the data object's file and shows it as rows of a
 * five-column table. A read sets up twelve Modbus variables, one of them monitored with this
 * object as its listener. It then writes each event index from the device's count down to 1 and
 * reads back the failure ID and the time parts. Each new entry goes into logs and is announced
 * through a LogsUpdate property change. stopMonitoring ends the monitoring.
 */
package net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable.ModbusVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_Enterprise;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

@SuppressWarnings({"unchecked"})
public abstract class LogController_Enterprise extends AbstractLogParameterController implements ChangeListener {

    // Holds a plain-text copy of each row added to the table, in the same five-column order.
    // canReadSingle is true only while this list is empty.
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<ArrayList<String>>();
    // Event count last read from PAR_04151. The read loop counts down from this value.
    private Integer qtd_event = 0;

    // Modbus variables created on the first read, keyed by the names in params and reused by later
    // reads.
    private final HashMap<String, ModbusVariable<Short>> parameters = new HashMap<String, ModbusVariable<Short>>();
    // These names are read on every pass. PAR_04150 is monitored, PAR_04151 gives the event count,
    // PAR_08008 gives the failure ID, and PAR_08001 to PAR_08007 are the time parts that
    // prepareLog assembles.
    private final String[] params = {"PAR_04150", "PAR_04151", "PAR_04152", "PAR_08001", "PAR_08002", "PAR_08003", "PAR_08004", "PAR_08005", "PAR_08006", "PAR_08007", "PAR_08008", "PAR_08009"};

    // This controller offers no view of a current alarm, fault or event, so all three flags return
    // false.
    public boolean showCurrentAlarm() {
        return false;
    }

    public boolean showCurrentFault() {
        return false;
    }

    public boolean showCurrentEvent() {
        return false;
    }

    // Writes an empty log document to the file and clears logs in memory. Any marshalling error
    // returns false, and logs stays cleared.
    @Override
    public boolean newEmpty(File file) {
        Logdata_Enterprise logdata = new Logdata_Enterprise();
        logs = new HashMap<>();
        try {
            JAXBContext context = JAXBContext.newInstance(Logdata_Enterprise.class);
            Marshaller marshal = context.createMarshaller();
            marshal.marshal(logdata, file);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    // A row is added only when tmodel is an ETable, not a TableModel, and that table's model is a
    // TooltipTableModel. The description comes from the parameter failure whose ID equals the
    // log's failure ID.
    @Override
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        TooltipTableModel ttModel = null;
        if (!(tmodel instanceof TableModel)) {
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }
        Logdata_Enterprise.Log log = (Logdata_Enterprise.Log) data;
        if (log == null) {
            return;
        }
        ParamParameters paramParameters = getResource().getLookup().
                lookup(AbstractParametersData.class).getParameters();
        ParamFailure failure = null;
        // The first match wins. When no failure has this ID, failure stays null and the
        // description shown is empty.
        for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
            if (tmpFailure.getFailureId().equals(log.getFailureId())) {
                failure = tmpFailure;
                break;
            }
        }
        Date dt = null;
        if (log.getDatetime() != null) {
            // dt is the moment held by the log's own calendar. The pattern is never applied here,
            // and changing the zone to GMT leaves that moment unchanged.
            DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS - dd/MM/yy");
            df.setCalendar(log.getDatetime().toGregorianCalendar());
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            dt = df.getCalendar().getTime();
        }
        String description = "";
        try {
            // Any exception here, such as failure being null, leaves description empty.
            description = failure.getVariableText().getText();
        } catch (Exception e) {
        }
        if (ttModel != null) {
            // The type column picks a LOG_TYPE by the ordinal stored as text, so "0" maps to the
            // first constant. A number outside the enum throws.
            ttModel.addRowTooltip(new Object[]{ttModel.getColumnNames(), new Object[]{
                String.format("%04d", Integer.valueOf(log.getPosition())),
                AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())],
                dt,
                log.getFailureId(),
                failure != null ? description : ""}});
            // Copies the displayed row as strings into dataModel, which is what makes
            // canReadSingle turn false.
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(Arrays.asList(new String[]{String.format("%04d", Integer.valueOf(log.getPosition())), AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),
                dt.toString(), log.getFailureId(), failure != null ? description : ""}));
            dataModel.add(list);
            // Signals a structure change so the table rebuilds with the new row.
            ttModel.fireTableStructureChanged();
        }
    }

    // Builds five columns in the same order as the rows appendLog adds. The ID column is sorted
    // ascending. Positions are zero-padded to four digits, so text order matches number order,
    // e.g. "0009" sorts before "0010".
    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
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

        ETableColumn columnDatetime = new ETableColumn(table);
        columnDatetime.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DATETIME"));
        columnDatetime.setWidth(200);
        columnDatetime.setMinWidth(200);
        columnDatetime.setMaxWidth(300);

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
        columnModel.addColumn(columnDatetime);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnDescription);
        columnModel.setColumnSorted(columnPosition, true, 1);
        return columnModel;
    }

    // Replaces logs with the file's entries keyed by genLogKey, so entries that share type,
    // failure ID and time collapse into one. The new map is created only after unmarshalling
    // succeeds, so a JAXB error is printed and logs is left as it was.
    @Override
    public void load() {
        InputStream input = null;
        try {
            input = getDataObject().getPrimaryFile().getInputStream();
            JAXBContext context = JAXBContext.newInstance(Logdata_Enterprise.class);
            Unmarshaller unmarshal = context.createUnmarshaller();
            Logdata_Enterprise logdata = (Logdata_Enterprise) unmarshal.unmarshal(input);
            logs = new HashMap<>();
            // A file with no logs starts a read from the device and saves once the read has filled
            // logs, so the file gets filled on first open; on the Swing event thread both run
            // together on another thread.
            if (logdata.getLog().isEmpty()) {
                readLogAndSave();
            } else {
                for (Logdata_Enterprise.Log log : logdata.getLog()) {
                    logs.put(genLogKey(log), log);
                }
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

    @Override
    public boolean canReadSingle() {
        return dataModel.isEmpty();
    }

    // Key used to detect duplicates: the type, failure ID and XML calendar text joined together. A
    // log without a datetime makes this throw NullPointerException.
    public String genLogKey(Logdata_Enterprise.Log log) {
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    // Builds a log from the device registers as they read now, after the read loop has written the
    // event index. Each time part is a two-byte little-endian short read fresh from the device.
    // Example: hour 9, minute 5, second 7 and millis 42 give "09:05:07.042". Then come " - " and
    // the day, month and two-digit year, each padded to two digits.
    public Logdata_Enterprise.Log prepareLog(int position, Integer failType, String fail_id) throws UnsupportedEncodingException {
        String dateTimeFormatted = "";
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08004").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + ":");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08005").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + ":");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08006").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + ".");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%03d", ByteBuffer.wrap(parameters.get("PAR_08007").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + " - ");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08001").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + "/");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08002").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + "/");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_08003").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()));

        Logdata_Enterprise.Log log = new Logdata_Enterprise.Log();

        try {
            // The position is stored zero-padded, e.g. 7 becomes "0007".
            log.setPosition(String.format("%04d", position));
            log.setType(String.valueOf(failType));
            log.setFailureId(fail_id);
            // Parses the text as GMT. If parsing fails the log is still returned, but without a
            // datetime, and the read loop then skips it.
            if (dateTimeFormatted.length() >= 6) {
                DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS - dd/MM/yy");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(dateTimeFormatted);
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(result);
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                log.setDatetime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
            }
        } catch (NumberFormatException | ParseException | DatatypeConfigurationException ex) {
            Log.error(ex);
        }
        return log;
    }
      
    // A read started on the Swing event thread runs on a new thread, so device I/O does not hold
    // up the UI. From any other thread it runs in place.
    @Override
    public void readLog(Integer paramForce) {
        if (EventQueue.isDispatchThread()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }
    
    // The first pass creates the variables, and later passes only refresh them. Any exception
    // while reading them ends the pass before any log entry is fetched.
    private Runnable runnable = () -> {
        boolean flagFail = false;
        ModbusVariable<Short> modbusVariable;
    
        try {
            // Fewer variables than names means setup is not finished. Names already present are
            // only re-read.
            if (parameters.size() < params.length) {
                for (String p : params) {
                    if (parameters.containsKey(p)) {
                        parameters.get(p).readData();
                        continue;
                    }
                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                    
                    // PAR_04150 is read once to seed a monitoring listener that registers this
                    // object, and then monitoring starts. The listener variable replaces the first
                    // one.
                    if (p.equals("PAR_04150")) {
                        modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();
                        modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class,
                                varmapModbus, modbusVariable.getData(), this);
                        startMonitoring();
                    } else {
                        modbusVariable = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                    }
                    
                    // Every variable, including the monitored one, is read before it is stored in
                    // parameters.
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
            int qtd_failure = parameters.get("PAR_08008").getData();
            qtd_event = (int) parameters.get("PAR_04151").getData();

            // Counts from the event total the device reports down to 1. A count of 0 or less
            // fetches nothing.
            for (int i = qtd_event; i > 0; i--) {
                // A new variable writes each index to PAR_08000 before prepareLog and the failure
                // ID read below.
                VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap("PAR_08000").getModbus();
                ModbusVariable<Short> modbusVariable_log = new ModbusVariable(Short.class, getCommSupport(), varmapModbus, false);
                modbusVariable_log.writeData((short) i);
                // A fresh map for each index, so each LogsUpdate notification carries exactly one
                // log.
                HashMap<String, Logdata_Enterprise.Log> logsSend = new HashMap<>();
                try {
                    // The failure ID is PAR_08008 as read after the index is written.
                    Logdata_Enterprise.Log log = prepareLog(i, AbstractLogController.LOG_TYPE.EVENT.ordinal(), String.valueOf(ByteBuffer.wrap(parameters.get("PAR_08008").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()));
                    // Skips logs with no parsed time and logs whose key is already in logs, so
                    // reading the device again adds no duplicates.
                    if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null && logs.get(genLogKey(log)) == null) {
                        logsSend.put(genLogKey(log), log);
                        logs.put(genLogKey(log), log);
                        getSupport().firePropertyChange("LogsUpdate", false, logsSend);
                    }
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    };

    @Override
    public void store() {
    }

    // Writes every entry of logs as formatted XML over the data object's file. Entries follow the
    // HashMap's iteration order, not their position.
    @Override
    public void save() {
        OutputStream output = null;
        try {
            Logdata_Enterprise logData = new Logdata_Enterprise();
            logs.values().stream().forEach((entry) -> {
                logData.getLog().add((Logdata_Enterprise.Log) entry);
            });
            output = getDataObject().getPrimaryFile().getOutputStream();
            JAXBContext context = JAXBContext.newInstance(Logdata_Enterprise.class);
            Marshaller marshal = context.createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshal.marshal(logData, output);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (JAXBException ex) {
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

    // This object is passed as the listener when PAR_04150 is monitored. Any change turns auto
    // refresh off.
    @Override
    public void stateChanged(ChangeEvent e) {
        setAutoRefresh(false);
    }

    @Override
    public void destroyListeners() {
        stopMonitoring();
    }

    // Does nothing unless monitoring is on. It removes this listener from each variable created so
    // far, then turns auto refresh off.
    public void stopMonitoring() {
        if (isMonitoring) {
            isMonitoring = false;
            
            if (!parameters.isEmpty()) {
                for (String p : params) {
                    if (parameters.get(p) != null) {
                        getCommSupport().getMonitoringManager()
                                .removeCommVariableListener(parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            setAutoRefresh(false);
        }
    }
}
