/*
 * Shows a small undecorated, modeless, draggable window that lists the members of an IEC struct
 * variable with their live values, and lets the user write or toggle the value of one member. The
 * constructor adds one table row per member that has an argument number. It also records that
 * member's raw name and data type in two parallel lists, in the same order as the rows. The
 * table's selection listener stores the selected row index, and writeAction and toggleAction use
 * it to look up those lists. onlineMonitoring refreshes the Value column from each new struct
 * snapshot, using the same skip test so that row indexes line up. Values are checked against the
 * member's data type by verifyValue and then queued on the shared MonitoringVariableWriteQueue
 * under a dotted path built from strArg.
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import javolution.io.Struct;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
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
 * Implements KeyListener itself so that one keyPressed handler serves the text field, both
 * buttons, the table and the dialog.
 */
public class VariableIecStructMonitor extends JDialog implements KeyListener {

    /**
     * Objeto de tipo JPanel.
     *
     */
    private JPanel contentPane;
    /**
     * Objeto de tipo JLabel.
     *
     */
    private JLabel varLabel = null;
    /**
     * Objeto de tipo JTextField.
     *
     */
    private JTextField varValue = null;
    /**
     * Objeto de tipo JButton.
     *
     */
    private JButton buttonWrite = null;
    /**
     * Objeto de tipo JButton.
     *
     */
    private JButton buttonToggle = null;
    /**
     * Objeto de tipo VariableIecStructMonitorModel.
     *
     */
    private VariableIecStructMonitorModel varIecStructMonitorModel = null;
    /**
     * Objeto de tipo JTable.
     *
     */
    private JTable iecStructValueTable = null;
    /**
     * Objeto de tipo VARIABLE.
     *
     */
    private VARIABLE var;
    /**
     * Objeto de tipo String.
     *
     */
    private String strArg;
    /**
     * Objeto de tipo String.
     *
     */
    private String strOldValue = null;
    /**
     * Objeto de tipo Point.
     *
     */
    private Point initialClick;
    /**
     * Objeto de tipo JLabel.
     *
     */
    private JLabel closeLabel = null;
    /**
     * Objeto de tipo JPanel.
     *
     */
    private JPanel northPanel = null;
    /**
     * Objeto de tipo JScrollPane.
     *
     */
    private JScrollPane centerPanel = null;
    /**
     * Objeto de tipo JPanel.
     *
     */
    private JPanel southPanel = null;
    /**
     * Objeto de tipo ImageIcon.
     *
     */
    private ImageIcon closeNormal = null;
    /**
     * Objeto de tipo ImageIcon.
     *
     */
    private ImageIcon closeHover = null;
    /**
     * Objeto de tipo ImageIcon.
     *
     */
    private ImageIcon closePress = null;
    /**
     * Objeto de tipo MonitoringVariableWriteQueue.
     *
     */
    private MonitoringVariableWriteQueue monitoringVariableWriteQueue = null;
    /**
     * Objeto de tipo LadderCanvas.
     *
     */
    private LadderCanvas lddCanvas;
    /**
     * Objeto de tipo String.
     *
     */
    private String strLadderVariablePath;
    /**
     * Objeto de tipo String.
     *
     */
    private String strUserFbVariablePath;
    /**
     * Objeto de tipo List<String>.
     *
     */
    private List<String> isVarNameList = null;
    /**
     * Objeto de tipo List<String>.
     *
     */
    private List<String> isInsertedVarNameList = new ArrayList<>();
    /**
     * Objeto de tipo List<String>.
     *
     */
    private List<String> isInsertedVarDatatypeList = new ArrayList<>();
    /**
     * Objeto de tipo int.
     *
     */
    private int selectedRow = -1;

