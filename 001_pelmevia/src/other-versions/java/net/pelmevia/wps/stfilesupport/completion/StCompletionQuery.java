/*
 * Computes the Structured Text completion list for one request from the file kind and the word at
 * the caret. These select a set of tasks, which run in parallel and have their results joined in
 * task order. The variable, member and enumeration tasks each call getVariables, which parses the
 * declarations of the whole document; the provider uses the same method to decide on the automatic
 * popup. Keyword, variable, global, function block, function and structure entries match the
 * filter anywhere in their key, while member, argument and enumeration entries must start with it.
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

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.compiler.Variable;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StField;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.controller.StGlobalVariablesController;
import net.pelmevia.wps.stfilesupport.lexer.StLanguageHierarchy;
import net.pelmevia.wps.stfilesupport.parser.jcc.NodeSt;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.jcc.StParser;
import net.pelmevia.wps.stfilesupport.parser.var.VariableDeclVisitor;
import net.pelmevia.wps.stfilesupport.utils.StUtils;
import net.pelmevia.wps.stfilesupport.utils.StVarUtils;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.DeviceWrapper;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.netbeans.spi.editor.completion.CompletionItem;
import org.netbeans.spi.editor.completion.CompletionResultSet;
import org.netbeans.spi.editor.completion.support.AsyncCompletionQuery;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

/**
 * Implementação da tarefa de autocompletar do Structured Text.
 */
public class StCompletionQuery extends AsyncCompletionQuery {

    @Override
    protected void query(CompletionResultSet completionResultSet, Document document, int caretOffset) {
        // finish marks the result set complete once all items are added.
        final List<CompletionItem> items = getCompletionItemList(document, caretOffset);

        completionResultSet.addAllItems(items);
        completionResultSet.finish();
    }

