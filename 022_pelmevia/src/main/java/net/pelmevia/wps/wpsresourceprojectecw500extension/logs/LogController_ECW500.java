/*
 * Keeps the device's failure log: readLog reads failure records over Modbus on a background task,
 * turns each into a Logdata_ECW500.Log keyed by type, failure code and timestamp, merges new ones
 * into the inherited logs map and announces them through a "LogsUpdate" property change. load and
 * save move that map to and from the data object's primary file as JAXB XML, and load starts a
 * device read when the stored file holds no entries. appendLog feeds each entry into an ETable's
 * tooltip model and the parallel dataModel rows, whose column layout getTableColumnModel builds.
 */
package net.pelmevia.wps.wpsresourceprojectecw500extension.logs;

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
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_ECW500;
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

public class LogController_ECW500 extends AbstractLogParameterController implements ChangeListener {

    /**
     * One row of four strings (date-time, type, code, description) per entry passed through
     * appendLog; canReadSingle reports true only while it is empty.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();
    /**
     * Holds the Modbus variable readLog registers for listening, under the PAR_5200 key.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Long>> parameters = new HashMap<>();
    public static final String PAR_5200 = "PAR_5200";

    @Override
    public LogController_ECW500 createResourceLookup() {
        LogController_ECW500 controller = new LogController_ECW500();
        controller.setResource(resource);
        return controller;
    }

    @Override
    public boolean newEmpty(File file) {
        Logdata_ECW500 logdata = new Logdata_ECW500();
        // The in-memory logs are reset before writing, so they end up empty even when marshalling
        // the empty document fails and false is returned.
        logs = new HashMap<>();
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_ECW500.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            marshal.marshal(logdata, file);
            return true;
        } catch (JAXBException ex) {
            return false;
        }
    }

    @Override
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        TooltipTableModel ttModel = null;
        // Rows are only added when tmodel is an ETable; a plain TableModel leaves ttModel null and
        // the call adds nothing.
        if (!(tmodel instanceof TableModel)) {
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }
        Logdata_ECW500.Log log = (Logdata_ECW500.Log) data;
        String dt = null;
        if (log.getDatetime() != null) {
            // Turns the XML date-time form into a table string: the T separator becomes a space
            // and a trailing Z zone marker is dropped, while a numeric offset is kept.
            dt = log.getDatetime().toXMLFormat().replace("T", " ").replace("Z", "");
        }
        String position = log.getPosition() + "";
        String failure = log.getFailureId() + "";
        String state = log.getFailureState() + "";
        String description = log.getDescription();

        if (ttModel != null) {
            // The type column shows the LOG_TYPE whose ordinal is the stored type string, so a
            // type that is not a valid ordinal throws here; the tooltip row pairs the column names
            // with the displayed values.
            ttModel.addRowTooltip(new Object[]{ttModel.getColumnNames(), new Object[]{dt, AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())], log != null ? failure : "", log != null ? description : ""}});
            ArrayList<String> list = new ArrayList<>();
            // The same four values go into dataModel as strings, keeping it aligned row by row
            // with the tooltip model.
            list.addAll(Arrays.asList(new String[]{dt, AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(), log != null ? failure : "", log != null ? description : ""}));
            dataModel.add(list);
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {

        ETableColumn columnDatetime = new ETableColumn(table);
        columnDatetime.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DATETIME")); //NOI18N
        columnDatetime.setWidth(200);
        columnDatetime.setMinWidth(200);
        columnDatetime.setMaxWidth(300);

        ETableColumn columnType = new ETableColumn(table);
        columnType.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_TYPE")); //NOI18N
        columnType.setWidth(100);
        columnType.setMaxWidth(200);
        columnType.setMinWidth(100);

        ETableColumn columnCode = new ETableColumn(table);
        columnCode.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_CODE")); //NOI18N
        columnCode.setWidth(100);
        columnCode.setMaxWidth(200);
        columnCode.setMinWidth(100);

        ETableColumn columnDescription = new ETableColumn(table);
        columnDescription.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DESCRIPTION")); //NOI18N
        columnDescription.setWidth(600);
        columnDescription.setMaxWidth(700);
        columnDescription.setMinWidth(600);

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn(columnDatetime);
        columnModel.addColumn(columnType);
        columnModel.addColumn(columnCode);
        columnModel.addColumn(columnDescription);

        // Rows start sorted by the date-time column, descending, as the first sort rank.
        columnModel.setColumnSorted(columnDatetime, false, 1);
        return columnModel;
    }

    @Override
    public void load() {
        InputStream input = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_ECW500.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            input = getDataObject().getPrimaryFile().getInputStream();
            Logdata_ECW500 logdata = (Logdata_ECW500) unmarshal.unmarshal(input);
            logs = new HashMap<>();
            // An empty file triggers a device read and a save; readLog only posts a background
            // task, so save writes the map as it stands before that read finishes.
            if (logdata.getLog().isEmpty()) {
                readLog(null);
                save();
            } else {
                for (Logdata_ECW500.Log log : logdata.getLog()) {
                    // Entries are keyed with genLogKey, so two stored entries with the same key
                    // keep only the later one.
                    logs.put(genLogKey(log), log);
                }
            }
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    @Override
    public boolean canReadSingle() {
        return dataModel.isEmpty();
    }

    public String genLogKey(Logdata_ECW500.Log log) {
        // The key is type, failure code and date-time text joined without separators, e.g. type
        // "2" with failure "017" starts the key with "2017"; a null date-time throws here.
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    public Logdata_ECW500.Log prepareLog(int i, Integer tipo, String codigo, String estadoFalha, String descricaoFalha) {
        Logdata_ECW500.Log log = new Logdata_ECW500.Log();
        try {
            // Position is one-based and zero-padded to three digits: i = 4 gives "005".
            log.setPosition(String.format("%03d", i + 1));
            log.setType(String.valueOf(tipo));
            log.setFailureId(codigo);
            log.setFailureState(estadoFalha);
            log.setFailureDescription(descricaoFalha);
        } catch (NumberFormatException ex) {
            System.out.println(ex);
        }
        return log;
    }

    @Override
    public void readLog(Integer paramForce) {
        // The whole read runs on the default RequestProcessor, so readLog returns at once and
        // results arrive only through the LogsUpdate event.
        RequestProcessor.getDefault().post(() -> {
            boolean flagFail = false;
            ProgressHandle handle = ProgressHandleFactory.createSystemHandle(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_LOAD")); //NOI18N
            handle.switchToIndeterminate();
            handle.start();
            if (!flagFail) {
                ArrayList<Logdata_ECW500.Log> logsCurrentRead = new ArrayList<>();
                // Records sit from register 30480 up to, not including, 30992, four 16-bit
                // registers (64 bits) each, giving 128 records.
                short currLogModbus = 30480, failureDataSource = 30480, failureDataSourceLimit = (short) 30992;
                Logdata_ECW500.Log ultFalha = null;
                String typeErrorEnum = "-";
                VarmapModbus varmapModbusPar5200 = new VarmapModbus();
                varmapModbusPar5200.setBitsize((short) 64);
                varmapModbusPar5200.setIsInput(false);
                varmapModbusPar5200.setMsb(true);
                varmapModbusPar5200.setAddress(currLogModbus);

                CommVariable.ModbusVariable<Long> modbusVariablePar5200;
                modbusVariablePar5200 = new CommVariable.ModbusVariable<>(Long.class, getCommSupport(), varmapModbusPar5200, false);
                // The variable is replaced by the one the monitoring manager creates with this
                // controller as listener; that listener is removed again after the loop.
                modbusVariablePar5200 = getCommSupport().getMonitoringManager().createCommVariableListener(Long.class, varmapModbusPar5200, modbusVariablePar5200.getData(), this);
                parameters.put(PAR_5200, modbusVariablePar5200);
                CommVariable.ModbusVariable modbusVariable = parameters.get(PAR_5200);
                // Device records are only read when auto refresh is off; otherwise nothing is
                // collected and an empty update is still fired.
                if (!isAutoRefresh()) {
                    do {
                        // Position counts down from the end: address 30480 gives 128 and 30988
                        // gives 1, which prepareLog turns into "129" and "002".
                        int position = (failureDataSourceLimit - currLogModbus) / 4;
                        try {
                            modbusVariable.getVarmapModbus().setAddress(currLogModbus);
                            // Each read fills the 64-bit variable at the current address; bytes 0
                            // to 3 carry the type and number, bytes 4 to 7 the timestamp.
                            byte[] dataRead = modbusVariable.readCommData().getResult();

                            ParamFailure failure = null;
                            ParamParameter failureType = null;
                            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
                            int typeError = getTypeError(dataRead);
                            String typeErrorStr = getTypeError(typeError);
                            int numberError = getNumberError(dataRead);
                            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                                // Picks the first parameter failure whose text contains the
                                // prefix, three-digit number and a colon, e.g. FAULT with number 5
                                // searches for "ER005:".
                                if (tmpFailure.getVariableText().getText().contains(typeErrorStr.concat(String.format("%03d", numberError)).concat(":"))) {
                                    failure = tmpFailure;
                                    break;
                                }
                            }
                            if (failureType != null && typeError < failureType.getParamEnum().size()) {
                                typeErrorEnum = failureType.getParamEnum().get(typeError).getVariableText().getText();
                            }
                            String errId = String.format("%03d", numberError);

                            // The log type comes from the matched failure's type, ALARM or FAULT,
                            // and falls back to EVENT for any other type or no match; the code
                            // argument is the register address, replaced just below by the
                            // three-digit failure number.
                            ultFalha = prepareLog(position, failure != null ? failure.getFailureType().equals("ALARM") ? AbstractLogController.LOG_TYPE.ALARM.ordinal() : failure.getFailureType().equals("FAULT") ? AbstractLogController.LOG_TYPE.FAULT.ordinal() : AbstractLogController.LOG_TYPE.EVENT.ordinal() : AbstractLogController.LOG_TYPE.EVENT.ordinal(), String.valueOf(currLogModbus), typeErrorEnum, failure == null ? "" : failure.getVariableText().getText());

                            ultFalha.setFailureId(errId);
                            ultFalha.setFailureState(typeErrorEnum);
                            ultFalha.setFailureDescription(failure == null ? "" : failure.getVariableText().getText());
                            // Records with fewer than eight bytes or the number 999 are dropped;
                            // the rest get a timestamp whose milliseconds are the offset from
                            // 30480, e.g. address 30484 adds 4 ms, so records in the same second
                            // still get distinct keys.
                            if (dataRead.length > 7 && numberError != 999) {
                                ultFalha.setDatetime(getFormattedDateTime(dataRead, currLogModbus - failureDataSource));

                                logsCurrentRead.add(ultFalha);
                            } else {
                                ultFalha = null;
                            }

                        } catch (ParseException | DatatypeConfigurationException ex) {
                            ultFalha = null;
                            handle.finish();
                            Exceptions.printStackTrace(ex);
                        }
                        // Moves to the next record, four registers on.
                        ++currLogModbus;
                        ++currLogModbus;
                        ++currLogModbus;
                        ++currLogModbus;
                    } while (currLogModbus < failureDataSourceLimit);
                }
                getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5200).getVarmapModbus(), this);

                HashMap<String, Logdata_ECW500.Log> logsSend = new HashMap<>();
                for (Logdata_ECW500.Log log : logsCurrentRead) {
                    // Only complete records are merged; a key not yet in logs is new and goes both
                    // into logs and into the map sent to listeners.
                    if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null) {
                        if (logs.get(genLogKey(log)) == null) {
                            logsSend.put(genLogKey(log), log);
                            logs.put(genLogKey(log), log);
                        } else if (log == ultFalha && paramForce != null) {
                            Date dt = new Date();
                            if (paramForce == failureDataSource && log == ultFalha) {
                                logsSend.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                logs.put(dt.getTime() + genLogKey(ultFalha), ultFalha);

                            }
                        }
                    }
                }
                // Listeners get only the entries new in this read, possibly none.
                getSupport().firePropertyChange("LogsUpdate", false, logsSend);
            }
            handle.finish();
        });

    }

    @Override
    public void store() {

    }

    @Override
    public void save() {
        OutputStream output = null;
        try {
            Logdata_ECW500 logData = new Logdata_ECW500();
            // Every entry in logs is written, whether it came from the file or from the device.
            logs.values().stream().forEach((loga) -> {
                logData.getLog().add((Logdata_ECW500.Log) loga);
            });

            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_ECW500.class);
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
                // If opening the stream failed, output is still null and the resulting
                // NullPointerException is caught and printed along with close errors.
                output.close();
            } catch (NullPointerException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {

        }
    }

    /**
     * Only stops monitoring; no status is fetched.
     */
    public void updateCurrentStatus() {
        stopMonitoring();
    }

