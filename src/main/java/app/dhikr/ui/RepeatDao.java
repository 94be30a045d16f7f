/*
 * Declares the storage operations for repeat records: insert one, list the dates of a dhikr's
 * repeats and count them within a date range.
 */
package app.dhikr.ui;

import java.util.Date;
import java.util.List;

public
interface RepeatDao
{
   long
   insert ( RepeatRecord record );

   List < Date > getRepeatDates ( int dhikr );

   int countRepeats ( int dhikr, Date start, Date end );

}
