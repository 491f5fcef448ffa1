package net.pelmevia.wps.stfilesupport.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stapi.StError;
import net.pelmevia.wps.stapi.StException;
import net.pelmevia.wps.stfilesupport.compiler.function.FuncUtils;
import net.pelmevia.wps.stfilesupport.compiler.function.StFunctionBlock;
import net.pelmevia.wps.stfilesupport.compiler.function.StStruct;
import net.pelmevia.wps.stfilesupport.compiler.function.StructUtils;
import net.pelmevia.wps.stfilesupport.parser.jcc.Node;
import net.pelmevia.wps.stfilesupport.parser.jcc.ParseException;
import net.pelmevia.wps.stfilesupport.parser.util.StVarVisitorResult;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

/**
 * Carrega variáveis ST e informa os erros encontrados.
 *
 * <p>Esta classe centraliza duas estratégias:
 *
 * <ol>
 *   <li>parsing normal via parser JCC do fonte ST;
 *   <li>fallback para arquivo {@code internal}, recuperando apenas declarações simples.
 * </ol>
 *
 * <p>Essa recuperação é restrita ao {@code internal}. Para os demais arquivos, erros de parsing
 * resultam em falha sem tabela parcial.
 */
public final class StvDiagnostics {

  /** Regex usada apenas no fallback de arquivos internal. */
  private static final Pattern DECLARATION_PATTERN =
      Pattern.compile(
          "([A-Za-z_$][A-Za-z0-9_$]*)\\s*(?:AT\\s+([^:;]+))?\\s*:\\s*([^;:=]+?)"
              + "\\s*(?::=\\s*(.*))?\\s*;\\s*(?://.*)?$");

  /** Formato genérico de endereço ST/IEC, ex.: {@code %IX0.0}, {@code %QW10}, {@code %MD20}. */
  private static final Pattern ADDRESS_PATTERN =
      Pattern.compile("(%[A-Za-z]+)\\s*(-?\\d+)?(?:\\.(\\d+))?");

  private StvDiagnostics() {}

  /** Carrega as variáveis do arquivo; em caso de falha tenta a recuperação do internal. */
  public static Result load(FileObject fileObject) throws IOException, ParseException {
    try {
      // Parse errors arrive either as a null root or as an StException; both paths try the
      // internal recovery before giving up.
      Node root = StParserUtils.parser(fileObject.asText(), StEnum.STV, fileObject);
      if (root == null) {
        Result recovered = tryRecover(fileObject);
        // A null root with no recovery yields a failure with no errors, while hasError is still
        // true.
        return recovered != null ? recovered : Result.failure(Collections.emptyList());
      }

      StVarVisitorResult result = StVarUtils.getStVariables(root, fileObject);
      List<VARIABLE> variables =
          result.getVariables().values().stream().map(StVarUtils::fromVariable).toList();
      // Errors reported by the visitor do not trigger recovery; the partial table is returned with
      // those errors.
      return Result.parsed(variables, result.getErrors());
    } catch (StException ex) {
      Result recovered = tryRecover(fileObject);
      return recovered != null ? recovered : Result.failure(ex.getErrors());
    }
  }

  public static boolean isInternalFile(FileObject fileObject) {
    return fileObject != null && "internal".equalsIgnoreCase(fileObject.getName());
  }

  public static final class Result {
    private final List<VARIABLE> variables;
    private final List<StError> errors;
    private final boolean hasError;
    /** Indica que as variáveis foram obtidas pelo fallback de recuperação. */
    private final boolean recovered;

    private Result(
        List<VARIABLE> variables, List<StError> errors, boolean hasError, boolean recovered) {
      // Both lists are copied to unmodifiable lists, so later changes by the caller do not affect
      // the result; null becomes an empty list.
      this.variables = variables == null ? List.of() : List.copyOf(variables);
      this.errors = errors == null ? List.of() : List.copyOf(errors);
      this.hasError = hasError;
      this.recovered = recovered;
    }

    /** Resultado do parse normal; há erro quando a lista de erros não está vazia. */
    public static Result parsed(List<VARIABLE> variables, List<StError> errors) {
      boolean hasError = errors != null && !errors.isEmpty();
      return new Result(variables, errors, hasError, false);
    }

    /** Usado quando nem o parse exato nem o fallback permitido conseguem produzir qualquer tabela. */
    public static Result failure(List<StError> errors) {
      return new Result(List.of(), errors, true, false);
    }

    /** Usado apenas pelo fallback do internal; não carrega erros. */
    public static Result recovered(List<VARIABLE> variables) {
      return new Result(variables, List.of(), false, true);
    }

    public List<VARIABLE> getVariables() {
      return variables;
    }

    public List<StError> getErrors() {
      return errors;
    }

    public boolean hasError() {
      return hasError;
    }

