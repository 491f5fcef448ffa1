/*
 * Shows one execution-path entry of a task as a leaf node and lets the user open the file the
 * entry refers to or remove the entry. The controller comes from the parent node's lookup, so the
 * node must be attached before any method that needs it runs. The referenced file is resolved
 * again on each icon or open request, inside a "ladderdiagram" folder two levels above the task
 * file.
 */
package net.pelmevia.wps.xmltaskfilesupport.file;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

public class PouNode extends AbstractNode {

	/**
	 * Subfolder, name and extension of the entry; used for display, for file lookup and for
	 * matching the stored path on removal.
	 */
	private final TaskPanel.PathString model;
	private final Action DELETE_ACTION;
	private final OpenAction OPEN_ACTION;

	public PouNode(TaskPanel.PathString model) {
		super(Children.LEAF);
		this.model = model;
		OPEN_ACTION = new OpenAction();
		DELETE_ACTION = new DeleteAction();
	}

	/**
	 * Throws NullPointerException while the node has no parent.
	 */
	public AbstractTaskController getController() {
		return getParentNode().getLookup().lookup(AbstractTaskController.class);
	}
	
	/**
	 * Climbs from the task file to its grandparent folder, enters "ladderdiagram", then follows
	 * the entry's relative path with extension; returns null when that file is absent or has no
	 * data object.
	 */
	private Node getOriginalNode() {
		Node node = null;
		try {
			FileObject fileObject = getController().getDataObject().getPrimaryFile().getParent().getParent()
				.getFileObject("ladderdiagram").getFileObject(model.getRelativePathNameExt());
			if (fileObject != null) {
				DataObject dataObject = DataObject.find(fileObject);
				node = dataObject.getNodeDelegate();
			}
		} catch (DataObjectNotFoundException ex) {
			Exceptions.printStackTrace(ex);
		}
		return node;
	}

	@Override
	public boolean canCopy() {
		return false;
	}

	@Override
	public boolean canCut() {
		return false;
	}

	/**
	 * Returning false keeps the platform's standard delete off this node; removal goes through
	 * DeleteAction, which calls destroy directly.
	 */
	@Override
	public boolean canDestroy() {
		return false;
	}

	@Override
	public boolean canRename() {
		return false;
	}

	@Override
	public String getHtmlDisplayName() {
		// Shows the relative path in italics, then the name, without the extension: "sub/" and
		// "main" render as <html><I>sub/</I> main</html>.
		return "<html><I>" + model.getRelativePath() + "</I> " + model.getName() + "</html>";
	}

	@Override
	public void destroy() throws IOException {
		AbstractTaskController control = getController();
		// Removes the first stored path whose subfolder, file name and extension all equal the
		// model's; if none matches, get() throws NoSuchElementException before anything is saved.
		control.removePath(new net.pelmevia.wps.xmltaskapi.xmlclasses.Path[]{control.getPouTask().getPaths().stream()
			.filter(p -> p.getSubfolder().equals(model.getRelativePath())
			&& p.getFileName().equals(model.getName())
			&& p.getExtension().equals(model.getExt()))
			.findFirst().get()});
		control.save();
	}

	@Override
	public Image getIcon(int type) {
		Node original = getOriginalNode();
		return original != null ? original.getIcon(type) : super.getIcon(type);
	}

	@Override
	public Action[] getActions(boolean context) {
		return new Action[]{OPEN_ACTION, DELETE_ACTION};

	}

	@Override
	public Action getPreferredAction() {
		return OPEN_ACTION;

	}

	private class OpenAction extends AbstractAction {
		public OpenAction() {
			super(Bundle.PouNode_OpenAction_name());
		}

		@Override
		public boolean isEnabled() {
			Node original = getOriginalNode();
			return original != null && original.getLookup().lookup(OpenCookie.class) != null;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Node original = getOriginalNode();
			if (original != null) {
				original.getLookup().lookup(OpenCookie.class).open();
			}
		}

	}

	private class DeleteAction extends AbstractAction {
		public DeleteAction() {
			super(Bundle.PouNode_DeleteAction_name());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts on the PouNode in the global selection, not necessarily the node that created
			// this action; that node's parent must be a TaskDataNode, or the cast fails.
			PouNode context = Utilities.actionsGlobalContext().lookup(PouNode.class);
			TaskDataNode taskNode = (TaskDataNode) context.getParentNode();
			ResourceProperties properties = taskNode.getFromResource(ResourceProperties.class);
			try {
				// With hot download on, the user must confirm; confirming switches hot download
				// off before the entry is removed, and cancelling changes nothing.
				if(properties.isHotDownloadEnabled()) {
					Object result = DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Confirmation(Bundle.PouNode_DeleteAction_warning(), NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.WARNING_MESSAGE));
					if(result == DialogDescriptor.OK_OPTION){
						properties.setHotDownloadEnabled(false);
						context.destroy();
					}
				} else {
					context.destroy();
				}
			} catch (IOException ex) {
				Exceptions.printStackTrace(ex);
			}
		}

	}

}
