/*
 * Abstract base that parses one ST source file into declared variables and statements and exposes
 * them as VARIABLE entries. initVariables parses the text, runs VariableDeclVisitor, then runs
 * StatementVisitor on the declared variables. The declared variables plus auxiliary ones become
 * the variable list, and the errors of the first failing stage are stored. Subclasses read the two
 * visitors and errors after calling initVariables. When the modified flag is cleared, the
 * inherited variable caches are reset and reloaded, and a quiet-change property event is fired.
 * Renaming is not supported.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.stmt.StatementVisitor;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.stfilesupport.utils.StParseDiagnostics;
import net.pelmevia.wps.stfilesupport.utils.StParserUtils;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public abstract class StLocalVariablesController extends LocalVariables implements VariableListProvider {

    protected final DataObject dataObject;
    protected VariableDeclVisitor variableDeclVisitor;
    protected StatementVisitor statementVisitor;
    /**
     * Null until the first initVariables. It is then empty after a successful parse or holds the
     * errors of the failing stage; an IOException leaves it unchanged.
     */
    protected List< StError> errors;

    public StLocalVariablesController(DataObject dataObject) {
        // Passes the owning project, the active POE and the file to LocalVariables.
        super(
                Resource.fileOwnerQuery(dataObject.getPrimaryFile()),
                StUtils.getActivePoe(dataObject.getPrimaryFile()),
                dataObject.getPrimaryFile()
        );
        this.dataObject = dataObject;
        dataObject.addPropertyChangeListener(this);
    }

    @Override
    public List<VARIABLE> getVARIABLE() {
        initVariables();
        return variables;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public void doRename(String oldName, String newName) {

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The inherited caches are cleared and reloaded under the lock; the property event is
        // fired after the lock is released.
        if (evt.getPropertyName().endsWith("modified") && !(Boolean) evt.getNewValue()) {
            synchronized (this) {
                this.variables = null;
                this.variablesMap = null;
                load();
            }
            support.firePropertyChange("PropVariableQuietlyChanged", false, true);
        }

    }

    protected synchronized void initVariables() {
        // Returns early only for a non-empty list, so a file with no variables, or one that failed
        // to parse, is parsed again on every call.
        if (variables != null && !variables.isEmpty()) {
            return;
        }
        // Set to empty first, so any failure below leaves an empty list rather than null.
        this.variables = Collections.emptyList();
        StEnum stEnum = dataObject.getNodeDelegate().getLookup().lookup(StEnum.class);
        FileObject fileObject = dataObject.getPrimaryFile();
        try {
            Node root = StParserUtils.parser(fileObject.asText(), stEnum, fileObject);
            variableDeclVisitor = StParserUtils.runVariableDeclVisitor(root, fileObject);
            // Declaration errors stop the work before the statement visitor runs; statementVisitor
            // then keeps its previous value.
            if (!variableDeclVisitor.getErrors(

            ).isEmpty()) {
                throw new StException(variableDeclVisitor.getErrors());
            }
            // The statement visitor resolves names against the declared-variable map.
            statementVisitor = StParserUtils.runStatementVisitor(root, fileObject, variableDeclVisitor.getVariables());
            if (!statementVisitor.getErrors().isEmpty()) {
                throw new StException(statementVisitor.getErrors());
            }

            List<Variable> allVars = new ArrayList<>();
            allVars.addAll(variableDeclVisitor.getVariables().values());
            // Auxiliary variables from the statements follow the declared ones in the list.
            allVars.addAll(statementVisitor.getAuxVars());

            variables = allVars.stream()
                    .map(StVarUtils::fromVariable)
                    .collect(Collectors.toList());
            errors = Collections.emptyList();
        } catch (IOException ex) {
            // An I/O failure is only printed, so the list stays empty and errors keeps its earlier
            // value.
            Exceptions.printStackTrace(ex);
        } catch (ParseException ex) {
            // A syntax failure becomes a single StError tied to this file.
            errors = Collections.singletonList(StParseDiagnostics.toError(ex, fileObject));
        } catch (StException ex) {
            errors = ex.getErrors();
        }
    }

}
