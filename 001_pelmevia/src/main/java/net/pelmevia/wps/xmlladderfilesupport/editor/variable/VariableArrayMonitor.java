/*
 * Shows a floating, undecorated dialog for monitoring and writing the elements of one array
 * variable, with one table row per element. The element count comes from the variable's declared
 * size. Each element is addressed by the name "strArg[i]". getLadderMonitorVariableArray builds
 * one monitoring entry per element under that name. onlineMonitoring looks up the same names in
 * the value map and refreshes the Value column. Selecting a row loads its value into the edit
 * field. Write and Toggle then queue a new value for that element on the shared write queue.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderCanvas;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderMonitoringVariable;
import net.pelmevia.wps.xmlladderfilesupport.editor.MonitoringVariableWriteQueue;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Receives key events from the edit field, both buttons, the table and the dialog itself, so Enter
 * and Escape work wherever focus sits.
 */
public class VariableArrayMonitor extends JDialog implements KeyListener {

    private final JPanel contentPane;
    private final VARIABLE var;
    /**
     * Number of table rows and of generated element names, fixed at construction.
     */
    private final int nVarSize;
    private final String strArg;
    private JLabel varLabel = null;
    private JTextField varValue = null;
    private JButton buttonWrite = null;
    private JButton buttonToggle = null;
    private VariableArrayMonitorModel varArrayMonitorModel = null;
    private JTable arrayValueTable = null;
    /**
     * Value held before the last Toggle that went through the general branch; Toggle uses it to
     * restore that value. It is reset to null on every selection change.
     */
    private String strOldValue = null;
    private Point initialClick;
    private JLabel closeLabel = null;
    private JPanel northPanel = null;
    private JScrollPane centerPanel = null;
    private JPanel southPanel = null;
    private ImageIcon closeNormal = null;
    private ImageIcon closeHover = null;
    private ImageIcon closePress = null;
    private final LadderCanvas lddCanvas;
    private final String strLadderVariablePath;
    private final String strUserFbVariablePath;
    /**
     * Write and Toggle only queue values here; the actual write to the target happens outside this
     * class.
     */
    private MonitoringVariableWriteQueue monitoringVariableWriteQueue = null;
    /**
     * Built lazily on the first call to getLadderMonitorVariableArray and reused afterwards, so
     * later wrappers passed in are ignored.
     */
    private List<LadderMonitoringVariable> multipleLddMonitoringVarList = null;
    /**
     * Index of the selected table row, or -1 when nothing is selected; used directly as the array
     * index in the element name.
     */
    private int selectedRow = -1;

    public VariableArrayMonitor(VARIABLE var, String strArg, MonitoringVariableWriteQueue monitoringVariableWriteQueue, LadderCanvas lddCanvas, int x, int y,
            int width, int height, int editwidth) {
        // The dialog is modeless, so the ladder editor stays usable while it is open.
        super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);

        this.var = var;
        this.strArg = strArg;
        this.monitoringVariableWriteQueue = monitoringVariableWriteQueue;
        this.lddCanvas = lddCanvas;
        strUserFbVariablePath = lddCanvas.getStrUserFbVariablePath();
        Resource equipResource = Resource.fileOwnerQuery(lddCanvas.getLddDataObject().getPrimaryFile());
        // Path of the ladder file relative to its resource folder; it is handed to every element's
        // monitoring entry.
        strLadderVariablePath = FileUtil.getRelativePath(equipResource.getResourceFolder(), lddCanvas.getLddDataObject().getPrimaryFile());
        setUndecorated(true);
        // The window-close request is ignored, so the dialog is only disposed through close(),
        // either from the close icon or from Escape.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        contentPane = new JPanel();
        setContentPane(contentPane);

        contentPane.setBorder(BorderFactory.createRaisedBevelBorder());

        varLabel = new JLabel(strArg);
        varValue = new JTextField();
        buttonWrite = new JButton("Write");
        buttonToggle = new JButton("Toggle");

