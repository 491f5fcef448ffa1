package net.pelmevia.wps.xmlrecipefilesupport.file;

import org.openide.util.NbBundle;

/**
 * Every accessor looks up a key of the same name in this package's resource bundle through
 * NbBundle.
 */
class Bundle {

    /**
     * Mensagem que indica que o tipo de dado não é válido.
     * 
     * @see Iec61131Constants
     * 
     * @param column_number
     * @param row_number
     * @return Mensagem que indica que o tipo de dado não é válido.
     */
    static String INVALID_DATATYPE(Object column_number, Object row_number) {
        // The two arguments fill the message's placeholders in order: first the column, then the
        // row.
        return NbBundle.getMessage(Bundle.class, "INVALID_DATATYPE", column_number, row_number);
    }

    /**
     * Mensagem que indica que o formatação númerica não é válida.
     * 
     * @param column_number
     * @param row_number
     * @return Mensagem que indica que o formatação númerica não é válida.
     */
    static String INVALID_NUMERIC_FORMAT(Object column_number, Object row_number) {
        return NbBundle.getMessage(Bundle.class, "INVALID_NUMERIC_FORMAT", column_number, row_number);
    }

    /**
     * Padrão em como será indicado nas pastas do projeto arquivos de receitas.
     * 
     * @return Padrão em como será indicado nas pastas do projeto arquivos de receitas.
     */
    static String LBL_Recipe_LOADER() {
        return NbBundle.getMessage(Bundle.class, "LBL_Recipe_LOADER");
    }

    /**
     * Mensagem que indica a ausencia de linhas no conteudo.
     * 
     * @return Mensagem que indica a ausencia de linhas no conteudo.
     */
    static String NO_LINES() {
        return NbBundle.getMessage(Bundle.class, "NO_LINES");
    }

    /**
     * Mensagem que indica que não existe estrutura selecionada.
     * 
     * @return Mensagem que indica que não existe estrutura selecionada.
     */
    static String NO_STRUCTURE() {
        return NbBundle.getMessage(Bundle.class, "NO_STRUCTURE");
    }

    /**
     * Private so the class only serves as a holder of static message lookups.
     */
    private Bundle() {
    }
}
