/*
 * Supplies the global variables declared in one STV file and says whether that file parsed without
 * errors. The list is built lazily on the first getVARIABLE call by parsing the file and
 * converting each parsed variable into a VARIABLE. When the file stops being modified, the cache
 * is dropped and change listeners are told, so the next call parses the saved text again. Reads
 * and invalidation of the cache are synchronized on this controller.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stapi.StGlobalVariablesProvider;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.util.StVarVisitorResult;
import net.pelmevia.wps.stfilesupport.utils.StParserUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;

public class StGlobalVariablesController implements StGlobalVariablesProvider, OutputLinkProvider, PropertyChangeListener {

    private final DataObject dataObject;
    private final ChangeSupport changeSupport;
    /**
     * Null means "not yet built or invalidated"; getVARIABLE rebuilds it on demand.
     */
    private List<VARIABLE> variables;
    /**
     * Reflects the last build only. Until getVARIABLE has run once, it is still false.
     */
    private boolean hasError;

    public StGlobalVariablesController(DataObject dataObject) {
        this.dataObject = dataObject;
        this.changeSupport = new ChangeSupport(this);
        dataObject.addPropertyChangeListener(this);
    }

    @Override
    public synchronized List<VARIABLE> getVARIABLE() {
        if (variables == null) {
            initVariables();
        }

        return variables;
    }

    public synchronized boolean getHasErrors() {
        return hasError;
    }

    private void initVariables() {
        try {
            FileObject fileObject = dataObject.getPrimaryFile();
            Node root = StParserUtils.parser(fileObject.asText(), StEnum.STV, fileObject);
            
            if (root == null) {
                // A parse that yields no root is counted as an error and gives an empty list,
                // which is immutable.
                variables = Collections.EMPTY_LIST;
                hasError = true;
            } else {
                StVarVisitorResult result = StVarUtils.getStVariables(root, fileObject);
                // Only the values of the visitor's variable map are kept, each mapped to the
                // VARIABLE class in the list's order.
                variables = result.getVariables().values().stream().map(StVarUtils::fromVariable).collect(Collectors.toList());
                hasError = !result.isNoErrors();
            }
        } catch (IOException | StException | ParseException ex) {
            Exceptions.printStackTrace(ex);
            // Any read, ST or parse failure is logged and leaves an empty list with hasError set,
            // so callers never see a null list.
            variables = Collections.EMPTY_LIST;
            hasError = true;
        }
    }    
    
    public void addChangeListener(ChangeListener listener) {
        changeSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeSupport.removeChangeListener(listener);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts only when a property whose name ends in "modified" becomes false, such as after a
        // save; edits that mark the file modified do not reset the cache.
        if (evt.getPropertyName().endsWith("modified") && !(boolean) evt.getNewValue()) {
            synchronized (this) {
                variables = null;
            }
            // Fired outside the synchronized block, so listeners that call back into getVARIABLE
            // are not run while this controller is locked.
            changeSupport.fireChange();
            
        }
    }

    /**
     * When a log entry carries a TAG that matches a declared variable's tag, listeners are
     * notified; entries with an unknown tag or no tag are ignored. This may trigger a parse
     * through getVARIABLE.
     */
    public void link(Map<Log.Key, String> data) {
        if (data.containsKey(Log.Key.TAG)) {
            getVARIABLE().stream().filter(t -> data.get(Log.Key.TAG).equals(t.getTag())).findAny().ifPresent(v -> changeSupport.fireChange());
        }
    }

    public DataObject getDataObject() {
        return dataObject;
    }
    
}
