package app.dhikr.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion listener for the in-app review flow that does nothing with the result.
 */
public final class NoOpReviewListener implements OnCompleteListener<Void> {

    /**
     * Stateless, so one shared instance serves every review flow.
     */
    public static final NoOpReviewListener INSTANCE = new NoOpReviewListener();

    /**
     * Ignores the task's outcome; nothing in the flow depends on it.
     */
    @Override
    public final void onComplete(Task<Void> task) { /* no op */ }
}
