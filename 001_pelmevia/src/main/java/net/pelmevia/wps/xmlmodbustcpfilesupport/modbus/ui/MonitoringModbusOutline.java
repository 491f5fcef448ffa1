package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

import static java.util.Map.entry;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusVarmap.COLUMNS;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.MonitoringModbusVarmap.NumericBase;

import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.RenderDataProvider;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

public class MonitoringModbusOutline extends JPanel {

    /**
     * O componente Outline do monitoramento
     */
    private final Outline outline;
    private static final String SELECTED_ROW_MODEL = "SelectedRowModel";
    private static final String SELECTED_COLUMN = "SelectedColumn";
    /**
     * O nome da propriedade responsável pela escrita de valor no equipamento, ao emitir um valor o seu listener deve realizar o processo de escrita
     */
    public static final String PROP_WRITE_VALUE = "PropWriteValue";
    /**
     * A cor que indica desabilitado em uma linha/coluna
     */
    public static final Color COLUMN_DISABLED = new Color(235, 235, 235);

    private JCheckBox monitoringCheckBox = null;

    /**
     * Indica se é uma conexão online
     */
    private boolean monitoring;

    /**
     * Cria a Outline com a preparação para suportar o uso do monitoramento
     */
    public MonitoringModbusOutline() {
        this.outline = new Outline();

        this.outline.setRootVisible(false);
        this.outline.setRenderDataProvider(new MonitoringRenderDataProvider());

        this.outline.setDefaultRenderer(String.class, new MonitoringCellRender());

        this.outline.setDefaultEditor(Object.class, new MonitoringCellEditor());

        this.monitoring = false;

    }

    /**
     * Obtém o componente da Outline
     *
     * @return A outline
     */
    public Outline getOutline() {
        return this.outline;
    }

    /**
     * Provider do tipo RenderDataProvider
     */
    private static class MonitoringRenderDataProvider implements RenderDataProvider {

        /**
         * Obtém o texto que irá ser exibido em vez do número
         *
         * @param o
         * @return String ou a String formatada do objeto
         */
        @Override
        public String getDisplayName(Object o) {
            // The default text is the object's toString. A VARIABLE shows its tag, and a known key
            // is swapped for its translated label.
            String displayName = o.toString();
            if (o instanceof VARIABLE variable) {
                displayName = variable.getTag();
            }

            if (VARIABLE_BUNDLE_KEYS.containsKey(displayName)) {
                return getBundleLabel(displayName);
            }

            // Names not found in the translation map are shown with every "$" removed, for example
            // "$req.trigger" becomes "req.trigger".
            return (displayName).replace("$", "");

        }

        @Override
        public boolean isHtmlDisplayName(Object o) {
            return false;
        }

        /**
         * Obtém a cor de background que é aplicada à célula.
         *
         * @param o
         * @return Cor de background
         */
        @Override
        public Color getBackground(Object o) {
            return COLUMN_DISABLED;
        }

        /**
         * Obtém a cor de texto que é aplicada à célula.
         *
         * @param o
         * @return Cor de texto
         */
        @Override
        public Color getForeground(Object o) {
            return Color.DARK_GRAY;
        }

        /**
         * Obtém a dica da célula
         *
         * @param o
         * @return null se não houver dica da célula ou a String correspondente
         */
        @Override
        public String getTooltipText(Object o) {
            return null;
        }

        /**
         * Obtém o ícone da célula
         *
         * @param o
         * @return icone se não houver ou não será tratado null ou o icone
         * correspondente
         */
        @Override
        public Icon getIcon(Object o) {
            return null;
        }

        /**
         * Obtém o label do row model exibido na outline, com a tradução se
         * houver.
         *
         * @param variableFullName
         * @return String do variável, com tradução se houver
         */
        private String getBundleLabel(String variableFullName) {
            // Only the text after the first dot is looked up, so "slave.port" uses the "port"
            // entry. A name with no dot is used as it is.
            final String variableName = variableFullName.contains(".") ? variableFullName.substring(variableFullName.indexOf('.') + 1) : variableFullName;
            final String bundle = VARIABLE_BUNDLE_KEYS.get(variableName);

            if (bundle == null) {
                return variableName;
            }

            // Bundle texts are form labels, so trailing colons and whitespace are stripped. For
            // example "Port: " becomes "Port".
            return NbBundle.getMessage(getClass(), bundle).replaceAll("[:\\s]+$", "");
        }

