/*
 * Shows a month calendar that marks the dates of the combined items from getFavorites2014 and
 * getFavorites1914, with a list below it of the items that cover the selected day. Marked dates
 * are recomputed from the database whenever a month page is built and on every resume, then pushed
 * into each existing month adapter. Selecting a day, or first showing the fragment, loads a fresh
 * list and filters it to that day. Tapping a list item opens the event screen.
 */
package com.pririria.knowww1.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pririria.knowww1.WorldWarItem;
import com.pririria.knowww1.activity.logo.LogoActivity;
import com.pririria.knowww1.activity.oneevent.OneEventActivity;
import com.pririria.knowww1.adapter.CaldroidAdapter;
import com.pririria.knowww1.adapter.CalendarListAdapter;
import com.pririria.knowww1.db.DBManager;
import com.pririria.knowww1.utils.StringUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class CalendarFragment extends CaldroidFragment {
    /**
     * Date strings to mark on the calendar, derived from list by refreshDates.
     */
    private Set<String> allDates;
    private ArrayList<WorldWarItem> list = null;
    private CalendarListAdapter adapter;

    public CalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        refreshDates();

        CaldroidListener listener = new CaldroidListener() {
            @Override
           public void onSelectDate(Date date, View view) {
                // A fresh list is fetched because setListByDate removes items from the list it is
                // given.
                ArrayList<WorldWarItem> list = getEventsFromDb();
                setListByDate(list, date);

            }
        };

        super.setCaldroidListener(listener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void refreshDates() {
        DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
        try {
            // If either query throws, list keeps whatever it held before, and allDates is still
            // recomputed from it.
            list = DBManager.getInstance(getActivity()).getFavorites2014();
            list.addAll(DBManager.getInstance(getActivity()).getFavorites1914());

        } catch (Exception e) {
            e.printStackTrace();
        }
        allDates = StringUtils.getAllDates(list);
    }

    @Override
    public void onResume() {
        // Runs before the base onResume, so the marks are recomputed each time the fragment comes
        // back to the front, such as after the event screen closes.
        refresh();
        super.onResume();
    }

    public void refresh() {
        refreshDates();
        // Each month page adapter was created by getNewDatesGridAdapter as a CaldroidAdapter,
        // which is why the cast holds.
        for (CaldroidGridAdapter adapter : this.datePagerAdapters) {
            ((CaldroidAdapter) adapter).setDates(allDates);
            adapter.notifyDataSetChanged();
        }
        refreshView();

    }

    @Override
    public void onStart() {
        // Shows the events for today on first display, taking today at midnight as a day cell
        // gives it.
        setListByDate(getEventsFromDb(), StringUtils.stringToDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        super.getEventsList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                // The tapped item is passed to the event screen as an extra under the key that
                // LogoActivity defines.
                WorldWarItem item = (WorldWarItem) listView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), OneEventActivity.class);
                intent.putExtra(LogoActivity.ITEM_EXTRAS, item);
                startActivityForResult(intent, 0);
            }
        });
        super.onStart();
    }

    private ArrayList<WorldWarItem> getEventsFromDb() {
        ArrayList<WorldWarItem> list = null;
        try {
            DBManager.getInstance(getActivity()).connectReadOnly(getActivity());
            list = DBManager.getInstance(getActivity()).getFavorites2014();
            list.addAll(DBManager.getInstance(getActivity()).getFavorites1914());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void setListData(ArrayList<WorldWarItem> list) {
        adapter = new CalendarListAdapter(getActivity(), list);
        super.getEventsList().setAdapter(adapter);
    }

    private void setListByDate(ArrayList<WorldWarItem> list, Date date) {
        // Removes items in place through the iterator. An item is dropped when either comparison
        // returns 1 or more. The date is passed second when compared with dateFrom and first when
        // compared with dateTo, so it is tested against both ends of the item's range.
        Iterator<WorldWarItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            WorldWarItem item = iterator.next();
            int c1 = StringUtils.compareStringDates(item.getDateFrom(), date);
            int c2 = StringUtils.compareStringDates(date, item.getDateTo());
            if ((c1 >= 1) || (c2 >= 1)) iterator.remove();
        }
        for (WorldWarItem item : list) {
            int c1 = StringUtils.compareStringDates(item.getDateFrom(), date);
            int c2 = StringUtils.compareStringDates(date, item.getDateTo());

            if ((c1 < 1) && (c2 < 1)) {
                continue;
            }
            list.remove(item);
        }
        // A new adapter is built and set on each call rather than the existing one being updated.
        setListData(list);
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Recomputing here gives each newly built month page the current dates rather than those
        // from the last resume.
        refreshDates();
        return new CaldroidAdapter(getActivity(), month, year, getCaldroidData(),
                extraData, allDates);
    }

    public static CalendarFragment newInstance(View.OnClickListener onClickListener) {
        CalendarFragment frag = new CalendarFragment();
        return frag;
    }
}
