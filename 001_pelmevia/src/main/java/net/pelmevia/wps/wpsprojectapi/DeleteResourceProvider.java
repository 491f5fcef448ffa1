package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface provida pelo componente que fornece o Resource para realizar
 * o delete.
 */
public interface DeleteResourceProvider {

    /**
     * Deletes the Resource that this provider belongs to.
     */
    public void deleteResource();
}
