package app.dhikr.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.team.illusion.hinselmuslim.DhikrActivity;

import java.util.concurrent.Executor;

/**
 * Launches the in-app review flow once the request for the {@link ReviewInfo} completed
 * successfully.
 */
public final class ReviewLauncher implements b.b.a.b.a.h.a_2 {

    public final DhikrActivity activity;

    public final b.b.a.b.a.f.c reviewManager;

    public ReviewLauncher(DhikrActivity activity, b.b.a.b.a.f.c reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final void a(b.b.a.b.a.h.r request) {
        // Copied into locals because both are used repeatedly below.
        Activity activityCallback = this.activity;
        b.b.a.b.a.f.c reviewManager = this.reviewManager;
        // Without this check nothing is launched and no listener is attached.
        if (request.e()) {
            ReviewInfo reviewInfo = (ReviewInfo) request.d();
            // start the review dialog wrapper with the review info
            Intent intent = new Intent(activityCallback, PlayCoreDialogWrapperActivity.class);
            // The extra keys must match the names the Play Core wrapper activity looks up, so they
            // must stay spelled exactly.
            intent.putExtra("confirmation_intent", reviewInfo.j());
            // Passes the caller's current system UI visibility along with the intent.
            intent.putExtra("window_flags",
                    activityCallback.getWindow().getDecorView().getWindowSystemUiVisibility());
            b.b.a.b.a.h.n completionSource = new b.b.a.b.a.h.n<>();
            // The receiver completes completionSource, whose task is then read below.
            intent.putExtra("result_receiver",
                    new b.b.a.b.a.f.b_2(reviewManager.b, completionSource));
            activityCallback.startActivity(intent);

            // attach the no-op listener to the review flow task
            b.b.a.b.a.h.r reviewFlowTask = completionSource.a;
            NoOpReviewListener listener = NoOpReviewListener.INSTANCE;
            Executor executor = b.b.a.b.a.h.e.a;
            reviewFlowTask.b.a(new b.b.a.b.a.h.g<>(executor, listener));
            reviewFlowTask.c();
        }

    }
}
