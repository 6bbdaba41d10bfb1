// Replacement for Fast Android Networking's Priority (the library is not served here).
package app.ads.support;

/**
 * How soon NetworkQueue runs a request, lowest first in this list; IMMEDIATE goes first.
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
