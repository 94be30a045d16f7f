/*
 * Holds a group's name, favorite flag and sort order, and defines the order in which groups are
 * listed.
 */
package app.dhikr.ui;

public class Group
{
  public String  name;
  public boolean favorite;

  public int order;

  // favorites come first, then groups are sorted by their order
  public static int
  compareGroups ( Group g1, Group g2 ) {
    // For example, a favorite with order 9 sorts before a non-favorite with order 1. Two groups
    // with the same flag and the same order compare as 0.
    if ( g1.favorite ) {
      if ( g2.favorite ) {
        if ( g1.order < g2.order )
          return -1;
        else if ( g1.order > g2.order )
          return 1;
        else
          return 0;
      } else {
        return -1;
      }
    } else {
      if ( g2.favorite ) {
        return 1;
      } else {
        if ( g1.order < g2.order )
          return -1;
        else if ( g1.order > g2.order )
          return 1;
        else
          return 0;
      }
    }
  }

  public
  Group ( String aName, int anOrder, boolean isFavorite )
  {
    this.name = aName;
    this.order = anOrder;
    this.favorite = isFavorite;
  }
}
