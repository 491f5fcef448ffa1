package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface que permite um recurso criar seu proprio lookup.
 *
 */
public interface ResourceLookup {

    /**
     * Cria um novo {@code ResourceLookup } através das informações provenientes de um
     * {@code  Resource }.
     *
     * @return Novo objeto ResourceLookup
     */
    ResourceLookup createResourceLookup();
    
    /**
     * Existe a necessidade de injetar o objeto {@link Resource} para que possamos criar nossos Lookups.
     * Como não existe um construtor padrão é preciso que depois de criar o lookup seja atribuido o objeto {@link Resource}
     * 
     * @param resource Informação dos propriedades do recurso carregado
     */
    void setResource(Resource resource);
}
