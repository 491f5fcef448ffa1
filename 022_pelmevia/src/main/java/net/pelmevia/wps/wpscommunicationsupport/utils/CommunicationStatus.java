/*
 * Shows communication activity in the NetBeans status line as a text label followed by an LED
 * icon. Each call to read() queues this object on a RequestProcessor, whose thread lights the LED
 * and turns it off again after a short delay. The labels and icons are static, so every instance
 * works on the same two components.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.RequestProcessor;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Class to build a custom statusbar on NetBeans IDE
 *
 */
@ServiceProviders({@ServiceProvider(service = StatusLineElementProvider.class), @ServiceProvider(service = CommunicationStatus.class)})
public class CommunicationStatus implements StatusLineElementProvider, Runnable {

    private final JPanel panel = new JPanel(new FlowLayout());
    private static final int LED_ON_TIME = 50;
    private static final ImageIcon redLed = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpscommunicationsupport/resources/led-red.png"));
    private static final ImageIcon greenLed = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpscommunicationsupport/resources/led-green.png"));
    private static final ImageIcon grayLed = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpscommunicationsupport/resources/led-gray.png"));
    private static final JLabel led = new JLabel(greenLed);
    private static final JLabel text = new JLabel();
    private RequestProcessor requestProcessor = new RequestProcessor(CommunicationStatus.class);
    private RequestProcessor.Task task = null;

    public CommunicationStatus() {
        // The gray icon is what the disabled LED shows, so it looks gray at rest and green only
        // while a flash is running.
        led.setDisabledIcon(grayLed);
        led.setEnabled(false);
        text.setEnabled(false);
        panel.add(text);
        panel.add(led);
    }

    public void read() {
        // A new flash is posted only when none is pending or running, so many read() calls within
        // one flash produce a single blink.
        if (task == null || task.isFinished()) {
            task = requestProcessor.post(this);
        }
    }

    public String message(String message) {
        // Passing null leaves the label unchanged, so message(null) only returns the current text.
        if (message != null) {
            text.setText(message);
        }
        return text.getText();
    }

    public void setEnable(boolean enable) {
        text.setEnabled(enable);
    }

    @Override
    public Component getStatusLineElement() {
        return panel;
    }

    @Override
    public void run() {
        // run() executes on the RequestProcessor thread, so label changes go through the Swing
        // event thread, and the sleep between them keeps the LED green for about LED_ON_TIME
        // milliseconds.
        SwingUtilities.invokeLater(() -> led.setEnabled(true));
        try {
            Thread.sleep(LED_ON_TIME);
        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        }
        SwingUtilities.invokeLater(() -> led.setEnabled(false));
    }
}
