/*
 * Keeps the calculator's data in one SQLCipher-encrypted SQLite file with four tables: two
 * identically shaped tables of calculator records, one settings table and one user-profile table.
 * A single lazily created instance opens one writable handle in its constructor, and every method
 * reads or writes through that shared handle. CalculatorData gains rows through saveCalulatorData,
 * which gives a repeated reference message a numbered suffix, and is read back newest first.
 * RetrieveData is written through saveTabData, which clears a tab's rows before inserting one. The
 * settings and profile tables are cleared and rewritten as a whole. Nearly every method catches
 * its own exceptions, logs them and returns null, 0, false or an empty list rather than throwing.
 */
package com.evbenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.evbenex.constants.EncryptionConstants;
import com.evbenex.objects.CalculatorData;
import com.evbenex.objects.GeneralSetting;
import com.evbenex.objects.Settings;
import com.evbenex.properties.QcalcAppProperties;
import com.evbenex.utils.AESCrypt;
import com.evbenex.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends SQLCipher's open helper, so the passphrase given to getWritableDatabase decrypts the
 * file, and onCreate or onUpgrade run during that call when the schema is missing or its version
 * differs.
 */
public class QcalcDatabase extends SQLiteOpenHelper {

	/**
	 * Shared instance returned by getInstance; it is null until the first call.
	 */
	private static QcalcDatabase mCNHDBInstance;
	/**
	 * The single handle behind every query, set by openDatabase; it stays null if opening failed,
	 * and then each method's catch block logs the failure and returns that method's default.
	 */
	private SQLiteDatabase mSqliteDb = null;
	/**
	 * Raising this makes the next open run onUpgrade, which drops the settings, calculator and
	 * profile tables and their rows.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "QCalcDBv1_7.sqlite";

	// tables
	private static final String DATABASE_TABLE_RETRIEVE_CALCULATOR = "RetrieveData";
	/**
	 * Holds every saved calculator record; RetrieveData has the same columns but keeps the current
	 * values per tab.
	 */
	private static final String DATABASE_TABLE_CALCULATOR = "CalculatorData";
	private static final String DATABASE_TABLE_SETTINGS = "settings";
	private static final String DATABASE_TABLE_GENERAL = "generalsettings";

	// CalculatorData table
	private static final String DATABASE_TABLE_CALCULATOR_ID = "id";
	private static final String DATABASE_TABLE_CALCULATOR_TAB = "tab";
	private static final String DATABASE_TABLE_CALCULATOR_LEASE_TYPE = "leaseType";
	private static final String DATABASE_TABLE_CALCULATOR_SOLVE_FOR = "calSolvefor";
	private static final String DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED = "amountFinanced";
	private static final String DATABASE_TABLE_CALCULATOR_DEALER_NET = "dealerNet";
	private static final String DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY = "paymentFrequency";
	private static final String DATABASE_TABLE_CALCULATOR_TIM = "termInMonths";
	private static final String DATABASE_TABLE_CALCULATOR_RATE = "rate";
	private static final String DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE = "effectiveDate";
	private static final String DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD = "waiverPeriod";
	private static final String DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE = "interestStartDate";
	private static final String DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT = "monthsToFirstPayment";
	private static final String DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE = "firstPaymentDate";
	private static final String DATABASE_TABLE_CALCULATOR_MATURITY_DATE = "maturityDate";
	private static final String DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT = "estimatedAmount";
	private static final String DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT = "residualPercent";
	private static final String DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT = "residualAmount";
	private static final String DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT = "advancePayment";
	private static final String DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT = "irregularAdvancePayment";
	private static final String DATABASE_TABLE_CALCULATOR_REFERENCE_MSG = "referencemsg";
	private static final String DATABASE_TABLE_CALCULATOR_UPDATE_DATE = "updateDate";
	private static final String DATABASE_TABLE_CALCULATOR_MODE = "mode";

	// Settings table
	private static final String DATABASE_TABLE_SETTINGS_ID = "settings_id";
	private static final String DATABASE_TABLE_SETTINGS_PAYMENT_FREQUENCY = "payment_frequency";
	private static final String DATABASE_TABLE_SETTINGS_SOLVE_FOR = "solve_for";
	private static final String DATABASE_TABLE_SETTINGS_LEASE_TYPE = "lease_type";
	private static final String DATABASE_TABLE_SETTINGS_CALCULATOR_MODE = "calculator_mode";

	// generalsettings table
	private static final String DATABASE_TABLE_GENERAL_ID = "generalsettings_id";
	private static final String DATABASE_TABLE_GENERAL_USERID = "generalsettings_userid";
	private static final String DATABASE_TABLE_GENERAL_PASSWORD = "generalsettings_password";
	private static final String DATABASE_TABLE_GENERAL_USERNAME = "generalsettings_username";
	private static final String DATABASE_TABLE_GENERAL_FIRSTNAME = "generalsettings_firstname";
	private static final String DATABASE_TABLE_GENERAL_MIDDLENAME = "generalsettings_middlename";
	private static final String DATABASE_TABLE_GENERAL_LASTNAME = "generalsettings_lastname";
	private static final String DATABASE_TABLE_GENERAL_LOGIN_DATE_TIME = "generalsettings_login_date";

	/**
	 * The first call builds and opens the database with its context; later calls ignore their
	 * argument and return that same instance.
	 */
	public static QcalcDatabase getInstance(Context context) {
		if (mCNHDBInstance != null) {
			return mCNHDBInstance;
		} else {
			mCNHDBInstance = new QcalcDatabase(context);
			return mCNHDBInstance;
		}
	}

