/*
 * Turns semicolon-separated log lines into table rows, keeping both the rows and the raw lines.
 * The first line given to appendLog becomes the column headers. Later lines become either
 * twelve-cell rows, deduplicated by content, or four-cell rows whose description may be resolved
 * through the parameter failure list. load fills the logs map from the primary file. readLog
 * clears that map, notifies listeners with a LogsClear event and asks the base controller to read
 * the device log section again.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.logs;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogFileController;
import net.pelmevia.wps.xmllogsapi.controller.TooltipTableModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.data.Logdata_SSW900;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.netbeans.swing.etable.ETable;
import org.openide.util.Exceptions;

public abstract class LogController_SSW900 extends AbstractLogFileController {

    private final String CSV_COLUMN_SEPARATOR = ";";

    /**
     * Rows already added, one list of strings per log line; twelve-cell rows are added only when
     * an equal row is not already present, shorter rows every time.
     */
    protected ArrayList<ArrayList<String>> dataModel = new ArrayList<>();

    
    public abstract ArrayList getDataModel();

    /**
     * Static, so the most recently split line is shared by every instance of every subclass.
     */
    private static String columns[] = null;

    @Override
    public void appendLog(Object data, Object tmodel, Resource resource, boolean persist) {

        // The table argument is taken as an ETable whose model is a TooltipTableModel; headers and
        // rows below go into that model.
        TooltipTableModel ttModel = null;
        if (tmodel instanceof TableModel == false) {
            ttModel = (TooltipTableModel) ((ETable) tmodel).getModel();
        }

        // An empty header list marks the first line, which is split into column names instead of
        // being added as a row.
        if (ttModel.getColumnNames().length == 0) {
            ttModel.setColumnNames(((String) data).split(this.CSV_COLUMN_SEPARATOR));
        } else if (data != null) {

            Logdata_SSW900.Log log = new Logdata_SSW900.Log();

            columns = ((String) data).split(this.CSV_COLUMN_SEPARATOR);
            // Lines with fewer than three fields leave the log empty and match neither branch
            // below, so they add no row.
            if (columns.length >= 3) {
                
                //Falha log
                log.setFailureId(columns[0]);
                
                // A date that fails to parse is printed and the log keeps no datetime; the row
                // still shows the raw text of field 2.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date;
                    date = format.parse(columns[2]);
                    GregorianCalendar cal = new GregorianCalendar();
                    cal.setTime(date);
                    XMLGregorianCalendar xmlGregCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);

                    log.setDatetime(xmlGregCal);

                } catch (DatatypeConfigurationException | ParseException ex) {
                    Exceptions.printStackTrace(ex);
                }

                AbstractLogController.LOG_TYPE logType = AbstractLogController.LOG_TYPE.EVENT;
                // Only twelve-field lines get a type: the first letter of field 1 picks FAULT for
                // F, ALARM for A and EVENT otherwise, stored as the enum ordinal in text form.
                if (columns.length == 12) {
                    if (!columns[1].isEmpty()) {
                        logType = columns[1].trim().substring(0, 1).equals("F")
                                ? AbstractLogController.LOG_TYPE.FAULT
                                : columns[1].trim().substring(0, 1).equals("A")
                                ? AbstractLogController.LOG_TYPE.ALARM
                                : AbstractLogController.LOG_TYPE.EVENT;
                    }
                    log.setType("" + logType.ordinal());
                }
            }

            //Get parameters from param xml data
            ParamParameters paramParameters = getResource().getLookup().lookup(AbstractParametersData.class).getParameters();
            if (ttModel != null) {
                if (columns.length == 12) {
                    ParamFailure failure = null;

                    for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                        // Ids compare as strings here, so 012 and 12 differ, unlike the numeric
                        // match in the shorter-row branch.
                        if (tmpFailure.getFailureId().equals(log.getFailureId())) {
                            failure = tmpFailure;
                            break;
                        }
                    }

                    String description = "";
                    try {
                        description = failure.getVariableText().getText();
                    } catch (Exception e) {

                    }

                    ttModel.addRowTooltip(new Object[]{
                        ttModel.getColumnNames(),
                        new Object[]{log.getFailureId(), columns[1], columns[2], columns[3], columns[4], columns[5], columns[6], columns[7], columns[8], columns[9], columns[10], columns[11]}});
                    
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(Arrays.asList(new String[]{log.getFailureId(), columns[1], columns[2], columns[3], columns[4], columns[5], columns[6], columns[7], columns[8], columns[9], columns[10], columns[11]}));
                    // ArrayList equality is by content, so a line read twice gives one row in
                    // dataModel; persisted entries are keyed by the raw line.
                    if(!this.dataModel.contains(list)) {
                        this.dataModel.add(list);
                        if (persist) {
                            logs.put((String) data, list);
                        }
                    }
                } else if (columns.length >= 3) {
                    
                    String description = "";
                    if (columns.length >= 4) {
                        description = columns[3].trim();
                        ParamFailure failure = null;
                        // A code like F12 splits into the letter F and the number 12. It matches a
                        // failure whose id parses to 12 (012 matches too) and whose type starts
                        // with F. A failure id that is not numeric makes parseInt throw.
                        if (description.matches("^[FEA][0-9]+$")) {
                            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                                if (Integer.parseInt(tmpFailure.getFailureId()) == Integer.parseInt(description.substring(1))
                                        && tmpFailure.getFailureType().startsWith(description.substring(0, 1))) {
                                    failure = tmpFailure;

                                    try {
                                        description = failure.getVariableText().getText();
                                    } catch (Exception e) {

                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Shorter rows always have four cells. The fourth is the resolved failure
                    // text, or the trimmed field 3, or empty when the line has only three fields.
                    ttModel.addRowTooltip(new Object[]{ttModel.getColumnNames(),
                        new Object[]{log.getFailureId(), columns[1], columns[2], description}});

                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(Arrays.asList(new String[]{log.getFailureId(), columns[1], columns[2], description}));
                    this.dataModel.add(list);
                    if (persist) {
                        logs.put((String) data, list);
                    }
                }
            }
        }
    }

    /**
     * Returns the failure's description as key and its help text as value, or two empty strings
     * when no failure has that code.
     */
    private Map.Entry<String, String> propertiesFileInfo(String code) {
        String description = "";
        String help = "";
        ParamFailure paramFailure = getResource().getLookup().lookup(AbstractParametersFailure.class).getParamFailure(code);

        if (paramFailure != null) {
            description = paramFailure.getVariableText().getText();
            help = paramFailure.getParamFailureHelp().getVariableText().getText();
        }

        return new AbstractMap.SimpleEntry<>(description, help);
    }

    @Override
    public void load() {
        try {
            List<String> lines = getDataObject().getPrimaryFile().asLines("UTF-8");

            // The file is read only while logs is still null; each line is both key and value,
            // insertion order keeps the file order, and duplicate lines collapse into one entry.
            // On an IOException logs stays null.
            if (logs == null) {
                logs = new LinkedHashMap<>();
                lines.stream().forEach((line) -> {
                    logs.put(line, line);
                });
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void readLog(Integer paramForce) {
        // logs must already exist here, since it is cleared before listeners are told to drop
        // their rows.
        logs.clear();
        getSupport().firePropertyChange("LogsClear", false, true);
        readFile(SSWReadLog.SECTION, getLogAddress(), getLogMessage());
    }

}
