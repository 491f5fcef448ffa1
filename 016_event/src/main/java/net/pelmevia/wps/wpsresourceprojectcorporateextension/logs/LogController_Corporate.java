package net.pelmevia.wps.wpsresourceprojectcorporateextension.logs;

import net.pelmevia.wps.wpsresourceprojectenterpriseextension.logs.LogController_Enterprise;

/**
 * Log controller of the Corporate device. Its logs have the entries of the Enterprise logs (date
 * and time, type, position and failure id) and are read and stored the same way.
 */
public abstract class LogController_Corporate extends LogController_Enterprise {
}
