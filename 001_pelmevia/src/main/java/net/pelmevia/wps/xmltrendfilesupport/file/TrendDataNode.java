/*
 * Shows a trend file as a node whose children are groups of recorded data files. It also carries a
 * controller that loads and saves the trend and graph-style XML, runs live monitoring and handles
 * events from the chart panel. The controller reads both models lazily through JAXB over a StAX
 * reader that has DTD support and external entities turned off and namespaces stripped. store()
 * rebuilds both models from the panel, and load() builds the panel's channels from them.
 * acquire(true) registers one monitoring structure per channel, and stateChanged feeds each sample
 * to its channel. acquire(false) removes the structures and picks a free record index. Sibling
 * data files named "<trend>_channel<ch>_<rec>.dat" are grouped by record number into child nodes,
 * which a listener on the parent folder refreshes.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.awt.Color;
import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SearchProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltrendapi.ChannelProvider;
import net.pelmevia.wps.xmltrendapi.GraphStylesProvider;
import net.pelmevia.wps.xmltrendapi.TrendProvider;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.Axis;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.Channel;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.GraphStyles;
import net.pelmevia.wps.xmltrendapi.xmlclasses.graph.Visiblerange;
import net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Monitor;
import net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Trend;
import net.pelmevia.wps.xmltrendfilesupport.channel.VariableTrendFileChannelDataProvider;
import net.pelmevia.wps.xmltrendfilesupport.ui.ChannelEditor;
import net.pelmevia.wps.xmltrendfilesupport.ui.ChannelEditorController;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendChannel;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendExporter;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendMonitoringStructure;
import net.pelmevia.wps.xmltrendfilesupport.ui.TrendPanel;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.jfree.data.Range;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node for a trend file. Its children list the recorded data groups, and its lookup exposes the
 * same TrendController that backs those children.
 */
public class TrendDataNode extends DataNode {

    /**
     * Key for the client property that links a channel to its monitoring structure while
     * acquiring; acquire(false) reads it back to remove the structure.
     */
    public static final String PROP_MONITORING_STRUCTURE = "PropMonitoringStructure";

    /**
     * Creates a new controller for the data object, so each node built this way gets its own
     * controller and cached models.
     */
    public TrendDataNode(TrendDataObject obj, Lookup lookup) {
        this(obj, new TrendController(obj), lookup);
    }

    public TrendDataNode(TrendDataObject dataObject, TrendController controller, Lookup lookup) {
        // ProxyLookup merges the caller's lookup with a fixed lookup holding the controller, so
        // anyone holding the node can look up the controller.
        super(dataObject, new TrendFileChildren(controller), new ProxyLookup(lookup, Lookups.fixed(controller)));
        // The listener sits on the parent folder because the data files are siblings of the trend
        // file. Any deletion or new file there recomputes the child keys by calling addNotify,
        // which rescans through getTrendFileData.
        dataObject.getPrimaryFile().getParent().addFileChangeListener(new FileChangeAdapter() {
            @Override
            public void fileDeleted(FileEvent fe) {
                ((TrendFileChildren) getChildren()).addNotify();
            }

            @Override
            public void fileDataCreated(FileEvent fe) {
                ((TrendFileChildren) getChildren()).addNotify();
            }

        });
    }

    @Override
    public void setDisplayName(String name) {
        // Only the last ".trend" found by lastIndexOf is cut off, e.g. "tank.trend" becomes
        // "tank"; names without that ending pass through unchanged.
        if (name.endsWith(".trend")) {
            name = name.substring(0, name.lastIndexOf(".trend"));
        }
        super.setDisplayName(name);
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        // Color types get their own size. Mono 16 is a greyed copy made by createDisabledImage,
        // and mono 32 and any unknown type fall back to the plain 16 pixel image.
        switch (type) {
            case BeanInfo.ICON_COLOR_32x32:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_trend_32.png");
                break;
            case BeanInfo.ICON_COLOR_16x16:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_trend_16.png");
                break;
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_trend_16.png"));
                break;
            case BeanInfo.ICON_MONO_32x32:
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltrendfilesupport/resources/icon_trend_16.png");
        }
        return image;
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The same icons are used whether or not the node is expanded.
        return getIcon(type);
    }

    @Override
    public Action getPreferredAction() {
        // Double-click and Enter run the standard open action.
        return SystemAction.get(OpenAction.class);
    }

