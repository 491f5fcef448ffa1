/*
 * Reads event logs from a device through Modbus parameters and keeps them in the inherited logs
 * map. It stores them as JAXB XML in the data object's primary file and turns each entry into an
 * ETable row. load unmarshals the file and, when it holds no entries, calls readLog, which clears
 * the map and runs the reading task off the Swing event thread. For each index, the task writes
 * the index to PAR_08000, reads the failure id and the date/time parameters through prepareLog,
 * stores the entry under genLogKey and fires LogsUpdate; when the loop ends it calls save.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension.logs;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_RTDW;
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

public abstract class LogController_RTDW extends AbstractLogParameterController implements ChangeListener {
    
    /**
     * One row per log appended by appendLog, held as strings in the same column order that
     * getTableColumnModel defines.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<ArrayList<String>>();
    /**
     * Event count read from PAR_04151 on each task run; it sets both the number of loop iterations
     * and the progress total.
     */
    private Integer qtd_event = 0;
    /**
     * Cache of Modbus variables keyed by the names in params, built on the first task run and only
     * re-read on later runs; prepareLog and stopMonitoring depend on it being filled.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<String, CommVariable.ModbusVariable<Short>>();
    //Vetor de parametros usados na leitura dos logs.
    private final String[] params = {
        "PAR_04150",
        "PAR_04151",
        "PAR_04152",
        "PAR_08001",
        "PAR_08002",
        "PAR_08003",
        "PAR_08004",
        "PAR_08005",
        "PAR_08006",
        "PAR_08007",
        "PAR_08008",
        "PAR_08009"};
    
    /**
     * Progress handle for the running read; it is created with qtd_event steps and cancelled after
     * save.
     */
    private HandleInfo handleInf;
    
    @Override
    public boolean showCurrentAlarm() {
        return false;
    }

    @Override
    public boolean showCurrentFault() {
        return false;
    }

    @Override
    public boolean showCurrentEvent() {
        return false; 
    }

    @Override
    public void readLogAction(){
        try {
            // Dashes instead of colons keep the time part valid in a file name, giving names such
            // as "Log <date> 14-03-09.log".
            String pattern = "yyyy-MM-dd HH-mm-ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            String name = "Log ".concat(dateFormat.format(new Date()));
            // The log folder is looked up under the resource folder and has to exist already,
            // since the new file is created inside it and then passed to newFile.
            FileObject fo = FileUtil.createData(getResource().getResourceFolder().getFileObject(getLogFolderName()), name + ".log");
            newFile(FileUtil.toFile(fo));
            setAutoRefresh(false);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    @Override
    public boolean newEmpty(File file)  {
        try {
            // createNewFile leaves an existing file in place; the marshal below writes an empty
            // Logdata_RTDW over its contents either way.
            file.createNewFile();
            Logdata_RTDW logdata;
            try {
                logdata = new Logdata_RTDW();
                // Replacing the map drops entries held from a previously opened file, so the
                // controller matches the empty document.
                logs = new HashMap<>();
                JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTDW.class);
                Marshaller marshal = jaxbContext.createMarshaller();
                marshal.marshal(logdata, file);
                return true;
            } catch (Exception ex) {
            }   
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return true;
        }
        return false;
    }

    @Override
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        TooltipTableModel ttModel = null;
        // The row is built only when the argument is not a TableModel and is treated as an ETable;
        // for a plain TableModel, ttModel stays null and neither the table nor dataModel changes.
        if(!(tmodel instanceof TableModel))
            ttModel = (TooltipTableModel)((ETable)tmodel).getModel();
        
        Logdata_RTDW.Log log = (Logdata_RTDW.Log)data;
        if(log != null){
            // Failure definitions come from the resource's parameter data; the first definition
            // whose id equals the log's failure id wins, and failure stays null when none matches.
            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            ParamFailure failure = null;
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(log.getFailureId())){
                    failure = tmpFailure;
                    break;
                }
            }

            String dt = null;
            DateTimeFormatter formatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME.withZone( ZoneId.from( ZoneOffset.UTC ) );
            if(log.getDatetime() != null){
                DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS - dd/MM/yy");
                df.setCalendar(log.getDatetime().toGregorianCalendar());
                // The stored calendar instant is printed as ISO local date-time in UTC with the T
                // replaced by a space, so a device time of 09:05:07.042 shows as "<date>
                // 09:05:07.042", the same clock values that prepareLog parsed as GMT.
                dt = formatter.format( df.getCalendar().getTime().toInstant() ).replace("T", " ");
            }
            String description = "";
            // A missing failure or missing text throws inside the try and leaves the description
            // empty.
            try{
                description = failure.getVariableText().getText();
            }catch(Exception ex){
            }
            if(ttModel != null){
                // The tooltip row pairs the column names with the values; position 7 becomes
                // "0007", and the type string holds an ordinal, so it maps back to its LOG_TYPE
                // constant.
                ttModel.addRowTooltip(new Object[]{ttModel.getColumnNames(),new Object[]{
                    String.format("%04d", Integer.valueOf(log.getPosition())),
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())],
                    dt,
                    log.getFailureId(),
                    ((failure != null) ? description : "")    
                }});

                ArrayList<String> list = new ArrayList<String>();
                // The same values go into dataModel as strings, with the type converted by
                // toString.
                list.addAll(Arrays.asList(new String[]{
                    String.format("%04d", Integer.valueOf(log.getPosition())),
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),
                    dt,
                    log.getFailureId(),
                    ((failure != null) ? description : "")}));
                this.dataModel.add(list);
                ttModel.fireTableStructureChanged();
            }  
        }  
    }
    
    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        
        // Column order here must match the value order in appendLog rows: position, type,
        // date/time, code, description.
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

        // Sorts ascending by position as the first sort rank; because positions are zero-padded
        // strings, "0009" sorts before "0010" as numbers would, up to 9999.
        columnModel.setColumnSorted(columnPosition, true, 1);
        return columnModel;
    }

    @Override
    public void load() {

        InputStream input = null;
        Logdata_RTDW logdata;
        try {
            input = getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTDW.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            logdata = (Logdata_RTDW) unmarshal.unmarshal(input);
            logs = new HashMap<>();

            // A file with no entries, such as one just written by newEmpty, triggers a fresh read
            // from the device instead of an empty view.
            if (logdata.getLog().isEmpty()) {
                readLog(null);
            } else {
                for (Logdata_RTDW.Log log : logdata.getLog()) {
                    // Entries with the same type, failure id and timestamp share one key, so only
                    // the last of them stays in the map.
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
        return false;
    }

    public String genLogKey(Logdata_RTDW.Log log) {
        // Concatenates type, failure id and timestamp text; getDatetime must be non-null, which is
        // why the reading task checks it before building a key.
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    public Logdata_RTDW.Log prepareLog(int position, Integer failType, String fail_id) throws UnsupportedEncodingException{
        
        //Leitura dos parâmetros de data e hora
        this.parameters.get("PAR_08001").readData();
        this.parameters.get("PAR_08002").readData();
        this.parameters.get("PAR_08003").readData();
        this.parameters.get("PAR_08004").readData();
        this.parameters.get("PAR_08005").readData();
        this.parameters.get("PAR_08006").readData();
        this.parameters.get("PAR_08007").readData();
        
        // Builds text matching the "HH:mm:ss.SSS - dd/MM/yy" pattern: hour 9, minute 5, second 7
        // and millisecond 42 give "09:05:07.042 - ", followed by day, month and year from
        // PAR_08001, PAR_08002 and PAR_08003 as two digits each.
        String dateTimeFormatted = "";
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08004").getData())+":");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08005").getData())+":");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08006").getData())+".");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%03d", parameters.get("PAR_08007").getData())+" - ");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08001").getData())+"/");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08002").getData())+"/");
        dateTimeFormatted = dateTimeFormatted.concat(String.format("%02d", parameters.get("PAR_08003").getData()));
        
        Logdata_RTDW.Log log = new Logdata_RTDW.Log();
        try {
            // The type is stored as the numeric string of the ordinal it was given, which
            // appendLog later uses to index LOG_TYPE.values().
            log.setPosition(String.format("%04d", position));
            log.setType(String.valueOf(failType));
            log.setFailureId(fail_id);
            if(dateTimeFormatted.length() >= 6){
                DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS - dd/MM/yy");
                // Parsing in GMT treats the device fields as UTC; SimpleDateFormat is lenient by
                // default, so out-of-range fields roll over rather than fail.
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(dateTimeFormatted);
                GregorianCalendar c = new GregorianCalendar();
                c.setTime(result);
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                log.setDatetime(DatatypeFactory.newInstance().newXMLGregorianCalendar(c));
            }
        } catch (NumberFormatException | ParseException | DatatypeConfigurationException ex) {
            // When parsing fails the datetime stays null and the log is still returned; the
            // reading task then skips it.
            Log.error(ex);
        }
        return log; 
    }

    @Override
    public void readLog(Integer paramForce) {
        // Clearing the map and firing LogsClear tells listeners to empty their views before new
        // entries arrive.
        logs.clear();
        this.getSupport().firePropertyChange("LogsClear", false, true);
        // The task starts only when no handle is set.
        if(this.handle == null && logs.isEmpty()){
            // On the event dispatch thread the Modbus reads run on a new thread so the Swing UI
            // stays responsive; on any other thread they run inline.
            if(EventQueue.isDispatchThread()){
                new Thread(runnable).start();
            }else{
                runnable.run();
            }
        }
    }
    
    private final Runnable runnable = () -> {
        boolean flagFail = false;
        
        try {

            // On the first run each variable is created from its global varmap Modbus entry; on
            // later runs the cached variables are only read again.
            if (this.parameters.isEmpty()) {
                for (String p : this.params) {

                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                    CommVariable.ModbusVariable<Short> modbusVariable;
                    // PAR_04150 is read once to seed a monitoring listener that reports changes to
                    // this controller through stateChanged; the listener variable replaces the
                    // plain one in the cache.
                    if (p.equals("PAR_04150")) {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                        modbusVariable.readData();
                        modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
                    } else {
                        modbusVariable = new CommVariable.ModbusVariable<>(Short.class, getCommSupport(), varmapModbus, false);
                    }
                    modbusVariable.readData();
                    this.parameters.put(p, modbusVariable);
                }
            } else {
                for (String p : this.params) {
                    this.parameters.get(p).readData();
                }
            }
        } catch (Exception ex) {
            // On any failure while building or reading the variables, no logs are read and nothing
            // is saved, so the map stays empty after the earlier clear.
            flagFail = true;
            Exceptions.printStackTrace(ex);
        }
        if(!flagFail){
            Integer qtd_log = Integer.valueOf(this.parameters.get("PAR_08009").getData().shortValue());
            qtd_event = Integer.valueOf(this.parameters.get("PAR_04151").getData().shortValue());
            handleInf = this.getHandleInfo(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_READ"), qtd_event);
            // Counts down from the event count, so a count of 3 gives i = 3, 2, 1; a count of zero
            // or below skips the loop, and save then writes an empty log set.
            for(int i = qtd_event; i>0; i--){
                handleInf.increaseProgress(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_READ"));
                
                VarmapModbus varmapModbus = this.getVarmapController().findGlobalVarmap("PAR_08000").getModbus();
                CommVariable.ModbusVariable<Short> modbusVariable;
                modbusVariable = new CommVariable.ModbusVariable<>(Short.class, this.getCommSupport(), varmapModbus, false);
                // The index is written to PAR_08000 before this iteration reads PAR_08008 and the
                // date/time parameters, so the write has to stay ahead of those reads.
                modbusVariable.writeData(
                        Short.valueOf((short)i)
                );
                
                // A one-entry map per event, so each LogsUpdate carries only the entry just read,
                // while this.logs collects them all.
                HashMap<String, Logdata_RTDW.Log> logsSend = new HashMap<>();
                try {
                    this.parameters.get("PAR_08008").readData();
                    Logdata_RTDW.Log log = this.prepareLog(i, AbstractLogController.LOG_TYPE.EVENT.ordinal(), String.valueOf(this.parameters.get("PAR_08008").getData()));
                    // Entries without a parsed datetime are dropped here, which also keeps
                    // genLogKey from dereferencing a null datetime.
                    if(log.getDatetime() != null && log.getType() != null && log.getFailureId() != null){
                        logsSend.put(this.genLogKey(log), log);
                        this.logs.put(this.genLogKey(log), log);
                        this.getSupport().firePropertyChange("LogsUpdate", false, logsSend);
                    }
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            // The collected logs are written to the file before the progress handle is closed.
            save();
            handleInf.cancel();
        }
    };
    
    @Override
    public void store() {
        
    }

    @Override
    public void save() {
        OutputStream output = null;
        try {
            Logdata_RTDW logData = new Logdata_RTDW();
            // Entries are copied in HashMap order, so the file is not ordered by position; the
            // table sorts them when shown.
            logs.values().stream().forEach((loga) -> {
                logData.getLog().add((Logdata_RTDW.Log)loga);
            });
            // Writing to the primary file's output stream replaces the previous XML with the
            // current contents of the map.
            output = getDataObject().getPrimaryFile().getOutputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTDW.class);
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
    
    @Override
    public void stateChanged(ChangeEvent e) {
        // Called for changes on PAR_04150, since the reading task registers this controller as
        // that variable's listener; any change turns auto refresh off.
        this.setAutoRefresh(false);
    }

    @Override
    public void destroyListeners() {
        stopMonitoring();
    }

    @Override
    public void stopMonitoring() {
        // The flag guard makes repeat calls do nothing until monitoring is active again.
        if (this.isMonitoring) {
            this.isMonitoring = false;
            if(!this.parameters.isEmpty()){
                for (String p : params) {
                    // The null check covers a cache that was only partly built because the first
                    // task run failed part way.
                    if (this.parameters.get(p) != null) {
                        this.getCommSupport().getMonitoringManager().removeCommVariableListener(this.parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            this.setAutoRefresh(false);
        }
    }

}