        /**
         * Configuração das chaves para tradução dos tradutores dos variáveis
         */
        private final Map<String, String> VARIABLE_BUNDLE_KEYS = Map.ofEntries(
                entry("address", "ModbusTcpSlavePanel.jLabelSlaveAddress.text"),
                entry("port", "ModbusTcpSlavePanel.jLabelSlavePort.text"),
                entry("responseTimeout", "ModbusTcpSlavePanel.jLabelSlaveReponseTimeout.text"),
                entry("unitID", "ModbusTcpSlavePanel.jLabelSlaveUnitID.text"),
                entry("connectionID", "ModbusTcpSlavePanel.jLabelSlaveConnection.text"),
                entry("enable", "EnableVariable.label"),
                entry("status", "ModbusSlave.status"),
                entry("requestCounter", "ModbusSlave.requestCounter"),
                entry("responseCounter", "ModbusSlave.responseCounter"),
                entry("responseErrorCounter", "ModbusSlave.respErrorCounter"),
                entry("noAnswerCounter", "ModbusSlave.noAnswerCounter"),
                entry("lastErrorRequestID", "ModbusSlave.lastErrorRequestId"),
                entry("lastErrorID", "ModbusSlave.lastErrorId"),
                entry("lastErrorCode", "ModbusSlave.lastErrorCode"),
                entry("trigger", "ModbusRequestPanel.jLabelRequestTrigger.text"),
                entry("cycleTime", "ModbusRequestPanel.jLabelRequestCycleTime.text"),
                entry("initialDataAddress", "ModbusRequestPanel.jLabelRequestInitialDataAddress.text"),
                entry("numberOfData", "ModbusRequestPanel.jLabelRequestLength.text"),
                entry("functionCode", "ModbusRequestPanel.jLabelRequestFunction.text"),
                entry("addressingMode", "ModbusRequestPanel.jLabelRequestOffset.text"),
                entry("errorHandling", "ModbusRequestPanel.jLabelRequestErrorHandling.text"),
                entry("realCycleTime", "ModbusRequest.realCycleTime"),
                entry("errorID", "ModbusRequest.errorID"),
                entry("errorCode", "ModbusRequest.errorCode"));

    }

    /**
     * Indica se é uma conexão online.
     *
     * @return true para monitoramento online
     */
    public boolean isMonitoring() {
        return this.monitoring;
    }

    /**
     * Altera a variável para online ou offline.
     *
     * @param value
     */
    public void setMonitoring(Boolean value) {
        this.monitoring = value;
    }

    /**
     * Representa a impressão gráfica da célula.
     */
    private class MonitoringCellRender extends DefaultTableCellRenderer {

