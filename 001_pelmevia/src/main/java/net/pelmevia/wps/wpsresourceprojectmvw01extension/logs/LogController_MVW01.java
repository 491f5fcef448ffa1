/*
 * Reads a device's failure log over Modbus, keeps it in the map logs keyed by type, failure code
 * and timestamp, stores it as JAXB XML in the data object's primary file and shows it in an
 * ETable. load() unmarshals that file into logs or, when the file holds no entries, starts
 * readLog(null) and then saves. readLog() works on a RequestProcessor thread: it walks the log
 * registers from address 5200 three at a time, merges entries not yet known into logs and fires
 * "LogsUpdate" with only the new ones. appendLog() turns a single Log into a table row. readLog()
 * also registers listeners on registers 5002 and 5009; while auto-refresh is on, each change
 * reaches stateChanged(), and updateCurrentStatus() fires the current fault and alarm texts until
 * stopMonitoring() removes those listeners.
 */
package net.pelmevia.wps.wpsresourceprojectmvw01extension.logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_MVW01;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

public abstract class LogController_MVW01 extends AbstractLogParameterController implements ChangeListener {

    /**
     * Plain-string copy of each row appendLog() puts into the table, five values per row in column
     * order; canReadSingle() reports true only while it is empty.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList();
    /**
     * Modbus variables keyed by the PAR_ constants. readLog() fills the three status entries once,
     * when the map is empty, and puts a fresh PAR_5200 entry on every run. updateCurrentStatus()
     * and stopMonitoring() read the entries back, so updateCurrentStatus() depends on readLog()
     * having run first.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();
    /**
     * Name of the parameter whose enum list turns the state bits of a log register into display
     * text in readLog().
     */
    public static final String PARAM_ESTADO = "P0006";
    public static final String PAR_5002LSB = "PAR_5002LSB";
    public static final String PAR_5002 = "PAR_5002";
    public static final String PAR_5009 = "PAR_5009";
    public static final String PAR_5200 = "PAR_5200";
    private final short currentErrorAddress = 5002;
    private final short failureAddress = 5002;
    private final short alarmAddress = 5009;
    /**
     * First register of the device's log area. readLog() reads at most 300 registers from here,
     * which is 100 entries of three registers each.
     */
    public static final short LOG_ERROR_ADDRESS = 5200;

