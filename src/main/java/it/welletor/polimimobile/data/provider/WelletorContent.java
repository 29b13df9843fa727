/*
 * Defines the content-provider schema: one root content Uri and three nested table descriptors,
 * for cached REST responses, service ordering and favourite contacts. Each descriptor pairs a
 * Columns enum (name, SQL type, index by ordinal) with static helpers. The helpers build CREATE
 * TABLE SQL from that enum, migrate by old schema version, build a positional INSERT string, bind
 * a ContentValues into a compiled statement, and build ContentValues for callers. The INSERT
 * string and the bind method of a table must list the columns in the same order, since binding is
 * by position starting at 1.
 */
package it.welletor.polimimobile.data.provider;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import com.foxykeep.datadroid.network.NetworkConnection;

public abstract class WelletorContent {
   /**
    * Each table's CONTENT_URI is this root plus the table's path segment.
    */
   public static final Uri CONTENT_URI = Uri.parse("content://it.welletor.polimobile.WelletorProvider");

   //Cannot instantiate this class
   private WelletorContent() {}

   /**
    * Stores one row per cached response: a request description, the response body and the time it
    * was stored in ms.
    */
   public static final class DbRestRequest extends WelletorContent {
      private static final String LOG_TAG = "DbRestRequest";

      public static final Uri CONTENT_URI = Uri.parse(WelletorContent.CONTENT_URI + "/dbRestRequest");

      /**
       * The dir type is for queries returning many rows, the item type for a single row.
       */
      public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/pm-dbrestrequest";
      public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/pm-dbrestrequest";

      public static final String TABLE_NAME = "dbRestRequest";


      /**
       * The order matches the Columns ordinals, so getIndex() gives the cursor column index when
       * this projection is queried.
       */
      public static final String[] PROJECTION = {
         Columns.ID.getName(),
         Columns.REQUEST.getName(),
         Columns.RESPONSE.getName(),
         Columns.DATE.getName()
      };

      private DbRestRequest() {
         super();
      }

      public static void createTable(SQLiteDatabase db) {

         // Builds "CREATE TABLE dbRestRequest (_id integer, request text, response text, date
         // integer, PRIMARY KEY (_id));".
         db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
               + Columns.ID.getName() + " " + Columns.ID.getType() + ", "
               + Columns.REQUEST.getName() + " " + Columns.REQUEST.getType() + ", "
               + Columns.RESPONSE.getName() + " " + Columns.RESPONSE.getType() + ", "
               + Columns.DATE.getName() + " " + Columns.DATE.getType()
               + ", PRIMARY KEY (" + Columns.ID.getName() + "));");
               // The index on the request column speeds lookups of a cached response by its
               // description.
               db.execSQL("CREATE INDEX " + TABLE_NAME + "_request_ix on "+TABLE_NAME+"("+Columns.REQUEST.getName()+");");
      }