	/**
	 * Private so instances come only from getInstance; the handle is opened here, so an instance
	 * is usable as soon as it is returned.
	 */
	private QcalcDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		openDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("CNH", "DB ONCREATE");
		System.out.println("inside oncreate");
		// The update-date column is never written by the insert methods, so it takes
		// CURRENT_TIMESTAMP at insert time, and getCalcDatas reads it back as the creation date.
		String CREATE_TABLE_CALCULATOR = " CREATE TABLE IF NOT EXISTS "
				+ DATABASE_TABLE_CALCULATOR + "(" + DATABASE_TABLE_CALCULATOR_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +DATABASE_TABLE_CALCULATOR_TAB + " INTEGER  NULL,"
				+ DATABASE_TABLE_CALCULATOR_LEASE_TYPE + " INTEGER   NULL, "
				+ DATABASE_TABLE_CALCULATOR_SOLVE_FOR + " INTEGER  NULL, "
				+ DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED + " TEXT  NULL, "
				+ DATABASE_TABLE_CALCULATOR_DEALER_NET + " TEXT  NULL, "
				+ DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY
				+ " INTEGER  NULL, " + DATABASE_TABLE_CALCULATOR_TIM
				+ " TEXT  NULL," + DATABASE_TABLE_CALCULATOR_RATE
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE
				+ " TEXT  NULL," + DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD
				+ " TEXT  NULL, "
				+ DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE
				+ " TEXT  NULL,"
				+ DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE
				+ " TEXT  NULL,"+ DATABASE_TABLE_CALCULATOR_MATURITY_DATE
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT
				+ " TEXT  NULL, "
				+ DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT
				+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_REFERENCE_MSG
				+ " TEXT  NULL, " +DATABASE_TABLE_CALCULATOR_UPDATE_DATE+ " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, " +DATABASE_TABLE_CALCULATOR_MODE+ " TEXT NULL)";

		// The login-date column is NOT NULL, so an insert whose date is null fails and returns -1,
		// which addGeneralSetting reports as false.
		String CREATE_TABLE_GENERAL = "CREATE TABLE IF NOT EXISTS "
				+ DATABASE_TABLE_GENERAL + "(" + DATABASE_TABLE_GENERAL_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ DATABASE_TABLE_GENERAL_USERID + " TEXT  NULL, "
				+ DATABASE_TABLE_GENERAL_PASSWORD + " TEXT  NULL," 
				+ DATABASE_TABLE_GENERAL_USERNAME + " TEXT  NULL,"+DATABASE_TABLE_GENERAL_FIRSTNAME+" TEXT  NULL,"
				+ DATABASE_TABLE_GENERAL_MIDDLENAME + " TEXT  NULL," + DATABASE_TABLE_GENERAL_LASTNAME+" TEXT  NULL," +DATABASE_TABLE_GENERAL_LOGIN_DATE_TIME+ " TEXT NOT NULL)";


		String CREATE_TABLE_SETTINGS = "CREATE TABLE IF NOT EXISTS "
				+ DATABASE_TABLE_SETTINGS + "(" + DATABASE_TABLE_SETTINGS_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ DATABASE_TABLE_SETTINGS_SOLVE_FOR + " INTEGER, "
				+ DATABASE_TABLE_SETTINGS_PAYMENT_FREQUENCY + " INTEGER, "
				+ DATABASE_TABLE_SETTINGS_LEASE_TYPE + " INTEGER, "
				+DATABASE_TABLE_SETTINGS_CALCULATOR_MODE+" INTEGER)";

		// Same columns and types as CalculatorData, so getCalcDatas can map a row from either
		// table.
		String CREATE_TABLE_RETRIEVE_CALCULATOR = " CREATE TABLE IF NOT EXISTS "
				+ DATABASE_TABLE_RETRIEVE_CALCULATOR + "(" + DATABASE_TABLE_CALCULATOR_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +DATABASE_TABLE_CALCULATOR_TAB + " INTEGER  NULL,"
						+ DATABASE_TABLE_CALCULATOR_LEASE_TYPE + " INTEGER   NULL, "
						+ DATABASE_TABLE_CALCULATOR_SOLVE_FOR + " INTEGER  NULL, "
						+ DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED + " TEXT  NULL, "
						+ DATABASE_TABLE_CALCULATOR_DEALER_NET + " TEXT  NULL, "
						+ DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY
						+ " INTEGER  NULL, " + DATABASE_TABLE_CALCULATOR_TIM
						+ " TEXT  NULL," + DATABASE_TABLE_CALCULATOR_RATE
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE
						+ " TEXT  NULL," + DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD
						+ " TEXT  NULL, "
						+ DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE
						+ " TEXT  NULL,"
						+ DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE
						+ " TEXT  NULL,"+ DATABASE_TABLE_CALCULATOR_MATURITY_DATE
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT
						+ " TEXT  NULL, "
						+ DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT
						+ " TEXT  NULL, " + DATABASE_TABLE_CALCULATOR_REFERENCE_MSG
						+ " TEXT  NULL, " +DATABASE_TABLE_CALCULATOR_UPDATE_DATE+ " DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, " +DATABASE_TABLE_CALCULATOR_MODE+ " TEXT NULL)";
		
