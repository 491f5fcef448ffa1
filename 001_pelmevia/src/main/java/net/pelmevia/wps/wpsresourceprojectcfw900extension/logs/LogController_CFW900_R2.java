/*
 * Loads CFW900 R2 event logs from a resource file into an id-keyed map, turns raw device binaries
 * into the R2 model, and fills a PanelModel table with failure text and parameter descriptions
 * taken from the resource's parameter tree. Entries enter the map through load, which applies a
 * signed 16-bit conversion and reverses file order, or through convertFile, which parses a binary
 * and serializes it back as R2. The inherited logs map and the dataModel row list are shared
 * state: appendLog adds rows only while logs holds entries, and getDataModel joins the two by
 * entry id to build export lines.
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

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.struct.LogsStruct;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogMixedController;
import net.pelmevia.wps.xmllogsapi.model.PanelModel;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogInfoR2;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogR2;
import net.pelmevia.wps.xmllogsapi.xmlclasses.LogsR2;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameterGroupRef;

import org.apache.commons.lang.StringUtils;
import org.netbeans.swing.etable.ETable;
import org.netbeans.swing.etable.ETableColumnModel;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Extends the CFW900 log controller with the R2 model; the fields logs, dataModel,
 * paramParameters, resource and file are inherited from the superclass.
 */
public abstract class LogController_CFW900_R2 extends LogController_CFW900 implements ChangeListener {

    @Override
    public boolean newEmpty(File file) {
        try {
            file.createNewFile();
            try (OutputStream output = new FileOutputStream(file)) {
                storeModelR2(output, new LogsR2());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return true;
    }

    @Override
    public List getLog(FileObject fileLog) throws IOException {
        // Parses the file and returns its entries as stored, without the signed conversion or
        // reversal that load applies.
        return getModelR2(fileLog).getLog();
    }

    @Override
    public void appendLog(Object data, Object model, Resource resource, boolean persist) {
        PanelModel tableModel = (PanelModel) model;
        // Folder "logs_fault" gives type F, "logs_alarm" gives A, and any other folder gives E;
        // this runs on every call, even when the entry is skipped below.
        tableModel.setLogType(getLogFolderName().equals("logs_fault") ? "F" : (getLogFolderName().equals("logs_alarm") ? "A" : "E"));
        tableModel.updateLogType();
        if (!logs.isEmpty() && (data instanceof LogR2)) {
            String idStr = ((LogR2) data).getId();
            String dateStr = ((LogR2) data).getDate();
            String eventStr = ((LogR2) data).getType();
            ParamFailure failure = null;
            // Refreshes the shared paramParameters field, which getParamFromMenu reads later in
            // this loop.
            paramParameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters();
            // The entry's type holds the failure code, and the first failure with a matching id is
            // used; null makes getFailureText try the user-defined errors.
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(eventStr)) {
                    failure = tmpFailure;
                    break;
                }
            }
            try {
                // E.g. code "12" with text "Overheat" gives "12: Overheat"; if getFailureText
                // throws, the empty catch leaves eventStr as the bare code.
                eventStr = eventStr.concat(": ").concat(getFailureText(failure, eventStr));
            } catch (Exception e) {
            }
            tableModel.addFailure(idStr, eventStr);
            List<LogInfoR2> logInfo = ((LogR2) data).getLogInfo();
            List<String> varsData = new ArrayList<>();
            for (LogInfoR2 lInfo : logInfo) {
                // Overwrites the entry's names in place with localized text, so getDataModel sees
                // the localized name; convertData recognizes text variables only by the raw
                // "LogTextVar" key.
                lInfo.setName(getTextLog(lInfo.getName()));
                String strTxtVar = lInfo.getName();
                // Each distinct name is described once per call, and repeats within the same entry
                // are skipped.
                if (!varsData.contains(strTxtVar)) {
                    varsData.add(strTxtVar);
                    ParamParameter paramDescr = getParamFromMenu(strTxtVar);
                    // For "3.2.5", getRootMenu returns "3.2", the group whose text starts with
                    // that token is found, and its leading number is dropped; when no group
                    // matches, the result is an empty string.
                    String textVariable = getCfw900TextAdjustment(getTextParamFromMenu(getRootMenu(strTxtVar, "[.]", 1), paramParameters.getParamGroup().getParamGroup()));
                    // The group and variable text are joined with " / " only when the group text
                    // is non-empty; an unknown parameter is labelled with the bundle's
                    // "UsoInterno" message.
                    textVariable = textVariable.concat((textVariable.isEmpty() ? "" : " / ")).concat(paramDescr == null ? NbBundle.getMessage(AbstractLogMixedController.class, "UsoInterno") : paramDescr.getVariableText().getText());
                    // Without a parameter, the description falls back to an empty unit, a zero
                    // range, zero decimals and a zero bitfield count.
                    tableModel.addVarDescription(strTxtVar,
                            paramDescr == null ? "" : paramDescr.getUnit(),
                            paramDescr == null ? 0L : paramDescr.getMinimum(),
                            paramDescr == null ? 0L : paramDescr.getMaximum(),
                            paramDescr == null ? 0 : paramDescr.getDecimalDigits(),
                            textVariable,
                            paramDescr == null ? 0 : (paramDescr.getParamBitfield() == null ? 0 : paramDescr.getParamBitfield().size()));
                }
            }
            // Row layout is id, date, decorated event text, then the distinct variable names in
            // first-seen order; getDataModel later replaces those names with their values.
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(idStr, dateStr, eventStr));
            list.addAll(varsData);
            dataModel.add(list);
            tableModel.addLog((LogR2) data);
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        // Returns a new, empty column model on each call.
        return new ETableColumnModel();
    }

