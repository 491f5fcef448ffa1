/*
 * Mutable record of the current compile position (file name, rung and block name), handed out as
 * strings for messages.
 */
package net.pelmevia.wps.wpscompiler.parts;

public class CmpInfo {

    private String fileName;
    private int rung;
    private String blockName;


    /**
     * Starts with empty names and rung 0, so the getters never return null until a setter is given
     * null.
     */
    public CmpInfo() {
        this.fileName = "";
        this.rung = 0;
        this.blockName = "";
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRung(int rung)
    {
      this.rung = rung;
    }

    /**
     * Advances to the following rung without resetting the file or block.
     */
    public void nextRung()
    {
      rung++;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }


    public String file() {
        return fileName;
    }

    /**
     * Returns the rung as decimal text, e.g. rung 3 gives "3".
     */
    public String rung() {
       return  String.valueOf(rung);
     }

    public String block() {
        return blockName;
    }
}