        /**
         * Método que será chamado ao desenhar/pintar a célula. Para a
         * variável enable, ele atualiza a cor de fundo e frente do JCheckBox
         * que faz o desenho na tela, verifica se deve estar habilitado e seu
         * estado ativo/inativo.
         *
         * @param table JTable da desenho
         * @param value valor da célula
         * @param isSelected está selecionado?
         * @param hasFocus possui foco?
         * @param row linha a ser pintar
         * @param column coluna a ser pintada
         * @return Componente a ser desenhado
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            final int columnModel = table.convertColumnIndexToModel(column);
            final int modelRow = table.convertRowIndexToModel(row);

            // Column 0 of the outline model holds the row node itself, so the row's
            // MonitoringModbusVarmap is read from there whatever column is being painted.
            final MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);
            // Model column 0 is the tree column, so COLUMNS is offset by one: model column 1 maps
            // to COLUMNS.values()[0]. Painting column 0 with this renderer would index -1 and
            // throw.
            final COLUMNS colEnum = COLUMNS.values()[columnModel - 1];

            // Se a coluna não está habilitada, seta background para cinza ou branco
            final boolean editable = table.getModel().isCellEditable(modelRow, columnModel);
            final Color backgroundColor = editable ? Color.WHITE : COLUMN_DISABLED;
            final Color foregroundColor = Color.BLACK;

            if ((colEnum == COLUMNS.MONITORING_VALUE || colEnum == COLUMNS.INITIAL_VALUE) && "enable".equalsIgnoreCase(mvv.getVariableName())) {

                // Every value cell paints with a fresh checkbox, so its state cannot leak into the
                // shared one the editor uses.
                JCheckBox checkBox = new JCheckBox();
                checkBox.setOpaque(true);

                // Enabled controla o visual da outline
                checkBox.setEnabled(editable);

                // Selecionado ou não
                String valStr = String.valueOf(value).trim();
                // The cell value may arrive as "1" or as "true" (any case). Anything else,
                // including null turned into "null", shows as unchecked.
                boolean isChecked = "1".equals(valStr) || "true".equalsIgnoreCase(valStr);
                checkBox.setSelected(isChecked);

                // Se estiver selecionado atualiza o fundo e fonte com as cores do tema
                if (isSelected) {
                    checkBox.setBackground(table.getSelectionBackground());
                    checkBox.setForeground(table.getSelectionForeground());
                } else { // cores padrões de enabled/disabled
                    checkBox.setBackground(backgroundColor);
                    checkBox.setForeground(foregroundColor);
                }

                return checkBox;
            } else {
                // Configuração padrão para desenho
                final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Se não está selecionado atualiza o fundo e fonte através de enabled
                if (!isSelected) {
                    c.setBackground(backgroundColor);
                    c.setForeground(editable ? foregroundColor : Color.DARK_GRAY);
                }
                return c;
            }

        }

    }

    /**
     * Editor das células da outline.
     *
     */
    private class MonitoringCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final DefaultCellEditor textFieldCellEditor;
        private final JTextField textField;
        private final DefaultCellEditor comboBoxCellEditor;
        private final JComboBox<NumericBase> comboBox;
        private final DefaultCellEditor checkBoxCellEditor;

        private DefaultCellEditor selectedCellEditor;
        private MonitoringValueEditorController controller;

        private DialogDescriptor descriptor;

        public MonitoringCellEditor() {
            super();
            this.textField = new JTextField();
            // Enter in the text field goes straight to the cell when the value passes the
            // verifier. An invalid value opens a dialog to correct it, and the cell is then
            // stopped with the corrected text or cancelled.
            this.textField.addActionListener(e -> {
                if (!this.textField.getInputVerifier().verify(this.textField)) {
                    this.controller = new MonitoringValueEditorController();
                    MonitoringModbusVarmap model = (MonitoringModbusVarmap) this.textField.getClientProperty(SELECTED_ROW_MODEL);
                    this.controller.load(model, this.textField.getText());
                    // The dialog's OK button follows the controller's validity on every change.
                    // The descriptor is created on the next line, before any change event can
                    // fire.
                    this.controller.addChangeListener(ev -> this.descriptor.setValid(this.controller.isValid()));
                    this.descriptor = new DialogDescriptor(this.controller.getComponent(), Bundle.EDIT_DIALOG());
                    this.descriptor.setValid(this.controller.isValid());
                    Object result = DialogDisplayer.getDefault().notify(this.descriptor);
                    if (result == DialogDescriptor.OK_OPTION) {
                        this.textField.setText(this.controller.getComponent().getUserValue());
                        stopCellEditing();
                    } else {
                        cancelCellEditing();
                    }
                } else {
                    MonitoringCellEditor.this.stopCellEditing();
                }
            });
            this.textFieldCellEditor = new DefaultCellEditor(this.textField);
            this.comboBox = new JComboBox<>();
            this.comboBox.addActionListener(e -> MonitoringCellEditor.this.stopCellEditing());
            this.comboBoxCellEditor = new DefaultCellEditor(this.comboBox);

            // The shared checkbox is created once per outline.
            if (monitoringCheckBox == null) {
                monitoringCheckBox = new JCheckBox();
            }
            monitoringCheckBox.setOpaque(true);

            // Configura os eventos para verificar se é para notificar mudanças
            final boolean[] selected = {monitoringCheckBox.isSelected()};
            monitoringCheckBox.addMouseListener(new java.awt.event.MouseAdapter() {

                @Override
                public void mousePressed(java.awt.event.MouseEvent mouseEvent) {
                    selected[0] = monitoringCheckBox.isSelected();
                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
                    // Encerra a edição apenas se o estado mudou entre o clique e a soltura
                    if (selected[0] != monitoringCheckBox.isSelected()) {
                        MonitoringCellEditor.this.stopCellEditing();
                    }
                }

            });

            this.checkBoxCellEditor = new DefaultCellEditor(monitoringCheckBox);

        }

