package net.pelmevia.wps.wpsutilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

/**
 * Esta clase sirve como una abstracción para la selección de archivos, usando diálogos nativos
 * de SWT y, si fallan, diálogos de Swing.
 */
public class FileManager {

    /**
     * Pairs a display name with the extensions it accepts. Both dialog types read this pair when
     * they build their filter lists.
     */
    public static class Filter {

        public final String name;
        public final String[] extensions;

        /**
         * Crea una nueva instancia de esta clase con el nombre y tipo de archivo.
         * @param name nombre del filtro
         * @param extensions extensiones aceptadas
         */
        public Filter(String name, String... extensions) {
            this.name = name;
            // The array is stored as given, so later changes by the caller show up in the next
            // dialog.
            this.extensions = extensions;
        }
    }

    /**
     * Filters keep insertion order, which is the order they are listed in the dialog. When the
     * list is empty, an "all files" entry is shown instead.
     */
    private final List< Filter> filters = new ArrayList<>();
    /**
     * Starts in the user's home folder until setDefaultPath replaces it.
     */
    private String defaultPath = System.getProperty("user.home");
    private String dialogTitle = null;
    private String fileName = null;

    private static final int TOOL_WINDOW_STYLE = 16468;

    /**
     * Permite agregar filtros.
     *
     * @param filter filtro a agregar
     */
    public void addFilter(final Filter filter) {
        filters.add(filter);
    }

    /**
     * Define la lista de filtros.
     *
     * @param newFilters nuevos filtros
     */
    public void setFilters(final Filter... newFilters) {
        // Replaces rather than appends. Passing null or nothing leaves the list empty, which means
        // "all files".
        filters.clear();
        if (newFilters != null) {
            filters.addAll(Arrays.asList(newFilters));
        }
    }

    /**
     * Permite establecer el título del diálogo.
     *
     * @param text título
     */
    public void setDialogTitle(final String text) {
        dialogTitle = text;
    }

    /**
     * Permite establecer el directorio base.
     *
     * @param path path absoluto del directorio o carpeta
     */
    public void setDefaultPath(final String path) {
        defaultPath = path;
    }

    /**
     * Permite establecer el nombre del archivo.
     *
     * @param name nombre de archivo
     */
    public void setFileName(final String name) {
        fileName = name;
    }

    /**
     * Muestra un diálogo para abrir un archivo.
     *
     * @return Archivo seleccionado, o null si no se seleccionó nada
     */
    public File selectFileToOpen() {
        return internalSelectFile(SWT.OPEN);
    }

    /**
     * Muestra un diálogo para guardar un archivo.
     *
     * @return Archivo seleccionado, o null si no se seleccionó nada
     */
    public File selectFileToSave() {
        return internalSelectFile(SWT.SAVE);
    }

    /**
     * Seleccionar directorio:
     *
     * @return selecciono un directorio o carpeta si devuelve null no se
     * selecciono nada.
     */
    public File selectDirectory() {
        // Any exception from the native SWT dialog falls through to the Swing chooser below.
        try {
            final Display display = new Display();
            final Shell shell = new Shell(display, TOOL_WINDOW_STYLE);
            final DirectoryDialog directoryDialog = new DirectoryDialog(shell);
            if (dialogTitle != null) {
                directoryDialog.setText(dialogTitle);
            }
            directoryDialog.setFilterPath(defaultPath);
            final String selectedDirectory = directoryDialog.open();
            // The shell and display are released before the result is inspected, so a cancel also
            // frees them.
            shell.dispose();
            display.dispose();
            // SWT returns null on cancel; this maps it to null for the caller.
            if (selectedDirectory == null) {
                return null;
            }
            return new File(selectedDirectory);
        } catch (Exception | Error ex) {
            final JFileChooser fileChooser = new JFileChooser(new File(defaultPath));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (dialogTitle != null) {
                fileChooser.setDialogTitle(dialogTitle);
            }
            // The Swing fallback is parented to the main window so it opens on top of the
            // application.
            int result = fileChooser.showOpenDialog(WindowManager.getDefault().getMainWindow());
            if (result == JFileChooser.APPROVE_OPTION) {
                return fileChooser.getSelectedFile();
            }
        }
        return null;
    }

    /**
     * Muestra el diálogo de archivos de SWT y, si falla, un JFileChooser de Swing.
     *
     * @param mode estilo del diálogo SWT (abrir o guardar).
     * @return Archivo seleccionado, o null si no se seleccionó nada.
     */
    private File internalSelectFile(final int mode) {
        // SWT is tried first. Any exception while creating or showing it switches to a Swing
        // JFileChooser with the same settings.
        try {
            Display display = new Display();
            Shell shell = new Shell(display, TOOL_WINDOW_STYLE);
            FileDialog fileDialog = new FileDialog(shell, mode);
            if (dialogTitle != null) {
                fileDialog.setText(dialogTitle);
            }
            if (fileName != null) {
                fileDialog.setFileName(fileName);
            }
            fileDialog.setFilterPath(defaultPath);
            // With no filters, a single "*.*" entry is shown, named from the ALL_FILES bundle key.
            if (filters.isEmpty()) {
                fileDialog.setFilterExtensions(new String[]{"*.*"});
                fileDialog.setFilterNames(new String[]{NbBundle.getMessage(FileManager.class, "ALL_FILES")});
            } else {
                final String[] filterExtensions = new String[filters.size()];
                final String[] filterNames = new String[filters.size()];
                for (int i = 0; i < filters.size(); i++) {
                    final Filter filter = filters.get(i);
                    // Each filter becomes one SWT pattern string, with extensions joined by ';'
                    // and "*" meaning any extension. For example, {"txt","*"} becomes "*.txt;*.*".
                    filterExtensions[i] = Arrays.stream(filter.extensions)
                            .map(ext -> ext.equals("*") ? "*.*" : "*." + ext)
                            .collect(Collectors.joining(";"));
                    // The names array is filled at the same index as the extensions array, because
                    // SWT matches the two by position.
                    filterNames[i] = filter.name;
                }
                fileDialog.setFilterExtensions(filterExtensions);
                fileDialog.setFilterNames(filterNames);
            }
            final String selectedPath = fileDialog.open();
            shell.dispose();
            // The display is disposed before returning so the next call can create a fresh one.
            display.dispose();
            if (selectedPath == null) {
                return null;
            }
            return new File(selectedPath);
        } catch (Exception | Error ex) {
            JFileChooser fileChooser = new JFileChooser(defaultPath);
            fileChooser.setMultiSelectionEnabled(false);
            if (dialogTitle != null) {
                fileChooser.setDialogTitle(dialogTitle);
            }
            if (fileName != null) {
                fileChooser.setSelectedFile(new File(fileName));
            }
            if (filters.isEmpty()) {
                fileChooser.setAcceptAllFileFilterUsed(true);
            } else {
                // With explicit filters, the accept-all entry is hidden, so only the given types
                // can be chosen.
                fileChooser.setAcceptAllFileFilterUsed(false);
                for (Filter filter : filters) {
                    // Swing takes the extensions as plain suffixes, without the "*." prefix that
                    // SWT needs.
                    fileChooser.addChoosableFileFilter(new FileNameExtensionFilter(filter.name, filter.extensions));
                }
            }
            // Cancel or error leaves the result at something other than APPROVE_OPTION, so the
            // method returns null.
            int result = fileChooser.showOpenDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {
                return fileChooser.getSelectedFile();
            }
        }

        return null;
    }

}
