package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

/**
 * Métodos utilitários para tratar as variáveis com objetivo de padronizar.
 */
public class VariableUtils {

    /**
     * Matches the reserved device names either bare or with any extension, in any letter case,
     * such as "nul" or "COM1.log".
     */
    public static final Pattern WINDOWS_RESERVED_WORD = Pattern.compile(
            "^(AUX|PRN|CON|NUL|COM[1-9]|LPT[1-9])(\\..*)?$", Pattern.CASE_INSENSITIVE
    );

    /**
     * literal -- identificador de tipo de variável xxx#yyy etc.
     *
     * @param variableTag nome da variável a ser testada
     * @return verdadeiro se nome fornecido é literal
     */
    public static boolean isLiteral(String variableTag) {
        // Four accepted forms: typed integer such as INT#5, REAL# with a fraction, bare signed
        // integer, bare fraction. The fraction forms require a literal '.', so "1x5" and
        // "REAL#1x5" do not count as literals. matches() requires the whole string to
        // fit.
        return variableTag.matches("[A-Z]+#[+-]?[0-9]+")
                || variableTag.matches("REAL#[+-]?[0-9]*\\.[0-9]+")
                || variableTag.matches("[+-]?[0-9]+")
                || variableTag.matches("[+-]?[0-9]*\\.[0-9]+");
    }

    /**
     * Valida se uma tag é válida.
     *
     * <p>Uma tag válida de variável:
     * <ul>
     * <li>Possúi menos que 90 caracteres.
     * <li>Possúi caracteres de a-z, A-Z e 0-9 e _.
     * <li>Começa com uma letra de a-z ou A-Z
     * </ul>
     *
     * @param variableTag string a ser testada
     * @return true string possúi um tag válida
     */
    public static boolean isVariableTag(String variableTag) {
        // Length must be 1 to 89. The pattern allows single underscores between alphanumeric runs,
        // so "A_B1" passes, while "_A", "A__B" and "A_" fail. Lower case letters are accepted.
        return variableTag.length() > 0
                && variableTag.length() < 90
                && variableTag.matches("([a-zA-Z])(?>_?[a-zA-Z0-9]+)*$");
    }

    /**
     * Faz a verificação de arquivo padrão onde não permite as seguintes informações:
     * "\","/",":",";","*","?","\"","<",">" e |
     *
     * @param fileName o nome do arquivo a ser verificado
     * @return verdadeiro se o nome for permitido
     */
    public static boolean isValidFileName(String fileName) {
        // Length 1 to 89 with none of \ / : ; * ? " < > |, and not a reserved device name. The
        // name may also be "CON.txt"; the reserved pattern checks for this by matching an optional
        // extension. Spaces and dots are allowed here.
        return fileName.length() > 0
                && fileName.length() < 90
                && fileName.matches("[^\\\\/:;\\*\\?\"<>|]*")
                && !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
    }

    /**
     * Faz a verificação de arquivo padrão onde não permite as seguintes informações:
     * ".",";","/",":",";","*","?","\"","<",">" e , ou | bem como espaços incoerentes etc
     *
     * @param fileName o nome do arquivo a ser verificado
     * @return verdadeiro se o nome for especial permitido
     */
    public static boolean isValidFileNameSpecial(String fileName) {
        // Only alphanumeric runs, each joined by at most one space or underscore. "My File_2"
        // passes; leading, trailing or double separators fail, and so do dots.
        return fileName.length() > 0
                && fileName.length() < 90
                && fileName.matches("([a-zA-Z0-9])(?>( |_)?[a-zA-Z0-9]+)*$")
                && !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
    }

    /**
     * Valida se uma string está no padrão de variável e também não é uma das várias
     * reservadas do Windows para nome de arquivo.
     *
     * @param fileName nome do arquivo.
     * @return true é uma string válida.
     */
    public static boolean isValidFileNameTag(String fileName) {
        // The variable-tag check runs on the upper-cased name, but the reserved-name check runs on
        // the name as given. The reserved pattern is case-insensitive, so "con" is still rejected.
        return VariableUtils.isVariableTag(fileName.toUpperCase())
                && !WINDOWS_RESERVED_WORD.matcher(fileName).matches();
    }

