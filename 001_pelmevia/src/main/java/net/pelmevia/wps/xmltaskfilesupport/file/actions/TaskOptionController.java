/*
 * Connects a task's stored execution paths to the TaskPanel that edits them. load fills the panel
 * with the stored paths and with active programs not yet in that list. PropMain events from the
 * panel mark the state valid, set or clear a hot-download warning, and notify change listeners.
 * store writes the panel's list back to the task controller, save persists it, and both store
 * variants switch hot download off.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskPanel;

import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;

public class TaskOptionController implements PropertyChangeListener {

	private final AbstractTaskController controller;
	private final ChangeSupport support;
	private final ResourceProperties properties;
	private final Resource resource;
	private TaskPanel panel = null;
	private boolean isValid = false;
	private boolean isModified = false;
	/**
	 * Active-state providers collected from the resource's node when the controller is built; load
	 * filters them each time it runs.
	 */
	private final Collection<? extends ProgramActiveProvider> tasks;
	/**
	 * Snapshot of the panel's execution list, taken by setModified(true) and written back by
	 * storeTmp; null until setModified(true) first runs.
	 */
	private Path[] tmpPaths;
	/**
	 * Paths stored at the last load; compared with the panel's list to decide whether the warning
	 * is shown.
	 */
	private List<TaskPanel.PathString> initialList;

	public TaskOptionController(Resource resource, AbstractTaskController controller) {
		this.resource = resource;
		this.controller = controller;
		properties = resource.getLookup().lookup(ResourceProperties.class);
		support = new ChangeSupport(this);
		tasks = Resource.lookupResourceAll(resource.getNodeDelegate(), ProgramActiveProvider.class);
	}

	public TaskPanel getComponent() {
		// The panel is created once and then reused, with this controller listening to its
		// property changes.
		if (panel == null) {
			panel = new TaskPanel();
			panel.addPropertyChangeListener(this);
		}
		return panel;
	}

	public void setModified(boolean modified) {
			isModified = modified;
		if(modified){
			tmpPaths = storePath();
		}
	}
	
	public boolean isModified() {
		return isModified;
	}

	public void load() {
		FileObject sourceFolder = resource.getResourceFolder().getFileObject("ladderdiagram");
		this.initialList = controller.getPouTask().getPaths().stream()
			.map(p -> new TaskPanel.PathString(p.getSubfolder(), p.getFileName(), p.getExtension()))
			.collect(Collectors.toList());
		List<TaskPanel.PathString> activePaths = tasks.stream()
			.filter(t -> t.isActiveStatus())
			.map(t -> new TaskPanel.PathString(t.getFileObject().getPath().replaceFirst(".*ladderdiagram/", "").replace(t.getFileObject().getNameExt(), ""),
				t.getFileObject().getName(), t.getFileObject().getExt()))
			.filter(p -> !initialList.contains(p))
			.collect(Collectors.toList());
		getComponent().initLists(sourceFolder, initialList, activePaths);
	}

	private Path[] storePath() {
		return storePath(getComponent().getExecutionList());
	}

	public static Path[] storePath(List<TaskPanel.PathString> pathStrings) {
		return pathStrings.stream().map(s -> {
			Path p = new Path();
			p.setFolder("ladderdiagram");
			p.setSubfolder(s.getRelativePath());
			p.setFileName(s.getName());
			p.setExtension(s.getExt());
			return p;
		}).toArray(Path[]::new);
	}

	public void store() {
		controller.removeAllPaths();
		controller.setPath(storePath());
		if (properties.isHotDownloadEnabled()) {
			properties.setHotDownloadEnabled(false);
		}
	}
	
	
	public void storeTmp() {
		controller.removeAllPaths();
		controller.setPath(tmpPaths);
		if (properties.isHotDownloadEnabled()) {
			properties.setHotDownloadEnabled(false);
		}
		// Clears the flag without taking a new snapshot, so tmpPaths keeps its value.
		setModified(false);
	}

	public void save() {
		controller.save();
	}

	public final void addChangeListener(ChangeListener l) {
		support.addChangeListener(l);
	}

	public final void removeChangeListener(ChangeListener l) {
		support.removeChangeListener(l);
	}

	public boolean isValid() {
		return isValid;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("PropMain")) {
			// Nothing resets this to false, so once the panel has fired PropMain the controller
			// stays valid.
			isValid = true;
			if (properties.isHotDownloadEnabled() && verifySelectionChanged()) {
				getComponent().setMessage(Bundle.TaskOptionController_warning());
			} else {
				getComponent().setMessage(null);
			}
			// Listeners such as ProgramSequenceAction read isValid again at this point.
			support.fireChange();
		}
	}

	private boolean verifySelectionChanged() {
		// Depends on PathString equality and on list order, so the same entries in a new order
		// count as a change.
		return !initialList.equals(getComponent().getExecutionList());
	}

}
