/*
 * Carries one download percentage to the UI thread, where it sets the activity's progress text
 * (such as 42%) and its progress bar.
 */
package app.dhikr.ui;

import com.team.illusion.hinselmuslim.DhikrActivity;

public
class ProgressUpdater implements Runnable
{
  public final DhikrActivity activity;
  public final int progress;

  public
  ProgressUpdater ( DhikrActivity activity, int progress )
  {
    this.activity = activity;
    this.progress = progress;
  }

  public void
  run (  )
  {
    activity.progressText.setText ( progress + "%" );
    activity.progressBar.setProgress ( progress );
  }
}
