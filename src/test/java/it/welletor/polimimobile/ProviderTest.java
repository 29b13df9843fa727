/*
 * Robolectric tests that drive the app's content provider through a ContentResolver. They cover
 * bulk insert, the MIME types of directory and element URIs, and query and delete by id. They also
 * cover opening a database left at schema version 2. The second test writes that old database file
 * directly with SQLiteDatabase before any resolver call, so the provider's first open finds
 * version 2 and must upgrade it.
 */
package it.welletor.polimimobile;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.welletor.polimimobile.data.provider.WelletorContent.DbContattiPreferiti;
import it.welletor.polimimobile.data.provider.WelletorContent.DbOrdinamentoServizi;

/** The provider's rules: element URIs, bulk insert and the upgrade to schema 3. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Takes ownership of the cursor and closes it after reading the count, so callers can pass a
     * query result inline without leaking it.
     */
    private static int count(Cursor cursor) {
        try (Cursor c = cursor) {
            return c.getCount();
        }
    }

    @Test
    public void bulkInsertAndElementUris() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two favourites go in one call. The second has a null name, which the element query below
        // expects to read back as an empty string.
        resolver.bulkInsert(DbContattiPreferiti.CONTENT_URI, new ContentValues[]{
                DbContattiPreferiti.getContentValues(2001, "Rossi Anna"), DbContattiPreferiti.getContentValues(2003, null)});

        assertEquals(DbContattiPreferiti.TYPE_DIR_TYPE, resolver.getType(DbContattiPreferiti.CONTENT_URI));
        assertEquals(DbContattiPreferiti.TYPE_ELEM_TYPE, resolver.getType(ContentUris.withAppendedId(DbContattiPreferiti.CONTENT_URI, 2003)));
        try (Cursor c = resolver.query(ContentUris.withAppendedId(DbContattiPreferiti.CONTENT_URI, 2003),
                DbContattiPreferiti.PROJECTION, null, null, null)) {
            // A fresh cursor sits before its first row, so it must be moved before getString can
            // read column values.
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("", c.getString(DbContattiPreferiti.Columns.N_PERSONA.getIndex()));
        }
        // The element URI limits the delete to id 2001, so exactly one of the two inserted rows
        // remains for the count below.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(DbContattiPreferiti.CONTENT_URI, 2001), null, null));
        assertEquals(1, count(resolver.query(DbContattiPreferiti.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void aVersion2DatabaseKeepsItsFavouritesAndLosesTheOldOrder() {
        // The file is built by hand before the resolver is touched, so the provider opens an
        // existing database instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("WelletorProvider.db"), null);
        old.execSQL("CREATE TABLE dbRestRequest (_id integer, request text, response text, date integer, PRIMARY KEY (_id))");
        old.execSQL("CREATE TABLE dbOrdinamentoServizi (id_servizio integer, posizione integer, PRIMARY KEY (id_servizio))");
        DbContattiPreferiti.createTable(old);
        old.execSQL("INSERT INTO dbOrdinamentoServizi VALUES (8, 1)");
        old.execSQL("INSERT INTO dbContattiPreferiti VALUES (2001, 'Rossi Anna')");
        // Stamping version 2 makes the provider's open see an older schema and run its upgrade
        // path to the current one.
        old.setVersion(2);
        old.close();

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // After the upgrade the old service order row (8, 1) must be gone, while the favourite
        // written at version 2 is still readable.
        assertEquals(0, count(resolver.query(DbOrdinamentoServizi.CONTENT_URI, null, null, null, null)));
        assertEquals(1, count(resolver.query(DbContattiPreferiti.CONTENT_URI, null, null, null, null)));
    }
}
