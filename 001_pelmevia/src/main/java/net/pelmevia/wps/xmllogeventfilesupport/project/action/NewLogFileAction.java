/*
 * Merges selected event log files into one new log file ordered by time. On invocation it offers
 * the .tle logs in the provider's "logevent" folder that belong to an .xle configuration, in a
 * dialog driven by the shared ShowLogEventController. On OK it reads the checked files and keeps
 * the lines whose timestamp falls inside the panel's date range. It then sorts them by timestamp,
 * writes them to a .tle file named in the panel and opens that file.
 */
package net.pelmevia.wps.xmllogeventfilesupport.project.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpsprojectapi.SDCardUploadProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmllogeventfilesupport.project.action.NewLogFileAction")
@ActionRegistration(displayName = "#CTL_NewLogFileAction")
@ActionReference(path = "Loaders/folder/LogEvent/Actions", position = 300)
public final class NewLogFileAction implements ActionListener {

    /**
     * Supplies the resource folder whose "logevent" subfolder holds the configurations, the logs
     * and the merged output.
     */
    private final SDCardUploadProvider provider;
    /**
     * Upper bound on merged lines across all selected files; it is also the initial capacity of
     * both maps.
     */
    private static final int MAP_MAX_SIZE = 1000000;
    private ShowLogEventController controller;
    private DialogDescriptor descriptor;

    public NewLogFileAction(SDCardUploadProvider provider) {
        this.provider = provider;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The controller and its panel are shared singletons, so entered dates and the file name
        // persist between invocations.
        controller = ShowLogEventController.getInstance();

        List<String> configFileNames = new ArrayList<>();
        FileObject folder = provider.getResource().getResourceFolder().getFileObject("logevent");
        for (FileObject f : folder.getChildren()) {
            if (("." + f.getExt()).equals(".xle")) {
                configFileNames.add(f.getName());
            }
        }

        List<String> fileNames = new ArrayList<>();
        for (FileObject f : folder.getChildren()) {
            if (("." + f.getExt()).equals(".tle")) {
                for (String fileName : configFileNames) {
                    // A log matches a configuration by the same base name, or that name plus an
                    // underscore and 4 to 8 digits: config "alarm" accepts "alarm" and
                    // "alarm_0042" but not "alarm_12". The break keeps each log listed once.
                    if (f.getName().equals(fileName)
                            || f.getName().matches(fileName + "_[0-9]{4,8}")) {
                        fileNames.add(f.getName());
                        break;
                    }
                }
            }
        }

        descriptor = new DialogDescriptor(
                controller.getComponent(),
                Bundle.CTL_NewLogFileAction()
        );
        controller.load(fileNames);
        // Each panel change re-evaluates validity, which enables or disables the dialog's OK
        // button.
        controller.addPropertyChangeListener(evt -> {
            descriptor.setValid(controller.isValid());
        });
        Object value = DialogDisplayer.getDefault().notify(descriptor);

        if (value == DialogDescriptor.OK_OPTION) {

            try {

                Map<Long, String> lineMap = new LinkedHashMap<>(MAP_MAX_SIZE);
                // Each line starts with tab-separated date and time fields, which are joined and
                // parsed with this pattern into the timestamp used as map key.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                controller.getLogEvents()
                        .stream()
                        .map(logEvent -> provider.getResource().getResourceFolder().getFileObject("logevent").getFileObject(logEvent + ".tle"))
                        .filter(file -> file != null)
                        .forEach(file -> {
                            try (BufferedReader reader
                                    = new BufferedReader(new InputStreamReader(file.getInputStream()))) {

                                // Reading stops at end of file or once the cap is reached, so
                                // later files add nothing after that point.
                                for (String line = reader.readLine(); (line != null && lineMap.size() < MAP_MAX_SIZE); line = reader.readLine()) {
                                    String[] split = line.split("\t");
                                    if (split.length < 2) {
                                        continue;
                                    }
                                    // A ParseException ends the read of this file only; the catch
                                    // is inside forEach, so the remaining files are still
                                    // processed.
                                    Date date = dateFormat.parse(split[0] + " " + split[1]);
                                    // The bounds are exclusive: a line stamped exactly at the
                                    // initial or final date is dropped unless that side is
                                    // unbounded.
                                    if ((controller.getComponent().isInitialUnbounded()
                                            || controller.getComponent().getInitialDate() < date.getTime())
                                            && (controller.getComponent().isFinalUnbounded()
                                            || controller.getComponent().getFinalDate() > date.getTime())) {
                                        // shift equal timestamps by one millisecond so no line is overwritten
                                        if (lineMap.containsKey(date.getTime())) {
                                            // Three lines stamped T end up stored under T, T+1 and
                                            // T+2.
                                            do {
                                                date.setTime(date.getTime() + 1);
                                            } while (lineMap.containsKey(date.getTime()));
                                        }
                                        lineMap.put(date.getTime(), line);
                                        // Reaching the cap shows one error; no further put can
                                        // happen afterwards, so the message is not repeated.
                                        if (lineMap.size() == MAP_MAX_SIZE) {
                                            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                                                    Bundle.ShowLogEventController_mapLimit(MAP_MAX_SIZE), NotifyDescriptor.ERROR_MESSAGE));
                                        }
                                    }
                                }
                            } catch (IOException | ParseException ex) {
                                Exceptions.printStackTrace(ex);
                            }
                        });

                // The keys are in file-reading order; sorting them and rebuilding the map gives
                // lines in ascending time across all files.
                List<Long> list = new LinkedList<>(lineMap.keySet());
                Collections.sort(list);

                Map<Long, String> result = new LinkedHashMap<>(MAP_MAX_SIZE);

                list.stream().forEach(timestamp -> result.put(timestamp, lineMap.get(timestamp)));

                // Creates the output file, or reuses an existing one of that name, whose content
                // the following write replaces.
                FileObject newFile = FileUtil.createData(provider.getResource().getResourceFolder().getFileObject("logevent"), controller.getComponent().getFileName() + ".tle");
                FileLock lock = newFile.lock();
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(newFile.getOutputStream(lock)))) {
                    for (String line : result.values()) {
                        writer.append(line);
                        writer.newLine();
                    }
                }

                // The lock is released only after the writer has closed the stream.
                lock.releaseLock();
                DataObject dataObject = DataObject.find(newFile);
                OpenCookie openCookie = dataObject.
                        getNodeDelegate().getLookup().lookup(OpenCookie.class
                        );
                openCookie.open();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

        }

    }

}