    @Override
    public void destroyListeners() {
        stopMonitoring();
    }

    public void stopMonitoring() {
        // Acts only while monitoring, so repeated calls fire the status events once; both statuses
        // are reset to "-".
        if (isMonitoring) {
            isMonitoring = false;
            setAutoRefresh(false);
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
        }
    }

    private int getTypeError(byte[] n) {
        assert n.length > 3;

        // Bytes 0 to 3 form a little-endian int whose bits are read as a float, truncated to int
        // and shifted right by 12; e.g. the float 8197.0 gives 2, a FAULT. Values 1, 2 and 4 map
        // to ALARM, FAULT and EVENT, anything else to EVENT.
        int codigo = Math.toIntExact((int) Float.intBitsToFloat((n[3] << 24) & 0xFF000000 | (n[2] << 16) & 0xFF0000 | (n[1] << 8) & 0xFF00 | (n[0] & 0xFF)) >> 12);
        switch (codigo) {
            case 1:
                return AbstractLogController.LOG_TYPE.ALARM.ordinal();
            case 2:
                return AbstractLogController.LOG_TYPE.FAULT.ordinal();
            case 4:
                return AbstractLogController.LOG_TYPE.EVENT.ordinal();
            default:
        }
        return AbstractLogController.LOG_TYPE.EVENT.ordinal();
    }

