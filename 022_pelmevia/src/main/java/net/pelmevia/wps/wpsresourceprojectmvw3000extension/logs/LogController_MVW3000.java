/*
 * Reads the fault and alarm log of a Modbus device and keeps it as JAXB-mapped XML in the
 * resource's primary file. readLog walks three-register records from address 5200, resolves each
 * code against the resource's parameter data and merges new entries into the inherited logs map.
 * It then fires "LogsUpdate", and save writes that map back to the file. Listeners on registers
 * 68, 5002 and 5009 feed updateCurrentStatus, which publishes fault and alarm status while
 * auto-refresh is on. appendLog fills table rows whose column order must match
 * getTableColumnModel.
 */
package net.pelmevia.wps.wpsresourceprojectmvw3000extension.logs;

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
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogParameterController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_MVW3000;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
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

public class LogController_MVW3000 extends AbstractLogParameterController implements ChangeListener {

	/**
	 * Rows shown in the table, each with six strings in the order id, type, date, code, state,
	 * description; appendLog adds to it and canReadSingle tests it.
	 */
	protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();

	/**
	 * Modbus variables keyed by the PAR_ names; readLog creates the first three once and
	 * re-creates PAR_5200 on every read.
	 */
	private final HashMap<String, CommVariable.ModbusVariable<Short>> parameters = new HashMap<>();
	public static final String PARAM_ESTADO = "P0006";
	public static final String PAR_68 = "PAR_68";
	public static final String PAR_5002 = "PAR_5002";
	public static final String PAR_5009 = "PAR_5009";
	public static final String PAR_5200 = "PAR_5200";
	
	/**
	 * Register addresses for the current error code, the fault flags and the alarm flags, used by
	 * readLog and updateCurrentStatus.
	 */
	private final Short currentErrorAddress = 68;
	private final Short failureAddress = 5002;
	private final Short alarmAddress = 5009;
	/**
	 * First register of the stored log; each record takes three consecutive registers from here.
	 */
	public static final Short LOG_ERROR_ADDRESS = 5200;

	/**
	 * Gives a new controller the same resource; its parameter map and table rows start empty.
	 */
	@Override
	public LogController_MVW3000 createResourceLookup() {
		LogController_MVW3000 controller = new LogController_MVW3000();
		controller.setResource(resource);
		return controller;
	}

	/**
	 * Writes an empty log document to the file and clears the in-memory logs; returns false if
	 * JAXB fails.
	 */
	public boolean newEmpty(File file) {
		Logdata_MVW3000 logdata = new Logdata_MVW3000();

		logs = new HashMap<>();

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW3000.class);
			Marshaller marshal = jaxbContext.createMarshaller();
			marshal.marshal(logdata, file);

