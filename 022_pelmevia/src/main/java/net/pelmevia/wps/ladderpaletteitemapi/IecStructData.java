package net.pelmevia.wps.ladderpaletteitemapi;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;

import org.openide.filesystems.FileObject;

/**
 * Pairs a struct name with its backing file and parsed struct. Only the factory checks the name
 * and file, so construction outside it skips those checks.
 */
public class IecStructData {
	private String name;
	private FileObject file;
	private IecStruct iecStruct;
	
	public IecStructData(String name, FileObject file, IecStruct iecStruct){
		this.name = name;
		this.file = file;
		this.iecStruct = iecStruct;
	}
	
	/**
	 * @return the file
	 */
	public FileObject getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	void setFile(FileObject file) {
		this.file = file;
	}

	/**
	 * @return the iecStruct
	 */
	public IecStruct getIecStruct() {
		return iecStruct;
	}

	/**
	 * @param iecStruct the iecStruct to set
	 */
	public void setIecStruct(IecStruct iecStruct) {
		this.iecStruct = iecStruct;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	void setName(String name) {
		this.name = name;
	}
}
