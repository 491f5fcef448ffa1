/*
 * Shows a tree of monitoring variables as a NetBeans Outline table and lets the user edit its
 * cells. The constructor wraps the root in a display tree model and joins it with the given row
 * model into an outline model. It then installs a render data provider for the tree column, a
 * renderer for String columns and one shared cell editor. Model column 0 is the tree column and
 * holds each row's variable node, so the row model's columns start at model index 1 and are
 * matched to COLUMNS by subtracting one. When monitoring values are edited and committed, this
 * panel announces them as PROP_WRITE_VALUE property changes.
 */
package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

import net.pelmevia.wps.stfilesupport.monitoring.StMonitoringValueEditorController;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringEditorUtils.VALIDITY_OUTPUT;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.COLUMNS;
import net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringVariableVarmap.NumericBase;
import net.pelmevia.wps.wpsutilities.pallete.Colors;

import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;

import static net.pelmevia.wps.stfilesupport.monitoring.ui.StMonitoringEditorUtils.checkValidity;

public class StMonitoringVariableOutline extends JPanel {

  private final Outline outline;
  private final JScrollPane scrollPane;
  private final MonitoringCellEditor cellEditor;
  private final StMonitoringDisplayTreeModel displayTreeModel;
  private final Colors colors = new Colors();

  /**
   * The editor fires this from the enclosing panel. The new value is either the list of changed
   * character children of a text variable, or the result of
   * StMonitoringEditorUtils.getRowModelMonitoringVariable for the edited node. The old value is
   * null, so Component never suppresses the event as unchanged.
   */
  public static final String PROP_WRITE_VALUE = "PropWriteValue";

  public StMonitoringVariableOutline(
          StMonitoringVariableVarmap root,
          StMonitoringVariableRowModel rowModel) {

    setLayout(new BorderLayout());

    displayTreeModel = new StMonitoringDisplayTreeModel(root);
    OutlineModel model = DefaultOutlineModel.createOutlineModel(
              displayTreeModel, rowModel, true,
              Bundle.COLUMNS_VARIABLE());

    outline = new org.netbeans.swing.outline.Outline();
    outline.setModel(model);

    outline.setRootVisible(false);
    outline.setShowGrid(true);
    // With no row sorter, view and model row indexes are the same. The editor relies on this when
    // it reads a node with the view row it receives.
    outline.setRowSorter(null);
    outline.setRenderDataProvider(new MonitoringRenderDataProvider());

    outline.setDefaultRenderer(String.class, new MonitoringCellRender());
    cellEditor = new MonitoringCellEditor();
    // Registered for Object, so this one editor serves every column that has no more specific
    // editor. It picks a text field or a combo box for each cell.
    outline.setDefaultEditor(Object.class, cellEditor);

    customizeOutline();

    scrollPane = new JScrollPane(outline);
    scrollPane.setColumnHeaderView(outline.getTableHeader());

    scrollPane.getViewport().setBackground(colors.BACKGROUND_COLUMN);

    add(scrollPane, BorderLayout.CENTER);

  }

  public Outline getOutline() {
    return outline;
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public MonitoringCellEditor getCellEditor() {
    return cellEditor;
  }

  public StMonitoringDisplayTreeModel getDisplayTreeModel() {
    return displayTreeModel;
  }

  private void customizeOutline() {

    outline.setBackground(colors.BACKGROUND_COLUMN);
    outline.setRowHeight(25);

    //Configura o cabeçalho
    JTableHeader header = outline.getTableHeader();
    header.setFont(new java.awt.Font("Segoe UI", Font.BOLD, 12));
    header.setBackground(colors.BACKGROUND_HEADER_TABLE);
    header.setForeground(colors.FOREGROUND_FONT_TABLE);

    // Column 0 is the tree column that shows variable names.
    outline.getColumnModel().getColumn(0).setPreferredWidth(250);

  }


  /**
   * Supplies the tree column's text and icon for each node. Objects that are not variable nodes
   * get an empty name.
   */
  private static class MonitoringRenderDataProvider implements RenderDataProvider {

    private static final Icon ARRAY_ICON =
              new ImageIcon(StMonitoringVariableOutline.class
                      .getClassLoader()
                      .getResource("net/pelmevia/wps/stfilesupport/resources/icon_array_16.png"));
    /**
     * A one-pixel transparent image, so getIcon returns an icon for every node, never null.
     */
    private static final Icon EMPTY_ICON =
              new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));

    private final Colors colors = new Colors();
    private final Color BACKGROUNDCOLOR = colors.BACKGROUND_COLUMN;
    private final Color FOREGROUNDCOLOR = colors.FOREGROUND_FONT_TABLE;

    @Override
    public String getDisplayName(Object o) {
      if (o instanceof StMonitoringVariableVarmap node) {
        return node.getVariableName();
      }
      return "";
    }

