/*
 * Holds one display string for a ladder VARIABLE, created through a Builder whose load methods
 * each replace the display name, so the last one called wins. Ordering, equality and hashing all
 * use the display name alone, so entries built from different VARIABLE objects but with the same
 * text are interchangeable in sets and sorted lists.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor.find;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

/* Immutable Variable Tag Name String ------------------------------------------

  Two instances are equal when their display names are equal.
*/
public class VariableString implements Comparable{

    private final VARIABLE var;
    private final String displayName;

    public static class Builder {

        private final VARIABLE var;
        private String displayName;

        public Builder(VARIABLE var) {
            this.var = var;
            // Without a load call the display name is the bare tag.
            this.displayName = var.getTag();
        }

        public Builder loadIndex(int index) {
            // Example: tag "A" with index 2 gives "A[2]".
            this.displayName = String.format("%1$s[%2$s]", var.getTag(), index);
            return this;
        }

        public Builder loadInstanceName(String instanceName) {
            // A '$' in the member name marks an indexed member: for tag "T", "arr$2" gives
            // "T.arr[2]", and only the first two '$'-separated parts are used.
            if (instanceName.contains("$")) {
                String[] strSplit = instanceName.split("\\$");
                this.displayName = String.format("%1$s.%2$s[%3$s]", var.getTag(), strSplit[0], strSplit[1]);
            } else {
                this.displayName = String.format("%1$s.%2$s", var.getTag(), instanceName);
            }
            return this;
        }

        public Builder loadDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public VariableString build() {
            return new VariableString(this);
        }
    }

    private VariableString(Builder builder) {
        this.var = builder.var;
        this.displayName = builder.displayName;
    }

    public VARIABLE getVariable() {
        return var;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public int compareTo(Object o) {
        // Entries are ordered by display text; any other object is treated as greater, giving -1.
        if (o instanceof VariableString) {
            VariableString os = (VariableString) o;
            return this.toString().compareTo(os.toString());
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VariableString) {
            VariableString os = (VariableString) obj;
            return this.toString().contentEquals(os.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from the display name alone, which keeps it consistent with equals.
        int hash = 7;
        hash = 53 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        return hash;
    }

}
