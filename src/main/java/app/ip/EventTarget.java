package app.ip;

/** The type of the objects that PublicIpLogger.invoke receives. */
public interface EventTarget {
}
