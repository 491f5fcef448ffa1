/*
 * Shows a modal dialog that lists the host's qualifying network interfaces in a checkbox table and
 * remembers which ones the user ticked, then turns that choice into IPv4 addresses for callers.
 * showInDialog loads rows from NetworkInterfacesUtil.listInterfaces, applies the static key cache
 * to the table model, and writes the model's selected keys back to the cache only when OK is
 * pressed. getInterfaces matches the same cache against a fresh interface list without any UI. The
 * cache is static, so every panel and call shares it, and an empty cache means every interface
 * counts as selected.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.Inet4Address;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.pelmevia.wps.wpscommunicationsupport.customizer.ui.NetworkInterfacesUtil.InterfaceInfo;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Panel content is the title label at NORTH and the scrollable table at CENTER; the dialog buttons
 * belong to the DialogDescriptor built in showInDialog, not to the panel.
 */
public class InterfaceSelectionPanel extends JPanel {

  /**
   * Cache ESTÁTICO (mantém seleções entre aberturas) chaves no formato: "name|macAddress"
   */
  private static final Set<String> SELECTED_KEYS_CACHE = new LinkedHashSet<>();

  private final JTable table;
  /**
   * Tick state lives in the model's rows, so selection is read from model rather than from the
   * table.
   */
  private final InterfaceTableModel model;
  /**
   * Drawn as the header of column 0 and toggled by the header mouse listener; its state mirrors
   * whether every row is ticked rather than being a separate setting.
   */
  private final JCheckBox checkboxSelectAll = new JCheckBox();

  // Referência ao scroll pane da tabela
  private JScrollPane scrollPaneRef;

