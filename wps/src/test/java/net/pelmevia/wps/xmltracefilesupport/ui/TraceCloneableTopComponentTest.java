package net.pelmevia.wps.xmltracefilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.components.ParameterSpinner;
import net.pelmevia.wps.xmltracefilesupport.project.TraceNodeFactory;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceChannel;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Save (Ctrl+S, File > Save) in a trace's editor window: a CVW900 resource's new trace,
 * its sampling period P0553 set to 3, is written.
 */
public class TraceCloneableTopComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveInTheEditorWindowWritesTheTrace() throws Exception {
        FileObject file = newCvw900Trace("T1");
        DataObject dataObject = DataObject.find(file);

        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            TraceCloneableTopComponent editor = new TraceCloneableTopComponent(dataObject);
            for (Component c : editor.getLookup().lookup(AbstractTraceController.class).getComponent().getComponents()) {
                // Only the sampling period spinner, found among the controller component's direct
                // children, is set.
                if (c instanceof ParameterSpinner spinner && spinner.getParameter() != null && spinner.getParameter().getParameterId().equals("P0553")) {
                    spinner.setParameterValue("3");
                }
            }
            // True only when a save was enabled for the editor's window.
            enabled[0] = PlatformSave.saveInTheActiveWindow(editor);
        });
        assertTrue(enabled[0]);

        // Whitespace is stripped so the layout between elements does not matter.
        assertTrue(file.asText(), file.asText().replaceAll("\\s", "").contains("<parameter_id>P0553</parameter_id><value>3</value>"));
        assertFalse(dataObject.isModified());
    }

    /** A sampling period loaded into the spinner steps up by one (the arrow threw). */
    @Test
    public void loadedSamplingPeriodStepsUp() throws Exception {
        DataObject trace = DataObject.find(newCvw900Trace("T2"));

        Object[] next = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Component c : new TraceCloneableTopComponent(trace).getLookup().lookup(AbstractTraceController.class).getComponent().getComponents()) {
                if (c instanceof ParameterSpinner spinner && spinner.getParameter() != null && spinner.getParameter().getParameterId().equals("P0553")) {
                    spinner.setParameterValue("3");
                    // The spinner's values are Longs: 3 steps up to 4L.
                    next[0] = spinner.getNextValue();
                }
            }
        });
        assertEquals(4L, next[0]);
    }

    /**
     * A drive trace's modified state: a CTW900 or CFW-11 resource's new trace is modified
     * by its first change of the sampling period (P553); saved, closed and reopened, it is not
     * modified until it is changed again; the trace status P576, which the editor watches once
     * connected, is found in the resource's variable map.
     */
    @Test
    public void firstChangeMarksTheTraceModifiedAndAReopenedTraceIsNot() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        for (String device : new String[]{"CTW900", "CFW-11"}) {
            ConfigurationUtil.createResourceFromTemplate(configuration, device, device, "1.00", "", "", "");
            Resource resource = Resource.getDefault(configuration.getFileObject(device));
            // PAR_0576 must be found in the resource's global variable map.
            assertNotNull(device, resource.getLookup().lookup(VarmapController.class).findGlobalVarmap("PAR_0576"));
            new TraceNodeFactory().createNodes(resource);
            FileObject folder = resource.getResourceFolder().getFileObject(TraceNodeFactory.TRACE_FOLDER);
            FileObject file = FileUtil.getConfigFile("Templates/WPSFiles/TraceTemplate.xtr").copy(folder, "Run7", "xtr");

            DataObject trace = DataObject.find(file);
            TraceCloneableTopComponent[] editor = new TraceCloneableTopComponent[1];
            // The editor goes into an array so the later lambdas reach the same window.
            SwingUtilities.invokeAndWait(() -> setSamplingPeriod(editor[0] = new TraceCloneableTopComponent(trace), "4"));
            assertTrue(device, trace.isModified());
            // Saved through the data object's SaveCookie.
            trace.getLookup().lookup(SaveCookie.class).save();
            // These drives write the period as P553 or P0553, possibly with a prefix, so the regex
            // accepts both.
            assertTrue(file.asText(), file.asText().replaceAll("\\s", "").matches(".*<parameter_id>\\w*P0?553</parameter_id><value>4</value>.*"));
            // closing the editor drops the data object; opening the file again makes a new one
            SwingUtilities.invokeAndWait(() -> {
                editor[0].open();
                editor[0].close();
            });

            // A new data object for the same file.
            DataObject reopened = DataObject.find(file);
            SwingUtilities.invokeAndWait(() -> editor[0] = new TraceCloneableTopComponent(reopened));
            // Loading the saved trace alone must not mark it modified.
            assertFalse(device, reopened.isModified());
            SwingUtilities.invokeAndWait(() -> setSamplingPeriod(editor[0], "5"));
            assertTrue(device, reopened.isModified());
        }
    }

    /**
     * A trace's channels 1 and 2 in rpm and a hidden channel 3 in A: the A axis, which sits at plot index 3,
     * is hidden, and a channel reset clears every channel's line (the loops stopped at the axis and dataset counts).
     */
    @Test
    public void axisOfAHigherChannelHidesAndAResetClearsEveryChannel() throws Exception {
        DataObject trace = DataObject.find(newCvw900Trace("T3"));

        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            TraceCloneableTopComponent editor = new TraceCloneableTopComponent(trace);
            for (int i = 1; i <= 3; i++) {
                // Anonymous subclass, since AbstractTraceChannel is abstract.
                AbstractTraceChannel channel = new AbstractTraceChannel() {
                };
                channel.setChannelIndex(i);
                // Channels 1 and 2 share rpm. Channel 3 alone uses A and is hidden.
                channel.setUnitDesc(i < 3 ? "rpm" : "A");
                channel.setVisible(i < 3);
                // One point each, so each dataset has data to clear.
                channel.addData(0, i);
                // Put in the controller's channel map before its dataset is made.
                editor.getLookup().lookup(AbstractTraceController.class).getChannels().put(i, channel);
                editor.customCreateDataSet(channel, null);
                editor.setChannelVisible(i, channel.getUnitDesc(), channel.isVisible());
            }
            XYPlot plot = chartPanel(editor).getChart().getXYPlot();
            // The channel index is also the plot index of its axis and dataset.
            result[0] = plot.getRangeAxis(3).isVisible();
            // Run directly, so on the event thread. -1 asks for every channel, and dataset 3, the
            // highest, must be gone too.
            editor.new ResetChannelChartThread(-1).run();
            result[1] = plot.getDataset(3);
        });
        assertFalse((Boolean) result[0]);
        assertNull(result[1]);
    }

    /** A new trace, made from the template, in the trace folder of a new CVW900 resource. */
    private FileObject newCvw900Trace(String name) throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CVW1", "CVW900", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("CVW1"));
        new TraceNodeFactory().createNodes(resource);
        FileObject folder = resource.getResourceFolder().getFileObject(TraceNodeFactory.TRACE_FOLDER);
        return FileUtil.getConfigFile("Templates/WPSFiles/TraceTemplate.xtr").copy(folder, name, "xtr");
    }

    private static ChartPanel chartPanel(Container container) {
        for (Component c : container.getComponents()) {
            // Depth first. The first ChartPanel found wins, and the result is null when there is
            // none.
            ChartPanel found = c instanceof ChartPanel panel ? panel : c instanceof Container inner ? chartPanel(inner) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void setSamplingPeriod(TraceCloneableTopComponent editor, String value) {
        for (Component c : editor.getLookup().lookup(AbstractTraceController.class).getComponent().getComponents()) {
            // Unlike the CVW900 lookups, this accepts P553 or P0553 with any prefix, since the
            // drives name the period differently.
            if (c instanceof ParameterSpinner spinner && spinner.getParameter() != null && spinner.getParameter().getParameterId().matches(".*P0?553")) {
                spinner.setParameterValue(value);
            }
        }
    }
}
