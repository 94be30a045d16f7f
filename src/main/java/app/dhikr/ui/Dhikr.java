package app.dhikr.ui;

public
class Dhikr
{
  /**
   * Both counts start equal; only remaining is decremented, so target keeps the original count for
   * sharing.
   */
  public int    id;
  public String text;
  public String reference;
  public int    target;
  public int    remaining;

  public
  Dhikr ( int i,
          String t,
          String r,
          int rem )
  {
    // The constructor takes one count, rem, and uses it for both target and remaining.
    id        = i;
    text      = t;
    reference = r;
    target    = rem;
    remaining = rem;
  }
}
