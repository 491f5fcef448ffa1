/*
 * Builds a fault history from 42 Modbus parameters, keeps it in the inherited logs map, persists
 * it as XML through JAXB and shows it in a four-column ETable. load unmarshals the primary file
 * into logs; if the file holds no entries, it calls readLog once and saves the result. readLog
 * creates or re-reads the variables, turns ten four-register groups into Log entries through
 * prepareLog, adds entries with unseen keys to logs and fires LogsUpdate carrying just those.
 * appendLog turns one Log into a table row and a matching dataModel row. A monitoring listener on
 * PAR_0049 drives stateChanged, which re-reads the log and refreshes the fault and alarm status
 * texts until stopMonitoring removes it.
 */
package net.pelmevia.wps.wpsresourceprojectcvw900extension.logs;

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

import net.pelmevia.wps.wpscommunicationsupport.utils.CommVariable.ModbusVariable;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController.LOG_TYPE;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_CVW900;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_CVW900.Log;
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
 * Implements ChangeListener so readLog can register this controller with the monitoring manager
 * and receive value changes in stateChanged.
 */
public abstract class LogController_CVW900 extends AbstractLogParameterController implements ChangeListener
{

    /**
     * String copy of each row appendLog adds to the table, in the same column order (type,
     * datetime, code, description); canReadSingle reports true only while it is empty.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<ArrayList<String>>();
    /**
     * Current alarm and fault codes, copied from PAR_0048 and PAR_0049 in readLog or from the
     * variables at addresses 30 and 35 in stateChanged; 0 is shown as OK.
     */
    private Integer current_alarm = 0;
    private Integer current_fail = 0;
    /**
     * Modbus variables keyed by parameter name, filled lazily by readLog and walked by
     * stopMonitoring to remove listeners.
     */
    private final HashMap<String, ModbusVariable<Short>> parameters = new HashMap<String, ModbusVariable<Short>>();
    /**
     * 42 names: readLog takes the first two as current alarm and fault, then ten groups of four
     * (fault id, day/month, year, hour/minute), PAR_0050 to PAR_0053 being the group it passes
     * first.
     */
    private final String[] params =
    {
        "PAR_0048", "PAR_0049", "PAR_0050", "PAR_0051", "PAR_0052", "PAR_0053", "PAR_0054", "PAR_0055", "PAR_0056", "PAR_0057",
        "PAR_0058", "PAR_0059", "PAR_0060", "PAR_0061", "PAR_0062", "PAR_0063", "PAR_0064", "PAR_0065", "PAR_0066", "PAR_0067",
        "PAR_0068", "PAR_0069", "PAR_0070", "PAR_0071", "PAR_0072", "PAR_0073", "PAR_0074", "PAR_0075", "PAR_0076", "PAR_0077",
        "PAR_0078", "PAR_0079", "PAR_0080", "PAR_0081", "PAR_0082", "PAR_0083", "PAR_0084", "PAR_0085", "PAR_0086", "PAR_0087",
        "PAR_0088", "PAR_0089"
    };
    
    @Override
    public boolean newEmpty( File file )
    {
        Logdata_CVW900 logdata = new Logdata_CVW900();
        // The in-memory map is cleared before marshalling, so it ends empty even when writing
        // fails and false is returned.
        logs = new HashMap<>();
        try
        {
            JAXBContext jaxbContext = JAXBContext.newInstance( Logdata_CVW900.class );
            Marshaller marshal = jaxbContext.createMarshaller();

            // An empty Logdata_CVW900 is written, so a later load finds no entries and reads from
            // the device.
            marshal.marshal( logdata, file );

            return true;
        }
        catch( JAXBException ex )
        {
            return false;
        }
    }
    
