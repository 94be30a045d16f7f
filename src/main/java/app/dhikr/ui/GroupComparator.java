/*
 * Adapts Group.compareGroups to the raw Comparator interface. The constructor does not keep its
 * activity argument.
 */
package app.dhikr.ui;

import com.team.illusion.hinselmuslim.GroupActivity;

import java.util.Comparator;

public
class GroupComparator implements Comparator
{
  public
  GroupComparator ( GroupActivity groupActivity )
  {
    super ();
  }

  @Override
  public int
  compare ( Object o1, Object o2 ) {
    Group g1 = (Group) o1;
    Group g2 = (Group) o2;

    return Group.compareGroups ( g1, g2 );
  }
}
