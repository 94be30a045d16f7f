/*
 * Pairs a display date string with a count for one stats row.
 */
package app.dhikr.ui;

public
class StatsEntry
{
  public String date;
  public int count;

  public StatsEntry ( String date, int count )
  {
    this.date = date;
    this.count = count;
  }
}
