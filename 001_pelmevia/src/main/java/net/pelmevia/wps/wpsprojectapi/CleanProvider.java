package net.pelmevia.wps.wpsprojectapi;

/**
 * Interface provida pelo componente que fornece o Resource para realizar
 * o "clean".
 */
public interface CleanProvider {
    
    /**
     * Callers should check canClean before calling clean.
     */
    public boolean canClean();
    
    public void clean();
}
