package net.pelmevia.wps.stapi;

public interface StVariablesErrorProvider {
    
    /**
     * <code>true</code> if the provider contains errors
     */
    public boolean hasErrors = false;
    
    /**
     * <code>true</code> if the provider contains errors
     * @return hasErrors
     */
    public boolean getHasErrors();
}
