/*
 * Prints the parameters of a group tree as a landscape table paged across sheets. load collects
 * the rows of the root and of every user-visible descendant group, sorts them by display name,
 * skips repeated names and fills a six-column model with function, value, default, range and a
 * mark for values that differ from the default. When asked for a page, print copies that page's
 * slice of rows into a fresh model, lays the table out in an off-screen panel and paints it below
 * an optional header line. Paper size and margins come from the print module's preferences, and
 * the page count follows from them.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;

import org.netbeans.api.print.PrintManager;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

public class ParameterPrintController extends CustomPageable implements Printable {

    private static final Font FONT = new Font("Verdana", Font.PLAIN, 8);
    /**
     * Holds every sorted row with a distinct name; each page reads a slice of it.
     */
    private DefaultTableModel defaultModel;
    /**
     * Rebuilt on each print call with only that page's rows.
     */
    private DefaultTableModel pageModel;
    private final JTable table = new JTable();
    private GroupNodeModel nodeRoot;
    //    Table Columns Model;
    private final TableColumnModel columnModel = new DefaultTableColumnModel();
    /**
     * Header labels in column order, reused as identifiers for every page model.
     */
    private Object[] columns;

    //    Header height.
    private final int headerSize = 24;
    //    Rows per page size.
    private int rowsPerPage = 27;
    //    Current page being printed.
    private int currentPage = 0;
    //    Line height size.
    private final int individual_line_size = 17;
    //    Main list of parameters rows.
    List<GroupNodeModel.RowModel> rowModelList = new ArrayList<>();

    /**
     * Depth-first: appends this node's own rows, then recurses into visible children in list
     * order, so a hidden child skips its whole subtree. The root's rows are added whatever its own
     * visibility.
     */
    private void printChildren(GroupNodeModel node) {
        Object[] lines = node.getTable().toArray();
        for (Object line : lines) {
            rowModelList.add((GroupNodeModel.RowModel) line);
        }
        List<GroupNodeModel> nodeList = node.getChildren();
        nodeList.stream()
                .forEach((child) -> {
                    if (child.isUserVisible()) {
                        printChildren(child);
                    }
                });
    }

