package net.pelmevia.wps.wpsutilities.tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Classe responsável por armazenar e disponibilizar tags padrão do IHM para
 * exportação. Contém conjuntos de tags pré-definidos para as variantes EBPRO MT
 * e EBPRO cMT, que podem ser integrados à tabela final de exportação.
 */
public class DefaultTags {

    /**
     * Lista de tags padrão para a exportação, específica para a variante EBPRO
     * MT.
     */
    private static final String TAGS_EBPRO_MT_TXT = """
            UAC command execution result : succeeds,Local HMI,LW_Bit,895100,,Undesignated
            UAC command execution result : invalid command,Local HMI,LW_Bit,895101,,Undesignated
            UAC command execution result : account exists,Local HMI,LW_Bit,895102,,Undesignated
            UAC command execution result : account not exists,Local HMI,LW_Bit,895103,,Undesignated
            UAC command execution result : password error,Local HMI,LW_Bit,895104,,Undesignated
            UAC command execution result : deny command,Local HMI,LW_Bit,895105,,Undesignated
            UAC command execution result : invalid name,Local HMI,LW_Bit,895106,,Undesignated
            UAC command execution result : invalid password character exists,Local HMI,LW_Bit,895107,,Undesignated
            UAC command execution result : invalid import data,Local HMI,LW_Bit,895108,,Undesignated
            UAC command execution result : out of validity range,Local HMI,LW_Bit,895109,,Undesignated
            UAC privilege (Class A ),Local HMI,LW_Bit,895300,,Undesignated
            UAC privilege (Class B ),Local HMI,LW_Bit,895301,,Undesignated
            UAC privilege (Class C ),Local HMI,LW_Bit,895302,,Undesignated
            UAC privilege (Class D ),Local HMI,LW_Bit,895303,,Undesignated
            UAC privilege (Class E ),Local HMI,LW_Bit,895304,,Undesignated
            UAC privilege (Class F ),Local HMI,LW_Bit,895305,,Undesignated
            UAC privilege (Class G ),Local HMI,LW_Bit,895306,,Undesignated
            UAC privilege (Class H ),Local HMI,LW_Bit,895307,,Undesignated
            UAC privilege (Class I ),Local HMI,LW_Bit,895308,,Undesignated
            UAC privilege (Class J ),Local HMI,LW_Bit,895309,,Undesignated
            UAC privilege (Class K ),Local HMI,LW_Bit,895310,,Undesignated
            UAC privilege (Class L ),Local HMI,LW_Bit,895311,,Undesignated
            UAC command,Local HMI,LW,8950,,Undesignated
            UAC command execution result,Local HMI,LW,8951,,Undesignated
            UAC user index,Local HMI,LW,8952,,Undesignated
            UAC user privilege,Local HMI,LW,8953,,Undesignated
            UAC user name,Local HMI,LW,8954,,Undesignated
            UAC password,Local HMI,LW,8962,,Undesignated
            """;

    /**
     * Lista de tags padrão para exportação, específica para a variante EBPRO
     * cMT.
     */
    private static final String TAGS_EBPRO_CMT_TXT = """
            UAC command execution result : succeeds,Local HMI,PLW_Bit,895100,,Undesignated
            UAC command execution result : invalid command,Local HMI,PLW_Bit,895101,,Undesignated
            UAC command execution result : account exists,Local HMI,PLW_Bit,895102,,Undesignated
            UAC command execution result : account not exists,Local HMI,PLW_Bit,895103,,Undesignated
            UAC command execution result : password error,Local HMI,PLW_Bit,895104,,Undesignated
            UAC command execution result : deny command,Local HMI,PLW_Bit,895105,,Undesignated
            UAC command execution result : invalid name,Local HMI,PLW_Bit,895106,,Undesignated
            UAC command execution result : invalid password character exists,Local HMI,PLW_Bit,895107,,Undesignated
            UAC command execution result : invalid import data,Local HMI,PLW_Bit,895108,,Undesignated
            UAC command execution result : out of validity range,Local HMI,PLW_Bit,895109,,Undesignated
            UAC privilege (Class A ),Local HMI,PLW_Bit,895300,,Undesignated
            UAC privilege (Class B ),Local HMI,PLW_Bit,895301,,Undesignated
            UAC privilege (Class C ),Local HMI,PLW_Bit,895302,,Undesignated
            UAC privilege (Class D ),Local HMI,PLW_Bit,895303,,Undesignated
            UAC privilege (Class E ),Local HMI,PLW_Bit,895304,,Undesignated
            UAC privilege (Class F ),Local HMI,PLW_Bit,895305,,Undesignated
            UAC privilege (Class G ),Local HMI,PLW_Bit,895306,,Undesignated
            UAC privilege (Class H ),Local HMI,PLW_Bit,895307,,Undesignated
            UAC privilege (Class I ),Local HMI,PLW_Bit,895308,,Undesignated
            UAC privilege (Class J ),Local HMI,PLW_Bit,895309,,Undesignated
            UAC privilege (Class K ),Local HMI,PLW_Bit,895310,,Undesignated
            UAC privilege (Class L ),Local HMI,PLW_Bit,895311,,Undesignated
            UAC command,Local HMI,PLW,8950,,Undesignated
            UAC command execution result,Local HMI,PLW,8951,,Undesignated
            UAC user index,Local HMI,PLW,8952,,Undesignated
            UAC user privilege,Local HMI,PLW,8953,,Undesignated
            UAC user name,Local HMI,PLW,8954,,Undesignated
            UAC password,Local HMI,PLW,8962,,Undesignated
            """;

    /**
     * Retorna uma lista de tags pré-definidas para o tipo EBPRO MT.
     *
     * @return lista de listas de String representando as tags EBPRO MT.
     */
    public static List<List<String>> ebproMT() {
        // Each call parses the text again and returns a fresh outer list, so a caller that adds to
        // the result never changes the defaults seen by later calls.
        return parseTags(TAGS_EBPRO_MT_TXT);
    }

    /**
     * Retorna uma lista de tags pré-definidas para o tipo EBPRO cMT.
     *
     * @return lista de listas de String representando as tags EBPRO cMT.
     */
    public static List<List<String>> ebproCMT() {
        // Same rows and addresses as the MT set, but with the PLW and PLW_Bit address types. When
        // both variants are enabled for export, both sets appear one after the other.
        return parseTags(TAGS_EBPRO_CMT_TXT);
    }

    /**
     * Converte o texto formatado em uma lista de tags.
     *
     * @param TAGS_TXT texto contendo as tags separadas por linhas.
     * @return lista de listas de String representando cada tag.
     */
    private static List<List<String>> parseTags(String TAGS_TXT) {
        // Row order follows line order in the text, and the spreadsheet keeps that order.
        List<List<String>> tags = new ArrayList<>();
        // Splitting on \R accepts any line ending. The text block ends with a newline, and a blank
        // line or a whitespace-only line is skipped rather than becoming a row with one empty
        // cell.
        for (String line : TAGS_TXT.split("\\R")) {
            if (!line.isBlank()) {
                // The limit of -1 keeps trailing empty fields, so every line yields six columns.
                // For example, "UAC command,Local HMI,LW,8950,,Undesignated" gives name, device,
                // address type, address, an empty fifth column and data type. Arrays.asList gives
                // a fixed-size row: its cells can be set but not added or removed.
                tags.add(Arrays.asList(line.split(",", -1)));
            }
        }
        return tags;
    }

}
