/*
 * Defines the app's local SQLite schema and lets the Android open helper create it on first use
 * and rebuild it on a version change. onCreate runs one CREATE TABLE IF NOT EXISTS statement per
 * table, and clearDB runs the matching DROP TABLE IF EXISTS statements. onUpgrade chains the two,
 * so after an upgrade the schema matches the strings below, at the cost of all stored rows. DAOs
 * in this package read COLUMN_NAME_NULLABLE from here when inserting.
 */
package br.net.syvarex.proescol.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper  extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "pro-escol-db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. Raising it
     * makes the next open call onUpgrade, which wipes every table. A stored version above it
     * reaches the default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION =  21;


    /**
     * Passed as the nullColumnHack argument of SQLiteDatabase.insert. The framework only uses it
     * when the ContentValues is empty, and the shown callers always put a key or a code.
     */
    protected static final String COLUMN_NAME_NULLABLE = "null";



    public DBHelper(Context ctx){
        super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * Column types are declared loosely (VARCHAR, INTEGER, REAL), and SQLite applies them as
     * affinities, so a mismatched value is still stored rather than rejected.
     */
    private static final String DATABASE_CREATE_USERS = "CREATE TABLE IF NOT EXISTS user_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , responsable INTEGER , secretaryCode VARCHAR , course VARCHAR , name VARCHAR , nameAbbreviated VARCHAR , nameContracted VARCHAR , logged INTEGER , codatvper INTEGER , email VARCHAR , login VARCHAR , m_order INTEGER , enrollmentCode INTEGER , profilePhotoUrl VARCHAR ); ";
    private static final String DATABASE_CREATE_LOGIN_USER = "CREATE TABLE IF NOT EXISTS login_user_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , responsable INTEGER , secretaryCode VARCHAR , course VARCHAR , name VARCHAR , nameAbbreviated VARCHAR , nameContracted VARCHAR , logged INTEGER , codatvper INTEGER , email VARCHAR , login VARCHAR , profilePhotoUrl VARCHAR ); ";
    private static final String DATABASE_CREATE_MODULE = "CREATE TABLE IF NOT EXISTS module_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , descriotion VARCHAR , modules VARCHAR , ordenation INTEGER , infowebview VARCHAR , image VARCHAR ); ";
    /**
     * Tables without a primary key, such as this one, accept duplicate rows, so any
     * one-row-per-code rule has to be kept by the DAO that writes them.
     */
    private static final String DATABASE_CREATE_PEDAGOGICAL_RECORDS = "CREATE TABLE IF NOT EXISTS pedagogical_recrod_tbl ( code INTEGER , date VARCHAR , discipline VARCHAR , observation VARCHAR , points REAL , etapa VARCHAR , record VARCHAR , didRead INTEGER , sector VARCHAR ); ";
    private static final String DATABASE_CREATE_PR_DATES_WITH_DATA = "CREATE TABLE IF NOT EXISTS pedagogical_recrod_dateWithData_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , date VARCHAR , quantity INTEGER ); ";
    private static final String DATABASE_CREATE_OD_DATES_WITH_DATA = "CREATE TABLE IF NOT EXISTS online_diary_dateWithData_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , date VARCHAR , quantity INTEGER ); ";
    /**
     * An INTEGER PRIMARY KEY aliases the rowid. AUTOINCREMENT only assigns a code when none is
     * supplied, and DiaryDAO always supplies the code itself.
     */
    private static final String DATABASE_CREATE_DIARY = "CREATE TABLE IF NOT EXISTS od_diary_tbl ( code INTEGER PRIMARY KEY AUTOINCREMENT , initHour VARCHAR , finalHour VARCHAR , agendaCode INTEGER , date VARCHAR ); ";
    /**
     * Here code is a primary key without AUTOINCREMENT, so rows keep the codes they are inserted
     * with, and a second insert with the same code fails.
     */
    private static final String DATABASE_CREATE_OD_AGENDA = "CREATE TABLE IF NOT EXISTS od_agenda_tbl ( code INTEGER PRIMARY KEY , headerFontColor VARCHAR , cardBackgroundColor VARCHAR , headerBackgroundColor VARCHAR , classDesc VARCHAR , phase VARCHAR , read INTEGER , agendaType VARCHAR , title VARCHAR , visualized INTEGER  ); ";
    private static final String DATABASE_CREATE_OD_ITEM = "CREATE TABLE IF NOT EXISTS od_item_tbl ( code INTEGER PRIMARY KEY , desc VARCHAR , mOrder INTEGER , qtd INTEGER , codeAgenda INTEGER , codeType INTEGER ) ; ";
    private static final String DATABASE_CREATE_OD_ITEM_AGENDA = "CREATE TABLE IF NOT EXISTS od_item_Agenda_tbl ( desc VARCHAR , mOrder INTEGER , obs VARCHAR , codeAgenda INTEGER ); ";
    private static final String DATABASE_CREATE_OD_ITEM_ATTACHMENTS = "CREATE TABLE IF NOT EXISTS od_attachment_tbl ( code INTEGER , desc VARCHAR , iconURL VARCHAR , type VARCHAR , ItemCode INTEGER , url VARCHAR ); ";
    private static final String DATABASE_CREATE_OD_CP_NODE = "CREATE TABLE IF NOT EXISTS od_cp_node_tbl ( code INTEGER PRIMARY KEY , desc VARCHAR , title VARCHAR , itemCode INTEGER ); ";
    private static final String DATABASE_CREATE_OD_TYPE = "CREATE TABLE IF NOT EXISTS od_type_tbl ( code INTEGER, desc VARCHAR , itemCode INTEGER ); ";
    private static final String DATABASE_CREATE_OD_CLASS = "CREATE TABLE IF NOT EXISTS od_class_tbl ( professor VARCHAR , agendaCode INTEGER , discipline VARCHAR ); ";
    private static final String DATABASE_CREATE_FIN_YEAR = "CREATE TABLE IF NOT EXISTS finantial_year_tbl ( year INTEGER ); ";
    private static final String DATABASE_CREATE_FIN_SITUATION = "CREATE TABLE IF NOT EXISTS finantial_situation_tbl ( desc VARCHAR , code INTEGER ); ";
    /**
     * Money amounts are REAL and dates such as expiration are VARCHAR, so SQL ordering on those
     * date columns compares text, not calendar order.
     */
    private static final String DATABASE_CREATE_FIN = "CREATE TABLE IF NOT EXISTS finantial_records_tbl ( finantialId VARCHAR , name VARCHAR , year INTEGER , part INTEGER , expiration VARCHAR , payment_date VARCHAR , value REAL , paymentValue REAL , situation VARCHAR , billLink VARCHAR , color VARCHAR , activity VARCHAR  ); ";


    /**
     * Holds the rows ConfigDAO reads and writes. Key is not declared unique, which leaves
     * one-row-per-key to ConfigDAO's update-then-insert.
     */
    private static final String DATABASE_CREATE_CONFIG = "CREATE TABLE IF NOT EXISTS configuration_tbl ( key VARCHAR , value VARCHAR ); ";
    /**
     * Each DROP uses IF EXISTS, so clearDB also succeeds on a database where some tables were
     * never created.
     */
    private static final String DATABASE_DROP_LOGIN_USER = "DROP TABLE IF EXISTS login_user_tbl; ";
    private static final String DATABASE_DROP_USERS = "DROP TABLE IF EXISTS user_tbl; ";
    private static final String DATABASE_DROP_MODULE = "DROP TABLE IF EXISTS module_tbl; ";
    private static final String DATABASE_DROP_PEDAGOGICAL_RECORDS = "DROP TABLE IF EXISTS pedagogical_recrod_tbl; ";
    private static final String DATABASE_DROP_PR_DATES_WITH_DATA = "DROP TABLE IF EXISTS pedagogical_recrod_dateWithData_tbl; ";
    private static final String DATABASE_DROP_OD_DATES_WITH_DATA = "DROP TABLE IF EXISTS online_diary_dateWithData_tbl; ";
    private static final String DATABASE_DROP_DIARY = "DROP TABLE IF EXISTS od_diary_tbl; ";
    private static final String DATABASE_DROP_OD_AGENDA = "DROP TABLE IF EXISTS od_agenda_tbl; ";
    private static final String DATABASE_DROP_OD_ITEM = "DROP TABLE IF EXISTS od_item_tbl; ";
    private static final String DATABASE_DROP_OD_ITEM_AGENDA = "DROP TABLE IF EXISTS od_item_Agenda_tbl; ";
    private static final String DATABASE_DROP_OD_ITEM_ATTACHMENTS = "DROP TABLE IF EXISTS od_attachment_tbl; ";
    private static final String DATABASE_DROP_OD_CP_NODE = "DROP TABLE IF EXISTS od_cp_node_tbl; ";
    private static final String DATABASE_DROP_OD_TYPE = "DROP TABLE IF EXISTS od_type_tbl; ";
    private static final String DATABASE_DROP_OD_CLASS = "DROP TABLE IF EXISTS od_class_tbl; ";
    private static final String DATABASE_DROP_FIN = "DROP TABLE IF EXISTS finantial_records_tbl; ";
    private static final String DATABASE_DROP_FIN_SITUATION = "DROP TABLE IF EXISTS finantial_situation_tbl; ";
    private static final String DATABASE_DROP_FIN_YEAR = "DROP TABLE IF EXISTS finantial_year_tbl; ";
    private static final String DATABASE_DROP_CONFIG = "DROP TABLE IF EXISTS configuration_tbl; ";



    /**
     * Runs on the first open of a database file that does not exist yet, and again from onUpgrade.
     * IF NOT EXISTS lets a statement that targets an existing table, like the repeated online
     * diary date table, pass without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_USERS);
        db.execSQL(DATABASE_CREATE_LOGIN_USER);
        db.execSQL(DATABASE_CREATE_MODULE);
        db.execSQL(DATABASE_CREATE_PEDAGOGICAL_RECORDS);
        db.execSQL(DATABASE_CREATE_PR_DATES_WITH_DATA);
        db.execSQL(DATABASE_CREATE_OD_DATES_WITH_DATA);
        db.execSQL(DATABASE_CREATE_DIARY);
        db.execSQL(DATABASE_CREATE_OD_AGENDA);
        db.execSQL(DATABASE_CREATE_OD_ITEM);
        db.execSQL(DATABASE_CREATE_OD_ITEM_AGENDA);
        db.execSQL(DATABASE_CREATE_OD_ITEM_ATTACHMENTS);
        db.execSQL(DATABASE_CREATE_OD_CP_NODE);
        db.execSQL(DATABASE_CREATE_OD_DATES_WITH_DATA);
        db.execSQL(DATABASE_CREATE_OD_TYPE);
        db.execSQL(DATABASE_CREATE_OD_CLASS);
        db.execSQL(DATABASE_CREATE_FIN_YEAR);
        db.execSQL(DATABASE_CREATE_FIN_SITUATION);
        db.execSQL(DATABASE_CREATE_FIN);
        db.execSQL(DATABASE_CREATE_CONFIG);
    }


    /**
     * Only drops tables, so a caller outside onUpgrade has to run onCreate afterwards, or the
     * DAOs' next query fails on a missing table. No foreign keys link these tables, so the drop
     * order does not matter.
     */
    public void clearDB(SQLiteDatabase db) {
        db.execSQL(DATABASE_DROP_PEDAGOGICAL_RECORDS);
        db.execSQL(DATABASE_DROP_USERS);
        db.execSQL(DATABASE_DROP_LOGIN_USER);
        db.execSQL(DATABASE_DROP_MODULE);
        db.execSQL(DATABASE_DROP_PR_DATES_WITH_DATA);
        db.execSQL(DATABASE_DROP_OD_DATES_WITH_DATA);
        db.execSQL(DATABASE_DROP_DIARY);
        db.execSQL(DATABASE_DROP_OD_AGENDA);
        db.execSQL(DATABASE_DROP_OD_ITEM);
        db.execSQL(DATABASE_DROP_OD_ITEM_AGENDA);
        db.execSQL(DATABASE_DROP_OD_ITEM_ATTACHMENTS);
        db.execSQL(DATABASE_DROP_OD_CP_NODE);
        db.execSQL(DATABASE_DROP_OD_DATES_WITH_DATA);
        db.execSQL(DATABASE_DROP_OD_TYPE);
        db.execSQL(DATABASE_DROP_OD_CLASS);
        db.execSQL(DATABASE_DROP_FIN_YEAR);
        db.execSQL(DATABASE_DROP_FIN_SITUATION);
        db.execSQL(DATABASE_DROP_FIN);
        db.execSQL(DATABASE_DROP_CONFIG);
    }

    // an upgrade drops every table and rebuilds the schema
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping must come first: onCreate uses IF NOT EXISTS, so on its own it would keep the
        // old tables with their old columns.
        clearDB(db);
        onCreate(db);
    }

}
