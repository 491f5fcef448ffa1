/*
 * Reads the SIW750 datalogger over Modbus, keeps its log entries in memory and in an XML file, and
 * passes them to a NetBeans ETable and to property-change listeners. readLog creates and caches
 * one Modbus variable per name in params. It then builds Log objects for the current fault, alarm
 * and event plus 30 history slots, and publishes only those not yet in the shared logs map through
 * a "LogsUpdate" event. load and save move the logs map to and from the data object's primary file
 * with JAXB, and load falls back to reading the device when the file holds no entries. Changes on
 * the fault register arrive through stateChanged, which can force a readLog and refreshes the
 * F/A/E status texts sent by updateCurrentStatus.
 */
package net.pelmevia.wps.wpsresourceprojectsiw750extension.logs;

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
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_SIW750;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Controller of the SIW750 datalogger.
 *
 */
public abstract class LogController_SIW750 extends AbstractLogParameterController implements ChangeListener {

    /* Model de dados e metadados */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<ArrayList<String>>();
    /**
     * Last known ids of the active fault, alarm and event, where 0 means none. The initial 0 lets
     * updateCurrentStatus report "OK" before any read, and both readLog and stateChanged overwrite
     * these values.
     */
    private Number current_alarm = 0;
    private Number current_fail = 0;
    private Number current_event = 0;

    /**
     * Cache of Modbus variables keyed by the names in params. readLog treats it as incomplete
     * while it holds fewer entries than params and creates the missing ones. stopMonitoring walks
     * it to unregister listeners.
     */
    private final HashMap<String, CommVariable.ModbusVariable<? extends Number>> parameters = new HashMap<String, CommVariable.ModbusVariable<? extends Number>>();
    /* Constant programação */
    private final String[] params = {
        "PAR_07000", "PAR_07001", "PAR_07002", "PAR_07003",
        "PAR_07004", "PAR_07005", "PAR_07006", "PAR_07007",
        "PAR_07008", "PAR_07009", "PAR_07010", "PAR_07011",
        "PAR_07012", "PAR_07013", "PAR_07014", "PAR_07015",
        "PAR_07016", "PAR_07017", "PAR_07018", "PAR_07019",
        "PAR_07020", "PAR_07021", "PAR_07022", "PAR_07023",
        "PAR_07024", "PAR_07025", "PAR_07026", "PAR_07027",
        "PAR_07028", "PAR_07029", "PAR_07030", "PAR_07031",
        "PAR_07032",
        "PAR_07050", "PAR_07054", "PAR_07058", "PAR_07062",
        "PAR_07066", "PAR_07070", "PAR_07074", "PAR_07078",
        "PAR_07082", "PAR_07086", "PAR_07090",
        "PAR_07094", "PAR_07098", "PAR_07102", "PAR_07106",
        "PAR_07110", "PAR_07114", "PAR_07118", "PAR_07122",
        "PAR_07126", "PAR_07130", "PAR_07134", "PAR_07138",
        "PAR_07142", "PAR_07146", "PAR_07150", "PAR_07154",
        "PAR_07158", "PAR_07162", "PAR_07166",
        "PAR_07170", "PAR_07174", "PAR_07178",
        "PAR_07200", "PAR_07202", "PAR_07204", "PAR_07206",
        "PAR_07208", "PAR_07210", "PAR_07212", "PAR_07214",
        "PAR_07216", "PAR_07218",
        "PAR_07220", "PAR_07222", "PAR_07224", "PAR_07226",
        "PAR_07228", "PAR_07230", "PAR_07232", "PAR_07234",
        "PAR_07236", "PAR_07238",
        "PAR_07240", "PAR_07242", "PAR_07244", "PAR_07246",
        "PAR_07248", "PAR_07250", "PAR_07252", "PAR_07254",
        "PAR_07256", "PAR_07258",
        "PAR_07260", "PAR_07262", "PAR_07264"
    };

    /**
     * Construcotr of the SIW750 controller.
     */
    public LogController_SIW750() {
        super();
    }

