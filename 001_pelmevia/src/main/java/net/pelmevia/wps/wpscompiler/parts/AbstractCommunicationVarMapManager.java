/*
 * Maps nested function block instances to nodes in a VarmapVariable tree. getTags turns an
 * instance into the list of tags running from its outermost enclosing user FB instance down to
 * itself. getVarmapVariable follows that path from a root node and appends any nodes that are
 * missing, so the same path always leads back to the same node.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

public abstract class AbstractCommunicationVarMapManager {

    /**
     * Recursing before adding puts parent tags first, and the chain stops at the first ancestor
     * that is not a user FB instance, whose tag is left out: for A (not FB) > B > C, C yields [B,
     * C].
     */
    private void getTags(List<String> list, PouInstance pouinst) {

        if (pouinst.isUserFbInstance()) {

            if (pouinst.getParent() != null) {
                getTags(list, pouinst.getParent());
            }

            list.add(pouinst.getVar().getTag());

        }

    }

    protected final List<String> getTags(PouInstance pouinst) {

        List<String> list = new ArrayList<>();
        getTags(list, pouinst);

        return list;

    }

    /**
     * Climbs past user FB instances and returns the first instance that is not one, or the topmost
     * instance reached.
     */
    protected final PouInstance getPouInstanceParent(PouInstance pouinst) {

        if (pouinst.getParent() != null && pouinst.isUserFbInstance()) {
            return getPouInstanceParent(pouinst.getParent());
        }

        return pouinst;

    }

    /**
     * Needs a non-empty tags list with index inside it. The first child whose tag matches is used,
     * and when none matches, new nodes are created for the rest of the path: tags [B, C] under an
     * empty root add B, then C under B, and return C.
     */
    protected final VarmapVariable getVarmapVariable(List<String> tags, int index, VarmapVariable varmapvarInput) {

        VarmapVariable varmapvar = null;

        for (VarmapVariable vmvar : varmapvarInput.getVariable()) {

            if (vmvar.getTag().equals(tags.get(index))) {

                index++;

                if (index < tags.size()) {
                    varmapvar = getVarmapVariable(tags, index, vmvar);
                } else {
                    varmapvar = vmvar;
                }

                break;
            }

        }

        if (varmapvar == null) {

            varmapvar = new VarmapVariable();
            varmapvar.setTag(tags.get(index));

            varmapvarInput.getVariable().add(varmapvar);

            index++;

            if (index < tags.size()) {
                varmapvar = getVarmapVariable(tags, index, varmapvar);
            }

        }

        return varmapvar;

    }

}
