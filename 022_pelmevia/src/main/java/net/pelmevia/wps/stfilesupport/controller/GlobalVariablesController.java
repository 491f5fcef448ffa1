/*
 * Keeps the global variables of one structured-text variable file in memory and serves them to the
 * variables framework, the editor and output-window links. The list is built lazily. "System" and
 * "Parameters" get an empty main list plus separate initial-value or parameter lists. Other files
 * are parsed from disk through StvDiagnostics, or from InternalStvService for the internal file,
 * and parse errors are stored and logged once per distinct summary. Edits either rewrite the
 * document text through StEditorUtils or, for the internal file, replace the list in memory
 * through applyInternalVariables; both paths clear the cache and variablesMap, call load() and
 * fire change listeners. A listener on the data object reloads whenever the file's modified flag
 * turns false.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.event.ChangeListener;
import javax.swing.undo.UndoableEdit;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.stapi.StVariablesErrorProvider;
import net.pelmevia.wps.stfilesupport.file.StvDataObject;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.utils.InternalStvService;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.stfilesupport.utils.StGlobalsUtils;
import net.pelmevia.wps.stfilesupport.utils.StvDiagnostics;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.Initialvariable;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public class GlobalVariablesController extends GlobalVariables implements StGlobalVariablesProvider, OutputLinkProvider, PropertyChangeListener  {

    private final String fileName;
    private final StvDataObject dataObject;
    private final ChangeSupport changeSupport;
    private final StEditorUtils editorUtils;
    /**
     * Set by the last parse; also true when reading or parsing threw, even though errors is then
     * empty.
     */
    private boolean hasError;
    /**
     * Holds only the most recent undo edit built by replaceVariable or removeVariableAll; each new
     * edit replaces the previous one.
     */
    private UndoableEdit undoRedoSupport;

    /**
     * Cached main list; null means getVARIABLE rebuilds it through initVariables on its next call.
     */
    private List<VARIABLE> variables;
    private List<VARIABLE> initialvalueVariables;
    /**
     * Filtered parameter cache, with the unfiltered one below; both are nulled by the
     * parameter-configuration listener so the next getter rebuilds them.
     */
    private List<VARIABLE> visibleParametersVariables;
    private List<VARIABLE> allParametersVariables;
    /**
     * Guards the configuration listener so it is attached to the configuration only once per
     * controller.
     */
    private boolean configListenerAdded;
    /**
     * Immutable copy of the last parse errors, never null.
     */
    private List<StError> errors = Collections.emptyList();
    /**
     * Summary last sent to the compilation log; reset to blank after a clean parse so a recurring
     * error is logged again.
     */
    private String lastReportedErrorSummary = "";

    public GlobalVariablesController(Resource resource, StvDataObject dataObject) {
        super(resource, EqmtInfo.ActivePoe.GLOBAL);
        this.fileName = dataObject.getName();
        this.dataObject = dataObject;
        this.changeSupport = new ChangeSupport(this);
        this.editorUtils = new StEditorUtils();
        // Lets propertyChange see the data object's modified-flag changes.
        this.dataObject.addPropertyChangeListener(this);
    }

    @Override
    public StvDataObject getDataObject() {
        return dataObject;
    }

    public synchronized boolean getHasErrors() {
        return hasError;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // When the flag falls to false, the disk file is current, so the list and map are dropped,
        // reparsed through load() and listeners notified. While the document is dirty only the map
        // is dropped, and the cached list is kept.
        if (evt.getPropertyName().endsWith("modified")) {
            if (Boolean.FALSE.equals(evt.getNewValue())) {
                synchronized (GlobalVariablesController.this) {
                    variables = null;
                    variablesMap = null;
                }
                load();
                changeSupport.fireChange();
            } else {
                synchronized (this) {
                    variablesMap = null;
                }
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
    }

    @Override
    public void link(Map<Log.Key, String> data) {
        if (data.containsKey(Log.Key.TAG)) {
            getVARIABLE().stream()
                    .filter(v -> data.get(Log.Key.TAG).equals(v.getTag()))
                    .findAny()
                    .ifPresent(v -> changeSupport.fireChange());
        } else if (data.containsKey(Log.Key.ROW)) {
            // Missing or non-numeric values fall back to 1, so ROW "abc" opens row 1.
            int row = parseInt(data.get(Log.Key.ROW), 1);
            int column = parseInt(data.get(Log.Key.COLUMN), 1);
            StEditorUtils.openAt(dataObject, row, column);
        } else {
            StError firstError = getFirstError();
            if (firstError != null) {
                StEditorUtils.openAt(dataObject, firstError.beginLine, firstError.beginColumn);
                return;
            }
            OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
            if (openCookie != null) {
                openCookie.open();
            }
        }
    }

    @Override
    public synchronized List<VARIABLE> getVARIABLE() {
        if (variables == null) {
            initVariables();
        }
        return variables;
    }

    public synchronized List<StError> getErrors() {
        return errors;
    }

    public synchronized String getErrorSummary() {
        // Internal-file errors use this class's "line, column: message" format; all others use the
        // shared StVariablesErrorProvider format.
        if (!isInternalController()) {
            return StVariablesErrorProvider.formatErrors(errors);
        }
        return formatInternalErrors(errors);
    }

    @Override
    public List<VARIABLE> getWritableVARIABLE() {
        return getVARIABLE();
    }

    @Override
    public List<VARIABLE> getInitialvalueVARIABLE() {
        // Built once from the device's initial-variable folder, one VARIABLE per entry, and never
        // reset in this class.
        if (initialvalueVariables == null) {
            List<Initialvariable> list = getResourceDevice().initialVariableVersion(EqmtInfo.InitialVariableFolder.INITIALVARIABLE_FOLDER);
            initialvalueVariables = new ArrayList<>(list.size());
            for (Initialvariable initialvariable : list) {
                initialvalueVariables.add(StGlobalsUtils.createInitialvalueVariable(initialvariable));
            }
        }
        return initialvalueVariables;
    }

    @Override
    public List<VARIABLE> getParameterVARIABLE() {
        // Cached filtered parameters, rebuilt after the configuration listener nulls the cache.
        if (visibleParametersVariables == null) {
            visibleParametersVariables = getParametersForceReloadVARIABLE(true);
        }
        return visibleParametersVariables;
    }

    public List<VARIABLE> getParameterVARIABLE(boolean filter) {
        // true gives the visible parameters, false all of them.
        return filter ? getParameterVARIABLE() : getAllParameterVARIABLE();
    }

    public List<VARIABLE> getAllParameterVARIABLE() {
        if (allParametersVariables == null) {
            allParametersVariables = getParametersForceReloadVARIABLE(false);
        }
        return allParametersVariables;
    }

    /**
     * The listener on the user parameter configuration is registered once, on the first call that
     * finds the configuration; it clears the caches and reloads.
     */
    public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
        AbstractParametersData params = getResource().getLookup().lookup(AbstractParametersData.class);
        AbstractConfigUserParameter config = getResource().getLookup().lookup(AbstractConfigUserParameter.class);
        // On a configuration change the listener drops both parameter caches and the map, reloads,
        // and for the "Parameters" file rewrites the document text with the rebuilt visible list;
        // exceptions are only printed.
        if (config != null && !configListenerAdded) {
            configListenerAdded = true;
            config.addChangeListener(e -> {
                visibleParametersVariables = null;
                allParametersVariables = null;
                variablesMap = null;
                load();
                if (fileName.equals("Parameters")) {
                    try {
                        StEditorUtils.writeAllVariables(this, getParameterVARIABLE());
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            });
        }
        // A fresh list is built on every call, which is why the getters cache the result.
        List<VARIABLE> result = new ArrayList<>();
        if (params != null) {
            params.getParameters().getParamParameter().forEach(parameter -> {

                // Ignorar parâmetros do tipo STRING_NUMERIC
                if ("STRING_NUMERIC".equals(parameter.getDatatype())) {
                    return;
                }

                // Se for parâmetro de usuário, combina com a configuração
                if (parameter.isUserParameter() && config != null) {
                    // A user parameter yields one variable per configuration entry whose
                    // parameterRef equals its id: no match drops it, two matches add it twice.
                    config.getConfigUserParameters().getConfigUserParameter().stream()
                            .filter(configUserParameter -> parameter.getParameterId().equals(configUserParameter.getParameterRef()))
                            .forEach(configUserParameter -> {
                                VARIABLE variable = StGlobalsUtils.createParameterVariable(parameter, configUserParameter);
                                // With filter off every parameter is kept; with it on, only those
                                // visible as variables or visible structured parameters.
                                if (!filter || parameter.isVisibleAsVar() || isVisibleStructuredParameter(parameter)) {
                                    result.add(variable);
                                }
                            });
                } else {
                    // Parâmetro simples ou estrutural
                    if (!filter || parameter.isVisibleAsVar() || isVisibleStructuredParameter(parameter)) {
                        // Non-user parameters, and user ones when no configuration exists, are
                        // built with a null configuration entry.
                        result.add(StGlobalsUtils.createParameterVariable(parameter, null));
                    }
                }
            });
        }


        return result;
    }

    private boolean isVisibleStructuredParameter(ParamParameter parameter) {
        // Counts as structured when visible, with at least one child parameter, and a datatype not
        // found in Iec61131Constants.DATATYPES.
        return parameter.isVisible() && !parameter.getParamParameter().isEmpty() && !Iec61131Constants.DATATYPES.contains(parameter.getDatatype());
    }

    public final List<EnumGroup> getEnumGroups() {
        // Groups are walked in EnumGroup declaration order and kept when the device lists that
        // group for this controller's POE and the file name allows it. GLOBAL_LITERAL skips the
        // device check, so it is present whenever allowed, which is only for "internal". The
        // result is cached and returned as a read-only view.
        if (groups == null) {
            List<EnumGroup> allowed = getAllowedGroupsForFile();
            groups = new ArrayList<>();

            for (EnumGroup group : EnumGroup.values()) {
                boolean inDevice = getResourceDevice().getDeviceInfo().getGroupList().stream()
                        .anyMatch(eq -> EqmtInfo.ActivePoe.valueOf(eq.getActive()) == activePoe
                                && group == EnumGroup.valueOf(eq.getName()));

                if (group == EnumGroup.GLOBAL_LITERAL) {
                    inDevice = true; // força inclusão de literais
                }

                if (inDevice && allowed.contains(group)) {
                    groups.add(group);
                }
            }
        }

        return Collections.unmodifiableList(groups);
    }

    public void removeVariable() {
        getVariablesTabPanel().getSelectedTabPanel().ifPresent(tab -> {
            // Only selected nodes that are VARIABLE instances from the current tab are removed.
            List<VARIABLE> toRemove = Stream.of(tab.getSelectedNodes())
                    .filter(VARIABLE.class::isInstance)
                    .map(VARIABLE.class::cast)
                    .toList();
            removeVariableAll(toRemove);
            load();
            editorUtils.removeVariablesFromLocal(dataObject, toRemove);
        });
    }

    @Override
    public void replaceVariable(VARIABLE oldVariable, VARIABLE newVariable) {
        // The snapshot is taken before the set, so the undo edit holds the pre-change list; an
        // oldVariable not found by equals changes nothing.
        List<VARIABLE> oldList = new ArrayList<>(getVARIABLE());
        int index = oldList.indexOf(oldVariable);
        if (index > -1) {
            getVARIABLE().set(index, newVariable);
            undoRedoSupport = new VariablesController.VariableControllerEdit(this, getVARIABLE(), oldList);
            variablesMap = null;
            // Old and new values are single-element lists, then editVariable updates the variable
            // in the document text.
            support.firePropertyChange("PropVariableChanged", List.of(oldVariable), List.of(newVariable));
            StEditorUtils.editVariable(this, newVariable);
        }
    }

    public void replaceAllVariable(List<VARIABLE> newVariables) {
        // Null or empty input does nothing; the internal file is replaced in memory, and any other
        // file has its whole text rewritten.
        if (newVariables == null || newVariables.isEmpty()) {
            return;
        }
        if (dataObject == null) {
            return;
        }
        if (isInternalController()) {
            applyInternalVariables(newVariables);
            return;
        }
        try {
            StEditorUtils.writeAllVariables(this, newVariables);
        } catch (Exception e) {
        }
    }

    @Override
    public void renameVariable(String oldName, String newName) {
        if (oldName == null || newName == null) {
            return;
        }
        // Names are trimmed before comparing, so " a " renamed to "a" is a no-op.
        oldName = oldName.trim();
        newName = newName.trim();
        if (oldName.isEmpty() || newName.isEmpty() || oldName.equals(newName)) {
            return;
        }
        if (dataObject == null) {
            return;
        }
        try {
            StEditorUtils.renameVariable(this, oldName, newName);
        } catch (Exception e) {
        }
    }

    public void importVariables(List<VARIABLE> importedVariables) {
        // Same routing as replaceAllVariable.
        if (importedVariables == null || importedVariables.isEmpty()) {
            return;
        }
        if (dataObject == null) {
            return;
        }
        if (isInternalController()) {
            applyInternalVariables(importedVariables);
            return;
        }
        try {
            StEditorUtils.writeAllVariables(this, importedVariables);
        } catch (Exception e) {
        }
    }

    @Override
    public void addVariableAll(List<VARIABLE> variables) {
        // The internal file merges in memory; other files pass each variable through
        // addVariableIfNotExists, then clear the cache once, reload and notify. The parameter
        // shadows the field, hence this.variables.
        if (variables == null || variables.isEmpty()) {
            return;
        }
        if (isInternalController()) {
            applyInternalVariables(InternalStvService.mergeVariables(getVARIABLE(), variables));
            return;
        }
        variables.forEach(this::addVariableIfNotExists);
        synchronized (this) {
            this.variables = null;
            variablesMap = null;
        }
        load();
        changeSupport.fireChange();
    }

    public void addVariableIfNotExists(VARIABLE variable) {
        if (variable == null) {
            return;
        }
        if (isInternalController()) {
            applyInternalVariables(InternalStvService.mergeVariables(getVARIABLE(), List.of(variable)));
            return;
        }
        // Matched by tag: an existing tag is edited in the text, a new one is appended. This
        // method alone does not clear the cache.
        boolean exists = getVARIABLE().stream()
                .anyMatch(v -> v.getTag().equals(variable.getTag()));
        if (!exists) {
            try {
                StEditorUtils.writeNewVariable(this, variable);
            } catch (Exception e) {
            }
        } else {
            StEditorUtils.editVariable(this, variable);
        }
    }

    public void removeVariableAll(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return;
        }
        if (isInternalController()) {
            applyInternalVariables(InternalStvService.removeVariables(getVARIABLE(), variables));
            return;
        }
        // The snapshot feeds the undo edit; the event carries a copy of the removed list and an
        // empty new list, and after the text edit the caches are cleared and reloaded.
        List<VARIABLE> oldList = new ArrayList<>(getVARIABLE());
        getVARIABLE().removeAll(variables);
        undoRedoSupport = new VariablesController.VariableControllerEdit(this, getVARIABLE(), oldList);
        variablesMap = null;
        support.firePropertyChange("PropVariableChanged", new ArrayList<>(variables), Collections.emptyList());
        try {
            editorUtils.removeVariablesFromLocal(dataObject, variables);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        synchronized (this) {
            this.variables = null;
            variablesMap = null;
        }
        load();
        changeSupport.fireChange();
    }

    private void initVariables() {
        // "System" and "Parameters" fill their own caches and keep the main list empty; every
        // other name is parsed.
        switch (fileName) {
            case "System" -> {
                if (initialvalueVariables == null) {
                    initialvalueVariables = getInitialvalueVARIABLE();
                }
                variables = new ArrayList<>();
            }
            case "Parameters" -> {
                if (visibleParametersVariables == null) {
                    visibleParametersVariables = getParameterVARIABLE();
                }
                variables = new ArrayList<>();
            }
            default ->
                variables = getDefaultGlobalVariables();
        }
    }

    private List<VARIABLE> getDefaultGlobalVariables() {
        // Reached only from getVARIABLE while the cache is null, so a dirty document yields an
        // empty list here instead of being parsed from disk.
        if (dataObject.isModified()) {
            return variables != null ? new ArrayList<>(variables) : new ArrayList<>();
        }

        try {
            StvDiagnostics.Result diagnostic = loadStvVariables();
            setErrors(diagnostic.getErrors());
            hasError = diagnostic.hasError();
            return new ArrayList<>(diagnostic.getVariables());
        } catch (IOException | ParseException ex) {
            Exceptions.printStackTrace(ex);
            setErrors(Collections.emptyList());
            hasError = true;
            return new ArrayList<>();
        }
    }

    private synchronized void setErrors(List<StError> newErrors) {
        // null becomes an empty list; otherwise an immutable copy is kept, then
        // reportErrorsIfNeeded decides whether to log.
        errors = newErrors == null ? Collections.emptyList() : List.copyOf(newErrors);
        reportErrorsIfNeeded();
    }

    private synchronized void reportErrorsIfNeeded() {
        String summary = getErrorSummary();
        // Logs E2000 only for a non-blank summary that differs from the last one. Example: errors
        // A are logged; a reparse with A again is skipped; a clean parse resets; A afterwards is
        // logged again.
        if (!summary.isBlank() && !summary.equals(lastReportedErrorSummary)) {
            CompilationAnaliser.Code.E2000.log(this, summary);
            lastReportedErrorSummary = summary;
        } else if (summary.isBlank()) {
            lastReportedErrorSummary = "";
        }
    }

    private int parseInt(String value, int defaultValue) {
        try {
            // null or unparsable text gives the default; "12" gives 12.
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    private static String formatInternalErrors(List<StError> errors) {
        if (errors == null || errors.isEmpty()) {
            return "";
        }
        // null entries are skipped and the rest joined with the platform line separator.
        return errors.stream()
                .filter(Objects::nonNull)
                .map(GlobalVariablesController::formatInternalError)
                .collect(Collectors.joining(System.lineSeparator()));
    }

    private static String formatInternalError(StError error) {
        if (error == null) {
            return "";
        }
        if (error.beginLine > 0) {
            return String.format("line %d, column %d: %s", error.beginLine, error.beginColumn, error.message);
        }
        return error.message;
    }

    private StvDiagnostics.Result loadStvVariables() throws IOException, ParseException {
        FileObject fileObject = dataObject.getPrimaryFile();
        // The internal file is loaded from InternalStvService instead of parsing the primary file.
        if (InternalStvService.isInternal(fileName)) {
            return InternalStvService.load(this);
        }
        return StvDiagnostics.load(fileObject);
    }

    private List<EnumGroup> getAllowedGroupsForFile() {
        // Allowed groups depend only on the file name; unknown names get the general global
        // groups.
        return switch (fileName) {
            case "IOs" -> List.of(EnumGroup.GLOBAL_IO);
            case "System" -> List.of(EnumGroup.GLOBAL_SYSTEM);
            case "Parameters" -> List.of(EnumGroup.GLOBAL_PARAMETER);
            case "internal" -> List.of(EnumGroup.GLOBAL, EnumGroup.GLOBAL_LITERAL);
            default -> List.of(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN, EnumGroup.CONSTANT, EnumGroup.GLOBAL_NETWORK);
        };
    }

    private boolean isInternalController() {
        return InternalStvService.isInternal(fileName);
    }

    private void applyInternalVariables(List<VARIABLE> newVariables) {
        if (newVariables == null) {
            return;
        }
        // After writing, the list is replaced by a copy, errors are cleared and hasError reset
        // before reloading and notifying.
        InternalStvService.tryWriteAllVariables(this, newVariables);
        synchronized (this) {
            variables = new ArrayList<>(newVariables);
            variablesMap = null;
        }
        setErrors(Collections.emptyList());
        hasError = false;
        load();
        changeSupport.fireChange();
    }
}
