/*
 * Answers editor code-completion requests for structured text files by turning the text at the
 * caret into completion items. The query method hands the buffer and caret to
 * getCompletionItemList, which builds a Word from them, picks a set of lookup tasks from the file
 * kind and the Word's fields, runs the tasks in parallel and joins their results in task order.
 * Each task collects one source of candidates and filters it by the Word's filter. The sources are
 * keywords, declared variables, global tags, functions or function blocks, structs, struct members
 * and arguments, and enumeration values. getVariables parses the declaration section of the whole
 * buffer and serves the variable, member and enumeration tasks.
 */
package net.pelmevia.wps.stfilesupport.completion;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StArgument;
import net.pelmevia.wps.stfilesupport.compiler.function.StField;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.lexer.StLanguageHierarchy;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSt;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParser;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;

import org.netbeans.spi.editor.completion.CompletionItem;
import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public class StCompletionQuery extends AsyncCompletionQuery {

    /**
     * The whole list is built before anything is added, so items appear only once every task has
     * ended; finish then tells the completion framework that this result set is complete.
     */
    protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
        List<CompletionItem> items = getCompletionItemList(document, caretOffset);

        completionResultSet.addAllItems(items);
        completionResultSet.finish();
    }

    /**
     *
     * @param document The document that functioning as the editor buffer for the
     * edited text
     * @param caretOffset Current position of caret in the document
     * @return List of completions to be added to a completion result set
     */
    private List<CompletionItem> getCompletionItemList(Document document, int caretOffset) {
        // The file kind comes from the lookup of the document's data object node, and the device
        // information from the project resource that owns the file; all tasks share these values.
        DataObject dataObject = StUtils.getLookup(document).lookup(DataObject.class);
        StEnum stEnum = dataObject.getNodeDelegate().getLookup().lookup(StEnum.class);

        Word word = Word.create(document, caretOffset);

        List<Callable<List<CompletionItem>>> queryTasks = new ArrayList<>();
        Resource resource = Resource.fileOwnerQuery(StUtils.getFileObject(document));
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);
        DeviceWrapper deviceWrapper = device.getDeviceInfo();
        // STV and STP files get three modes: a parameter value at the caret offers only
        // enumeration values, a sub-description or an open argument list offers members and
        // arguments of the described variable, and anything else offers keywords, globals,
        // function blocks and variables.
        if (stEnum == StEnum.STV || stEnum == StEnum.STP) {
            if (word.parameterValue != null) {
                queryTasks.add(() -> this.enumCompletionQueryTask(word, document, resource, deviceWrapper));
            } else if (word.subDescription != null || word.functionArguments != null) {
                queryTasks.add(() -> this.argCompletionQueryTask(word, document, resource, deviceWrapper));
            } else {
                queryTasks.add(() -> this.keywordCompletionQueryTask(word));
                queryTasks.add(() -> this.globalCompletionQueryTask(word, document));
                queryTasks.add(() -> this.fbCompletionQueryTask(word, document));
                queryTasks.add(() -> this.varCompletionQueryTask(word, document, resource, deviceWrapper));
            }
        } else {
            // In other file kinds only a sub-description switches to member completion; otherwise
            // the broad list uses plain functions and structs instead of function blocks.
            if (word.subDescription != null) {
                queryTasks.add(() -> this.argCompletionQueryTask(word, document, resource, deviceWrapper));
            } else {
                queryTasks.add(() -> this.keywordCompletionQueryTask(word));
                queryTasks.add(() -> this.varCompletionQueryTask(word, document, resource, deviceWrapper));
                queryTasks.add(() -> this.globalCompletionQueryTask(word, document));
                queryTasks.add(() -> this.fCompletionQueryTask(word, document));
                queryTasks.add(() -> this.structCompletionQueryTask(word, document));
            }
        }

        try {
            // invokeAll waits for every task and returns futures in the order the tasks were
            // added, so the merged list keeps that grouping, for example keywords before
            // variables.
            return Executors.newWorkStealingPool().invokeAll(queryTasks).stream()
                    .map(f -> {
                        try {
                            return f.get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Exceptions.printStackTrace(ex);
                            // A task that fails is logged and adds nothing, so the other sources
                            // still show their items.
                            return Collections.EMPTY_LIST;
                        }
                    })
                    .flatMap(List<CompletionItem>::stream)
                    .collect(Collectors.toList());
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
            // The interrupt flag is set again so callers further up can still see that the thread
            // was interrupted.
            Thread.currentThread().interrupt();
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Only tokens whose secondary category equals "autocomplete", ignoring case, are offered; the
     * filter is a substring test, so a filter "IF" would also match a token named "END_IF" if one
     * is listed.
     */
    private List<CompletionItem> keywordCompletionQueryTask(Word word) {
        return StLanguageHierarchy.TOKENS.stream()
                .filter(token -> "autocomplete".equalsIgnoreCase(token.getSecondaryCategory()))
                .filter(token -> token.name().contains(word.filter))
                .map(token -> new KeywordCompletionItem(token.name(), word))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> varCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        // Each call parses the buffer again through getVariables; names are upper-cased before the
        // substring test against the filter.
        return getVariables(document, resource, deviceWrapper).values().stream()
                .filter(variable -> variable.name.toUpperCase().contains(word.filter))
                .map(variable -> new VarCompletionItem(variable, word, document))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> globalCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        Resource resource = Resource.fileOwnerQuery(fileObject);
        // The resource is looked up again from the document here instead of being passed in,
        // unlike the variable task.
        GlobalVariablesProvider globalVariables = resource.getLookup().lookup(GlobalVariablesProvider.class);
        return StVarUtils.getAllGlobalVariables(globalVariables, false, true).stream()
                .filter(variable -> variable.getTag().toUpperCase().contains(word.filter))
                .map(variable -> new GlobalCompletionItem(variable, word, document))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> fbCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        // Keys of the function block map are compared to the filter as they are, without changing
        // case.
        return FuncUtils.getFunctionBlock(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new FuncCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> fCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        // Same matching as the function block task, over the map returned by FuncUtils.getAll.
        return FuncUtils.getAll(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new FuncCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> structCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        return StructUtils.getAll(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new StructCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    private List<CompletionItem> argCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        // The described variable must be found under the exact key word.description, and only a
        // variable with a struct has members to offer; anything else gives an empty list.
        Variable variable = getVariables(document, resource, deviceWrapper).get(word.description);
        if (variable == null || variable.struct == null) {
            return Collections.emptyList();
        }
        
        // Names already written at the call site are compared in upper case, so a member already
        // given, whatever its case, is not offered again.
        Set<String> currentArguments = word.extractExistingParameters();
        
        // Parâmetros vindos da struct (Com duplicidade pra remover)
        Set<String> existingNames = new HashSet<>();
        // Output names are kept exactly as declared, and the membership test below compares exact
        // names as well.
        Set<String> outputsSet = variable.struct.getOutputs().stream()
                .map(StField::getName)
                .collect(Collectors.toSet());
                
        List<CompletionItem> items = new ArrayList<>();
        
        variable.struct.getMembers().stream()
                .filter(m -> m.getName().toUpperCase().startsWith(word.filter))
                .filter(m -> !currentArguments.contains(m.getName().trim().toUpperCase()))
                .forEach(m -> {
                    // A member counts as output only inside a function argument list; after a
                    // plain sub-description it is shown as an ordinary member.
                    boolean isOutput = outputsSet.contains(m.getName()) && word.functionArguments != null;
                    items.add(new MemberCompletionItem(m, word, isOutput));
                    // Recording each offered member lets the argument pass below skip an argument
                    // with the same name, such as an argument "EN" after a member "en".
                    existingNames.add(m.getName().trim().toUpperCase());
                });
                
        // Arguments are added only for function blocks and only while an argument list is open.
        if (word.functionArguments != null && variable.struct instanceof StFunctionBlock) {
            variable.struct.getArguments().stream()
                    .filter(arg -> arg.getName().toUpperCase().startsWith(word.filter))
                    .filter(arg -> !currentArguments.contains(arg.getName().trim().toUpperCase()))
                    .filter(arg -> !existingNames.contains(arg.getName().trim().toUpperCase()))
                    .forEach(arg -> items.add(new ArgumentCompletionItem(arg, word)));
        }

        return items;
    }

    /**
     * The buffer is parsed with the Vars production, which reads only variable declarations, and
     * the visitor turns the tree into a map of variables keyed by the same names that the member
     * and enumeration tasks look up.
     */
    public static Map<String, Variable> getVariables(Document document, Resource resource, DeviceWrapper deviceWrapper) {
        try {
            String text = document.getText(0, document.getLength());
            StParser parser = new StParser(new StringReader(text));
            NodeSt ast = parser.Vars();
            VariableDeclVisitor visitor = new VariableDeclVisitor(document, resource, deviceWrapper);
            ast.jjtAccept(visitor, null);

            return visitor.getVariables();
        } catch (ParseException e) {
            // Declarations that do not parse yield no variables.
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }

        // The empty map cannot be changed, so callers must only read the result.
        return Collections.EMPTY_MAP;
    }
    
    private List<CompletionItem> enumCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        Variable variable = getVariables(document, resource, deviceWrapper).get(word.description);
        // Enumeration values need the variable, its struct and the name of the parameter being
        // filled; if any is missing the list is empty.
        if (variable == null || variable.struct == null || word.parameterName == null) {
            return Collections.emptyList();
        }

        List<CompletionItem> items = new ArrayList<>();
        Set<String> existingNames = new HashSet<>();

        // The parameter is matched against the struct's arguments ignoring case, and the first
        // match wins.
        StArgument argument = variable.struct.getArguments().stream()
                .filter(arg -> arg.getName().equalsIgnoreCase(word.parameterName))
                .findFirst()
                .orElse(null);

        if (argument != null && argument.getEnumetations() != null) {
            argument.getEnumetations().stream()
                    .map(enumetation -> enumetation[1])
                    .filter(enumName -> enumName.toUpperCase().startsWith(word.filter))
                    .filter(enumName -> existingNames.add(enumName.toUpperCase()))
                    .forEach(enumName -> items.add(new EnumetationCompletionItem(enumName, word)));
        }

        return items;
    }


}
