/*
 * Wraps a single DINT, lUserProgram, as a struct of its own. getBytes returns its size() bytes in
 * a new array.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.structs;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

public class UserProgramStruct extends CodeStruct {

  public DINT lUserProgram = new DINT(this);

  @Override
  public String getName() {
    return "UserProgramStruct";
  }

  public byte[] getBytes() {
    byte[] data = new byte[this.size()];
    this.getByteBuffer().get(data, 0, data.length);
    return data;
  }

}
