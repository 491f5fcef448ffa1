/*
 * Toolbar toggle button that connects to, or disconnects from, the AbstractConnection found in the
 * global selection. A lookup listener keeps connection on the first such instance and moves this
 * object's change listener to it, stopping the previous connection when the selection changes.
 * Connecting runs on a background thread, with isRunning marking the attempt so that a second
 * click aborts it.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.Actions;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.Utilities;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public final class ConnectAction extends SystemAction implements Presenter.Toolbar, LookupListener, ChangeListener {

    private final JToggleButton button;
    private final Lookup.Result<AbstractConnection> lookupResult;
    private AbstractConnection connection;
    /**
     * True only while connection.connect() is running on the background thread.
     */
    private boolean isRunning = false;
    private ProgressHandle progr;

    public ConnectAction() {
        this.button = new JToggleButton();
        Actions.connect(button, this);

        this.lookupResult = Utilities.actionsGlobalContext().lookupResult(AbstractConnection.class);

        // The enabled state and the first connection are set before the listener is added, so the
        // initial selection is picked up without an event.
        setEnabled(!lookupResult.allInstances().isEmpty());
        resultChanged(null);

        lookupResult.addLookupListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Relies on resultChanged having set connection; the action is disabled while no instance
        // is in context.
        if (connection.isConnected()) {

            isRunning = false;

            connection.stopConnection();
        } else {

            Runnable tsk = () -> {

                try {
                    Log.reset();

                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }

                isRunning = true;

                connection.connect();

                isRunning = false;

                boolean connected = connection.isConnected();
                // The result is read first and applied on the event thread, where Swing components
                // are updated.
                SwingUtilities.invokeLater(() -> button.setSelected(connected));
            };

            if (!isRunning) {

                // Runs on a separate thread, so this call returns before connect() finishes.
                new Thread(tsk).start();
            } else if (isRunning) {

                // A click while an attempt is still running logs a notice and stops the connection
                // instead of starting a second attempt.
                Log.info(Bundle.CTL_ConnectingEnding());
                connection.stopConnection();
            }
        }
    }

    @Override
    public Component getToolbarPresenter() {
        return button;
    }

    @Override
    protected String iconResource() {
        return "net/pelmevia/wps/wpsconfigurationprojectsupport/resources/onlineMonitoring.png";
    }

    @Override
    public String getName() {
        return Bundle.CTL_Connect();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public void resultChanged(LookupEvent ev) {
        // The previous connection is stopped and detached first, so its events no longer drive the
        // button.
        if (connection != null) {
            if (connection.isConnected()) {
                connection.stopConnection();
            }

            connection.removeChangeListener(this);
        }

        if (lookupResult.allInstances().iterator().hasNext()) {
            connection = lookupResult.allInstances().iterator().next();

            connection.addChangeListener(this);

            if (!isEnabled()) {
                SwingUtilities.invokeLater(() -> {
                    setEnabled(true);
                });
            }
        } else {
            connection = null;

            if (isEnabled()) {
                setEnabled(false);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // The button stays pressed while an attempt is running as well as once connected.
        button.setSelected(isRunning || connection.isConnected());
    }
}
