/*
 * Reads fault, alarm and event codes and their timestamps from a device over Modbus, keeps them as
 * a keyed map of log entries, shows them in a four-column table and persists them as JAXB XML in
 * the data object's primary file. load() fills the logs map from the file, or starts a device read
 * and saves when the file holds no entries. readLog() builds the register variables on its first
 * run and registers this object as listener for PAR_07000. It then turns each code/timestamp
 * register pair into a Log through prepareLog() and fires the entries whose key is new as
 * "LogsUpdate". stateChanged() reacts to listener changes by starting readLog() and updating the
 * current counters, which updateCurrentStatus() turns into status texts, polling every 100 ms
 * while auto-refresh is on. The parameters map must be filled by readLog() before prepareLog() can
 * run, and stopMonitoring() removes the listeners and clears auto-refresh.
 */
package net.pelmevia.wps.wpsresourceprojectwcw5000extension.logs;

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
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_WCW;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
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

/**
 * Controlador específico para análise de logs WCW. Extende o {@link
 * AbstractLogParameterController} para identificar o tipo de Resource e
 * efetivar o processamento.
 *
 */
public abstract class LogController_WCW5000 extends AbstractLogParameterController implements ChangeListener {
    
    /**
     * Rows added by appendLog, each holding the same four strings as the table row (type,
     * date/time, code, description); canReadSingle() reports true only while this list is empty.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();

    /**
     * Latest fail, alarm and event codes, where 0 means no code is present; readLog() and
     * stateChanged() write them and the updateCurrentStatus() task reads them from its own
     * background thread.
     */
    private Integer current_alarm = 0, current_fail = 0, current_event = 0;

    /**
     * Register variables keyed by the names in params; empty until the first readLog() run fills
     * it, and prepareLog() and stopMonitoring() look variables up here by name.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();

    /**
     * Register names read in this order on the first readLog(); the first 33 entries are the code
     * registers 07000 to 07032, followed by the timestamp registers 07050 to 07178 in steps of 4,
     * then 07200 to 07264 in steps of 2.
     */
    private final String[] params = new String[]{
        "PAR_07000", "PAR_07001", "PAR_07002", "PAR_07003", "PAR_07004", "PAR_07005", "PAR_07006", "PAR_07007",
        "PAR_07008", "PAR_07009", "PAR_07010", "PAR_07011", "PAR_07012", "PAR_07013", "PAR_07014", "PAR_07015",
        "PAR_07016", "PAR_07017", "PAR_07018", "PAR_07019", "PAR_07020", "PAR_07021", "PAR_07022", "PAR_07023",
        "PAR_07024", "PAR_07025", "PAR_07026", "PAR_07027", "PAR_07028", "PAR_07029", "PAR_07030", "PAR_07031",
        "PAR_07032", "PAR_07050", "PAR_07054", "PAR_07058", "PAR_07062", "PAR_07066", "PAR_07070", "PAR_07074",
        "PAR_07078", "PAR_07082", "PAR_07086", "PAR_07090", "PAR_07094", "PAR_07098", "PAR_07102", "PAR_07106",
        "PAR_07110", "PAR_07114", "PAR_07118", "PAR_07122", "PAR_07126", "PAR_07130", "PAR_07134", "PAR_07138",
        "PAR_07142", "PAR_07146", "PAR_07150", "PAR_07154", "PAR_07158", "PAR_07162", "PAR_07166", "PAR_07170",
        "PAR_07174", "PAR_07178", "PAR_07200", "PAR_07202", "PAR_07204", "PAR_07206", "PAR_07208", "PAR_07210",
        "PAR_07212", "PAR_07214", "PAR_07216", "PAR_07218", "PAR_07220", "PAR_07222", "PAR_07224", "PAR_07226",
        "PAR_07228", "PAR_07230", "PAR_07232", "PAR_07234", "PAR_07236", "PAR_07238", "PAR_07240", "PAR_07242",
        "PAR_07244", "PAR_07246", "PAR_07248", "PAR_07250", "PAR_07252", "PAR_07254", "PAR_07256", "PAR_07258",
        "PAR_07260", "PAR_07262", "PAR_07264"
    };

     /**
     * Endereço para realizar a busca do código memorizado em uma falha.
     */
    protected final short LOG_FAIL_ADDRESS = 7000;