			return true;
		} catch (JAXBException ex) {
		}
		return false;
	}

	/**
	 * Turns one log entry into a table row and mirrors it in dataModel.
	 */
	public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {
		TooltipTableModel ttModel = null;

		// The tooltip model is only taken when tmodel is not a TableModel, in which case it must
		// be an ETable.
		if (tmodel instanceof TableModel == false) {
			ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
		}

		Logdata_MVW3000.Log log = (Logdata_MVW3000.Log) data;
		String dt = null;
		// The XML datetime is shown with its "T" separator replaced by a space and a trailing "Z"
		// removed.
		if (data != null && log.getDatetime() != null) {
			dt = log.getDatetime().toXMLFormat().replace("T", " ").replace("Z", "");
		}

		String position = "" + log.getPosition();
		String failure = "" + log.getFailureId();
		String state = "" + log.getFailureState();
		String description = log.getDescription();
		// A row is added only when a table model was found and the entry has a datetime.
		if (ttModel != null && dt != null) {
			ttModel.addRowTooltip(new Object[]{
				ttModel.getColumnNames(),
				new Object[]{position,
					LOG_TYPE.values()[Integer.parseInt(log.getType())],
					dt, failure, state, description}
			});
			 // Adiciona os parâmetros numa ArrayList
			 ArrayList<String> list = new ArrayList<>();
			 // The stored type string indexes LOG_TYPE, so type "1" becomes LOG_TYPE.values()[1];
			 // the order must match the columns built in getTableColumnModel.
			 list.addAll(Arrays.asList(new String[]{position,LOG_TYPE.values()[Integer.parseInt(log.getType())].toString(),dt,failure,state,description}));
			 dataModel.add(list);
		}
	}

	/**
	 * Builds the six columns in the same order as the rows written by appendLog.
	 */
	public ETableColumnModel getTableColumnModel(ETable table) {
		// Id
		ETableColumn columnPosition = new ETableColumn(table);
		columnPosition.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_ID"));
		columnPosition.setWidth(40);
		columnPosition.setMaxWidth(60);
		columnPosition.setMinWidth(30);

		// Tipo
		ETableColumn columnType = new ETableColumn(table);
		columnType.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_TYPE"));
		columnType.setWidth(100);
		columnType.setMaxWidth(200);
		columnType.setMinWidth(100);

		// Data
		ETableColumn columnDatetime = new ETableColumn(table);
		columnDatetime.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_DATETIME"));
		columnDatetime.setWidth(200);
		columnDatetime.setMinWidth(200);
		columnDatetime.setMaxWidth(300);

		// Código
		ETableColumn columnCode = new ETableColumn(table);
		columnCode.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_CODE"));
		columnCode.setWidth(100);
		columnCode.setMaxWidth(200);
		columnCode.setMinWidth(100);

		// Estado
		ETableColumn columnState = new ETableColumn(table);
		columnState.setHeaderValue(NbBundle.getMessage(AbstractLogParameterController.class, "LOG_STATE"));
		columnState.setWidth(100);
		columnState.setMaxWidth(200);
		columnState.setMinWidth(100);

		// Descrição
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
		columnModel.addColumn(columnState);
		columnModel.addColumn(columnDescription);

		// Sorts by the id column, ascending, as the first sort key.
		columnModel.setColumnSorted(columnPosition, true, 1);

		return columnModel;
	}

	/**
	 * Loads saved entries into the logs map; if the file holds none, it starts a device read and
	 * then saves.
	 */
	public void load() {
		InputStream input = null;
		try {
			input = getDataObject().getPrimaryFile().getInputStream();
			JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW3000.class);
			Unmarshaller unmarshal = jaxbContext.createUnmarshaller();

			Logdata_MVW3000 logdata = (Logdata_MVW3000) unmarshal.unmarshal(input);

			logs = new HashMap<>();
			// readLog only posts its work to a background processor and returns at once.
			if (logdata.getLog().isEmpty()) {
				readLog(null);
				this.save();
			} else {
				for (Logdata_MVW3000.Log log : logdata.getLog()) {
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

	/**
	 * True only while no rows have been appended.
	 */
	public boolean canReadSingle() {
		return dataModel.isEmpty();
	}

	/**
	 * The key concatenates type, failure id and datetime, so type "1", id "0010" and a datetime
	 * give "10010" followed by that datetime's text; entries with equal values collapse into one
	 * map entry.
	 */
	public String genLogKey(Logdata_MVW3000.Log log) {
		return log.getType() + log.getFailureId() + log.getDatetime().toString();
	}

	/**
	 * The position is shown one-based with three digits, so 0 becomes "001".
	 */
	public Logdata_MVW3000.Log prepareLog(int position, Integer failType, String fail_id, String state, String descr) {
		Logdata_MVW3000.Log log = new Logdata_MVW3000.Log();

		try {
			log.setPosition(String.format("%03d", position + 1));
			log.setType(String.valueOf(failType));
			log.setFailureId(fail_id);
			log.setFailureState(state);
			log.setFailureDescription(descr);
		} catch (NumberFormatException ex) {
			System.out.println(ex);
		}

		return log;
	}

	/**
	 * Runs on a background processor with a progress bar; paramForce, when equal to 5200, lets the
	 * last record read be stored again under a fresh key.
	 */
	public void readLog(Integer paramForce) {
		RequestProcessor.getDefault().post(() -> {
                        boolean flagFail = false;          
			ProgressHandle handleProgress = ProgressHandleFactory.createSystemHandle(NbBundle.getMessage(AbstractLogParameterController.class,"LOG_LOAD"));
			handleProgress.start(100);
                        
                        try{
                        // The status listeners are registered only once per controller; a failure
                        // here skips the whole read.
                        if (parameters.isEmpty()) {
                            VarmapModbus varmapModbusPar68 = new VarmapModbus();
                            varmapModbusPar68.setBitsize((short) 16);
                            varmapModbusPar68.setIsInput(false);
                            varmapModbusPar68.setMsb(true);
                            varmapModbusPar68.setAddress(currentErrorAddress);
                            CommVariable.ModbusVariable<Short> modbusVariablePar68 = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusPar68, false);
                            // The listener's returned variable replaces the locally built one, so
                            // the map holds what the monitoring manager tracks.
                            modbusVariablePar68 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar68, modbusVariablePar68.getData(), this);
			    
                            VarmapModbus varmapModbusPar5002 = new VarmapModbus();
                            varmapModbusPar5002.setBitsize((short) 16);
                            varmapModbusPar5002.setIsInput(false);
                            varmapModbusPar5002.setMsb(true);
                            varmapModbusPar5002.setAddress(failureAddress);
                            CommVariable.ModbusVariable<Short> modbusVariablePar5002 = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusPar5002, false);
                            modbusVariablePar5002 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5002, modbusVariablePar5002.getData(), this);
			    
                            VarmapModbus varmapModbusPar5009 = new VarmapModbus();
                            varmapModbusPar5009.setBitsize((short) 16);
                            varmapModbusPar5009.setIsInput(false);
                            varmapModbusPar5009.setMsb(true);
                            varmapModbusPar5009.setAddress(alarmAddress);
                            CommVariable.ModbusVariable<Short> modbusVariablePar5009 = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusPar5009, false);
                            modbusVariablePar5009 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5009, modbusVariablePar5009.getData(), this);
			    
                            parameters.put(PAR_68, modbusVariablePar68);
                            parameters.put(PAR_5002, modbusVariablePar5002);
                            parameters.put(PAR_5009, modbusVariablePar5009);
                        }}catch(Exception ex){
                            flagFail = true;
                            Exceptions.printStackTrace(ex);
                        }
			// Only reached without an exception; entries collected here are merged into logs
			// below.
			if (!flagFail) {
				ArrayList<Logdata_MVW3000.Log> logsCurrentRead = new ArrayList<>();

				short currLogModbus = LOG_ERROR_ADDRESS;
				short failureDataSource = LOG_ERROR_ADDRESS;
				// The read stops before this address, which allows at most one hundred records.
				short failureDataSourceLimit = 5500;

				Logdata_MVW3000.Log ultFalha = null;
				String typeErrorEnum = "-";

				VarmapModbus varmapModbusPar5200 = new VarmapModbus();
				varmapModbusPar5200.setBitsize((short) 16);
				varmapModbusPar5200.setIsInput(false);
				varmapModbusPar5200.setMsb(true);
				varmapModbusPar5200.setAddress(currLogModbus);
				CommVariable.ModbusVariable<Short> modbusVariablePar5200 = new CommVariable.ModbusVariable(Short.class, getCommSupport(), varmapModbusPar5200, false);
				modbusVariablePar5200 = getCommSupport().getMonitoringManager().createCommVariableListener(Short.class, varmapModbusPar5200, modbusVariablePar5200.getData(), this);
				parameters.put(PAR_5200, modbusVariablePar5200);

				CommVariable.ModbusVariable modbusVariable = parameters.get(PAR_5200);
				// With auto-refresh on, no records are read and only the listener is removed.
				if (!isAutoRefresh()) {
					do {
						// Progress grows by one per record: at 5200 it is 100 - 300 / 3 = 0, at
						// 5203 it is 1, and it reaches 100 at the limit.
						int position = 100 - ((failureDataSourceLimit - currLogModbus) / 3);
						handleProgress.progress(position);
						try {
							modbusVariable.getVarmapModbus().setAddress(currLogModbus);
							modbusVariable.readData();

							ParamFailure failure = null;
							ParamParameter failureType = null;
							ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();

							for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
								// The low ten bits of the record's first register give the failure
								// number, which is compared with each configured failure id.
								if (Integer.parseInt(tmpFailure.getFailureId()) == getNumberError(Short.toUnsignedInt((Short) modbusVariable.getData()))) {
									failure = tmpFailure;
									break;
								}
							}
							
							// The state index comes from the upper bits; it is used only if the
							// P0006 parameter has that many enum entries, otherwise the previous
							// record's state text is kept.
							int typeError = getTypeError(Short.toUnsignedInt((Short) modbusVariable.getData()));
							for (ParamParameter tmpParam : paramParameters.getParamParameter()) {
								if (tmpParam.getParameterName().equals(PARAM_ESTADO)) {
									failureType = tmpParam;
									break;
								}
							}

							if (failureType != null && typeError < failureType.getParamEnum().size()) {						
								typeErrorEnum = failureType.getParamEnum().get(typeError).getVariableText().getText();
							}

							// For register value 3082 the number is 3082 & 1023 = 10, giving
							// "0010", and the state index is (3082 >> 10) / 2 = 1.
							String errId = String.format("%04d", getNumberError(Short.toUnsignedInt((Short) modbusVariable.getData())));
							// The type is ALARM or FAULT when the matched failure says so,
							// otherwise EVENT, including when no failure matched.
							ultFalha = this.prepareLog(
								position,
								failure != null
									? failure.getFailureType().equals("ALARM")
										? LOG_TYPE.ALARM.ordinal()
										: failure.getFailureType().equals("FAULT")
											? LOG_TYPE.FAULT.ordinal()
											: LOG_TYPE.EVENT.ordinal()
									: LOG_TYPE.EVENT.ordinal(),
								String.valueOf(currLogModbus),
								typeErrorEnum,
								failure != null ? failure.getVariableText().getText() : "-"
							);
							// The register address passed as the failure id is replaced by the
							// padded failure number.
							ultFalha.setFailureId(errId);
							ultFalha.setFailureState(typeErrorEnum);
							ultFalha.setFailureDescription(failure != null ? failure.getVariableText().getText() : "-");
							
							currLogModbus++;
							modbusVariable.getVarmapModbus().setAddress(currLogModbus);
							modbusVariable.readData();
							// The second register holds the upper half of the timestamp; zero
							// marks the end of the stored records.
							int logDate = Short.toUnsignedInt((Short) modbusVariable.getData());

							currLogModbus++;
							// After two increments the offset from 5200 is 2 for the first record,
							// 5 for the second, and so on; this is added as milliseconds.
							if (logDate > 0) {
								modbusVariable.getVarmapModbus().setAddress(currLogModbus);
								modbusVariable.readData();
								int logTime = Short.toUnsignedInt((Short) modbusVariable.getData());
								ultFalha.setDatetime(
									this.getFormattedDateTime(
										logDate,
										logTime,
										(currLogModbus - failureDataSource)
									)
								);
								logsCurrentRead.add(ultFalha);
							} else {
								// Clearing the entry ends the loop.
								ultFalha = null;
							}
						} catch (Exception ex) {	
							// Any read or lookup error ends the loop and closes the progress bar
							// early.
							ultFalha = null;
							handleProgress.finish();
							Exceptions.printStackTrace(ex);
						}
						// Moves past the third register so the next record starts three addresses
						// later.
						currLogModbus++;
					} while (ultFalha != null && currLogModbus < failureDataSourceLimit);

				}
				// The 5200 listener is removed even when no records were read.
				getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5200).getVarmapModbus(), this);

				// Collects only entries whose key is not yet in logs, so listeners receive just
				// the new ones.
				HashMap<String, Logdata_MVW3000.Log> logsSend = new HashMap<>();
				for (Logdata_MVW3000.Log log : logsCurrentRead) {
					if (log.getDatetime() != null && log.getType() != null && log.getFailureId() != null) 
					{
						// Entries lacking a datetime, type or failure id are skipped.
						if (logs.get(this.genLogKey(log)) == null) 
						{
							logsSend.put(this.genLogKey(log), log);
							logs.put(this.genLogKey(log), log);
						}
						else if (log == ultFalha && paramForce != null) 
					 	{
							Date dt = new Date();
							// ultFalha is still set here only when the loop stopped at the address
							// limit; prefixing the current time in milliseconds makes a key that
							// cannot collide with the plain one.
							if (paramForce == failureDataSource && log == ultFalha) 
							{
								logsSend.put(dt.getTime() + this.genLogKey(ultFalha), ultFalha);
								logs.put(dt.getTime() + this.genLogKey(ultFalha), ultFalha);
							}
						}
					}
				}
				// Fired even when logsSend is empty.
				getSupport().firePropertyChange("LogsUpdate", false, logsSend);
			}
			// Also closes the bar on the failure path, where the read was skipped.
			handleProgress.finish();
		});
	}

	/**
	 * Does nothing.
	 */
	public void store() {

	}

	/**
	 * Replaces the file content with every entry in logs, in the map's iteration order.
	 */
	public void save() {
		OutputStream output = null;
		try {
			Logdata_MVW3000 logData = new Logdata_MVW3000();

			logs.values().stream().forEach((loga)
					-> logData.getLog().add((Logdata_MVW3000.Log) loga));

			output = getDataObject().getPrimaryFile().getOutputStream();

			JAXBContext jaxbContext = JAXBContext.newInstance(Logdata_MVW3000.class);
			Marshaller marshal = jaxbContext.createMarshaller();
			// Formatted output makes the XML file indented.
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
	 * Only events from Modbus variables count, and only while auto-refresh is on.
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
	 * Reads the last values pushed to the three listened variables; readLog must have created them
	 * first.
	 */
	public void updateCurrentStatus() {
		int nFault = Short.toUnsignedInt(parameters.get(PAR_5002).getData());
		int nAlarm = Short.toUnsignedInt(parameters.get(PAR_5009).getData());

		// Bit 1 of the alarm register or bit 15 of the fault register marks an active condition,
		// so 0x8000 in the fault register qualifies.
		boolean isInFaultOrAlarm = (nAlarm & 0x02) > 0 || (nFault & 0x8000) > 0;
									
		// Zero means no current error, and both statuses are reported as "OK".
		short currentError = parameters.get(PAR_68).getData();

		if (currentError != 0 && isInFaultOrAlarm) {
			String msgFail = String.format("%04d", currentError);

			ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();

			for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
				if (Short.parseShort(tmpFailure.getFailureId()) == currentError) {
					// The first letter of the matched failure type is prefixed, so error 23 with
					// type "FAULT" becomes "F0023".
					msgFail = tmpFailure.getFailureType().substring(0, 1).concat(msgFail);
					break;
				}
			}

			// A code with no matching failure has no prefix and fires no event.
			if (msgFail.startsWith("F")) {
				getSupport().firePropertyChange("LogsStatusFailUpdate", false, msgFail);
			} else if (msgFail.startsWith("A")) {
				getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
				getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, msgFail);
			}
		} else {
			// The else branch reports no active fault or alarm.
			getSupport().firePropertyChange("LogsStatusFailUpdate", false, "OK");
			getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "OK");
		}
	}

	public void destroyListeners() {
		stopMonitoring();
	}

	/**
	 * Acts only while monitoring; the three status listeners are removed if they were created.
	 */
	public void stopMonitoring() {
		if (isMonitoring) {
			isMonitoring = false;
			if(!parameters.isEmpty() && parameters.get(PAR_68) != null){
				getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_68).getVarmapModbus(), this);
				getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5002).getVarmapModbus(), this);
				getCommSupport().getMonitoringManager().removeCommVariableListener(parameters.get(PAR_5009).getVarmapModbus(), this);
			}
			this.setAutoRefresh(false);
			// "-" marks both statuses as unknown once monitoring stops.
			getSupport().firePropertyChange("LogsStatusAlarmUpdate", false, "-");
			getSupport().firePropertyChange("LogsStatusFailUpdate", false, "-");
		}
	}
        
        // Estado da falha: bits acima do bit 10 do registro, divididos por 2
        private int getTypeError(int n) {
		// For 0x0C0A, shifting by 10 gives 3, halving gives 1, and the mask keeps at most five
		// bits.
		return (((n >> 10) / 2) & 0x1F);
	}

    // Número da falha: 10 bits inferiores do registro
    private int getNumberError(int n) {
            // 1023 masks bits 0 to 9.
            return (n & 1023);
    }

	// Data e hora formam os 16 bits alto e baixo dos segundos; uID soma milissegundos
	private XMLGregorianCalendar getFormattedDateTime(int logDate, int logTime, int uID) throws DatatypeConfigurationException, ParseException {
		GregorianCalendar c = new GregorianCalendar();			
		// For a date word of 1 and a time word of 2 the seconds are (1 << 16) ^ 2 = 65538; the XOR
		// joins the halves because the time word fits in 16 bits.
		c.setTimeInMillis(new Integer((logDate << 16) ^ logTime).longValue() * 1000 + uID);
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getDataModel() {
		return dataModel;
	}
}
