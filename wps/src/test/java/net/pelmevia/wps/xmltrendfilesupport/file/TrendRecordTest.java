package net.pelmevia.wps.xmltrendfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import net.pelmevia.wcomm.standin.DeviceStandIn;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmltrendfilesupport.channel.VariableTrendFileChannelDataProvider;
import net.pelmevia.wps.xmltrendfilesupport.file.support.TrendSaveSupport;
import net.pelmevia.wps.xmltrendfilesupport.ui.SamplingTimeTextField;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendChannel;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendChartPanel;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendMonitoringStructure;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Viewing a recorded trend: the channel files a recording left beside the .trend file
 * are grouped into one record per record number, and a channel of a record reads back its samples
 * in the form the recorder writes them (timestamp, tab, value).
 */
public class TrendRecordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordedChannelReadsBackItsSamples() throws Exception {
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        File trend = new File(res, "trend");
        trend.mkdirs();
        Files.writeString(new File(trend, "Levels.trend").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<trend samplingperiod=\"100\"><channel index=\"1\"><monitor variableName=\"LOCAL.Counter.a\"/></channel></trend>\n");
        Files.writeString(new File(trend, "Levels_channel1_0.dat").toPath(),
                "2026-12-12 17:59:52.000170\t7.0\n2026-12-12 17:59:52.000276\t8.0\n", StandardCharsets.UTF_8);
        // a second record of the same channel, and a file of another trend sharing the prefix
        Files.writeString(new File(trend, "Levels_channel1_1.dat").toPath(), "2026-12-12 18:00:00.000000\t1.0\n");
        Files.writeString(new File(trend, "Levels2_channel1_0.dat").toPath(), "2026-12-12 18:00:00.000000\t1.0\n");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));

        // the resource's lookup (its globals files' data objects) is made before the trend's node, outside the nodes'
        // lock, as the project tree does: made under it, it can wait on the folder recognizer, which waits on that lock
        Resource.getDefault(projectDir.getFileObject("PLC1")).getLookup();
        DataObject trendObject = DataObject.find(projectDir.getFileObject("PLC1/trend/Levels.trend"));
        TrendDataNode.TrendController controller = trendObject.getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);
        List<DataFileInfo> records = controller.getTrendFileData();
        assertEquals(2, records.size());
        assertEquals(0, records.get(0).getRecordNumber());
        assertEquals(1, records.get(0).getFiles().size());

        Map<Double, Double> samples = new TreeMap<>();
        controller.loadChannelsData(1, 0, samples);
        assertEquals(List.of(7.0, 8.0), List.copyOf(samples.values()));
        // an older recording's six fraction digits count milliseconds too: 106 ms apart
        List<Double> times = List.copyOf(samples.keySet());
        assertEquals(106.0, times.get(1) - times.get(0), 0.0);
    }

    /**
     * Saving a recorded trend writes each sample's time with its milliseconds as the fraction of the second
     * (170 ms as ".170", not ".000170"), and the channel reads the sample back at the same time.
     */
    @Test
    public void savedSampleTimeHasItsMillisecondsAsTheFraction() throws Exception {
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        File trend = new File(res, "trend");
        trend.mkdirs();
        Files.writeString(new File(trend, "Levels.trend").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<trend samplingperiod=\"100\"><channel index=\"1\"><monitor variableName=\"LOCAL.Counter.a\"/></channel></trend>\n");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource.getDefault(projectDir.getFileObject("PLC1")).getLookup();
        DataObject trendObject = DataObject.find(projectDir.getFileObject("PLC1/trend/Levels.trend"));
        TrendDataNode.TrendController controller = trendObject.getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);

        double time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse("2026-12-12 17:59:52.170").getTime();
        SwingUtilities.invokeAndWait(() -> controller.getComponent().addChannel(TrendChannel.createTrendChannel(1, "A", "LOCAL.Counter.a", "rpm", 1.0, 0, 100,
                Color.RED, true, null, new VariableTrendFileChannelDataProvider(1, new ConcurrentSkipListMap<>(Map.of(time, 7.0))))));
        controller.setFreeRecordIndex(1);
        new TrendSaveSupport((TrendDataObject) trendObject).save();

        assertEquals("2026-12-12 17:59:52.170\t7.0\n", Files.readString(new File(trend, "Levels_channel1_0.dat").toPath()));
        Map<Double, Double> samples = new TreeMap<>();
        controller.loadChannelsData(1, 0, samples);
        assertEquals(Map.of(time, 7.0), samples);
    }

    /**
     * Recording a trend: after a build and download, channels on two tag-table globals
     * find their addresses in the resource's variable map (not "Device not found") and sample the
     * values the device holds.
     */
    @Test
    public void channelsOnTagTableGlobalsSampleTheDevice() throws Exception {
        Assume.assumeNotNull(FileUtil.getConfigFile("Device/FunctionBlocks/FB_RTS.ladderitem"));
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        Files.writeString(new File(res, "resource/resource.properties").toPath(), "resource.sourceCodeEncryptSelected=false\n", StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));
        CatalogueTemplate.addTagTableGlobal(resource, "SPEED_A", "INT", "%MW");
        CatalogueTemplate.addTagTableGlobal(resource, "SPEED_B", "INT", "%MW");
        CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"), "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR");
        assertTrue(((AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class)).buildAll());
        VarmapController varmap = resource.getLookup().lookup(VarmapController.class);
        varmap.updateVarmap();

        DeviceStandIn standIn = new DeviceStandIn("Stand-in", "PLC300", "V1.00");
        for (String tag : new String[]{"SPEED_A", "SPEED_B"}) {
            VarmapMemory memory = varmap.findVarmap(List.of("globals", "Visual.xtg"), tag).orElseThrow().getMemory();
            standIn.presetMemory(memory.getPoucallindex() + ":" + memory.getOffset() + "=" + (tag.equals("SPEED_A") ? 1500 : 3000));
        }
        standIn.start("127.0.0.1", 0, true);
        CommunicationSupportProvider provider = new CommunicationSupportProvider("127.0.0.1",
                String.valueOf(standIn.getPort()), "Ethernet/127.0.0.1@1#0#0#1000#256");
        try {
            assertEquals(CommunicationSupportProvider.CommStatus.OK, provider.readDeviceCommStatus(new ArrayList<>(), "PLC300", "1.00"));
            provider.getMonitoringManager().getCommVariableManager().startMonitoring();
            for (String tag : new String[]{"SPEED_A", "SPEED_B"}) {
                MonitoringFactory.MonitoringStructureProvider channel = TrendMonitoringStructure.createMonitoringStructure(resource, tag, true).orElseThrow().getValue();
                CountDownLatch sampled = new CountDownLatch(1);
                MonitoringFactory.MonitoringStructure ms = provider.getMonitoringManager().createMonitoringStructure(varmap, null, channel, e -> sampled.countDown());
                assertNotNull(tag + ": device not found", ms);
                assertTrue(sampled.await(5, TimeUnit.SECONDS));
                assertEquals(tag.equals("SPEED_A") ? 1500 : 3000, ms.getData());
            }
        } finally {
            provider.getMonitoringManager().getCommVariableManager().stopMonitoring();
            standIn.stop();
        }
    }

    /** A sampling time of 1001 ms, shown as "1.001 s", reads back as 1001 ms (it read 1000). */
    @Test
    public void samplingTimeInSecondsReadsBackTheMillisecondsSet() {
        SamplingTimeTextField field = new SamplingTimeTextField();
        field.setSamplingTimeMs(1001);
        assertEquals(1001, field.getSamplingTimeMs());
    }

    /**
     * Removing channel 2 of a trend whose channels 1 and 2 are both in rpm leaves channel 1 its rpm axis, and the
     * time axis stays shown (the loops over the channels stopped before the highest channel index).
     */
    @Test
    public void removingAChannelKeepsTheAxesOfTheChannelLeft() throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            TrendChartPanel panel = new TrendChartPanel();
            TrendChannel first = TrendChannel.createTrendChannel(1, "A", "SPEED_A", "rpm", 1.0, 0, 100, Color.RED, true, null, null);
            TrendChannel second = TrendChannel.createTrendChannel(2, "B", "SPEED_B", "rpm", 1.0, 0, 100, Color.BLUE, true, null, null);
            panel.addChannel(first);
            panel.addChannel(second);
            panel.removeChannel(second);
            XYPlot plot = Arrays.stream(panel.getComponents()).filter(ChartPanel.class::isInstance).map(c -> ((ChartPanel) c).getChart().getXYPlot()).findFirst().orElseThrow();
            result[0] = plot.getRangeAxisForDataset(1);
            result[1] = plot.getDomainAxis().isVisible();
        });
        assertNotNull(result[0]);
        assertTrue((Boolean) result[1]);
    }
}
