/*
 * Replaces the platform's global action context with one that merges the default context with two
 * pools that other code fills. The merged lookup is built once, and objects later added to or
 * removed from either pool through the getters appear in or leave it.
 */
package net.pelmevia.wps.wpsresourceutilities;

import org.netbeans.modules.openide.windows.GlobalActionContextImpl;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.ProxyLookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * Superseding the default implementation makes the platform's global lookup resolve to this
 * provider instead.
 */
@ServiceProvider(service = ContextGlobalProvider.class, supersedes = "org.netbeans.modules.openide.windows.GlobalActionContextImpl")
public class ResourceGlobalContextProvider implements ContextGlobalProvider {

    private final ContextGlobalProvider globalContextProvider;
    private final Lookup globalContextLookup;
    private Lookup proxyLookup;
    private final InstanceContent resourceContent = new InstanceContent();
    private final InstanceContent onlineContent = new InstanceContent();

    public ResourceGlobalContextProvider() {
        // The default provider is still created here so its context stays part of the merged
        // lookup.
        globalContextProvider = new GlobalActionContextImpl();
        globalContextLookup = globalContextProvider.createGlobalContext();
    }

    @Override
    public Lookup createGlobalContext() {
        // Built on the first call and reused afterwards, so every caller observes the same merged
        // lookup.
        if (proxyLookup == null) {
            proxyLookup = new ProxyLookup(
                    globalContextLookup,
                    new AbstractLookup(resourceContent),
                    new AbstractLookup(onlineContent)
            );
        }
        return proxyLookup;
    }

    public InstanceContent getResourceInstanceContent() {
        return resourceContent;
    }

    public InstanceContent getOnlineInstanceContent() {
        return onlineContent;
    }
}