    /**
     * Identifica se uma string é o identificador de uma variável do tipo array.
     *
     * @param variableTag parâmetro a ser testado
     * @return true ou false
     */
    public static boolean isVariableArray(String variableTag) {
        // Only checks that both brackets are present, not their order or content, so "a]b[" counts
        // as an array.
        return variableTag.contains("[") && variableTag.contains("]");
    }

    /**
     * Recupera o indexador da posição do array da string
     *
     * @param variableTag parâmetro a ser analisado
     * @return um inteiro correspondente ao indice da varaivle de array
     */
    public static int getVariableArrayIndex(String variableTag) {
        int index = 0;
        if (isVariableArray(variableTag)) {
            // Takes the text between the first '[' and the first ']': "X[12]" gives 12.
            // Non-numeric content throws NumberFormatException, and ']' before '[' throws
            // StringIndexOutOfBoundsException. Returns 0 when there are no brackets.
            index = Integer.valueOf(variableTag.substring(variableTag.indexOf('[') + 1, variableTag.indexOf(']')));
        }
        return index;
    }

    /**
     * Recupera o valor do array desconsiderando o indexador.
     *
     * @param variableTag parâmetro a ser analisado
     * @return a string sem o indexador.
     */
    public static String getVariableArrayString(String variableTag) {
        String tag = variableTag;
        if (isVariableArray(variableTag)) {
            // "X[12]" gives "X". Anything after ']' is dropped as well.
            tag = variableTag.substring(0, variableTag.indexOf('['));
        }
        return tag;
    }

    /**
     * Identifica se uma string é o identificador de uma variável do tipo estrutura.
     *
     * @param variableTag parâmetro a ser testado
     * @return true ou false
     */
    public static boolean isVariableStructure(String variableTag) {
        // Exactly one dot with non-empty text on both sides: "a.b" is true, "a.b.c" and ".b" are
        // false.
        return variableTag.matches("[^\\.]+\\.[^\\.]+");
    }

    /**
     * Recupera o valor da estrutura sem o sufixo .child(nome do campo na estrutura)
     *
     * @param variableTag parâmetro a ser analisado
     * @return a string sem o indexador.
     */
    public static String getVariableStructureString(String variableTag) {
        // Throws when the tag has no dot, because indexOf returns -1. Callers should check
        // isVariableStructure first.
        return variableTag.substring(0, variableTag.indexOf('.'));
    }

    /**
     * Recupera o valor da estrutura com o sufixo .child(nome do campo na estrutura)
     *
     * @param variableTag parâmetro a ser analisado
     * @return a string utilizada para busca na estrutura
     */
    public static String getVariableStructureChild(String variableTag) {
        // Returns everything after the first dot: "a.b" gives "b". Without a dot, indexOf gives -1
        // and the whole tag is returned.
        return variableTag.substring(variableTag.indexOf('.') + 1, variableTag.length());
    }

    /**
     * Método responśavel por extrair a lista de nome das variáveis que forem argumentos de uma determinada estrutura
     * com base em seu IecStruct.
     *
     * @param iecStruct Estrutura do bloco..
     * @return Lista de Strings com os nomes das variáveis que são Argumentos.
     */

    public static List<String> getIECArgList(IecStruct iecStruct) {
        List<String> varNameList = iecStruct.getVariableNameList();
        List<String> argList = new ArrayList<>();

        for (String varName : varNameList) {
            // Names with no argument number are skipped. The list order follows
            // getVariableNameList.
            if (iecStruct.getArgumentNumber(varName) == null) {
                continue;
            }
            argList.add(varName);
        }
        return argList;
    }
}
