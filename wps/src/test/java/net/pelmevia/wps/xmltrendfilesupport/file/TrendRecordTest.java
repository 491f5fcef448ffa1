package net.pelmevia.wps.xmltrendfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Viewing a recorded trend (job 60): the channel files a recording left beside the .trend file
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

        DataObject trendObject = DataObject.find(projectDir.getFileObject("PLC1/trend/Levels.trend"));
        TrendDataNode.TrendController controller = trendObject.getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);
        List<DataFileInfo> records = controller.getTrendFileData();
        assertEquals(2, records.size());
        assertEquals(0, records.get(0).getRecordNumber());
        assertEquals(1, records.get(0).getFiles().size());

        Map<Double, Double> samples = new TreeMap<>();
        controller.loadChannelsData(1, 0, samples);
        assertEquals(List.of(7.0, 8.0), List.copyOf(samples.values()));
        // the recorder's six fraction digits count milliseconds: 106 ms apart
        List<Double> times = List.copyOf(samples.keySet());
        assertEquals(106.0, times.get(1) - times.get(0), 0.0);
    }
}
