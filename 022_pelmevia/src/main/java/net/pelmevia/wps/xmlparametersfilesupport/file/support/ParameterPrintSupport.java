/*
 * Prints a parameter file through the standard Java print API, taking pages from the
 * UserParameterController in the data object's node lookup. It also supplies the pageable, the
 * group name "Parameter", the file name and the node to callers that gather several documents for
 * printing.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file.support;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.wpsutilities.print.CustomPrintCookie;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;

import org.openide.nodes.Node;
import org.openide.util.Exceptions;

public class ParameterPrintSupport implements CustomPrintCookie {

    private final ParameterDataObject dataobject;

    public ParameterPrintSupport(ParameterDataObject dataobject) {
        this.dataobject = dataobject;
    }

    @Override
    public void print() {
        // The node's lookup must hold a UserParameterController; its print controller provides the
        // pages.
        ParameterDataNode.UserParameterController controller = dataobject.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(dataobject.getNodeDelegate().getDisplayName());
        job.setPageable(controller.getPrintController());
        // Printing happens only when the user confirms the dialog, and cancelling does nothing.
        // Printer errors are reported rather than thrown to the caller.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException exc) {
                Exceptions.printStackTrace(exc);
            }
        }
    }

    @Override
    public CustomPageable getCustomPageable() {
        ParameterDataNode.UserParameterController controller = dataobject.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
        return controller.getPrintController();
    }

    @Override
    public String getGroupName() {
        return "Parameter";
    }

    @Override
    public String getFileName() {
        return dataobject.getName();
    }

    @Override
    public Node getPrintNode() {
        return dataobject.getNodeDelegate();
    }

}
