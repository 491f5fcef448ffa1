/*
 * Turns device log data into a Logs model, keeps the entries in the inherited ordered logs map
 * keyed by id, and builds table rows for a PanelModel. appendLog looks up failure text and
 * variable descriptions in the context resource's parameter tree and records one row per log in
 * dataModel. getDataModel later joins those rows with the logs map by id and swaps each variable
 * name cell for its recorded values. readLog clears both stores before asking for a new read, so
 * rows and logs stay paired by id.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.struct.LogsStruct;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogMixedController;
import net.pelmevia.wps.xmllogsapi.model.PanelModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Log;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfo;
import net.pelmevia.wps.xmllogsapi.xmlclasses.Logs;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.apache.commons.lang.StringUtils;
import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public abstract class LogController_CFW900 extends AbstractLogMixedController implements ChangeListener {

    /**
     * One row per appended log: id, date, event text, then each distinct variable name in
     * first-seen order; getDataModel matches rows to logs through the id in cell 0.
     */
    protected final ArrayList<ArrayList<String>> dataModel = new ArrayList<>();
    /**
     * Set from the context resource on each appendLog that gets past its guard; getParamFromMenu
     * reads it, so that helper only works after such a call.
     */
    protected ParamParameters paramParameters;

    @Override
    public boolean newEmpty(File caseFile) {
        // createNewFile has no effect when the file exists; FileOutputStream then truncates it and
        // writes an empty Logs model. An IOException is only printed, and true is still returned.
        try {
            caseFile.createNewFile();
            try (final OutputStream out = new FileOutputStream(caseFile)) {
                storeModel(out, new Logs());
            }
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return true;
    }

    @Override
    public List getLog(FileObject fileLog) throws IOException {
        return getModel(fileLog).getLog();
    }

    @Override
    public void appendLog(final Object log, final Object bean, final Resource contextResource, final boolean isOnline) {
        final PanelModel panel = (PanelModel) bean;
        // The folder name picks the letter: "logs_fault" gives F, "logs_alarm" gives A, anything
        // else gives E.
        panel.setLogType((this.getLogFolderName().equals("logs_fault")) ? "F"
                : (this.getLogFolderName().equals("logs_alarm")) ? "A"
                        : "E");
        panel.updateLogType();
        // The panel log type is updated even when this guard skips the rest, that is when the logs
        // map is empty or the object is not a Log.
        if (!logs.isEmpty() && log instanceof Log) {
            String idStr = ((Log) log).getId();
            String dateStr = ((Log) log).getDate();
            String eventStr = ((Log) log).getType();
            ParamFailure paramFailure = null;
            this.paramParameters = contextResource.getLookup().lookup(AbstractParametersData.class).getParameters();
            // Takes the first failure whose id equals the log's type code; if none matches it
            // stays null and getFailureText falls back to user errors.
            for (ParamFailure pFailure : this.paramParameters.getParamFailures().getParamFailure()) {
                if (pFailure.getFailureId().equals(eventStr)) {
                    paramFailure = pFailure;
                    break;
                }
            }

            // A code such as "12" becomes "12: " plus the text, or "12: " alone when no text is
            // found; any exception leaves the bare code.
            try {
                eventStr = eventStr.concat(": ").concat(this.getFailureText(paramFailure, eventStr));
            } catch (Exception e) {
            }
            panel.addFailure(idStr, eventStr);
            List<LogInfo> logInfo = ((Log) log).getLogInfo();
            List<String> varsData = new ArrayList<>();
            for (LogInfo lInfo : logInfo) {
                // varsData removes duplicates, so a variable repeated in the log info gets one
                // description and one cell.
                if (!varsData.contains(lInfo.getName())) {
                    varsData.add(lInfo.getName());
                    ParamParameter paramDescr = this.getParamFromMenu(lInfo.getName());
                    // For a name "A.B.C", getRootMenu gives "A.B", the group whose text starts
                    // with the word "A.B" is found, and its first word is dropped, so "A.B Motor
                    // setup" yields "Motor setup".
                    String textVariable = getCfw900TextAdjustment(this.getTextParamFromMenu(this.getRootMenu(lInfo.getName(), "[.]", 1), this.paramParameters.getParamGroup().getParamGroup()));
                    // " / " is added only when group text was found; a variable with no matching
                    // parameter gets the bundle's "UsoInterno" message.
                    textVariable = textVariable.concat(textVariable.isEmpty() ? "" : " / ").concat((paramDescr == null) ? NbBundle.getMessage(AbstractLogMixedController.class, "UsoInterno") : paramDescr.getVariableText().getText());
                    // With no parameter, the unit is empty and the minimum, maximum, decimals and
                    // bitfield count are all zero.
                    panel.addVarDescription(lInfo.getName(), (paramDescr == null) ? "" : paramDescr.getUnit(), (paramDescr == null) ? 0 : paramDescr.getMinimum(), (paramDescr == null) ? 0 : paramDescr.getMaximum(), (paramDescr == null) ? 0 : paramDescr.getDecimalDigits(), textVariable, (paramDescr == null) ? 0 : ((paramDescr.getParamBitfield() == null) ? 0 : paramDescr.getParamBitfield().size()));
                }
            }

            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(idStr, dateStr, eventStr));
            list.addAll(varsData);
            dataModel.add(list);
            panel.addLog((Log) log);
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        return new ETableColumnModel();
    }

    @Override
    public void load() {
        // Runs once: later calls keep the existing map.
        if (logs == null) {
            logs = new LinkedHashMap<>();
            FileObject dataObj = this.getDataObject().getPrimaryFile();
            // An empty primary file gives no model; entries are reversed in place before
            // insertion, so map order is the reverse of file order.
            Logs model = (dataObj.getSize() > 0) ? getModel(dataObj) : null;
            if (model != null) {
                List<Log> logEntries = model.getLog();
                Collections.reverse(logEntries);
                for (Log entry : logEntries) {
                    logs.put(entry.getId(), entry);
                }
            }
        }
    }

    @Override
    protected byte[] convertFile(byte[] originalFile) {
        try {
            // Parses the raw bytes with LogsStruct, returns the stored XML form of the result and
            // registers every parsed log by id; on IOException it returns an empty array.
            LogsStruct struct = new LogsStruct();
            struct.readObject(new ByteArrayInputStream(originalFile));
            try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                this.storeModel(out, struct.getLogs());
                // A repeated id replaces the earlier value but keeps its first insertion position
                // in the map.
                struct.getLogs().getLog().forEach((l) -> this.logs.put(l.getId(), l));
                return out.toByteArray();
            }
        } catch (final IOException ex) {
            Exceptions.printStackTrace(ex);
            return new byte[0];
        }
    }

    @Override
    public void readLog(Integer integer) {
        // Clearing both stores before the LogsClear event and the new read keeps old rows from
        // matching new ids.
        this.logs.clear();
        this.dataModel.clear();
        this.getSupport().firePropertyChange("LogsClear", false, true);
        this.readFile((byte) 0x11, this.getLogAddress(), this.getLogMessage());
    }

    @Override
    public void store() {
    }

    @Override
    public void save() {
    }

    @Override
    public void destroyListeners() {

    }

    @Override
    public void startMonitoring() {

    }

    @Override
    public void stopMonitoring() {

    }

    /**
     * Online reading, single reads and the current alarm, fault and event views are all reported
     * as unsupported.
     */
    @Override
    public boolean canReadOnline() {
        return false;
    }

    @Override
    public boolean canReadSingle() {
        return false;
    }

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
    public void stateChanged(ChangeEvent ce) {
    }

    /**
     * Walks the logs map in order and copies each dataModel row whose first cell equals the log
     * id. Values 5 and 7 with interval 100 for variable "T" become "\nT;5;7;interv. 100 ms;"; the
     * interval part appears only when there is more than one value.
     */
    public ArrayList<ArrayList<String>> getDataModel() {
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        for (Map.Entry<String, Object> log : logs.entrySet()) {
            for (ArrayList<String> tmpLine : dataModel) {
                if (log.getKey().equals(tmpLine.get(0))) {
                    ArrayList<String> line = new ArrayList<>();
                    line.addAll(tmpLine);//Add the common items

                    List<LogInfo> logInfo = ((Log) log.getValue()).getLogInfo();
                    for (LogInfo dataInfo : logInfo) {
                        String strInfo = "\n".concat(dataInfo.getName().concat(";"));
                        for (Short value : dataInfo.getLogValue()) {
                            strInfo = strInfo.concat(value.toString().concat(";"));
                        }
                        if(dataInfo.getLogValue().size() > 1) strInfo = strInfo.concat("interv. "+ dataInfo.getInterval() +" ms;");
                        // replaceAll returns false when no cell equals the name; the value cell is
                        // then appended at the end instead.
                        if(!Collections.replaceAll(line, dataInfo.getName(), strInfo))
                            line.add(strInfo);
                    }
                    
                    data.add(line);
                }
            }

        }
        return data;
    }

    private ParamParameter getParamFromMenu(String menuVar) {
        return this.getParamFromGroup(menuVar, this.paramParameters.getParamGroup().getParamGroup());
    }

    /**
     * Depth-first search: each group's direct references are checked before its subgroups, and the
     * search descends only while nothing has been found. A direct match in a later sibling still
     * wins over a match found earlier inside a nested group.
     */
    private ParamParameter getParamFromGroup(String menuVar, List<ParamGroup> paramGroup) {
        ParamParameter param = null;
        if (!paramGroup.isEmpty()) {
            for (ParamGroup parGrp : paramGroup) {
                for (ParamParameterGroupRef parGrpRef : parGrp.getParamParameterGroup()) {
                    if (parGrpRef.getVariableText().getText().equals(menuVar)) {
                        return (ParamParameter) parGrpRef.getParameterRef();
                    }
                }
                if (param == null) {
                    param = this.getParamFromGroup(menuVar, parGrp.getParamGroup());
                }
            }
        }
        return param;
    }

    /**
     * With a failure, returns its text. Otherwise it matches the code against user error codes
     * from this controller's own resource, and returns "" when there is no user error model or no
     * code matches.
     */
    private String getFailureText(ParamFailure failure, String code) {
        if (failure == null) {
            AbstractUserError lookup = this.resource.getLookup().lookup(AbstractUserError.class);
            if (lookup == null || lookup.getModel().getUserError() == null) {
                return "";
            }

            for (UserError ue : lookup.getModel().getUserError()) {
                if (code.equals(ue.getUserErrorCode().toString())) {
                    // Uses the first configured language whose locale language equals the default
                    // locale's, else "en". If the description has no text in that language, get()
                    // throws, and appendLog catches that.
                    String language = AbstractConfigUserParameter.LANGUAGES.stream().filter((l) -> new Locale(l).getLanguage().equals(Locale.getDefault().getLanguage())).findAny().orElse("en");
                    return ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream().filter((l) -> l.getLanguage().equals(language)).findFirst().get().getText();
                }
            }
        } else {
            return failure.getVariableText().getText();
        }
        return "";
    }

    /**
     * Same search order as getParamFromGroup, but compares only the first space-separated word of
     * each group's text and returns the full text, or "" when nothing matches.
     */
    private String getTextParamFromMenu(String menuToFind, List<ParamGroup> paramGroup) {
        String paramTxt = "";
        if (!paramGroup.isEmpty()) {
            for (ParamGroup parGrp : paramGroup) {
                if (parGrp.getVariableText().getText().split(" ")[0].equals(menuToFind)) {
                    return parGrp.getVariableText().getText();
                }
                if (paramTxt.isEmpty()) {
                    paramTxt = this.getTextParamFromMenu(menuToFind, parGrp.getParamGroup());
                }
            }
        }
        return paramTxt;
    }

    private String getCfw900TextAdjustment(final String textParamFromMenu) {
        // Drops the first word: "A.B Motor setup" gives "Motor setup", while a one-word or empty
        // text gives "".
        return StringUtils.join(textParamFromMenu.split(" "), " ", 1, textParamFromMenu.split(" ").length);
    }

    /**
     * Keeps the first (segment count minus menuLevel) segments: "A.B.C" with level 1 gives "A.B",
     * and "A" gives "A". When menuLevel is larger than the count, only the first segment is kept.
     */
    private String getRootMenu(String name, String separator, int menuLevel) {
        String[] nameSplit = name.split(separator);
        String menuToFind = nameSplit[0];
        if (menuLevel <= nameSplit.length) {
            menuLevel = nameSplit.length - menuLevel;
            for (int sep = 1; sep < menuLevel; sep++) {
                // Stripping characters outside word, space, "-", "." and "_" turns the regex "[.]"
                // into a plain "." for joining.
                menuToFind = menuToFind.concat(separator.replaceAll("[^\\w\\s\\-._]", "")).concat(nameSplit[sep]);
            }
        }
        return menuToFind;
    }
}
