/*
 * Room database exposing RepeatDao for storing and counting dhikr repeats.
 */
package com.team.illusion.hinselmuslim;

import androidx.room.RoomDatabase;

import app.dhikr.ui.RepeatDao;

public abstract class HisnDatabase extends RoomDatabase {
    public abstract RepeatDao dao();
}
