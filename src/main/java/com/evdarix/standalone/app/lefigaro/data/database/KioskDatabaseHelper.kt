/*
 * Opens kiosk.db at version 6 through one shared SQLiteOpenHelper that manages only the issue
 * table. A fresh install or a downgrade drops the table and rebuilds it from CREATE_UPDATE_TABLE,
 * so rows are lost. An upgrade instead tries to add each listed column, ignoring failures for
 * columns that already exist, so rows are kept.
 */
package com.evdarix.standalone.app.lefigaro.data.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class KioskDatabaseHelper private constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION){

    companion object {

        val LOCK = Any()

        private val DATABASE_NAME = "kiosk.db"
        private val DATABASE_VERSION = 6

        private var INSTANCE: KioskDatabaseHelper? = null

        /**
         * The helper is built with the first context passed in; later calls return that instance
         * whatever context they supply.
         */
        fun getInstance(context: Context) : KioskDatabaseHelper {
            if (INSTANCE == null)
            {
                synchronized(LOCK) {
                    if (INSTANCE == null) {
                        INSTANCE = KioskDatabaseHelper(context)
                    }
                }
            }
            return INSTANCE!!
        }
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        createIssue(sqLiteDatabase)
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        upgradeIssue(sqLiteDatabase)
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. Routing to onCreate instead drops and
     * recreates the table, discarding every issue row.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    /**
     * Builds "CREATE TABLE issue (_id TEXT PRIMARY KEY, date INTEGER DEFAULT 0, title TEXT DEFAULT
     * '', ... );" in CREATE_UPDATE_TABLE order. Errors are swallowed, so a failure leaves no table
     * without any signal.
     */
    private fun createIssue(sqLiteDatabase: SQLiteDatabase){
        try {
            // Dropping first lets the downgrade path reuse this method on a database that already
            // has the table.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS ${KioskDatabaseContract.IssueEntry.TABLE_NAME}")
            val tableStringBuilder = StringBuilder().append("CREATE TABLE ").append(KioskDatabaseContract.IssueEntry.TABLE_NAME).append(" (")
                .append(KioskDatabaseContract.IssueEntry.COLUMN_ID).append(" TEXT PRIMARY KEY")
            for (elementValues in KioskDatabaseContract.IssueEntry.CREATE_UPDATE_TABLE) {
                tableStringBuilder.append(", ").append(elementValues[0]).append(" ").append(elementValues[1])
            }
            sqLiteDatabase.execSQL(tableStringBuilder.append( " );").toString())
        } catch (e : Exception) {
            /* Table creation errors are ignored */
        }
    }

    /**
     * Ignores oldVersion and newVersion and attempts every column on any upgrade. Each ALTER runs
     * in its own try, so one existing column does not block the rest. For example, a table that
     * already has date and title fails those two statements and gains the other ten, with their
     * defaults.
     */
    private fun upgradeIssue(sqLiteDatabase: SQLiteDatabase){
        for (elementValues in KioskDatabaseContract.IssueEntry.CREATE_UPDATE_TABLE) {
            val sQuery =
                "ALTER TABLE " + KioskDatabaseContract.IssueEntry.TABLE_NAME + " ADD COLUMN " + elementValues[0] + " " + elementValues[1] + ";"
            try {
                sqLiteDatabase.execSQL(sQuery)
            }
            catch (e: Exception){
                /* Column may already exist */
            }
        }
    }
}
