package app.dhikr.ui;

import java.util.Date;

public
class RepeatRecord {

   public int dhikr;

   public Date date;

   /**
    * The time is taken when the record is built, not when it is inserted.
    */
   public RepeatRecord ( int dhikr )
   {
       // the repeat is recorded at the current time
       final java.util.Calendar calendar = java.util.Calendar.getInstance();
       // Resets the Calendar to the current moment.
       calendar.setTimeInMillis(System.currentTimeMillis());
       this.dhikr = dhikr;
       date = calendar.getTime();
   }
}
