// Stand-in for the network route to the app's fixed hosts: every http/https URL opens on the portal stand-in's loopback
// address with the same path and query (a setting of this machine, installed once per JVM; nothing in the app changes).
package portal;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public final class Route {
    /** Installs the route; Portal.start() sets the port it leads to (a JVM property, so each Robolectric sandbox's portal works). */
    public static synchronized void install() {
        if (System.getProperty("portal.route") != null) return;
        final URL jdk;
        try {
            jdk = new URL("http://127.0.0.1/"); // made before the factory: it keeps the JDK's own handler, so no recursion
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    protected URLConnection openConnection(URL u) throws IOException {
                        return openConnection(u, Proxy.NO_PROXY);
                    }

                    protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                        // An https URL is opened here as plain http with no TLS, and any proxy
                        // passed in is ignored, unlike the JDK's own handlers.
                        return new URL(jdk, "//127.0.0.1:" + System.getProperty("portal.port") + u.getFile())
                                .openConnection(Proxy.NO_PROXY);
                    }
                });
        System.setProperty("portal.route", "installed");
    }
}