    /**
     * Método construtor da classe VariableIecStructMonitor.
     *
     * @param var Objeto de tipo VARIABLE.
     * @param strArg Objeto de tipo String.
     * @param is Objeto de tipo IecStruct.
     * @param monitoringVariableWriteQueue Objeto de tipo MonitoringVariableWriteQueue.
     * @param lddCanvas Objeto de tipo LadderCanvas.
     * @param x Objeto de tipo int.
     * @param y Objeto de tipo int.
     * @param width Objeto de tipo int.
     * @param height Objeto de tipo int.
     * @param editwidth Objeto de tipo int.
     *
     */
    public VariableIecStructMonitor(VARIABLE var, String strArg, IecStruct is, MonitoringVariableWriteQueue monitoringVariableWriteQueue, LadderCanvas lddCanvas, int x, int y, int width, int height, int editwidth) {
        // Owned by the main window but modeless, so the ladder editor stays usable while this
        // window is open.
        super(WindowManager.getDefault().getMainWindow(), Dialog.ModalityType.MODELESS);

        this.var = var;
        this.strArg = strArg;
        this.monitoringVariableWriteQueue = monitoringVariableWriteQueue;
        this.lddCanvas = lddCanvas;

        // Both paths are stored only to be passed on when getLadderMonitorVariable builds the
        // monitoring variable.
        this.strUserFbVariablePath = this.lddCanvas.getStrUserFbVariablePath();

        Resource equipResource = Resource.fileOwnerQuery(lddCanvas.getLddDataObject().getPrimaryFile());
        // Path of the ladder file relative to its resource folder, as FileUtil returns it.
        this.strLadderVariablePath = FileUtil.getRelativePath(equipResource.getResourceFolder(), this.lddCanvas.getLddDataObject().getPrimaryFile());

        // With no title bar, northPanel serves as the drag handle and closeLabel as the close
        // button. DO_NOTHING_ON_CLOSE leaves close() and Escape as the only ways to shut the
        // window.
        this.setUndecorated(true);
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        this.contentPane = new JPanel();
        this.setContentPane(this.contentPane);
        this.contentPane.setBorder(BorderFactory.createRaisedBevelBorder());

        this.varLabel = new JLabel(strArg);
        this.varValue = new JTextField();
        this.buttonWrite = new JButton("Write");
        this.buttonToggle = new JButton("Toggle");
        this.northPanel = new JPanel(new BorderLayout());

        this.closeNormal = new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close.gif"));
        this.closeHover = new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_hov.gif"));
        this.closePress = new ImageIcon(this.getClass().getResource("/net/pelmevia/wps/xmlladderfilesupport/resources/close_press.gif"));

        this.closeLabel = new JLabel(this.closeNormal);
        // closeLabel swaps among three icons for press, release and hover, and a full click closes
        // the window.
        this.closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                VariableIecStructMonitor.this.closeLabel.setIcon(VariableIecStructMonitor.this.closePress);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                VariableIecStructMonitor.this.closeLabel.setIcon(VariableIecStructMonitor.this.closeNormal);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                VariableIecStructMonitor.this.closeLabel.setIcon(VariableIecStructMonitor.this.closeHover);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VariableIecStructMonitor.this.closeLabel.setIcon(VariableIecStructMonitor.this.closeNormal);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                VariableIecStructMonitor.this.close();
            }
        });

        this.northPanel.add(this.varLabel, BorderLayout.WEST);
        this.northPanel.add(this.closeLabel, BorderLayout.EAST);

        this.northPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Remembers where in northPanel the drag started. mouseDragged measures every move
                // from this point.
                VariableIecStructMonitor.this.initialClick = e.getPoint();
                VariableIecStructMonitor.this.getComponentAt(VariableIecStructMonitor.this.initialClick);
            }

            @Override
            public void mouseReleased(MouseEvent e) {

            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // The move cursor over the header shows the user that the window can be dragged
                // from there.
                VariableIecStructMonitor.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            }

            @Override
            public void mouseExited(MouseEvent e) {
                VariableIecStructMonitor.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }

            @Override
            public void mouseClicked(MouseEvent e) {

            }
        });

        this.northPanel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                // get the dialog's left corner co-ordinates
                int thisX = VariableIecStructMonitor.this.getLocation().x;
                int thisY = VariableIecStructMonitor.this.getLocation().y;

                // Determine how much the mouse moved since the initial click
                int xMoved = (thisX + e.getX()) - (thisX + VariableIecStructMonitor.this.initialClick.x);
                int yMoved = (thisY + e.getY()) - (thisY + VariableIecStructMonitor.this.initialClick.y);

                // Move window to this position
                int X = thisX + xMoved;
                int Y = thisY + yMoved;
                VariableIecStructMonitor.this.setLocation(X, Y);
            }
        });

        this.varIecStructMonitorModel = new VariableIecStructMonitorModel();

        // The full name list is kept, including members that get no row, because onlineMonitoring
        // walks it again with the same skip test.
        this.isVarNameList = is.getVariableNameList();

        for (String strIsIntVarName : this.isVarNameList) {
            // Skip members without an argument number
            if (is.getArgumentNumber(strIsIntVarName) == null) {
                continue;
            }

            String strIntName;

            // Names holding "$" are shown in array form, so "arr$3" is displayed as "arr[3]". Only
            // the first two pieces of the split are used.
            if (strIsIntVarName.contains("$")) {
                String[] strSplit = strIsIntVarName.split("\\$");
                strIntName = String.format("%1$s[%2$s]", strSplit[0], strSplit[1]);
            } else {
                strIntName = String.format("%1$s", strIsIntVarName);
            }

            // Each row shows "0" until the first onlineMonitoring call fills in real values.
            this.varIecStructMonitorModel.addRow(strIntName, "0");
            String memberDataType = is.getMemberDataType(strIsIntVarName);

            // These two lists stay index-aligned with the table rows, because rows are added only
            // here and never removed.
            isInsertedVarNameList.add(strIsIntVarName);
            isInsertedVarDatatypeList.add(memberDataType);
        }

        this.iecStructValueTable = new JTable(this.varIecStructMonitorModel);

        this.centerPanel = new JScrollPane(this.iecStructValueTable);

        // Runs on every selection change. selectedRow is -1 when the selection is cleared, and the
        // controls then keep their last state.
        this.iecStructValueTable.getSelectionModel().addListSelectionListener(e -> {
            selectedRow = VariableIecStructMonitor.this.iecStructValueTable.getSelectedRow();
            if (selectedRow == -1) {
                return;
            }
            Object valueAt = VariableIecStructMonitor.this.varIecStructMonitorModel.getValueAt(selectedRow, 1);
            // Value cells are filled only with strings here and in onlineMonitoring. The selected
            // value is copied into the text field for editing.
            if (valueAt instanceof String string) {
                VariableIecStructMonitor.this.varValue.setEnabled(true);
                VariableIecStructMonitor.this.buttonWrite.setEnabled(true);
                VariableIecStructMonitor.this.buttonToggle.setEnabled(true);
                VariableIecStructMonitor.this.varValue.setText(string);
                // Clearing strOldValue stops toggle history from one member from carrying over to
                // the next selected member.
                VariableIecStructMonitor.this.strOldValue = null;
            }
        });

        this.southPanel = new JPanel(new BorderLayout());

        this.southPanel.add(this.varValue, BorderLayout.WEST);
        this.southPanel.add(this.buttonWrite, BorderLayout.CENTER);
        this.southPanel.add(this.buttonToggle, BorderLayout.EAST);

        this.contentPane.setLayout(new BorderLayout());

        this.contentPane.add(this.northPanel, BorderLayout.NORTH);
        this.contentPane.add(this.centerPanel, BorderLayout.CENTER);
        this.contentPane.add(this.southPanel, BorderLayout.SOUTH);

        // Both buttons run the same validation and path building. Only toggleAction picks the
        // value itself.
        this.buttonWrite.addActionListener(e -> writeAction());
        this.buttonToggle.addActionListener(e -> toggleAction());

        // Registered on every focusable part so that Escape closes the window wherever the focus
        // is.
        this.varValue.addKeyListener(this);
        this.buttonWrite.addKeyListener(this);
        this.buttonToggle.addKeyListener(this);
        this.iecStructValueTable.addKeyListener(this);
        this.addKeyListener(this);

        // The text field gets at least editwidth. With width=60 and editwidth=100, fwidth is 100
        // and the window is 2*60+100 = 220 wide.
        int bwidth = width;
        int fwidth = Math.max(width, editwidth);
        int winwidth = (2 * bwidth) + fwidth;

        // The window height scales with the row height: height=20 gives (int)(214.0) = 214.
        this.setBounds(x, y, winwidth, (int) (height * 10.7));

        this.varValue.setMinimumSize(new Dimension(fwidth, height));
        this.varValue.setMaximumSize(new Dimension(fwidth, height));
        this.varValue.setSize(fwidth, height);
        this.varValue.setPreferredSize(new Dimension(fwidth, height));

        this.buttonWrite.setMinimumSize(new Dimension(bwidth, height));
        this.buttonWrite.setMaximumSize(new Dimension(bwidth, height));
        this.buttonWrite.setSize(bwidth, height);
        this.buttonWrite.setPreferredSize(new Dimension(bwidth, height));

        this.buttonToggle.setMinimumSize(new Dimension(bwidth, height));
        this.buttonToggle.setMaximumSize(new Dimension(bwidth, height));
        this.buttonToggle.setSize(bwidth, height);
        this.buttonToggle.setPreferredSize(new Dimension(bwidth, height));

        // A height of 3.4 rows sizes the visible part of the table. The scroll pane handles the
        // rest.
        this.iecStructValueTable.setPreferredScrollableViewportSize(new Dimension(bwidth, (int) (height * 3.4)));

        // The editing controls stay disabled until the user selects a row.
        this.varValue.setEnabled(false);
        this.buttonWrite.setEnabled(false);
        this.buttonToggle.setEnabled(false);
        // The focus request comes before setVisible, and the window is shown straight from the
        // constructor.
        this.iecStructValueTable.requestFocusInWindow();

        this.setVisible(true);
    }

    /**
     * The single exit path, used by the close label and by Escape. dispose releases the window's
     * native resources.
     */
    public void close() {
        setVisible(false);
        dispose();
    }

    /**
     * @return VARIABLE.
     *
     */
    public VARIABLE getVar() {
        return var;
    }

    /**
     * @return String.
     *
     */
    public String getStrArg() {
        return strArg;
    }

    /**
     * @param wrapper Objeto de tipo CommunicationVariableWrapper.
     * @return LadderMonitoringVariable.
     *
     */
    public LadderMonitoringVariable getLadderMonitorVariable(CommunicationVariableWrapper wrapper) {
        // Builds a fresh monitoring descriptor from the data captured in the constructor plus the
        // given communication wrapper.
        return new LadderMonitoringVariable(this.strArg, this.var, this.strLadderVariablePath, this.strUserFbVariablePath, wrapper, this.lddCanvas.getLocalVariablesController());
    }

    /**
     * @param isValue Objeto de tipo Struct.
     *
     */
    public void onlineMonitoring(Struct isValue) {
        // Snapshots of any other Struct type are ignored.
        if (!(isValue instanceof IecStruct)) {
            return;
        }

        IecStruct is = (IecStruct) isValue;

        // i counts only members that have rows, so it matches the table row index. A member whose
        // IEC type is null keeps its previous cell value, but i still advances.
        int i = 0;
        for (String strIsIntVarName : this.isVarNameList) {
            // Skip members without an argument number
            if (is.getArgumentNumber(strIsIntVarName) == null) {
                continue;
            }

            String variableIecType = is.getVariableIecType(strIsIntVarName);

            if (variableIecType != null) {
                String strValue = is.getStr(strIsIntVarName);
                varIecStructMonitorModel.setValueAt(strValue, i, 1);
            }
            i++;
        }

    }

    /**
     * @param p Objeto de tipo Point.
     *
     */
    public void setNewLocation(Point p) {
        this.setLocation(p);

        // Focus is requested in both ways on the dialog and then on the text field, so that typing
        // goes straight into the value field after a move.
        this.requestFocus();
        this.requestFocusInWindow();

        this.varValue.requestFocusInWindow();
        this.varValue.requestFocus();
    }

    private void writeAction() {

        // Without a selected row, pressing Write does nothing.
        if (selectedRow != -1) {

            String strValue = this.varValue.getText();
            // selectedRow indexes the parallel lists directly. It stays in range because the table
            // rows match those lists one to one.
            String strIsIntVarName = this.isInsertedVarNameList.get(selectedRow);
            String strIntDataType = this.isInsertedVarDatatypeList.get(selectedRow);

            // On an invalid value, verifyValue has already shown an error dialog and nothing is
            // queued.
            if (verifyValue(strIntDataType, strValue)) {

                String strNewArg;

                // With strArg "myStruct", member "arr$2" becomes "myStruct.arr[2]" and member
                // "speed" becomes "myStruct.speed".
                if (strIsIntVarName.contains("$")) {
                    String[] strSplit = strIsIntVarName.split("\\$");
                    strNewArg = String.format("%1$s.%2$s[%3$s]", this.strArg, strSplit[0], strSplit[1]);
                } else {
                    strNewArg = String.format("%1$s.%2$s", this.strArg, strIsIntVarName);
                }

                // Only the write is queued. The table cell changes only when a later
                // onlineMonitoring snapshot reports the new value.
                this.monitoringVariableWriteQueue.add(this.var, strNewArg, strValue);

            }
        }

    }

    /**
     *  Método para togglear o valor do membro selecionado em tempo real.
     */
    private void toggleAction() {

        if (selectedRow != -1) {

            String strValue = this.varValue.getText();
            String strIsIntVarName = this.isInsertedVarNameList.get(selectedRow);
            String strIntDataType = this.isInsertedVarDatatypeList.get(selectedRow);

            // The text must still pass the type check before any toggle, even though the value
            // written may be a fixed "0", "1", "TRUE" or "FALSE".
            if (verifyValue(strIntDataType, strValue)) {

                String strNewArg;

                if (strIsIntVarName.contains("$")) {
                    String[] strSplit = strIsIntVarName.split("\\$");
                    strNewArg = String.format("%1$s.%2$s[%3$s]", this.strArg, strSplit[0], strSplit[1]);
                } else {
                    strNewArg = String.format("%1$s.%2$s", this.strArg, strIsIntVarName);
                }

                try {
                    // The text is parsed as the member's type. A ParseException skips every write
                    // and is logged below. dValue is used only in the general branch.
                    IecValue iecValue = new IecValue(strValue, strIntDataType);

                    double dValue = iecValue.getIecValue();

                    // Exact TRUE/FALSE/0/1 text flips directly, but only while no old value is
                    // stored. Once a general toggle has stored one, "0" falls through to the
                    // restore logic.
                    if (strValue.contentEquals("FALSE") && this.strOldValue == null) {
                        this.monitoringVariableWriteQueue.add(this.var, strNewArg, "TRUE");
                        this.varValue.setText("TRUE");
                        this.strOldValue = null;
                    } else if (strValue.contentEquals("TRUE") && this.strOldValue == null) {
                        this.monitoringVariableWriteQueue.add(this.var, strNewArg, "FALSE");
                        this.varValue.setText("FALSE");
                        this.strOldValue = null;
                    } else if (strValue.contentEquals("0") && this.strOldValue == null) {
                        this.monitoringVariableWriteQueue.add(this.var, strNewArg, "1");
                        this.varValue.setText("1");
                        this.strOldValue = null;
                    } else if (strValue.contentEquals("1") && this.strOldValue == null) {
                        this.monitoringVariableWriteQueue.add(this.var, strNewArg, "0");
                        this.varValue.setText("0");
                        this.strOldValue = null;
                    } else {

                        // For example, with the text "25" and no stored value, the code writes "0"
                        // and stores "25". On the next toggle, "0" is zero and a value is stored,
                        // so it writes "25" and stores "0". On the one after that, "25" is
                        // nonzero, so it writes "0" again.
                        if (dValue != 0) {
                            this.monitoringVariableWriteQueue.add(this.var, strNewArg, "0");
                            this.varValue.setText("0");
                        } else {
                            if (this.strOldValue == null) {
                                this.monitoringVariableWriteQueue.add(this.var, strNewArg, "1");
                                this.varValue.setText("1");
                            } else {
                                this.monitoringVariableWriteQueue.add(this.var, strNewArg, this.strOldValue);
                                this.varValue.setText(this.strOldValue);
                            }
                        }

                        // Stores the text from before this toggle so that a later toggle from zero
                        // can restore it.
                        this.strOldValue = strValue;
                    }
                } catch (ParseException ex) {
                    // Nothing is queued and the text field is left unchanged when parsing fails.
                    Log.error("Variable " + var.getTag() + " write fail.\n");
                }
            }
        }

    }

    /**
     * Escape shuts the window through the same close() path as the close label.
     */
    public void escapePerformed() {
        this.close();
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Enter writes only when pressed in the text field. Escape closes from any component that
        // has this listener.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (e.getSource() == this.varValue) {
                this.writeAction();
            }
        } else {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                this.escapePerformed();
            }
        }

    }

    @Override
    public void keyTyped(KeyEvent e) {
        /* Empty */
    }

    @Override
    public void keyReleased(KeyEvent e) {
        /* Empty */
    }

    /**
     * @param varType Objeto de tipo String.
     * @param strValue Objeto de tipo String.
     * @return boolean.
     *
     */
    private boolean verifyValue(String varType, String strValue) {
        // Matches the text against per-type patterns: plain decimal, 2# binary, or 16# hex using
        // uppercase digits only, with "_" allowed between groups of four. The patterns limit the
        // number of digits, not the numeric value.
        String strConstValue = strValue;

        switch (varType) {
            // Arrow cases do not fall through. A case whose match fails leaves the switch and
            // reaches the error dialog at the end.
            case "BOOL" -> {
                // BOOL accepts only these four exact spellings, so "true" is rejected.
                if (strConstValue.matches("(0|1|TRUE|FALSE)")) {
                    return true;
                }
            }
            case "BYTE" -> {
                // For example, "2#1010_0101" matches the grouped pattern, while "16#ff" fails
                // because only uppercase hex digits are allowed.
                if (strConstValue.matches("[0-9]{1,3}") || strConstValue.matches("2#[0-1]{1,8}") || strConstValue.matches("2#([0-1]{4}_?){1,2}") || strConstValue.matches("16#[0-9A-F]{1,2}")) {
                    return true;
                }
            }
            case "USINT" -> {
                if (strConstValue.matches("[0-9]{1,3}") || strConstValue.matches("2#[0-1]{1,8}") || strConstValue.matches("2#([0-1]{4}_?){1,2}") || strConstValue.matches("16#[0-9A-F]{1,2}")) {
                    return true;
                }
            }
            case "SINT" -> {
                // Only the decimal form takes a leading minus. Binary and hex forms are unsigned
                // text.
                if (strConstValue.matches("-?[0-9]{1,3}") || strConstValue.matches("2#[0-1]{1,8}") || strConstValue.matches("2#([0-1]{4}_?){1,2}") || strConstValue.matches("16#[0-9A-F]{1,2}")) {
                    return true;
                }
            }
            case "INT" -> {
                if (strConstValue.matches("-?[0-9]{1,5}") || strConstValue.matches("2#[0-1]{1,16}") || strConstValue.matches("2#([0-1]{4}_?){1,4}") || strConstValue.matches("16#[0-9A-F]{1,4}")) {
                    return true;
                }
            }
            case "UINT" -> {
                if (strConstValue.matches("[0-9]{1,5}") || strConstValue.matches("2#[0-1]{1,16}") || strConstValue.matches("2#([0-1]{4}_?){1,4}") || strConstValue.matches("16#[0-9A-F]{1,4}")) {
                    return true;
                }
            }
            case "DINT" -> {
                // The 32-bit types also accept hex in groups of four, such as "16#ABCD_1234".
                if (strConstValue.matches("-?[0-9]{1,10}") || strConstValue.matches("2#[0-1]{1,32}") || strConstValue.matches("2#([0-1]{4}_?){1,8}") || strConstValue.matches("16#[0-9A-F]{1,8}") || strConstValue.matches("16#([0-9A-F]{4}_?){1,2}")) {
                    return true;
                }
            }
            case "UDINT" -> {
                if (strConstValue.matches("[0-9]{1,10}") || strConstValue.matches("2#[0-1]{1,32}") || strConstValue.matches("2#([0-1]{4}_?){1,8}") || strConstValue.matches("16#[0-9A-F]{1,8}") || strConstValue.matches("16#([0-9A-F]{4}_?){1,2}")) {
                    return true;
                }
            }
            case "WORD" -> {
                if (strConstValue.matches("[0-9]{1,5}") || strConstValue.matches("2#[0-1]{1,16}") || strConstValue.matches("2#([0-1]{4}_?){1,4}") || strConstValue.matches("16#[0-9A-F]{1,4}")) {
                    return true;
                }
            }
            case "DWORD" -> {
                if (strConstValue.matches("[0-9]{1,10}") || strConstValue.matches("2#[0-1]{1,32}") || strConstValue.matches("2#([0-1]{4}_?){1,8}") || strConstValue.matches("16#[0-9A-F]{1,8}") || strConstValue.matches("16#([0-9A-F]{4}_?){1,2}")) {
                    return true;
                }
            }
            case "REAL" -> {
                // Accepts integers without leading zeros, decimals with at least one digit before
                // the point, and exponents with an uppercase E. "0.5" and "1.E3" pass, while ".5"
                // and "1e3" fail.
                if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)") || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*") || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+") || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+")) {
                    return true;
                }
            }
            case "LREAL" -> {
                if (strConstValue.matches("(0|[-+]?[1-9][0-9]*)") || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*") || strConstValue.matches("[-+]?[0-9]+E[-+]?[0-9]+") || strConstValue.matches("[-+]?[0-9]+\\.[0-9]*E[-+]?[0-9]+")) {
                    return true;
                }
            }
            case "STRING" -> {
                // Any text is accepted for STRING, including an empty field.
                return true;
            }
            // Any data type not listed here is always rejected with the error dialog.
            default -> {
            }
        }
        // The error text is read from the message bundle of VariableEdit, not of this class, and
        // then shown as an error message.
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_8"), NotifyDescriptor.ERROR_MESSAGE));
        return false;
    }
}