        /**
         * Obtém o valor atual da célula.
         *
         * @return O valor atual da célula
         */
        @Override
        public Object getCellEditorValue() {
            if (this.selectedCellEditor.getComponent() instanceof JCheckBox cb) {
                // The checkbox state goes back to the model as the text "1" or "0", the same forms
                // the renderer accepts.
                return cb.isSelected() ? "1" : "0"; // Representa o numero 1 ou 0
            }

            return this.selectedCellEditor.getCellEditorValue();
        }

        /**
         * Método utilizado para disparar o método que atualiza o valor na célula. Esse método é chamado no momento em que a célula fica em modo de edição.
         *
         * @param table tabela em que ele está
         * @param value valor da célula
         * @param isSelected indica se está selecionado
         * @param row linha da célula
         * @param column coluna da célula
         * @return O componente que será desenhado
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            final int modelRow = table.convertRowIndexToModel(row);
            final MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);
            final int modelCol = table.convertColumnIndexToModel(column);
            final COLUMNS colEnum = COLUMNS.values()[modelCol - 1];

            // Se for para exibir o JCheckBox
            if ((colEnum == COLUMNS.MONITORING_VALUE || colEnum == COLUMNS.INITIAL_VALUE) && "enable".equalsIgnoreCase(mvv.getVariableName())) {
                boolean isChecked = "1".equals(String.valueOf(value).trim()) || "true".equalsIgnoreCase(String.valueOf(value).trim());
                monitoringCheckBox.setSelected(isChecked);
                this.selectedCellEditor = this.checkBoxCellEditor;
            } else {
                if (colEnum == COLUMNS.MONITORING_VALUE || colEnum == COLUMNS.INITIAL_VALUE) {
                    this.selectedCellEditor = this.textFieldCellEditor;
                    // The verifier and the client properties carry the row and column into the
                    // action listener and stopCellEditing. Both read them back and assume this
                    // method ran first for the current cell.
                    this.textField.setInputVerifier(new TextFieldInputVerifier(mvv));
                    this.textField.putClientProperty(SELECTED_ROW_MODEL, mvv);
                    this.textField.putClientProperty(SELECTED_COLUMN, colEnum);
                    this.selectedCellEditor = this.textFieldCellEditor;
                } else if (colEnum == COLUMNS.FORMAT) {
                    // The format combo is rebuilt from the row's own options each time, and the
                    // row's current base is preselected.
                    this.comboBox.setModel(new DefaultComboBoxModel<>(mvv.getTextOptions()));
                    this.comboBox.setSelectedItem(mvv.getViewBase());
                    this.selectedCellEditor = this.comboBoxCellEditor;
                }
            }

            // Columns other than value, initial value and format keep whichever editor was
            // selected before. The first edit of such a column would reach a null editor.
            return selectedCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * Esse método é executado ao encerrar a edição da célula. Deve ser atualizado os valores internos.
         *
         * @return O resultado do encerramento da edição
         */
        @Override
        public boolean stopCellEditing() {

            if (this.selectedCellEditor.getComponent() instanceof JCheckBox cb) {
                // Esse checkbox é o monitoringCheckBox, se for adicionado qualquer outro checkBox na matrix deve alterar aqui
                final int selRow = outline.getSelectedRow();
                if (selRow >= 0) {
                    final int modelRow = outline.convertRowIndexToModel(selRow);
                    final MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) outline.getModel().getValueAt(modelRow, 0);

                    if (mvv != null) {
                        final int value = cb.isSelected() ? 1 : 0;

                        final int selCol = outline.getSelectedColumn();
                        if (selCol >= 0) {
                            final int modelCol = outline.convertColumnIndexToModel(selCol);
                            if (COLUMNS.MONITORING_VALUE == COLUMNS.values()[modelCol - 1]) {
                                mvv.setDecimalMonitoringValue(value);

                                // Listeners of PROP_WRITE_VALUE perform the write to the device.
                                firePropertyChange(PROP_WRITE_VALUE, null, MonitoringEditorUtils.getRowModelMonitoringVariable(mvv));
                            }
                        }

                    }
                }

                return super.stopCellEditing();
            } else if (this.selectedCellEditor == this.textFieldCellEditor) {
                if (this.textField.getInputVerifier().verify(this.textField)) {
                    final MonitoringModbusVarmap model = (MonitoringModbusVarmap) this.textField.getClientProperty(SELECTED_ROW_MODEL);
                    final COLUMNS columns = (COLUMNS) this.textField.getClientProperty(SELECTED_COLUMN);
                    // A text variable is spread across its children, one character per child.
                    // Positions past the end of the text get '\0', for example "AB" over four
                    // children gives A, B, 0, 0.
                    if (model.isText()) {
                        final String text = this.textField.getText();
                        final int size = text.length();
                        int index = 0;
                        final List<MonitoringModbusVarmap> rows = new ArrayList<>();
                        for (MonitoringModbusVarmap child : model.children()) {
                            final char charValue = size > index ? text.charAt(index) : '\0';
                            if (columns == COLUMNS.MONITORING_VALUE) {
                                // In the monitoring column a '\0' padding child is always queued
                                // for writing, even if unchanged. That way the device's stale
                                // trailing characters are cleared.
                                if (charValue != child.getDecimalUserValue() || charValue == '\0') {
                                    child.setDecimalMonitoringValue(charValue);
                                    rows.add(child);
                                }
                            } else if (charValue != child.getDecimalInitialValue()) {
                                child.setDecimalInitialValue(charValue);
                            }
                            index++;
                        }
                        if (!rows.isEmpty()) {
                            firePropertyChange(PROP_WRITE_VALUE, null, rows);
                        }
                        super.stopCellEditing();
                        return true;
                    } else {
                        // Editing is closed before the write event, so listeners see the model
                        // with the committed value.
                        super.stopCellEditing();
                        if (columns == COLUMNS.MONITORING_VALUE) {
                            firePropertyChange(PROP_WRITE_VALUE, null, MonitoringEditorUtils.getRowModelMonitoringVariable(model));
                        }
                    }
                } else {
                    // An invalid value cancels the edit but still reports success, so the table
                    // leaves edit mode without keeping the text.
                    super.cancelCellEditing();
                }

                return true;
            } else {
                return super.stopCellEditing();
            }

        }

        /**
         * Responsável por verificar se o valor escrito é válido.
         */
        private final class TextFieldInputVerifier extends InputVerifier {

            private final MonitoringModbusVarmap model;

            public TextFieldInputVerifier(MonitoringModbusVarmap model) {
                this.model = model;
            }

            @Override
            public boolean verify(JComponent input) {
                boolean verify = true;

                if (input instanceof JTextField textField) {
                    // Verifica se respeita todos os limites da variável
                    MonitoringEditorUtils.VALIDITY_OUTPUT checkValidity = MonitoringEditorUtils.checkValidity(model.getViewBase(),
                            model.getDecimalMinimum(),
                            model.isText() ? model.children().size() : model.getDecimalMaximum(),
                            model.getDatatype(),
                            textField.getText());

                    verify = checkValidity.isValid();
                }

                return verify;
            }
        }

    }

}
