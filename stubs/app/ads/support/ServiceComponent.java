// Stand-in for an internal of Google Mobile Ads (a component handed to the backend services), which can't be had here.
package app.ads.support;

/** A component handed to the backend services; it carries no members of its own here. */
public class ServiceComponent {
}