    /**
     * Clears the in-memory log map and writes an empty Logdata_MVW01 document to the given file.
     * It returns false when marshalling fails, and logs is already cleared by then.
     */
    @Override
    public boolean newEmpty(File file) {
        Logdata_MVW01 logdata = new Logdata_MVW01();
        logs = new HashMap<>();
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW01.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            marshal.marshal(logdata, file);
            return true;
        } catch (JAXBException ex) {
            return false;
        }
    }

    /**
     * Adds one Log as a row of the ETable passed as tmodel and mirrors it into dataModel. If
     * tmodel already is a TableModel, ttModel stays null; if the log has no datetime, dt stays
     * null; in either case nothing is added. The type column shows the LOG_TYPE whose ordinal is
     * stored in the log's type string, so "1" selects values()[1].
     */
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        TooltipTableModel ttModel = null;
        if (!(tmodel instanceof TableModel)) {
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }
        Logdata_MVW01.Log log = (Logdata_MVW01.Log) data;
        Date dt = null;
        String dtf = "";
        if (data != null && log.getDatetime() != null) {
            dt = log.getDatetime().toGregorianCalendar().getTime();
            // In the instant's ISO text, the "T" becomes a space and the trailing "Z" is dropped,
            // so the column shows UTC date and time, including milliseconds when they are nonzero.
            dtf = dt.toInstant().toString().replaceAll("T", " ").replaceAll("Z", "");
        }

        String failure = "" + log.getFailureId();
        String state = "" + log.getFailureState();
        String description = log.getDescription();

        if (ttModel != null && dt != null) {
            // The tooltip row pairs the column names with the five values, in the same order as
            // the columns built by getTableColumnModel().
            ttModel.addRowTooltip(new Object[]{
                ttModel.getColumnNames(),
                new Object[]{
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())],
                    dtf, failure, state, description
                }
            });
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),
                    dtf, failure, state, description));
            dataModel.add(list);
        }
    }

    /**
     * Builds five columns (type, date/time, code, state, description) with headers from the bundle
     * and fixed width bounds.
     */
    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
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

        ETableColumn columnState = new ETableColumn(table);
        columnState.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_STATE"));
        columnState.setWidth(100);
        columnState.setMaxWidth(200);
        columnState.setMinWidth(100);

        ETableColumn columnDescription = new ETableColumn(table);
        columnDescription.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DESCRIPTION"));
        columnDescription.setWidth(600);
        columnDescription.setMaxWidth(700);
        columnDescription.setMinWidth(600);

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn(columnType);
        columnModel.addColumn(columnDatetime);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnState);
        columnModel.addColumn(columnDescription);

        // Sorts descending on the date/time column as the first sort key, so the newest entries
        // come first.
        columnModel.setColumnSorted(columnDatetime, false, 1);

        return columnModel;
    }

    /**
     * Reads the stored log file into logs, keyed by genLogKey(). readLog() only posts its work to
     * a background thread, so the save() after it writes the map as it stands when readLog()
     * returns.
     */
    @Override
    public void load() {
        InputStream input = null;
        try {
            input = getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW01.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            Logdata_MVW01 logdata = (Logdata_MVW01) unmarshal.unmarshal(input);

            logs = new HashMap<>();
            if (logdata.getLog().isEmpty()) {
                readLog(null);
                save();
            } else {
                for (Logdata_MVW01.Log log : logdata.getLog()) {
                    // Entries with equal keys (same type, failure id and timestamp) collapse to
                    // the last one read; genLogKey() needs a datetime on every stored entry.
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
        return dataModel.isEmpty() ? true : false;
    }

    /**
     * Builds the key used to find duplicates by joining the type ordinal, the four-digit failure
     * id and the XML timestamp text, for example "2" + "0005" + the datetime. readLog() adds a
     * per-register millisecond offset to each timestamp, so two entries from the same second still
     * get different keys.
     */
    public String genLogKey(Logdata_MVW01.Log log) {
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    /**
     * Builds a Log whose type is the decimal string of a LOG_TYPE ordinal, which appendLog()
     * parses back; readLog() overwrites the id, state and description afterwards.
     */
    public Logdata_MVW01.Log prepareLog(Integer failType, String fail_id, String state, String descr) {
        Logdata_MVW01.Log log = new Logdata_MVW01.Log();
        try {
            log.setType(String.valueOf((failType)));
            log.setFailureId(fail_id);
            log.setFailureState(state);
            log.setFailureDescription(descr);
        } catch (java.lang.NumberFormatException ex) {

            System.out.println(ex);
        }
        return log;
    }

    /**
     * Returns at once, and the results arrive later as the "LogsUpdate" property change. If
     * forceType equals 5200, the last entry read is stored again under a key prefixed with the
     * current time, even when an equal key already exists. That last entry is still held only when
     * the read ran up to the 300-register limit. Null or any other value only adds new entries.
     */
    public void readLog(Integer forceType) {

        RequestProcessor.getDefault().post(() -> {
            boolean flagFail = false;
            ProgressHandle handle = ProgressHandleFactory.createSystemHandle(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_LOAD"));
            // Progress runs from 0 to 100; the loop below maps the register position onto it.
            handle.start(100);
            try {
                // The status listeners are created only once per controller; later runs reuse
                // them.
                if (parameters.isEmpty()) {
                    // Register 5002 is registered twice: as an 8-bit value (PAR_5002LSB), read as
                    // the current error number, and as a 16-bit value, whose top bit
                    // updateCurrentStatus() tests.
                    VarmapModbus varmapModbusPar5002lsb = new VarmapModbus();
                    varmapModbusPar5002lsb.setBitsize((short) 8);
                    varmapModbusPar5002lsb.setIsInput(false);
                    varmapModbusPar5002lsb.setMsb(true);
                    varmapModbusPar5002lsb.setAddress((short) 5002);
                    CommVariable.ModbusVariable<Short> modbusVariablePar5002Lsb = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar5002lsb, false);
                    // The monitoring manager returns the variable it actually registered, with
                    // this controller as its ChangeListener, so the returned object replaces the
                    // local one.
                    modbusVariablePar5002Lsb = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5002lsb, modbusVariablePar5002Lsb.getData(), this);
                    VarmapModbus varmapModbusPar5002 = new VarmapModbus();

                    varmapModbusPar5002.setBitsize((short) 16);
                    varmapModbusPar5002.setIsInput(false);
                    varmapModbusPar5002.setMsb(true);
                    varmapModbusPar5002.setAddress((short) 5002);
                    CommVariable.ModbusVariable<Short> modbusVariablePar5002 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar5002, false);
                    modbusVariablePar5002 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5002, modbusVariablePar5002.getData(), this);

                    VarmapModbus varmapModbusPar5009 = new VarmapModbus();
                    varmapModbusPar5009.setBitsize((short) 16);
                    varmapModbusPar5009.setIsInput(false);
                    varmapModbusPar5009.setMsb(true);
                    varmapModbusPar5009.setAddress((short) 5009);
                    CommVariable.ModbusVariable<Short> modbusVariablePar5009 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar5009, false);
                    modbusVariablePar5009 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5009, modbusVariablePar5009.getData(), this);

                    parameters.put(PAR_5002LSB, modbusVariablePar5002Lsb);
                    parameters.put(PAR_5002, modbusVariablePar5002);
                    parameters.put(PAR_5009, modbusVariablePar5009);
                }
            } catch (Exception ex) {
                flagFail = true;
                Exceptions.printStackTrace(ex);
            }

            if (!flagFail) {
                ArrayList<Logdata_MVW01.Log> logsCurrentRead = new ArrayList<>();
                // currLogModbus walks the log area; the two final values mark its start and end,
                // and the start is also the origin for the millisecond offset.
                short currLogModbus = LOG_ERROR_ADDRESS;
                final short failureDataSource = LOG_ERROR_ADDRESS;
                final short failureDataSourceLimit = LOG_ERROR_ADDRESS + 300;
                Logdata_MVW01.Log ultFalha = null;
                String typeErrorEnum = "-";
                VarmapModbus varmapModbusPar5200 = new VarmapModbus();
                varmapModbusPar5200.setBitsize((short) 16);
                varmapModbusPar5200.setIsInput(false);
                varmapModbusPar5200.setMsb(true);
                varmapModbusPar5200.setAddress(currLogModbus);
                CommVariable.ModbusVariable<Short> modbusVariablePar5200 = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbusPar5200, false);
                modbusVariablePar5200 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5200, modbusVariablePar5200.getData(), this);
                // The PAR_5200 variable is created again on each run and pointed at each register
                // address in turn; its listener is removed after the loop.
                parameters.put(PAR_5200, modbusVariablePar5200);

                CommVariable.ModbusVariable<Short> modbusVariable = parameters.get("PAR_5200");

                // With auto-refresh on, no registers are read and "LogsUpdate" carries an empty
                // map.
                if (!isAutoRefresh()) {
                    // Each log entry spans three registers: failure code, date and time
                    do {
                        // Each three-register step adds one percent: at 5200 the value is 100 -
                        // 300/3 = 0, at 5203 it is 100 - 297/3 = 1, and it would reach 100 at
                        // 5500.
                        handle.progress(100 - (failureDataSourceLimit - currLogModbus) / 3);
                        try {
                            // Setting the address on the shared varmap before readData() selects
                            // which register is read.
                            modbusVariable.getVarmapModbus().setAddress(currLogModbus);
                            modbusVariable.readData();

                            ParamFailure failure = null;
                            ParamParameter failureType = null;
                            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
                            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                                // Compares the failure ids from the parameter data with the lower
                                // 10 bits of the register. With no match, failure stays null and
                                // the entry is logged as an EVENT with an empty description.
                                if (Integer.valueOf(tmpFailure.getFailureId()) == getNumberError(Short.toUnsignedInt(modbusVariable.getData()))) {
                                    failure = tmpFailure;
                                    break;
                                }
                            }
                            // The state index selects an entry of the PARAM_ESTADO enum list.
                            int typeError = getTypeError(Short.toUnsignedInt(modbusVariable.getData()));
                            for (ParamParameter tmpParam : paramParameters.getParamParameter()) {
                                if (tmpParam.getParameterName().equals(PARAM_ESTADO)) {
                                    failureType = tmpParam;
                                    break;
                                }
                            }
                            // Without a PARAM_ESTADO parameter, the state text keeps its previous
                            // value, which is "-" for the first entry.
                            if (failureType != null) {
                                typeErrorEnum = failureType.getParamEnum().get(typeError).getVariableText().getText();
                            }
                            // Pads the failure number to four digits, so 5 becomes "0005"; this
                            // replaces the register address that prepareLog() received as the id.
                            String errId = String.format("%04d", getNumberError(Short.toUnsignedInt(modbusVariable.getData())));
                            String failTxt = failure != null ? failure.getVariableText().getText() : "";
                            // The type follows the failure's type text: "ALARM" and "FAULT" map to
                            // their LOG_TYPE ordinals, and any other text or an unknown failure
                            // maps to EVENT.
                            ultFalha = prepareLog(failure != null
                                    ? failure.getFailureType().equals("ALARM")
                                    ? AbstractLogController.LOG_TYPE.ALARM.ordinal()
                                    : failure.getFailureType().equals("FAULT")
                                    ? AbstractLogController.LOG_TYPE.FAULT.ordinal()
                                    : AbstractLogController.LOG_TYPE.EVENT.ordinal()
                                    : AbstractLogController.LOG_TYPE.EVENT.ordinal(),
                                    String.valueOf(currLogModbus), typeErrorEnum, failTxt);
                            ultFalha.setFailureId(errId);
                            ultFalha.setFailureState(typeErrorEnum);
                            ultFalha.setFailureDescription(failTxt);

                            currLogModbus++;
                            modbusVariable.getVarmapModbus().setAddress(currLogModbus);
                            modbusVariable.readData();
                            // The second register of an entry holds the date part; zero marks an
                            // empty slot and ends the read.
                            int logDate = Short.toUnsignedInt(modbusVariable.getData());
                            currLogModbus++;

                            if (logDate > 0) {
                                modbusVariable.getVarmapModbus().setAddress(currLogModbus);
                                modbusVariable.readData();
                                int logTime = Short.toUnsignedInt(modbusVariable.getData());
                                // uID is the time register's offset from 5200, for example 2 for
                                // the first entry and 5 for the second.
                                ultFalha.setDatetime(getFormattedDateTime(logDate, logTime, currLogModbus - failureDataSource));
                                logsCurrentRead.add(ultFalha);
                            } else {
                                ultFalha = null;
                            }
                        } catch (Exception ex) {
                            ultFalha = null;
                            handle.finish();
                            Exceptions.printStackTrace(ex);
                        }
                        // Steps past the time register, so the next pass starts at the next
                        // entry's code register; an empty slot skips its time register the same
                        // way.
                        currLogModbus++;

                    } while (((ultFalha != null) && (currLogModbus < failureDataSourceLimit)));
                }
                // Only the PAR_5200 listener is removed here; the three status listeners stay
                // until stopMonitoring().
                getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5200).getVarmapModbus(), this);
                HashMap<String, Logdata_MVW01.Log> logsSend = new HashMap();
                for (Logdata_MVW01.Log log : logsCurrentRead) {
                    // Entries missing a timestamp, type or id are dropped, and only keys not yet
                    // in logs are sent, so reading the same device log again sends nothing new.
                    if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null) {
                        if (logs.get(genLogKey(log)) == null) {
                            logsSend.put(genLogKey(log), log);
                            logs.put(genLogKey(log), log);
                        } else if (log == ultFalha && forceType != null) {
                            Date dt = new Date();

                            // The time prefix makes the key unique, so the forced entry is added
                            // alongside the existing one.
                            if (forceType == failureDataSource && log == ultFalha) {
                                logsSend.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                logs.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                            }
                        }
                    }
                }
                // Listeners receive only the entries added in this run; logs itself is not saved
                // here.
                getSupport().firePropertyChange("LogsUpdate", false, logsSend);

            }
            handle.finish();

        });

    }

    @Override
    public void store() {
    }

    /**
     * Writes every entry of logs, in map order, as formatted XML to the primary file. If
     * getOutputStream() fails, output stays null, and the NullPointerException on close is caught
     * and printed.
     */
    @Override
    public void save() {
        OutputStream output = null;
        try {
            Logdata_MVW01 logData = new Logdata_MVW01();
            logs.values().stream().forEach((loga) -> {
                logData.getLog().add((Logdata_MVW01.Log) loga);
            });

            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW01.class);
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
                output.close();
            } catch (NullPointerException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Reacts only to Modbus variable changes, and only while auto-refresh is on.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            if (isAutoRefresh()) {
                updateCurrentStatus();
            }
        }
    }

    /**
     * Worked case: register 5009 has bit 1 set, the 8-bit error number is 12 and the failure with
     * id 12 has type "FAULT", so the text becomes "F0012" and is sent as "LogsStatusFailUpdate".
     * With type "ALARM", "A0012" goes out as "LogsStatusAlarmUpdate" and the fail status is reset
     * to "OK". If no failure matches, the text stays "0012", which starts with neither letter, so
     * no event fires.
     */
    public void updateCurrentStatus() {
        int nFault = Short.toUnsignedInt(parameters.get(PAR_5002).getData());
        int nAlarm = Short.toUnsignedInt(parameters.get(PAR_5009).getData());
        // Bit 1 of register 5009 or bit 15 (value 32768) of register 5002 must be set for a
        // nonzero error number to be reported.
        boolean isInFaultOrAlarm = ((2 & nAlarm) > 0 || ((int) Math.pow(2, 15) & nFault) > 0);
        short currentError = parameters.get(PAR_5002LSB).getData();
        if (currentError != 0 && isInFaultOrAlarm) {

            String msgFail = String.format("%04d", currentError);
            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (Short.valueOf(tmpFailure.getFailureId()) == (currentError)) {
                    // The prefix is the first letter of the matched failure's type text.
                    msgFail = tmpFailure.getFailureType().substring(0, 1).concat(msgFail);
                    break;
                }
            }

            if (msgFail.startsWith("F")) {
                getSupport().firePropertyChange("LogsStatusFailUpdate", false, msgFail);
            } else if (msgFail.startsWith("A")) {
                getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
                getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, msgFail);
            }

        } else {
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "OK");
        }
    }

    public void destroyListeners() {
        stopMonitoring();
    }

    /**
     * Acts only while isMonitoring is set, so repeated calls do nothing. It removes the three
     * status listeners if readLog() created them, turns auto-refresh off and sets both status
     * texts to "-".
     */
    @Override
    public void stopMonitoring() {
        if (isMonitoring) {
            isMonitoring = false;
            if (!parameters.isEmpty() && parameters.get(PAR_5002LSB) != null) {
                getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5002LSB).getVarmapModbus(), this);
                getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5002).getVarmapModbus(), this);
                getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5009).getVarmapModbus(), this);
            }
            setAutoRefresh(false);
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
        }
    }

    // The failure state is taken from the bits above the failure number
    private int getTypeError(int n) {
        // Division binds tighter than the mask, so this yields bits 11 to 15 of a 16-bit value:
        // 0x0C05 >> 10 is 3, halved to 1 and masked to 1.
        return 0x1F & (n >> 10) / 2;
    }

    // The lower 10 bits of a log register hold the failure number
    private int getNumberError(int n) {
        // For example, 0x0C05 & 0x3FF gives 5.
        return 0x3FF & n;
    }

    // Date and time registers form the seconds value; uID keeps entries of the same second apart
    private XMLGregorianCalendar getFormattedDateTime(int logDate, int logTime, int uID) throws DatatypeConfigurationException, ParseException {
        GregorianCalendar c = new GregorianCalendar();
        // The date register forms the upper 16 bits and the time register the lower 16 bits; the
        // XOR acts as OR because the halves do not overlap. Date 1 and time 2 give 65538 seconds
        // after the epoch, which becomes 65538000 ms plus uID, set on a calendar in the default
        // time zone.
        c.setTimeInMillis((new Integer(logDate << 16 ^ logTime)).longValue() * 1000 + uID);
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
    }

}
