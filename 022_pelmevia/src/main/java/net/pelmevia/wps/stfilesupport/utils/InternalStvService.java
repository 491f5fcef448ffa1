package net.pelmevia.wps.stfilesupport.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.filesystems.FileAlreadyLockedException;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

/**
 * Fachada de alto nivel para o arquivo interno de variaveis globais (`!Internal`).
 * Concentra regras de elegibilidade, parsing, normalizacao de variaveis e escrita em disco.
 */
public final class InternalStvService {

    /**
     * Content is written as ISO-8859-1. Characters outside Latin-1 are replaced by String.getBytes
     * when encoding.
     */
    private static final Charset FILE_CHARSET = StandardCharsets.ISO_8859_1;

    private InternalStvService() {
    }

    /**
     * Case-insensitive match on a bare name, so "Internal" and "INTERNAL" both count.
     */
    public static boolean isInternal(String fileName) {
        return "internal".equalsIgnoreCase(fileName);
    }

    public static boolean isInternal(DataObject dataObject) {
        FileObject fileObject = dataObject == null ? null : dataObject.getPrimaryFile();
        return StvDiagnostics.isInternalFile(fileObject);
    }

    /**
     * Carrega o `!Internal` atual; quando a normalizacao das variaveis altera a quantidade,
     * o resultado passa a usar a lista normalizada.
     */
    public static StvDiagnostics.Result load(DataObject dataObject) throws IOException, ParseException {
        StvDiagnostics.Result diagnostic = StvDiagnostics.load(dataObject == null ? null : dataObject.getPrimaryFile());
        // Normalization applies only to the internal file. The result is copied only when the
        // count changes, so a list that merely had "$" in its tags keeps the original variables.
        if (isInternal(dataObject)) {
            List<VARIABLE> normalizedVariables = normalizeVariables(diagnostic.getVariables());
            if (normalizedVariables.size() != diagnostic.getVariables().size()) {
                diagnostic = copyWithVariables(diagnostic, normalizedVariables);
            }
        }
        return diagnostic;
    }

    /**
     * Carrega o `!Internal` dentro do contexto do controller e, quando o parse esta limpo,
     * reaplica a serializacao canonica em disco.
     */
    public static StvDiagnostics.Result load(GlobalVariables globalController) throws IOException, ParseException {
        StvDiagnostics.Result diagnostic = load(globalController == null ? null : globalController.getDataObject());
        // Only a parse without errors is written back. A file with errors is left on disk as it
        // is.
        if (globalController != null && !diagnostic.hasError()) {
            tryWriteAllVariables(globalController, diagnostic.getVariables());
        }
        return diagnostic;
    }