		// IF NOT EXISTS lets onUpgrade call this method while RetrieveData still exists without
		// failing on that table.
		db.execSQL(CREATE_TABLE_CALCULATOR);
		db.execSQL(CREATE_TABLE_GENERAL);
		db.execSQL(CREATE_TABLE_SETTINGS);	
		db.execSQL(CREATE_TABLE_RETRIEVE_CALCULATOR);
	}

	/**
	 * Only three tables are dropped; RetrieveData and its rows survive the upgrade, and onCreate
	 * then recreates the other three empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Log.e("mCNHDBInstance", "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_SETTINGS);
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_CALCULATOR);		
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GENERAL);
		onCreate(db);
	}

	/**
	 * The passphrase is produced at run time by decrypting a trimmed constant with a second
	 * constant; both must stay unchanged or the existing file cannot be opened.
	 */
	private void openDatabase() {

		try {
			mSqliteDb = getWritableDatabase(AESCrypt.decrypt(Utils
					.trimKey(EncryptionConstants.ENCRYPTION_PASSWORD),
					EncryptionConstants.SQL_CIPHER_KEY));
		} catch (Exception e) {
			// The failure is only logged; the instance is still created, with mSqliteDb left null.
			Utils.LOG("openDatabase : " + e.getMessage());
		}

	}

	/**
	 * Closes only the shared handle and does not call the helper's own close; the static instance
	 * keeps pointing at this object afterwards.
	 */
	@Override
	public void close() {
		if (mSqliteDb != null) {
			mSqliteDb.close();
		}
	}

	/**
	 * Builds a file path for the database name: under the FileBase property directory when
	 * external storage is mounted, otherwise under a CNH_Files folder in the app's files
	 * directory.
	 */
	public static String DB_PATH(Context ctx) {
		String dirPath="";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			 dirPath = (String)
					QcalcAppProperties.FileBase.get() + "/" + DATABASE_NAME;
			File file = new File((String)
					QcalcAppProperties.FileBase.get());

			// mkdirs is called only when the folder is missing, and its result is not checked, so
			// the path is returned whether or not creation succeeded.
			if (!file.exists()) {
				Utils.LOG("DB : create folder");

				file.mkdirs();
				dirPath = (String)
						QcalcAppProperties.FileBase.get() + "/" + DATABASE_NAME;
			}
		}else{

			// The leading slash in the child name still resolves inside getFilesDir, because File
			// joins a child path onto its parent.
			final File filesdir = new File(
					ctx.getFilesDir(),
					"/CNH_Files");

			if (!filesdir.exists()) {
				Utils.LOG("DB : create folder");

				filesdir.mkdirs();
				dirPath = filesdir.getAbsolutePath()
						+ "/" + DATABASE_NAME;
			}
			else {
				dirPath = filesdir.getAbsolutePath()
						+ "/" + DATABASE_NAME;
			}
		}
		return dirPath;
	}


	/**
	 * Seeds a default settings row only when isEmpty finds no row with both an id and a payment
	 * frequency; any incomplete rows are cleared first so exactly one default row remains.
	 */
	public void deleteInsertSettings(){

		if(isEmpty()){
			deleteAllFromSettingsTable();
			// Constructor order matches getSettings: payment frequency, solve for, lease type,
			// calculator mode, all 0 here.
			addSettings(new Settings(0,0,0, 0));
		}
	}
	
	/**
	 * Inserts one settings row without clearing the table; saveSettings and deleteInsertSettings
	 * clear the table first, so rows do not pile up when those are used.
	 */
	private boolean addSettings(Settings settings) {
		boolean isInserted = false;

		try {
			ContentValues cv = new ContentValues();

			cv.put(DATABASE_TABLE_SETTINGS_PAYMENT_FREQUENCY,
					settings.getPaymentFrequency());
			cv.put(DATABASE_TABLE_SETTINGS_SOLVE_FOR,
					settings.getSolveFor());
			cv.put(DATABASE_TABLE_SETTINGS_LEASE_TYPE,
					settings.getLeaseType());
			cv.put(DATABASE_TABLE_SETTINGS_CALCULATOR_MODE,
					settings.getCalculatorMode()); 
			
			// insert returns -1 on a failed insert, and AUTOINCREMENT ids start at 1, so only a
			// positive id counts as success.
			long rowId = mSqliteDb.insert(DATABASE_TABLE_SETTINGS, null, cv);

			if (rowId > 0) {
				isInserted = true;
			}

		} catch (Exception e) {

			Utils.LOG("Error in addSettings(): " + e.getMessage());
		}
		return isInserted;
	}

	// from 1: insert a new row; from 2: update the password of the existing row
	public boolean addGeneralSetting(GeneralSetting g, int from) {
		boolean flag;
		// Case 1 writes a new row whose password and name columns hold the placeholder "x"; case 2
		// fills them in later, and any other value of from returns false with no database access.
		switch (from) {
		case 1:// insert userid, username and login date
			flag = true;
			try {
				ContentValues cv = new ContentValues();
				cv.put(DATABASE_TABLE_GENERAL_USERID, g.getUserid());
				// The placeholder keeps the column non-empty until case 2 or
				// saveNameToGeneralSettings overwrites it.
				cv.put(DATABASE_TABLE_GENERAL_PASSWORD, "x");
				cv.put(DATABASE_TABLE_GENERAL_USERNAME, g.getUsername());
				cv.put(DATABASE_TABLE_GENERAL_FIRSTNAME, "x");
				cv.put(DATABASE_TABLE_GENERAL_MIDDLENAME, "x");
				cv.put(DATABASE_TABLE_GENERAL_LASTNAME, "x");
				cv.put(DATABASE_TABLE_GENERAL_LOGIN_DATE_TIME, g.getDateTime());

				long rowId = mSqliteDb.insert(DATABASE_TABLE_GENERAL, null, cv);
				if (rowId > 0) {
					flag = true;
					Utils.LOG("Successfully inserted userid & firstname details in DB");
				} else
					flag = false;
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
				Utils.LOG("Error addGeneralSetting()1 : " + e.getMessage());
			}
			break;

		// Case 2 assumes a row already exists; with an empty table, reading the id fails and the
		// catch returns false.
		case 2:// update password
			flag = true;
			try {

				String generalId = null;
				Cursor c = null;
				c = mSqliteDb.rawQuery("SELECT * FROM "
						+ DATABASE_TABLE_GENERAL, null);
				if (c != null) {
					try {
						// The loop moves back to the first row on each pass, so generalId is the
						// first row's id, and with a single row moveToNext ends it after one pass;
						// saveGeneralSettings with from 1 clears the table before inserting,
						// leaving that single row.
						do {
							c.moveToFirst();
							generalId = c.getString(c
									.getColumnIndex(DATABASE_TABLE_GENERAL_ID));
						} while (c.moveToNext());
					} finally {
						c.close();
					}
				}
				ContentValues cv = new ContentValues();
				cv.put(DATABASE_TABLE_GENERAL_PASSWORD, g.getPassword());
				// All three name columns receive the user id here, replacing the placeholders
				// written in case 1.
				cv.put(DATABASE_TABLE_GENERAL_FIRSTNAME, g.getUserid());
				cv.put(DATABASE_TABLE_GENERAL_MIDDLENAME, g.getUserid());
				cv.put(DATABASE_TABLE_GENERAL_LASTNAME, g.getUserid());

				// generalId is concatenated into the where clause; update returns the number of
				// rows changed, so 0 means no row had that id.
				long updated = mSqliteDb.update(DATABASE_TABLE_GENERAL, cv,
						DATABASE_TABLE_GENERAL_ID + " = " + generalId, null);
				if (updated > 0) {
					flag = true;
					Utils.LOG("Successfully inserted pwd  in DB");
				} else
					flag = false;
			} catch (Exception e) {
				flag = false;
				e.printStackTrace();
				Utils.LOG("Error addGeneralSetting()2 : " + e.getMessage());
			}
			break;

		default:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * Unlike addTabData, this writes null getters as SQL NULL rather than "", and it returns the
	 * new row id, -1 when insert fails, or 0 when an exception is thrown.
	 */
	private long addCalculatorData(CalculatorData cd) {
		long rowId = 0;
		try {
			ContentValues cv = new ContentValues();

			cv.put(DATABASE_TABLE_CALCULATOR_TAB, cd.getTabbutton());
			cv.put(DATABASE_TABLE_CALCULATOR_LEASE_TYPE, cd.getLeaseType());
			cv.put(DATABASE_TABLE_CALCULATOR_SOLVE_FOR, cd.getSolvefor());

			cv.put(DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED,
					cd.getAmoufinanced());
			cv.put(DATABASE_TABLE_CALCULATOR_DEALER_NET,
					cd.getDealerNet());
			cv.put(DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY,
					cd.getPaymentfrequency());
			cv.put(DATABASE_TABLE_CALCULATOR_TIM, cd.getTim());
			cv.put(DATABASE_TABLE_CALCULATOR_RATE, cd.getRate());
			cv.put(DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE,
					cd.getEffectivedate());
			cv.put(DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD,
					cd.getWaiverperiod());

			cv.put(DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE,
					cd.getIntereststartdate());
			cv.put(DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT,
					cd.getMfp());

			cv.put(DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE, cd.getFpd());
			cv.put(DATABASE_TABLE_CALCULATOR_MATURITY_DATE, cd.getMaturitydate());
			cv.put(DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT,
					cd.getEstimatedAmount());

			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT,
					cd.getResidualPercent());

			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT,
					cd.getResidualAmount());

			cv.put(DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT,
					cd.getAdvancePayment());

			cv.put(DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT,cd.getIrregularAdvancePayment());

			cv.put(DATABASE_TABLE_CALCULATOR_REFERENCE_MSG, cd.getReferenceMsg());

			cv.put(DATABASE_TABLE_CALCULATOR_MODE, cd.getMode())	;

			rowId = mSqliteDb.insert(DATABASE_TABLE_CALCULATOR, null, cv);

		} catch (Exception e) {
			Utils.LOG("Error in addCalculatorData() : " + e.getMessage());
		}
		return rowId;
	}

	/**
	 * Rows are walked newest first and each replaces cd, so the oldest row for the tab wins;
	 * saveTabData leaves at most one row per tab, and then that row is returned, or null when none
	 * exists or reading fails.
	 */
	public CalculatorData getTabData(int tab) {
		Cursor cursor = null;
		CalculatorData cd = null;
		try {

            // Reads RetrieveData, not CalculatorData, so this returns values saved by saveTabData.
            cursor = mSqliteDb.rawQuery("SELECT * FROM "
                    +DATABASE_TABLE_RETRIEVE_CALCULATOR+" WHERE "+ DATABASE_TABLE_CALCULATOR_TAB
                    + "=" + tab +" ORDER BY id DESC",
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    cd = getCalcDatas(cursor);
                } while (cursor.moveToNext());
            }
		} 
		catch (Exception e) {
			Utils.LOG("Error in getTabData() : "
					+ e.getLocalizedMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cd;
	}

	/**
	 * The tab is compared as a quoted literal; the INTEGER column's affinity turns "1" back into
	 * 1, so it matches rows stored with tab 1. Returns the number of rows deleted, or 0 on error.
	 */
	public Integer deleteFromTab(int tab) {
        try{
            return mSqliteDb.delete(DATABASE_TABLE_RETRIEVE_CALCULATOR,  DATABASE_TABLE_CALCULATOR_TAB + "='" + tab + "'", null);
        }
        catch (Exception e){
            Utils.LOG("Error while delete calculatordata : " + e);
            return 0;
        }
	}
    public Integer deleteFromRet(){
        try{
            // The where clause "1" is true for every row, so the whole RetrieveData table is
            // emptied and the count of removed rows is returned.
            return mSqliteDb.delete(DATABASE_TABLE_RETRIEVE_CALCULATOR, "1", null);
        }
        catch (Exception e){
            Utils.LOG("Error while delete calculatordata : " + e);
            return 0;
        }
    }
	/**
	 * Delete then insert keeps one row per tab in RetrieveData, for example saving tab 1 twice
	 * leaves only the second save; it returns the new row id, -1 on insert failure or 0 on
	 * exception.
	 */
	public Long saveTabData(CalculatorData dv) {

        deleteFromTab(dv.getTabbutton());
		return addTabData(dv);

	}

	/**
	 * Every text getter that returns null is stored as "", except effective date and mode, which
	 * are written as given and can be NULL.
	 */
	private long addTabData(CalculatorData dv) {
		ContentValues cv;
		long rowId = 0;
		try {
			cv = new ContentValues();
			cv.put(DATABASE_TABLE_CALCULATOR_TAB, dv.getTabbutton());
			cv.put(DATABASE_TABLE_CALCULATOR_LEASE_TYPE, dv.getLeaseType());
			cv.put(DATABASE_TABLE_CALCULATOR_SOLVE_FOR, dv.getSolvefor());
			cv.put(DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED,
					dv.getAmoufinanced() == null ? "" : dv
							.getAmoufinanced());
			cv.put(DATABASE_TABLE_CALCULATOR_DEALER_NET,
					dv.getDealerNet() == null ? "" : dv.getDealerNet());
			cv.put(DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY,
					dv.getPaymentfrequency());
			cv.put(DATABASE_TABLE_CALCULATOR_TIM, dv.getTim() == null ? ""
					: dv.getTim());
			cv.put(DATABASE_TABLE_CALCULATOR_RATE,
					dv.getRate() == null ? "" : dv.getRate());
			cv.put(DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE,
					dv.getEffectivedate());
			cv.put(DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD,
					dv.getWaiverperiod() == null ? "" : dv.getWaiverperiod());
			cv.put(DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE,
					dv.getIntereststartdate() == null ? "" : dv
							.getIntereststartdate());
			cv.put(DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT,
					dv.getMfp() == null ? "" : dv.getMfp());
			cv.put(DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE,
					dv.getFpd() == null ? "" : dv.getFpd());
			cv.put(DATABASE_TABLE_CALCULATOR_MATURITY_DATE,
					dv.getMaturitydate() == null ? "" : dv.getMaturitydate());
			cv.put(DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT,
					dv.getEstimatedAmount() == null ? "" : dv
							.getEstimatedAmount());
			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT,
					dv.getResidualPercent() == null ? "" : dv
							.getResidualPercent());
			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT,
					dv.getResidualAmount() == null ? "" : dv
							.getResidualAmount());
			cv.put(DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT,
					dv.getAdvancePayment() == null ? "" : dv
							.getAdvancePayment());
			cv.put(DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT, dv
					.getIrregularAdvancePayment() == null ? ""
					: dv.getIrregularAdvancePayment());
			cv.put(DATABASE_TABLE_CALCULATOR_REFERENCE_MSG,
					dv.getReferenceMsg() == null ? "" : dv.getReferenceMsg());
			cv.put(DATABASE_TABLE_CALCULATOR_MODE, dv.getMode());

			rowId = mSqliteDb.insert(DATABASE_TABLE_RETRIEVE_CALCULATOR, null, cv);

		} catch (Exception e) {
			Utils.LOG("Error while addTabData(): "
					+ e.getMessage());
		}
		return rowId;
	}

	/**
	 * The where clause "1" matches every row, so all settings rows are removed; failures are only
	 * logged.
	 */
	private void deleteAllFromSettingsTable() {

		try {
			mSqliteDb.delete(DATABASE_TABLE_SETTINGS, "1", null);
		} catch (Exception e) {

			Utils.LOG("Error while deleteAllFromSettingsTable() : " + e.getMessage());
		}
	}
	
	/**
	 * Called by saveGeneralSettings with from 1 so that the following insert leaves a single
	 * profile row.
	 */
	public void deleteAllFromGeneralSettingsTable() {

		try {
			mSqliteDb.delete(DATABASE_TABLE_GENERAL, "1", null);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.LOG("Error while deleteAllFromGeneralSettingsTable(): " + e.getMessage());
		}
	}

	/**
	 * Query has no ORDER BY and each row replaces gs, so the last row returned wins; with a single
	 * row that row is returned, and null is returned when the table is empty or reading fails.
	 */
	public GeneralSetting getGeneralSettings() {

		GeneralSetting gs = null;
		Cursor cursor = null;
		try {
			cursor = mSqliteDb.query(DATABASE_TABLE_GENERAL, null, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_GENERAL_ID));
					String userid = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_GENERAL_USERID));
					String username = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_GENERAL_USERNAME));
					String password= cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_GENERAL_PASSWORD));
					String dateTime = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_GENERAL_LOGIN_DATE_TIME));

					// Constructor order is username, password, user id, which differs from the
					// column order read above.
					gs = new GeneralSetting(username, password, userid);
					gs.setDateTime(dateTime);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getGeneralSettings(): "
					+ e.getLocalizedMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return gs;
	}

	/**
	 * Updates the first, middle and last name of the general settings.
	 * @param name:ArrayList
	 *            with the names at indexes 2, 3 and 4
	 */
	public void saveNameToGeneralSettings(ArrayList<String> name) {
		ContentValues cv;
		try {
			cv = new ContentValues();
			// A list shorter than five entries throws IndexOutOfBoundsException here; it is caught
			// and printed, and nothing is updated.
			cv.put(DATABASE_TABLE_GENERAL_FIRSTNAME,name.get(2));
			cv.put(DATABASE_TABLE_GENERAL_MIDDLENAME,name.get(3));
			cv.put(DATABASE_TABLE_GENERAL_LASTNAME,name.get(4));

			// A null where clause updates every row in the table; the returned value is the count
			// of rows changed, not a row id.
			int rowId = mSqliteDb.update(DATABASE_TABLE_GENERAL, cv, null, null);
			System.out.println(rowId);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error updating firstname");
		}
	}

	/**
	 * Returns the first name of the first profile row, or null when the table is empty or reading
	 * fails; with no rows the read throws and the catch leaves name null.
	 */
	public String retrieveFirstnameFromGeneralSettings() {
		Cursor cursor = null;
		String name = null;
		try{
			cursor = mSqliteDb.rawQuery("SELECT * FROM "
					+ DATABASE_TABLE_GENERAL, null);
			if (cursor != null) {
				// Like case 2 of addGeneralSetting, each pass moves back to the first row, so with
				// one row the loop runs once.
				do {
					cursor.moveToFirst();
					name = cursor.getString(cursor
							.getColumnIndex(DATABASE_TABLE_GENERAL_FIRSTNAME));
				} while (cursor.moveToNext());
			}
		}
		catch (Exception e){
			Utils.LOG("Error while retrieveFirstnameFromGeneralSettings(): "
					+ e.getLocalizedMessage());
		}finally {
			if (cursor != null)
				cursor.close();
		}

		return name;
	}

	/**
	 * Replaces all settings with this one row; the result is true only if the insert got a
	 * positive row id.
	 */
	public boolean saveSettings(Settings settings) {
		deleteAllFromSettingsTable();
		return addSettings(settings);
	}

	/**
	 * from 1 clears the profile table and inserts a new row; from 2 updates the existing row in
	 * place; any other value returns false without changing anything.
	 */
	public boolean saveGeneralSettings(GeneralSetting g, int from) {
		if(from == 1){
			deleteAllFromGeneralSettingsTable();
		}

		return addGeneralSetting(g, from);
	}

	/**
	 * Returns true unless some row has both a non-null id and a non-null payment frequency; an
	 * empty table or a read error also yields true.
	 */
	private boolean isEmpty() {
		boolean flag = true;
		Cursor cursor = null;
		try {

			cursor = mSqliteDb.query(DATABASE_TABLE_SETTINGS,
					null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String settingsId = cursor
							.getString(cursor
									.getColumnIndex(DATABASE_TABLE_SETTINGS_ID));
					String paymentFrequency = cursor
							.getString(cursor
									.getColumnIndex(DATABASE_TABLE_SETTINGS_PAYMENT_FREQUENCY));
					
					if (settingsId!=null && paymentFrequency!=null)
					{
						flag=false;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while isEmpty(): "
					+ e.getLocalizedMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return flag;
	}
	
	/**
	 * Both arguments are concatenated into the SQL; mode is inserted without quotes. "limit 0, 10"
	 * means offset 0 and count 10, so at most the ten newest rows of that tab and mode are
	 * returned.
	 */
	public List<CalculatorData> getCalculatorData(int tab,String mode) {
		Cursor cursor = null;
		List<CalculatorData> calculatorDatas = new ArrayList<CalculatorData>();
		try {

				cursor = mSqliteDb.rawQuery("SELECT * FROM "
						+ DATABASE_TABLE_CALCULATOR + " WHERE "
						+ DATABASE_TABLE_CALCULATOR_TAB + "=" + tab +" and "
						+DATABASE_TABLE_CALCULATOR_MODE+"="+mode
						 + " ORDER BY id DESC limit 0, 10", null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CalculatorData calculatorData = getCalcDatas(cursor);
					calculatorDatas.add(calculatorData);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getCalculatorData(): "
					+ e.getLocalizedMessage());
			// An error returns null, whereas no matching rows returns an empty list, so callers
			// must tell the two apart.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return calculatorDatas;
	}

	/**
	 * Returns every CalculatorData row newest first, an empty list when there are none, or null on
	 * error.
	 */
	public List<CalculatorData> getCalculatorData() {
		Cursor cursor = null;
		List<CalculatorData> calculatorDatas = new ArrayList<CalculatorData>();
		try {
			cursor = mSqliteDb.rawQuery("SELECT * FROM "
					+ DATABASE_TABLE_CALCULATOR + " ORDER BY id DESC", null);

			cursor.getCount();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					CalculatorData calculatorData = getCalcDatas(cursor);
					calculatorDatas.add(calculatorData);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getCalculatorData(): "
					+ e.getLocalizedMessage());
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return calculatorDatas;
	}
	
	/**
	 * Looks up the tab of one row by id; a missing id, a read error and a row on tab 0 all return
	 * 0.
	 */
	public int getCalculatorDataTab(int id) {
		Cursor cursor = null;
		int tab = 0;
		try {
			cursor = mSqliteDb.rawQuery("SELECT "+ DATABASE_TABLE_CALCULATOR_TAB+" FROM "+ DATABASE_TABLE_CALCULATOR + " WHERE "+DATABASE_TABLE_CALCULATOR_ID+" ="+id, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					tab = cursor.getInt(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_TAB));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getCalculatorData(): "
					+ e.getLocalizedMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return tab;
	}
	
	/**
	 * Rows for the tab with that reference message are walked newest first and each overwrites
	 * cd, so the oldest matching row is returned, or null when there is none.
	 */
	public CalculatorData getMatchedRecords(String refMsg, int tab) {

		Cursor cursor = null;
		CalculatorData cd = null;
		try {

			// The reference message is bound as a parameter, so quotes inside it cannot change the
			// query; tab is concatenated.
			cursor = mSqliteDb.rawQuery("SELECT * FROM "
					+ DATABASE_TABLE_CALCULATOR + " WHERE "
					+ DATABASE_TABLE_CALCULATOR_TAB + "=" + tab
					+ " AND " + DATABASE_TABLE_CALCULATOR_REFERENCE_MSG + "=?"
					+ " ORDER BY id DESC", new String[] { refMsg });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					cd = getCalcDatas(cursor);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getMatchedRecords(): "
					+ e.getLocalizedMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return cd;
	}

	/**
	 * The table is read without ORDER BY and each row replaces settings, so the last row returned
	 * wins; null when the table is empty or reading fails.
	 */
	public Settings getSettings() {
		Cursor cursor = null;
		Settings settings = null;
		try {
			cursor = mSqliteDb.query(DATABASE_TABLE_SETTINGS, null, null, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					int paymentFrequency = cursor.getInt(cursor
							.getColumnIndex(DATABASE_TABLE_SETTINGS_PAYMENT_FREQUENCY));
					int solveFor = cursor.getInt(cursor
							.getColumnIndex(DATABASE_TABLE_SETTINGS_SOLVE_FOR));
					int leaseType = cursor.getInt(cursor.getColumnIndex(DATABASE_TABLE_SETTINGS_LEASE_TYPE));
					int mode=cursor.getInt(cursor.getColumnIndex(DATABASE_TABLE_SETTINGS_CALCULATOR_MODE));
					settings = new Settings(paymentFrequency, solveFor,leaseType,mode);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Utils.LOG("Error while getSettings(): "
					+ e.getLocalizedMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return settings;
	}

	/**
	 * Maps the cursor's current row to a CalculatorData; it does not move the cursor, so callers
	 * position it first.
	 */
	public CalculatorData getCalcDatas(Cursor cursor) {

		// The id, tab, lease type, solve for and payment frequency columns are parsed with
		// Integer.parseInt, so a NULL or non-numeric value there throws NumberFormatException,
		// which the calling method catches.
		int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_ID)));
		int tab = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_TAB)));
		int leaseType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_LEASE_TYPE)));
		int solveFor = Integer.parseInt(cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_SOLVE_FOR)));
		String finance = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED));
		String dealerNet = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_DEALER_NET));
		int paymentFrequency = Integer.parseInt(cursor.getString
				(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY)));
		String tim = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_TIM));
		String rate = cursor.getString(cursor.getColumnIndex(DATABASE_TABLE_CALCULATOR_RATE));
		String effectiveDate = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE));
		String waiverPeriod = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD));
		String interStartDate = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE));
		String mfp = cursor.getString(cursor
				.getColumnIndex(DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT));
		String fpd = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE));
		String matDate = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_MATURITY_DATE));
		String estimatedAmount = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT));
		String resPercent = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT));
		String resAmount = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT));
		String advancePayment = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT));
		String irregularAdvancePayment = cursor.getString(cursor  .getColumnIndex(DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT));
		String referenceMsg = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_REFERENCE_MSG));
		String creationDate = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_UPDATE_DATE));
		String mode = cursor.getString(cursor .getColumnIndex(DATABASE_TABLE_CALCULATOR_MODE));
		CalculatorData cd = new CalculatorData(tab, solveFor, finance,
				paymentFrequency, tim, rate, effectiveDate, waiverPeriod,
				interStartDate, mfp, fpd, matDate, leaseType, dealerNet,
				resPercent, resAmount, advancePayment,
				irregularAdvancePayment, estimatedAmount, referenceMsg,mode);
		
		// The id and creation date are set after construction, since the constructor does not take
		// them; deleteRecordFromCalculatorTable later deletes by this id.
		cd.setId(id);
		cd.setCreationdate(creationDate);

		return cd;
	}

	/**
	 * count(id) always yields one row, so moveToFirst succeeds; the result is 0 for an unused tab
	 * and also on error.
	 */
	public int countTotalCalculatorRecords(int tab) {
		int count = 0;
		Cursor ccursor = null;
		try {
			ccursor = mSqliteDb
                    .rawQuery(
                            "select count(" + DATABASE_TABLE_CALCULATOR_ID + ") from "
                                    + DATABASE_TABLE_CALCULATOR + " Where "+ DATABASE_TABLE_CALCULATOR_TAB+"="+tab,
                            null);
			ccursor.moveToFirst();
			count = ccursor.getInt(0);

		} catch (Exception e) {
			Utils.LOG("Error while countTotalCalculatorRecords() : "+ e.getMessage());

		} finally {
			if (ccursor != null)
				ccursor.close();
		}
		return count;
	}

	/**
	 * Removes the oldest CalculatorData row of a tab; when the tab has no rows,
	 * selectFirstInsertedRecord returns 0, and no row has id 0, so nothing is deleted.
	 */
	private void deleteFromCalculatorTable(int tab) {
		
		try {
			int  firstRecordId=  selectFirstInsertedRecord(tab);			
			mSqliteDb.delete(DATABASE_TABLE_CALCULATOR, DATABASE_TABLE_CALCULATOR_ID
					+ " = " + firstRecordId, null);
		} catch (Exception e) {
			Utils.LOG("Error while delete deleteFromCalculatorTable() : " + e.getMessage());
		}
	}
	
	/**
	 * Deletes by the id that getCalcDatas put on the object; an object whose id was never set
	 * deletes whatever row has its default id.
	 */
	public void deleteRecordFromCalculatorTable(CalculatorData data) {
		try {
			mSqliteDb.delete(DATABASE_TABLE_CALCULATOR, DATABASE_TABLE_CALCULATOR_ID
					+ " = " + data.getId(), null);
		} catch (Exception e) {
			Utils.LOG("Error while delete deleteFromCalculatorTable() : " + e.getMessage());
		}
	}

	/**
	 * The incoming object is changed: its reference message gains the suffix before insert, so
	 * callers see the stored name afterwards.
	 */
	public Long saveCalulatorData(CalculatorData cd) {
		Cursor cursor = null;
		long rowID = 0;
		try {

			// The LIKE pattern is the message followed by "(%)", so "Quote" matches "Quote" and
			// "Quote(1)" but also "Quote(x)"; LIKE in SQLite ignores ASCII case.
			cursor = mSqliteDb.rawQuery("select * from " + DATABASE_TABLE_CALCULATOR + " Where "
					+ DATABASE_TABLE_CALCULATOR_REFERENCE_MSG + "=?"
					+ " OR "
					+ DATABASE_TABLE_CALCULATOR_REFERENCE_MSG + " Like ?"
					+ " ORDER BY " + DATABASE_TABLE_CALCULATOR_REFERENCE_MSG + " ",
					new String[] { String.valueOf(cd.getReferenceMsg()),
							cd.getReferenceMsg() + "(%)" });
			// Example: with "Quote" and "Quote(1)" already stored, count is 2 and the new row is
			// saved as "Quote(2)".
			int count = cursor.getCount();

			// a reference message already in use gets a "(count)" suffix
			if (count > 0) {

				cd.setReferenceMsg(cd.getReferenceMsg().concat("(" + count + ")"));
				rowID = addCalculatorData(cd);
			} else {

				rowID = addCalculatorData(cd);
			}
		} catch (Exception e) {
			Utils.LOG("Error while saveCalculatorData() : "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowID;
	}

	/**
	 * Overwrites every data column of the row with id insertId; the update date is not touched, so
	 * it keeps its insert time. rowId receives the number of rows changed: 1 when the id exists, 0
	 * when it does not or on error.
	 */
	public Long updateCalculatorData(CalculatorData cd, int insertId) {
		long rowId = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put(DATABASE_TABLE_CALCULATOR_TAB, cd.getTabbutton());
			cv.put(DATABASE_TABLE_CALCULATOR_LEASE_TYPE, cd.getLeaseType());
			cv.put(DATABASE_TABLE_CALCULATOR_SOLVE_FOR, cd.getSolvefor());
			cv.put(DATABASE_TABLE_CALCULATOR_AMOUNT_FINANCED,cd.getAmoufinanced());
			cv.put(DATABASE_TABLE_CALCULATOR_DEALER_NET,cd.getDealerNet());
			cv.put(DATABASE_TABLE_CALCULATOR_PAYMENT_FREQUENCY,cd.getPaymentfrequency());
			cv.put(DATABASE_TABLE_CALCULATOR_TIM, cd.getTim());
			cv.put(DATABASE_TABLE_CALCULATOR_RATE, cd.getRate());
			cv.put(DATABASE_TABLE_CALCULATOR_EFFECTIVE_DATE,cd.getEffectivedate());
			cv.put(DATABASE_TABLE_CALCULATOR_WAIVER_PERIOD,cd.getWaiverperiod());
			cv.put(DATABASE_TABLE_CALCULATOR_INTEREST_START_DATE,cd.getIntereststartdate());
			cv.put(DATABASE_TABLE_CALCULATOR_MONTHS_TO_FIRST_PAYMENT,cd.getMfp());
			cv.put(DATABASE_TABLE_CALCULATOR_FIRST_PAYMENT_DATE,cd.getFpd());
			cv.put(DATABASE_TABLE_CALCULATOR_MATURITY_DATE,
					cd.getMaturitydate());
			cv.put(DATABASE_TABLE_CALCULATOR_ESTIMATED_AMOUNT,
					cd.getEstimatedAmount());
			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_PERCENT,
					cd.getResidualPercent());
			cv.put(DATABASE_TABLE_CALCULATOR_RESIDUAL_AMOUNT,
					cd.getResidualAmount());
			cv.put(DATABASE_TABLE_CALCULATOR_ADVANCE_PAYMENT,
					cd.getAdvancePayment());
			cv.put(DATABASE_TABLE_CALCULATOR_IRREGULAR_ADVANCE_PAYMENT,
					cd.getIrregularAdvancePayment());
			// The reference message is written as given, without the suffix check that
			// saveCalulatorData applies.
			cv.put(DATABASE_TABLE_CALCULATOR_REFERENCE_MSG,
					cd.getReferenceMsg());
			cv.put(DATABASE_TABLE_CALCULATOR_MODE,
					cd.getMode());

			String where=DATABASE_TABLE_CALCULATOR_ID+"= "+insertId;
			rowId = mSqliteDb.update(DATABASE_TABLE_CALCULATOR, cv,where,null);
		} catch (Exception e) {
			Utils.LOG("Error in updateCalculatorData() : " + e.getMessage());
		}
		return rowId;
	}

	/**
	 * Counts CalculatorData rows whose tab is 0 by loading them and reading the cursor's count;
	 * returns 0 on error.
	 */
	public int nofLoanQuotes() {
		Cursor ccursor = null;
		int i = 0;
		try {
			// The quoted "0" is converted to an integer by the column's INTEGER affinity, so it
			// matches rows stored with tab 0.
			String query = "select * from "
					+ DATABASE_TABLE_CALCULATOR + " Where "
					+ DATABASE_TABLE_CALCULATOR_TAB + "= " + "\""
					+ 0 + "\"";
			ccursor = mSqliteDb.rawQuery(query, null);

			i = ccursor.getCount();

		} catch (Exception e) {
			Utils.LOG("Error while nofLoanQuotes() : "+ e.getMessage());

		} finally {
			if (ccursor != null)
				ccursor.close();
		}
		return i;
	}

	/**
	 * Same as nofLoanQuotes but for tab 1.
	 */
	public int nofLeaseQuotes() {
		Cursor ccursor = null;
		int i = 0;

		try {
			String query = "select * from "
					+ DATABASE_TABLE_CALCULATOR + " Where "
					+ DATABASE_TABLE_CALCULATOR_TAB + "= " + "\""
					+ 1 + "\"";
			ccursor = mSqliteDb.rawQuery(query, null);
			i = ccursor.getCount();

		} catch (Exception e) {
			Utils.LOG("Error while nofLeaseQuotes() : "
					+ e.getMessage());
		} finally {
			if (ccursor != null)
				ccursor.close();
		}
		return i;
	}

	/**
	 * Returns the smallest id stored for the tab, which is the oldest row because ids come from
	 * AUTOINCREMENT.
	 */
	public int selectFirstInsertedRecord(int selectedTab) {

		int firstInsertID = 0;
		Cursor ccursor = null;
		try {
			ccursor = mSqliteDb
					.rawQuery("select min(" + DATABASE_TABLE_CALCULATOR_ID + ") from "
							+ DATABASE_TABLE_CALCULATOR + " Where "+DATABASE_TABLE_CALCULATOR_TAB+"="+selectedTab,
							null);
			
			ccursor.moveToFirst();
			// min over no rows is NULL, and getInt reads NULL as 0, so an empty tab returns 0, the
			// same as an error.
			firstInsertID = ccursor.getInt(0);

		} catch (Exception e) {
			Utils.LOG("Error while selectFirstInsertedRecord() : "
					+ e.getMessage());
		} finally {
			if (ccursor != null)
				ccursor.close();
		}
		return firstInsertID;
	}

}
