// Stand-in for the target that a ReportHost reports completion to (a leftover library piece); the real one can't be had here.
package app.ads.support;

/** Takes the news that some work completed. */
public interface ReportTarget {
    void notifyComplete();
}