    @Override
    public void load() {
        // Runs only once: a non-null map counts as already loaded, and readLog clears the map but
        // does not null it.
        if (logs == null) {
            logs = new LinkedHashMap<>();
            FileObject dataObj = getDataObject().getPrimaryFile();
            // An empty primary file yields no model, which leaves the map empty.
            LogsR2 model = dataObj.getSize() > 0L ? getModelR2(dataObj) : null;
            if (model != null) {
                List<LogR2> logEntries = model.getLog();
                logEntries = convertData(logEntries);
                // Reversal inserts the last stored entry first; with a repeated id, a later put
                // replaces the value but keeps the position where that key was first inserted.
                Collections.reverse(logEntries);
                for (LogR2 entry : logEntries) {
                    logs.put(entry.getId(), entry);
                }
            }
        }
    }

    @Override
    protected byte[] convertFile(byte[] originalFile) {
        try {
            // Keep a backup of the raw binary before converting it
            File f = new File(resource.getResourceFolder().getPath() + "/" + file.getName() + "_bkp.bin");
            try (FileOutputStream fos = new FileOutputStream(f)) {
                fos.write(originalFile);
                fos.flush();
            }
            LogsStruct struct = new LogsStruct();
            struct.readObject(new ByteArrayInputStream(originalFile));
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                storeModelR2(output, struct.getLogsR2());
                // Entries also go into the shared map in parsed order, without convertData or the
                // reversal that load applies.
                struct.getLogsR2().getLog().forEach((l) -> {
                    logs.put(l.getId(), l);
                });
                return output.toByteArray();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            // An I/O failure yields an empty array instead of the converted content.
            return new byte[0];
        }

    }

    @Override
    public void readLog(Integer paramForce) {
        // Both shared collections are emptied, and listeners get a "LogsClear" change before the
        // read starts.
        logs.clear();
        dataModel.clear();
        getSupport().firePropertyChange("LogsClear", false, true);
        // Requests the log with the fixed command byte 0x11, at the address and message from
        // getLogAddress and getLogMessage.
        readFile((byte) 0x11, getLogAddress(), getLogMessage());
    }

