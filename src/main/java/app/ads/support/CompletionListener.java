/*
 * Forwards a completion to the reporter's current target, and does nothing when there is none.
 */
package app.ads.support;

public final class CompletionListener implements CompletionHandler {
    public final ReportHost reporter;

    public CompletionListener(ReportHost reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onComplete() {
        if (reporter.getTarget() != null) {
            reporter.getTarget().notifyComplete();
        }
    }
}
