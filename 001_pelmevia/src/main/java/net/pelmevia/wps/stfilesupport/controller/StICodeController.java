/*
 * Extends the local-variable controller of one ST source file with intermediate-code generation
 * and tracking of the variables visible in its editor. Compiling the parsed statements gives the
 * intermediate code, the stack size, the used variables and the variable coordinates, cached until
 * the file stops being modified. A line-to-variables map built from declarations and statement
 * uses is crossed with the editor's visible line range to tell listeners which variables are on
 * screen. Call-block instances and their target files are read back out of the intermediate code
 * with a regex.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JEditorPane;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.text.StyledDocument;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stapi.StICodeProvider;
import net.pelmevia.wps.stfilesupport.compiler.IntermediateCompiler;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.StVarCoordinates;
import net.pelmevia.wps.stfilesupport.monitoring.StMonitoringManagerController;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsprojectapi.CallProvider;
import net.pelmevia.wps.wpsprojectapi.POUProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.ProgramActivePathsProvider;

import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.text.NbDocument;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public class StICodeController extends StLocalVariablesController implements POUProvider,
        StICodeProvider, AncestorListener, CallProvider, ProgramActivePathsProvider {

    /**
     * Separate from the parent's listener support: it notifies only visible-variable listeners.
     */
    private final ChangeSupport changeSupport;
    private String iCode;
    private int stackSize;
    private Set<String> usedVariables;
    private Map<Integer, Set<String>> linesVars;
    private Map<String, Set<StVarCoordinates>> varsCoordinates;
    /**
     * The last computed set of visible names. It is compared with each recomputation so listeners
     * fire only on a real change.
     */
    private Set<String> visibleVariables;

    public StICodeController(DataObject dataObject) {
        super(dataObject);
        changeSupport = new ChangeSupport(this);
        
        // Monitoring is started only for files whose extension is not the user function block
        // extension.
        if (!dataObject.getPrimaryFile().getNameExt().endsWith(StEnum.STF.getExtension())) {
            StMonitoringManagerController.ensureStarted(dataObject, resource);
        }

        EditorCookie.Observable cookie = dataObject.getLookup().lookup(EditorCookie.Observable.class);
        // Opening or closing editor panes can create or replace the JEditorPane, so the ancestor
        // listener is re-attached whenever "openedPanes" changes.
        cookie.addPropertyChangeListener((PropertyChangeEvent evt) -> {
            if (evt.getPropertyName().endsWith("openedPanes")) {
                updateVisibleVariablesListener();
            }
        });
    }
    
    public boolean isUserFunctionBlock(){
        return dataObject.getPrimaryFile().getNameExt().endsWith(StEnum.STF.getExtension());
    }
    
    public String getDataObjectName(){
        return dataObject.getPrimaryFile().getName();
    }

    /**
     * Calls initICode(false), so each call recompiles even if cached code exists; the other
     * getters reuse the cache.
     */
    public String getICode() throws StException {
        initICode(false);
        return iCode;
    }

    public int getStackSize() throws StException {
        initICode();
        return stackSize;
    }

    public Set<String> getUsedVariables() throws StException {
        initICode();
        return usedVariables;
    }

    private void initICode() throws StException {
        initICode(true);
    }

    /**
     * Throws StException carrying the parse errors instead of compiling when the variable pass
     * reported any. iCode is non-null only after a successful compile, so it also marks the cache
     * as valid.
     */
    private synchronized void initICode(boolean useCache) throws StException {
        if (useCache && iCode != null) {
            return;
        }

        initVariables();

        if (!errors.isEmpty()) {
            throw new StException(errors);
        }

        FileObject fileObject = dataObject.getPrimaryFile();
        IntermediateCompiler compiler = new IntermediateCompiler(statementVisitor.getStmts(), fileObject);
        compiler.generateCode(false);
        iCode = compiler.getCode();
        stackSize = compiler.getStackMaxSize();
        usedVariables = statementVisitor.getVarsLines().keySet();
        varsCoordinates = statementVisitor.getVarsCoordinates();
    }

    /**
     * Maps 1-based line numbers to the variable names declared or used on them. The map is
     * assigned before compiling, so after a failed compile it stays empty and is not rebuilt until
     * the file is saved again.
     */
    private synchronized void initLinesVars() {
        if (linesVars != null) {
            return;
        }

        linesVars = new HashMap<>();

        try {
            initICode();
        } catch (StException e) {
            Exceptions.printStackTrace(e);
            return;
        }

        // Declarations add their own name on their declaration line; the statement pass below adds
        // each used variable on every line where it appears.
        variableDeclVisitor.getVariables().values().stream().forEach(var -> {
            if (!linesVars.containsKey(var.line)) {
                linesVars.put(var.line, new HashSet<>());
            }

            linesVars.get(var.line).add(var.name);
        });
        statementVisitor.getVarsLines().entrySet().stream().forEach(entry -> {
            var varKey = entry.getKey();
            entry.getValue().stream().forEach(line -> {
                if (!linesVars.containsKey(line)) {
                    linesVars.put(line, new HashSet<>());
                }

                linesVars.get(line).add(varKey);
            });
        });
    }

    private synchronized void updateVisibleVariables(boolean fireChange) {
        JEditorPane editorPane = StEditorUtils.getEditorPane(dataObject);

        initLinesVars();
        Set<String> visibles;
        
        // Visibility is computed only when the code compiled and the editor pane exists and has
        // focus; otherwise the visible set is empty.
        if (errors.isEmpty() && editorPane != null && editorPane.hasFocus()) {
            Rectangle rect = editorPane.getVisibleRect();
            // The top and bottom pixel rows of the visible rectangle are turned into document
            // offsets at x = 0, giving the first and last lines on screen.
            int offsetStart = editorPane.viewToModel2D(new Point(0, rect.y));
            int offsetEnd = editorPane.viewToModel2D(new Point(0, rect.y + rect.height - 1));
            StyledDocument document = (StyledDocument) editorPane.getDocument();
            // findLineNumber is 0-based while linesVars keys are 1-based, hence the +1.
            int firstLine = NbDocument.findLineNumber(document, offsetStart) + 1;
            int lastLine = NbDocument.findLineNumber(document, offsetEnd) + 1;
            
            visibles = IntStream.rangeClosed(firstLine, lastLine).mapToObj(line -> linesVars.get(line)).filter(tags -> tags != null).flatMap(tags -> tags.stream()).distinct().collect(Collectors.toSet());
        } else {
            visibles = Collections.EMPTY_SET;
        }

        if (!visibles.equals(visibleVariables)) {
            visibleVariables = visibles;

            if (fireChange) {
                changeSupport.fireChange();
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        
        // Same trigger as the parent: only a transition to unmodified clears the compiled code and
        // the line map, so both are rebuilt from the saved text.
        if (evt.getPropertyName().endsWith("modified") && !(boolean) evt.getNewValue()) {
            synchronized (this) {
                iCode = null;
                linesVars = null;
            }
        }
    }

    /**
     * Keeps this controller registered as an ancestor listener on the pane exactly while it has
     * visible-variable listeners, and computes visibility once when it is first attached.
     */
    private void updateVisibleVariablesListener() {
        JEditorPane editorPane = StEditorUtils.getEditorPane(dataObject);
        // Checked first so the controller is never added twice to the same pane.
        boolean hasEditorPaneListener = editorPane != null && Arrays.asList(editorPane.getAncestorListeners()).contains(StICodeController.this);

        if (editorPane != null) {
            if (changeSupport.hasListeners()) {
                if (!hasEditorPaneListener) {
                    editorPane.addAncestorListener(this);
                    updateVisibleVariables(true);
                }
            } else if (hasEditorPaneListener) {
                editorPane.removeAncestorListener(this);
            }
        }
    }

    public boolean isMonitoring(){
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }
    
    @Override
    public void ancestorAdded(AncestorEvent event) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // Moving or removing the pane changes what is on screen, so the visible set is recomputed
        // and listeners are notified if it differs.
        updateVisibleVariables(true);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        updateVisibleVariables(true);
    }

    public void addVisibleVariablesChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
        updateVisibleVariablesListener();
    }

    /**
     * Removing the last listener also detaches the ancestor listener from the editor pane.
     */
    public void removeVisibleVariablesChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
        updateVisibleVariablesListener();
    }

    /**
     * Recomputes without firing a change, so a caller polling the value does not trigger its own
     * listeners.
     */
    public Set<String> getVisibleVariables() {
        updateVisibleVariables(false);
        return visibleVariables;
    }

    /**
     * Matches call instructions in the intermediate code, with or without a _V2.._V9 suffix. For
     * example "CAL CALL_V2(TON1, 'timer.stf')" yields instance TON1 and filename timer.stf.
     */
    private final Pattern callPattern = Pattern.compile("CAL CALL(_V[2-9])?\\((?<instance>\\w+), '(?<filename>[^']*)'\\)");

    public Map<String, String> getCallBlocks() {
        Map<String, String> callBlocks;
        try {
            // getICode recompiles, so each call here runs a full compile.
            String intermediateCode = getICode();
            callBlocks = new HashMap<>();
            var matcher = callPattern.matcher(intermediateCode == null ? "" : intermediateCode);
            
            while(matcher.find()){
                // putIfAbsent keeps the first filename seen for an instance that is called more
                // than once.
                callBlocks.putIfAbsent(matcher.group("instance"), matcher.group("filename"));
            }
        } catch (StException ex) {
            // Compilation errors yield an empty mapping.
            callBlocks = new HashMap<>();
        }
        return callBlocks;
    }
    
    public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter){
        return Collections.emptyList();
    }

    /**
     * Lists the called file of each instance. Two instances of the same file add that name twice.
     */
    public List<String> getProgramActivePaths() {
        List<String> filenames = new ArrayList<>();
        
        var callBlocks = this.getCallBlocks();
        filenames.addAll(callBlocks.values());
        
        return filenames;
    }

    public Map<String, Set<StVarCoordinates>> getVarsCoordinates() {
        initVariables();
        return varsCoordinates;
    }

    /**
     * Concatenates declared, used-global and temporary variables in that order. The lists are
     * appended without removing duplicates.
     */
    public List<Variable> getAllUsedVariables() {
        initVariables();
        var declStVarsMap = variableDeclVisitor.getVariables();
        var statementGlobalStVarsMap = statementVisitor.getUsedGlobalVariables();
        var statementTmpStVarsMap = statementVisitor.getTemporaryVariables();
        
        List<Variable> allVariables = new ArrayList<>();
        allVariables.addAll(declStVarsMap.values());
        allVariables.addAll(statementGlobalStVarsMap.values());
        allVariables.addAll(statementTmpStVarsMap.values());
        
        return allVariables;
    }


}
