/*
 * Saves a trend document when the save action runs. The node's controller is asked to store its
 * state first. The trend model and the graph styles are then written as formatted XML, and, when a
 * record index is set, each channel's samples go to a tab-separated text file next to the primary
 * file. Each write catches its own error, prints it and sets a shared flag so the remaining writes
 * still run. save then throws if the flag is set and clears the modified state only when nothing
 * failed.
 */
package net.pelmevia.wps.xmltrendfilesupport.file.support;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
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

public class TrendSaveSupport implements SaveCookie {

    /**
     * Data file base name built from the primary file name, the channel key and the record index;
     * for example "trend", 3 and 0 give "trend_channel3_0", to which ".dat" is appended.
     */
    private static final String DATA_FILE_NAME_FORMAT = "%s_channel%d_%d";
    private final TrendDataObject dataobject;
    /**
     * Set by any failed write during one save call and reset at the start of the next, so an
     * earlier failure does not block a later successful save.
     */
    private boolean writeFailed;

    public TrendSaveSupport(TrendDataObject dataobject) {
        this.dataobject = dataobject;
    }

    @Override
    public void save() throws IOException {
        // The controller must be present in the node's lookup, since it is used without a null
        // check.
        TrendDataNode.TrendController control = this.dataobject.getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);
        // Called before anything is read from the controller, so the model, styles and channel
        // data written below are read after it.
        control.store();
        writeFailed = false;
        writeTrendChannels(control);
        // A negative record index means no channel data files are written, only the two XML files.
        if (control.getRecordIndex() >= 0) {
            writeData(control);
        }
        // The object is marked unmodified only if every write above succeeded.
        if (writeFailed) {
            throw new IOException("Trend could not be saved completely");
        }
        this.dataobject.setModified(false);
    }

    /**
     * The two XML writes are independent: a failure in the trend file still lets the style file be
     * written.
     */
    private void writeTrendChannels(TrendDataNode.TrendController control) {
        try (OutputStream output = this.dataobject.getPrimaryFile().getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(Trend.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The model is marshalled as a Trend, so it must be an instance the Trend JAXB context
            // can handle.
            marshaller.marshal(control.getModel(), output);
        } catch (IOException | JAXBException ex) {
            writeFailed = true;
            Exceptions.printStackTrace(ex);
        }
        try (OutputStream output = control.getStyleFile().getOutputStream()) {
            JAXBContext context = JAXBContext.newInstance(GraphStyles.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(control.getGraphStyles(), output);
        } catch (IOException | JAXBException ex) {
            writeFailed = true;
            Exceptions.printStackTrace(ex);
        }

    }

    private void writeData(TrendDataNode.TrendController control) {
        // Each entry maps a channel key, printed with %d in the file name, to a map from time to
        // sample value.
        control.storeChannelsData().entrySet().stream().forEach(entry -> {
            try {
                FileObject dataFile = FileUtil.createData(this.dataobject.getPrimaryFile().getParent(),
                        String.format(DATA_FILE_NAME_FORMAT, this.dataobject.getPrimaryFile().getName(), entry.getKey(), control.getRecordIndex()) + ".dat");
                // The file is opened without append, so each save overwrites earlier contents, and
                // text is written as UTF-8.
                try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(FileUtil.toFile(dataFile), false), "UTF8"))) {
                    for (Map.Entry<Double, Double> timeSeriesEntry : entry.getValue().entrySet()) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        Date dt = new Date();
                        dt.setTime((long) timeSeriesEntry.getKey().longValue());
                        // SimpleDateFormat formats a Number as epoch milliseconds, so the time key
                        // is printed as a local date-time with milliseconds, then a tab, the value
                        // (for example 1.5 prints as "1.5") and a newline.
                        String strData = sdf.format(timeSeriesEntry.getKey()) + "\t" + String.valueOf(timeSeriesEntry.getValue()) + "\n";
                        out.write(strData);
                    }
                }
            } catch (IOException ex) {
                // A failure on one channel is recorded but does not stop the remaining channels
                // from being written.
                writeFailed = true;
                Exceptions.printStackTrace(ex);
            }
        });
    }
}