    @Override
    protected Sheet createSheet() {
        // The default sheet has no properties added.
        return Sheet.createDefault();

    }

    @Override
    public void setName(String name) {
        //only accept names that are valid file names
        if (VariableUtils.isValidFileName(name)) {
            // An invalid name is dropped without any notice, so the node keeps its previous name.
            super.setName(name);
        }
    }

    /**
     * Shared state of the controller: the cached Trend and GraphStyles models, the panel created
     * on first use, the last search results and the record index chosen after acquiring. It also
     * receives monitoring ticks through stateChanged and panel events through propertyChange.
     */
    public static final class TrendController implements TrendProvider, GraphStylesProvider, MonitoringFactory.PeriodicListener,
            SearchProvider, PropertyChangeListener {

        private final TrendDataObject data;
        /**
         * Null until getModel parses the file; store() replaces it with a model built from the
         * panel.
         */
        private Trend trend;
        /**
         * Null until getGraphStyles loads it; store() replaces it with a fresh model.
         */
        private GraphStyles styles;
        /**
         * Filled by search and cleared at the start of each search; count always equals its size.
         */
        private final List<String> result = new ArrayList<>();
        private int count = 0;
        /**
         * Created on the first getComponent call, which also subscribes this controller to its
         * events.
         */
        private TrendPanel component;
        /**
         * This field and the next two are looked up once in the constructor from the project
         * resource that owns the trend file; Lookup yields null when a service is absent.
         */
        private final CommunicationSupportProvider commSupport;
        private final VarmapController varmapController;
        private final LadderIecStructProvider structProvider;
        /**
         * Holds -1 until a free index is found; acquire(true) resets it to -1 and acquire(false)
         * sets it.
         */
        private int recordIndex;
        /**
         * Arguments are the trend base name, the channel index and the record number, e.g. "tank",
         * 2, 0 gives "tank_channel2_0"; callers add the "dat" extension.
         */
        private static final String DATA_FILE_NAME_FORMAT = "%s_channel%d_%d";
        /**
         * Kept in a field so the validity listener lambdas in addChannel and editChannel can reach
         * the dialog they belong to.
         */
        private DialogDescriptor descriptor;

        public TrendController(TrendDataObject dataObject) {
            this.data = dataObject;
            recordIndex = -1;
            // Resolves the project resource that owns the trend file, so the three services come
            // from that project's lookup.
            final Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            commSupport = resource.getLookup().lookup(CommunicationSupportProvider.class);
            varmapController = resource.getLookup().lookup(VarmapController.class);
            structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        }

        @Override
        public Trend getModel() {
            // The file is parsed only once. On an error the stack trace is logged and null is
            // returned, and since trend stays null the next call tries to parse again.
            if (trend == null) {
                try (InputStream trendInput = data.getPrimaryFile().getInputStream();) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(Trend.class);
                    XMLInputFactory xif = XMLInputFactory.newFactory();
                    // Turning off DTDs and external entities stops the parser from resolving
                    // outside content referenced in the file.
                    xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                    XMLStreamReader xsr = xif.createXMLStreamReader(trendInput);
                    // The wrapper reports an empty namespace for elements and attributes, so the
                    // JAXB classes match whatever namespace the file declares.
                    XMLReaderWithoutNamespace xr = new XMLReaderWithoutNamespace(xsr);
                    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                    trend = (Trend) unmarshaller.unmarshal(xr);
                } catch (IOException | JAXBException | XMLStreamException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            return trend;
        }

        @Override
        public FileObject getStyleFile() {
            // Looks for a sibling with the same base name and the "graphstyles" extension. If
            // there is none, an empty one is created; if creation fails the error is logged and
            // null is returned.
            FileObject secondaryFile = FileUtil.findBrother(data.getPrimaryFile(), "graphstyles");
            if (secondaryFile == null) {
                try {
                    secondaryFile = data.getPrimaryFile().getParent().createData(data.getPrimaryFile().getName(), "graphstyles");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            return secondaryFile;
        }

        @Override
        public GraphStyles getGraphStyles() {
            // Unlike getModel, a failure leaves a new empty GraphStyles cached, so later calls do
            // not retry the file.
            if (Objects.equals(styles, null)) {
                // An empty style file fails to unmarshal; the error is logged and an empty
                // style model is used.
                try (InputStream styleInput = getStyleFile().getInputStream();) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(GraphStyles.class);
                    XMLInputFactory xif = XMLInputFactory.newFactory();
                    xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
                    xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
                    XMLStreamReader xsr = xif.createXMLStreamReader(styleInput);
                    XMLReaderWithoutNamespace xr = new XMLReaderWithoutNamespace(xsr);
                    Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                    styles = (GraphStyles) unmarshaller.unmarshal(xr);
                } catch (IOException | JAXBException | XMLStreamException ex) {
                    Exceptions.printStackTrace(ex);
                    styles = new GraphStyles();
                }
            }
            return styles;
        }

        /**
         * Loads the styles if needed and returns the first style channel whose index matches; the
         * Optional is empty when no style has that index.
         */
        public Optional<Channel> getChannelStyle(int channelIndex) {
            if (Objects.equals(styles, null)) {
                styles = getGraphStyles();
                return styles.getChannel().stream().filter(s -> s.getIndex() == channelIndex).findFirst();
            }
            return styles.getChannel().stream().filter(s -> s.getIndex() == channelIndex).findFirst();
        }

        /**
         * Scan for data files associated with this trend and find the first
         * unused record file name for this channel.
         *
         * @param channelIndex the channel index
         */
        public void setFreeRecordIndex(int channelIndex) {
            // Counts up from 0 and stops at the first record number with no
            // "<trend>_channel<ch>_<rec>.dat" in the folder. E.g. for channel 0 with
            // tank_channel0_0.dat and tank_channel0_1.dat present, the index ends at 2; files of
            // other channels are not checked.
            final FileObject primaryFile = data.getPrimaryFile();
            recordIndex = 0;
            while (recordIndex < Integer.MAX_VALUE) {
                String filename = String.format(DATA_FILE_NAME_FORMAT, primaryFile.getName(), channelIndex, recordIndex);
                if (primaryFile.getParent().getFileObject(filename, "dat") == null) {
                    break;
                }
                recordIndex++;
            }
        }

        public int getRecordIndex() {
            return recordIndex;
        }

        /**
         * Find and group collected data files associated to this trend.
         *
         * @return the data file groups sorted by record number
         */
        public List<DataFileInfo> getTrendFileData() {
            // Groups every sibling "dat" file whose name matches "<trend>_channel<n>_<rec>" by
            // record number. E.g. tank_channel0_1, tank_channel1_1 and tank_channel0_0 give record
            // 0 with one file and record 1 with two.
            final List<DataFileInfo> infoList = new ArrayList<>();
            final FileObject primaryFile = data.getPrimaryFile();
            // The extension and prefix checks are a cheap first filter; the regex below then
            // demands the exact name structure, so "tank2_channel0_0" is rejected for trend
            // "tank".
            Stream.of(primaryFile.getParent().getChildren())
                    .filter(f -> Objects.nonNull(f) && "dat".equals(f.getExt()) && f.getName().startsWith(primaryFile.getName()))
                    .forEach((f) -> {
                        // Each non-word character of the trend name gets a backslash so the name
                        // matches literally, e.g. "my-trend" becomes "my\-trend".
                        String filenameRegex = primaryFile.getName().replaceAll("[\\W]", "\\\\$0");
                        // Group 1 captures the record number; the channel number is matched but
                        // not used for grouping.
                        final Pattern pattern = Pattern.compile(filenameRegex + "_channel\\d+_(\\d+)");
                        final Matcher matcher = pattern.matcher(f.getName());
                        if (matcher.matches() && matcher.groupCount() > 0) {
                            int recordNumber = Integer.parseInt(matcher.group(1));
                            // Reuses the group already made for this record number, or creates
                            // one. Creating a group also gets "<trend>_data_<rec>.properties"
                            // beside the trend, making it if missing, and if that fails the group
                            // keeps a null properties file.
                            DataFileInfo dataFileInfo = infoList.stream()
                                    .filter(info -> info.getRecordNumber() == recordNumber)
                                    .findAny().orElseGet(() -> {
                                        FileObject propertiesFile = null;
                                        try {
                                            propertiesFile = FileUtil.createData(primaryFile.getParent(), primaryFile.getName() + "_data_" + recordNumber + ".properties");
                                        } catch (IOException ex) {
                                            Exceptions.printStackTrace(ex);
                                        }
                                        DataFileInfo info = new DataFileInfo(recordNumber, propertiesFile, new ArrayList<>());
                                        infoList.add(info);
                                        return info;
                                    });

                            dataFileInfo.getFiles().add(f);
                        }
                    });
            // Groups come out in ascending record order, whatever order the folder listing had.
            infoList.sort((DataFileInfo first, DataFileInfo second) -> Integer.compare(first.getRecordNumber(), second.getRecordNumber()));
            return infoList;
        }

        public void loadChannelsData(int channelIndex, int recordNumber, Map<Double, Double> channelData) {
            // The caller's map is cleared and refilled in place, so a channel's provider keeps the
            // same map object.
            channelData.clear();
            try {
                // FileUtil.createData returns the existing file or makes an empty one, so a
                // missing data file gives an empty map instead of an error.
                FileObject dataFile = FileUtil.createData(data.getPrimaryFile().getParent(), String.format(DATA_FILE_NAME_FORMAT, data.getPrimaryFile().getName(), channelIndex, recordNumber) + ".dat");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");
                try (BufferedReader in = new BufferedReader(new InputStreamReader(dataFile.getInputStream(), "UTF8"));) {
                    String str;
                    while ((str = in.readLine()) != null) {
                        // Each line is "timestamp<TAB>value"; lines with fewer than two fields are
                        // skipped.
                        String[] strData = str.split("\t");
                        if (strData.length > 1) {
                            try {
                                // The key is the parsed timestamp in epoch milliseconds as a
                                // double. A later line with the same timestamp overwrites the
                                // earlier one.
                                final Double sampleTs = (double) sdf.parse(strData[0]).getTime();
                                Double sampleValue;
                                try {
                                    sampleValue = Double.valueOf(strData[1]);
                                } catch (NumberFormatException ex) {
                                    // A value that is not a number is kept as NaN, so the sample
                                    // stays on the time axis as a gap.
                                    sampleValue = Double.NaN;
                                }
                                channelData.put(sampleTs, sampleValue);
                            } catch (NumberFormatException | ParseException ex) {
                                // A timestamp that cannot be parsed is logged and only that line
                                // is skipped.
                                Exceptions.printStackTrace(ex);
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

        }

        public Axis getAxis(String unit) {
            // Returns the first axis with this unit, or creates one and adds it to the style
            // model, so repeated calls with the same unit return the same object.
            return getGraphStyles().getAxis().stream().filter(a -> a.getUnit().equals(unit)).findFirst().orElseGet(() -> {
                Axis axis = new Axis();
                axis.setUnit(unit);
                getGraphStyles().getAxis().add(axis);
                return axis;
            });
        }

        public Map<Integer, Map<Double, Double>> storeChannelsData() {
            // Maps each channel index to its provider's data. toUnmodifiableMap throws
            // IllegalStateException if two channels share an index.
            return getComponent().getChannels().stream().collect(Collectors.toUnmodifiableMap(TrendChannel::getChannelIndex, (c) -> c.getChannelDataProvider().getAllData()));
        }

        @Override
        public SearchProvider.Groups getSearchGroup() {
            return Groups.TREND;
        }

        @Override
        public void search(String variable, HashSet<Types> types) {
            // The search term is used as a regular expression that must match the whole string.
            // One channel can add two results, one for its variable and one for its description.
            result.clear();
            count = 0;
            List<net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Channel> channels = getModel().getChannel();
            channels.forEach((channel) -> {
                Monitor monitor = channel.getMonitor();
                // A channel without a monitor is skipped entirely, including the text match on its
                // description.
                if (monitor != null) {
                    if ((types.contains(Types.VARIABLE) || types.contains(Types.INSTANCE)) && monitor.getVariableName().matches(variable)) {
                        result.add(NbBundle.getMessage(TrendDataNode.class, "Trend.searchVariable", monitor.getVariableName(), channel.getIndex(), data.getName()));
                        count++;
                    }

                    if (types.contains(Types.TEXT)) {
                        Optional<Channel> style = getChannelStyle(channel.getIndex());
                        if (style.isPresent() && style.get().getDescription().matches(variable)) {
                            result.add(NbBundle.getMessage(TrendDataNode.class, "Trend.searchText", style.get().getDescription(), channel.getIndex(), data.getName()));
                            count++;
                        }
                    }
                }
            });
        }

        @Override
        public void replaceSelection(int index, String regSource, String regDest) {
            //not implemented        
        }

        @Override
        public int countFound() {
            return count;
        }

        @Override
        public List<String> getResult() {
            return result;
        }

        @Override
        public void openSelection(int index) {
            // Every result opens the same trend editor, so the index is not used.
            data.getLookup().lookup(OpenCookie.class).open();
        }

        @Override
        public TrendPanel getComponent() {
            // The controller listens to both the panel and its chart panel, so events from either
            // reach propertyChange.
            if (component == null) {
                component = new TrendPanel();
                component.addPropertyChangeListener(this);
                component.getTrendChartPanel().addPropertyChangeListener(this);
            }
            return component;
        }

        /**
         * Remove channel and update actions
         *
         * @param channelIndex the channel being removed
         * @return the channel provider object
         */
        @Override
        public ChannelProvider removeChannel(int channelIndex) {
            // Marks the file modified and refreshes the channel actions, which depend on whether
            // recorded data files exist, before removing the channel from the panel.
            data.setModified(true);
            getComponent().updateChannelActions(!getTrendFileData().isEmpty());
            return getComponent().removeChannel(channelIndex);
        }

        /**
         * Start or stop monitoring according to the provided value. When
         * monitoring is stopped the first free record index is chosen to store
         * the collected data.
         *
         * @param enable true to start monitoring, false to stop it
         */
        @Override
        public void acquire(boolean enable) {
            if (enable) {
                // Starting clears the record index. Each channel gets an equal share of 120000
                // samples, e.g. 4 channels allow 30000 each.
                recordIndex = -1;
                //Create a monitoring structure for each channel.
                getComponent().getChannels().stream().forEach(channel -> {

                    ((VariableTrendFileChannelDataProvider) channel.getChannelDataProvider()).setChannelMaxSamples(120_000 / getComponent().getChannels().size());
                    // No structure means the device was not found. Otherwise the link goes both
                    // ways: the channel keeps the structure under PROP_MONITORING_STRUCTURE, and
                    // the structure keeps the channel under this controller's toString key for
                    // stateChanged.
                    MonitoringFactory.MonitoringStructure ms = commSupport.getMonitoringManager().createMonitoringStructure(varmapController, structProvider, channel.getMonitoringStructure(), this);

                    if (ms == null) {
                        channel.setStatus(ChannelProvider.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND);
                    } else {
                        channel.setStatus(ChannelProvider.MONITORING_VARIABLE_STATUS.OK);
                        channel.putClientProperty(PROP_MONITORING_STRUCTURE, ms);
                        ms.putClientProperty(this.toString(), channel);
                    }
                });
            } else {
                // Stopping marks the file modified and picks the free record index from the first
                // channel's files.
                data.setModified(true);
                setFreeRecordIndex(getComponent().getChannels().get(0).getChannelIndex());
                //Remove the monitoring structures of the channels.
                getComponent().getChannels().stream().forEach(channel -> {
                    // Channels marked DEVICE_NOT_FOUND never got a structure, so they are skipped.
                    if (channel.getChannelStatus() != ChannelProvider.MONITORING_VARIABLE_STATUS.DEVICE_NOT_FOUND) {
                        MonitoringFactory.MonitoringStructure ms = (MonitoringFactory.MonitoringStructure) channel.getClientProperty(PROP_MONITORING_STRUCTURE);
                        if (ms != null) {
                            commSupport.getMonitoringManager().removeMonitoringStructure(ms, this);
                        }
                    }
                });
            }
        }

        /**
         * Update data and current time from
         * <code>MonitoringStructure</code>
         *
         * @param e the event whose source is the monitoring structure
         */
        @Override
        public void stateChanged(ChangeEvent e) {
            // Events from other sources, or from structures not tagged with this controller's key,
            // are ignored.
            if (e.getSource() instanceof MonitoringFactory.MonitoringStructure) {
                MonitoringFactory.MonitoringStructure variable = (MonitoringFactory.MonitoringStructure) e.getSource();
                TrendChannel mv = (TrendChannel) variable.getClientProperty(this.toString());
                if (mv != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (variable.getStatus()) {
                        if (mv.getChannelStatus() != ChannelProvider.MONITORING_VARIABLE_STATUS.OK) {
                            mv.setStatus(ChannelProvider.MONITORING_VARIABLE_STATUS.OK);
                        }

                        long realSampleTime = currentTimeMillis - mv.getLastSampleTime();
                        // A sample is added only when more than the sampling period has passed
                        // since the last one. E.g. with period 500 and last sample at 1000, a tick
                        // at 1400 is dropped, while one at 1600 is stored and reports a real
                        // sample time of 600.
                        if (currentTimeMillis - mv.getLastSampleTime() > getComponent().getSamplingPeriod()) {
                            getComponent().setRealSampleTime((int) realSampleTime);
                            mv.updateData(currentTimeMillis, variable.getData());
                        }
                    } else if (mv.getChannelStatus() != ChannelProvider.MONITORING_VARIABLE_STATUS.READ_FAILURE) {
                        mv.updateData(currentTimeMillis, Long.MIN_VALUE);
                        mv.setStatus(ChannelProvider.MONITORING_VARIABLE_STATUS.READ_FAILURE);
                    }

                }
            }

        }

        @Override
        public void store() {
            // Both models are rebuilt from the panel state and replace the cached ones; nothing
            // here writes them to disk.
            trend = new Trend();
            styles = new GraphStyles();
            trend.setSamplingperiod(getComponent().getSamplingPeriod());
            for (TrendChannel channel : getComponent().getChannels()) {
                // Each panel channel gives one trend entry with its index and variable name, and
                // one style entry with its display settings under the same index.
                net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Channel channelModel = new net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Channel();
                channelModel.setIndex(channel.getChannelIndex());
                Monitor monitor = new Monitor();
                monitor.setVariableName(channel.getChannelVariableName());
                channelModel.setMonitor(monitor);
                trend.getChannel().add(channelModel);

                Channel styleChannelModel = new Channel();
                // The color is stored as a packed RGB int; loadChannel turns it back into a Color.
                styleChannelModel.setColor(channel.getChannelColor().getRGB());
                styleChannelModel.setDescription(channel.getChannelDescription());
                styleChannelModel.setIndex(channel.getChannelIndex());
                styleChannelModel.setMax(channel.getChannelMaximum());
                styleChannelModel.setMin(channel.getChannelMinimum());
                styleChannelModel.setMultiplier(channel.getChannelMultiplier());
                styleChannelModel.setUnit(channel.getChannelUnit());
                styleChannelModel.setVisible(channel.isChannelVisible());
                styles.getChannel().add(styleChannelModel);
            }

            // A snapshot of the chart holding legend visibility, the visible time range and the
            // value range of each unit's axis.
            final TrendPanel.ChartStoreInfo storeChart = getComponent().storeChart();
            styles.setLegend(storeChart.isLegendVisible());
            Visiblerange visibleRangeModel = new Visiblerange();
            visibleRangeModel.setMin(storeChart.getVisibleRange().getLowerBound());
            visibleRangeModel.setMax(storeChart.getVisibleRange().getUpperBound());
            styles.setVisiblerange(visibleRangeModel);

            // One Axis per unit key in the snapshot.
            storeChart.getAxisRanges().entrySet().forEach(e -> {
                Axis styleAxisModel = new Axis();
                styleAxisModel.setUnit(e.getKey());
                styleAxisModel.setMin(e.getValue().getLowerBound());
                styleAxisModel.setMax(e.getValue().getUpperBound());
                styles.getAxis().add(styleAxisModel);
            });
        }

        @Override
        public void load() {
            Resource resource = Resource.fileOwnerQuery(data.getPrimaryFile());
            // Each trend channel needs a style entry with the same index, because the Optional
            // from getChannelStyle is unwrapped directly. Channels whose variable cannot be
            // resolved are dropped.
            List<TrendChannel> channelsConfig = getModel().getChannel().stream().map(c -> loadChannel(resource, c, getChannelStyle(c.getIndex()).get()))
                    .filter(channel -> channel.isPresent())
                    .map(channel -> channel.get())
                    .collect(Collectors.toList());

            Integer sampleTime = getModel().getSamplingperiod();
            GraphStyles graphStyles = getGraphStyles();
            // Axis ranges are keyed by unit; Collectors.toMap throws if two axes share a unit.
            Map<String, Range> axisConfig = graphStyles.getAxis().stream()
                    .map(axis -> new AbstractMap.SimpleEntry<>(axis.getUnit(), new Range(axis.getMin().doubleValue(), axis.getMax().doubleValue())))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
            // Without a stored visible range the chart shows 0 to 10000.
            Range visibleRange = Optional.ofNullable(graphStyles.getVisiblerange()).map((vr) -> new Range(vr.getMin(), vr.getMax())).orElse(new Range(0, 10_000));
            getComponent().loadPanel(sampleTime, channelsConfig, axisConfig, visibleRange, graphStyles.isLegend());
            // Data actions are enabled only when recorded data files exist beside the trend.
            getComponent().updateChannelActions(!getTrendFileData().isEmpty());
        }

        @Override
        public void loadData(int recordNumber) {
            // Fills each channel's own data map from its file for the given record, then lets the
            // panel redraw.
            getComponent().getChannels().forEach((c) -> {
                loadChannelsData(c.getChannelIndex(), recordNumber, c.getChannelDataProvider().getAllData());
            });
            getComponent().loadData();
        }

        private Optional<TrendChannel> loadChannel(Resource resource, net.pelmevia.wps.xmltrendapi.xmlclasses.trend.Channel channelModel, Channel style) {
            // The name must look like "PREFIX.name" and is split at the first dot, e.g.
            // "GLOBAL.Level" gives prefix "GLOBAL" and name "Level". A name without a dot makes
            // substring throw.
            String variableName = channelModel.getMonitor().getVariableName();
            int tagIndex = variableName.indexOf('.');
            String prefix = variableName.substring(0, tagIndex);
            String name = variableName.substring(tagIndex + 1);
            // A missing color becomes blue, and a missing visibility flag means visible.
            int rgbColor = style.getColor() == null ? Color.BLUE.getRGB() : style.getColor();
            Boolean visible = style.isVisible() == null ? Boolean.TRUE : style.isVisible();
            // The prefix "GLOBAL" asks for the global variable; any other prefix passes false.
            final Optional<Map.Entry<VARIABLE, MonitoringFactory.MonitoringStructureProvider>> channelOptional = TrendMonitoringStructure.createMonitoringStructure(resource, name, prefix.equals("GLOBAL"));
            if (channelOptional.isPresent()) {
                // Each loaded channel starts with an empty concurrent sorted map as its data
                // store.
                return Optional.of(TrendChannel.createTrendChannel(channelModel.getIndex(), style.getDescription(), variableName, style.getUnit(), style.getMultiplier(),
                        style.getMin(), style.getMax(), new Color(rgbColor), visible, channelOptional.get().getValue(), new VariableTrendFileChannelDataProvider(channelModel.getIndex(), new ConcurrentSkipListMap<>())));
            } else {
                return Optional.empty();
            }
        }

        private void exportData() throws IOException {
            final List<TrendChannel> channels = getComponent().getChannels();
            final TrendExporter exporter = new TrendExporter();
            // Writes the panel's channels to CSV through TrendExporter, using the panel that
            // getComponent has already created.
            exporter.exportCSV(channels, component);
        }

        private void exportPDF() throws IOException {
            final List<TrendChannel> channels = getComponent().getChannels();
            final TrendExporter exporter = new TrendExporter();
            // The PDF uses the first channel's crosshair key.
            exporter.exportToPDF(channels, component, channels.get(0).getCrosshair().getKey());
        }

        private void addChannel() {
            ChannelEditorController channelEditorController = new ChannelEditorController();
            descriptor = new DialogDescriptor(channelEditorController.getComponent(), NbBundle.getMessage(ChannelEditor.class, "LBL_NewChannel_Title"));
            // OK starts disabled. The change listener sets validity from the editor on every
            // change, so OK works only once the editor is valid.
            descriptor.setValid(false);
            channelEditorController.addChangeListener((ChangeEvent evt) -> descriptor.setValid(channelEditorController.isValid()));
            Resource resource = Resource.fileOwnerQuery(data.getPrimaryFile());
            channelEditorController.load(resource, getComponent().getChannels());

            // A channel is added and the file marked modified only when OK is chosen and the
            // editor returns a channel.
            if (DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION) {
                channelEditorController.store()
                        .ifPresent((channel) -> {
                            getComponent().addChannel(channel);
                            getComponent().updateChannelActions(!getTrendFileData().isEmpty());
                            data.setModified(true);
                        });
            }
        }

        private void editChannel(int channelIndex) {
            // Nothing happens when no channel has the given index.
            Optional<TrendChannel> optionalChannel = getComponent().getChannels().stream().filter((c) -> c.getChannelIndex() == channelIndex).findFirst();
            optionalChannel.ifPresent((c) -> {
                ChannelEditorController channelEditorController = new ChannelEditorController();
                descriptor = new DialogDescriptor(channelEditorController.getComponent(), NbBundle.getMessage(ChannelEditor.class, "LBL_EditChannel_Title"));
                channelEditorController.addChangeListener((ChangeEvent evt) -> descriptor.setValid(channelEditorController.isValid()));
                Resource resource = Resource.fileOwnerQuery(data.getPrimaryFile());
                channelEditorController.load(resource, getComponent().getChannels(), channelIndex, c.getChannelColor(), c.getChannelDescription(),
                        c.getChannelVariableName(), c.getChannelUnit(), c.getChannelMultiplier(), c.getChannelMinimum(), c.getChannelMaximum(), false);

                if (DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION) {
                    channelEditorController.store()
                            .ifPresent((store) -> {
                                // Only the display settings are copied back; the channel's index
                                // and variable stay unchanged.
                                c.setChannelMinimum(store.getChannelMinimum());
                                c.setChannelMaximum(store.getChannelMaximum());
                                c.setChannelMultiplier(store.getChannelMultiplier());
                                c.setChannelColor(store.getChannelColor());
                                c.setChannelDescription(store.getChannelDescription());
                                c.setChannelUnit(store.getChannelUnit());
                                data.setModified(true);
                            });
                }
            });

        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Dispatches panel events by property name; unknown names are ignored.
            switch (event.getPropertyName()) {
                case "addChannel":
                    addChannel();
                    break;
                case "removeChannel":
                    // For removeChannel and editChannel the event's new value must be the channel
                    // index as an Integer.
                    removeChannel((int) event.getNewValue());
                    break;
                case "editChannel":
                    editChannel((int) event.getNewValue());
                    break;
                case "updateChannelActions":
                    getComponent().updateChannelActions(!getTrendFileData().isEmpty());
                    break;
                case "exportData":
                    try {
                        exportData();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    break;
                case "exportPDF":
                    try {
                        exportPDF();
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                    break;
                case "acquire":
                    boolean acquire = (boolean) event.getNewValue();
                    // Actions are updated with the acquiring flag before monitoring starts or
                    // stops.
                    getComponent().updateChannelActions(acquire);
                    acquire(acquire);

                    break;
                case "changeChannelHeight":
                    // The new value must be a Map.Entry of unit to Range. That range is applied to
                    // every channel using that unit.
                    Map.Entry<String, Range> channelHeight = (Map.Entry<String, Range>) event.getNewValue();
                    getComponent().getChannels().stream().filter(channel -> channel.getChannelUnit().equals(channelHeight.getKey())).forEach(channel -> {
                        channel.updateAxisChannel(channel.getChannelUnit(), channelHeight.getValue().getLowerBound(), channelHeight.getValue().getUpperBound());
                    });
                    break;
                case "modified":
                    // Changes made while acquiring do not mark the file modified.
                    data.setModified(!getComponent().isAcquiring());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Keys are the record groups from getTrendFileData, one child node each.
     */
    private static class TrendFileChildren extends Children.Keys<DataFileInfo> {

        private final TrendController controller;

        public TrendFileChildren(TrendController controller) {
            this.controller = controller;
        }

        @Override
        public void addNotify() {
            // Runs when the children are first needed, and again whenever the folder listener sees
            // a file deleted or created.
            final List<DataFileInfo> trendFileData = controller.getTrendFileData();
            setKeys(trendFileData);
        }

        @Override
        protected Node[] createNodes(DataFileInfo key) {
            // Each record group becomes one DataFileNode.
            final DataFileNode dataFileNode = new DataFileNode(key);
            return new Node[]{dataFileNode};
        }

    }

    /**
     * Wraps a StAX reader and reports an empty namespace for elements and attributes, so JAXB
     * binding does not depend on the file's namespace.
     */
    private static class XMLReaderWithoutNamespace extends StreamReaderDelegate {

        public XMLReaderWithoutNamespace(XMLStreamReader reader) {
            super(reader);
        }

        /**
         * Skip xml namespaces while parsing.
         *
         * @return empty string
         */
        @Override
        public String getAttributeNamespace(int index) {
            return "";
        }

        /**
         * Skip xml namespaces while parsing.
         *
         * @return empty string
         */
        @Override
        public String getNamespaceURI() {
            return "";
        }
    }

}
