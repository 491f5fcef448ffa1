/*
 * Loads and caches the variables and diagnostics of one data object, using InternalStvService on
 * the first request. It drops the cache whenever the object's modified flag is cleared, then tells
 * its change listeners. Each new, non-blank error summary is logged once through
 * CompilationAnaliser. When an output entry is clicked, link fires a change for a matching tag,
 * jumps to a given row and column, jumps to the first error, or simply opens the file.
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

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.stapi.StVariablesErrorProvider;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.utils.InternalStvService;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.stfilesupport.utils.StvDiagnostics;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public class StGlobalVariablesController implements StGlobalVariablesProvider, OutputLinkProvider, PropertyChangeListener {

    private final DataObject dataObject;
    private final ChangeSupport changeSupport;
    /**
     * Null means not loaded; getVARIABLE fills it through initVariables, and propertyChange sets
     * it back to null.
     */
    private List<VARIABLE> variables;
    private boolean hasError;
    private List<StError> errors = Collections.emptyList();
    /**
     * Holds the summary that was last logged, so an unchanged summary is not logged again;
     * setErrors resets it to "" once the summary goes blank.
     */
    private String lastReportedErrorSummary = "";

    public StGlobalVariablesController(DataObject dataObject) {
        this.dataObject = dataObject;
        changeSupport = new ChangeSupport(this);
        dataObject.addPropertyChangeListener(this);
    }

    @Override
    public synchronized List<VARIABLE> getVARIABLE() {
        if (variables == null) {
            initVariables();
        }
        return variables;
    }

    @Override
    public synchronized boolean getHasErrors() {
        return hasError;
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a property ending in "modified" whose new value is false clears the cache. The
        // change is fired outside the lock, so listener code does not run while holding this
        // monitor.
        if (evt.getPropertyName().endsWith("modified") && !(Boolean) evt.getNewValue()) {
            synchronized (this) {
                variables = null;
            }

            changeSupport.fireChange();
        }
    }

    @Override
    public void link(Map<Log.Key, String> data) {

        // getVARIABLE may load the list here; a change fires only if some variable has exactly
        // this tag.
        if (data.containsKey(Log.Key.TAG)) {
            getVARIABLE().stream()
                    .filter(variable -> data.get(Log.Key.TAG).equals(variable.getTag()))
                    .findAny()
                    .ifPresent(variable -> changeSupport.fireChange());
            return;
        }
        if (data.containsKey(Log.Key.ROW)) {
            int row = parseInt(data.get(Log.Key.ROW), 1);
            int column = parseInt(data.get(Log.Key.COLUMN), 1);
            StEditorUtils.openAt(dataObject, row, column);
            return;
        }

        // With neither a tag nor a row given, the editor opens at the first error, or simply opens
        // if there is none.
        StError firstError = getFirstError();
        if (firstError != null) {
            StEditorUtils.openAt(dataObject, firstError.beginLine, firstError.beginColumn);
        } else {
            OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
            if (openCookie != null) {
                openCookie.open();
            }
        }
    }

    @Override
    public synchronized List<StError> getErrors() {
        return errors;
    }

    @Override
    public synchronized String getErrorSummary() {
        // Non-internal files use the shared formatter; internal ones use formatInternalErrors
        // below.
        if (!InternalStvService.isInternal(dataObject)) {
            return StVariablesErrorProvider.formatErrors(errors);
        }
        return formatInternalErrors(errors);
    }

    @Override
    public DataObject getDataObject() {
        return dataObject;
    }

    private synchronized void initVariables() {
        try {
            StvDiagnostics.Result diagnostic = InternalStvService.load(dataObject);
            variables = new ArrayList<>(diagnostic.getVariables());
            // setErrors runs before hasError is set; the re-entrant lock lets it call
            // getErrorSummary.
            setErrors(diagnostic.getErrors());
            hasError = diagnostic.hasError();
        } catch (IOException | ParseException ex) {
            Exceptions.printStackTrace(ex);
            setErrors(Collections.emptyList());
            variables = new ArrayList<>();
            hasError = true;
        }
    }

    private synchronized void setErrors(List<StError> newErrors) {
        // A null list becomes an empty one; List.copyOf stores an unmodifiable snapshot, so later
        // changes to newErrors are not seen here.
        errors = newErrors == null ? Collections.emptyList() : List.copyOf(newErrors);
        String summary = getErrorSummary();
        // For example, two loads in a row with the same summary log it once; a clean load in
        // between resets the memory, so the same summary is logged again afterwards.
        if (!summary.isBlank() && !summary.equals(lastReportedErrorSummary)) {
            CompilationAnaliser.Code.E2000.log(this, summary);
            lastReportedErrorSummary = summary;
        } else if (summary.isBlank()) {
            lastReportedErrorSummary = "";
        }
    }

    private int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    private static String formatInternalErrors(List<StError> errors) {
        if (errors == null || errors.isEmpty()) {
            return "";
        }
        // Errors are joined with the platform line separator; an empty stream reduces to "".
        return errors.stream()
                .filter(Objects::nonNull)
                .map(StGlobalVariablesController::formatInternalError)
                .reduce((left, right) -> left + System.lineSeparator() + right)
                .orElse("");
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
}
