/*
 * Drives a log table for a device resource, with entries kept in the inherited logs map keyed by
 * id and filled from a log file by load or from raw bytes by convertFile. Each Log passed to
 * appendLog becomes a row of id, date, event text and variable names in dataModel, and the table
 * model gets variable descriptions looked up in the resource's parameter tree. getDataModel later
 * joins those rows with the current logs map, expanding each variable name into its recorded
 * values. readLog clears both stores before requesting a new read, and exportLog writes rows to a
 * CSV file the user picks.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.logs;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.logs.struct.LogsStruct;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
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
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public abstract class LogController_CFW900 extends AbstractLogMixedController implements ChangeListener {

    /**
     * One row per appended log: index 0 is the log id, 1 the date, 2 the event text, then each
     * distinct variable name in LogInfo order; getDataModel matches rows to logs by index 0 and
     * swaps the names for value strings.
     */
    protected final ArrayList<ArrayList<String>> dataModel = new ArrayList<>();
    /**
     * Parameter tree of the resource, reassigned on each appendLog call before getParamFromMenu
     * reads it.
     */
    protected ParamParameters paramParameters;

    /**
     * *************************************************************************
     * MÉTODOS PARA CARREGAR E SALVAR ARQUIVO DO TIPO LOG
     **************************************************************************
     */
    /**
     * Cria um novo arquivo vazio do tipo log.
     *
     * @param file File
     *
     * @return boolean
     */
    @Override
    public boolean newEmpty(File file) {
        // Creates the file if absent, then overwrites it with a serialised empty Logs model; an
        // IOException is only printed, and the method returns true either way.
        try {
            file.createNewFile();
            try (OutputStream output = new FileOutputStream(file)) {
                storeModel(output, new Logs());
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return true;
    }

    /**
     * Parses the given file into its Logs model and returns the entry list; I/O errors from
     * getModel reach the caller.
     */
    public List getLog(FileObject fileLog) throws IOException {
        return ((Logs) getModel(fileLog)).getLog();
    }

    @Override
    public void appendLog(Object data, Object model, Resource resource, boolean persist) {
        PanelModel tableModel = (PanelModel) model;
        // Maps the log folder to a type code: logs_fault gives F, logs_alarm gives A and any other
        // folder E; the table model is updated with it before rows are added.
        tableModel.setLogType(getLogFolderName().equals("logs_fault") ? "F" : getLogFolderName().equals("logs_alarm") ? "A" : "E");
        tableModel.updateLogType();

        //Verifica se é um log e adiciona a tabela
        if (!logs.isEmpty() && data instanceof Log) {
            String idStr = ((Log) data).getId();
            String dateStr = ((Log) data).getDate();
            String eventStr = ((Log) data).getType();
            
            // Takes the first parameter failure whose id equals the event code; null when none
            // matches, which makes getFailureText fall back to the user-error list.
            ParamFailure failure = null;
            paramParameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters();
            for (ParamFailure tmpFailure : paramParameters.getParamFailures().getParamFailure()) {
                if (tmpFailure.getFailureId().equals(eventStr)) {
                    failure = tmpFailure;
                    break;
                }
            }
            // Any exception while building the text, including a user error that has no entry in
            // the chosen language, leaves eventStr as the bare code; otherwise it becomes the code
            // followed by ": " and the description.
            try {
                eventStr = eventStr.concat(": ").concat(getFailureText(failure, eventStr));
            } catch (Exception e) {
                // TODO: Verificar uma forma de ter a descricao dos logs de falla, alarme ou evento
            }
            tableModel.addFailure(idStr, eventStr);
            List<LogInfo> logInfo = ((Log) data).getLogInfo();

            // Collects each variable name once; a repeated LogInfo name is skipped, so it gets one
            // description and one column per log.
            List<String> varsData = new ArrayList<>();
            for (LogInfo lInfo : logInfo) {
                if (!varsData.contains(lInfo.getName())) {
                    varsData.add(lInfo.getName());
                    ParamParameter paramDescr = getParamFromMenu(lInfo.getName());
                    // The group label comes from the variable name without its last dot-separated
                    // segment, matched against the first word of group titles; that first word is
                    // then stripped from the title, and no matching group gives an empty label.
                    String textVariable = getCfw900TextAdjustment(
                        getTextParamFromMenu(getRootMenu(lInfo.getName(), "[.]", 1), paramParameters.getParamGroup().getParamGroup())
                    );
                    // Appends " / " and the parameter text only after a non-empty label; a
                    // variable with no matching parameter gets the inherited UsoInterno message,
                    // and its unit, limits, decimals and bitfield count default to empty or zero.
                    textVariable = textVariable.concat(textVariable.isEmpty() ? "" : " / ").concat(paramDescr == null ? NbBundle.getMessage(AbstractLogMixedController.class, "UsoInterno") : paramDescr.getVariableText().getText());

                    tableModel.addVarDescription(lInfo.getName(),
                            paramDescr == null ? "" : paramDescr.getUnit(),
                            paramDescr == null ? 0 : paramDescr.getMinimum(),
                            paramDescr == null ? 0 : paramDescr.getMaximum(),
                            paramDescr == null ? 0 : paramDescr.getDecimalDigits(),
                            textVariable,
                            paramDescr == null ? 0 : paramDescr.getParamBitfield() == null ? 0 : paramDescr.getParamBitfield().size());
                }
            }

            // Same layout as the dataModel rows: id, date, event text, then the variable names
            // that getDataModel later replaces with their values.
            ArrayList<String> list = new ArrayList<>();
            list.addAll(Arrays.asList(idStr, dateStr, eventStr));
            list.addAll(varsData);

            dataModel.add(list);
            tableModel.addLog((Log) data);
        }
    }

    @Override
    public ETableColumnModel getTableColumnModel(ETable table) {
        return new ETableColumnModel();
    }

    @Override
    public void load() {
        // Loads lazily: only a call made while the map is still null reads the data object's
        // primary file, and a zero-length file leaves the map empty.
        if (logs == null) {
            logs = new LinkedHashMap<>();
            FileObject dataObj = getDataObject().getPrimaryFile();
            Logs model = dataObj.getSize() > 0 ? ((Logs) getModel(dataObj)) : null;

            if (model != null) {
                List<Log> logEntries = model.getLog();
                // Entries are reversed before insertion, so the LinkedHashMap iterates in the
                // opposite order of the file; for a repeated id the position comes from the entry
                // nearest the file's end and the value from the one nearest its start.
                Collections.reverse(logEntries);

                for (Log entry : logEntries) {
                    logs.put(entry.getId(), entry);
                }
            }
        }
    }

    @Override
    protected byte[] convertFile(byte[] originalFile) {
        // Parses the raw bytes with LogsStruct, re-serialises the resulting Logs model through
        // storeModel and also puts every parsed entry into the logs map by id; on an I/O error the
        // trace is printed and an empty array is returned.
        try {
            LogsStruct struct = new LogsStruct();
            struct.readObject(new ByteArrayInputStream(originalFile));
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                storeModel(output, struct.getLogs());
                struct.getLogs().getLog().forEach(l -> logs.put(l.getId(), l));
                return output.toByteArray();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return new byte[0];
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

    @Override
    public void stateChanged(ChangeEvent ce) {

    }

    // TODO: Após testar fazer com que este método devolva se o equipamento é positron ou CFW900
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

    /**
     * Builds a fresh table without changing dataModel: rows follow the iteration order of logs,
     * and a dataModel row is emitted only when its id is a key of logs, once for each matching
     * row.
     */
    public ArrayList<ArrayList<String>> getDataModel() {
        ArrayList<ArrayList<String>> data = new ArrayList<>();

        // Percorrer o log para "atualizar" a variavel de log e o valor do log na tabela
        for (Map.Entry<String, Object> log : logs.entrySet()) {
            for (ArrayList<String> tmpLine : dataModel) {
                if (log.getKey().equals(tmpLine.get(0))) {
                    ArrayList<String> line = new ArrayList<>();
                    line.addAll(tmpLine);

                    List<LogInfo> logInfo = ((Log) log.getValue()).getLogInfo();
                    for (LogInfo dataInfo : logInfo) {
                        // Each variable becomes a cell "\nname;v1;v2;...": for name X with values
                        // 3 and 5 and interval 10 the cell is "\nX;3;5;interv. 10 ms;", and the
                        // interval is added only when there is more than one value.
                        String strInfo = "\n".concat(dataInfo.getName().concat(";"));
                        for (Short value : dataInfo.getLogValue()) {
                            strInfo = strInfo.concat(value.toString().concat(";"));
                        }

                        // Demonstrar qual o interval da gravação das informações do log
                        if (dataInfo.getLogValue().size() > 1) {
                            strInfo = strInfo.concat("interv. " + dataInfo.getInterval() + " ms;");
                        }

                        // Replaces every cell equal to the bare variable name in the copied row;
                        // if the name is not in the row, the cell is appended at the end.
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

    /**
     * *************************************************************************
     * FUNCIONALIDADES PARA O CFW900 NOS LOGS DE FALHA
     **************************************************************************
     */
    private ParamParameter getParamFromMenu(String menuVar) {
        // Searches the whole group tree of paramParameters, so that field has to be set first.
        return getParamFromGroup(menuVar, paramParameters.getParamGroup().getParamGroup());
    }

    /**
     * Depth-first search for the group reference whose text equals menuVar: a direct match in any
     * group returns at once, while a result from a subtree is kept and returned only if no later
     * sibling matches directly; null means no match.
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

    /**
     * A failure returns its own text; otherwise the code is compared with the string form of each
     * user error code from the controller's resource, and the first match gives its description in
     * the default locale's language if LANGUAGES holds it, else in "en". No lookup, no list or no
     * matching code returns an empty string.
     */
    private String getFailureText(ParamFailure failure, String code) {
        if (failure == null) {
            AbstractUserError lookup = 
                this.resource.getLookup().lookup(AbstractUserError.class);
            if (lookup != null && lookup.getModel().getUserError() != null) {
                for (UserError ue : lookup.getModel().getUserError()) {
                    if (code.equals(ue.getUserErrorCode().toString())) {
                        String lang = AbstractConfigUserParameter.LANGUAGES.stream()
                                .filter(l -> new Locale(l).getLanguage()
                                        .equals(Locale.getDefault().getLanguage()))
                                .findAny().orElse("en");
                        return ue.getUserErrorDescription()
                                .getVariableText().getVariableLanguage()
                                .stream()
                                .filter(l -> l.getLanguage().equals(lang))
                                .findFirst().get().getText();
                    }
                }
            }
            
            return "";
        }
        return failure.getVariableText().getText();
    }

    /**
     * Same search shape as getParamFromGroup: a group matches when the first space-separated word
     * of its title equals menuToFind, and its full title is returned; an empty string means no
     * match.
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

    // Retirar a primeira palavra (código do menu) do texto
    private String getCfw900TextAdjustment(String textParamFromMenu) {
        // Joins the words from index 1 to the end, so "5 Motor Data" becomes "Motor Data"; a
        // one-word or empty text becomes an empty string.
        return StringUtils.join(textParamFromMenu.split(" "), " ", 1, textParamFromMenu.split(" ").length);
    }

    /**
     * With menuLevel 1, as appendLog passes, "a.b.c" split on [.] has three parts, menuLevel
     * becomes 3 - 1 = 2, and the loop appends "." and "b" to give "a.b"; "a.b" and "a" both give
     * "a". The separator is rejoined with its bracket characters stripped, so [.] becomes a plain
     * dot.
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

    @Override
    public void readLog(Integer paramForce) {
        // Both stores are cleared and listeners get LogsClear before the new read starts, so rows
        // from the previous read are dropped before new entries arrive.
        logs.clear();
        dataModel.clear();
        getSupport().firePropertyChange("LogsClear", false, true);
        readFile((byte) 17, getLogAddress(), getLogMessage());
    }

    @Override
    public void exportLog(Object[] columnNames, ArrayList<ArrayList<String>> logData) {  
        // Create a new file chooser
        CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();   

        // Linhas da tabela de logs
        if (logData.size() > 0) {

            // Nothing happens for an empty logData; otherwise the suggested file is the data
            // object's name in lower case plus .csv in the user's home folder. If its canonical
            // path fails, an error from AbstractLogController's bundle is shown and nothing is
            // exported.
            String strExportFileName = getDataObject().getName().toLowerCase() + ".csv";
            csvFileChooser.getFileChooser().setDialogTitle(NbBundle.getMessage(AbstractLogController.class, "TITLE_EXPORT_CSV"));
            try {
                File f = new File(new File(System.getProperty("user.home") + "\\" + strExportFileName).getCanonicalPath());
                csvFileChooser.getFileChooser().setSelectedFile(f);

            } catch (IOException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(AbstractLogController.class, "ERROR_LOG_EXPORT"), NotifyDescriptor.ERROR_MESSAGE));
                return;
            }
            
            // Oculta o grupo de opções do painel
            csvFileChooser.hideOptionsGroup();

            char separator = ',';
            char quotechar = '\"';

            // Show save file dialog but handle cancelled vs saved
            int returnVal = csvFileChooser.getFileChooser().showSaveDialog(WindowManager.getDefault().getMainWindow());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();

                // Save file and provide a status notification
                String strSavePathFileName = selectedFile.getPath();
                // The chooser's own filter must accept the chosen file, else an error is shown and
                // no file is written.
                if (csvFileChooser.getFileChooser().accept(selectedFile) == false) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(AbstractLogController.class, "ERROR_EXPORT_INVALID_FILE_TYPE"), NotifyDescriptor.ERROR_MESSAGE));
                    return;
                }
                try {
                    OutputStream outputStream = new FileOutputStream(strSavePathFileName);
                    // Rows are written with comma separators and double-quote quoting in
                    // ISO-8859-1, where the writer replaces characters outside that charset; null
                    // cells become empty strings.
                    try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("ISO-8859-1")); CSVWriter csvWriter = new CSVWriter(outputWriter, separator, quotechar)) {
                        for (ArrayList<String> v : logData) {
                            ArrayList<Object> strList = new ArrayList<Object>();
                            for (String val : v) {
                                if (val == null) {
                                    strList.add("");
                                    continue;
                                }
                                strList.add(val);
                            }
                            String[] varLine = strList.toArray(new String[strList.size()]);
                            csvWriter.writeNext(varLine);
                        }
                    }
                    //Opcao de abrir o arquivo gerado em janela normal
                    NotifyDescriptor.Confirmation question = new NotifyDescriptor.Confirmation(NbBundle.getMessage(AbstractLogController.class, "OPEN_EXPORT_FILE"), NbBundle.getMessage(AbstractLogController.class, "TITLE_EXPORT_SUCCESS_CSV"), NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
                    // Opens the written file with the system's default application only if the
                    // user agrees and the platform supports the open action; a failure there shows
                    // its own error and leaves the written file in place.
                    if (DialogDisplayer.getDefault().notify(question) == NotifyDescriptor.YES_OPTION) {
                        try {
                            Desktop desktop = Desktop.getDesktop();
                            if (desktop.isSupported(Desktop.Action.OPEN)) {
                                desktop.open(new File(selectedFile.getPath()));
                            }
                        } catch (IOException ex) {
                            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(AbstractLogController.class, "ERROR_OPEN_EXTERNAL"), NotifyDescriptor.ERROR_MESSAGE));
                        }
                    }
                } catch (IOException ex) {
                    // Reached when the file cannot be created or a write fails; the user sees the
                    // file-creation error.
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(AbstractLogController.class, "ERROR_EXPORT_FILE_CREATION"), NotifyDescriptor.ERROR_MESSAGE));

                }
            }
        }
    }

}
