package net.pelmevia.wps.wpsresourceprojectcvw800extension.logs;

import net.pelmevia.wps.wpsresourceprojectcvw900extension.logs.LogController_CVW900;

/**
 * Log controller of the CVW800. Its logs have the entries of the CVW900 logs (date and time, type
 * and failure id) and are read and stored the same way.
 */
public abstract class LogController_CVW800 extends LogController_CVW900 {
}
