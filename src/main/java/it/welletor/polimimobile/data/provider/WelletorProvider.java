/*
 * Serves three SQLite tables through content URIs, each addressable as a whole table or as one row
 * by numeric id. A URI is first mapped to a match code. Half that code picks the table and its id
 * column, and its parity tells whether a row id must be added to the selection. Every write
 * notifies observers of the URI, and cursors from query are registered on it, so they learn of
 * later changes. bulkInsert puts all rows into one transaction with a precompiled statement.
 */
package it.welletor.polimimobile.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import it.welletor.polimimobile.data.provider.WelletorContent.DbContattiPreferiti;
import it.welletor.polimimobile.data.provider.WelletorContent.DbOrdinamentoServizi;
import it.welletor.polimimobile.data.provider.WelletorContent.DbRestRequest;

/**
 * The provider of the three tables in WelletorContent: the response cache, the order of the
 * dashboard services and the favourite contacts.
 */
public final class WelletorProvider extends ContentProvider {

   private static final String DATABASE_NAME = "WelletorProvider.db";
   /**
    * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions the next
    * time the database is opened.
    */
   private static final int DATABASE_VERSION = 3;

   private static final String AUTHORITY = WelletorContent.CONTENT_URI.getAuthority();

   /**
    * Codes come in pairs: a table's code is even and its row code is one more. That lets match / 2
    * index TABLE_NAMES and ID_COLUMNS, so these constants and both arrays must stay in the same
    * order. For example DB_ORDINAMENTO_SERVIZI_ID = 3 gives index 1.
    */
   private static final int DB_REST_REQUEST = 0;
   private static final int DB_REST_REQUEST_ID = 1;
   private static final int DB_ORDINAMENTO_SERVIZI = 2;
   private static final int DB_ORDINAMENTO_SERVIZI_ID = 3;
   private static final int DB_CONTATTI_PREFERITI = 4;
   private static final int DB_CONTATTI_PREFERITI_ID = 5;

   private static final String[] TABLE_NAMES = {
         DbRestRequest.TABLE_NAME, DbOrdinamentoServizi.TABLE_NAME, DbContattiPreferiti.TABLE_NAME };
   private static final String[] ID_COLUMNS = {
         DbRestRequest.Columns.ID.getName(), DbOrdinamentoServizi.Columns.ID_SERVIZIO.getName(),
         DbContattiPreferiti.Columns.ID_PERSONA.getName() };

   private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
   static {
      URI_MATCHER.addURI(AUTHORITY, DbRestRequest.TABLE_NAME, DB_REST_REQUEST);
      // The # wildcard accepts only a numeric last segment, which is the row id read later by
      // ContentUris.parseId.
      URI_MATCHER.addURI(AUTHORITY, DbRestRequest.TABLE_NAME + "/#", DB_REST_REQUEST_ID);
      URI_MATCHER.addURI(AUTHORITY, DbOrdinamentoServizi.TABLE_NAME, DB_ORDINAMENTO_SERVIZI);
      URI_MATCHER.addURI(AUTHORITY, DbOrdinamentoServizi.TABLE_NAME + "/#", DB_ORDINAMENTO_SERVIZI_ID);
      URI_MATCHER.addURI(AUTHORITY, DbContattiPreferiti.TABLE_NAME, DB_CONTATTI_PREFERITI);
      URI_MATCHER.addURI(AUTHORITY, DbContattiPreferiti.TABLE_NAME + "/#", DB_CONTATTI_PREFERITI_ID);
   }

   private static final class DatabaseHelper extends SQLiteOpenHelper {

      DatabaseHelper(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase db) {
         DbRestRequest.createTable(db);
         DbOrdinamentoServizi.createTable(db);
         DbContattiPreferiti.createTable(db);
      }