    /** Informa se este resultado veio do fallback de recuperação. */
    public boolean wasRecovered() {
      return recovered;
    }
  }

  private static Result tryRecover(FileObject fileObject) {
    if (!isInternalFile(fileObject)) {
      return null;
    }
    List<VARIABLE> recovered = recoverGeneratedVariables(fileObject);
    // An empty recovery counts as no recovery, letting the caller report the original parse
    // failure instead.
    if (recovered.isEmpty()) {
      return null;
    }
    return Result.recovered(recovered);
  }

  /** Lê o conteúdo do arquivo e recupera as declarações; falhas de leitura dão lista vazia. */
  private static List<VARIABLE> recoverGeneratedVariables(FileObject fileObject) {
    if (fileObject == null) {
      return List.of();
    }
    try {
      return recoverGeneratedVariables(fileObject, fileObject.asText());
    } catch (IOException ex) {
      return List.of();
    }
  }

  /** Parser de último recurso, só aceita declarações escalares/arrays simples. */
  private static List<VARIABLE> recoverGeneratedVariables(FileObject fileObject, String content) {
    if (content == null || content.isBlank()) {
      return List.of();
    }

    Map<String, VARIABLE> recovered = new LinkedHashMap<>();
    String currentGroup = EnumGroup.GLOBAL.name();

    // \R splits on any line break, so files with CRLF or LF endings are handled the same.
    for (String line : content.split("\\R")) {
      String trimmed = line.trim();
      if (trimmed.isEmpty() || trimmed.startsWith("//")) {
        continue;
      }

      // Cabeçalhos alteram o grupo das declarações seguintes até o próximo cabeçalho.
      String headerGroup = resolveHeaderGroup(trimmed);
      if (headerGroup != null) {
        currentGroup = headerGroup;
        continue;
      }

      // END_VAR does not reset the group; declarations after it keep the group of the last header.
      if ("END_VAR".equalsIgnoreCase(trimmed)) {
        continue;
      }

      Matcher matcher = DECLARATION_PATTERN.matcher(line);
      VARIABLE variable = null;
      // Only the last declaration matched on a line is kept, and matching runs on the untrimmed
      // line; earlier matches on the same line are discarded.
      while (matcher.find()) {
        variable = toVariable(matcher, currentGroup, fileObject);
      }
      if (variable != null) {
        // The first declaration of a tag wins; later duplicates are ignored, and the LinkedHashMap
        // preserves file order.
        recovered.putIfAbsent(variable.getTag(), variable);
      }
    }

    return new ArrayList<>(recovered.values());
  }

  /**
   * Aceita {@code VAR_GLOBAL} e suas combinações com {@code RETAIN/LITERAL/CONSTANT/IO/NETWORK}.
   */
  private static String resolveHeaderGroup(String header) {
    // Whitespace is collapsed and the header upper-cased, so "var_global   retain" maps to
    // GLOBAL_RETAIN. Any other header, including a plain VAR, is not a header here.
    String normalized = header.replaceAll("\\s+", " ").trim().toUpperCase(Locale.ROOT);
    return switch (normalized) {
      case "VAR_GLOBAL" -> EnumGroup.GLOBAL.name();
      case "VAR_GLOBAL RETAIN" -> EnumGroup.GLOBAL_RETAIN.name();
      case "VAR_GLOBAL LITERAL" -> EnumGroup.GLOBAL_LITERAL.name();
      case "VAR_GLOBAL CONSTANT" -> EnumGroup.CONSTANT.name();
      case "VAR_GLOBAL IO" -> EnumGroup.GLOBAL_IO.name();
      case "VAR_GLOBAL NETWORK" -> EnumGroup.GLOBAL_NETWORK.name();
      default -> null;
    };
  }

