/*
 * Shows the main screen's event list, as a list view in portrait and a grid view otherwise, and
 * loads its items off the UI thread. onCreateView finds the views and binds an empty adapter. Each
 * call to loadData, from the hosting activity or from onStart, cancels any running loader and
 * starts a new EventsLoaderTask. That task replaces the shared list field in the background and
 * hands it to the adapter on the UI thread. A hard load first clears the current list and restores
 * the loading text. Tapping an item opens the single-event screen with that item passed as an
 * extra.
 */
package com.pririria.knowww1.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririria.knowww1.R;
import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.adapter.ListViewAdapter;
import com.pririria.knowww1.utils.Filter;
import com.pririria.knowww1.utils.Preferences;

import java.util.ArrayList;

public class ListFragment extends Fragment {
    private EventsLoaderTask eventsLoaderTask;
    private TextView emptyText;
    private AbsListView listView;
    private ListViewAdapter adapter = null;
    private ArrayList<WorldWarItem> list;
    SharedPreferences sPref;

    public static ListFragment newInstance(View.OnClickListener onClickListener) {
        ListFragment frag = new ListFragment();

        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);

        initializeComponents(view);
        // Must run after initializeComponents, because it writes to emptyText, which is only found
        // there.
        setData();

        // The adapter starts with its own empty list; real items reach it through setList in
        // onPostExecute.
        adapter = new ListViewAdapter(getActivity().getApplicationContext(), new ArrayList<WorldWarItem>());
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a pending load from delivering to views of a destroyed fragment; a
        // cancelled AsyncTask gets onCancelled instead of onPostExecute.
        if (eventsLoaderTask != null) {
            eventsLoaderTask.cancel(true);
        }
        super.onDestroy();
    }

    private void initializeComponents(View view) {
        // The layout has to provide list_view for portrait and grid_view for landscape; both are
        // used through the shared AbsListView type.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            listView = (ListView)view.findViewById(R.id.list_view);
        } else {
            listView = (GridView)view.findViewById(R.id.grid_view);
        }

        emptyText = (TextView)view.findViewById(R.id.empty);
        // The adapter reports no items until the first load finishes, so this text view is shown
        // in place of the list until then.
        listView.setEmptyView(emptyText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                final WorldWarItem item = (WorldWarItem)listView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), OneEventActivity.class);
                intent.putExtra(MainActivity.ITEM_EXTRAS, item);
                // Request code 0; the tapped item goes under MainActivity.ITEM_EXTRAS, the key the
                // event screen reads.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void setData() {
        list = new ArrayList<WorldWarItem>();
        // Starting with an empty list lets a hard loadData call clear it safely before any load
        // has run.
        emptyText.setText(getResources().getString(R.string.loading_events));
    }

    /*
     * hardUpdate == true  -- requery data, delete previous
     * hardUpdate == false -- soft requery
     * */
    public void loadData(Boolean hardUpdate) {
            // hardUpdate is a boxed Boolean, so a null argument throws on unboxing here.
            if(hardUpdate) {
                list.clear();
                adapter.notifyDataSetChanged();
                emptyText.setText(getResources().getString(R.string.loading_events));
            }
            reloadList();
    }

    private void reloadList() {
        // Only the newest task should deliver: the older one is cancelled so its onPostExecute
        // never runs and cannot overwrite a newer result.
        if(eventsLoaderTask != null) {
            eventsLoaderTask.cancel(true);
        }
        eventsLoaderTask = new EventsLoaderTask();
        eventsLoaderTask.execute();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The list view is null only before onCreateView; loading is skipped then, and also while
        // the first start is pending (the sync's broadcast loads the list then).
        if (listView != null && !Preferences.checkFirstStart(getActivity())) {
            loadData(false);
        }
    }

    private class EventsLoaderTask extends AsyncTask<Void, WorldWarItem, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs on a worker thread; the adapter gets the new list in onPostExecute, on
            // the UI thread, together with its notification.
            list = Filter.getCurrentList(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result shows the empty view: the loading text while the first start is
            // still pending, otherwise the no-events text.
            adapter.setList(list);
            if(list == null || list.size() == 0) {
                if(Preferences.checkFirstStart(getActivity())) {
                    emptyText.setText(R.string.loading_events);
                } else {
                    emptyText.setText(R.string.no_event_found);
                }
            }
            // Notifies whether or not the list is empty, so stale rows from the previous list are
            // dropped too.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(WorldWarItem... values) {

        }
    }
}