    private int getNumberError(byte[] n) {
        assert n.length > 3;

        // Uses the same float value as getTypeError but keeps its low 12 bits: 8197.0 gives 5; the
        // value 9999 becomes 999, which readLog treats as no record.
        int codigo = (int) Float.intBitsToFloat((n[3] << 24) & 0xFF000000 | (n[2] << 16) & 0xFF0000 | (n[1] << 8) & 0xFF00 | (n[0] & 0xFF));
        return codigo == 9999 ? 999 : codigo & 0xfff;
    }

    private XMLGregorianCalendar getFormattedDateTime(byte[] logTime, int uID) throws DatatypeConfigurationException, ParseException {
        assert logTime.length > 7;
        GregorianCalendar c = new GregorianCalendar(2001, 0, 0, 22, 0, 0);     // reference time the logged seconds are counted from
        // Bytes 4 to 7 are read little-endian as seconds after the reference time, e.g. bytes
        // 0x10, 0x0E, 0, 0 give 3600, one hour later; a set top bit makes the value negative and
        // moves the time back.
        int t2 = logTime[7] << 24 & 0xFF000000
                | logTime[6] << 16 & 0xFF0000
                | logTime[5] << 8 & 0xFF00
                | logTime[4] & 0xFF;
        c.add(GregorianCalendar.SECOND, t2);
        c.add(GregorianCalendar.MILLISECOND, uID);
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
    }

    /**
     * Gives the failure-text prefix searched in readLog: EVENT "EV", FAULT "ER", ALARM "WR", and
     * "" for any other ordinal.
     */
    private String getTypeError(int typeError) {
        if (typeError == AbstractLogController.LOG_TYPE.EVENT.ordinal()) {
            return "EV";
        } else if (typeError == AbstractLogController.LOG_TYPE.FAULT.ordinal()) {
            return "ER";
        } else if (typeError == AbstractLogController.LOG_TYPE.ALARM.ordinal()) {
            return "WR";
        }
        return "";
    }

    /**
     * Returns the live list, so callers see and can change the rows appendLog adds.
     */
    public ArrayList getDataModel() {
        return dataModel;
    }
}
