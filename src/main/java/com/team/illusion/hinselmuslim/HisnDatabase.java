package com.team.illusion.hinselmuslim;

import a.p.i;

import app.dhikr.ui.RepeatDao;

/**
 * Database exposing the repeat-record DAO; HisnDatabase_Impl supplies the body.
 */
public abstract class HisnDatabase extends i {
    public abstract RepeatDao dao();
}
