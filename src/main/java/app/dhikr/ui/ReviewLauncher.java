package app.dhikr.ui;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.team.illusion.hinselmuslim.DhikrActivity;

import java.util.concurrent.Executor;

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
        // Copied into locals because both are used repeatedly below.
        Activity activityCallback = this.activity;
        ReviewManager reviewManager = this.reviewManager;
        // Without this check nothing is launched and no listener is attached.
        if (request.isSuccessful()) {
            ReviewInfo reviewInfo = request.getResult();
            // start the review flow with the review info
            Task<Void> reviewFlowTask = reviewManager.launchReviewFlow(activityCallback, reviewInfo);

            // attach the no-op listener to the review flow task
            NoOpReviewListener listener = NoOpReviewListener.INSTANCE;
            Executor executor = TaskExecutors.MAIN_THREAD;
            reviewFlowTask.addOnCompleteListener(executor, listener);
        }

    }
}
