package net.pelmevia.wps.wpsprojectapi;

import org.openide.filesystems.FileObject;

/**
 * Fábrica de {@link ResourceLookup} a partir da pasta de um recurso.
 *
 * @see ResourceLookup
 */
public interface ResourceLookupFactory {

    /**
     * Cria um {@link ResourceLookup} através da pasta de um recurso.
     *
     * @param resourceItem Folder of the resource
     * @return a ResourceLookup object implementation
     */
    ResourceLookup createResourceLookup(FileObject resourceItem);
    
    
}
