package net.pelmevia.wps.wpsresourceprojectbiw750extension.logs;

import net.pelmevia.wps.wpsresourceprojectsiw750extension.logs.LogController_SIW750;

/**
 * Log controller of the BIW750. Its logs have the entries of the SIW750 logs (date and time,
 * type, failure id and value) and are read and stored the same way.
 */
public abstract class LogController_BIW750 extends LogController_SIW750 {
}
