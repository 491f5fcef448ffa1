package net.pelmevia.wps.xmltrendfilesupport.file.support;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.GraphStyles;
import net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Trend;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataNode;
import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataObject;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;

/**
 * Save Support for Trend files. It's called when a Trend file is saved.
 *
 * Channel data file = TrendFileName + "_channel" + ChannelIndex + "_" +
 * RecordIndex + ".dat"
 *
 */
public class TrendSaveSupport implements SaveCookie {

    /**
     * Trend file name, channel key, record index; for example "plant_channel3_0" before ".dat" is
     * appended.
     */
    private static final String DATA_FILE_NAME_FORMAT = "%s_channel%d_%d";
    //TrendNode. It's an entry point for saving and manipulating file data
    private final TrendDataObject dataobject;

    public TrendSaveSupport(final TrendDataObject dataobject) {
        this.dataobject = dataobject;
    }

    @Override
    public void save() throws IOException {
        // The controller must be in the node lookup; if it is absent, this throws a
        // NullPointerException before anything is written.
        TrendDataNode.TrendController controller = dataobject.getNodeDelegate().getLookup()
                .lookup(TrendDataNode.TrendController.class);
        // Calls store first so the model, styles and channel data written below reflect the
        // controller's current state.
        controller.store();
        try {
            writeTrendChannels(controller);
            // A negative record index means there is no record, so channel data files are skipped and
            // only the model and styles are saved.
            if (controller.getRecordIndex() >= 0) {
                writeData(controller);
            }
        } catch (UncheckedIOException ex) {
            throw ex.getCause();
        }
        // The modified flag is cleared only after all writes succeeded.
        dataobject.setModified(Boolean.FALSE);
    }

    /**
     * Writes the trend model to the primary file and the graph styles to the
     * style file.
     */
    private void writeTrendChannels(TrendDataNode.TrendController controller) {
        // A failure on the primary file stops the save before the style file is written.
        try (OutputStream output = dataobject.getPrimaryFile().getOutputStream();) {
            JAXBContext context = JAXBContext.newInstance(Trend.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(controller.getModel(), output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
            throw new UncheckedIOException(new IOException(ex));
        }
        try (OutputStream output = controller.getStyleFile().getOutputStream();) {
            JAXBContext context = JAXBContext.newInstance(GraphStyles.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(controller.getGraphStyles(), output);
        } catch (IOException | JAXBException ex) {
            Exceptions.printStackTrace(ex);
            throw new UncheckedIOException(new IOException(ex));
        }
    }

    /**
     * Writes one data file per channel for the current record index.
     */
    private void writeData(TrendDataNode.TrendController controller) {
        // Writes one file per channel entry, with the entry key as the channel number in the file
        // name.
        controller.storeChannelsData().entrySet().stream()
                .forEach(entry -> {
                    try {
                        final FileObject dataFile = FileUtil.createData(
                                dataobject.getPrimaryFile().getParent(), String.format(DATA_FILE_NAME_FORMAT,
                                dataobject.getPrimaryFile().getName(), entry.getKey(), controller.getRecordIndex()) + ".dat");
                        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
                                new FileOutputStream(FileUtil.toFile(dataFile), false), "UTF8"))) {
                            for (Map.Entry<Double, Double> e : entry.getValue().entrySet()) {
                                // The key is formatted as epoch milliseconds; SSS gives the
                                // milliseconds as the fraction of the second.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                                Date dt = new Date();
                                dt.setTime(e.getKey().longValue());
                                // Each line holds the formatted time, a tab, then the raw value;
                                // the dt variable above is not used here.
                                String strData = sdf.format(e.getKey()) + "\t" + e.getValue() + "\n";
                                out.write(strData);
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                        throw new UncheckedIOException(ex);
                    }
                });
    }
}
