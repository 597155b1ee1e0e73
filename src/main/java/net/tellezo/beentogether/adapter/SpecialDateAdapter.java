/*
 * Shows SpecialDateRealm records from a Realm as a list, with each row showing the title and the
 * days counted from its start date. The constructor runs a query sorted by notiOrder and then
 * createdDate, and registers a change listener that redraws the whole list on any write to that
 * realm. A drag helper calls pauseListening before a drag and resumeListening after it, so the
 * moveItem writes in between do not trigger full redraws. moveItem rewrites notiOrder values,
 * which the sorted query then reflects, and addDate and deleteDate write records and notify the
 * view.
 */
package net.tellezo.beentogether.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

import net.tellezo.beentogether.DatePreference;
import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.helper.ItemMoveCallback;
import net.tellezo.beentogether.data.RealmProvider;
import net.tellezo.beentogether.data.SpecialDateRealm;

public class SpecialDateAdapter extends RecyclerView.Adapter implements ItemMoveCallback {
    /**
     * Live query results, sorted by the constructor; positions in the list are indexes into this
     * collection.
     */
    protected RealmResults<SpecialDateRealm> dates;
    protected Realm realm;
    protected final RealmChangeListener changeListener;
    protected Context context;
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCell(parent, viewType);
    }

    public SpecialDateAdapter(Context c, Realm realm, View.OnClickListener clickListener) {
        this.realm = realm;

        this.clickListener = clickListener;

        RealmQuery<SpecialDateRealm> query = this.realm.where(SpecialDateRealm.class);

        // Records with equal notiOrder, such as several never reordered, fall back to creation
        // order.
        dates = query.findAllSorted("notiOrder", Sort.ASCENDING, "createdDate", Sort.ASCENDING);

        changeListener = new RealmChangeListener() {
            @Override
            public void onChange(Object element) {
                SpecialDateAdapter.this.notifyDataSetChanged();
            }
        };
        // The listener is registered on the whole realm, so any committed write there, not only to
        // these dates, calls notifyDataSetChanged.
        if (dates != null) {
            realm.addChangeListener(changeListener);
        }
        context = c;
    }

    /**
     * After release, getItemCount returns 0 and getDate returns null, so bindCell draws nothing.
     */
    public void release() {
        realm = null;
        context = null;
        dates = null;
    }

    public SpecialDateRealm getDate(int position) {
        return (dates == null) ? null : dates.get(position);
    }

    public DateViewHolder inflateCell(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.anniversary_cell, parent, false);

        DateViewHolder vh = new DateViewHolder(v);

        if (clickListener != null) {
            vh.setClickListener(clickListener);
        }
        return vh;
    }

    public void bindCell(final DateViewHolder holder, int position) {
        Log.i("DRAG", "onBindViewHolder:" + position);
        if ((dates != null) && position <= dates.size()) {
            SpecialDateRealm date = getDate(position);
            holder.titleView.setText(date.getTopMessage());
            // The record's object id is kept on the row view under tag_object_id so a click
            // listener can tell which record was tapped.
            holder.itemView.setTag(R.id.tag_object_id, date.getObjectId());
            // Cleared first so a recycled row does not keep the previous row's day count when this
            // date has no start date.
            holder.dateView.setText("");
            if (date.getStartDate() != null) {
                long diffDays = MainFragment.companion.daysBetween(date.getStartDate(), new Date(),
                        date.isStartZero());
                holder.dateView.setText(String.valueOf(diffDays));
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return (dates == null) ? 0 : dates.size();
    }

    /**
     * The record is created by SpecialDateRealm.initSpecialDate inside a transaction on its own
     * Realm instance, and the start date string is parsed by DatePreference.parseDate.
     */
    public void addDate(String item, String startDate) {
        Realm mRealm = RealmProvider.openRealm(context);
        mRealm.beginTransaction();

        SpecialDateRealm mDate = SpecialDateRealm.initSpecialDate(context, mRealm);

        mDate.setStartDate(DatePreference.parseDate(startDate));
        mDate.setTopMessage(item);

        mRealm.commitTransaction();
        mRealm.close();

        notifyDataSetChanged();
    }

    @Override
    public void deleteDate(int position) {
        // Uses the adapter's realm, and notifyItemRemoved animates just that row instead of a full
        // refresh.
        SpecialDateRealm deleteItem = getDate(position);

        realm.beginTransaction();

        deleteItem.deleteFromRealm();

        realm.commitTransaction();

        notifyItemRemoved(position);
    }

    @Override
    public void pauseListening(RecyclerView.ViewHolder viewHolder, int actionState) {
        realm.removeChangeListener(changeListener);
    }
    @Override
    public void resumeListening(RecyclerView.ViewHolder viewHolder) {
        realm.addChangeListener(changeListener);
        notifyDataSetChanged();
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {

        realm.beginTransaction();

        // Renumber all items first, then shift the moved item step by step
        int i;
        for (i = 0; i < dates.size(); i++) {
            dates.get(i).setNotiOrder(i);
        }
        // Each step gives the item at i the value i+1 and its neighbour at i+1 the value i; for
        // example, moving from 1 to 3 runs steps i=1 and i=2.
        if (fromPosition < toPosition) {
            for (i = fromPosition; i < toPosition; i++) {
                SpecialDateRealm temp = dates.get(i + 1);
                dates.get(i).setNotiOrder(i + 1);
                temp.setNotiOrder(i);
            }
        } else {
            for (i = fromPosition; i > toPosition; i--) {
                SpecialDateRealm temp = dates.get(i - 1);
                dates.get(i).setNotiOrder(i - 1);
                temp.setNotiOrder(i);
            }
        }
        realm.commitTransaction();

        // Only the moved row is animated, because the change listener is paused for the drag and
        // the full redraw comes in resumeListening.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView dateView;

        public DateViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.anniversary_name);
            dateView = (TextView) view.findViewById(R.id.anniversary_date);
        }

        public void setClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
