/*
 * Runs a live scope. It reads 1024-byte blocks of 32-bit samples for four channels from a TCP
 * socket, converts each value by its channel's data type and plots it through the view. Every
 * sample is kept in full, and a thinned copy of about 256 points per channel covers the visible
 * range. The socket task turns blocks into time-sorted lists and passes them to the chart task
 * through a concurrent queue, and both tasks run on a scheduled executor that init starts. The
 * model is copied to and from the view, and it is saved in module preferences before each connect
 * and each export.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsutilities.Log;

import org.jfree.data.xy.XYDataItem;
import org.openide.util.NbPreferences;

public final class ScopePresenter {

  private ScopeModel model;
  private final ScopeView view;
  private Socket socket;
  private DataInputStream dis;
  private DataOutputStream dos;
  /**
   * Two threads, so the socket task and the chart task can run at the same time. Runs of the same
   * task never overlap because both are scheduled with a fixed delay.
   */
  private final ScheduledThreadPoolExecutor executor;
  /**
   * The visible-range width the visible series were last built for. Starting at 0.0 forces a
   * rebuild on the first chart run with a nonzero width.
   */
  private double lastDiff;
  /**
   * The x value for the first sample of the next block. It advances by 16 per block and is reset
   * to 0 on connect.
   */
  private double tick;
  private boolean isConnected;
  /**
   * Carries parsed sample lists from the socket task to the chart task. It is cleared on
   * disconnect, which drops any data not yet drawn.
   */
  private final ConcurrentLinkedQueue<List<ChannelXYDataItem>> queue;
  private final Runnable taskChart;
  private final Runnable taskSocket;
  /**
   * Connect time in milliseconds, used for the elapsed-time display. It stays -1 until the first
   * connect.
   */
  private long startTimer = -1;

  public ScopePresenter(ScopeModel model, ScopeView view) {
    this.model = model;
    this.view = view;
    this.executor = new ScheduledThreadPoolExecutor(2);
    this.isConnected = false;
    this.queue = new ConcurrentLinkedQueue<>();
    this.lastDiff = 0.0;
    this.tick = 0.0;

    // Replaces the model passed in with the one saved in preferences, but only when restoring
    // succeeds.
    this.restoreModel();

    taskChart = () -> {
      // Only the lists present now are drained. Lists added while this run is working wait for the
      // next run.
      int queueSize = queue.size();

      final double lw = view.getLwBound();
      final double up = view.getUpBound();

      final double diff;

      if (lw >= 0) {
        diff = up - lw;
      } else {
        diff = up + lw * -1;
      }

      // The thinning step: every divisor-th sample is kept, so about 256 per channel are shown. A
      // width of 1000 spans 1000 / 0.25 = 4000 samples, and 4000 / 256 = 15. Any width of 256 or
      // more gives a step of at least 4, so the divisor is never zero.
      final int divisor;
      if (diff < 256) {
        divisor = 1;
      } else {
        final int pointsInRange = (int) (diff / ScopeModel.POINT_INTERVAL);
        divisor = pointsInRange / 256;
      }

      for (int size = 0; size < queueSize; size++) {
        final List<ChannelXYDataItem> items = queue.poll();

        if (items != null) {

          for (int i = 0; i < items.size(); i++) {

            final ChannelXYDataItem item = items.get(i);
            // The sample index of the point: x = 2.5 gives 10, because samples are 0.25 apart.
            final int indexValue = (int) (item.getXValue() * 4);

            // Every sample goes into the full series without a notification. Only samples that
            // pass the thinning step reach the visible series.
            view.addSeriesAll(item.getChannel(), item, false);

            if ((indexValue % divisor) == 0) {

              // Indexes the channel list by channel number, which relies on channel n being stored
              // at position n.
              final boolean visible = this.model.getChannels().get(item.getChannel()).getVisible();
              // The chart is notified only for points among the last divisor items of the final
              // list drained in this run. This gives one refresh near the end of a batch instead
              // of one per point.
              final boolean notify = ((i + divisor) > items.size()) && ((size + 1) == queueSize);
              
              view.addSeriesVisible(item.getChannel(), item, notify, visible);
            }
          }
        }
      }

      // The visible width has changed, so the visible series are rebuilt from the full series with
      // the new divisor. Here the thinning is by item position, not by x.
      if (diff != lastDiff) {
        
        lastDiff = diff;
        view.clearSeriesVisible();
        
        // forEachOrdered handles the channels in list order. The dataset is refreshed once, after
        // all channels are done.
        this.model.getChannels().parallelStream().forEachOrdered(channel -> {
          final int sizeSerie = view.countSeriesAll(channel.getChannel());
          for (int seriesIndex = 0; seriesIndex < sizeSerie; seriesIndex++) {
            
            if ((seriesIndex % divisor) == 0) {

              final XYDataItem data = view.getXYItemDataSeriesAll(channel.getChannel(), seriesIndex);
              final boolean visibleSeries = false;
              final boolean notifySeries = false;
              
              view.addSeriesVisible(channel.getChannel(), data, notifySeries, visibleSeries);
            }
          }
        });

        view.updateDataset();
      }
    };

    taskSocket = () -> {
      int read = 0;
      // The fields are read once into locals. A disconnect that nulls them during this run
      // therefore cannot make the checks and the read use different objects.
      final Socket currentSocket = socket;
      final DataInputStream currentDis = dis;
      if ((currentSocket != null) && (currentDis != null) && currentSocket.isConnected() && isConnected) {

        byte[] buff = new byte[0];
        int total = 0;

        try {
          final int available = currentDis.available();
          // Only whole 1024-byte blocks are read. For example, 2500 available bytes give 2 blocks:
          // 2048 bytes are read and 452 are left for a later run.
          total = available / 1024;

          if (available >= 1024) {
            buff = new byte[total * 1024];
            currentDis.read(buff);
          }
        } catch (IOException ex) {
          System.out.println(ex);
        }

        if (buff.length >= 1024) {
          final ByteBuffer byteBuffer = ByteBuffer.allocate(total * 1024).put(buff);
          byteBuffer.rewind();

          final List<ChannelXYDataItem> listItems = new ArrayList<>();

          for (int block = 0; block < total; block++) {
            double localTick = tick;

            for (int i = 0; i < ScopeModel.MAX_POINTS_CHANNEL; i++) {

              // Each channel's 64 values in a block restart from the block's base tick, so all
              // four channels cover the same x values. With tick 0, each channel covers 0 to
              // 15.75.
              if (i == 0 || i == 64 || i == 128 || i == 192) {
                localTick = tick;
              }
              
              // Values 0–63 belong to channel 0, 64–127 to channel 1, and so on, because i / 64
              // gives the channel.
              final int channelIndex = i / (ScopeModel.MAX_POINTS_CHANNEL / ScopeModel.TOTAL_CHANNELS);

              final Optional<Channel> channelInfo = this.model.getChannel(channelIndex);
              
              double newVal = 0;
              
              if(channelInfo.isPresent()) {
                
                final Channel channel = channelInfo.get();
                
                // Each value is a little-endian 32-bit word, and the channel's data type decides
                // how its bits are read.
                Integer val = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
                
                switch(channel.getDataType()) {
                  
                  // The narrow types use only the low bits: 0x000001FF gives 255 as UINT8 and -1
                  // as INT8.
                  case UINT8:
                    newVal = Byte.toUnsignedInt(val.byteValue());
                    break;
                  case INT8:
                    newVal = val.byteValue();
                    break;
                  case UINT16:
                    newVal = Short.toUnsignedInt(val.shortValue());
                    break;
                  case INT16:
                    newVal = val.shortValue();
                    break;
                  // The value is widened to long, so 0xFFFFFFFF becomes 4294967295 instead of -1.
                  case UINT32:
                    final Long unsignedValue = Integer.toUnsignedLong(val);
                    newVal = unsignedValue.doubleValue();
                    break;
                  case INT32:
                    newVal = val.intValue();
                    break;
                  // The same 32 bits are reinterpreted as an IEEE single-precision float.
                  case FLOAT32:
                    newVal = Float.intBitsToFloat(val);
                    break;
                }
              }
              else {
                // When no channel has this number, the 4 bytes are read as a float in the buffer's
                // current byte order.
                newVal = byteBuffer.getFloat();
              }

              listItems.add(new ChannelXYDataItem(localTick, newVal, channelIndex));

              localTick += ScopeModel.POINT_INTERVAL;
            }

            // After each block, tick is 64 × 0.25 = 16 past where it started, so the next block
            // continues the time axis.
            tick = localTick;
          }
          
          // Sorting by x interleaves the four channels in time order. The sort is stable, so
          // points with the same x keep the channel order 0 to 3.
          Collections.sort(listItems, (ChannelXYDataItem o1, ChannelXYDataItem o2) -> Double.compare(o1.getXValue(), o2.getXValue()));
          
          queue.add(listItems);
        }

        // The elapsed time is updated on every run while connected, even when no full block was
        // available.
        view.setTimeElapsed(System.currentTimeMillis() - this.startTimer);
      }
    };
  }

  /**
   * Parses text as an int and gives -1 for anything that does not parse, null included. Bad port
   * or auto-range text thus becomes -1, which the model's range checks reject.
   */
  Function<String, Integer> verifyInt = (t) -> {
    try {
      return Integer.parseInt(t);
    } catch (Exception e) {
      return -1;
    }
  };

  public void init() {
    this.view.open();
    this.view.requestFocus();
    this.updateView();

    // Shared by the auto-range listener and the general listener. It applies only the auto range
    // and channel visibility to the running model, then refreshes the connect label and the
    // auto-range field.
    final ActionListener al = (l) -> {
      updateModelOnline();
      updateViewOnline();
    };

    this.view.attachListenerFixedAutoRange(al);
    this.view.attachListeners(al, null);
    this.view.attachListenerPause((l) -> {
      this.view.pause();
    });

    this.view.addExportCsvActionListener((l) -> {
      // The export runs only if the user confirms the dialog. It runs on its own thread, not on
      // the listener's thread.
      final boolean exportOptions = view.showInputExportCsv();

      if (exportOptions) {

        Log.info("Exporting CSV...");

        final Thread t = Executors.defaultThreadFactory().newThread(() -> {
          final boolean export = exportToCsv();

          if (export) {
            Log.info("CSV file exported");
          } else {
            Log.error("Error exporting CSV file");
          }
        });

        t.start();
      }
    });

    this.view.attachListenerConnect((l) -> {
      try {
        // Toggles the connection. Disconnecting sets isConnected to false. Connecting first clears
        // both series, so each session starts empty. If either step throws, the exception is
        // printed and isConnected keeps its value.
        if (isConnected) {
          isConnected = !disconnect();
        } else {
          view.clearSeriesVisible();
          view.clearSeriesAll();
          isConnected = connect();
        }

        updateViewOnline();
      } catch (Exception ex) {
        System.out.println(ex);
      }
    });

    // The chart refreshes 10 ms after its previous run ends, and the socket is polled 5 ms after
    // its previous run ends.
    executor.scheduleWithFixedDelay(taskChart, 5, 10, TimeUnit.MILLISECONDS);
    executor.scheduleWithFixedDelay(taskSocket, 1, 5, TimeUnit.MILLISECONDS);
  }

  /**
   * Serialises the whole model into the module preferences under the key scope.data, which
   * restoreModel reads back.
   */
  private void storeModel() {
    final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    try (ObjectOutputStream oos = new ObjectOutputStream(stream)) {
      oos.writeObject(model);
      oos.close();

      NbPreferences.forModule(ScopeModel.class).putByteArray("scope.data", stream.toByteArray());
    } catch (Exception ex) {
      System.out.println(ex);
    }
  }

  private void restoreModel() {
    // When nothing is stored, the lookup returns null and building the stream throws. The
    // exception is printed and the current model stays in use.
    try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(NbPreferences.forModule(ScopeModel.class).getByteArray("scope.data", null)))) {
      this.model = (ScopeModel) ois.readObject();
    } catch (Exception ex) {
      System.out.println(ex);
    }
  }

  /**
   * Writes rows of time plus four channel values, keeping every freqMod-th index between the start
   * and end points. It returns true once the file is written, and false after an I/O,
   * number-format or division error.
   */
  private boolean exportToCsv() {
    try {
      updateModel();
      storeModel();

      // The points are given in x units and turned into sample indexes. For example, start 10
      // gives 40.
      Integer start = (Double.valueOf((((double) model.getExportStartPoint().longValue() / ScopeModel.POINT_INTERVAL)))).intValue();
      Integer end = (Double.valueOf((((double) model.getExportEndPoint().longValue() / ScopeModel.POINT_INTERVAL)))).intValue();

      // Keeps one sample in freqMod; export frequency 1000 gives 4000 / 1000 = 4. A frequency
      // above 4000 keeps every sample; a frequency of zero throws ArithmeticException before the
      // file is opened.
      final int freqMod = Math.max(1, (int) ((ScopeModel.DEFAULT_EXPORT_FREQ) / (model.getExportFreq().intValue())));

      final OutputStream outputStream = new FileOutputStream(model.getExportPath());
      final Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
      final CSVWriter csvWriter = new CSVWriter(outputWriter, ',', CSVWriter.NO_QUOTE_CHARACTER);

      csvWriter.writeNext(new String[]{"time", "channel 1", "channel 2", "channel 3", "channel 4"});

      // x is used both for the time column (x × 0.25) and as the item index into each channel's
      // full series.
      for (int x = start; x <= end; x++) {

        if ((x % (freqMod)) == 0) {

          final String vals[] = new String[5];
          vals[0] = String.valueOf((x * ScopeModel.POINT_INTERVAL));

          for (int channel = 0; channel < ScopeModel.TOTAL_CHANNELS; channel++) {
            final Number num = view.getSeriesAll(channel, x);

            // The first channel with no value at this index ends the export as a success, and the
            // partial row is not written.
            if (num == null) {
              csvWriter.close();
              outputWriter.close();
              return true;
            }

            vals[channel + 1] = num.toString();
          }

          csvWriter.writeNext(vals);
        }
      }

      csvWriter.close();
      outputWriter.close();
      return true;

    } catch (IOException | NumberFormatException | ArithmeticException ex) {
      Log.error(ex);
    }

    return false;
  }

  /**
   * Copies every field from the view into the model. Unparsable port, auto-range or processor text
   * becomes -1. The export fields use Long.parseLong, which throws NumberFormatException on bad
   * text.
   */
  public void updateModel() {
    model.setAutoRange(this.verifyInt.apply(view.getAutoRange()));
    model.setHostname(view.getHostname());
    model.setPort(verifyInt.apply(view.getPort()));

    model.getChannels().forEach(channel -> {

      final String processor = view.getChannelProcessor(channel.getChannel());
      channel.setProcessor(this.verifyInt.apply(processor));

      final String address = view.getChannelAddress(channel.getChannel());
      Integer hexInt = null;
      try {
        // The address text is hexadecimal, so 1F gives 31. If it does not parse, the channel keeps
        // its previous address.
        hexInt = Integer.parseInt(address, 16);
        channel.setAddress(verifyInt.apply(String.valueOf(hexInt)));
      } catch (Exception ex) {
        System.out.println(ex);
      }

      final Boolean visible = view.isChannelVisible(channel.getChannel());
      channel.setVisible(visible);

      final String dataType = view.getChannelDataType(channel.getChannel());
      // The view's text must exactly match the name of an enum constant.
      channel.setDataType(Channel.types.valueOf(dataType));
    });
    
    model.setExportFreq(Long.parseLong(view.getExportFreq()));
    model.setExportPath(view.getExportPath());
    model.setExportEndPoint(Long.parseLong(view.getExportEndPoint()));
    model.setExportStartPoint(Long.parseLong(view.getExportStartPoint()));
  }

  /**
   * Applies the auto range only when it lies within 20–20000, and otherwise keeps the old value,
   * so 5 or unparsable text is ignored. Channel visibility is always copied.
   */
  private void updateModelOnline() {
    if (ScopeModel.MIN_AUTO_RANGE <= this.verifyInt.apply(view.getAutoRange())
            && this.verifyInt.apply(view.getAutoRange()) <= ScopeModel.MAX_AUTO_RANGE) {
      model.setAutoRange(this.verifyInt.apply(view.getAutoRange()));
    }
    
    model.getChannels().forEach(channel -> {
      final Boolean visible = view.isChannelVisible(channel.getChannel());
      channel.setVisible(visible);
    });
  }

  /**
   * Pushes the whole model into the view. It is called once, from init.
   */
  private void updateView() {
    this.view.setHostname(model.getHostname());
    this.view.setPort(model.getPort().toString());

    this.view.setConnectMsg(isConnected ? "Disconnect" : "Connect");

    model.getChannels().stream().forEach(channel -> {
      // add the channel if the view has no data type for it yet, otherwise update its fields
      final String processor = String.valueOf(channel.getProcessor());
      // The address is shown in hex (31 becomes 1f), matching the hexadecimal parsing in
      // updateModel.
      final String address = Integer.toHexString(channel.getAddress());

      if (this.view.getChannelDataType(channel.getChannel()).isEmpty()) {
        final String[] typeNames = Stream.of(Channel.types.values())
                .map(item -> item.toString())
                .toArray(String[]::new);
        
        this.view.addChannel(channel.getChannel(),
                typeNames,
                channel.getDataType().toString(),
                processor,
                address,
                channel.getVisible());
      } else {
        this.view.setChannelProcessor(channel.getChannel(), 
                processor);
        this.view.setChannelAddress(channel.getChannel(), 
                address);
        this.view.setChannelVisible(channel.getChannel(), 
                channel.getVisible());
        this.view.setChannelDataType(channel.getChannel(), 
                channel.getDataType().toString());
      }
    });

    this.view.setAutoRange(model.getAutoRange().toString());
    this.view.setExportFreq(String.valueOf(model.getExportFreq()));
    this.view.setExportPath(String.valueOf(model.getExportPath()));
    this.view.setExportStartPoint(String.valueOf(model.getExportStartPoint()));
    this.view.setExportEndPoint(String.valueOf(model.getExportEndPoint()));
  }

  private void updateViewOnline() {
    this.view.setConnectMsg(isConnected ? "Disconnect" : "Connect");
    this.view.setAutoRange(model.getAutoRange().toString());
  }

  /**
   * Takes the current view values and saves them. The socket is opened only if the model
   * validates; otherwise every error is shown, joined by newlines, and the method returns false.
   */
  private boolean connect() throws UnknownHostException, IOException {
    this.updateModel();
    this.storeModel();
    
    final List<String> errors = model.validateModel();

    if (errors.isEmpty()) {
      // Restarts the x axis for the new session.
      this.tick = 0.0;

      socket = new Socket(model.getHostname(), model.getPort());

      // The handshake sends one pair of little-endian 32-bit ints per channel, processor then
      // address: 4 channels × 2 × 4 bytes = 32 bytes.
      final ByteBuffer buffer = ByteBuffer.allocate(model.getChannels().size() * 2 * 4);
      
      model.getChannels().forEach(channel -> {
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(channel.getProcessor());
        buffer.order(ByteOrder.LITTLE_ENDIAN).putInt(channel.getAddress());
      });

      dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      dos.write(buffer.array());
      dos.flush();

      dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

      this.startTimer = System.currentTimeMillis();

      return true;
    } else {
      final BinaryOperator<String> operator = (t, u) -> t + "\n" + u;
      final Optional<String> value = errors.stream().reduce(operator);
      // errors is non-empty in this branch, so reduce always yields a value.
      view.showValidationError(value.get());
      return false;
    }
  }

  /**
   * Clearing the queue drops samples not yet drawn. Nulling the streams makes the socket task skip
   * its read.
   */
  private boolean disconnect() throws IOException {
    // Returns true whenever the close succeeds, so the caller sets isConnected to false.
    socket.close();
    this.queue.clear();
    socket = null;
    dis = null;
    dos = null;

    return true;
  }

}