    @Override
    public boolean isHtmlDisplayName(Object o) {
      return false;
    }

    @Override
    public Color getBackground(Object o) {
      return BACKGROUNDCOLOR;
    }

    @Override
    public Color getForeground(Object o) {
      if (o instanceof StMonitoringVariableVarmap node) {
        return FOREGROUNDCOLOR;
      }
      return FOREGROUNDCOLOR;
    }

    @Override
    public String getTooltipText(Object o) {
      if (o instanceof StMonitoringVariableVarmap node) {
      }
      return "";
    }

    @Override
    public Icon getIcon(Object o) {
      if (o instanceof StMonitoringVariableVarmap var) {
        // Array nodes get the array icon, except arrays that are text variables.
        if (var.isArray() && !var.isText()) {
          return ARRAY_ICON;
        }
      }
      return EMPTY_ICON;
    }


  }

  /**
   * Gives editable cells a distinct background, bolds the monitoring value when the node asks for
   * it, and draws a line border around each cell.
   */
  private class MonitoringCellRender extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

      // The superclass call sets the font from the table each time. A bold font applied below
      // therefore does not carry over to the next cell painted with this shared component.
      Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      int columnModel = table.convertColumnIndexToModel(column);
      int modelRow = table.convertRowIndexToModel(row);

      // Editability comes from the model. A read-only cell keeps the plain column background, and
      // an editable one gets BACKGROUND_ROW_EDITABLE.
      boolean columnDisabled = !table.getModel().isCellEditable(modelRow, columnModel);
      Color backgroundColor = columnDisabled ? colors.BACKGROUND_COLUMN
              : colors.BACKGROUND_ROW_EDITABLE;

      c.setBackground(backgroundColor);

      StMonitoringVariableVarmap mvv =
              (StMonitoringVariableVarmap) outline.getModel().getValueAt(modelRow, 0);

      Font font = c.getFont();

      // Example: the first row-model column has model index 1, so 1 - 1 = 0 is compared with
      // MONITORING_VALUE's ordinal.
      if ((columnModel - 1) == StMonitoringVariableVarmap.COLUMNS.MONITORING_VALUE.ordinal()) {
        if (mvv.isBold()) {
          c.setFont(font.deriveFont(Font.BOLD));
        }
        c.setForeground(colors.FOREGROUND_FONT_TABLE);
      } else {
        c.setForeground(colors.FOREGROUND_FONT_TABLE);
      }

      if (c instanceof JComponent jc) {
        jc.setBorder(BorderFactory.createLineBorder(colors.LINE_TABLE));
      }

      return c;

    }

  }

  //classe responsavel por editar as celulas

  /**
   * Editor da célula.
   */
  protected class MonitoringCellEditor extends AbstractCellEditor
          implements TableCellEditor {

    private final DefaultCellEditor textFieldCellEditor;
    private final JTextField textField;

    private final DefaultCellEditor comboBoxCellEditor;
    private final JComboBox<NumericBase> comboBox;

    /**
     * This is the delegate chosen by the latest getTableCellEditorComponent call.
     * getCellEditorValue and stopCellEditing both route through it, so it must be set before
     * either one runs.
     */
    private DefaultCellEditor selectedCellEditor;

    private StMonitoringValueEditorController controller;
    private DialogDescriptor descriptor;

    /**
     * Client property keys that carry the edited node and column from getTableCellEditorComponent
     * to the Enter handler and to stopCellEditing.
     */
    private final String SELECTED_ROW_MODEL = "SelectedRowModel";
    private final String SELECTED_COLUMN = "SelectedColumn";

    /**
     * Quando o valor digitado é inválido, abre um diálogo de edição; caso contrário, finaliza a edição.
     */
    public MonitoringCellEditor() {

      textField = new JTextField();
      textField.addActionListener(e -> {
        // If the verifier rejects the text on Enter, a dialog opens for the same node with the
        // typed text preloaded. OK copies the dialog's value back and commits through
        // stopCellEditing, which verifies it again. Any other result cancels the edit.
        if (!textField.getInputVerifier().verify(textField)) {

          controller = new StMonitoringValueEditorController();
          StMonitoringVariableVarmap model =
                  (StMonitoringVariableVarmap) textField.getClientProperty(SELECTED_ROW_MODEL);

          controller.load(model, textField.getText());
          // Keeps the dialog's OK state in step with the controller's validity. The descriptor
          // field is read when the event arrives, so it refers to the descriptor created just
          // below.
          controller.addChangeListener(e1 -> {
            descriptor.setValid(controller.isValid());
          });

          descriptor = new DialogDescriptor(controller.getComponent(), "Edit");
          descriptor.setValid(controller.isValid());

          Object result = DialogDisplayer.getDefault().notify(descriptor);

          if (result == DialogDescriptor.OK_OPTION) {
            String newText = controller.getComponent().getUserValue();
            textField.setText(newText);

            stopCellEditing();
          } else {
            cancelCellEditing();
          }

        } else {
          stopCellEditing();
        }

      });
      textFieldCellEditor = new DefaultCellEditor(textField);

      comboBox = new JComboBox<>();
      comboBox.addActionListener(e -> {
        // Choosing an item ends editing at once. Here super is AbstractCellEditor, so the table is
        // notified directly, without going through the text-field branch of the override.
        super.stopCellEditing();
      });
      comboBoxCellEditor = new DefaultCellEditor(comboBox);

    }

    @Override
    public Object getCellEditorValue() {
      // Returns the chosen delegate's value: the text field's text, or the combo box's selected
      // NumericBase.
      return selectedCellEditor.getCellEditorValue();
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int column) {

      // Reads the node from model column 0 using the view row directly. This only matches because
      // the outline has no row sorter.
      StMonitoringVariableVarmap mvv =
              (StMonitoringVariableVarmap) outline.getModel().getValueAt(row, 0);
      int columnModel = table.convertColumnIndexToModel(column);

      // Example: model column 1 becomes COLUMNS.values()[0].
      COLUMNS columns = COLUMNS.values()[columnModel - 1];

      if (columns == COLUMNS.MONITORING_VALUE) {

        // A new verifier for each edit ties validation to this row's limits and datatype.
        textField.setInputVerifier(new TextFieldInputVerifier(mvv));
        textField.putClientProperty(SELECTED_ROW_MODEL, mvv);
        textField.putClientProperty(SELECTED_COLUMN, columns);

        selectedCellEditor = textFieldCellEditor;

      } else if (columns == COLUMNS.FORMAT) {

        // The combo box offers the node's base options, preset to its current view base.
        comboBox.setModel(new DefaultComboBoxModel<>(mvv.getTextOptions()));
        comboBox.setSelectedItem(mvv.getViewBase());

        selectedCellEditor = comboBoxCellEditor;

      }

      return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public boolean stopCellEditing() {

      if (selectedCellEditor == textFieldCellEditor) {
        if (textField.getInputVerifier().verify(textField)) {

          StMonitoringVariableVarmap model =
                  (StMonitoringVariableVarmap) textField.getClientProperty(SELECTED_ROW_MODEL);
          COLUMNS columns = (COLUMNS) textField.getClientProperty(SELECTED_COLUMN);

          // A text variable stores one character per child. Example: with text "AB" and children
          // holding 'A', 'X', 'Z', child 0 is unchanged, child 1 becomes 'B' and child 2 becomes
          // '\0', so rows holds children 1 and 2.
          if (model.isText()) {

            String text = textField.getText();
            int size = text.length();
            int index = 0;

            List<StMonitoringVariableVarmap> rows = new ArrayList<>();
            for (StMonitoringVariableVarmap child : model.children()) {

              // Children past the end of the text are cleared to '\0'.
              char charValue = size > index ? text.charAt(index) : '\0';
              if (columns == COLUMNS.MONITORING_VALUE) {
                // A child set to '\0' is always reported, even if it already held '\0'.
                if (charValue != child.getDecimalUserValue() || charValue == '\0') {
                  child.setDecimalMonitoringValue(charValue);
                  rows.add(child);
                }
              } else {

                if (charValue != child.getUserValueImp().getDecimalUserValue()) {

                  child.getUserValueImp().setDecimalMonitoringValue(charValue);
                }
              }

              index++;
            }

            // A write is announced only when at least one character actually changed.
            if (!rows.isEmpty()) {
              firePropertyChange(PROP_WRITE_VALUE, null, rows);
            }
            super.stopCellEditing();
            return true;
          }
          // The editing-stopped notice lets the table store the edited value before listeners
          // receive PROP_WRITE_VALUE.
          super.stopCellEditing();
          if (columns == COLUMNS.MONITORING_VALUE) {
            firePropertyChange(PROP_WRITE_VALUE, null,
                    StMonitoringEditorUtils.getRowModelMonitoringVariable(model));
          }

          return true;
        } else {
          // Invalid text is discarded. Returning true still lets the table leave editing mode.
          super.cancelCellEditing();
          return true;
        }
      } else {
        return super.stopCellEditing();
      }
    }

    private final class TextFieldInputVerifier extends InputVerifier {

      private final StMonitoringVariableVarmap model;

      public TextFieldInputVerifier(StMonitoringVariableVarmap model) {
        this.model = model;
      }

      @Override
      public boolean verify(JComponent input) {

        boolean verify = true;

        // Components other than a text field always pass.
        if (input instanceof JTextField textField) {

          VALIDITY_OUTPUT checkValidity =
                  checkValidity(model.getViewBase(), model.getDecimalMinimum(),
                          model.isText() ? model.children().size() : model.getDecimalMaximum(),
                          model.getDatatype(), textField.getText());

          verify = checkValidity.isValid();

        }

        return verify;

      }

    }

  }

}