      public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
         // From version 0 the table is dropped and rebuilt; from version 1 it keeps its schema and
         // loses all its rows; from 2 upward nothing changes.
         if (oldVersion < 1) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            DbRestRequest.createTable(db);
         }
         else if (oldVersion < 2) {
            // nella versione 2 si svuota la tabella di cache
            db.delete(TABLE_NAME, "1=1", null);
         }
      }

      /**
       * getIndex() returns the ordinal, so the declaration order is the column index; reordering
       * constants shifts every index.
       */
      public enum Columns implements ColumnMetadata {
         ID("_id", "integer"),
         REQUEST("request", "text"),
         RESPONSE("response", "text"),
         DATE("date", "integer");

         private final String mName;
         private final String mType;

         private Columns(String name, String type) {
            mName = name;
            mType = type;
         }

         public int getIndex() {
            return (ordinal());
         }

         public String getName() {
            return (mName);
         }

         public String getType() {
            return (mType);
         }

      }

      /**
       * Yields "INSERT INTO dbRestRequest ( _id, request, response, date ) VALUES (?, ?, ?, ?)",
       * whose placeholders are filled by bindValuesInBulkInsert in the same order.
       */
      static String getBulkInsertString() {
         return(
               "INSERT INTO " + TABLE_NAME
                     + " ( "
                     + Columns.ID.getName() + ", "
                     + Columns.REQUEST.getName() + ", "
                     + Columns.RESPONSE.getName() + ", "
                     + Columns.DATE.getName()
                     + " ) VALUES (?, ?, ?, ?)"
         );
      }

      static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
         // SQLiteStatement bind positions start at 1.
         int bindCount = 1;
         // _id and date must be present: a missing value unboxes a null Long and throws
         // NullPointerException.
         statement.bindLong(bindCount++, values.getAsLong(Columns.ID.getName()));
         String tmp = values.getAsString(Columns.REQUEST.getName());
         // bindString does not take null, so a missing request or response is stored as an empty
         // string.
         statement.bindString(bindCount++, tmp != null ? tmp : "");
         tmp = values.getAsString(Columns.RESPONSE.getName());
         statement.bindString(bindCount++, tmp != null ? tmp : "");
         statement.bindLong(bindCount++, values.getAsLong(Columns.DATE.getName()));
      }

      public static ContentValues getContentValues(String requestdescription,
                                                   NetworkConnection.ConnectionResult result) {
         // The row gets no _id here; date is the current wall-clock time in ms.
         ContentValues values = new ContentValues();
         values.put(Columns.REQUEST.getName(), requestdescription);
         values.put(Columns.RESPONSE.getName(), result.body);
         values.put(Columns.DATE.getName(), System.currentTimeMillis());
         return(values);
      }
   }


   /**
    * Stores the display position of each service, one row per id_servizio.
    */
   public static final class DbOrdinamentoServizi extends WelletorContent {
      private static final String LOG_TAG = "DbOrdinamentoServizi";

      public static final Uri CONTENT_URI = Uri.parse(WelletorContent.CONTENT_URI + "/dbOrdinamentoServizi");

      public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/pm-dbordinamentoservizi";
      public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/pm-dbordinamentoservizi";

      public static final String TABLE_NAME = "dbOrdinamentoServizi";


      public static final String[] PROJECTION = {
         Columns.ID_SERVIZIO.getName(),
         Columns.POSIZIONE.getName()
      };

      private DbOrdinamentoServizi() {
         super();
      }

      public static void createTable(SQLiteDatabase db) {

         // posizione is NOT NULL, which bindValuesInBulkInsert also enforces before binding.
         db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
               + Columns.ID_SERVIZIO.getName() + " " + Columns.ID_SERVIZIO.getType() + ", "
               + Columns.POSIZIONE.getName() + " " + Columns.POSIZIONE.getType() + " NOT NULL "
               + ", PRIMARY KEY (" + Columns.ID_SERVIZIO.getName() + "));");
         // The ascending index on posizione supports reading services in display order.
         db.execSQL("CREATE INDEX " + TABLE_NAME + "_posiz_ix on "+TABLE_NAME+"("+Columns.POSIZIONE.getName()+" ASC);");
      }

      public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Every database older than version 3 loses its stored order: the table is dropped and
         // rebuilt empty.
         if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            DbOrdinamentoServizi.createTable(db);
         }
      }

      public enum Columns implements ColumnMetadata {
         ID_SERVIZIO("id_servizio", "integer"),
         POSIZIONE("posizione", "integer");

         private final String mName;
         private final String mType;

         private Columns(String name, String type) {
            mName = name;
            mType = type;
         }

         public int getIndex() {
            return (ordinal());
         }

         public String getName() {
            return (mName);
         }

         public String getType() {
            return (mType);
         }

      }

      static String getBulkInsertString() {
         return(
               "INSERT INTO " + TABLE_NAME
                     + " ( "
                     + Columns.ID_SERVIZIO.getName() + ", "
                     + Columns.POSIZIONE.getName()
                     + " ) VALUES (?, ?)"
         );
      }

      /**
       * The positions bound are 1 for id_servizio and 2 for posizione, matching
       * getBulkInsertString.
       */
      static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
         int bindCount = 1;
         // A missing id_servizio unboxes null and throws NullPointerException.
         statement.bindLong(bindCount++, values.getAsLong(Columns.ID_SERVIZIO.getName()));
         Long tmp = values.getAsLong(Columns.POSIZIONE.getName());
         // A missing posizione fails here with an explicit RuntimeException rather than binding a
         // value.
         if (tmp == null)
            throw(new RuntimeException("null value for posizione!"));
         statement.bindLong(bindCount++, tmp);
      }

      public static ContentValues getContentValues(int id_servizio, int posizione) {
         ContentValues values = new ContentValues();
         values.put(Columns.ID_SERVIZIO.getName(), id_servizio);
         values.put(Columns.POSIZIONE.getName(), posizione);
         return(values);
      }

      /**
       * Carries only posizione and leaves id_servizio unset, so this shape cannot pass
       * bindValuesInBulkInsert.
       */
      public static ContentValues getContentValues(int posizione) {
         ContentValues values = new ContentValues();
         values.put(Columns.POSIZIONE.getName(), posizione);
         return(values);
      }
   }


   /**
    * Stores favourite contacts as id_persona (integer key) and n_persona (text).
    */
   public static final class DbContattiPreferiti extends WelletorContent {
      private static final String LOG_TAG = "DbContattiPreferiti";

      public static final Uri CONTENT_URI = Uri.parse(WelletorContent.CONTENT_URI + "/dbContattiPreferiti");

      public static final String TYPE_DIR_TYPE = "vnd.android.cursor.dir/pm-dbcontattipreferiti";
      public static final String TYPE_ELEM_TYPE = "vnd.android.cursor.item/pm-dbcontattipreferiti";

      public static final String TABLE_NAME = "dbContattiPreferiti";


      public static final String[] PROJECTION = {
            Columns.ID_PERSONA.getName(),
            Columns.N_PERSONA.getName()
      };

      private DbContattiPreferiti() {
         super();
      }

      public static void createTable(SQLiteDatabase db) {

         db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
               + Columns.ID_PERSONA.getName() + " " + Columns.ID_PERSONA.getType() + ", "
               + Columns.N_PERSONA.getName() + " " + Columns.N_PERSONA.getType()
               + ", PRIMARY KEY (" + Columns.ID_PERSONA.getName() + "));");
      }

      public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Databases older than version 2 get the table dropped and rebuilt empty.
         if (oldVersion < 2) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            DbContattiPreferiti.createTable(db);
         }
      }

      public enum Columns implements ColumnMetadata {
         ID_PERSONA("id_persona", "integer"),
         N_PERSONA("n_persona", "text");

         private final String mName;
         private final String mType;

         private Columns(String name, String type) {
            mName = name;
            mType = type;
         }

         public int getIndex() {
            return (ordinal());
         }

         public String getName() {
            return (mName);
         }

         public String getType() {
            return (mType);
         }
      }

      static String getBulkInsertString() {
         return(
               "INSERT INTO " + TABLE_NAME
                     + " ( "
                     + Columns.ID_PERSONA.getName() + ", "
                     + Columns.N_PERSONA.getName()
                     + " ) VALUES (?, ?)"
         );
      }

      static void bindValuesInBulkInsert(SQLiteStatement statement, ContentValues values) {
         int bindCount = 1;
         // A missing id_persona unboxes null and throws NullPointerException.
         statement.bindLong(bindCount++, values.getAsLong(Columns.ID_PERSONA.getName()));
         String tmp = values.getAsString(Columns.N_PERSONA.getName());
         // A null n_persona is stored as an empty string, since bindString does not take null.
         statement.bindString(bindCount++, tmp!=null ? tmp : "");
      }

      /**
       * id_persona is boxed, so a null can be stored here; binding that row later throws at the id
       * unboxing.
       */
      public static ContentValues getContentValues(Integer id_persona, String n_persona) {
         ContentValues values = new ContentValues();
         values.put(Columns.ID_PERSONA.getName(), id_persona);
         values.put(Columns.N_PERSONA.getName(), n_persona);
         return(values);
      }
   }

}
