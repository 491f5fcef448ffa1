package net.pelmevia.wps.xmllogsapi.controller;

/**
 * This abstract class defines from the log abstraction methods for the operational log read online and log from a file.
 *
 */
public abstract class AbstractLogMixedController extends AbstractLogFileController {
    
    /**
     * Default constructor.
     */
    public AbstractLogMixedController() {
        
    } 
}
