package net.pelmevia.wps.xmlladderfilesupport.file;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * A class that creates a superclass of LadderDataObject and UserFunction DataObject.
 * 
 */
public abstract class LadderMultiDataObject extends MultiDataObject {
    
    /**
     * Common base for ladder and user function block data objects. Subclasses classify the file as
     * a user function block, a scan program or a task program.
     */
    public LadderMultiDataObject(FileObject fo, MultiFileLoader loader) throws DataObjectExistsException {
        super(fo, loader);
    }

    /**
     * If this file data object is an user function block.
     *
     * @return true is is an user function block, false otherwise.
     */
    abstract public boolean isUserFunctionBlock();

    /**
     * If this file data object is an program scan.
     *
     * @return true is is an program scan, false otherwise.
     */
    abstract public boolean isProgramScan();

    /**
     * If this file data object is an program task.
     *
     * @return true is is an program task, false otherwise.
     */
    abstract public boolean isProgramTask();    
}
