/*
 * Builds NetBeans dialog descriptors from localized messages looked up in the bundle tied to this
 * class; the methods only create descriptors and do not display them.
 */
package net.pelmevia.wps.wpsprojectapi.project.utils;

import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

public class WPSDialogs {
    public static NotifyDescriptor getMonitoringError(){
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class,"MONITORING_ERROR_1"),NotifyDescriptor.ERROR_MESSAGE);
    }
    /**
     * Yes/no confirmation; the name argument fills the first placeholder of the bundle message.
     */
    public static NotifyDescriptor getMonitoringErrorStop(String name){
        return new NotifyDescriptor.Confirmation(NbBundle.getMessage(WPSDialogs.class,"MONITORING_ERROR_2",name),NotifyDescriptor.YES_NO_OPTION);
    }
    /**
     * The horizontal and vertical rung-size errors differ only in their message key.
     */
    public static NotifyDescriptor getRungSizeErrorHorizontal(){
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class,"RUNGSIZE_ERROR_1"),NotifyDescriptor.ERROR_MESSAGE);
    }
    public static NotifyDescriptor getRungSizeErrorVertical(){
        return new NotifyDescriptor.Message(NbBundle.getMessage(WPSDialogs.class,"RUNGSIZE_ERROR_2"),NotifyDescriptor.ERROR_MESSAGE);
    }
}