    /**
     * Writes an empty Logdata_SIW750 document to saveFile and resets the in-memory logs map, so
     * the map is cleared even when marshalling fails; it returns false only on a JAXBException.
     */
    @Override
    public boolean newEmpty(File saveFile) {
            Logdata_SIW750 dl = new Logdata_SIW750();
            logs = new HashMap<>();

            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SIW750.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                marshal.marshal(dl, saveFile);
                return true;
            } catch (JAXBException ex) {
                return false;
            }

    }

    @Override
    public void appendLog(Object logobj, Object tmodel, Resource resource, boolean isDemo) {

        // ttModel stays null when tmodel is a plain TableModel, and then no row is added at all.
        // Otherwise tmodel is taken as an ETable whose model must be a TooltipTableModel.
        TooltipTableModel ttModel = null;
        if(!(tmodel instanceof TableModel)) {
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }

        Logdata_SIW750.Log log = (Logdata_SIW750.Log) logobj;
        if (log != null) {
            // Linear scan for the parameter failure whose id equals the log's failure id; failure
            // stays null when none matches.
            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(log.getFailureId())) {
                    failure = tmpFailure;
                    break;
                }
            }

            String dt = null;
            if (log.getDatetime() != null) {
                // The 'T' separator of the XML form becomes a space and the 'Z' zone suffix is
                // dropped; dt stays null for a log without a datetime.
                dt = log.getDatetime().toXMLFormat().replace("T", " ").replace("Z", "");
            }

            String description = "";
            // Any exception, including the NullPointerException from a null failure, leaves
            // description empty.
            try {
                description = failure.getVariableText().getText();
            } catch (Exception ex) {
            }

            if(ttModel != null) {
                // The type column maps the stored ordinal string back to a LOG_TYPE constant, so
                // getType must hold a valid ordinal such as "1"; non-numeric text throws
                // NumberFormatException here.
                ttModel.addRowTooltip(new Object[]{ttModel.getColumnNames(), new Object[]{
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())], 
                    dt, 
                    log.getFailureId(), 
                    log.getValue(), 
                    failure != null ? description : ""
                }});
                // dataModel receives the same five values as strings, one row per table row, and
                // whether it is empty decides canReadSingle.
                ArrayList<String> l = new ArrayList<>();
                l.addAll(Arrays.asList(
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(), dt, 
                    log.getFailureId(), log.getValue(), 
                    failure != null ? description : ""
                ));
                dataModel.add(l);
                // Notifies the table of the single row just appended at the end.
                ttModel.fireTableRowsInserted(ttModel.getRowCount() - 1, ttModel.getRowCount() - 1);
            }
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {

        // Five columns in the order type, datetime, code, value, description, matching the row
        // arrays built in appendLog.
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

        ETableColumn columnValue = new ETableColumn(table);
        columnValue.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_VALUE"));
        columnValue.setWidth(100);
        columnValue.setMaxWidth(200);
        columnValue.setMinWidth(100);

        ETableColumn columnDescription = new ETableColumn(table);
        columnDescription.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DESCRIPTION"));
        columnDescription.setWidth(600);
        columnDescription.setMaxWidth(700);
        columnDescription.setMinWidth(600);

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn(columnType);
        columnModel.addColumn(columnDatetime);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnValue);
        columnModel.addColumn(columnDescription);

        // Sorts by the datetime column, descending (ascending is false), as sort rank 1.
        columnModel.setColumnSorted(columnDatetime, false, 1);

        return columnModel;
    }

    /**
     * Rebuilds the logs map from the data object's primary file. A file without entries triggers a
     * device read through readLog(null), which fills logs, and save then writes the result back.
     * Otherwise each stored log is indexed by genLogKey, so entries with equal keys collapse to
     * the last one read. FileNotFoundException and JAXBException are only printed, and the stream
     * is closed in finally.
     */
    @Override
    public void load() {
            InputStream input = null;
            try {
                JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SIW750.class);
                Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
                input = getDataObject().getPrimaryFile().getInputStream();
                Logdata_SIW750 dl = (Logdata_SIW750) unmarshal.unmarshal(input);
                logs = new HashMap<>();
                if (dl.getLog().isEmpty()) {
                    readLog(null);
                    save();
                } else {
                    for (Logdata_SIW750.Log log : dl.getLog()) {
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
        // Single reads are allowed only while no row has been appended to the table.
        return dataModel.isEmpty();
    }

    public String genLogKey(Logdata_SIW750.Log log) {
        // Concatenates the type ordinal, the failure id and the datetime text, with "0" in place
        // of a missing datetime; type "1", id "23" and no datetime give "1230".
        return log.getType() + log.getFailureId() + (log.getDatetime() == null ? "0" : log.getDatetime().toString());
    }

    /**
     * Builds a Log of the given type, id and value, and takes its timestamp from the raw bytes of
     * the cached variable paramRef, which must already be in parameters. Bytes 4, 5 and 6 give
     * hour, minute and second, the low 5 bits of byte 3 give the day and the low 4 bits of byte 2
     * give the month. Bytes 1 and 0 give the year as high and low byte: byte 1 = 0x08 and byte 0 =
     * 0x10 give 2064.
     */
    public Logdata_SIW750.Log prepareLog(Integer failType, String fail_id, String paramRef, String paramValue) {
        Logdata_SIW750.Log log;
        byte[] dataRead = parameters.get(paramRef).readCommData().getResult();
        // The text follows the pattern HH:mm:ss - dd/MM/yyyy parsed below, with each field padded
        // to two digits and the year to four.
        String dateTimeFormatted = ""
                .concat(String.format("%02d", (dataRead[4] & 0xFF)) + ":")
                .concat(String.format("%02d", (dataRead[5] & 0xFF)) + ":")
                .concat(String.format("%02d", (dataRead[6] & 0xFF)) + " - ")
                .concat(String.format("%02d", (dataRead[3] & 0x1F)) + "/")
                .concat(String.format("%02d", (dataRead[2] & 0x0F)) + "/")
                .concat("" + String.format("%04d", (dataRead[1] << 8 ^ dataRead[0] & 0xFF)));

        log = new Logdata_SIW750.Log();
        try {
            log.setType(String.valueOf(failType));
            log.setFailureId(fail_id);
            log.setValue(paramValue);
            if (dateTimeFormatted.length() >= 6) {
                DateFormat df = new SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");
                // The timestamp is read as GMT and stored with a GMT calendar. On a parse or
                // datatype error the exception is printed and the log is returned without a
                // datetime, so readLog later drops it.
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(dateTimeFormatted);
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(result);
                c.setTimeZone(df.getTimeZone());
                log.setDatetime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
            }
        } catch (NumberFormatException | ParseException | DatatypeConfigurationException ex) {
            System.out.println(ex);
        }
        return log;
    }

    /**
     * Reads every params register and turns the values into logs. paramForce is null for ordinary
     * reads; stateChanged passes the changed register's address, and only the value 7000 changes
     * the outcome. An exception during reading skips log building, so logs and the status texts
     * stay untouched.
     */
    @Override
    public void readLog(Integer paramForce) {

        boolean flagFail = false;

        try {
            /* Verificar a origem do pedido, quando do startMonitoring o parâmetro é nulo */
            if(parameters.size() < params.length) {
                // Variables already cached are only reread, while missing ones are created, read
                // and cached. A pass broken off by an exception therefore resumes with the
                // remaining names on the next call.
                for (String p : params) {
                    if (parameters.containsKey(p)) {
                        parameters.get(p).readData();
                        continue;
                    }
                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                    CommVariable.ModbusVariable<? extends Number> modbusVariable;
                    // PAR_07000 is first read once directly to get a starting value. It is then
                    // replaced by a monitoring-manager variable that reports changes to this
                    // object through stateChanged, and startMonitoring follows right after the
                    // listener is created.
                    if (p.equals("PAR_07000")) {
                        /* Utilizar listener para nã onecessitar de refresh */
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();


                        modbusVariable = getCommSupport().getMonitoringManager().
                                createCommVariableListener(Short.class, varmapModbus, (Short) modbusVariable.getData(), this);
                        startMonitoring();
                    } else if (varmapModbus.getBitsize().shortValue() == 32) {
                        modbusVariable = new CommVariable.ModbusVariable<>(Float.class, getCommSupport(), varmapModbus, false);
                    } else {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                    }

                    // Reads the chosen variable once more before caching it, including the
                    // listener variable made for PAR_07000.
                    modbusVariable.readData();
                    parameters.put(p, modbusVariable);
                }
            } else {
                /* Atualização forçada */
                for (String p : params) {
                    // Forced refresh: every variable exists, so each is reread in place.
                    parameters.get(p).readData();
                }   
            }
            
        } catch (Exception ex) {
            // Any exception from the varmap lookup or from communication sets flagFail, so no log
            // is built from partly read data.
            flagFail = true;
            Exceptions.printStackTrace(ex);
        }

        if (!flagFail) {
            ArrayList<Logdata_SIW750.Log> logsCurrentRead = new ArrayList<>();

            // Registers 7002, 7001 and 7000 hold the ids of the current event, alarm and fault,
            // and these ids feed the status texts.
            current_event = (Number) parameters.get("PAR_07002").getData();
            current_alarm = (Number) parameters.get("PAR_07001").getData();
            current_fail = (Number) parameters.get("PAR_07000").getData();
            
            updateCurrentStatus();


            // Latest alarm: the id comes from PAR_07001, the timestamp bytes from PAR_07054 and
            // the value from PAR_07202. The fault and event below use 7000/7050/7200 and
            // 7002/7058/7204 in the same way.
            Logdata_SIW750.Log ultAlarme = prepareLog(AbstractLogController.LOG_TYPE.ALARM.ordinal(), String.valueOf((Object) parameters.get("PAR_07001").getData()), "PAR_07054", String.valueOf((Object) parameters.
                    get("PAR_07202").getData()));
            logsCurrentRead.add(ultAlarme);

            Logdata_SIW750.Log ultFalha = prepareLog(AbstractLogController.LOG_TYPE.FAULT.ordinal(), String.valueOf((Object) parameters.get("PAR_07000").getData()), "PAR_07050", String.valueOf((Object) parameters.
                    get("PAR_07200").getData()));
            logsCurrentRead.add(ultFalha);

            Logdata_SIW750.Log ultEvento = prepareLog(AbstractLogController.LOG_TYPE.EVENT.ordinal(), String.valueOf((Object) parameters.get("PAR_07002").getData()), "PAR_07058", String.valueOf((Object) parameters.
                    get("PAR_07204").getData()));
            logsCurrentRead.add(ultEvento);

            // The first nine names serve the three latest entries, and the other 90 form 30
            // history slots. Each slot has a type/id register counted up from 7003, a timestamp
            // register stepping by 4 from 7062 and a value register stepping by 2 from 7206. For x
            // = 29 these are 7032, 7178 and 7264, the last names in params.
            int logsToRead = (params.length - 9) / 3;
            int pEventType = 7003;
            int pEventTime = 7062;
            int pEventValue = 7206;
            for (int x = 0; x < logsToRead; x++) {
                // Names are built as "PAR_0" plus the number, so 7003 becomes "PAR_07003". The
                // history type comes from getEventType, which looks up the id in the failure list.
                Logdata_SIW750.Log evnt = prepareLog(getEventType((Number) parameters.get("PAR_0" + pEventType).getData()), String.valueOf((Object) parameters.get("PAR_0" + pEventType).getData()), "PAR_0" + pEventTime, String.valueOf((Object) parameters.get("PAR_0" + pEventValue).getData()));
                logsCurrentRead.add(evnt);
                pEventType++;
                pEventTime += 4;
                pEventValue += 2;
            }

            /* Insert in memory */
            HashMap<String, Logdata_SIW750.Log> logsSend = new HashMap<>();
            // Logs without a datetime, type or id, or with id "0", are skipped. A key not yet in
            // logs marks a new entry, which goes both to logs and to logsSend.
            for (Logdata_SIW750.Log log : logsCurrentRead) {
                if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null && !log.getFailureId().equals("0")) {
                    if (logs.get(genLogKey(log)) == null) {
                        logsSend.put(genLogKey(log), log);
                        logs.put(genLogKey(log), log);
                    } else {
                        // A repeated key is sent again only for the latest fault, and only when
                        // paramForce is 7000, as stateChanged passes when the address-7000
                        // register becomes nonzero. Prefixing the key with the current
                        // milliseconds makes it unique, so the same fault is stored and sent as a
                        // separate entry.
                        if (log == ultFalha) {
                            if (paramForce != null) {
                                Date dt = new Date();
                                if (paramForce == 7000) {
                                    if (log == ultFalha) {
                                        logsSend.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                        logs.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Fires even when logsSend is empty; listeners receive only the entries added by this
            // call.
            getSupport().firePropertyChange("LogsUpdate", false, logsSend);
        }
    }

    /**
     * Returns EVENT when the id is not in the failure list; an unknown failure type other than ALARM
     * or FAULT counts as EVENT.
     */
    private int getEventType(Number data) {
        // The id is compared as the text from String.valueOf, so it must match the failure id text
        // exactly.
        String failId = String.valueOf(data);
        int failureType = AbstractLogController.LOG_TYPE.EVENT.ordinal();
        ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
        for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
            if (tmpFailure.getFailureId().equals(failId)) {
                failureType = tmpFailure.getFailureType().equals("ALARM") ? AbstractLogController.LOG_TYPE.ALARM.ordinal() : tmpFailure.getFailureType().equals("FAULT") ? AbstractLogController.LOG_TYPE.FAULT.ordinal() : AbstractLogController.LOG_TYPE.EVENT.ordinal();
                break;
            }
        }
        return failureType;
    }

    @Override
    public void store() {
    }

    /**
     * Writes every entry in logs, in HashMap iteration order, as a formatted XML document to the
     * primary file. IO and JAXB errors are only printed, and the stream is closed in finally.
     */
    @Override
    public void save() {
            OutputStream output = null;
            try {
                Logdata_SIW750 logData = new Logdata_SIW750();
                logs.values().stream().forEach((loga) -> {
                    logData.getLog().add((Logdata_SIW750.Log) loga);
                });

                JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_SIW750.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                output = getDataObject().getPrimaryFile().getOutputStream();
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

    /**
     * A nonzero value triggers readLog with the variable's address while auto refresh is on, so a
     * new fault at 7000 forces the latest fault to be logged again. The value is then stored in
     * the current id field that matches the address, which requires Short data. The status texts
     * are refreshed only under auto refresh.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable<? extends Number> modbusVariable = (CommVariable.ModbusVariable<? extends Number>) e.getSource();
            if (((Number) modbusVariable.getData()).intValue() != 0) {
                if (isAutoRefresh()) {
                    readLog((int) modbusVariable.getVarmapModbus().getAddress().shortValue());
                }
            }
            if (modbusVariable.getVarmapModbus().getAddress().shortValue() == LOG_ALARM_ADDRESS) {
                current_alarm = (int) ((Short) modbusVariable.getData()).shortValue();
            } else if (modbusVariable.getVarmapModbus().getAddress().shortValue() == LOG_FAIL_ADDRESS) {
                current_fail = (int) ((Short) modbusVariable.getData()).shortValue();
            } else if (modbusVariable.getVarmapModbus().getAddress().shortValue() == LOG_EVENT_ADDRESS) {
                current_event = (int) ((Short) modbusVariable.getData()).shortValue();
            }
            if (isAutoRefresh()) {
                updateCurrentStatus();
            }
        }
    }

    /**
     * Publishes one status text each for fault, alarm and event. The text is "OK" when the id is
     * 0; otherwise it is the letter F, A or E, the id, a space and the failure's text if the id is
     * in the failure list. For current_fail 12 with no matching entry the text is "F12 ".
     */
    public void updateCurrentStatus() {
        ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
        if (current_fail.intValue() != 0) {
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(String.valueOf(current_fail))) {
                    failure = tmpFailure;
                    break;
                }
            }
            String msgFail = "F" + String.valueOf(current_fail) + " ";
            if (failure != null) {
                msgFail += failure.getVariableText().getText();
            }
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, msgFail);
        } else {
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
        }
        if (current_alarm.intValue() != 0) {
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(String.valueOf(current_alarm))) {
                    failure = tmpFailure;
                    break;
                }
            }
            String msgAlarm = "A" + String.valueOf(current_alarm) + " ";
            if (failure != null) {
                msgAlarm += failure.getVariableText().getText();
            }
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, msgAlarm);
        } else {
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "OK");
        }
        if (current_event.intValue() != 0) {
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(String.valueOf(current_event))) {
                    failure = tmpFailure;
                    break;
                }
            }
            String msgEvt = "E" + String.valueOf(current_event) + " ";
            if (failure != null) {
                msgEvt += failure.getVariableText().getText();
            }
            getSupport().firePropertyChange("LogsStatusEventUpdate", false, msgEvt);
        } else {
            getSupport().firePropertyChange("LogsStatusEventUpdate", false, "OK");
        }
    }

    /**
     * Listener teardown is done by stopping monitoring.
     */
    @Override
    public void destroyListeners() {
        stopMonitoring();
    }

    /**
     * Runs only while isMonitoring is set, and clears it first. Each cached variable is then
     * detached from the monitoring manager, auto refresh is turned off and the fault and alarm
     * status texts show "-".
     */
    @Override
    public void stopMonitoring() {
        if(isMonitoring) {
            isMonitoring = false;
            if(!parameters.isEmpty()) {
                for (String p : params) {
                    if(parameters.get(p) != null) {
                        getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            setAutoRefresh(false);
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
        }
    }
    
    /* Constantes para listener de varmap */
    protected final short LOG_FAIL_ADDRESS = 7000;
    /**
     * Together with LOG_FAIL_ADDRESS, these are the addresses stateChanged compares to route a
     * changed value into current_fail, current_alarm or current_event.
     */
    protected final short LOG_ALARM_ADDRESS = 7001;
    protected final short LOG_EVENT_ADDRESS = 7002;
}
