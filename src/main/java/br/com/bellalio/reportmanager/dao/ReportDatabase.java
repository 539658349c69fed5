/*
 * Abstract database type whose only declared member hands out the report DAO.
 */
package br.com.bellalio.reportmanager.dao;

import androidx.room.RoomDatabase;

public abstract class ReportDatabase extends RoomDatabase{
    public abstract ReportDao getReportDao();
}
