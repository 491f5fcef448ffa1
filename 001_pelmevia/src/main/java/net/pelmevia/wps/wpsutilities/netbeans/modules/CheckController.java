package net.pelmevia.wps.wpsutilities.netbeans.modules;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Checkbox control based on folders and files
 *
 */
public class CheckController implements CheckProvider<FileObject> {

    /**
     * One model per tracked file, in insertion order: the root first, then each folder's contents
     * ahead of the folder itself.
     */
    private List<CheckModel> models = new ArrayList<>();

    private List<String> folder = new ArrayList<>();

    private String pathRoot = "";

    /**
     * Get all models
     *
     * @return list models
     */
    public List<CheckModel> getModels() {
        return models;
    }

    /**
     * Set exclude folders
     *
     * @param folder array string folders
     */
    public void setProtectedFolders(String[] folder) {
        // Arrays.asList keeps the caller's array as its backing store, so later writes to that
        // array change the protected names. Names are matched against a folder's simple name at
        // any depth.
        this.folder = Arrays.asList(folder);
    }

    /**
     * Set selected directory
     *
     * @param path selected folder
     */
    public void setRoot(String path) {
        // Models from a previous root are dropped together with their visible flags.
        models.clear();

        FileObject file = FileUtil.toFileObject(new File(path));

        addModel(file.getPath());

        setSubFiles(path);

        // Assigned last, so if the scan throws, the old root is still reported while models
        // already hold part of the new tree.
        pathRoot = file.getPath();
    }

    /**
     * Get selected directory
     *
     * @return selected folder
     */
    public String getRoot() {
        return pathRoot;
    }

    /**
     * Recursive search for files and folder subsets based on the root directory
     * and creates models.
     *
     * @param path root directory
     */
    private void setSubFiles(String path) {
        File file = new File(path);

        // Recursion runs before the folder itself is added, so a folder's descendants precede it
        // in models.
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                setSubFiles(f.getPath());
            }
            addModel(f.getPath());
        }
    }

    /**
     * Get all file models
     *
     * @return array files
     */
    public File[] getFiles() {
        List<File> list = new ArrayList<>();

        for (CheckModel m : models) {
            list.add(m.getFile());
        }
        return list.toArray(new File[list.size()]);
    }

    /**
     * Set selected paths.
     *
     * @param paths string array path
     */
    public void setSeletedPaths(String[] paths) {
        // Cleared first so the given paths replace the selection instead of adding to it.
        clearAll();

        for (String s : paths) {
            setVisible(s, true);
        }
    }

    /**
     * Get selected files
     *
     * @return array of files
     */
    public File[] getSeletedFiles() {
        List<File> list = new ArrayList<>();

        for (CheckModel m : models) {
            // A model counts as selected when it is visible itself, when its parent is a protected
            // folder whose own parent is visible, or when it is a plain file whose folder is
            // visible. Files and protected folders therefore follow their folder's checkbox.
            if ((m.isVisible()) || (verifyProtectedFolder(m))
                    || (verifyFile(m))) {
                list.add(m.getFile());
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /**
     * Returns true if the file is data and its parent folder is visible or
     * false otherwise.
     *
     * @param model file model
     * @return true/false
     */
    private boolean verifyFile(CheckModel model) {
        FileObject file = FileUtil.toFileObject(model.getFile());

        // isVisible answers true for paths without a model, so a file whose folder is untracked
        // counts as selected.
        if ((file.isData()) && (isVisible(file.getParent().getPath()))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the file is in a protected folder whose parent is visible
     * or false otherwise.
     *
     * @param model file model
     * @return true/false
     */
    private boolean verifyProtectedFolder(CheckModel model) {
        FileObject file = FileUtil.toFileObject(model.getFile());
        FileObject parent = file.getParent();

        if ((folder.contains(parent.getName()))
                && (isVisible(parent.getParent().getPath()))) {
            return true;
        }
        return false;
    }

    /**
     * Set unselected paths
     *
     * @param paths string array paths
     */
    public void setDeseletedPaths(String[] paths) {
        for (String s : paths) {
            setVisible(s, false);
        }
    }

    /**
     * Get unselected files
     *
     * @return array file
     */
    public File[] getDeseletedFiles() {
        List<File> list = new ArrayList<>();

        for (CheckModel m : models) {
            if ((!m.isVisible())) {
                list.add(m.getFile());
            }
        }
        return list.toArray(new File[list.size()]);
    }

    /**
     * Add new model
     *
     * @param path file path
     * @return selected model
     */
    public CheckModel addModel(String path) {
        // No duplicate check: adding a path twice leaves two models, and lookups only ever see the
        // first.
        CheckModel model = CheckModel.selectedCheckModel();
        model.setFile(path);

        models.add(model);
        return model;
    }

    /**
     * Remove model based on file
     *
     * @param path file path
     * @return selected remove model
     */
    public CheckModel removeModel(String path) {
        CheckModel model = null;
        File file = new File(path);

        // Removing through the iterator drops every model for the path without a
        // ConcurrentModificationException; the last match is returned, or null if none.
        for (Iterator<CheckModel> it = models.iterator(); it.hasNext();) {
            CheckModel m = it.next();
            if (m.getFile().equals(file)) {
                model = m;
                it.remove();
            }
        }
        return model;
    }

    @Override
    public boolean isVisible(FileObject path) {
        return isVisible(path.getPath());
    }

    /**
     * Get model attribute visible
     *
     * @param path file path
     * @return true/false
     */
    public boolean isVisible(String path) {
        File file = new File(path);

        for (CheckModel model : models) {
            if (model.getFile().equals(file)) {
                return model.isVisible();
            }
        }
        // Untracked paths count as visible.
        return true;
    }

    @Override
    public void setVisible(FileObject path, boolean visible) {
        setVisible(path.getPath(), visible);
    }

    /**
     * Set visible
     *
     * @param path file path
     * @param visible true/false
     */
    public void setVisible(String path, boolean visible) {
        File file = new File(path);

        // Deselecting clears the path and everything under it but leaves its ancestors alone.
        // Selecting marks everything under it, then walks up marking the path and each ancestor
        // until one has no model, so checking a leaf checks its whole chain up to the root.
        if (!visible) {
            setModelVisible(file, false);
            setVisible(file, false);

        } else {
            for (File f : file.listFiles()) {
                setVisible(f, true);
                setModelVisible(f, true);
            }

            while (setModelVisible(file, true)) {
                file = file.getParentFile();
            }
        }
    }

    /**
     * Set model visible
     *
     * @param file file
     * @param visible true/false
     */
    private void setVisible(File file, boolean visible) {
        // For a directory only its contents are set here; its own model is set by the caller or by
        // the parent's loop.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    setVisible(f, visible);
                }
                setModelVisible(f, visible);
            }
        } else {
            setModelVisible(file, visible);
        }
    }

    /**
     * Set model visible
     *
     * @param file file
     * @param visible true/false
     * @return true/false
     */
    private boolean setModelVisible(File file, boolean visible) {
        // Only the first model with an equal File changes. The result tells whether one was found,
        // which ends the upward walk in setVisible.
        for (CheckModel model : models) {
            if (model.getFile().equals(file)) {
                model.setVisible(visible);
                return true;
            }
        }
        return false;
    }

    /**
     * Clear the state of all models
     */
    public void clearAll() {
        for (CheckModel m : models) {
            m.setVisible(false);
        }
    }

    /**
     * Enable visible all models
     */
    public void selectAll() {
        for (CheckModel m : models) {
            m.setVisible(true);
        }
    }
}
