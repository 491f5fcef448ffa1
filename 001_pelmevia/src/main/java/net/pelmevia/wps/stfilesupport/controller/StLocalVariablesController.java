/*
 * Exposes the variables of one structured-text file as a list of ladder VARIABLE entries. The list
 * is built lazily by parsing the file text. A declaration visitor runs first, then a statement
 * visitor that is fed the declared variables, and their variables are merged into one list. Parse
 * and semantic errors are kept in errors instead of being thrown. A listener on the data object
 * drops the cached list and reloads it after the file stops being modified, then tells listeners
 * the variables changed.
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
     * Holds the errors from the last parse: empty after a successful parse, a single syntax error
     * after a ParseException, or the visitors' errors after an StException.
     */
    protected List<StError> errors;

    /**
     * Registers this controller as a property listener on the data object so that propertyChange
     * can rebuild the variables after a save.
     */
    public StLocalVariablesController(DataObject dataObject) {
        super(Resource.fileOwnerQuery(dataObject.getPrimaryFile()), StUtils.getActivePoe(dataObject.getPrimaryFile()), dataObject.getPrimaryFile());

        this.dataObject = dataObject;
        this.dataObject.addPropertyChangeListener(this);
    }

    /**
     * Each call first makes sure the variables are built, so callers never see a list that was
     * never parsed.
     */
    @Override
    public List<VARIABLE> getVARIABLE() {
        initVariables();

        return variables;
    }

    /**
     * Synchronized with the reload block in propertyChange so a parse and a reset never run at
     * once. A non-empty cached list is returned as is. An empty or null list triggers a full
     * re-parse.
     */
    protected synchronized void initVariables() {
        if (variables != null && !variables.isEmpty())
            return;

        // Set before parsing so that on any failure the getter returns an empty list rather than
        // null.
        variables = Collections.EMPTY_LIST;

        // The file kind (STF, STP, STV) is read from the node's lookup and chooses the grammar
        // variant for the parser.
        StEnum stEnum = dataObject.getNodeDelegate().getLookup().lookup(StEnum.class);
        FileObject fileObject = dataObject.getPrimaryFile();

        try {
            Node root = StParserUtils.parser(fileObject.asText(), stEnum, fileObject);

            variableDeclVisitor = StParserUtils.runVariableDeclVisitor(root, fileObject);

            // Declaration errors stop the work here, because the statement visitor needs a
            // complete declaration table.
            if (!variableDeclVisitor.getErrors().isEmpty())
                throw new StException(variableDeclVisitor.getErrors());

            // The statement visitor resolves statements against the declared variables and yields
            // extra auxiliary variables of its own.
            statementVisitor = StParserUtils.runStatementVisitor(root, fileObject, variableDeclVisitor.getVariables());

            if (!statementVisitor.getErrors().isEmpty())
                throw new StException(statementVisitor.getErrors());

            List<Variable> allVars = new ArrayList<>();
            allVars.addAll(variableDeclVisitor.getVariables().values());
            allVars.addAll(statementVisitor.getAuxVars());

            // Declared variables come first, then the auxiliary ones, each converted to the ladder
            // VARIABLE form.
            variables = allVars.stream().map(var -> StVarUtils.fromVariable(var)).collect(Collectors.toList());
            errors = Collections.EMPTY_LIST;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } catch (ParseException ex) {
            // Special handling for reserved keyword usage
            String idMessage = ex.getMessage();

            // When the message contains at least four double quotes and the text "at line", the
            // word reported is the fifth piece between quotes. Otherwise, or at the end of input,
            // the message is kept as is.
            String[] partes = idMessage.split("\"");
            int atLine = idMessage.indexOf("at line");
            String message;
            if (partes.length > 4 && atLine >= 0 && !"<EOF>".equals(partes[1])) {
                String lowerWord = partes[4].trim();
                String positionInfo = idMessage.substring(atLine).trim();

                message = "The identifier '" + lowerWord + "' is a reserved word '" + lowerWord.toUpperCase() + "' and cannot be used as a variable name. " + positionInfo;
            } else {
                message = idMessage;
            }

            // The error is tied to the parser's current token so that it can point at the
            // offending position in the file.
            errors = Collections.singletonList(
                    StUtils.createError(StError.Type.SYNTAX,
                            message,
                            fileObject,
                            ex.currentToken
                    )
            );
        } catch (StException ex) {
            // Visitor errors found in either step arrive here as one list.
            errors = ex.getErrors();
        }
    }

    /**
     * Renaming local variables is not supported, and doRename does nothing.
     */
    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public void doRename(String oldName, String newName) {
    }

    /**
     * Reacts to any property whose name ends in "modified" once its new value is false. Clearing
     * variables forces the next initVariables to re-parse.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().endsWith("modified")
                && !(boolean) evt.getNewValue()) {
            synchronized (this) {
                // Both caches are cleared under the same lock as initVariables, so a reader cannot
                // see one reset and the other stale.
                variables = null;
                variablesMap = null;

                load();
            }

            // Fired outside the lock so listeners that read variables back do not run while the
            // monitor is still held.
            support.firePropertyChange("PropVariableQuietlyChanged", false, true);
        }
    }
}
