/*
 * Connects the model and the chart view. init opens the view and pushes each model channel into
 * it, creating any the view lacks, then reads the view's data types back into the model. A queue
 * of point batches feeds a task that moves the queued points into per-channel series and refreshes
 * the dataset once.
 */
package net.pelmevia.wps.xmllogsapi.chart;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Function;

public final class LogGraphPresenter {

    /**
     * Modelo
     */
    private LogGraphModel model;

    /**
     * Visão
     */
    private final LogGraphView view;

    /**
     * Transfere os itens da fila para o gráfico e atualiza o dataset
     */
    private final Runnable taskChart;

    /**
     * Thread-safe queue of point batches waiting for taskChart to draw them.
     */
    private final ConcurrentLinkedQueue<List<ChannelXYDataItem>> queue;

    /**
     * Construtor
     *
     * @param m Modelo
     * @param v Visão
     */
    public LogGraphPresenter(LogGraphModel m, LogGraphView v) {
        this.model = m;
        this.view = v;

        queue = new ConcurrentLinkedQueue<>();

        taskChart = () -> {
            // Taking the size first bounds the drain, so batches added during a run wait for the
            // next run; poll can still return null, hence the check.
            int queueSize = queue.size();
            for (int size = 0; size < queueSize; size++) {
                List<ChannelXYDataItem> items = queue.poll();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        ChannelXYDataItem item = items.get(i);
                        // Passing false avoids a redraw per point; the updateDataset call below
                        // refreshes once after all batches.
                        view.addSeriesAll(item.getChannel(), item, false);
                    }
                }
            }
            this.view.updateDataset();
        };
    }

    /**
     * Função que verifica se o texto é um inteiro
     */
    Function<String, Integer> verifyInt = (t) -> {
        try {
            // Any parse failure, including null or "12a", yields -1.
            return Integer.parseInt(t);
        } catch (Exception e) {
            return -1;
        }
    };

    /**
     * Inicializa a visão do Presenter
     */
    public void init() {
        view.open();
        view.requestFocus();

        updateView();
    }

    /**
     * Atualiza a visão com base no model
     */
    private void updateView() {
        model.getChannels().stream().forEach((channel) -> {
            // An empty type is taken to mean the view lacks this channel, so it is created;
            // otherwise the model's type is pushed to the view.
            if (view.getChannelDataType(channel.getChannel()).isEmpty()) {
                view.addChannel(channel.getChannel(), true);
            } else {
                view.setChannelDataType(channel.getChannel(), channel.getDataType().toString());
            }
        });

        updateModel();
    }

    public void updateModel() {
        model.getChannels().forEach(channel -> {
            String type = view.getChannelDataType(channel.getChannel());
            if (!type.isEmpty()) {
                channel.setDataType(Channel.types.valueOf(type));
            }
        });
    }
}
