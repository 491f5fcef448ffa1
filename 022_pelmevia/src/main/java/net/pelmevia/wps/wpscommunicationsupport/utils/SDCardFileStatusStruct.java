/*
 * Holds the fixed-layout status record that the device returns for a file and decodes it: the size
 * as a 32-bit value, a packed date word, a packed time word and an attribute byte. SDFileReader
 * fills it from the status bytes and reads the size to know how many bytes to expect.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;

import org.openide.util.Exceptions;

public class SDCardFileStatusStruct extends CodeStruct {

    private CodeStruct.DWORD dwSize = new CodeStruct.DWORD(this);
    private CodeStruct.WORD wDate = new CodeStruct.WORD(this);
    private CodeStruct.WORD wTime = new CodeStruct.WORD(this);
    private CodeStruct.BYTE byAtrribute = new CodeStruct.BYTE(this);

    public SDCardFileStatusStruct() {
    }

    @Override
    public String getName() {
        return "SDCardFileStatusStruct";
    }

    public long getFileSize() {
        return this.dwSize.get();
    }

    public String getFileDate() {
        long lDate = (long) this.wDate.get();
        // The date word packs the day in bits 0-4, the month in bits 5-8 and the years since 1980
        // in the bits above 8, so dividing by 512 leaves only the year part.
        int year = (int) ((lDate / 512L) + 1980L);
        int month = (int) (lDate / 32L & 15L);
        int day = (int) (lDate & 31L);
        long lHour = (long) this.wTime.get();
        // The time word keeps the hour above bit 10 and the minutes in bits 5-10; any lower bits
        // are dropped. For example, 29632 gives hour 29632/2048 = 14 and minute (29632/32)&63 =
        // 926&63 = 30.
        int hour = (int) (lHour / 2048L);
        int minute = (int) (lHour / 32L & 63L);
        String strIntDate = String.format("%02d/%02d/%04d %02d:%02d", day, month, year, hour, minute);
        String strDate = strIntDate;

        try {
            Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(strIntDate);
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            strDate = dateFormat.format(date);
        } catch (ParseException ex) {
            Exceptions.printStackTrace(ex);
        }

        return strDate;
    }

    public byte getFileAttribute() {
        return (byte) this.byAtrribute.get();
    }

    public void setByteBuffer(byte[] bytes) {
        // The device sends multi-byte fields little-endian, and decoding starts at offset 0 of the
        // array.
        ByteBuffer bf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        this.setByteBuffer(bf, 0);
    }
}