    /**
     * Endereço para realizar a busca do código memorizado em um alarme.
     */
    protected final short LOG_ALARM_ADDRESS = 7001;

    /**
     * Endereço para realizar a busca do código memorizado em um evento.
     */
    protected final short LOG_EVENT_ADDRESS = 7002;
    
    /**
     * Construtor
     */
    public LogController_WCW5000() {
        super();
    }

    /**
     * Writes an empty Logdata_WCW document to the given file and replaces the in-memory logs map
     * with an empty one; returns false only when creating the JAXB context or marshalling throws,
     * and by then the map has already been reset.
     */
    @Override
    public boolean newEmpty(File file) {
        Logdata_WCW logdata = new Logdata_WCW();
        this.logs = new HashMap<>();

        JAXBContext jaxbContext;
        try {
            jaxbContext = JAXBContext.newInstance(Logdata_WCW.class);
            Marshaller marshal = jaxbContext.createMarshaller();

            marshal.marshal(logdata, file);
        } catch (JAXBException ex) {
            return false;
        }
        return true;
    }

    @Override
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        // Stays null unless tmodel is an ETable, and with a null model neither the table nor
        // dataModel receive a row.
        TooltipTableModel ttModel = null;
        // When tmodel is already a TableModel no row is added at all; only an ETable is unwrapped,
        // and its model must be a TooltipTableModel or the cast throws.
        if(!(tmodel instanceof TableModel))
            ttModel = (TooltipTableModel) ((ETable)tmodel).getModel();
        Logdata_WCW.Log log = (Logdata_WCW.Log) data;
        if (log != null) {
            // Failure texts come from the parameters data of getResource(), not from the resource
            // argument.
            ParamParameters paramParameters
                    = this.getResource().getLookup().lookup(AbstractParametersData.class).getParameters();

            ParamFailure failure = null;

            // Linear search comparing failure id strings, where the first match wins and failure
            // stays null when no id matches.
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(log.getFailureId())) {
                    failure = tmpFailure;
                    break;
                }
            }

            String dt = null;
            // The stored datetime is built in GMT by prepareLog, so its XML form ends in Z;
            // replacing T with a space and dropping Z gives a readable date and time in the
            // column.
            if (log.getDatetime() != null) {
                dt = log.getDatetime().toXMLFormat().replace("T", " ").replace("Z", "");
            }

            String description = "";
            // A missing failure or missing variable text throws inside this try and simply leaves
            // the description empty.
            try {
                description = failure.getVariableText().getText();
            } catch (Exception e) {
            }
            if(ttModel != null){
                // The row carries the column names and then the four values in the column order of
                // getTableColumnModel; the log type is stored as a LOG_TYPE ordinal string, so "0"
                // maps to LOG_TYPE.values()[0], and a non-numeric type throws
                // NumberFormatException out of this method.
                ttModel.addRowTooltip(new Object[]{
                    ttModel.getColumnNames(), new Object[]{
                    LOG_TYPE.values()[Integer.parseInt(log.getType())],
                    dt,
                    log.getFailureId(),
                    (failure != null ? description : "")
                }});
                // Mirrors the table row as strings, which makes canReadSingle() return false after
                // the first appended row.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(new String[]{
                    LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(), dt, log.getFailureId(), (failure != null ? description : "")}));
                dataModel.add(list);
            }
        }
    }
    
    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        // Columns are added in the order type, date/time, code, description, which must match the
        // value order used for rows in appendLog.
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
        
        // Sorts by the date/time column with ascending set to false as the first sort rank; dates
        // shown as yyyy-MM-dd HH:mm:ss compare as text in time order, so the newest entries appear
        // first.
        columnModel.setColumnSorted(columnDatetime, false, 1);
        
        return columnModel;
    }
    
    @Override
    public void load() {
        InputStream input = null;
        try {
            input = this.getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_WCW.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();

            Logdata_WCW logdata = (Logdata_WCW) unmarshal.unmarshal(input);
            this.logs = new HashMap<>();

            // readLog only posts the device read to a background task, so save() writes whatever
            // logs holds at this moment, and entries found by that read are added to logs later.
            if (logdata.getLog().isEmpty()) {
                readLog(null);
                save();
            } else {
                // Entries whose type, code and timestamp produce the same key collapse into one,
                // with the later entry in the file kept.
                for (Logdata_WCW.Log log : logdata.getLog()) {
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
        // True only while no row has been appended through appendLog.
        return dataModel.isEmpty();
    }

    public String genLogKey(Logdata_WCW.Log log) {
        // Concatenates type, code and timestamp text, so type "1" and code "23" give "123"
        // followed by the timestamp; a null datetime throws NullPointerException, which is why
        // readLog checks the datetime first.
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    /**
     * Builds one Log from a type ordinal, a code string and the timestamp register named by
     * paramRef, which must already be a key of parameters.
     */
    public Logdata_WCW.Log prepareLog(Integer failType, String fail_id, String paramRef) {
        //Reformata HORARIO:
        byte[] dataRead = parameters.get(paramRef).readCommData().getResult();
        // The year combines the high byte shifted by 8 with the unsigned low byte: bytes 0xE2 and
        // 0x07 give 0x07E2 = 2018, producing text such as 14:19:53 - 11/10/2018.
        String dateTimeFormatted = "".concat(String.format("%02d", Integer.valueOf(dataRead[4] & 0xff)) + ":")//hora
                    .concat(String.format("%02d", Integer.valueOf(dataRead[5] & 0xff)) + ":")//min
                    .concat(String.format("%02d", Integer.valueOf(dataRead[6] & 0xff)) + " - ")//seg
                    .concat(String.format("%02d", Integer.valueOf(dataRead[3] & 0x1f)) + "/")//dia
                    .concat(String.format("%02d", Integer.valueOf(dataRead[2] & 0x0f)) + "/") //mes
                    .concat("" + String.format("%04d", Integer.valueOf((dataRead[1] << 8) ^ (dataRead[0] & 0xff))));//ano
                    
        
        Logdata_WCW.Log log = new Logdata_WCW.Log();
        try {
            log.setType(String.valueOf(failType));
            log.setFailureId(fail_id);
            if(dateTimeFormatted.length() >= 6){
                //14:19:53 - 11/10/2018
                java.text.DateFormat df = new java.text.SimpleDateFormat("HH:mm:ss - dd/MM/yyyy");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(dateTimeFormatted);
                
                // The calendar is switched to GMT so the resulting XMLGregorianCalendar has zero
                // offset, which appendLog later strips as the trailing Z.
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
    
    @Override
    public void readLog(Integer paramForce) {
        // Runs on the default RequestProcessor thread, so the call returns before any register is
        // read.
        RequestProcessor.getDefault().post(() -> {
            boolean flagFail = false;
            ProgressHandle handle = ProgressHandleFactory.createSystemHandle(
                    NbBundle.getMessage(AbstractLogParameterController.class, "LOG_LOAD")
            );
            handle.start();
            try {
                // The first call creates one variable per name in params; later calls reuse them.
                if (parameters.isEmpty()) {
                    for (String p : params) {
                        VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                        CommVariable.ModbusVariable<Short> modbusVariable;

                        // PAR_07000 is read once for its current value and then replaced by the
                        // variable the monitoring manager creates with that value and this object
                        // as listener, so its changes reach stateChanged.
                        if (p.equals("PAR_07000")) {
                            modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();
                            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(
                                    Short.class, varmapModbus, modbusVariable.getData(), this);
                            this.startMonitoring();
                        } else {
                            modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                        }
                        // Every variable, including the listener one, is read before being stored,
                        // so the counters below hold fresh values.
                        modbusVariable.readData();
                        parameters.put(p, modbusVariable);
                    }
                } else {
                    for (String p : params) {
                        // Later calls only re-read the stored variables; a name missing from the
                        // map throws and sets flagFail.
                        parameters.get(p).readData();
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as a missing varmap entry, skips all processing; the handle is
                // finished here and still closed at the end.
                flagFail = true;
                Exceptions.printStackTrace(ex);
                handle.finish();
            }

            if (!flagFail) {
                ArrayList<Logdata_WCW.Log> logsCurrentRead = new ArrayList<>();
                // These counters belong to this controller instance and follow only its own
                // device.
                current_event = parameters.get("PAR_07002").getData().intValue();
                current_alarm = parameters.get("PAR_07001").getData().intValue();
                current_fail = parameters.get("PAR_07000").getData().intValue();
                
                // Posts its own task that turns these three counters into status texts.
                updateCurrentStatus();
                
                HashMap<String, Logdata_WCW.Log> logsSend = new HashMap<>();

                // Register history is collected only when auto-refresh is off; with auto-refresh
                // on, LogsUpdate still fires with an empty map.
                if (!isAutoRefresh()) {
                    
                    // Each entry pairs a code register with a timestamp register: 07001 with 07054
                    // as alarm, 07000 with 07050 as fault and 07002 with 07058 as event.
                    Logdata_WCW.Log ultAlarme = prepareLog(LOG_TYPE.ALARM.ordinal(), String.valueOf(parameters.get("PAR_07001").getData()), "PAR_07054");
                    logsCurrentRead.add(ultAlarme);
                    
                    Logdata_WCW.Log ultFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07000").getData()), "PAR_07050");
                    logsCurrentRead.add(ultFalha);
                    
                    Logdata_WCW.Log ultEvento = prepareLog(LOG_TYPE.EVENT.ordinal(), String.valueOf(parameters.get("PAR_07002").getData()), "PAR_07058");
                    logsCurrentRead.add(ultEvento);
                    
                    // The 30 fault slots follow the same pattern, code register 07003 to 07032
                    // paired with timestamp registers 07062 to 07178 in steps of 4, for example
                    // 07004 with 07066, giving 33 entries in all.
                    Logdata_WCW.Log priFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07003").getData()), "PAR_07062");
                    logsCurrentRead.add(priFalha);
                    
                    Logdata_WCW.Log segFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07004").getData()), "PAR_07066");
                    logsCurrentRead.add(segFalha);
                    
                    Logdata_WCW.Log terFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07005").getData()), "PAR_07070");
                    logsCurrentRead.add(terFalha);
                    
                    Logdata_WCW.Log quaFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07006").getData()), "PAR_07074");
                    logsCurrentRead.add(quaFalha);
                    
                    Logdata_WCW.Log quiFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07007").getData()), "PAR_07078");
                    logsCurrentRead.add(quiFalha);
                    
                    Logdata_WCW.Log sexFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07008").getData()), "PAR_07082");
                    logsCurrentRead.add(sexFalha);
                    
                    Logdata_WCW.Log setFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07009").getData()), "PAR_07086");
                    logsCurrentRead.add(setFalha);
                    
                    Logdata_WCW.Log oitFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07010").getData()), "PAR_07090");
                    logsCurrentRead.add(oitFalha);
                    
                    Logdata_WCW.Log nonFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07011").getData()), "PAR_07094");
                    logsCurrentRead.add(nonFalha);
                    
                    Logdata_WCW.Log decFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07012").getData()), "PAR_07098");
                    logsCurrentRead.add(decFalha);
                    
                    Logdata_WCW.Log decFalha0 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07013").getData()), "PAR_07102");
                    logsCurrentRead.add(decFalha0);
                    
                    Logdata_WCW.Log decFalha1 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07014").getData()), "PAR_07106");
                    logsCurrentRead.add(decFalha1);
                    
                    Logdata_WCW.Log decFalha2 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07015").getData()), "PAR_07110");
                    logsCurrentRead.add(decFalha2);
                    
                    Logdata_WCW.Log decFalha3 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07016").getData()), "PAR_07114");
                    logsCurrentRead.add(decFalha3);
                    
                    Logdata_WCW.Log decFalha4 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07017").getData()), "PAR_07118");
                    logsCurrentRead.add(decFalha4);
                    
                    Logdata_WCW.Log decFalha5 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07018").getData()), "PAR_07122");
                    logsCurrentRead.add(decFalha5);
                    
                    Logdata_WCW.Log decFalha6 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07019").getData()), "PAR_07126");
                    logsCurrentRead.add(decFalha6);
                    
                    Logdata_WCW.Log decFalha7 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07020").getData()), "PAR_07130");
                    logsCurrentRead.add(decFalha7);
                    
                    Logdata_WCW.Log decFalha8 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07021").getData()), "PAR_07134");
                    logsCurrentRead.add(decFalha8);
                    
                    Logdata_WCW.Log decFalha9 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07022").getData()), "PAR_07138");
                    logsCurrentRead.add(decFalha9);
                    
                    Logdata_WCW.Log decFalha20 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07023").getData()), "PAR_07142");
                    logsCurrentRead.add(decFalha20);
                    
                    Logdata_WCW.Log decFalha21 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07024").getData()), "PAR_07146");
                    logsCurrentRead.add(decFalha21);
                    
                    Logdata_WCW.Log decFalha22 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07025").getData()), "PAR_07150");
                    logsCurrentRead.add(decFalha22);
                    
                    Logdata_WCW.Log decFalha23 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07026").getData()), "PAR_07154");
                    logsCurrentRead.add(decFalha23);
                    
                    Logdata_WCW.Log decFalha24 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07027").getData()), "PAR_07158");
                    logsCurrentRead.add(decFalha24);
                    
                    Logdata_WCW.Log decFalha25 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07028").getData()), "PAR_07162");
                    logsCurrentRead.add(decFalha25);
                    
                    Logdata_WCW.Log decFalha26 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07029").getData()), "PAR_07166");
                    logsCurrentRead.add(decFalha26);
                    
                    Logdata_WCW.Log decFalha27 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07030").getData()), "PAR_07170");
                    logsCurrentRead.add(decFalha27);
                    
                    Logdata_WCW.Log decFalha28 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07031").getData()), "PAR_07174");
                    logsCurrentRead.add(decFalha28);
                    
                    Logdata_WCW.Log decFalha29 = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf(parameters.get("PAR_07032").getData()), "PAR_07178");
                    logsCurrentRead.add(decFalha29);
                    
                    
                    for (Logdata_WCW.Log log : logsCurrentRead) {
                        // Drops entries without a timestamp (prepareLog failed) and entries with
                        // code "0", which marks an empty slot.
                        if (
                            log.getDatetime() != null
                                && log.getType() != null
                                && log.getFailureId() != null
                                && !log.getFailureId().equals("0")
                        ) {
                            // A new key is both sent and remembered in logs, so the next read does
                            // not send the same entry again.
                            if (this.logs.get(genLogKey(log)) == null) {
                                logsSend.put(genLogKey(log), log);
                                this.logs.put(genLogKey(log), log);
                            }else{
                                // An already known last fault is sent again only when the read was
                                // started by the listener on address 7000.
                                if(log == ultFalha && paramForce != null){
                                    Date dt = new Date();
                                    if (paramForce == 7000 && log == ultFalha) {
                                        // Prefixing the current time in milliseconds makes the key
                                        // unique, so a repeated fault whose code and timestamp are
                                        // unchanged is still stored and sent as another entry.
                                        logsSend.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                        this.logs.put(dt.getTime() + genLogKey(ultFalha), ultFalha);
                                    }
                                }
                            }
                        }
                    }
                }
                // Fires after every successful read, with only the entries added by this read,
                // possibly none.
                getSupport().firePropertyChange("LogsUpdate", false, logsSend);
            }
            // Closes the progress handle on both paths, including after the finish() call on
            // failure.
            handle.close();
        });
    }
    
    /**
     * Does nothing; writing to the file goes through save().
     */
    public void store() {
    }

    /**
     * Writes every entry of logs, in HashMap iteration order, as formatted XML to the primary
     * file's output stream, replacing the file content; errors are only printed and the stream is
     * closed in all cases.
     */
    public void save() {
        OutputStream output = null;
        try {
            Logdata_WCW logData = new Logdata_WCW();

            this.logs.values().stream().forEach((loga) -> {
                logData.getLog().add((Logdata_WCW.Log) loga);
            });

            output = this.getDataObject().getPrimaryFile().getOutputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_WCW.class);
            Marshaller marshal = jaxbContext.createMarshaller();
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
    
    @Override
    public boolean isAutoRefresh() {
        return super.isAutoRefresh();
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        super.setAutoRefresh(autoRefresh);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() instanceof CommVariable.ModbusVariable) {
            CommVariable.ModbusVariable modbusVariable = ((CommVariable.ModbusVariable) e.getSource());
            //Notificando novo log adicionado...
            if (Integer.valueOf(((Short) modbusVariable.getData()).shortValue()) != 0) {
                if(!isAutoRefresh()){
                    this.readLog((int)modbusVariable.getVarmapModbus().getAddress().shortValue());
                }
            }

            // The address is matched against the LOG_* constants to pick the counter; this update
            // happens right after posting readLog, whose background read later overwrites all
            // three counters again.
            if (modbusVariable.getVarmapModbus().getAddress().shortValue() == this.LOG_ALARM_ADDRESS) {
                current_alarm = ((Short) modbusVariable.getData()).intValue();
            } else if (modbusVariable.getVarmapModbus().getAddress().shortValue() == this.LOG_FAIL_ADDRESS) {
                current_fail = ((Short) modbusVariable.getData()).intValue();
            } else if (modbusVariable.getVarmapModbus().getAddress().shortValue() == this.LOG_EVENT_ADDRESS) {
                current_event = ((Short) modbusVariable.getData()).intValue();
            }
        }
    }
    
    public void updateCurrentStatus() {
        // Publishes the fail, alarm and event status texts once, or keeps repeating every 100 ms
        // while isAutoRefresh() stays true; setAutoRefresh(false), as done by stopMonitoring, ends
        // the loop after its current pass.
        RequestProcessor.getDefault().post(() -> {
            ProgressHandle handle = ProgressHandleFactory.createSystemHandle(
                NbBundle.getMessage(AbstractLogParameterController.class, "LOG_READ")
            );
            
            handle.start();
            
            do{
                // The parameters data is looked up again on each pass, so its failure texts are
                // always the current ones.
                ParamParameters paramParameters = getResource().getLookup()
                            .lookup(AbstractParametersData.class).getParameters();
                
                //Fail:
                if (current_fail != 0) {
                    //Localiza dados de texto para descrição completa da falha.
                    ParamFailure failure = null;

                    for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                        if (tmpFailure.getFailureId().equals(String.valueOf(Integer.valueOf(current_fail)))) {
                            failure = tmpFailure;
                            break;
                        }
                    }

                    String msgFail = "F" + current_fail + " ";
                    
                    if (failure != null) {
                        msgFail += failure.getVariableText().getText();
                    }
                    getSupport().firePropertyChange("LogsStatusFailUpdate", false, msgFail);
                }else{
                    getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
                }
                
                //Alarm:
                if (current_alarm != 0) {
                    //Localiza dados de texto para descrição completa da falha.
                    ParamFailure failure = null;

                    for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                        if (tmpFailure.getFailureId().equals(String.valueOf(Integer.valueOf(current_alarm)))) {
                            failure = tmpFailure;
                            break;
                        }
                    }

                    String msgAlarm = "A" + current_alarm + " ";
                    
                    if (failure != null) {
                        msgAlarm += failure.getVariableText().getText();
                    }
                    getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, msgAlarm);
                }else{
                    getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "OK");
                }
                
                //Event:
                if (current_event != 0) {
                    //Localiza dados de texto para descrição completa da falha.
                    ParamFailure failure = null;

                    for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                        if (tmpFailure.getFailureId().equals(String.valueOf(Integer.valueOf(current_event)))) {
                            failure = tmpFailure;
                            break;
                        }
                    }

                    String msgEvt = "E" + current_event + " ";
                    
                    if (failure != null) {
                        msgEvt += failure.getVariableText().getText();
                    }
                    getSupport().firePropertyChange("LogsStatusEventUpdate", false, msgEvt);
                }else{
                    getSupport().firePropertyChange("LogsStatusEventUpdate", false, "OK");
                }
                
                // An interruption is only printed, and the loop continues while auto-refresh is
                // on.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }while(isAutoRefresh());
            
            handle.close();
        });
    }

    @Override
    public void destroyListeners() {
        this.stopMonitoring();
    }
    
    @Override
    public void stopMonitoring() {
        if(isMonitoring){
            isMonitoring = false;

            if (!this.parameters.isEmpty()) {
                for (String p : params) {
                    if (this.parameters.get(p) != null) {
                        this.getCommSupport().getMonitoringManager().removeCommVariableListener(this.parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            this.setAutoRefresh(false);
            getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
            getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
        }
    }
    
}