    /**
     * Obtém a lista de tarefas e executa elas em paralelo.
     */
    private List<CompletionItem> getCompletionItemList(final Document document, final int caretOffset) {
        /**
         * Obtém o objeto que identifica a linguagem que o autocompletar será
         * executado.
         */
        final DataObject dataObject = StUtils.getLookup(document).lookup(DataObject.class);
        // The file kind decides which tasks run below: STV and STP files get a different set from
        // all other kinds.
        final StEnum stEnum = dataObject.getNodeDelegate().getLookup().lookup(StEnum.class);

        /**
         * Identifica a palavra o qual o autocompletar será ativado.
         */
        final Word word = Word.create(document, caretOffset);

        /**
         * Adiciona as tarefas de autocompletar na lista.
         */
        final List<Callable<List<CompletionItem>>> queryTasks = new ArrayList<>();

        /**
         * Obtém os dados do recurso para pegar o device para poder obter as
         * variáveis.
         */
        final Resource resource = Resource.fileOwnerQuery(StUtils.getFileObject(document));
        // Its device info is handed to every task that parses variables.
        net.pelmevia.wps.wpsprojectapi.ResourceDevice device = (net.pelmevia.wps.wpsprojectapi.ResourceDevice) resource
                .getLookup().lookup(net.pelmevia.wps.wpsprojectapi.ResourceDevice.class);
        final DeviceWrapper deviceWrapper = device.getDeviceInfo();

        /**
         * Obtém as variáveis globais com valor inicial, passadas por parâmetro
         * à tarefa de variáveis globais.
         */
        final List<VARIABLE> initialVariables = new ArrayList<>();

        // Read here on the calling thread and copied into its own list before any task starts.
        initialVariables.addAll(((GlobalVariables) resource.getLookup().lookup(GlobalVariables.class)).getInitialvalueVARIABLE());

        // For STV and STP files the word's fields choose exactly one branch. A parameter value
        // gets enumeration values, and a sub-description or function arguments get members and
        // arguments. Anything else gets keywords, function blocks and variables.
        if (stEnum == StEnum.STV || stEnum == StEnum.STP) {
            if (word.parameterValue != null) {
                queryTasks.add(() -> enumCompletionQueryTask(word, document, resource, deviceWrapper));
            } else if (word.subDescription != null || word.functionArguments != null) {
                queryTasks.add(() -> argCompletionQueryTask(word, document, resource, deviceWrapper));
            } else {
                queryTasks.add(() -> keywordCompletionQueryTask(word));
                queryTasks.add(() -> fbCompletionQueryTask(word, document));
                queryTasks.add(() -> varCompletionQueryTask(word, document, resource, deviceWrapper));
            }
        } else {
            // Other kinds offer keywords, variables, globals, functions and structures until the
            // word has a sub-description, and then only the member and argument task.
            if (word.subDescription == null) {
                queryTasks.add(() -> keywordCompletionQueryTask(word));
                queryTasks.add(() -> varCompletionQueryTask(word, document, resource, deviceWrapper));
                queryTasks.add(() -> globalCompletionQueryTask(word, document, initialVariables));
                queryTasks.add(() -> fCompletionQueryTask(word, document));
                queryTasks.add(() -> structCompletionQueryTask(word, document));
            } else {
                queryTasks.add(() -> argCompletionQueryTask(word, document, resource, deviceWrapper));
            }
        }

        /**
         * Executa as tarefas em paralelo e junta os resultados.
         */
        try {
            // invokeAll waits for every task and returns futures in list order, so results keep
            // the task order; a task that throws is logged and adds nothing while the others still
            // count.
            return Executors.newWorkStealingPool().invokeAll(queryTasks).stream()
                    .map(future -> {
                        try {
                            return future.get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Exceptions.printStackTrace(ex);
                            return Collections.EMPTY_LIST;
                        }
                    })
                    .flatMap(list -> list.stream())
                    .collect(Collectors.toList());
        } catch (InterruptedException ex) {
            // If interrupted while waiting, the interrupt flag is restored and no items are
            // returned.
            Exceptions.printStackTrace(ex);
            Thread.currentThread().interrupt();
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Tarefa de gerar autocompletar para palavras chaves.
     */
    private List<CompletionItem> keywordCompletionQueryTask(Word word) {
        // Keywords are the lexer tokens whose secondary category is "autocomplete", ignoring case;
        // the filter is tested against the token name as is.
        return StLanguageHierarchy.TOKENS.stream()
                .filter(token -> "autocomplete".equalsIgnoreCase(token.getSecondaryCategory()))
                .filter(token -> token.name()
                .contains(word.filter))
                .map(token -> new KeywordCompletionItem(token.name(), word))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para variáveis.
     */
    private List<CompletionItem> varCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        // Variable names are upper-cased before the contains test, so a declared name "count"
        // matches filter "COU".
        return getVariables(document, resource, deviceWrapper).values().stream()
                .filter(variable -> variable.name.toUpperCase().contains(word.filter))
                .map(variable -> new VarCompletionItem(variable, word, document))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para variáveis globais.
     */
    private List<CompletionItem> globalCompletionQueryTask(Word word, Document document, List<VARIABLE> initialVariables) {
        // Resource and global variables are looked up again from the document rather than taken
        // from the caller.
        FileObject fileObject = StUtils.getFileObject(document);
        Resource resource = Resource.fileOwnerQuery(fileObject);
        GlobalVariables globalVariables = (GlobalVariables) resource.getLookup().lookup(GlobalVariables.class);
        StGlobalVariablesController stGlobalVariables = (StGlobalVariablesController) resource.getLookup().lookup(StGlobalVariablesController.class);

        // Tags beginning with "$" are left out, and the rest are upper-cased before the contains
        // test.
        return StVarUtils.getAllGlobalVariables(globalVariables, stGlobalVariables, initialVariables)
                .stream()
                .filter(variable -> !variable.getTag().startsWith("$"))
                .filter(variable -> variable.getTag().toUpperCase().contains(word.filter))
                .map(variable -> new GlobalCompletionItem(variable, word, document))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para blocos de função.
     */
    private List<CompletionItem> fbCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        // Map keys are matched as is, and each entry shows the map value.
        return FuncUtils.getFunctionBlock(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new FuncCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para funções.
     */
    private List<CompletionItem> fCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        // Same matching as function blocks, applied to all functions.
        return FuncUtils.getAll(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new FuncCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para estruturas.
     */
    private List<CompletionItem> structCompletionQueryTask(Word word, Document document) {
        FileObject fileObject = StUtils.getFileObject(document);
        return StructUtils.getAll(fileObject).entrySet().stream()
                .filter(entry -> entry.getKey().contains(word.filter))
                .map(entry -> new StructCompletionItem(entry.getValue(), word))
                .collect(Collectors.toList());
    }

    /**
     * Tarefa de gerar autocompletar para membros de estrutura e argumentos de
     * função.
     */
    private List<CompletionItem> argCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        // The word's description names the variable whose structure is completed; without such a
        // variable or structure nothing is offered.
        final Variable var = getVariables(document, resource, deviceWrapper).get(word.description);
        if (var == null || var.struct == null) {
            return Collections.emptyList();
        }

        // Names already written in the call are compared trimmed and upper-cased, and are not
        // offered again.
        Set<String> currentArguments = word.extractExistingParameters();
        Set<String> existingNames = new HashSet<>();
        // Output names are compared exactly as returned, not upper-cased.
        final Set<String> outputsSet = var.struct.getOutputs().stream()
                .map(StField::getName)
                .collect(Collectors.toSet());

        final List<CompletionItem> items = new ArrayList<>();

        var.struct.getMembers().stream()
                .filter(m -> m.getName().toUpperCase().startsWith(word.filter))
                .filter(m -> !currentArguments.contains(m.getName().trim().toUpperCase()))
                .forEach(m -> {
                    // An output member gets "=>" only inside function arguments; elsewhere every
                    // member uses ":=". E.g. with members IN and OUT, OUT an output and filter "O"
                    // inside a call, only OUT is offered, written with "=>".
                    boolean isOutput = outputsSet.contains(m.getName()) && word.functionArguments != null;
                    items.add(new MemberCompletionItem(m, word, isOutput));

                    // Recorded so that an argument with the same name as a member is not listed
                    // twice.
                    existingNames.add(m.getName().trim().toUpperCase());
                });

        // Arguments are added only inside the function arguments of a function block, after the
        // members.
        if (word.functionArguments != null && var.struct instanceof StFunctionBlock) {
            var.struct.getArguments().stream()
                    .filter(arg -> arg.getName().toUpperCase().startsWith(word.filter))
                    .filter(arg -> !currentArguments.contains(arg.getName().trim().toUpperCase()))
                    .filter(arg -> !existingNames.contains(arg.getName().trim().toUpperCase()))
                    .forEach(arg -> items.add(new ArgumentCompletionItem(arg, word)));
        }

        return items;
    }

    /**
     * Obtém as variáveis.
     */
    public static Map<String, Variable> getVariables(Document document, Resource resource, DeviceWrapper deviceWrapper) {
        // Only the variable declarations (Vars) are parsed from the whole document text, and the
        // visitor builds the name-to-variable map.
        try {
            /**
             * Obtém as variáveis declaradas no documento.
             */
            String text = document.getText(0, document.getLength());
            StParser parser = new StParser(new StringReader(text));
            NodeSt ast = parser.Vars();

            VariableDeclVisitor visitor = new VariableDeclVisitor(document, resource, deviceWrapper);

            ast.jjtAccept(visitor, null);

            return visitor.getVariables();
        } catch (ParseException ex) {
            /**
             * Erros de sintaxe são ignorados; retorna um mapa vazio.
             */
        } catch (BadLocationException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Reached after either exception, so callers get an empty map in those cases.
        return Collections.emptyMap();
    }

    /**
     * Tarefa de gerar autocompletar para valores enumerados de argumentos.
     */
    private List<CompletionItem> enumCompletionQueryTask(Word word, Document document, Resource resource, DeviceWrapper deviceWrapper) {
        final Variable var = getVariables(document, resource, deviceWrapper).get(word.description);
        // A parameter name is needed to know whose enumeration values to list.
        if (var == null || var.struct == null || word.parameterName == null) {
            return Collections.emptyList();
        }

        final List<CompletionItem> items = new ArrayList<>();
        // Set.add returns false for a repeat, so a value appearing twice in any letter case is
        // offered once.
        Set<String> existingNames = new HashSet<>();

        // Only the first argument whose name equals the parameter name, ignoring case, is used,
        // and element 1 of each enumeration entry is the value shown.
        var.struct.getArguments().stream()
                .filter(arg -> arg.getName().equalsIgnoreCase(word.parameterName))
                .findFirst()
                .map(arg -> arg.getEnumetations())
                .ifPresent(enums -> enums.stream()
                        .map(enumetation -> enumetation[1])
                        .filter(enumName -> enumName.toUpperCase().startsWith(word.filter))
                        .filter(enumName -> existingNames.add(enumName.toUpperCase()))
                        .forEach(enumName -> items.add(new EnumetationCompletionItem(enumName, word))));

        return items;
    }
}
