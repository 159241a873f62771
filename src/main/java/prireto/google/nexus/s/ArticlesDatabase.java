/*
 * Defines an SQLite helper for the articles database with four tables that share the same columns,
 * the latest table adding an integer widget column. onCreate builds all four tables on first open.
 * onUpgrade drops and recreates them, so stored articles are discarded whenever DB_VERSION rises.
 */
package prireto.google.nexus.s;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArticlesDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME ="articles_data";
	
	/**
	 * Raising this value makes the framework call onUpgrade on existing databases, which wipes
	 * every table.
	 */
	private static final int DB_VERSION = 1;
	
	public static final String TABLE_LATEST_ARTICLES = "latest_articles";
	public static final String TABLE_HIGHLIGHTS_ARTICLES = "highlights_articles";
	public static final String TABLE_WEEKLY_ARTICLES = "weekly_articles";
	public static final String TABLE_MONTHLY_ARTICLES = "monthly_articles";
	
	/**
	 * The provider filters rows on this literal column name when handling row URIs.
	 */
	public static final String ID = "_id";
	
	/**
	 * Because _id is an autoincrement key, new rows get ids above any used before, starting at 1.
	 */
	private static final String COMMON_TABLE_COLUMNS = ID +" integer primary key autoincrement, " 
												    + "link  text, "
												    + " desc text, "
												    + "data_encoded text, "
												    + "item text, "
												    + "fileName text, "
												    + "post_id text, "
												    + "post_link text, "
												    + "post_date text, "
												    + "thumb_url text, "
												    + "post_credit text"									    
												    ;
											       
	/**
	 * Only this table gets the extra widget column; the other three use the common columns alone.
	 */
	private static final String CREATE_TABLE_LATEST_ARTICLES = "create table " +
			TABLE_LATEST_ARTICLES + " (" 
											+ COMMON_TABLE_COLUMNS 
											+ " , widget integer )"
											;
											   
	private static final String CREATE_TABLE_WEEKLY_ARTICLES = "create table " +
											TABLE_WEEKLY_ARTICLES + " (" 
											+ COMMON_TABLE_COLUMNS
											+ ");"
											;
	
	private static final String CREATE_TABLE_MONTHLY_ARTICLES = "create table " +
			TABLE_MONTHLY_ARTICLES + " ("
			+ COMMON_TABLE_COLUMNS
			+ ");"
			;
	
	private static final String CREATE_TABLE_HIGHLIGHTS_ARTICLES = "create table " +
			TABLE_HIGHLIGHTS_ARTICLES + " ("
			+ COMMON_TABLE_COLUMNS
			+ ");"
			;

	private static final String COMMON_TABLE_SCHEMA = 
			" (" 
			+ COMMON_TABLE_COLUMNS
			+ ");"
			;
	
	public ArticlesDatabase(Context context) {
	    super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_LATEST_ARTICLES);
		db.execSQL(CREATE_TABLE_WEEKLY_ARTICLES);
		db.execSQL(CREATE_TABLE_MONTHLY_ARTICLES);
		db.execSQL(CREATE_TABLE_HIGHLIGHTS_ARTICLES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS " +
				TABLE_LATEST_ARTICLES);
		
		db.execSQL("DROP TABLE IF EXISTS " +
				TABLE_WEEKLY_ARTICLES);
		
		db.execSQL("DROP TABLE IF EXISTS " +
				TABLE_MONTHLY_ARTICLES);
		
		db.execSQL("DROP TABLE IF EXISTS " +
				TABLE_HIGHLIGHTS_ARTICLES);
		
		// Recreating after the drops leaves the same schema as a fresh install, with every table
		// empty.
		onCreate(db);
	}
	
	
	
}