  public InterfaceSelectionPanel(List<InterfaceInfo> items) {
    super(new BorderLayout(0, 0));
    setBorder(new EmptyBorder(8, 8, 8, 8));

    // Every row starts ticked here, so callers that honour the cache must call
    // applySelectionFromCache afterwards, as showInDialog does.
    this.model = new InterfaceTableModel(items);
    this.table = buildTable(model);

    JLabel title = new JLabel();
    title.setText(NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.title"));
    title.setBorder(new EmptyBorder(0, 0, 6, 0));
    add(title, BorderLayout.NORTH);

    // Stored in scrollPaneRef so updateViewportHeight can set its preferred and minimum size.
    scrollPaneRef = new JScrollPane(table);
    add(scrollPaneRef, BorderLayout.CENTER);

    // Must run after the table is built because it replaces column 0's header renderer and listens
    // on the table header.
    configureCheckboxSelectAll();

    // Primeira aplicação de altura — sem dialog ainda (pack ocorrerá mais tarde se necessário)
    updateViewportHeight(null);
  }

  /**
   * Abre um diálogo posicionado relativo ao componente informado
   */
  public static void showInDialog(Component parentForPosition) {
    try {
      // A SocketException from enumeration jumps to the final catch, which shows the same error
      // dialog as a failed refresh.
      List<InterfaceInfo> items = NetworkInterfacesUtil.listInterfaces();
      // With no interface passing the utility's filters (up, not loopback, virtual or
      // point-to-point, 6-byte MAC, IPv4 with broadcast) only a warning is shown and no dialog
      // opens.
      if (items.isEmpty()) {
        JOptionPane.showMessageDialog(parentForPosition,
                NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.interfaces.isEmpty.text"),
                NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.interfaces.isEmpty.title"),
                JOptionPane.WARNING_MESSAGE);
        return;
      }
      InterfaceSelectionPanel panel = new InterfaceSelectionPanel(items);

      // Restores the last OK selection; cached keys matching no current interface are ignored, and
      // an empty cache ticks every row.
      applySelectionFromCache(panel.model);
      panel.updateCheckboxSelectAllState();

      JButton btnOk = new JButton(NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.btnOk"));
      JButton btnCancel = new JButton(NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.btnCancel"));
      JButton btnRefresh = new JButton(NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.btnRefresh"));

      // The options array fixes the button order Refresh, Cancel, OK, with OK as the default
      // button.
      DialogDescriptor dd = new DialogDescriptor(
              panel,
              NbBundle.getMessage(InterfaceSelectionPanel.class, "CommunicationConfigurationEthernetPane.btnNetworkInterfaces.text"),
              true,
              new Object[]{btnRefresh, btnCancel, btnOk},
              btnOk,
              DialogDescriptor.DEFAULT_ALIGN,
              null, null);

      // Only OK and Cancel close the dialog; Refresh keeps it open so the table can be reloaded in
      // place.
      dd.setClosingOptions(new Object[]{btnOk, btnCancel});

      Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);

      // AGORA o diálogo existe -> recalcule a altura da tabela e faça pack
      panel.updateViewportHeight(dialog);

      // Refresh rebuilds rows from a new enumeration and re-applies the saved cache, not the
      // unsaved ticks in the table, then resizes and repacks for the new row count.
      btnRefresh.addActionListener((ActionEvent e) -> {
        try {
          panel.refreshAndReapplyCache();
          panel.updateViewportHeight(dialog); // recalcule altura e faça pack
        } catch (SocketException ex) {
          JOptionPane.showMessageDialog(parentForPosition,
                  NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.refresh.error.text") + ex.getMessage(),
                  NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.refresh.error.title"),
                  JOptionPane.ERROR_MESSAGE);
        }
      });

      // Only OK writes the cache; Cancel or closing the window keeps the previous selection. Keys
      // come from model rows, so sorting the view does not affect them.
      btnOk.addActionListener((ActionEvent e) -> {
        Set<String> selected = panel.model.getSelectedKeys();
        saveSelectionToCache(selected);
      });

      dialog.setLocationRelativeTo(parentForPosition);
      dialog.setVisible(true);
    } catch (SocketException ex) {
      JOptionPane.showMessageDialog(parentForPosition,
              NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.refresh.error.text") + ex.getMessage(),
              NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.refresh.error.title"),
              JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Resolves IPv4 addresses of the chosen interfaces without opening any UI. Interfaces are listed
   * again on each call, so the addresses are current while the cache only decides which interfaces
   * count. A failed enumeration yields an empty list.
   */
  public static List<Inet4Address> getInterfaces() {
    try {
      List<NetworkInterfacesUtil.InterfaceInfo> items = NetworkInterfacesUtil.listInterfaces();
      List<NetworkInterfacesUtil.InterfaceInfo> selecteds;
      if (SELECTED_KEYS_CACHE.isEmpty()) {
        selecteds = items;
      } else {
        Set<String> cache = new LinkedHashSet<>(SELECTED_KEYS_CACHE);
        selecteds = items.stream().filter((item) -> cache.contains(item.getKey())).collect(Collectors.toList());
        // If no cached key matches a current interface, for example when the only cached adapter
        // is gone, it falls back to all interfaces instead of returning nothing.
        if (selecteds.isEmpty()) {
          selecteds = items;
        }
      }
      return getIPv4FromInterfaces(selecteds);
    } catch (SocketException ex) {
      return Collections.emptyList();
    }
  }

  /**
   * Sizes the table to show 1 to 10 rows at width 500, then sets the panel height to insets plus
   * title plus table block. Example: 3 rows of height 24 give 72 plus the header height; 25 rows
   * are capped at 10, giving 240 plus the header; 0 rows still reserve one row. A non-null dialog
   * is repacked to the new size.
   */
  private void updateViewportHeight(Window dialog) {
    final int rows = Math.max(0, model.getRowCount());
    final int visibleRows = Math.max(1, Math.min(rows, 10));
    final int rowHeight = Math.max(1, table.getRowHeight());

    int headerHeight = (table.getTableHeader() != null) ? table.getTableHeader().getPreferredSize().height : 0;
    int tableBlockHeight = headerHeight + visibleRows * rowHeight;

    final int preferredWidth = 500;
    Dimension viewport = new Dimension(preferredWidth, tableBlockHeight);
    table.setPreferredScrollableViewportSize(viewport);

    if (scrollPaneRef != null) {
      scrollPaneRef.setPreferredSize(new Dimension(preferredWidth, tableBlockHeight));
      // Minimum height is capped at 300, so a tall table block can shrink below its preferred
      // height.
      scrollPaneRef.setMinimumSize(new Dimension(preferredWidth, Math.min(300, tableBlockHeight)));
    }

    int northHeight = 0;
    // Component 0 is the title label added first in the constructor; the +2 adds a little slack to
    // its height.
    Component north = (getComponentCount() > 0) ? getComponent(0) : null;
    if (north != null) {
      northHeight = north.getPreferredSize().height + 2;
    }

    // Includes the 8-pixel EmptyBorder set in the constructor.
    Insets in = getInsets();
    int panelHeight = in.top + northHeight + tableBlockHeight + in.bottom;
    Dimension panelPref = new Dimension(preferredWidth, panelHeight);
    setPreferredSize(panelPref);

    revalidate();
    repaint();

    if (dialog != null) {
      dialog.pack();
    }
  }

  /**
   * listInterfaces runs before setRows, so when it throws the current rows stay untouched.
   */
  private void refreshAndReapplyCache() throws SocketException {
    model.setRows(NetworkInterfacesUtil.listInterfaces());
    applySelectionFromCache(model);
    updateCheckboxSelectAllState();
  }

  private void configureCheckboxSelectAll() {
    checkboxSelectAll.setOpaque(false);
    checkboxSelectAll.setHorizontalAlignment(SwingConstants.CENTER);
    checkboxSelectAll.setVerticalAlignment(SwingConstants.CENTER);
    checkboxSelectAll.setFocusable(false);

    TableColumn checkboxSelectAllColumn = table.getColumnModel().getColumn(0);
    // The header renderer returns the shared checkbox and refreshes its state each time the header
    // paints.
    checkboxSelectAllColumn.setHeaderRenderer((tbl, value, isSelected, hasFocus, row, column) -> {
      updateCheckboxSelectAllState();
      return checkboxSelectAll;
    });

    table.getTableHeader().addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        // The click point is mapped to a view column and then to a model column, so the toggle
        // stays on the selection column even if columns are reordered.
        int viewCol = table.getTableHeader().columnAtPoint(evt.getPoint());
        int modelCol = table.convertColumnIndexToModel(viewCol);
        if (modelCol == 0) {
          // A click when all rows are ticked clears them; any other state ticks them all.
          boolean target = !checkboxSelectAll.isSelected();
          model.setAllSelected(target);
          updateCheckboxSelectAllState();
        }
      }
    });
  }

  /**
   * Disabled on an empty table and shown ticked only when every row is ticked, so a partly ticked
   * table shows unticked.
   */
  private void updateCheckboxSelectAllState() {
    int total = model.getRowCount();
    int selected = model.countSelected();
    checkboxSelectAll.setEnabled(total > 0);
    checkboxSelectAll.setSelected(total > 0 && selected == total);
    table.getTableHeader().repaint();
  }

  /**
   * Replaces the whole cache; a null or empty set leaves it empty, which later means select all.
   */
  private static void saveSelectionToCache(Set<String> selectedKeys) {
    SELECTED_KEYS_CACHE.clear();
    if (selectedKeys != null) {
      SELECTED_KEYS_CACHE.addAll(selectedKeys);
    }
  }

  private static void applySelectionFromCache(InterfaceTableModel model) {
    if (SELECTED_KEYS_CACHE.isEmpty()) {
      model.selectAll();
    } else {
      model.setSelectedByKeys(SELECTED_KEYS_CACHE);
    }
  }

  /**
   * Keeps IPv4 addresses in input order and drops duplicates by host address string, so two
   * interfaces reporting the same address yield one entry.
   */
  private static List<Inet4Address> getIPv4FromInterfaces(List<NetworkInterfacesUtil.InterfaceInfo> selecteds) {
    LinkedHashSet<String> seen = new LinkedHashSet<>();
    ArrayList<Inet4Address> result = new ArrayList<>();
    for (NetworkInterfacesUtil.InterfaceInfo selected : selecteds) {
      if (selected != null && selected.address != null && (selected.address instanceof Inet4Address)) {
        String address = selected.address.getHostAddress();
        if (seen.add(address)) {
          result.add(selected.address);
        }
      }
    }
    return result;
  }

  private static DefaultTableCellRenderer leftPadRenderer() {
    DefaultTableCellRenderer row = new DefaultTableCellRenderer();
    row.setHorizontalAlignment(SwingConstants.LEFT);
    return row;
  }

  /**
   * Column indexes are model order: 0 is the checkbox fixed at 40 pixels, 1 the interface name, 2
   * the display name. The row sorter lets users sort by clicking a header.
   */
  private JTable buildTable(InterfaceTableModel model) {
    JTable jTable = new JTable(model);
    jTable.setAutoCreateRowSorter(true);
    jTable.setFillsViewportHeight(true);
    jTable.setRowHeight(24);

    TableColumn selectColumn = jTable.getColumnModel().getColumn(0);
    selectColumn.setMinWidth(40);
    selectColumn.setMaxWidth(40);

    // Coluna ID (atual col 1)
    TableColumn idColumn = jTable.getColumnModel().getColumn(1);
    idColumn.setMinWidth(60);
    idColumn.setPreferredWidth(80);
    idColumn.setMaxWidth(100);
    idColumn.setCellRenderer(leftPadRenderer());

    // Coluna Nome (atual col 2)
    TableColumn nameColumn = jTable.getColumnModel().getColumn(2);
    nameColumn.setCellRenderer(leftPadRenderer());

    return jTable;
  }

  // ================= TableModel =================
  static final class InterfaceTableModel extends AbstractTableModel {

    /**
     * Column 0 has an empty title because its header renderer draws the select-all checkbox
     * instead.
     */
    private final String[] columns = new String[]{
      "",
      "ID",
      NbBundle.getMessage(InterfaceSelectionPanel.class, "InterfaceSelectionPanel.table.name")
    };
    /**
     * Boolean as column 0's class makes JTable render and edit it as a checkbox.
     */
    private final Class<?>[] types = new Class<?>[]{Boolean.class, String.class, String.class};

    /**
     * Pairs one interface with its tick; info never changes while selected follows edits.
     */
    static class Row {

      boolean selected;
      final InterfaceInfo info;

      Row(InterfaceInfo info) {
        this.info = info;
        this.selected = true;
      }
    }

    private final List<Row> rows = new ArrayList<>();

    InterfaceTableModel(List<InterfaceInfo> items) {
      setRows(items);
    }

    /**
     * Replaces all rows, each ticked by default, and fires a full data change so the table and
     * sorter rebuild; null gives an empty model.
     */
    void setRows(List<InterfaceInfo> items) {
      rows.clear();
      if (items != null) {
        for (InterfaceInfo it : items) {
          rows.add(new Row(it));
        }
      }
      fireTableDataChanged();
    }

    void selectAll() {
      setAllSelected(true);
    }

    void setAllSelected(boolean flag) {
      for (Row row : rows) {
        row.selected = flag;
      }
      fireTableRowsUpdated(0, Math.max(0, rows.size() - 1));
    }

    /**
     * Null or empty keys tick every row, matching the empty-cache rule; otherwise a row is ticked
     * only if its name|MAC key is in the set.
     */
    void setSelectedByKeys(Set<String> keys) {
      if (keys == null || keys.isEmpty()) {
        selectAll();
        return;
      }
      for (Row row : rows) {
        row.selected = keys.contains(row.info.getKey());
      }
      fireTableRowsUpdated(0, Math.max(0, rows.size() - 1));
    }

    /**
     * LinkedHashSet keeps model row order and merges rows that share a key.
     */
    Set<String> getSelectedKeys() {
      LinkedHashSet<String> out = new LinkedHashSet<>();
      for (Row row : rows) {
        if (row.selected) {
          out.add(row.info.getKey());
        }
      }
      return out;
    }

    int countSelected() {
      int count = 0;
      for (Row row : rows) {
        if (row.selected) {
          count++;
        }
      }
      return count;
    }

    @Override
    public int getRowCount() {
      return rows.size();
    }

    @Override
    public int getColumnCount() {
      return columns.length;
    }

    @Override
    public String getColumnName(int column) {
      return columns[column];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
      return types[columnIndex];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return columnIndex == 0;
    }

    /**
     * Any column index other than 0, 1 or 2 yields an empty string.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      Row row = rows.get(rowIndex);
      return switch (columnIndex) {
        case 0 ->
          row.selected;
        case 1 ->
          row.info.name;
        case 2 ->
          row.info.displayName;
        default ->
          "";
      };
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
      // Only the checkbox column is writable; row indexes outside the list are ignored.
      if (columnIndex != 0 || rowIndex < 0 || rowIndex >= rows.size()) {
        return;
      }
      // Any non-Boolean value, including null, unticks the row.
      rows.get(rowIndex).selected = (aValue instanceof Boolean) && (Boolean) aValue;
      fireTableRowsUpdated(rowIndex, rowIndex);
    }
  }
}