    /**
     * Regrava o `!Internal` a partir da lista informada, desde que o alvo seja realmente o
     * arquivo interno e o arquivo possa ser tomado com seguranca.
     */
    public static boolean tryWriteAllVariables(GlobalVariables globalController, List<VARIABLE> variables) {
        // Returns false for a null controller, a non-internal target or a null list. An empty list
        // still proceeds and writes.
        if (globalController == null || !isInternal(globalController.getDataObject()) || variables == null) {
            return false;
        }

        List<VARIABLE> normalizedVariables = normalizeVariables(variables);
        String content = StEditorUtils.buildContent(globalController, normalizedVariables);
        try {
            return writeFileContent(globalController.getDataObject(), content);
        } catch (FileAlreadyLockedException ex) {
            return false;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Mescla a lista vigente com uma lista incremental por `tag`, preservando a ordem original
     * e acrescentando apenas entradas novas ao final.
     */
    public static List<VARIABLE> mergeVariables(List<VARIABLE> currentVariables, List<VARIABLE> incomingVariables) {
        List<VARIABLE> merged = normalizeVariables(currentVariables);
        if (incomingVariables == null || incomingVariables.isEmpty()) {
            return merged;
        }

        // An incoming entry replaces the current entry with the same tag, ignoring case, at that
        // entry's position; otherwise it is appended. For example, [A, B] merged with [b, C] gives
        // [A, b, C].
        for (VARIABLE incoming : normalizeVariables(incomingVariables)) {
            if (incoming == null || incoming.getTag() == null) {
                continue;
            }

            int index = -1;
            for (int i = 0; i < merged.size(); i++) {
                VARIABLE current = merged.get(i);
                if (current != null
                        && current.getTag() != null
                        && current.getTag().equalsIgnoreCase(incoming.getTag())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                merged.set(index, incoming);
            } else {
                merged.add(incoming);
            }
        }
        return merged;
    }

    /**
     * Remove da lista vigente, ja normalizada, as variaveis informadas.
     */
    public static List<VARIABLE> removeVariables(List<VARIABLE> currentVariables, List<VARIABLE> removedVariables) {
        List<VARIABLE> updated = normalizeVariables(currentVariables);
        if (currentVariables == null || removedVariables == null || removedVariables.isEmpty()) {
            return updated;
        }

        // Matching uses VARIABLE equality, not the case-insensitive tag comparison used by merge
        // and normalization. It is applied to the entries before and after normalization.
        List<VARIABLE> remaining = new ArrayList<>(currentVariables);
        remaining.removeAll(removedVariables);
        updated = normalizeVariables(remaining);
        updated.removeAll(removedVariables);
        return updated;
    }

    /**
     * A null diagnostic becomes a failure with no errors. A recovered result stays recovered;
     * otherwise the original errors are kept with the new list.
     */
    private static StvDiagnostics.Result copyWithVariables(StvDiagnostics.Result diagnostic, List<VARIABLE> variables) {
        if (diagnostic == null) {
            return StvDiagnostics.Result.failure(List.of());
        }
        if (diagnostic.wasRecovered()) {
            return StvDiagnostics.Result.recovered(variables);
        }
        return StvDiagnostics.Result.parsed(variables, diagnostic.getErrors());
    }

    /**
     * Remove o prefixo `$` das tags e descarta tags vazias ou repetidas (sem diferenciar
     * maiusculas), mantendo a ultima ocorrencia de cada tag.
     */
    private static List<VARIABLE> normalizeVariables(List<VARIABLE> variables) {
        if (variables == null || variables.isEmpty()) {
            return new ArrayList<>();
        }

        Map<String, VARIABLE> normalized = new LinkedHashMap<>();
        for (VARIABLE variable : variables) {
            VARIABLE normalizedVariable = normalizeVariable(variable);
            if (normalizedVariable == null || normalizedVariable.getTag() == null || normalizedVariable.getTag().isBlank()) {
                continue;
            }
            String key = normalizedVariable.getTag().toUpperCase(Locale.ROOT);
            // Removing before putting moves a repeated tag to the position of its last occurrence.
            // For example, [A, B, a] yields [B, a].
            normalized.remove(key);
            normalized.put(key, normalizedVariable);
        }
        return new ArrayList<>(normalized.values());
    }

    private static VARIABLE normalizeVariable(VARIABLE variable) {
        if (variable == null) {
            return null;
        }
        String tag = variable.getTag();
        // Variables without "$" are returned as the same instance. Tags containing "$" get a copy
        // with every "$" removed, so "a$b$" becomes "ab" and the input object is not modified.
        if (tag == null || tag.isBlank() || tag.indexOf('$') < 0) {
            return variable;
        }

        VARIABLE normalized = new VARIABLE(variable);
        normalized.setTag(tag.replace("$", ""));
        return normalized;
    }

    private static boolean writeFileContent(DataObject dataObject, String content) throws IOException {
        if (dataObject == null || content == null) {
            return false;
        }

        FileObject fileObject = dataObject.getPrimaryFile();
        if (fileObject == null) {
            return false;
        }

        // Identical content counts as success without taking the lock, so an unchanged file is not
        // rewritten.
        String currentContent = fileObject.asText();
        if (currentContent.equals(content)) {
            return true;
        }

        // Try-with-resources closes the stream first. The lock is then released in every case,
        // including a failed write.
        FileLock lock = fileObject.lock();
        try (OutputStream output = fileObject.getOutputStream(lock)) {
            output.write(content.getBytes(FILE_CHARSET));
            return true;
        } finally {
            lock.releaseLock();
        }
    }
}
