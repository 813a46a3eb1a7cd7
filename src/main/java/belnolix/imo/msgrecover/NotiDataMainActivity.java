/*
 * Shows the rows saved in the "noti" table of the local speedy.db database as a searchable list,
 * newest first, and lets the user delete one row or all of them. onCreate opens the database,
 * creates the table if needed, sets up the search box and list, then calls loadNotifications.
 * loadNotifications reads every row into al_records and builds a fresh NotiAdapter over it. A
 * single delete through OnItemClicked, delete all or refresh from the menu, and onRestart each
 * reload the list this same way. The database handle lives as long as the activity and is closed
 * in onDestroy.
 */
package belnolix.imo.msgrecover;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import belnolix.imo.BaseActivity;
import belnolix.imo.NotiAdapter;
import belnolix.imo.NotiRecord;
import belnolix.whatsapp.R;

public class NotiDataMainActivity extends BaseActivity implements NotiAdapter.NotiAdapterListener {

    public NotiAdapter adapter;
    public RecyclerView recyclerView;
    public SQLiteDatabase db;
    public SearchView searchView;
    public ArrayList<NotiRecord> al_records = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_main);


        db=openOrCreateDatabase("speedy.db", Context.MODE_PRIVATE, null);
        // Column order id, name, msg, img matters because loadNotifications reads the cursor by
        // index 0 to 3; the autoincrement id makes "order by id desc" list the newest inserts
        // first.
        db.execSQL("create table if not exists noti(id integer primary key autoincrement,name text,msg text,img text,uid text)");

        recyclerView =  findViewById(R.id.rv);
        searchView = findViewById(R.id.et);

        setTitle("Deleted Msg Read");


        searchView.setActivated(true);
        searchView.setQueryHint("Type your user name here");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;

            }

            @Override
            public boolean onQueryTextChange(String s) {
                // adapter is only assigned inside loadNotifications, so filtering depends on that
                // call having reached the adapter creation.
                adapter.filter(s);
                adapter.notifyDataSetChanged();

                return false;
            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        loadNotifications();



    }


    @Override
    public void OnItemClicked(String uid) {
        
        // The value passed in is the row id, since loadNotifications hands cur.getString(0) to
        // each NotiRecord; the reload then rebuilds the list without that row.
        db.execSQL("delete from noti where id=?", new Object[]{uid});
        loadNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.close();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Picks up rows the listener service inserted while this activity was stopped.
        loadNotifications();
    }

    public final void loadNotifications() {

        try {
            // Cleared first so repeated loads do not append the same rows twice.
            al_records.clear();
            Cursor cur=db.rawQuery("select * from noti order by id desc",null);

            if (cur == null) {
                return;
            }

            while (cur.moveToNext()){

                // Indexes follow the table's column order, e.g. row (7, "Ann", "hi", "no") becomes
                // NotiRecord("Ann", "hi", "no", "7").
                al_records.add(new NotiRecord(cur.getString(1),cur.getString(2),cur.getString(3),cur.getString(0)));

                Log.d("db123", "dataload: "+cur.getString(0));

            }
            cur.close();

            adapter = new NotiAdapter(al_records, this,NotiDataMainActivity.this);
            recyclerView.setAdapter(adapter);

        } catch (Exception e) {
            // A database error is only printed; al_records may be left partly filled while the
            // previous adapter stays on screen.
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.noti_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            db.execSQL("delete from noti");
            Toast.makeText(this, "Delete All Sucess!", Toast.LENGTH_SHORT).show();
            loadNotifications();
        }
        if (item.getItemId() == R.id.refresh) {
            loadNotifications();
        }



        // Both branches fall through to the superclass, so the event is not reported as handled
        // here.
        return super.onOptionsItemSelected(item);

    }
}
