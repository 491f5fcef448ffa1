package net.pelmevia.wps.functionblocks.module.call_v5;

/**
 * Implementação da IecStruct do bloco CALL.
 * Mesma estrutura do UserFb padrão: {@link net.pelmevia.wps.functionblocks.module.userfb_v5.IecStructImpl}.
 */
public class IecStructImpl extends net.pelmevia.wps.functionblocks.module.userfb_v5.IecStructImpl {

    /**
     * Only the name differs from the parent, so a CALL block has exactly the USERFB field layout
     * and any change to that class changes CALL too.
     */
    @Override
    public String getName() {
        return "CALL";
    }
}
