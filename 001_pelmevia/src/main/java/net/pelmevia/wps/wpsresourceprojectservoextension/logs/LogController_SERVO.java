/*
 * Keeps a servo's alarm and fault log in step between device registers read over Modbus, an XML
 * log file and a table on screen. The XML file is read and written with JAXB through load, save
 * and newEmpty, and the entries are kept in the inherited logs map under keys from genLogKey.
 * readLog reads eighteen registers, turns them into one alarm entry and three fault entries, and
 * adds only the entries whose keys are new. Two registers are watched: stateChanged reacts to
 * their changes by calling readLog and updateCurrentStatus. appendLog turns entries into table
 * rows and stores string copies of them in dataModel.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension.logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_SERVO;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class LogController_SERVO extends AbstractLogParameterController implements ChangeListener {

    /**
     * One row per call to appendLog, each holding four strings in column order: type name,
     * date-time text, failure id and description.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<ArrayList<String>>();
    /**
     * Last values read from PAR_0030 and PAR_0035, in readLog or in stateChanged. Zero means no
     * active alarm or fault and is shown as "OK".
     */
    private Integer current_alarm = 0;
    private Integer current_fail = 0;

    /**
     * Cache of register variables keyed by the names in params. It is filled on the first readLog,
     * or again when readLog gets a non-null paramForce.
     */
    private final HashMap< String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();
    /**
     * Read in this order. PAR_0030 and PAR_0035 are watched for changes. The next four groups of
     * four registers each give a failure id, a day-month value, a year and an hour-minute value
     * for prepareLog.
     */
    private final String[] params = {"PAR_0030", "PAR_0031", "PAR_0032", "PAR_0033", "PAR_0034", "PAR_0035", "PAR_0036", "PAR_0037", "PAR_0038", "PAR_0039", "PAR_0040", "PAR_0041", "PAR_0042", "PAR_0043", "PAR_0044", "PAR_0045", "PAR_0046", "PAR_0047"};

    @Override
    public LogController_SERVO createResourceLookup() {
        // Only the resource carries over. dataModel, the parameter cache and the current values
        // start fresh in the new controller.
        LogController_SERVO controller = new LogController_SERVO();
        controller.setResource(this.resource);
        return controller;
    }

    @Override
    public boolean newEmpty(File newFileToImport) {
        Logdata_SERVO logFile = new Logdata_SERVO();
        // The in-memory entries are reset before the empty document is written, so a later save
        // sees no old entries. A JAXB failure returns false, but the reset has already happened.
        this.logs = new HashMap<>();
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SERVO.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.marshal(logFile, newFileToImport);
        } catch (JAXBException e) {
            return false;
        }
        return true;
    }

    @Override
    public void appendLog(Object log, Object mdl, Resource resource, boolean isLoading) {
        TooltipTableModel model = null;

        // A value that is not itself a TableModel is cast to an ETable and its model is used.
        // Otherwise model stays null and no row is added anywhere.
        if (!(mdl instanceof TableModel)) {
            model = (TooltipTableModel) ((ETable) mdl).getModel();
        }

        Logdata_SERVO.Log getLog = (Logdata_SERVO.Log) log;
        if (getLog != null) {
            // The failure id is looked up in the resource's parameter definitions to find its
            // description. failureXML stays null when there is no match.
            ParamParameters xml = this.getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            ParamFailure failureXML = null;
            for (ParamFailure f : xml.getParamFailures().getParamFailure()) {
                if (f.getFailureId().equals(getLog.getFailureId())) {
                    failureXML = f;
                    break;
                }
            }
            String dateTime = null;
            if (getLog.getDatetime() != null) {
                // Turns the XML calendar text into a display string by swapping the "T" separator
                // for a space and removing the UTC "Z" suffix, so "T13:30:00Z" becomes "
                // 13:30:00".
                dateTime = getLog.getDatetime().toXMLFormat().replace("T", " ").replace("Z", "");
            }
            String text_pt = "";
            // A missing failure, or missing text, makes the call throw. The exception is swallowed
            // and the description stays empty.
            try {
                text_pt = failureXML.getVariableText().getText();
            } catch (Exception ex) {
            }

            if (model != null) {
                // The type is stored as the ordinal of LOG_TYPE (see prepareLog), so it is parsed
                // back to index LOG_TYPE.values(). A type outside that range throws here.
                model.addRowTooltip(new Object[]{
                    model.getColumnNames(),
                    new Object[]{
                        LOG_TYPE.values()[Integer.parseInt(getLog.getType())],
                        dateTime,
                        getLog.getFailureId(),
                        failureXML != null ? text_pt : ""
                    }
                });

                // The same row is also kept as plain strings in dataModel, which is returned by
                // getDataModel and checked by canReadSingle.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(new String[]{
                    LOG_TYPE.values()[Integer.parseInt(getLog.getType())].toString(), dateTime, getLog.getFailureId(),
                    failureXML != null ? text_pt : ""
                }));
                dataModel.add(list);

            }
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        // Columns are added in the order of the row arrays built in appendLog: type, date-time,
        // code, description. Reordering them here must be mirrored there.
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
        columnModel.addColumn(columnType);
        columnModel.addColumn(columnDatetime);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnDescription);
        // Sorts the table on the date-time column first, with ascending set to false.
        columnModel.setColumnSorted(columnDatetime, false, 1);
        return columnModel;
    }

    @Override
    public void load() {
        InputStream is = null;
        try {
            is = this.getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SERVO.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            Logdata_SERVO logFile = (Logdata_SERVO) jaxbUnmarshaller.unmarshal(is);
            this.logs = new HashMap<>();
            // A file with no entries is filled straight from the device and written back at once.
            // Entries that are already present are only indexed by key and are not re-saved.
            if (logFile.getLog().isEmpty()) {
                readLog(null);
                save();
            } else {
                for (Logdata_SERVO.Log log : logFile.getLog()) {
                    this.logs.put(genLogKey(log), log);
                }
            }
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public boolean canReadSingle() {
        // True only while no row has been appended to the table since this controller was created.
        return this.dataModel.isEmpty();
    }

    public String genLogKey(Logdata_SERVO.Log log) {
        // Concatenates type ordinal, failure id and the datetime text, so the same event read
        // twice gives the same key. datetime must not be null, or this throws.
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    public Logdata_SERVO.Log prepareLog(Integer failType, String fail_id, String dia_mes, String ano, String hora_min) {
        Logdata_SERVO.Log log = new Logdata_SERVO.Log();
        // Register values arrive as plain integers without leading zeros, so a three-digit value
        // is padded: "512" becomes "0512", read as day "05" and month "12"; "930" for hour-minute
        // becomes "0930".
        if (dia_mes.length() == 3) {
            dia_mes = "0" + dia_mes;
        }
        if (hora_min.length() == 3) {
            hora_min = "0" + hora_min;
        }
        try {
            log.setType(String.valueOf(failType));
            log.setFailureId(fail_id);
            // A value such as "0" has length 1, so no date is set. The entry keeps a null datetime
            // and readLog later skips it.
            if (dia_mes.length() >= 2) {
                // Each part is re-formatted with fixed widths so the text matches the pattern "dd
                // MM yyyy HHmm" below. For example, year "24" becomes "0024".
                String target = String.format("%02d", Integer.valueOf(dia_mes.substring(0, 2))) + " " + String.format("%02d", Integer.valueOf(dia_mes.substring(2, 4))) + " " + String.format("%04d", Integer.valueOf(ano)) + " " + String.format("%04d", Integer.valueOf(hora_min));
                // The pattern "HH" is the 0-23 hour, and the format is lenient by default.
                // So "1330" does not fail, and SimpleDateFormat produces 13:30 for it.
                DateFormat df = new SimpleDateFormat("dd MM yyyy HHmm");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(target);
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(result);
                c.setTimeZone(df.getTimeZone());
                // The calendar carries the GMT zone from the parser, so the XML value is written
                // in UTC and appendLog's "Z" stripping applies.
                log.setDatetime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
            }
        } catch (NumberFormatException | ParseException | DatatypeConfigurationException ex) {
            // On a bad number or date the error is printed and the entry is still returned, with
            // whatever fields were set before the failure.
            System.out.println(ex);
        }
        return log;
    }

    @Override
    public void readLog(Integer paramForce) {
        try {
            // # Preparing Modbus 
            if (parameters.isEmpty() || paramForce != null) {
                for (String p : params) {
                    VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap(p).getModbus();
                    CommVariable.ModbusVariable<Short> modbusVariable;

                    // For the two watched registers, a plain variable is read first to seed the
                    // listener-backed variable with the current value. That variable then replaces
                    // it, with this controller as the listener.
                    if (p.equals("PAR_0030") || p.equals("PAR_0035")) {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, this.getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();
                        modbusVariable = this.getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
                        startMonitoring();
                    } else {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, this.getCommSupport(), varmapModbus, false);
                    }
                    modbusVariable.readData();
                    parameters.put(p, modbusVariable);
                }
            }

            // In auto-refresh mode every cached register is read again before the entries are
            // built, and the current alarm and fault are refreshed. Otherwise the values last read
            // are used.
            if (this.isAutoRefresh() && !parameters.isEmpty()) {
                for (String p : params) {
                    this.parameters.get(p).readData();
                }
                this.current_alarm = (int) this.parameters.get("PAR_0030").getData();
                this.current_fail = (int) this.parameters.get("PAR_0035").getData();
                this.updateCurrentStatus();
            }

            ArrayList<Logdata_SERVO.Log> logsCurrentRead = new ArrayList<>();

            // One alarm entry and three fault entries are built from four consecutive register
            // groups, each as id, day-month, year and hour-minute.
            Logdata_SERVO.Log ultAlarme = this.prepareLog(LOG_TYPE.ALARM.ordinal(),
                    String.valueOf(this.parameters.get("PAR_0031").getData()),
                    String.valueOf(this.parameters.get("PAR_0032").getData()),
                    String.valueOf(this.parameters.get("PAR_0033").getData()),
                    String.valueOf(this.parameters.get("PAR_0034").getData())
            );
            logsCurrentRead.add(ultAlarme);

            Logdata_SERVO.Log ultFalha = this.prepareLog(LOG_TYPE.FAULT.ordinal(),
                    String.valueOf(this.parameters.get("PAR_0036").getData()),
                    String.valueOf(this.parameters.get("PAR_0037").getData()),
                    String.valueOf(this.parameters.get("PAR_0038").getData()),
                    String.valueOf(this.parameters.get("PAR_0039").getData())
            );
            logsCurrentRead.add(ultFalha);

            Logdata_SERVO.Log segFalha = this.prepareLog(LOG_TYPE.FAULT.ordinal(),
                    String.valueOf(this.parameters.get("PAR_0040").getData()),
                    String.valueOf(this.parameters.get("PAR_0041").getData()),
                    String.valueOf(this.parameters.get("PAR_0042").getData()),
                    String.valueOf(this.parameters.get("PAR_0043").getData())
            );
            logsCurrentRead.add(segFalha);

            Logdata_SERVO.Log terFalha = this.prepareLog(LOG_TYPE.FAULT.ordinal(),
                    String.valueOf(this.parameters.get("PAR_0044").getData()),
                    String.valueOf(this.parameters.get("PAR_0045").getData()),
                    String.valueOf(this.parameters.get("PAR_0046").getData()),
                    String.valueOf(this.parameters.get("PAR_0047").getData())
            );
            logsCurrentRead.add(terFalha);

            HashMap<String, Logdata_SERVO.Log> logsSend = new HashMap<>();
            for (Logdata_SERVO.Log log : logsCurrentRead) {
                // Entries without a complete date, type or id are dropped. Only keys not yet in
                // logs are added to both logs and the batch sent to listeners.
                if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null) {
                    if (this.logs.get(genLogKey(log)) == null) {
                        logsSend.put(this.genLogKey(log), log);
                        this.logs.put(this.genLogKey(log), log);
                    } else if (log == ultFalha || log == ultAlarme) {
                        if (paramForce != null) {
                            Date dt = new Date();
                            if (paramForce == 30 && log == ultAlarme) {
                                logsSend.put(dt.getTime() + this.genLogKey(ultAlarme), ultAlarme);
                                this.logs.put(dt.getTime() + this.genLogKey(ultAlarme), ultAlarme);
                            } else if (paramForce == 35 && log == ultFalha) {
                                logsSend.put(dt.getTime() + this.genLogKey(ultFalha), ultFalha);
                                this.logs.put(dt.getTime() + this.genLogKey(ultFalha), ultFalha);
                            }
                        }
                    }
                }
            }
            // The collected batch is published as "LogsUpdate" only when auto-refresh is off.
            if (!this.isAutoRefresh()) {
                this.getSupport().firePropertyChange("LogsUpdate", false, logsSend);
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void store() {
    }

    @Override
    public void save() {
        try {
            // Model Object
            Logdata_SERVO logData = new Logdata_SERVO();
            // Entries are written in the map's iteration order, which does not follow date or read
            // order. The table sorts them on display.
            this.logs.values().stream().forEach((Object loga) -> {
                logData.getLog().add((Logdata_SERVO.Log) loga);
            });

            //create object Marshal
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SERVO.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            //Save file
            try (OutputStream os = this.getDataObject().getPrimaryFile().getOutputStream()) {
                jaxbMarshaller.marshal(logData, os);
            }
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = ((CommVariable.ModbusVariable) e.getSource());
            // A non-zero value starts a forced read, with the register address as paramForce. A
            // zero value only updates the stored current value below.
            if (((Integer) (int) (Short) modbusVariable.getData()) != 0) {
                if (this.isAutoRefresh()) {
                    readLog((int) modbusVariable.getVarmapModbus().getAddress());
                }
            }

            // Addresses 30 and 35 map to current_alarm and current_fail. Changes at any other
            // address only trigger the read and the status refresh.
            if (modbusVariable.getVarmapModbus().getAddress() == 30) {
                this.current_alarm = (int) (Short) modbusVariable.getData();
            } else if (modbusVariable.getVarmapModbus().getAddress() == 35) {
                this.current_fail = (int) (Short) modbusVariable.getData();
            }

            if (this.isAutoRefresh()) {
                updateCurrentStatus();
            }
        }
    }

    public void updateCurrentStatus() {
        // Each current code is matched against the parameter failure definitions by its string
        // form. For example, current_fail 12 matches failure id "12" and gives "F12 " followed by
        // that failure's text, or just "F12 " when no definition matches.
        ParamParameters xml = this.getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
        if (this.current_fail != 0) {
            ParamFailure failureXML = null;
            for (ParamFailure f : xml.getParamFailures().getParamFailure()) {
                if (f.getFailureId().equals(String.valueOf(this.current_fail))) {
                    failureXML = f;
                    break;
                }
            }
            String msgFail = "F" + current_fail + " ";
            if (failureXML != null) {
                msgFail += failureXML.getVariableText().getText();
            }
            this.getSupport().firePropertyChange("LogsStatusFailUpdate", false, msgFail);
        } else {
            this.getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
        }

        // The alarm status is built the same way as the fault status, with an "A" prefix and the
        // "LogsStatusAlarmUpdate" property.
        if (this.current_alarm != 0) {
            ParamFailure failureXML = null;
            for (ParamFailure f : xml.getParamFailures().getParamFailure()) {
                if (f.getFailureId().equals(String.valueOf(this.current_alarm))) {
                    failureXML = f;
                    break;
                }
            }
            String msgAlarm = "A" + current_alarm + " ";
            if (failureXML != null) {
                msgAlarm += failureXML.getVariableText().getText();
            }
            this.getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, msgAlarm);
        } else {
            this.getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "OK");
        }
    }

    @Override
    public void destroyListeners() {
        //Unregister Modbus Listener
        stopMonitoring();
    }

    public void stopMonitoring() {
        // Runs only while monitoring is active, so repeated calls do nothing. Each listener
        // registered in readLog is removed for any cached register.
        if (isMonitoring) {
            isMonitoring = false;
            if (!parameters.isEmpty()) {
                for (String p : params) {
                    if (this.parameters.get(p) != null) {
                        this.getCommSupport().getMonitoringManager().removeCommVariableListener(this.parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }

            // Auto-refresh is switched off and both status fields are set to "-" so the view no
            // longer shows live values.
            this.setAutoRefresh(false);

            this.getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
            this.getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
        }
    }

    @Override
    public ArrayList getDataModel() {
        // Returns the live list, not a copy. Changes made by callers affect canReadSingle.
        return dataModel;
    }
}