    @Override
    public ArrayList<ArrayList<String>> getDataModel() {
        // Joins the map and the row list by id, emitting lines in map order; a row that matches no
        // entry, or an entry that has no row, produces no line.
        ArrayList<ArrayList<String>> data = new ArrayList<>();
        for (Map.Entry<String, Object> log : logs.entrySet()) {
            for (ArrayList<String> tmpLine : dataModel) {
                if (log.getKey().equals(tmpLine.get(0))) {
                    ArrayList<String> line = new ArrayList<>();
                    line.addAll(tmpLine);
                    List<LogInfoR2> logInfo = ((LogR2) log.getValue()).getLogInfo();
                    for (LogInfoR2 dataInfo : logInfo) {
                        // E.g. name "Temp" with values [12, 15] and interval 500 gives
                        // "\nTemp;12;15;interv. 500 ms;"; a single value gives "\nTemp;12;" with
                        // no interval.
                        String strInfo = "\n".concat(dataInfo.getName().concat(";"));
                        for (Long value : dataInfo.getLogValue()) {
                            strInfo = strInfo.concat(value.toString().concat(";"));
                        }
                        if (dataInfo.getLogValue().size() > 1) {
                            strInfo = strInfo.concat("interv. " + dataInfo.getInterval() + " ms;");
                        }
                        // Replaces every cell equal to the variable name with its value text; if
                        // no cell held the name, the text is appended at the end of the line.
                        if (!Collections.replaceAll(line, dataInfo.getName(), strInfo)) {
                            line.add(strInfo);
                        }
                    }
                    data.add(line);
                }
            }
        }
        return data;
    }

    private ParamParameter getParamFromMenu(String menuVar) {
        // Searches the whole tree from its top-level groups and needs paramParameters to have been
        // set by appendLog.
        return getParamFromGroup(menuVar, paramParameters.getParamGroup().getParamGroup());
    }

    /**
     * Depth-first search for a group reference whose variable text equals menuVar. A direct match
     * in any group returns at once, while subgroups are searched only until one of them yields a
     * result. Returns null when nothing matches or the list is empty.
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
                    param = getParamFromGroup(menuVar, parGrp.getParamGroup());
                }

            }
        }
        return param;
    }

    private String getFailureText(ParamFailure failure, String code) {
        // A known failure returns its own text directly; otherwise the code is matched against
        // user errors by the string form of their code.
        if (failure == null) {
            // Fall back to the user-defined errors, in the current locale's language
            AbstractUserError lookup = resource.getLookup().lookup(AbstractUserError.class);
            if (lookup != null && lookup.getModel().getUserError() != null) {
                for (UserError ue : lookup.getModel().getUserError()) {
                    if (code.equals(ue.getUserErrorCode().toString())) {
                        // Picks the configured language whose locale language equals the default
                        // locale's language, falling back to "en".
                        String lang = AbstractConfigUserParameter.LANGUAGES.stream().filter(l -> new Locale(l).getLanguage().equals(Locale.getDefault().getLanguage())).findAny().orElse("en");
                        // get() throws when the description has no text in that language, and
                        // appendLog's catch absorbs the exception.
                        return ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                    }
                }
            }
            // No lookup, no user errors, or no matching code gives empty text, so appendLog shows
            // "code: ".
            return "";
        }
        return failure.getVariableText().getText();
    }

    /**
     * Depth-first search for the group whose first space-separated token equals menuToFind,
     * returning the whole group text. A later group with a direct match still wins over a result
     * found in an earlier subtree, and "" means nothing matched.
     */
    private String getTextParamFromMenu(String menuToFind, List<ParamGroup> paramGroup) {
        String paramTxt = "";
        if (!paramGroup.isEmpty()) {
            for (ParamGroup parGrp : paramGroup) {
                if (parGrp.getVariableText().getText().split(" ")[0].equals(menuToFind)) {
                    return parGrp.getVariableText().getText();
                }
                if (paramTxt.isEmpty()) {
                    paramTxt = getTextParamFromMenu(menuToFind, parGrp.getParamGroup());
                }
            }
        }
        return paramTxt;
    }