      /**
       * Each table handles its own version steps from the old and new numbers.
       */
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         DbRestRequest.upgradeTable(db, oldVersion, newVersion);
         DbOrdinamentoServizi.upgradeTable(db, oldVersion, newVersion);
         DbContattiPreferiti.upgradeTable(db, oldVersion, newVersion);
      }
   }

   private DatabaseHelper mDBHelper;

   @Override
   public boolean onCreate() {
      // Only builds the helper; the database file is opened or created on the first
      // getReadableDatabase or getWritableDatabase call.
      mDBHelper = new DatabaseHelper(getContext());
      return true;
   }

   /**
    * Rejects unknown URIs with IllegalArgumentException, so every caller can index the arrays with
    * the result without a further check.
    */
   private int match(Uri uri) {
      int match = URI_MATCHER.match(uri);
      if (match == UriMatcher.NO_MATCH) {
         throw new IllegalArgumentException("Unknown URI " + uri);
      }
      return match;
   }

   /**
    * The selection of an element URI: its id, and the given selection if any.
    */
   private static String whereWithId(int match, Uri uri, String selection) {
      // Even codes are whole tables, and the caller's selection is used unchanged, null included.
      if (match % 2 == 0) {
         return selection;
      }
      // Example: a row URI ending in /42 with the selection x = ? yields the id column name, then
      // = 42 AND (x = ?). The parentheses keep an OR inside the caller's selection from escaping
      // the id condition.
      String where = ID_COLUMNS[match / 2] + " = " + ContentUris.parseId(uri);
      return selection == null ? where : where + " AND (" + selection + ")";
   }

   @Override
   public String getType(Uri uri) {
      switch (match(uri)) {
         case DB_REST_REQUEST:
            return DbRestRequest.TYPE_DIR_TYPE;
         case DB_REST_REQUEST_ID:
            return DbRestRequest.TYPE_ELEM_TYPE;
         case DB_ORDINAMENTO_SERVIZI:
            return DbOrdinamentoServizi.TYPE_DIR_TYPE;
         case DB_ORDINAMENTO_SERVIZI_ID:
            return DbOrdinamentoServizi.TYPE_ELEM_TYPE;
         case DB_CONTATTI_PREFERITI:
            return DbContattiPreferiti.TYPE_DIR_TYPE;
         // Only DB_CONTATTI_PREFERITI_ID reaches here, since match throws on any code outside the
         // cases above.
         default:
            return DbContattiPreferiti.TYPE_ELEM_TYPE;
      }
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      int match = match(uri);
      Cursor c = mDBHelper.getReadableDatabase().query(TABLE_NAMES[match / 2], projection,
            whereWithId(match, uri, selection), selectionArgs, null, null, sortOrder);
      // Registers the cursor on the request URI, so notifyChange calls on it from the write
      // methods mark the cursor's data as changed.
      c.setNotificationUri(getContext().getContentResolver(), uri);
      return c;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      int match = match(uri);
      // On an insert error SQLiteDatabase.insert returns -1, which is then appended to the URI
      // like any other id.
      long id = mDBHelper.getWritableDatabase().insert(TABLE_NAMES[match / 2], null, values);
      getContext().getContentResolver().notifyChange(uri, null);
      return ContentUris.withAppendedId(uri, id);
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      int match = match(uri);
      int count = mDBHelper.getWritableDatabase().update(TABLE_NAMES[match / 2], values,
            whereWithId(match, uri, selection), selectionArgs);
      getContext().getContentResolver().notifyChange(uri, null);
      return count;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      int match = match(uri);
      int count = mDBHelper.getWritableDatabase().delete(TABLE_NAMES[match / 2],
            whereWithId(match, uri, selection), selectionArgs);
      getContext().getContentResolver().notifyChange(uri, null);
      return count;
   }

   @Override
   public int bulkInsert(Uri uri, ContentValues[] values) {
      int match = match(uri);
      SQLiteDatabase db = mDBHelper.getWritableDatabase();
      // All rows go into one transaction. An exception from any row, or from the row-URI case
      // below, skips setTransactionSuccessful, so endTransaction rolls back every row already
      // inserted.
      db.beginTransaction();
      try {
         // One statement is compiled per call and reused for every row of that table, rebinding
         // its values each time.
         SQLiteStatement statement;
         switch (match) {
            case DB_REST_REQUEST:
               statement = db.compileStatement(DbRestRequest.getBulkInsertString());
               for (ContentValues v : values) {
                  DbRestRequest.bindValuesInBulkInsert(statement, v);
                  statement.execute();
                  // Clears this row's bindings so that no value from it stays bound when the next
                  // row is bound.
                  statement.clearBindings();
               }
               break;
            case DB_ORDINAMENTO_SERVIZI:
               statement = db.compileStatement(DbOrdinamentoServizi.getBulkInsertString());
               for (ContentValues v : values) {
                  DbOrdinamentoServizi.bindValuesInBulkInsert(statement, v);
                  statement.execute();
                  statement.clearBindings();
               }
               break;
            case DB_CONTATTI_PREFERITI:
               statement = db.compileStatement(DbContattiPreferiti.getBulkInsertString());
               for (ContentValues v : values) {
                  DbContattiPreferiti.bindValuesInBulkInsert(statement, v);
                  statement.execute();
                  statement.clearBindings();
               }
               break;
            default:
               throw new IllegalArgumentException("Bulk insert needs a table URI: " + uri);
         }
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
      }
      getContext().getContentResolver().notifyChange(uri, null);
      // Reports the number of rows given, not a count read back from the database.
      return values.length;
   }
}