        northPanel = new JPanel(new BorderLayout());
        // The three icons give the hand-drawn close button its normal, hover and pressed looks,
        // since the undecorated dialog has no title bar.
        closeNormal = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close.gif"));
        closeHover = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_hov.gif"));
        closePress = new ImageIcon(getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_press.gif"));
        closeLabel = new JLabel(closeNormal);

        closeLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                closeLabel.setIcon(closePress);
            }

            public void mouseReleased(MouseEvent e) {
                closeLabel.setIcon(closeNormal);
            }

            public void mouseEntered(MouseEvent e) {
                closeLabel.setIcon(closeHover);
            }

            public void mouseExited(MouseEvent e) {
                closeLabel.setIcon(closeNormal);
            }

            public void mouseClicked(MouseEvent e) {
                close();
            }
        });

        northPanel.add(varLabel, BorderLayout.WEST);
        northPanel.add(closeLabel, BorderLayout.EAST);
        // The north panel stands in for a title bar: pressing the mouse records the grab point
        // that mouseDragged moves the window relative to.
        northPanel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                initialClick = e.getPoint();
                getComponentAt(initialClick);
            }

            public void mouseEntered(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        northPanel.addMouseMotionListener(new MouseMotionAdapter() {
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

        varArrayMonitorModel = new VariableArrayMonitorModel();
        // Throws NumberFormatException if the declared size is not an integer. Every element
        // starts with the text "0" until the first monitoring update arrives.
        nVarSize = Integer.parseInt(var.getSize());
        for (int i = 0; i < nVarSize; i++) {
            varArrayMonitorModel.addRow(i, "0");
        }

        arrayValueTable = new JTable(varArrayMonitorModel);

        centerPanel = new JScrollPane(arrayValueTable);

        arrayValueTable.getSelectionModel().addListSelectionListener(e -> {
            // A selection of -1 means it was cleared. This disables editing and forgets the value
            // remembered for Toggle.
            selectedRow = arrayValueTable.getSelectedRow();
            if (selectedRow == -1) {
                varValue.setEnabled(false);
                buttonWrite.setEnabled(false);
                buttonToggle.setEnabled(false);
                varValue.setText("");
                strOldValue = null;
                return;
            }
            final Object valueAt = varArrayMonitorModel.getValueAt(selectedRow, 1);
            // Only String cell values are loaded into the edit field; otherwise the controls keep
            // their previous state.
            if (valueAt instanceof String) {
                String string = (String) valueAt;
                varValue.setEnabled(true);
                buttonWrite.setEnabled(true);
                // Once a row is selected, Toggle is enabled whatever the data type.
                buttonToggle.setEnabled(true);
                varValue.setText(string);
                strOldValue = null;
            }
        });

        southPanel = new JPanel(new BorderLayout());
        southPanel.add(varValue, BorderLayout.WEST);
        southPanel.add(buttonWrite, BorderLayout.CENTER);
        southPanel.add(buttonToggle, BorderLayout.EAST);

        contentPane.setLayout(new BorderLayout());
        contentPane.add(northPanel, BorderLayout.NORTH);
        contentPane.add(centerPanel, BorderLayout.CENTER);
        contentPane.add(southPanel, BorderLayout.SOUTH);

        buttonWrite.addActionListener(e -> writeAction());
        buttonToggle.addActionListener(e -> toggleAction());

        varValue.addKeyListener(this);
        buttonWrite.addKeyListener(this);
        buttonToggle.addKeyListener(this);
        arrayValueTable.addKeyListener(this);
        addKeyListener(this);

        buttonToggle.setEnabled("BOOL".equals(var.getDatatype()));

        final int bwidth = width;
        // Each button is as wide as a cell, and the text field is at least as wide as the edit
        // width. For example, width 60, editwidth 100 and height 20 give a window 2*60+100 = 220
        // wide and (int)(20*6.55) = 131 tall.
        final int fwidth = Math.max(width, editwidth);
        final int winwidth = (2 * bwidth) + fwidth;
        setBounds(x, y, winwidth, (int) (height * 6.55));
        varValue.setMinimumSize(new Dimension(fwidth, height));
        varValue.setMaximumSize(new Dimension(fwidth, height));
        varValue.setSize(fwidth, height);
        varValue.setPreferredSize(new Dimension(fwidth, height));
        buttonWrite.setMinimumSize(new Dimension(bwidth, height));
        buttonWrite.setMaximumSize(new Dimension(bwidth, height));
        buttonWrite.setSize(bwidth, height);
        buttonWrite.setPreferredSize(new Dimension(bwidth, height));
        buttonToggle.setMinimumSize(new Dimension(bwidth, height));
        buttonToggle.setMaximumSize(new Dimension(bwidth, height));
        buttonToggle.setSize(bwidth, height);
        buttonToggle.setPreferredSize(new Dimension(bwidth, height));

        // The table viewport's height is 3.4 rows; with height 20 that is 68 pixels.
        arrayValueTable.setPreferredScrollableViewportSize(new Dimension(bwidth, (int) (height * 3.4)));

        varValue.setEnabled(false);
        buttonWrite.setEnabled(false);
        buttonToggle.setEnabled(false);
        // All edit controls start disabled until a row is selected.
        arrayValueTable.requestFocusInWindow();
        setVisible(true);

    }

    public void close() {
        setVisible(false);
        dispose();
    }

    public VARIABLE getVar() {
        return var;
    }

    public String getStrArg() {
        return strArg;
    }

    /**
     * Creates each element's monitoring variable with the same VARIABLE definition, the ladder and
     * user-FB paths and the canvas's local variables controller.
     */
    public List<LadderMonitoringVariable> getLadderMonitorVariableArray(CommunicationVariableWrapper wrapper) {
        if (multipleLddMonitoringVarList == null) {
            multipleLddMonitoringVarList = new ArrayList<>();
            for (int i = 0; i < nVarSize; i++) {
                String strNewArg = String.format("%1$s[%2$s]", strArg, i);
                multipleLddMonitoringVarList.add(new LadderMonitoringVariable(strNewArg, var, strLadderVariablePath, strUserFbVariablePath, wrapper, lddCanvas.getLocalVariablesController()));
            }
        }
        return multipleLddMonitoringVarList;
    }

    /**
     * Keys must match the "strArg[i]" names from getLadderMonitorVariableArray. Missing entries
     * leave a row unchanged, and a map value that is not an IecValue throws ClassCastException.
     */
    public void onlineMonitoring(Map<String, Struct> monitoringVariableArrayValueMap) {
        for (int i = 0; i < nVarSize; i++) {
            String strNewArg = String.format("%1$s[%2$s]", strArg, i);
            IecValue iecValue = (IecValue) monitoringVariableArrayValueMap.get(strNewArg);
            if (iecValue != null) {
                varArrayMonitorModel.setValueAt(iecValue.getStrValue(), i, 1);
            }
        }
    }

    /**
     * Moves the dialog and then gives keyboard focus to the edit field so a value can be typed
     * right away.
     */
    public void setNewLocation(Point p) {
        setLocation(p);
        requestFocus();
        requestFocusInWindow();
        varValue.requestFocusInWindow();
        varValue.requestFocus();
    }

    private void writeAction() {
        if (selectedRow != -1) {
            String strValue = varValue.getText();
            // On a failed check the user sees an error dialog and nothing is queued. On success
            // the text is converted from IEC format before queuing.
            if (verifyValue(var.getDatatype(), strValue)) {
                String strNewArg = String.format("%1$s[%2$s]", strArg, selectedRow);
                monitoringVariableWriteQueue.add(var, strNewArg, ConverterIEC61131.valueFromIecFormat(var.getDatatype(), strValue));
            }
        }
    }

    /**
     * Literal FALSE/TRUE/0/1 with nothing remembered are simply inverted. Any other value flips
     * between zero and the remembered value. For example, with text "25": 25 is not zero, so "0"
     * is written and "25" remembered. The next toggle sees "0" with a remembered value, so it
     * writes "25" and remembers "0".
     */
    private void toggleAction() {
        if (selectedRow != -1) {
            String strValue = varValue.getText();
            if (verifyValue(var.getDatatype(), strValue)) {
                String strNewArg = String.format("%1$s[%2$s]", strArg, selectedRow);
                try {
                    final IecValue iecValue = new IecValue(strValue, var.getDatatype());
                    // Numeric value of the current text; the general branch uses it to decide
                    // whether to write zero.
                    double dValue = iecValue.getIecValue();

                    if (strValue.contentEquals("FALSE") && strOldValue == null) {
                        monitoringVariableWriteQueue.add(var, strNewArg, "TRUE");
                        varValue.setText("TRUE");
                        strOldValue = null;
                    } else if (strValue.contentEquals("TRUE") && strOldValue == null) {
                        monitoringVariableWriteQueue.add(var, strNewArg, "FALSE");
                        varValue.setText("FALSE");
                        strOldValue = null;
                    } else if (strValue.contentEquals("0") && strOldValue == null) {
                        monitoringVariableWriteQueue.add(var, strNewArg, "1");
                        varValue.setText("1");
                        strOldValue = null;
                    } else if (strValue.contentEquals("1") && strOldValue == null) {
                        monitoringVariableWriteQueue.add(var, strNewArg, "0");
                        varValue.setText("0");
                        strOldValue = null;
                    } else {
                        if (dValue != 0) {
                            monitoringVariableWriteQueue.add(var, strNewArg, "0");
                            varValue.setText("0");

                        } else {
                            // A zero with nothing remembered becomes "1".
                            if (strOldValue == null) {
                                monitoringVariableWriteQueue.add(var, strNewArg, "1");
                                varValue.setText("1");
                            } else {
                                monitoringVariableWriteQueue.add(var, strNewArg, strOldValue);
                                varValue.setText(strOldValue);
                            }
                        }
                        // Remembers the text the user saw before this toggle so the next toggle
                        // can bring it back.
                        strOldValue = strValue;
                    }
                } catch (ParseException ex) {
                    // A parse failure of the typed text only logs an error; nothing is queued.
                    Log.error("Variable " + var.getTag() + " write fail.\n");
                }
            }
        }
    }

    public void escapePerformed() {
        close();
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter only writes when the edit field has focus; Enter on the table or the buttons
            // does nothing.
            if (e.getSource() == varValue) {
                writeAction();
            }
        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            escapePerformed();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Checks the syntax first, then the range, and shows the matching error message from the
     * VariableEdit bundle. It returns true only if both checks pass.
     */
    private boolean verifyValue(String varType, String strValue) {
        if (!VerifyIEC61131.isIecVariableSyntax(varType, strValue)) {
            DialogDisplayer.getDefault().notify(
                    new NotifyDescriptor.Message(NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_8"), NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }
        if (!VerifyIEC61131.isIecInRange(varType, strValue)) {
            DialogDisplayer.getDefault().notify(
                    new NotifyDescriptor.Message(NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_19"), NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }
        return true;
    }

    @SuppressWarnings("serial")
    private static final class VariableArrayMonitorModel extends DefaultTableModel {

        /**
         * Every entry is false, so isCellEditable rejects edits in any column.
         */
        boolean[] canEdit = new boolean[]{
            false, false, false
        };

        public VariableArrayMonitorModel() {
            super(new String[]{"Index", "Value"}, 0);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit[columnIndex];
        }

        /**
         * Stores the index as an Integer and the value as text, matching the String check in the
         * selection listener.
         */
        public void addRow(final int index, final String value) {
            Object[] row = new Object[]{index, value};
            super.addRow(row);
        }
    }
}
