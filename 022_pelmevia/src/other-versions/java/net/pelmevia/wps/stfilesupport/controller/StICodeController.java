/*
 * Extends the local-variables controller with intermediate-code generation, call-block discovery
 * and tracking of the variables shown in the editor. initICode parses through initVariables and
 * throws StException when errors exist. Otherwise it runs IntermediateCompiler and caches the
 * code, stack size, used variables and variable coordinates. linesVars maps source lines to
 * variable names. updateVisibleVariables intersects that map with the editor's visible line range
 * and notifies visible-variable listeners. The ancestor listener on the editor pane is attached
 * only while such listeners exist, and a save clears the cached code and line map.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

public class StICodeController extends StLocalVariablesController implements POUProvider, StICodeProvider, AncestorListener, CallProvider, ProgramActivePathsProvider {

    /**
     * Matches lines such as "CAL CALL(inst1, 'a.stf')" or "CAL CALL_V3(inst1, 'a.stf')", capturing
     * the instance name and the quoted filename.
     */
    private static final Pattern CALL_PATTERN = Pattern.compile(
            "CAL CALL(_V[2-9])?\\((?<instance>\\w+), '(?<filename>[^']*)'\\)"
    );

    /**
     * Serves only the visible-variable listeners; it is separate from the change support used by
     * the superclass.
     */
    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private String iCode;
    private int stackSize;
    private Set<String> usedVariables;
    /**
     * Maps a source line number to the variable names declared or used on it; null means it must
     * be rebuilt.
     */
    private Map<Integer, Set<String>> linesVars;
    private Map<String, Set<StVarCoordinates>> varsCoordinates;
    /**
     * The set last computed; it is compared with equals to decide whether to fire a change.
     */
    private Set<String> visibleVariables;

    public StICodeController(DataObject dataObject) {
        super(dataObject);
        // Monitoring is started only for files whose name does not end with the STF extension, the
        // same test isUserFunctionBlock uses.
        if (!dataObject.getPrimaryFile().getNameExt().endsWith(StEnum.STF.getExtension())) {
            StMonitoringManagerController.ensureStarted(dataObject, resource);
        }
        EditorCookie.Observable cookie = dataObject.getLookup().lookup(EditorCookie.Observable.class);
        // When the set of opened panes changes, the ancestor listener is re-checked against the
        // current editor pane.
        cookie.addPropertyChangeListener(evt -> {
            if (evt.getPropertyName().endsWith("openedPanes")) {
                updateVisibleVariablesListener();
            }
        });

    }

    @Override
    public boolean isUserFunctionBlock() {
        return dataObject.getPrimaryFile().getNameExt().endsWith(StEnum.STF.getExtension());
    }

    @Override
    public String getDataObjectName() {
        return dataObject.getPrimaryFile().getName();
    }

    @Override
    public String getICode() throws StException {
        // getICode always regenerates (useCache false), while getStackSize and getUsedVariables
        // reuse the cached result.
        initICode(false);
        return iCode;
    }

    @Override
    public int getStackSize() throws StException {
        initICode();
        return stackSize;
    }

    @Override
    public Set<String> getUsedVariables() throws StException {
        initICode();
        return usedVariables;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // The superclass reloads the variables first; stackSize, usedVariables and varsCoordinates
        // keep their old values until initICode runs again.
        if (evt.getPropertyName().endsWith("modified") && !(Boolean) evt.getNewValue()) {
            synchronized (this) {
                this.iCode = null;
                this.linesVars = null;
            }
        }
    }

    @Override
    public boolean isMonitoring() {
        return resource.getLookup().lookup(AbstractConnection.class).isConnected();
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {

    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // Removing or moving the pane, for example by scrolling, recomputes the set and notifies
        // listeners.
        updateVisibleVariables(true);

    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
        updateVisibleVariables(true);

    }

    @Override
    public void addVisibleVariablesChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
        // Changing the listener set decides whether the pane's ancestor listener must be added or
        // removed.
        updateVisibleVariablesListener();
    }

    @Override
    public void removeVisibleVariablesChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
        updateVisibleVariablesListener();
    }

    @Override
    public Set<String> getVisibleVariables() {
        // Refreshes the set without firing, since the caller already receives the result.
        updateVisibleVariables(false);
        return visibleVariables;
    }

    @Override
    public Map<String, String> getCallBlocks() {
        Map<String, String> callBlocks;
        try {
            String intermediateCode = getICode();
            callBlocks = new HashMap<>();
            // If an instance appears more than once, putIfAbsent keeps its first filename.
            Matcher matcher = CALL_PATTERN.matcher(intermediateCode == null ? "" : intermediateCode);
            while (matcher.find()) {
                callBlocks.putIfAbsent(matcher.group("instance"), matcher.group("filename"));
            }
        } catch (StException ex) {
            // Generation errors yield an empty map instead of propagating.
            callBlocks = new HashMap<>();
        }
        return callBlocks;
    }

    @Override
    public List<String> getProgramActivePaths() {
        List<String> filenames = new ArrayList<>();
        Map<String, String> callBlocks = getCallBlocks();
        // The list can contain the same filename twice when two instances call the same file.
        filenames.addAll(callBlocks.values());
        return filenames;
    }

    @Override
    public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
        return Collections.emptyList();
    }

    @Override
    public Map<String, Set<StVarCoordinates>> getVarsCoordinates() {
        // varsCoordinates is set only by initICode, so this returns whatever initICode last
        // stored, or null before its first run.
        initVariables();
        return varsCoordinates;
    }

    @Override
    public List<Variable> getAllUsedVariables() {
        initVariables();

        // The three maps are appended in order without removing duplicates across them.
        Map<String, Variable> declStVarsMap = variableDeclVisitor.getVariables();
        Map<String, Variable> statementGlobalStVarsMap = statementVisitor.getUsedGlobalVariables();
        Map<String, Variable> statementTmpStVarsMap = statementVisitor.getTemporaryVariables();

        List<Variable> allVariables = new ArrayList<>();
        allVariables.addAll(declStVarsMap.values());
        allVariables.addAll(statementGlobalStVarsMap.values());
        allVariables.addAll(statementTmpStVarsMap.values());
        return allVariables;
    }

    private void initICode() throws StException {
        initICode(true);
    }

    private synchronized void initICode(boolean useCache) throws StException {
        if (useCache && iCode != null) {
            return;
        }
        initVariables();
        // No code is generated while errors exist; the StException carries them, and the caches
        // are left as they were.
        if (!errors.isEmpty()) {
            throw new StException(errors);
        }
        FileObject fileObject = dataObject.getPrimaryFile();
        IntermediateCompiler compiler = new IntermediateCompiler(statementVisitor.getStmts(), fileObject);
        compiler.generateCode(false);
        iCode = compiler.getCode();
        stackSize = compiler.getStackMaxSize();
        // Takes the key view of the statement visitor's line map.
        usedVariables = statementVisitor.getVarsLines().keySet();
        varsCoordinates = statementVisitor.getVarsCoordinates();
    }

    private synchronized void initLinesVars() {
        if (linesVars != null) {
            return;
        }
        // The map is assigned before initICode, so a failure leaves it empty and non-null, and
        // later calls return early until a save clears it.
        linesVars = new HashMap<>();
        try {
            initICode();
        } catch (StException e) {
            Exceptions.printStackTrace(e);
            return;
        }
        // Adds each declared variable under its declaration line.
        variableDeclVisitor.getVariables().values().forEach(var -> {
            if (!linesVars.containsKey(var.line)) {
                linesVars.put(var.line, new HashSet<>());
            }
            linesVars.get(var.line).add(var.name);
        });
        // Adds each used variable under every line on which it appears.
        statementVisitor.getVarsLines().forEach((varKey, lineList) -> lineList.forEach(line -> {
            if (!linesVars.containsKey(line)) {
                linesVars.put(line, new HashSet<>());
            }
            linesVars.get(line).add(varKey);
        }));
    }

    private synchronized void updateVisibleVariables(boolean fireChange) {
        JEditorPane editorPane = StEditorUtils.getEditorPane(dataObject);
        initLinesVars();
        Set<String> visibles;
        // Nothing counts as visible while errors exist or the editor is not showing.
        if (!errors.isEmpty() || editorPane == null || !editorPane.isShowing()) {
            visibles = Collections.emptySet();
        } else {
            Rectangle rect = editorPane.getVisibleRect();
            int offsetStart = editorPane.viewToModel2D(new Point(0, rect.y));
            int offsetEnd = editorPane.viewToModel2D(new Point(0, rect.y + rect.height - 1));
            StyledDocument document = (StyledDocument) editorPane.getDocument();
            int firstLine = NbDocument.findLineNumber(document, offsetStart) + 1;
            int lastLine = NbDocument.findLineNumber(document, offsetEnd) + 1;
            visibles = IntStream.rangeClosed(firstLine, lastLine)
                    .mapToObj(linesVars::get)
                    .filter(tags -> tags != null)
                    .flatMap(Collection::stream)
                    .distinct()
                    .collect(Collectors.toSet());
        }
        // Fires only when the set actually changes, and only if the caller asked for it.
        if (!visibles.equals(visibleVariables)) {
            visibleVariables = visibles;
            if (fireChange) {
                changeSupport.fireChange();
            }
        }
    }

    private void updateVisibleVariablesListener() {
        JEditorPane editorPane = StEditorUtils.getEditorPane(dataObject);
        // Checking for an existing registration prevents the same listener from being added to the
        // pane twice.
        boolean hasEditorPaneListener = editorPane != null
                && Arrays.asList(editorPane.getAncestorListeners())
                        .contains(this);
        if (editorPane != null) {
            if (changeSupport.hasListeners()) {
                if (!hasEditorPaneListener) {
                    editorPane.addAncestorListener(this);
                    updateVisibleVariables(true);
                }
            } else {
                if (hasEditorPaneListener) {
                    editorPane.removeAncestorListener(this);
                }
            }
        }
    }
}
