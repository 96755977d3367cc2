/*
 * Answers every non-null URI with a one-element list holding Proxy.NO_PROXY, so connections go
 * direct, and ignores failure reports.
 */
package app.proxy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Proxy selector that always connects directly.
 */
public final class DirectProxySelector extends ProxySelector {

    @Nonnull
    public static final DirectProxySelector INSTANCE = new DirectProxySelector();

    @Override
    public void connectFailed(@Nullable URI uri,
                              @Nullable SocketAddress sa,
                              @Nullable IOException ioe) {
    }

    @Override
    @Nonnull
    public List<Proxy> select(@Nullable URI uri) {
        // A null URI is rejected with IllegalArgumentException.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null".toString());
        }

        return CollectionsKt.listOf(Proxy.NO_PROXY);
    }

}
