/*
 * Opens content in one app from a URI string, returning success.
 */
package channelswitch;

public interface UrlOpener {

    boolean openByUri(String uri);
}
