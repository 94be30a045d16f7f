package app.dhikr.ui;

public
class StatsEntry
{
  /**
   * Already formatted display text, not a Date.
   */
  public String date;
  /**
   * Number of repeats recorded for that date.
   */
  public int count;

  public StatsEntry ( String d, int c )
  {
    date = d;
    count = c;
  }
}
