/*
 * Adapter for a dashboard grid whose tile order is persisted in the DbOrdinamentoServizi content
 * provider. The constructor takes every entry, gives each its stored position, appending unknown
 * services after the current maximum, and sorts them. It then sizes icons from the screen width
 * and shows only the services listed as visible. salvaOrdine writes the order currently shown back
 * as positions 1..n and re-reads it. getView draws each tile's title, scaled icon and badge.
 */
package it.welletor.polimimobile.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import it.welletor.polimimobile.R;
import it.welletor.polimimobile.data.model.ServizioShellPOJO;
import it.welletor.polimimobile.data.provider.WelletorContent;
import it.welletor.polimimobile.data.provider.WelletorContent.DbOrdinamentoServizi;
import it.welletor.polimimobile.utils.BadgeCounter;
import it.welletor.polimimobile.utils.dynamicgrid.BaseDynamicGridAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DashboardAdapter extends BaseDynamicGridAdapter<DashboardEntry> {

    /**
     * Icon edge in pixels, half a column's width: a 1080 px screen with 3 columns gives 1080 / 3 =
     * 360, then 180.
     */
    private final int mColumnSize;
    /**
     * Services to show; null produces an empty grid.
     */
    private ArrayList<ServizioShellPOJO> visibili;
    /**
     * Every entry sorted by stored position; the grid shows only the subset matched by
     * setVisibili.
     */
    private final ArrayList<DashboardEntry> total_entries;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public DashboardAdapter(Context context, DashboardEntry[] objects, ArrayList<ServizioShellPOJO> visibili, int columnCount) {

        super(context, columnCount);
        this.total_entries = new ArrayList<DashboardEntry>(Arrays.asList(objects));

        // Must run before setVisibili so the visible list inherits the stored order.
        riordina();

        int displayWidth = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize exists from API 13; older devices use getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
        } else {
            displayWidth = display.getWidth();  // deprecated
        }

        mColumnSize = (displayWidth / columnCount) / 2;

        setVisibili(visibili);

    }

    private void riordina() {
        String[] projection = {DbOrdinamentoServizi.Columns.POSIZIONE.getName()};
        String selection_id = DbOrdinamentoServizi.Columns.ID_SERVIZIO + " = ? ";
        String[] selectionArgs_pos = new String[1];
        int posizione = 1;
        for (DashboardEntry dash : total_entries) {

            selectionArgs_pos[0] = String.valueOf(dash.getId_servizio());
            Cursor c_pos_act = getContext().getContentResolver().query(DbOrdinamentoServizi.CONTENT_URI, projection, selection_id, selectionArgs_pos, null);
            // Exactly one stored row gives the position; with none or with duplicates, the entry
            // gets MAX(position) + 1 and a new row is inserted, so a stored maximum of 5 gives 6.
            if (c_pos_act.getCount() == 1) {
                c_pos_act.moveToFirst();
                dash.setPosizione(c_pos_act.getInt(0));
            } else {
                // new service: append it after the last stored position
                Cursor c_max_pos_act = getContext().getContentResolver().query(DbOrdinamentoServizi.CONTENT_URI, new String[]{"MAX(" + DbOrdinamentoServizi.Columns.POSIZIONE.getName() + ")"}, null, null, null);
                c_max_pos_act.moveToFirst();
                posizione = c_max_pos_act.getInt(0) + 1;
                c_max_pos_act.close();
                dash.setPosizione(posizione);
                getContext().getContentResolver().insert(DbOrdinamentoServizi.CONTENT_URI, WelletorContent.DbOrdinamentoServizi.getContentValues(dash.getId_servizio(), posizione));

            }
            // The per-entry cursor is closed on both branches before the next query.
            c_pos_act.close();
        }
        //riordino sulla base della posizione
        Collections.sort(total_entries);
    }


    /**
     * Writes positions 1, 2, 3 … in the order the grid currently holds, then re-reads them;
     * entries not shown keep their old positions, and ties with them fall back to id order.
     */
    public void salvaOrdine() {
        String selection_id = DbOrdinamentoServizi.Columns.ID_SERVIZIO + " = ? ";
        String[] selectionArgs_pos = new String[1];
        int pos = 1;
        for (DashboardEntry d : getItems()) {
            selectionArgs_pos[0] = String.valueOf(d.getId_servizio());
            getContext().getContentResolver().update(DbOrdinamentoServizi.CONTENT_URI, DbOrdinamentoServizi.getContentValues(pos), selection_id, selectionArgs_pos);
            pos++;
        }
        // riordina only re-sorts total_entries; the items shown stay as they are until setVisibili
        // runs again.
        riordina();
    }

    public ArrayList<ServizioShellPOJO> getVisibili() {
        return visibili;
    }

    /**
     * Walks total_entries in stored order and keeps each entry whose id matches a visible service,
     * copying that service's name and badge; the result follows stored order, not the order of
     * visibili.
     */
    public void setVisibili(ArrayList<ServizioShellPOJO> visibili) {
        this.visibili = visibili;
        ArrayList<DashboardEntry> visible_entries = new ArrayList<DashboardEntry>();
        if (visibili != null) {
            for (int i = 0; i < total_entries.size(); i++) {
                for (ServizioShellPOJO servizioShellPOJO : this.visibili) {
                    if (total_entries.get(i).getId_servizio() == servizioShellPOJO.getId_servizio()) {
                        total_entries.get(i).setTitle(servizioShellPOJO.getNome_servizio());
                        total_entries.get(i).setBadge(servizioShellPOJO.getBadge());
                        visible_entries.add(total_entries.get(i));
                        // The notifications service's badge is also pushed to the app-wide badge
                        // counter.
                        if(DashboardEntry.NOTIFICHE == servizioShellPOJO.getId_servizio())
                            BadgeCounter.aggiornaBadge(getContext(), servizioShellPOJO.getBadge());
                        // Only the first service with a matching id is used for each entry.
                        break;
                    }
                }
            }
        }
        set(visible_entries);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //Layout Inflaten foo each item OR reuse the current view
        FrameLayout dashElem;
        // A recycled view is assumed to be the dashElementLayout FrameLayout returned by an
        // earlier call.
        if (convertView == null) {
            dashElem = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.main_dashboard_entry, parent, false).findViewById(R.id.dashElementLayout);
        } else {
            dashElem = (FrameLayout) convertView;
        }

        //Create a reference to the title of the current dash entry
        TextView title = (TextView) dashElem.findViewById(R.id.titleTextView);

        //Set the title and the icon
        title.setText(getItem(position).getTitle());
        // The cast requires every icon resource to be a bitmap drawable.
        Drawable dr = getContext().getResources().getDrawable(getItem(position).getIcon());
        Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
        // Scale it to half the column width
        Drawable d = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, mColumnSize, mColumnSize, true));
        title.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

        TextView badge = (TextView) dashElem.findViewById(R.id.badge);
        // A zero badge is hidden; the text is set either way.
        if (getItem(position).getBadge() == 0)
            badge.setVisibility(View.GONE);
        else
            badge.setVisibility(View.VISIBLE);
        badge.setText(String.valueOf(getItem(position).getBadge()));

        return dashElem;
    }
}
