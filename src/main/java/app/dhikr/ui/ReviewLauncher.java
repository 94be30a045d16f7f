package app.dhikr.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.team.illusion.hinselmuslim.DhikrActivity;

/**
 * Launches the in-app review flow once the request for the {@link ReviewInfo} completed
 * successfully.
 */
public final class ReviewLauncher implements OnCompleteListener<ReviewInfo> {

    public final DhikrActivity activity;

    public final ReviewManager reviewManager;

    public ReviewLauncher(DhikrActivity activity, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> request) {
        // Without this check nothing is launched and no listener is attached.
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            // start the review flow with the review info
            Task<Void> reviewFlowTask = reviewManager.launchReviewFlow(activity, reviewInfo);

            // attach the no-op listener to the review flow task
            reviewFlowTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, NoOpReviewListener.INSTANCE);
        }

    }
}
