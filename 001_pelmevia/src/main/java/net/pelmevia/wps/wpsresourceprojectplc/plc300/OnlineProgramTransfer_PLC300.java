package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileReader;
import net.pelmevia.wps.wpscommunicationsupport.FileWriter;
import net.pelmevia.wps.wpsprojectapi.OnlineProgramTransfer;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;

/**
 * Backup and restore of a connected PLC300: the resource is the filesystem header (section 2,
 * address 0) and every memory area of the resource, each kept as its bin file in a folder the user
 * picks; a restore writes the files found in such a folder back to their areas. The PLC300 has no
 * separate setup or firmware block to read back, so those requests say so.
 */
public class OnlineProgramTransfer_PLC300 implements OnlineProgramTransfer, ResourceLookup {

    /**
     * One processor for both transfers. Its throughput is 1, so a backup and a restore run one
     * after the other, never at once.
     */
    private static final RequestProcessor RP = new RequestProcessor(OnlineProgramTransfer_PLC300.class);
    static final String HEADER_FILE = "header.bin";

    private Resource resource;

    @Override
    public ResourceLookup createResourceLookup() {
        // A new instance for each lookup, carrying only the resource.
        OnlineProgramTransfer_PLC300 lookup = new OnlineProgramTransfer_PLC300();
        lookup.setResource(resource);
        return lookup;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** One block of the resource on the device: its file name, section and address. */
    static final class Block {

        final String file;
        final byte section;
        final int address;

        Block(String file, int section, int address) {
            this.file = file;
            // Only the low 8 bits of the section are kept.
            this.section = (byte) section;
            this.address = address;
        }
    }

    /** The header, then each memory area that has a bin file, in download order. */
    static List<Block> resourceBlocks(AbstractControllerMemoryArea memoryArea) {
        List<Block> blocks = new ArrayList<>();
        // The header is always the first block, so a restore writes it before any memory area.
        blocks.add(new Block(HEADER_FILE, 0x02, 0));
        memoryArea.getMapMemoryArea().values().stream()
                .filter(area -> area.getBinFile() != null && !area.getBinFile().isEmpty())
                .sorted((a, b) -> Integer.compare(a.getDownloadOrder(), b.getDownloadOrder()))
                .forEach(area -> blocks.add(new Block(area.getBinFile(), area.getSection(), area.getAddress())));
        return blocks;
    }

    /** Reads every block from the device into folder; the number of files written. */
    static int backup(CommunicationSupportProvider comm, List<Block> blocks, FileObject folder) throws IOException {
        int done = 0;
        for (Block block : blocks) {
            // An existing file of the same name is reused as the read target.
            FileObject file = folder.getFileObject(block.file);
            if (file == null) {
                file = folder.createData(block.file);
            }
            FileReader reader = new FileReader(comm);
            reader.read(block.section, block.address, -1, file);
            if (reader.getCommStatus() == FileReader.STATUS_OK) {
                done++;
            } else {
                // A failed read deletes its file so a later restore does not write it back. A
                // failing delete throws and ends the backup with the remaining blocks unread.
                file.delete();
            }
        }
        return done;
    }

    /** Writes the blocks whose files are in folder back to the device; the number written. */
    static int restore(CommunicationSupportProvider comm, List<Block> blocks, FileObject folder) {
        int done = 0;
        for (Block block : blocks) {
            FileObject file = folder.getFileObject(block.file);
            // Blocks with no file in the folder are skipped without notice; the returned count
            // shows how many were written.
            if (file != null) {
                FileWriter writer = new FileWriter(comm, block.section, block.address, file, false, false);
                writer.write();
                // A failed write does not stop the loop; the remaining blocks are still tried.
                if (writer.getCommStatus() == FileWriter.STATUS_OK) {
                    done++;
                }
            }
        }
        return done;
    }

    /**
     * Null when the user cancels the chooser.
     */
    private File chooseFolder(String title) {
        return new FileChooserBuilder(OnlineProgramTransfer_PLC300.class).setTitle(title)
                .setDirectoriesOnly(true).showOpenDialog();
    }

    @Override
    public void backupResource() {
        File chosen = chooseFolder(NbBundle.getMessage(OnlineProgramTransfer_PLC300.class, "OnlineProgramTransfer_PLC300.backupResource"));
        if (chosen != null) {
            // Only the folder choice runs on the caller's thread; the transfer itself runs on RP.
            RP.post(() -> {
                try {
                    // createFolder returns the folder, creating it first when it does not exist
                    // yet.
                    FileObject folder = FileUtil.createFolder(FileUtil.normalizeFile(chosen));
                    List<Block> blocks = resourceBlocks(resource.getLookup().lookup(AbstractControllerMemoryArea.class));
                    int done = backup(resource.getLookup().lookup(CommunicationSupportProvider.class), blocks, folder);
                    Log.putString(NbBundle.getMessage(OnlineProgramTransfer_PLC300.class, "OnlineProgramTransfer_PLC300.done", done, blocks.size(), chosen.getPath()));
                } catch (IOException ex) {
                    // An I/O failure only logs its message; files already written stay in the
                    // folder.
                    Log.putErrorString(ex.getMessage());
                }
            });
        }
    }

    @Override
    public void restoreResource() {
        File chosen = chooseFolder(NbBundle.getMessage(OnlineProgramTransfer_PLC300.class, "OnlineProgramTransfer_PLC300.restoreResource"));
        if (chosen != null) {
            RP.post(() -> {
                // A restore only reads the chosen folder and never creates it.
                FileObject folder = FileUtil.toFileObject(FileUtil.normalizeFile(chosen));
                List<Block> blocks = resourceBlocks(resource.getLookup().lookup(AbstractControllerMemoryArea.class));
                int done = restore(resource.getLookup().lookup(CommunicationSupportProvider.class), blocks, folder);
                // The message gives the written blocks against all blocks, so missing or failed
                // files show as a shortfall.
                Log.putString(NbBundle.getMessage(OnlineProgramTransfer_PLC300.class, "OnlineProgramTransfer_PLC300.done", done, blocks.size(), chosen.getPath()));
            });
        }
    }

    private void notSupported() {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                NbBundle.getMessage(OnlineProgramTransfer_PLC300.class, "OnlineProgramTransfer_PLC300.notSupported"), NotifyDescriptor.INFORMATION_MESSAGE));
    }

    @Override
    public void backupSetup() {
        notSupported();
    }

    @Override
    public void restoreSetup() {
        notSupported();
    }

    @Override
    public void backupFirmware() {
        notSupported();
    }

    @Override
    public void restoreFirmware() {
        notSupported();
    }

    @Override
    public void closeSession() {
        // each transfer ends its own session: FileReader and FileWriter put the device back in run mode
    }
}
