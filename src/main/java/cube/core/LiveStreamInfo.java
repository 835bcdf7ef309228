/*
 * Connection details for a published stream, parsed from a channel-open reply.
 */
package cube.core;

public class LiveStreamInfo {
    public String host;
    public String feed;
    public int port;
    public String format;
}
