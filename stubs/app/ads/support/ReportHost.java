// Stand-in for the reporter that CompletionListener reports through (a leftover library piece); the real one can't be had here.
package app.ads.support;

/** Holds the target that completion is reported to, or null when there is none. */
public interface ReportHost {
    ReportTarget getTarget();
}
