/*
 * Reads an event log from a device through Modbus variables, keeps the entries in the logs map,
 * stores them as Logdata_RTD XML in the data object's primary file and shows them in an ETable.
 * load unmarshals the file and fills logs, or, when the file has no entries, starts a device read
 * through readLogAndSave. The read walks event indices from the count in PAR_01008 down to zero.
 * For each index it writes the index to PAR_01000, builds a Log with prepareLog and fires a
 * LogsUpdate property change for each valid entry. appendLog turns each Log into a table row and
 * takes the failure description from the enums of parameter PAR_01006. save writes logs back, and
 * stopMonitoring removes the listeners registered on the created variables.
 */
package net.pelmevia.wps.wpsresourceprojectrtdextension.logs;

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

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_RTD;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumn;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public abstract class LogController_RTD extends AbstractLogParameterController implements ChangeListener {
        
    /**
     * Rows mirrored from the table as strings in column order: position, type, date, code,
     * description. canReadSingle is true only while this list has no rows.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();
    /**
     * Highest event index to read, one less than the count held in PAR_01008. For example, a count
     * of 5 gives 4, and the read loop then walks indices 4 down to 0.
     */
    private Integer qtd_event = 0;
    /**
     * Variables are created on the first read and keyed by their names from params. Later reads
     * reuse them, and stopMonitoring walks them to drop listeners.
     */
    private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();
    /**
     * Every name here gets a variable in parameters. prepareLog reads the date and time parts from
     * PAR_01001 to PAR_01005, and the event loop reads PAR_01007 and PAR_01008.
     */
    private final String[] params = new String[]{
        "PAR_01000", "PAR_01001", "PAR_01002", "PAR_01003", "PAR_01004", "PAR_01005",
        "PAR_01006", "PAR_01007", "PAR_01008"
    };
    /**
     * Static, so once the first appendLog finds the PAR_01006 parameter, every instance shares it
     * and no further lookup runs.
     */
    private static ParamParameter paramFalhas = null;

    
    /**
     * All three current-state views report false for this resource.
     */
    public boolean showCurrentAlarm() {
        return false;
    }

    public boolean showCurrentFault() {
        return false;
    }

    public boolean showCurrentEvent() {
        return false;
    }
        
    /**
     * Este método é responsável por criar um log vazio.
     */
    public boolean newEmpty(File mf) {
        // Writes an empty Logdata_RTD to mf and also clears the in-memory logs. Any marshalling
        // error is caught and reported only as a false return.
        Logdata_RTD logdata = new Logdata_RTD();
        logs = new HashMap<>();
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTD.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            marshal.marshal(logdata, mf);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Este método é responsável por adicionar um log à view, e a estrutura de dados associada à ela. 
     */
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
        TooltipTableModel ttModel = null;
        // Only an argument that is not a TableModel is cast to an ETable to take its model. A
        // plain TableModel leaves ttModel null, so the row is neither shown nor added to
        // dataModel.
        if(tmodel instanceof TableModel){}else{
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }
        Logdata_RTD.Log log = (Logdata_RTD.Log) data;

        // If no parameter is named PAR_01006, paramFalhas stays null and this search runs again on
        // the next call.
        if (paramFalhas == null) {
            AbstractParametersData parameters = getResource().getLookup().lookup(AbstractParametersData.class);
            ParamParameters paramParameters = parameters.getParameters();

            for (ParamParameter p : paramParameters.getParamParameter()) {
                if (p.getVariableName().equals("PAR_01006")) {
                    paramFalhas = p;
                    break;
                }
            }
        }

        if (log != null) {
            String description = "";  
            Date dt = null;
            // The description is the enum text whose index, written as a decimal string, equals
            // the failure id. For example, failure id "12" matches the entry with index 12. With
            // no match the description stays empty.
            for( ParamEnum tmpFailure : paramFalhas.getParamEnum()){
                if(String.valueOf(tmpFailure.getIndex()).equals(log.getFailureId())){
                    description = tmpFailure.getVariableText().getText();
                    break;
                }
            }
            
            // df only carries the log's calendar. Setting the zone does not move the instant, so
            // getTime returns the stored moment and the pattern plays no part here.
            if (log.getDatetime() != null) {
                DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS - dd/MM/yy");
                df.setCalendar(log.getDatetime().toGregorianCalendar());
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                
                dt = df.getCalendar().getTime();
            }
            if(ttModel != null){
                // The first element is the column names and the second the row values. The type
                // string picks a LOG_TYPE by ordinal, so "0" gives the first constant.
                ttModel.addRowTooltip(new Object[]{ ttModel.getColumnNames(),
                    new Object[]{
                        String.format("%04d", Integer.valueOf(log.getPosition())),
                        AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())],
                        dt,
                        log.getFailureId(),
                        description
                    }});
            
                // The same row is kept as text, with the date written by Date.toString rather than
                // kept as the table's Date object.
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(new String[]{
                String.format("%04d", Integer.valueOf(log.getPosition())),
                    AbstractLogController.LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),
                    dt.toString(),
                    log.getFailureId(),
                    description
                }));
                dataModel.add(list);
            }
        }
    }

    /**
     * Este método é responsável por criar o modelo da tabela e adicionar suas configurações. 
     */
    public ETableColumnModel getTableColumnModel(ETable table) {
        // Five columns in the order appendLog fills its rows. The headers come from the bundle of
        // AbstractLogParameterController.
        ETableColumn colPosition = new ETableColumn(table);
        colPosition.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_ID"));
        colPosition.setWidth(40);
        colPosition.setMaxWidth(60);
        colPosition.setMinWidth(30);

        ETableColumn colType = new ETableColumn(table);
        colType.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_TYPE"));
        colType.setWidth(100);
        colType.setMaxWidth(200);
        colType.setMinWidth(100);

        ETableColumn colDatetime = new ETableColumn(table);
        colDatetime.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DATETIME"));
        colDatetime.setWidth(200);
        colDatetime.setMinWidth(200);
        colDatetime.setMaxWidth(300);

        ETableColumn colCode = new ETableColumn(table);
        colCode.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_CODE"));
        colCode.setWidth(100);
        colCode.setMaxWidth(200);
        colCode.setMinWidth(100);
        
        ETableColumn colDetail = new ETableColumn(table);
        colDetail.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DESCRIPTION"));
        colDetail.setWidth(600);
        colDetail.setMaxWidth(700);
        colDetail.setMinWidth(600);

        ETableColumnModel colModel = new ETableColumnModel();
        colModel.addColumn(colPosition);
        colModel.addColumn(colType);
        colModel.addColumn(colDatetime);
        colModel.addColumn(colCode);
        colModel.addColumn(colDetail);

        // Rows start sorted ascending by position. Because the position is padded to four digits,
        // text order matches numeric order up to 9999.
        colModel.setColumnSorted(colPosition, true, 1);

        return colModel;
    }

    /**
     * Unmarshals the primary file with JAXB and refills logs keyed by genLogKey, so entries with
     * the same key collapse into one.
     */
    public void load() {
        InputStream in = null;
        try {
            in = this.getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTD.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            Logdata_RTD logdata = (Logdata_RTD) unmarshal.unmarshal(in);
            logs = new HashMap<>();
            // An empty file starts a device read and is saved once the read has filled logs; on
            // the Swing event thread both run together on another thread.
            if (logdata.getLog().isEmpty()) {
                readLogAndSave();
            } else {
                for (Logdata_RTD.Log log : logdata.getLog()) {
                    logs.put(genLogKey(log), log);
                }
            }
        } catch (FileNotFoundException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // The stream is closed on every path, including after a parse failure.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }
    
    public boolean canReadSingle(){
        return dataModel.isEmpty();
    }
    
    /**
     * Joins type, failure id and datetime text with no separator. For example, type "2" and id
     * "15" give "215" followed by the datetime text. The datetime must not be null.
     */
    public String genLogKey(Logdata_RTD.Log log) {
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    /**
     * Builds one Log from the device for the event currently selected. The five date and time
     * registers are read as little-endian shorts, and the failure id comes from a fresh PAR_01006
     * variable.
     */
    public Logdata_RTD.Log prepareLog(int count, Integer paramLog, String paramOptional) throws UnsupportedEncodingException {
        VarmapModbus varmapModbusEntry = this.getVarmapController().findGlobalVarmap("PAR_01006").getModbus();
        CommVariable.ModbusVariable<Short> modbusVarForRead = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusEntry, false);
        String dateTimeFormatted = "";
        // The text follows the HH:mm - dd/MM/yy pattern, from PAR_01004, PAR_01005, PAR_01001,
        // PAR_01002 and PAR_01003 in that order. Each value is padded to two digits, so 5 becomes
        // "05".
        dateTimeFormatted += String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_01004").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + ":";
        dateTimeFormatted += String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_01005").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + " - ";
        dateTimeFormatted += String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_01001").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + "/";
        dateTimeFormatted += String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_01002").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort()) + "/";
        dateTimeFormatted += String.format("%02d", ByteBuffer.wrap(parameters.get("PAR_01003").readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort());
        Logdata_RTD.Log log = new Logdata_RTD.Log();
        try {
            // The position is padded to four digits, so 7 becomes "0007".
            log.setPosition(String.format("%04d", count));
            log.setType(String.valueOf(paramLog));
            log.setFailureId(
                String.format("%d", ByteBuffer.wrap(modbusVarForRead.readCommData().getResult()).order(ByteOrder.LITTLE_ENDIAN).getShort())
            );
            // The text is parsed as GMT. If the parse fails, the error is logged and the log is
            // returned with no datetime, which makes the read loop drop it.
            if (dateTimeFormatted.length() >= 6) {                
                DateFormat df = new SimpleDateFormat("HH:mm - dd/MM/yy");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                Date result = df.parse(dateTimeFormatted);
                
                GregorianCalendar c = new GregorianCalendar();
                c.setTime( result );
                c.setTimeZone(TimeZone.getTimeZone("GMT"));
                log.setDatetime(DatatypeFactory.newInstance().newXMLGregorianCalendar( c ));
            }               
        } catch (NumberFormatException | ParseException | DatatypeConfigurationException ex) {
            Log.error(ex);
        }
        return log;
    }

    public void readLog(Integer paramLog) {
        // On the Swing event thread the read runs on a new thread so the interface keeps
        // responding; on any other thread it runs in the caller.
        if (EventQueue.isDispatchThread()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * Refreshes every variable in params, then reads the events one by one: it selects each index
     * by writing it to PAR_01000 and reads that event with prepareLog.
     */
    private Runnable runnable = () -> {
        boolean flagFail = false;
        try {
            // Variables missing from the map are created, with a monitor on PAR_01007; existing
            // ones are only read again.
            if (parameters.size() < params.length) {
                for (String p : params) {
                    if (parameters.containsKey(p)) {
                        parameters.get(p).readData();
                        continue;
                    }
                    VarmapModbus varmapModbusEntry = this.getVarmapController().findGlobalVarmap(p).getModbus();
                    CommVariable.ModbusVariable<Short> temp;
                    if (p.equals("PAR_01007")) {
                        temp = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusEntry, false);
                        temp.readData();
                        // A monitored variable seeded with the value just read replaces the plain
                        // one, and this controller is passed as its listener.
                        temp = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusEntry, temp.getData(), this);
                        startMonitoring();
                    } else {
                        temp = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusEntry, false);
                    }
                    temp.readData();
                    parameters.put(p, temp);
                }
            } else {
                for (String p : params) {
                    parameters.get(p).readData();
                }
            }
        } catch (Exception ex) {
            // Any failure while reading the variables skips the whole event walk.
            flagFail = true;
            Exceptions.printStackTrace(ex);
        }
        if (!flagFail) {
            Integer index_event = parameters.get("PAR_01007").getData().intValue();
            qtd_event = parameters.get("PAR_01008").getData().intValue() - 1;
            for (int i = qtd_event; i >= 0; i--) {
                Log.info("#" + i + "/" + qtd_event + " logs...");
                VarmapModbus varmapModbusEntry = this.getVarmapController().findGlobalVarmap("PAR_01000").getModbus();
                CommVariable.ModbusVariable<Short> temp = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusEntry, false);
                // The index is written before prepareLog reads, so each read follows this
                // selection.
                temp.writeData((short) i);
                // A fresh map for each event means each LogsUpdate carries exactly one entry,
                // while logs gathers all of them.
                HashMap<String, Logdata_RTD.Log> logsSend = new HashMap<>();
                try {
                    Logdata_RTD.Log eventLog = prepareLog(i, AbstractLogController.LOG_TYPE.EVENT.ordinal(), "");
                    // Entries without a parsed datetime are dropped, which also keeps genLogKey
                    // from being called with a null datetime.
                    if (eventLog.getDatetime() != null
                            && eventLog.getType() != null
                            && eventLog.getFailureId() != null) {
                        logsSend.put(genLogKey(eventLog), eventLog);
                        logs.put(genLogKey(eventLog), eventLog);
                        this.getSupport().firePropertyChange("LogsUpdate", false, logsSend);
                    }
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    };

    public void store() {
    }

    /**
     * Writes every entry of logs, in the map's iteration order, as formatted XML over the primary
     * file.
     */
    public void save() {
        OutputStream out = null;
        try {
            Logdata_RTD logData = new Logdata_RTD();
            logs.values().stream().forEach((logEntry) -> {
                logData.getLog().add((Logdata_RTD.Log) logEntry);
            });
            out = this.getDataObject().getPrimaryFile().getOutputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_RTD.class);
            Marshaller marshal = jaxbContext.createMarshaller();
            marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshal.marshal(logData, out);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (JAXBException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Any change reported by the monitored variable turns auto refresh off.
        setAutoRefresh(false);
    }

    public void destroyListeners() {
        stopMonitoring();
    }

    public void stopMonitoring() {
        // Does nothing unless isMonitoring is set. It removes the listener of each created
        // variable by its varmap entry and skips names not created yet; isMonitoring itself is not
        // cleared here.
        if (isMonitoring) {
            if (!parameters.isEmpty()) {
                for (String p : params) {
                    if (parameters.get(p) != null) {
                        getCommSupport()
                            .getMonitoringManager()
                            .removeCommVariableListener(
                                parameters.get(p).getVarmapModbus(),
                                this
                            );
                    }
                }
            }
        }
    }
}
