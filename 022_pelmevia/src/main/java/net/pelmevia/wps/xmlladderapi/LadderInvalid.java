package net.pelmevia.wps.xmlladderapi;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;

import org.openide.util.NbBundle;

/**
 * <b>Class Description:</b>
 * <p>
 * <!--SingleClassDescription-->
 * This class represent an LADDER read from an xml file
 * if an exception is catch.
 * </p>
 *
 */
public class LadderInvalid
    extends LADDER {

    /**
     * Holds the text that explains why the ladder is invalid; null unless set.
     */
    private String message;

    public LadderInvalid() {
    }

    /**
     * Returns an invalid LADDER because the Ladder revision is not compatible.
     *
     * @param fileRevision
     * @param ladderRevision
     * @return LADDER with error message set.
     */
    public static LADDER createLadderIncompatible(int fileRevision, int ladderRevision) {
        LadderInvalid incompatible = new LadderInvalid();
        // The file revision comes before the editor revision, matching the bundle method's
        // argument order. The application name comes from the "app.name" key and is upper-cased.
        incompatible.setMessage(Bundle.LadderIncompatibleMessage(fileRevision, ladderRevision, NbBundle.getMessage(LadderInvalid.class, "app.name").toUpperCase())); // NOI18N
        return incompatible;
    }

    /**
     * Returns an invalid LADDER because some exception occurred unmarshalling the
     * xml file.
     *
     * @param exception
     * @return LADDER with error message set.
     */
    public static LADDER createLadderCorrupted(String exception) {
        // The given text is stored unchanged as the message; null is kept as null.
        LadderInvalid corrupted = new LadderInvalid();
        corrupted.setMessage(exception);
        return corrupted;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
