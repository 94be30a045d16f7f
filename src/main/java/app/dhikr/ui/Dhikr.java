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
  Dhikr ( int id,
          String text,
          String reference,
          int count )
  {
    // The constructor takes one count and uses it for both target and remaining.
    this.id        = id;
    this.text      = text;
    this.reference = reference;
    this.target    = count;
    this.remaining = count;
  }
}