//    Sorts parameters list.
    public void sortParameters() {
        // After sorting, only the first row reached for each display name is added to
        // defaultModel.
        Collections.sort(rowModelList, GroupNodeModel.RowModel.BY_DISPLAY_NAME);

        rowModelList.forEach((rowModel) -> {

            String parameter = rowModel.getParameterDisplayName();
            String paramDesc = rowModel.getFunction();
            String unit = rowModel.getUnit();
            String userVal = rowModel.getUser();
            String defaultVal = rowModel.getDefaultSettings();
            // Example: minimum 0, maximum 100 and unit ms give "0 – 100 ms".
            String rangeVal = rowModel.getMinimum().concat(" \u2013 ").concat(rowModel.getMaximum()).concat(" ").concat(unit);

            // X marks a user value that differs from the default; an empty string leaves the
            // column blank.
            String diff = Objects.equals(userVal, defaultVal) ? "" : "X";

            boolean repeatedParam = false;

//                Check if current Parameter line was already inserted into table.
            for (int x = 0; x < defaultModel.getRowCount(); x++) {
                if (defaultModel.getValueAt(x, 0).equals(parameter)) {
                    repeatedParam = true;
                    break;
                }
            }

//                Add table line to model.
            if (!repeatedParam) {
                defaultModel.addRow(new Object[]{parameter, paramDesc, userVal.concat(" ").concat(unit), defaultVal.concat(" ").concat(unit), rangeVal, diff});
            }

        });
    }

    public void load(DataObject dataObject, GroupNodeModel root) {
        nodeRoot = root;
        // Clears rows from an earlier load so they are not printed twice.
        rowModelList.clear();
        ProjectInformation projectInfo;
        Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        Project configuration = resource.getLookup().lookup(Project.class);
        projectInfo = ProjectUtils.getInformation(configuration);

        // Project display name, resource display name and file name, passed to the page header.
        setInfo(projectInfo.getDisplayName(), resource.getNodeDelegate().getDisplayName(), dataObject.getName());

        // Columns come from columnModel, not from the table model, so the widths set here survive
        // the setModel calls in print.
        table.setAutoCreateColumnsFromModel(false);

        TableColumn columnParameter = new TableColumn(0);
        columnParameter.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Parameter"));

        TableColumn columnDesc = new TableColumn(1);
        columnDesc.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Function"));
        columnDesc.setWidth(200);
        columnDesc.setMaxWidth(400);
        columnDesc.setMinWidth(200);

        TableColumn columnUserVal = new TableColumn(2);
        columnUserVal.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Value"));

        TableColumn columnDefVal = new TableColumn(3);
        columnDefVal.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Default"));

        TableColumn columnRange = new TableColumn(4);
        columnRange.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Range"));
        columnRange.setWidth(150);
        columnRange.setMaxWidth(200);
        columnRange.setMinWidth(150);

        TableColumn columnCompare = new TableColumn(5);
        columnCompare.setHeaderValue(NbBundle.getMessage(ParameterPrintController.class, "Compare"));

        columnModel.addColumn(columnParameter);
        columnModel.addColumn(columnDesc);
        columnModel.addColumn(columnUserVal);
        columnModel.addColumn(columnDefVal);
        columnModel.addColumn(columnRange);
        columnModel.addColumn(columnCompare);

        // The header labels become the model's column identifiers, so model columns and table
        // columns line up by index 0 to 5.
        columns = new Object[columnModel.getColumnCount()];
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            columns[i] = columnModel.getColumn(i).getHeaderValue();
        }

        defaultModel = new DefaultTableModel(columns, 0);

        // defaultModel must exist before this call, because sortParameters writes rows into it.
        printChildren(nodeRoot);

        sortParameters();

        table.setColumnModel(columnModel);
        table.setModel(defaultModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setFont(FONT);
        table.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        table.setRowMargin(0);
        table.setShowGrid(false);

//        Lambda Implementation for JTable Renderer.
        table.setDefaultRenderer(Object.class, (JTable table1, Object value, boolean isSelected, boolean hasFocus, int row, int column) -> {
            DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
            tableRenderer = (DefaultTableCellRenderer) tableRenderer.getTableCellRendererComponent(table1, value, isSelected, hasFocus, row, column);
            Color current;
            // Odd rows are white and even rows light grey, counted within each page, since every
            // page model starts at row 0.
            if ((row % 2) != 0) {
                current = Color.WHITE;
            } else {
                current = new Color(240, 240, 240);
            }

            tableRenderer.setBackground(current);
            tableRenderer.setText((String) value);
            return tableRenderer;
        });

        // Header cells get a plain white background with only the label text.
        table.getTableHeader().setDefaultRenderer((JTable table1, Object value, boolean isSelected, boolean hasFocus, int row, int column) -> {
            DefaultTableCellRenderer tableRenderer = new DefaultTableCellRenderer();
            tableRenderer.setBackground(Color.WHITE);
            tableRenderer.setText((String) value);
            return tableRenderer;
        });

    }

    @Override
    public int print(Graphics graphics, PageFormat pageFormat,
            int pageIndex) throws PrinterException {

        Graphics2D g2d = (Graphics2D) graphics;

        // One-based page number within this document: pageIndex 5 with offset 3 gives 3.
        currentPage = pageIndex + 1 - getPageOffset();
        int pageStatus = Printable.NO_SUCH_PAGE;

        // The page count is computed lazily on the first print call.
        if (getTotalPages() == 0) {
            setTotalPages(getNumberOfPages());
        }

        // Any index at or above 0 reports PAGE_EXISTS; a page past the last row simply gets no
        // rows.
        if (pageIndex >= 0) {
            pageStatus = Printable.PAGE_EXISTS;
            // Replaces the given format with the one built from preferences.
            pageFormat = getPageFormat(pageIndex - getPageOffset());
            int pageHeight = (int) pageFormat.getImageableHeight();
            int pageWidth = (int) pageFormat.getImageableWidth();

            // A header is drawn only when the top margin is larger than the 24-point header band.
            boolean isHeader = pageFormat.getImageableY() > headerSize;

            if (isHeader) {

//                 Header  
                Paper paper = pageFormat.getPaper();
                paper.setImageableArea(paper.getImageableX(), paper.getImageableY() - headerSize, paper.getImageableWidth() + headerSize, paper.getImageableHeight());
                g2d.setFont(HEADER_FONT);
                // The text baseline sits 20 points below the top margin, just above the rule drawn
                // 23 points down.
                g2d.drawString(
                        getHeaderText(pageIndex),
                        (float) pageFormat.getImageableX(),
                        (float) (pageFormat.getImageableY() + headerSize - 4));
                // A width of 0 draws the thinnest line the device supports.
                g2d.setStroke(new BasicStroke((float) 0));
                g2d.drawLine((int) pageFormat.getImageableX(),
                        (int) (pageFormat.getImageableY() + headerSize - 1),
                        (int) pageFormat.getImageableX() + pageWidth,
                        (int) (pageFormat.getImageableY() + headerSize - 1));

                // Moves later drawing down by the header height so the table starts below the
                // rule.
                g2d.translate(0, headerSize);
            }

//             Define the margin of the table
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

            JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            mainPanel.setBackground(Color.WHITE);
            Dimension pageSize = new Dimension(pageWidth, pageHeight);

            mainPanel.setSize(pageSize);
            mainPanel.setPreferredSize(pageSize);

//            Start and Limit line values.
            int start = (pageIndex - getPageOffset()) * rowsPerPage;
            // Example: 30 rows per page on document page 2 (pageIndex minus offset equals 1)
            // covers rows 30 to 59.
            int limit = (pageIndex - getPageOffset() + 1) * rowsPerPage;

//            Remove all rows added from previous page.
            pageModel = new DefaultTableModel(columns, 0);

//            Add rows to main table.
            for (int i = start; i < limit; i++) {
                // Rows past the end are skipped, so the last page may be only partly filled.
                if (i < defaultModel.getDataVector().size()) {
                    pageModel.addRow(defaultModel.getDataVector().get(i));
                }
            }

            table.setModel(pageModel);

//            Add Table to Main Print Panel.
            mainPanel.add(table.getTableHeader());
            mainPanel.add(table);
            // Packing in a dialog that is not made visible gives the panel, header and table their
            // laid-out sizes before printAll paints them.
            JDialog dialog = new JDialog();
            dialog.add(mainPanel);
            dialog.pack();
//            Print Main Panel to Print Content.
            mainPanel.printAll(g2d);
        }
        return pageStatus;
    }

    @Override
    public int getNumberOfPages() {

        PageFormat pageFormat = getPageFormat(0);
        int pageHeight = (int) pageFormat.getImageableHeight();

//        pages size
        rowsPerPage = (int) Math.floor((pageHeight - headerSize) / individual_line_size);

//        pages number
        int iTotalPages = defaultModel.getRowCount() / rowsPerPage;

//        Adds a page for the remaining rows.
        return defaultModel.getRowCount() % rowsPerPage > 0 ? ++iTotalPages : iTotalPages;
    }

    @Override
    public PageFormat getPageFormat(int pageIndex)
            throws IndexOutOfBoundsException {
        Paper paper = new Paper();

        // Reads the paper size and imageable area stored by the platform print module, and falls
        // back to the Paper defaults for any missing key.
        Preferences preferences = NbPreferences.forModule(PrintManager.class);

        paper.setSize(
                preferences.getDouble("print.paper.width", paper.getWidth()),
                preferences.getDouble("print.paper.height", paper.getHeight()));
        paper.setImageableArea(
                preferences.getDouble("print.area.x", paper.getImageableX()),
                preferences.getDouble("print.area.y", paper.getImageableY()),
                preferences.getDouble("print.area.width", paper.getImageableWidth()),
                preferences.getDouble("print.area.height", paper.getImageableHeight()));
        PageFormat pageFormat = new PageFormat();

        pageFormat.setPaper(paper);
        // Landscape orientation is forced whatever the stored settings say; the page index is not
        // used.
        pageFormat.setOrientation(PageFormat.LANDSCAPE);

        return pageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {

        // Every page is printed by this same object, and print picks its rows from the page index.
        return this;
    }

}
