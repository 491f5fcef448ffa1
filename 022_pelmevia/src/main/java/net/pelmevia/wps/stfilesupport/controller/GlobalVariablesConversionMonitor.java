/*
 * Counts running global-variable conversions in a static atomic counter and shows one
 * application-modal progress dialog while the count is above zero. begin and finish must be
 * paired: the first begin queues showDialog on the Swing event thread, and a finish that brings
 * the count to zero queues hideDialog. Both dialog methods check the count and the single dialog
 * field again, so a finish that lands before the queued show makes the show do nothing.
 */
package net.pelmevia.wps.stfilesupport.controller;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Mostra um diálogo modal com uma barra de progresso indeterminada enquanto
 * houver conversões de variáveis globais em andamento.
 */
final class GlobalVariablesConversionMonitor {

    private static final AtomicInteger RUNNING_CONVERSIONS = new AtomicInteger();
    private static final Logger LOG = Logger.getLogger(GlobalVariablesConversionMonitor.class.getName());
    /**
     * Touched only from tasks queued with invokeLater, so only on the event thread.
     */
    private static JDialog dialog;

    private GlobalVariablesConversionMonitor() {
    }

    static void begin() {
        if (RUNNING_CONVERSIONS.incrementAndGet() == 1) {
            SwingUtilities.invokeLater(GlobalVariablesConversionMonitor::showDialog);
        }
    }

    static void finish() {
        int running = RUNNING_CONVERSIONS.decrementAndGet();
        if (running <= 0) {
            // Clamped so an extra finish cannot leave a negative count that later begins would
            // have to make up.
            RUNNING_CONVERSIONS.set(0);
            SwingUtilities.invokeLater(GlobalVariablesConversionMonitor::hideDialog);
        }
    }

    static boolean isRunning() {
        return RUNNING_CONVERSIONS.get() > 0;
    }

    private static void showDialog() {
        // Skips when conversions already ended or a dialog already exists.
        if (!isRunning() || dialog != null) {
            return;
        }

        Window owner = WindowManager.getDefault().getMainWindow();
        dialog = new JDialog(
                owner,
                getMessage("GlobalVariablesConversionMonitor.title"),
                Dialog.ModalityType.APPLICATION_MODAL
        );
        // The user cannot close it; only hideDialog removes it.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);

        JLabel label = new JLabel(getMessage("GlobalVariablesConversionMonitor.message"));
        label.setHorizontalAlignment(JLabel.CENTER);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(false);

        JPanel panel = new JPanel(new BorderLayout(0, 12));
        panel.setBorder(BorderFactory.createEmptyBorder(18, 24, 18, 24));
        panel.setPreferredSize(new Dimension(430, 95));
        panel.add(label, BorderLayout.CENTER);
        panel.add(progressBar, BorderLayout.SOUTH);

        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // setVisible on a modal dialog blocks until it is hidden, but the queued hideDialog still
        // runs because the modal dialog keeps dispatching events.
        if (isRunning()) {
            dialog.setVisible(true);
        } else {
            hideDialog();
        }
    }

    private static void hideDialog() {
        if (dialog == null) {
            return;
        }
        JDialog current = dialog;
        // The field is cleared first so a later begin can build a new dialog.
        dialog = null;
        current.setVisible(false);
        current.dispose();
    }

    private static String getMessage(String key) {
        return NbBundle.getMessage(GlobalVariablesConversionMonitor.class, key);
    }
}
