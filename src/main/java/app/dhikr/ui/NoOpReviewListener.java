package app.dhikr.ui;

/**
 * Completion listener for the in-app review flow that does nothing with the result.
 */
public final class NoOpReviewListener implements b.b.a.b.a.h.a_2 {

    /**
     * Stateless, so one shared instance serves every review flow.
     */
    public static final NoOpReviewListener INSTANCE = new NoOpReviewListener();

    /**
     * Ignores the task's outcome; nothing in the flow depends on it.
     */
    @Override
    public final void a(b.b.a.b.a.h.r task) { /* no op */ }
}
