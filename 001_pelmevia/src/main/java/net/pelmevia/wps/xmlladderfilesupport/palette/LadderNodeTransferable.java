/*
 * Carries an array of ladder files in a drag or clipboard transfer under the ladder data flavor.
 * The nested paste type copies those files into a target folder.
 */
package net.pelmevia.wps.xmlladderfilesupport.palette;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

public final class LadderNodeTransferable extends ExTransferable.Single {

    private final FileObject[] data;

    public LadderNodeTransferable(FileObject[] data) {
        // Registers the single flavor this transferable offers, and getData returns the array as
        // given.
        super(LadderDataNode.LADDER_DATA_FLAVOR);
        this.data = data;
    }

    @Override
    protected Object getData() throws IOException, UnsupportedFlavorException {
        return data;
    }

    public static final class LadderNodePaste extends PasteType {

        private final FileObject folder;
        private final Transferable transferable;

        public LadderNodePaste(FileObject folder, Transferable transferable) {
            this.folder = folder;
            this.transferable = transferable;
        }

        @Override
        public Transferable paste() throws IOException {
            try {
                FileObject[] transferData = (FileObject[]) transferable.getTransferData(LadderDataNode.LADDER_DATA_FLAVOR);
                // One free base name is chosen from the first file's name and extension. Every
                // transferred file is then copied under that same base name with its own
                // extension, so companion files stay paired. An empty array throws here.
                String filename = FileUtil.findFreeFileName(folder, transferData[0].getName(), transferData[0].getExt());
                for (FileObject file : transferData) {
                    file.copy(folder, filename, file.getExt());
                }
                // Refreshes the target folder after the copies, so it lists the new files.
                folder.refresh();
                return transferable;
            } catch (UnsupportedFlavorException ex) {
                Exceptions.printStackTrace(ex);
            }
            // Reached only when the transferable does not carry the ladder flavor; the stack trace
            // is printed and null is returned.
            return null;
        }

    }

}