    @Override
    public void appendLog( Object data, Object tmodel, Resource resource, boolean persist )
    {
        TooltipTableModel ttModel = null;
        // Only a non-TableModel argument is used: it must be an ETable whose model is a
        // TooltipTableModel, otherwise the casts throw; a plain TableModel leaves ttModel null and
        // no row is added.
        if( !(tmodel instanceof TableModel) )
        {
            ttModel = ( (TooltipTableModel) ( (ETable) tmodel ).getModel() );
        }
        Log log = ( (Log) data );
        if( log != null )
        {
            ParamParameters paramParameters = getResource().getLookup().lookup( AbstractParametersData.class ).getParameters();
            // Buscar nessa lista
            ParamFailure failure = null;
            // Linear search of the resource's failure definitions; the first entry whose id equals
            // the log's failure id supplies the description.
            for( ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure() )
            {
                if( tmpFailure.getFailureId().equals( log.getFailureId() ) )
                {
                    failure = tmpFailure;
                    break;
                }
            }
            String dt = null;
            if( log.getDatetime() != null )
            {
                // Replaces the T date/time separator with a space and drops the Z that the GMT
                // calendar from prepareLog produces; a log without datetime shows null.
                dt = log.getDatetime().toXMLFormat().replace( "T", " " ).replace( "Z", "" );
            }

            String description = "";
            try
            {
                // When no failure matched, failure is null and the exception is swallowed, leaving
                // the description empty; a definition without variable text ends the same way.
                description = failure.getVariableText().getText();
            }
            catch( Exception e )
            {
            }

            if( ttModel != null )
            {
                // The type column indexes LOG_TYPE by the stored type string, so it must be a
                // numeric ordinal within the enum's range.
                ttModel.addRowTooltip(new Object[]
                        {
                            ttModel.getColumnNames(), new Object[]
                        {
                            LOG_TYPE.values()[Integer.valueOf( log.getType() )], dt, log.getFailureId(), ( failure != null ? description : "" )
                        }
                        } );

                ArrayList<String> list = new ArrayList<String>();
                list.addAll( Arrays.asList( LOG_TYPE.values()[Integer.valueOf( log.getType() )].toString(), dt, log.getFailureId(), ( failure != null ? description : "" ) ) );
                // Kept in step with the table model so canReadSingle sees that rows exist.
                dataModel.add( list );
                // Notifies only the newly appended last row, after the row is already in the
                // model.
                ttModel.fireTableRowsInserted( ttModel.getRowCount() - 1, ttModel.getRowCount() - 1 );
            }
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel( ETable table )
    {
        ETableColumn columnType = new ETableColumn( table );
        columnType.setHeaderValue( NbBundle.getMessage( AbstractLogParameterController.class, "LOG_TYPE" ) );
        columnType.setWidth( 100 );
        columnType.setMaxWidth( 200 );
        columnType.setMinWidth( 100 );

        ETableColumn columnDatetime = new ETableColumn( table );
        columnDatetime.setHeaderValue( NbBundle.getMessage( AbstractLogParameterController.class, "LOG_DATETIME" ) );
        columnDatetime.setWidth( 200 );
        columnDatetime.setMinWidth( 200 );
        columnDatetime.setMaxWidth( 300 );

        ETableColumn columnCode = new ETableColumn( table );
        columnCode.setHeaderValue( NbBundle.getMessage( AbstractLogParameterController.class, "LOG_CODE" ) );
        columnCode.setWidth( 100 );
        columnCode.setMaxWidth( 200 );
        columnCode.setMinWidth( 100 );

        ETableColumn columnDescription = new ETableColumn( table );
        columnDescription.setHeaderValue( NbBundle.getMessage( AbstractLogParameterController.class, "LOG_DESCRIPTION" ) );
        columnDescription.setWidth( 600 );
        columnDescription.setMaxWidth( 700 );
        columnDescription.setMinWidth( 600 );

        ETableColumnModel columnModel = new ETableColumnModel();
        columnModel.addColumn( columnType );
        columnModel.addColumn( columnDatetime );

        columnModel.addColumn( columnCode );
        columnModel.addColumn( columnDescription );

        // Sorts by datetime descending (ascending false) as the primary sort, so the newest
        // entries appear first.
        columnModel.setColumnSorted( columnDatetime, false, 1 );
        return columnModel;
    }

    @Override
    public void load()
    {
        InputStream input = null;
        try
        {
            input = getDataObject().getPrimaryFile().getInputStream();
            JAXBContext jaxbContext = JAXBContext.newInstance( Logdata_CVW900.class );
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            // If unmarshalling fails, the catch below leaves the previous logs map untouched,
            // since it is only replaced after this line.
            Logdata_CVW900 logdata = (Logdata_CVW900) unmarshal.unmarshal( input );

            
              logs = new HashMap<>();
              // A file without entries, such as one written by newEmpty, triggers a first read
              // from the device and an immediate save; if readLog fails, an empty document is
              // saved again.
              if(logdata.getLog().isEmpty())
              {
                  readLog(null);
                  save();
              }
              else
              {
                  for(Log log : logdata.getLog())
                  {
                      // Keys are recomputed from type, id and timestamp, so an entry saved under a
                      // time-prefixed key by readLog collapses onto the plain key, and the last
                      // one read wins.
                      logs.put(genLogKey(log), log);
                  }
              }
        }
        catch( FileNotFoundException | JAXBException ex )
        {
            Exceptions.printStackTrace( ex );
        }
        finally
        {
            try
            {
                if( input != null )
                {
                    // Closed in finally so the stream is released on both success and parse
                    // failure.
                    input.close();
                }
            }
            catch( IOException ex )
            {
                Exceptions.printStackTrace( ex );
            }
        }
    }
    
    @Override
    public boolean canReadSingle()
    {
        return dataModel.isEmpty();
    }
    
    public String genLogKey(Log log)
    {
        // Entries with equal type, failure id and timestamp give the same key, which is how
        // readLog skips faults it has already seen; the datetime must be non-null, which readLog
        // checks first.
        return log.getType() + log.getFailureId() + log.getDatetime().toString();
    }

    public Log prepareLog( Integer failType, String fail_id, String diaMes, String ano, String horaMin )
    {
        Log log = new Log();
        if( diaMes.length() == 3 )
        {
            diaMes = "0" + diaMes;
        }
        if( horaMin.length() == 3 )
        {
            horaMin = "0" + horaMin;
        }

        try
        {
            // The type is stored as the decimal string of the LOG_TYPE ordinal, which appendLog
            // turns back into the enum.
            log.setType( String.valueOf( failType ) );
            log.setFailureId( fail_id );

            // A one-character value such as 0 skips the date, leaving datetime null, so readLog
            // drops the record.
            if( diaMes.length() >= 2 )
            {
                // Day/month and hour/minute are packed as high and low bytes
                String target = String.format( "%02d", ( Integer.parseInt( diaMes ) >> 8 ) ) + " " + String.format( "%02d", ( 0x00FF & Integer.parseInt( diaMes ) ) ) + " "
                        + String.format( "%02d", Integer.parseInt( ano ) ) + " " + String.format( "%02d", ( Integer.parseInt( horaMin ) >> 8 ) ) + String.format( "%02d", ( 0x00FF & Integer.parseInt( horaMin ) ) );
                // Example: diaMes 3074 (0x0C02) and horaMin 2590 (0x0A1E) with year 24 give "12 02
                // 24 1030". The pattern uses HH, a 0-23 hour, parsed as GMT.
                final DateFormat df = new SimpleDateFormat( "dd MM yy HHmm" );
                // Parsing in GMT keeps the decoded digits as the instant, without a local offset;
                // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13
                // roll over instead of failing.
                df.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
                final Date result = df.parse( target );
                GregorianCalendar c = new GregorianCalendar();
                c.setTime( result );
                // Setting the zone after the time keeps the instant and makes the XML calendar
                // carry a zero offset, shown as the Z that appendLog strips.
                c.setTimeZone( df.getTimeZone() );
                log.setDatetime( DatatypeFactory.newInstance().newXMLGregorianCalendar( c ) );
            }
        }
        catch( NumberFormatException | ParseException | DatatypeConfigurationException ex )
        {
            // Type and id are already set, so a parse failure still returns a Log, but with
            // datetime null, which readLog filters out.
            System.out.println( ex );
        }
        return log;
    }

    /**
     * paramForce is the Modbus address of the variable that changed when called from stateChanged,
     * and null when called from load.
     */
    public void readLog( Integer paramForce )
    {
        boolean flagFail = false;
        try
        {
            // Variables missing from the map are created; existing ones are just re-read.
            if (parameters.size() < params.length)
            {
                for (String p : params)
                {
                    if (parameters.get(p) != null)
                    {
                        parameters.get(p).readData();
                        continue;
                    }
                    VarmapModbus varmapModbus = getVarmapController().findGlobalVarmap(p).getModbus();
                    ModbusVariable<Short> modbusVariable;
                        
                        // For PAR_0049 a plain variable is read once to get the starting value,
                        // then replaced by a monitored variable that reports changes to this
                        // listener, and monitoring is started.
                        if (p.equals("PAR_0049"))
                        {
                            modbusVariable = new ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                            modbusVariable.readData();

                            modbusVariable = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbus, modbusVariable.getData(), this);
                            startMonitoring();
                        }
                        else
                        {
                    modbusVariable = new ModbusVariable<Short>(Short.class, getCommSupport(), varmapModbus, false);
                        }
                    parameters.put(p, modbusVariable);

                    // Reads the newly stored variable, so the PAR_0049 one is read again after
                    // registration.
                    modbusVariable.readData();
                }
            }
            else
            {
                for (String p : params)
                {
                    if (parameters.get(p) != null)
                    {
                        parameters.get(p).readData();
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure while creating or reading skips building logs and firing events for this
            // pass.
            flagFail = true;
            Exceptions.printStackTrace(ex);
        }

        if (!flagFail)
        {
            ArrayList<Log> logsCurrentRead = new ArrayList<Log>();
            
            // Pega a falha atual
            current_alarm = (Integer) (int)(short)parameters.get("PAR_0048").getData();
            current_fail = (Integer) (int)(short)parameters.get("PAR_0049").getData();
            // Fires the fault and alarm status texts before the history is processed.
            updateCurrentStatus();
            
            // Cuida da ultima falha
            Log ultFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0050").getData() ), String.valueOf( parameters.get("PAR_0051").getData() ), String.valueOf( parameters.get("PAR_0052").getData() ), String.valueOf( parameters.get("PAR_0053").getData() ));
            // This first record is the only one that can be re-added when already known; see the
            // check on paramForce below.
            logsCurrentRead.add( ultFalha );
            
            // Cuida da segunda falha
            Log segFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0054").getData() ), String.valueOf( parameters.get("PAR_0055").getData() ), String.valueOf( parameters.get("PAR_0056").getData() ), String.valueOf( parameters.get("PAR_0057").getData() ));
            logsCurrentRead.add( segFalha );
            
            // Cuida da terceira falha
            Log terFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0058").getData() ), String.valueOf( parameters.get("PAR_0059").getData() ), String.valueOf( parameters.get("PAR_0060").getData() ), String.valueOf( parameters.get("PAR_0061").getData() ));
            logsCurrentRead.add( terFalha );
            
            // Cuida da quarta falha
            Log quaFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0062").getData() ), String.valueOf( parameters.get("PAR_0063").getData() ), String.valueOf( parameters.get("PAR_0064").getData() ), String.valueOf( parameters.get("PAR_0065").getData() ));
            logsCurrentRead.add( quaFalha );
            
            // Cuida da quinta falha
            Log quiFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0066").getData() ), String.valueOf( parameters.get("PAR_0067").getData() ), String.valueOf( parameters.get("PAR_0068").getData() ), String.valueOf( parameters.get("PAR_0069").getData() ));
            logsCurrentRead.add( quiFalha );
            
            // Cuida da sexta falha
            Log sexFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0070").getData() ), String.valueOf( parameters.get("PAR_0071").getData() ), String.valueOf( parameters.get("PAR_0072").getData() ), String.valueOf( parameters.get("PAR_0073").getData() ));
            logsCurrentRead.add( sexFalha );
            
            // Cuida da setima falha
            Log setFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0074").getData() ), String.valueOf( parameters.get("PAR_0075").getData() ), String.valueOf( parameters.get("PAR_0076").getData() ), String.valueOf( parameters.get("PAR_0077").getData() ));
            logsCurrentRead.add( setFalha );
            
            // Cuida da oitava falha
            Log oitFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0078").getData() ), String.valueOf( parameters.get("PAR_0079").getData() ), String.valueOf( parameters.get("PAR_0080").getData() ), String.valueOf( parameters.get("PAR_0081").getData() ));
            logsCurrentRead.add( oitFalha );
            
            // Cuida da nona falha
            Log nonFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0082").getData() ), String.valueOf( parameters.get("PAR_0083").getData() ), String.valueOf( parameters.get("PAR_0084").getData() ), String.valueOf( parameters.get("PAR_0085").getData() ));
            logsCurrentRead.add( nonFalha );
            
            // Cuida da decima falha
            Log decFalha = prepareLog(LOG_TYPE.FAULT.ordinal(), String.valueOf( parameters.get("PAR_0086").getData() ), String.valueOf( parameters.get("PAR_0087").getData() ), String.valueOf( parameters.get("PAR_0088").getData() ), String.valueOf( parameters.get("PAR_0089").getData() ));
            logsCurrentRead.add( decFalha );
            
            // Collects just the records not seen before in this pass, for the LogsUpdate event.
            HashMap<String, Log> logsSend = new HashMap<String, Log>();
            for(Log log : logsCurrentRead)
            {
                // Records whose date could not be decoded are ignored and never stored.
                if(log.getDatetime() !=null && log.getType() !=null && log.getFailureId() != null)
                {
                    // A new key is added both to logs, which save persists, and to the update sent
                    // to listeners.
                    if( logs.get(genLogKey(log)) == null )
                    {
                        logsSend.put(genLogKey(log),log);
                        logs.put(genLogKey(log),log);
                    }
                    else
                    {
                        if(log == ultFalha && paramForce != null )
                        {
                            Date dt = new Date();
                            // When the variable at address 35 triggered the read and the first
                            // record is already known, it is stored again under a key prefixed
                            // with the current milliseconds (for example 1718000000000 followed by
                            // the usual key), so a repeat of the same fault appears as a new
                            // entry.
                            if(paramForce == 35 && log == ultFalha)
                            {
                                logsSend.put(dt.getTime() + genLogKey(ultFalha),ultFalha);
                                logs.put(dt.getTime() + genLogKey(ultFalha),ultFalha);
                            }
                        }
                    }
                }
            }
            
            // Fired even when nothing new was found, with an empty map.
            getSupport().firePropertyChange( "LogsUpdate", false, logsSend ); // Update last fails
        }
    }

    @Override
    public void store()
    {
    }

    @Override
    public void save()
    {
        OutputStream output = null;
        try
        {
            Logdata_CVW900 logData = new Logdata_CVW900();
            // HashMap order is unspecified, so entries are written in no particular order; the
            // table sorts them by datetime.
            logs.values().stream().forEach(( loga ) ->
            {
                logData.getLog().add( (Log) loga );
            } );

            JAXBContext jaxbContext = JAXBContext.newInstance( Logdata_CVW900.class );
            Marshaller marshal = jaxbContext.createMarshaller();
            // Writing through the primary file's output stream replaces its contents with the full
            // current map.
            output = getDataObject().getPrimaryFile().getOutputStream();
            marshal.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, true );
            marshal.marshal( logData, output );
        }
        catch( IOException ex )
        {
            Exceptions.printStackTrace( ex );
        }
        catch( JAXBException ex )
        {
            Exceptions.printStackTrace( ex );
        }
        finally
        {
            try
            {
                if( output != null )
                {
                    output.close();
                }
            }
            catch( IOException ex )
            {
                Exceptions.printStackTrace( ex );
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Only PAR_0049 is registered by readLog, so changes arrive from that variable.
        if(e.getSource() instanceof ModbusVariable)
        {
            ModbusVariable modbusVariable = (ModbusVariable)e.getSource();
            // Any non-zero value with auto-refresh on re-reads the whole log, passing the
            // variable's address so readLog can force-add the latest fault.
            if((Integer)(int)(short)(Short)modbusVariable.getData() != 0)
            {
                if(isAutoRefresh())
                {
                   readLog((int) modbusVariable.getVarmapModbus().getAddress().shortValue());
                }
            }
            // Address 30 updates the alarm code and address 35 the fault code; other addresses
            // change neither.
            if(modbusVariable.getVarmapModbus().getAddress() == 30) // Alterou alarme
            {
                current_alarm = (Integer) (int)(short)modbusVariable.getData();
                
            }
            else if(modbusVariable.getVarmapModbus().getAddress() == 35) // Alterou falha
            {
                current_fail = (Integer) (int)(short)modbusVariable.getData();
            }
            if(isAutoRefresh())
            {
                updateCurrentStatus();
            }
        }
    }
    
     /**
      * Looks up the description of each current code and fires "F" or "A" plus code and text, for
      * example "F22 " followed by the text; an unknown code keeps only the prefix, code and
      * trailing space, and a zero code sends OK.
      */
     public void updateCurrentStatus()
    {
           ParamParameters paramParameters = getResource().getLookup().lookup( AbstractParametersData.class ).getParameters();
           
           if( current_fail != 0 )
           {
               ParamFailure failure = null;
                for( ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure() )
                {
                    // The int code is compared as a decimal string with the failure id, so ids
                    // must be stored without leading zeros to match.
                    if( tmpFailure.getFailureId().equals( String.valueOf( (( int ) current_fail) ) ) )
                    {
                        failure = tmpFailure;
                        break;
                    }
                }
                String msgFail = "F" + current_fail + " ";
                if( failure != null )
                {
                    msgFail += failure.getVariableText().getText();
                }
                getSupport().firePropertyChange( "LogsStatusFailUpdate", false, msgFail  );
           }
           else
           {
               getSupport().firePropertyChange( "LogsStatusFailUpdate", false, "OK"  );
           }
           
           if( current_alarm != 0 )
           {
               ParamFailure failure = null;
                for( ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure() )
                {
                    if( tmpFailure.getFailureId().equals( String.valueOf( (( int ) current_alarm) ) ) )
                    {
                        failure = tmpFailure;
                        break;
                    }
                }
                String msgAlarm = "A" + current_alarm + " ";
                if( failure != null )
                {
                    msgAlarm += failure.getVariableText().getText();
                }
                getSupport().firePropertyChange( "LogsStatusAlarmUpdate", false, msgAlarm  );
           }
           else
           {
               getSupport().firePropertyChange( "LogsStatusAlarmUpdate", false, "OK"  );
           }
    }
    
    @Override
    public void destroyListeners()
    {
        // Tearing down listeners is the same as stopping monitoring here.
        stopMonitoring();
    }
    
    @Override
    public void stopMonitoring()
    {
        // Does nothing unless monitoring is active, so repeated calls are harmless.
        if(isMonitoring)
        {
            isMonitoring = false;
            if (!parameters.isEmpty())
            {
                for(String p : params)
                {
                    if (parameters.get(p) != null)
                    {
                        // Asks the monitoring manager to drop this listener for every created
                        // variable, not only the PAR_0049 one registered in readLog.
                        getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(p).getVarmapModbus(), this);
                    }
                }
            }
            setAutoRefresh(false);
            // Both status texts become "-" so the view no longer shows live values.
            getSupport().firePropertyChange( "LogsStatusFailUpdate", false, "-"  );
            getSupport().firePropertyChange( "LogsStatusAlarmUpdate", false, "-"  );
        }

    }
}
