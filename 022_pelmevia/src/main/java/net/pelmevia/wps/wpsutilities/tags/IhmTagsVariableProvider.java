package net.pelmevia.wps.wpsutilities.tags;

import java.util.List;

/**
 * Interface para fornecer variáveis de tags IHM de diferentes fontes.
 */
public interface IhmTagsVariableProvider {
    
    /**
     * Retorna as variáveis GLOBAL TAGS definidas para o recurso.
     * 
     * @param resource objeto de recurso obtido dinamicamente via reflexão
     * @param variables64bits se true, retorna variáveis de 64 bits
     * @return lista de VariableTags
     */
    List<VariableTags> getGlobalTags(Object resource, boolean variables64bits);
    
    /**
     * Retorna as variáveis GLOBAL I/O TAGS.
     * 
     * @param resource Objeto de recurso
     * @param variables64bits se true, retorna variáveis de 64 bits
     * @return lista de VariableTags
     */
    List<VariableTags> getGlobalIOTags(Object resource, boolean variables64bits);
    
    /**
     * Retorna as variáveis GLOBAL PARAMETER TAGS.
     * 
     * @param resource Objeto de recurso
     * @param variables64bits se true, retorna variáveis de 64 bits
     * @return lista de VariableTags
     */
    List<VariableTags> getGlobalParameterTags(Object resource, boolean variables64bits);
}