  /** Converte a linha reconhecida para o modelo {@link VARIABLE}. */
  private static VARIABLE toVariable(Matcher matcher, String group, FileObject fileObject) {
    String tag = matcher.group(1);
    String rawDatatype = matcher.group(3) == null ? "" : matcher.group(3).trim();
    if (tag == null || tag.isBlank() || rawDatatype.isBlank()) {
      return null;
    }

    int arraySize = 0;
    String datatype = rawDatatype;
    Pattern arrayPattern =
        Pattern.compile("(?i)ARRAY\\s*\\[\\s*0\\s*\\.\\.\\s*(\\d+)\\s*\\]\\s*OF\\s+(\\S+)");
    Matcher arrayMatcher = arrayPattern.matcher(rawDatatype);
    if (arrayMatcher.matches()) {
      // The upper bound is inclusive, so ARRAY[0..9] OF INT gives size 10 and datatype INT. Only
      // arrays starting at 0 are recognised; other bounds keep the whole text as the datatype with
      // size 0.
      arraySize = Integer.parseInt(arrayMatcher.group(1)) + 1;
      datatype = arrayMatcher.group(2).trim();
    }

    VARIABLE variable = new VARIABLE();
    variable.setTag(tag.trim());
    variable.setGroup(group);
    variable.setDatatype(datatype);
    variable.setSize(String.valueOf(arraySize));
    variable.setInitialvalue(normalizeInitialValue(matcher.group(4)));
    variable.setAddress("");
    variable.setBit("");
    variable.setAt("");

    StStruct struct = null;
    struct = StructUtils.find(fileObject, variable.getDatatype());
    // Struct lookup comes first; a type matching both a struct and an FB_ function block is marked
    // as a struct only.
    if (struct == null) {
      String funcName = String.format("FB_%s", variable.getDatatype());
      // The function block is looked up under the name prefixed with FB_, so datatype MOTOR
      // searches for FB_MOTOR.
      struct = (StFunctionBlock) FuncUtils.findIncludingInternals(fileObject, funcName);
      if (struct != null) {
        variable.setVarInstance(true);
      }
    } else {
      variable.setVarStruct(true);
    }

    String address = matcher.group(2);
    if (address != null && !address.isBlank()) {
      Matcher addressMatcher = ADDRESS_PATTERN.matcher(address.trim());
      // For example, %IX0.3 gives at "%IX", address "0" and bit "3"; %QW10 gives an empty bit.
      // Text not in this format goes into at unchanged.
      if (addressMatcher.matches()) {
        variable.setAt(defaultString(addressMatcher.group(1)));
        variable.setAddress(defaultString(addressMatcher.group(2)));
        variable.setBit(defaultString(addressMatcher.group(3)));
      } else {
        variable.setAt(address.trim());
      }
    }

    // STRING size is taken from the initial literal, not from the array, and replaces any size
    // computed above.
    if ("STRING".equalsIgnoreCase(datatype)) {
      variable.setSize(Integer.toString(stringLiteralLength(variable.getInitialvalue())));
    }

    return variable;
  }

  private static String defaultString(String value) {
    return value == null ? "" : value;
  }

  /** Obtém o tamanho do literal apenas depois de remover o prefixo de tipo, se ele existir. */
  private static int stringLiteralLength(String value) {
    if (value == null || value.length() < 2) {
      return 0;
    }
    // Only the text after the last '#' is measured, so STRING#'abc' and 'abc' both give 3; quotes
    // inside the literal are counted as they stand.
    int marker = value.lastIndexOf('#');
    String literal = marker >= 0 ? value.substring(marker + 1).trim() : value.trim();
    if (literal.length() >= 2 && literal.startsWith("'") && literal.endsWith("'")) {
      return literal.length() - 2;
    }
    return 0;
  }

  /**
   * Remove parênteses ou colchetes externos e divide apenas vírgulas que não estejam dentro de
   * aninhamento.
   */
  private static String normalizeInitialValue(String raw) {
    if (raw == null || raw.isBlank()) {
      return "";
    }
    String trimmed = raw.trim();
    // The outer parentheses or brackets are removed only when they are the first and last
    // characters, so (1,2,3) becomes "1;2;3".
    if (trimmed.startsWith("(") && trimmed.endsWith(")")) {
      String inner = trimmed.substring(1, trimmed.length() - 1).trim();
      return splitTopLevelCommas(inner);
    }
    if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
      String inner = trimmed.substring(1, trimmed.length() - 1).trim();
      return splitTopLevelCommas(inner);
    }
    return trimmed;
  }

  /**
   * Divide por vírgulas de nível superior, fora de strings, e junta os elementos com ponto e
   * vírgula.
   */
  private static String splitTopLevelCommas(String input) {
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int depth = 0;
    boolean inString = false;
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      // Quote state is toggled on each quote, so brackets and commas inside a string literal do
      // not change depth or split it.
      if (c == '\'' && !inString) {
        inString = true;
        current.append(c);
        continue;
      }
      if (c == '\'' && inString) {
        inString = false;
        current.append(c);
        continue;
      }
      if (!inString && (c == '(' || c == '[')) {
        depth++;
        current.append(c);
        continue;
      }
      if (!inString && (c == ')' || c == ']')) {
        // Depth is not clamped, so an unbalanced closing bracket drops it below zero and later
        // commas are no longer split.
        depth--;
        current.append(c);
        continue;
      }
      if (!inString && depth == 0 && c == ',') {
        parts.add(current.toString().trim());
        current.setLength(0);
        continue;
      }
      current.append(c);
    }
    // A trailing comma leaves an empty buffer and adds no element, while an empty element between
    // two commas is kept as an empty string.
    if (!current.isEmpty()) {
      parts.add(current.toString().trim());
    }
    return String.join(";", parts);
  }
}
