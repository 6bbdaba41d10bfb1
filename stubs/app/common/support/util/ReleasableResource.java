/*
 * Replacement for the jiecao video player library's releasable part (the share screen's resource):
 * something that holds a media resource and gives it back. Implemented by the player view.
 */
package app.common.support.util;

/**
 * A holder of a media resource that can be given back.
 */
public interface ReleasableResource {
    void release();
}