    // Drops the leading menu number from the group text
    private String getCfw900TextAdjustment(String textParamFromMenu) {
        // E.g. "3.2 Temperature settings" becomes "Temperature settings"; text with no space, or
        // an empty string, becomes "".
        return StringUtils.join(textParamFromMenu.split(" "), " ", 1, textParamFromMenu.split(" ").length);
    }

    /**
     * Drops the last menuLevel parts of name after splitting it on the regex separator. E.g.
     * "3.2.5" with "[.]" and level 1 splits into 3 parts, keeps 2 and returns "3.2", where
     * removing the brackets rebuilds the joiner as "."; with level 2 the result is "3". A name
     * with one part comes back unchanged.
     */
    private String getRootMenu(String name, String separator, int menuLevel) {
        String[] nameSplit = name.split(separator);
        String menuToFind = nameSplit[0];
        if (menuLevel <= nameSplit.length) {
            menuLevel = nameSplit.length - menuLevel;
            for (int sep = 1; sep < menuLevel; sep++) {
                menuToFind = menuToFind.concat(separator.replaceAll("[^\\w\\s\\-._]", "")).concat(nameSplit[sep]);
            }
        }
        return menuToFind;
    }

    /**
     * Maps the keys "LogTextVar1" to "LogTextVar12" to the bundle messages under the same key; any
     * other name is returned unchanged.
     */
    private String getTextLog(String strTxtLogName) {
        String message;
        switch (strTxtLogName) {
            case "LogTextVar1":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar1");
                break;
            case "LogTextVar2":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar2");
                break;
            case "LogTextVar3":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar3");
                break;
            case "LogTextVar4":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar4");
                break;
            case "LogTextVar5":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar5");
                break;
            case "LogTextVar6":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar6");
                break;
            case "LogTextVar7":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar7");
                break;
            case "LogTextVar8":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar8");
                break;
            case "LogTextVar9":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar9");
                break;
            case "LogTextVar10":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar10");
                break;
            case "LogTextVar11":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar11");
                break;
            case "LogTextVar12":
                message = NbBundle.getMessage(AbstractLogMixedController.class, "LogTextVar12");
                break;
            default:
                message = strTxtLogName;
                break;
        }
        return message;
    }

    // Reinterprets stored values as signed 16-bit, except for text variables
    private List<LogR2> convertData(List<LogR2> logEntries) {
        List<LogR2> convertedData = new ArrayList<>();

        for (LogR2 logEntry : logEntries) {
            LogR2 newLogEntry = new LogR2();
            List<LogInfoR2> logInfo = logEntry.getLogInfo();

            if (!logInfo.isEmpty()) {
                for (LogInfoR2 infoData : logInfo) {
                    List<Long> logValue = infoData.getLogValue();
                    if (!logValue.isEmpty() && !infoData.getName().contains("LogTextVar")) {
                        List<Long> newLogValue = new ArrayList<>();
                        for (Long value : logValue) {
                            // Narrowing keeps the low 16 bits and sign-extends them: 65535 becomes
                            // -1, 70000 becomes 4464, and 100 stays 100.
                            short shortValue = value.shortValue();
                            newLogValue.add((long) shortValue);
                        }

                        // Values are replaced inside the original LogInfoR2 objects, so the
                        // entries in the input list change too.
                        infoData.getLogValue().clear();
                        infoData.getLogValue().addAll(newLogValue);
                    }
                }
            }

            newLogEntry.setDate(logEntry.getDate());
            newLogEntry.setId(logEntry.getId());
            newLogEntry.setType(logEntry.getType());

            // The new entry shares the same LogInfoR2 objects rather than copies; entries with no
            // info are still copied with their id, date and type.
            for (LogInfoR2 newLogInfo : logInfo) {
                newLogEntry.getLogInfo().add(newLogInfo);
            }

            convertedData.add(newLogEntry);
        }
        return convertedData;
    }
}
