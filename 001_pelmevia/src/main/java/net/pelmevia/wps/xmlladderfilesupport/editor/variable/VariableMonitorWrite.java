/*
 * A small floating, modeless window that lets the user type a new value for one monitored
 * variable, or for one member of a structured variable, and push it into a
 * MonitoringVariableWriteQueue. The constructor resolves the datatype once. It builds a title
 * strip with the variable label, a close icon and drag-to-move handling, then lays out the value
 * field with Write and Toggle buttons and shows itself. Write, Enter, Toggle and acceptPerformed
 * all run the entered text through verifyValue against that datatype before anything is queued.
 * Toggling also remembers a previous value in strOldValue, so repeated toggles can swing between
 * that value and zero.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.variable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.MonitoringVariableWriteQueue;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class VariableMonitorWrite extends JDialog implements KeyListener {

    private final JPanel contentPane;
    private final VARIABLE var;
    private final String strArg;
    /**
     * Type used for every check and conversion; taken from the struct member when a struct is
     * given, otherwise from the variable itself.
     */
    private final String datatype;
    private JLabel varLabel = null;
    private JTextField varValue = null;
    private JButton buttonWrite = null;
    private JButton buttonToggle = null;
    private MonitoringVariableWriteQueue monitoringVariableWriteQueue = null;
    /**
     * Text shown before the last toggle that went through the general branch; null until then, and
     * restored by the next toggle that finds the value zero.
     */
    private String strOldValue = null;
    /**
     * Press point in title strip coordinates; set on mouse press and read by the drag handler.
     */
    private Point initialClick;
    private JLabel closeLabel = null;
    private JPanel northPanel = null;

    private ImageIcon closeNormal = null;
    private ImageIcon closeHover = null;
    private ImageIcon closePress = null;

    public VariableMonitorWrite(VARIABLE var, String strArg, String strValue, MonitoringVariableWriteQueue monitoringVariableWriteQueue, IecStruct is, String strIntVarName, int x, int y, int width, int height, int editwidth) {
        // Owned by the main window and modeless, so the rest of the application stays usable while
        // this window is open.
        super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);
        this.var = var;
        this.strArg = strArg;
        this.monitoringVariableWriteQueue = monitoringVariableWriteQueue;

        if (is != null) {
            datatype = is.getMemberDataType(strIntVarName);
        } else {
            datatype = var.getDatatype();
        }

        // With no system frame, the north panel acts as the title bar; the frame's close request
        // is ignored, so the window goes away only through close(), acceptPerformed or Escape.
        setUndecorated(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        contentPane = new JPanel();
        setContentPane(contentPane);
        contentPane.setBorder(BorderFactory.createRaisedBevelBorder());

        varLabel = new JLabel(strArg);
        varValue = new JTextField();
        buttonWrite = new JButton("Write");
        buttonToggle = new JButton("Toggle");

        // The same listener is attached to the field, both buttons and the dialog, so Escape
        // closes the window whichever of them has focus.
        varValue.addKeyListener(this);
        buttonWrite.addKeyListener(this);
        buttonToggle.addKeyListener(this);
        addKeyListener(this);

        // Only BOOL variables get an active Toggle button.
        buttonToggle.setEnabled("BOOL".equals(datatype));

        northPanel = new JPanel(new BorderLayout());

        // Three states of the close icon, swapped by the mouse listener below; they are loaded
        // from the module's classpath resources.
        closeNormal = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_mon.gif"));
        closeHover = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_hov.gif"));
        closePress = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_press.gif"));

        closeLabel = new JLabel(closeNormal);

        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                closeLabel.setIcon(closePress);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                closeLabel.setIcon(closeNormal);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                closeLabel.setIcon(closeHover);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                closeLabel.setIcon(closeNormal);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A full click on the icon hides and disposes the window.
                close();
            }
        });

        northPanel.add(varLabel, BorderLayout.WEST);
        northPanel.add(closeLabel, BorderLayout.EAST);

        northPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                initialClick = e.getPoint();
                getComponentAt(initialClick);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseClicked(MouseEvent e) {
            }
        });

        northPanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // get location of Window
                int thisX = getLocation().x;
                int thisY = getLocation().y;

                // Determine how much the mouse moved since the initial click
                int xMoved = (thisX + e.getX()) - (thisX + initialClick.x);
                int yMoved = (thisY + e.getY()) - (thisY + initialClick.y);

                // Move window to this position
                int X = thisX + xMoved;
                int Y = thisY + yMoved;
                setLocation(X, Y);
            }
        });

        // Title strip on top, with the field, Write and Toggle side by side below it.
        contentPane.setLayout(new BorderLayout());
        contentPane.add(northPanel, BorderLayout.NORTH);
        contentPane.add(varValue, BorderLayout.WEST);
        contentPane.add(buttonWrite, BorderLayout.CENTER);
        contentPane.add(buttonToggle, BorderLayout.EAST);

        buttonWrite.addActionListener(e -> writeAction());
        buttonToggle.addActionListener(e -> toggleAction());

        int bwidth = width;
        // Sizing example: width 60, height 20 and editwidth 100 give a field width of max(120,
        // 100) = 120, a window width of 2*60 + 120 = 240 and a window height of (int)(20*2.15) =
        // 43, about two rows plus the border.
        int fwidth = Math.max(2 * width, editwidth);
        int winwidth = 2 * bwidth + fwidth;

        setBounds(x, y, winwidth, (int) (height * 2.15));

        varValue.setMinimumSize(new Dimension(fwidth, height));
        varValue.setMaximumSize(new Dimension(fwidth, height));
        varValue.setSize(fwidth, height);
        varValue.setPreferredSize(new Dimension(fwidth, height));
        varValue.setText(strValue);

        buttonWrite.setMinimumSize(new Dimension(bwidth, height));
        buttonWrite.setMaximumSize(new Dimension(bwidth, height));
        buttonWrite.setSize(bwidth, height);
        buttonWrite.setPreferredSize(new Dimension(bwidth, height));

        buttonToggle.setMinimumSize(new Dimension(bwidth, height));
        buttonToggle.setMaximumSize(new Dimension(bwidth, height));
        buttonToggle.setSize(bwidth, height);
        buttonToggle.setPreferredSize(new Dimension(bwidth, height));

        // Focus is requested for the field so typing can start at once; the request is made before
        // the window is shown.
        varValue.requestFocusInWindow();

        setVisible(true);
    }

    public void close() {
        setVisible(false);
        dispose();
    }

    public VARIABLE getVar() {
        return this.var;
    }

    public String getStrArg() {
        return this.strArg;
    }

    /**
     * Moves an already open window and pulls focus back to the value field, so the same dialog can
     * serve a new position.
     */
    public void setNewLocation(Point p) {
        setLocation(p);
        requestFocus();
        requestFocusInWindow();
        varValue.requestFocusInWindow();
        varValue.requestFocus();
    }

    /**
     * Only values that pass verifyValue are queued. They are converted using the same datatype
     * they were validated against. The dialog stays open.
     */
    private void writeAction() {
        //Write value
        String strValue = varValue.getText();

        if (verifyValue(datatype, strValue)) {
            // Unlike toggleAction, which queues fixed strings, this converts the typed text with
            // valueFromIecFormat before queuing it.
            monitoringVariableWriteQueue.add(
                    var,
                    strArg,
                    ConverterIEC61131.valueFromIecFormat(datatype, strValue));
        }
    }

    /**
     * For text that is exactly FALSE, TRUE, 0 or 1 with no stored previous value, this queues and
     * shows the opposite literal. Otherwise a nonzero parsed value is replaced by 0 and
     * remembered; a zero value is replaced by the remembered one, or, if there is none, by 1, or
     * by an empty text for STRING. Example: INT text 5 queues 0 and stores 5, then the next toggle
     * sees 0 with 5 stored and queues 5 again.
     */
    private void toggleAction() {
        //Toggle
        String strValue = varValue.getText();

        if (verifyValue(datatype, strValue)) {
            try {
                IecValue iecValue = new IecValue(strValue, datatype);
                double dValue = iecValue.getIecValue();

                // contentEquals is case sensitive, so text such as "true" or "False" falls through
                // to the general branch.
                if (strValue.contentEquals("FALSE") && strOldValue == null) {
                    monitoringVariableWriteQueue.add(var, strArg, "TRUE");
                    varValue.setText("TRUE");
                    strOldValue = null;
                } else if (strValue.contentEquals("TRUE") && strOldValue == null) {
                    monitoringVariableWriteQueue.add(var, strArg, "FALSE");
                    varValue.setText("FALSE");
                    strOldValue = null;
                } else if (strValue.contentEquals("0") && strOldValue == null) {
                    monitoringVariableWriteQueue.add(var, strArg, "1");
                    varValue.setText("1");
                    strOldValue = null;
                } else if (strValue.contentEquals("1") && strOldValue == null) {
                    monitoringVariableWriteQueue.add(var, strArg, "0");
                    varValue.setText("0");
                    strOldValue = null;
                } else {
                    if (dValue != 0) {
                        monitoringVariableWriteQueue.add(var, strArg, "0");
                        varValue.setText("0");
                    } else if (strOldValue == null) {
                        if (datatype.contentEquals("STRING")) {
                            monitoringVariableWriteQueue.add(var, strArg, "");
                            varValue.setText("");
                        } else {
                            monitoringVariableWriteQueue.add(var, strArg, "1");
                            varValue.setText("1");
                        }
                    } else {
                        monitoringVariableWriteQueue.add(var, strArg, strOldValue);
                        varValue.setText(strOldValue);
                    }

                    // Stores the text as it was before this toggle; only this method changes
                    // strOldValue, so once it is set the four literal branches above are skipped
                    // from then on.
                    strOldValue = strValue;
                }

            } catch (ParseException ex) {
                // Reached when building or reading the IecValue fails; nothing is queued and the
                // field keeps its text.
                Log.error("Variable " + strArg + " write fail.\n");
            }
        }
    }

    /**
     * Queues the converted value like writeAction and then disposes the window, but only when the
     * value passes verification; an invalid value shows the error and leaves the window open.
     */
    public void acceptPerformed() {
        String strValue = varValue.getText();

        if (verifyValue(datatype, strValue)) {
            monitoringVariableWriteQueue.add(
                    var,
                    strArg,
                    ConverterIEC61131.valueFromIecFormat(datatype, strValue));

            dispose();
        }
    }

    public void escapePerformed() {
        close();
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Enter in the value field writes, Escape closes
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter writes only when it comes from the value field, and the window stays open
            // afterwards.
            if (e.getSource() == varValue) {
                writeAction();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            escapePerformed();
        }

    }

    @Override
    public void keyTyped(KeyEvent e) {
        //do nothing
    }

    @Override
    public void keyReleased(KeyEvent e) {
        //do nothing
    }

    /**
     * Validates a value for the given variable type.
     *
     * @param varType the var type to validate
     * @param strValue value to validate
     * @return true if valid value, false if not
     */
    private boolean verifyValue(String varType, String strValue) {

        boolean status = true;

        // Syntax is checked first and the range check runs only on syntactically valid text, so
        // each call shows at most one error message; the texts come from the bundle of
        // VariableEdit.
        if (!VerifyIEC61131.isIecVariableSyntax(varType, strValue)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_8"),
                    NotifyDescriptor.ERROR_MESSAGE));

            status = false;
        } else if (!VerifyIEC61131.isIecInRange(varType, strValue)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_19"),
                    NotifyDescriptor.ERROR_MESSAGE));
            status = false;
        }

        return status;
    }
}
