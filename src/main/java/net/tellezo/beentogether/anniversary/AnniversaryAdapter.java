/*
 * RecyclerView adapter over a live Realm collection of SpecialDateRealm rows. Each row shows its
 * top message and the days since its start date. One row can be highlighted, and rows can be
 * dragged to reorder or swiped to delete through ItemTouchListener callbacks. A drag runs in
 * order: onSelectedChanged records the start position, onItemMove only animates the row, and
 * clearView writes the final order into notiOrder inside a Realm transaction. The highlight is
 * carried as a view type, so the row at selectedPosition inflates the selected cell layout.
 */
package net.tellezo.beentogether.anniversary;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

import java.util.Date;

import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.touch.ItemTouchListener;

public class AnniversaryAdapter extends RealmRecyclerViewAdapter<SpecialDateRealm, AnniversaryAdapter.DateViewHolder> implements ItemTouchListener {

    /**
     * Realm used for write transactions; the caller supplies it and this class never closes it.
     */
    protected Realm realm;

    private View.OnClickListener clickListener;
    /**
     * Row drawn with the selected layout. It starts at 0, so the first row is highlighted until
     * setSelectedMenu or resetSelected changes it.
     */
    private int selectedPosition = 0;
    /**
     * Adapter position where the current drag began, set by onSelectedChanged and read by
     * clearView; -1 before any drag.
     */
    long dragFromPosition = -1;

    public AnniversaryAdapter (Realm realm,
                               OrderedRealmCollection<SpecialDateRealm> data, View.OnClickListener clickListener) {
        // autoUpdate is true, so changes to the Realm collection notify the adapter without manual
        // notify calls.
        super(data, true);

        this.realm = realm;
        this.clickListener = clickListener;

    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder) {
        Log.e ("Layout", "old:" + viewHolder.getOldPosition());

        // After the drag, onItemMove has already moved the holder, so its current adapter position
        // is the drop point.
        final long toPosition = viewHolder.getAdapterPosition ();
        final OrderedRealmCollection<SpecialDateRealm> data = getData ();

        // Detaches the collection so the writes below don't fire change notifications mid-update;
        // the same collection is attached again once the transaction ends.
        updateData (null);

        // Persist the order after the drag from dragFromPosition to toPosition
        realm.executeTransaction (new Realm.Transaction () {
            @Override
            public void execute (Realm realm) {
                // First renumbers every row by its current index, so notiOrder runs 0..n-1
                // whatever it held before.
                for (int i = 0; i < data.size (); i++) {
                    SpecialDateRealm data2 = data.get (i);
                    data2.setNotiOrder (i);
                }

                // Then walks from the drag start toward the drop point, swapping the order numbers
                // of each adjacent pair. When start and drop are equal, neither loop body runs.
                if (dragFromPosition < toPosition) {
                    for (int i = (int)dragFromPosition; i < toPosition; i++) {
                        SpecialDateRealm data2 = data.get (i + 1);
                        SpecialDateRealm data1 = data.get (i);

                        data1.setNotiOrder (i + 1);
                        data2.setNotiOrder (i);

                    }

                } else {
                    // Upward drag: for each index from the start down to one above the drop, the
                    // items at i and i-1 exchange order numbers.
                    for (int i = (int)dragFromPosition; i > toPosition; i--) {
                        SpecialDateRealm data2 = data.get (i - 1);
                        SpecialDateRealm data1 = data.get (i);

                        data1.setNotiOrder (i - 1);
                        data2.setNotiOrder (i);

                    }

                }

            }
        });

        updateData (data);

    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 marks the highlighted row, which onCreateViewHolder turns into the selected
        // layout.
        if (selectedPosition == position) {
            return 1;

        }

        return 0;
    }


    @Override
    public void onItemDismiss (final int position) {
        // Resolves the position to an object inside the transaction and skips a null item. The
        // delete shrinks the auto-updating collection, and that refreshes the list.
        this.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SpecialDateRealm toDeleteItem = getItem(position);
                if (toDeleteItem != null) {
                    toDeleteItem.deleteFromRealm();
                }
            }
        });

    }

    @Override
    public boolean onItemMove (int fromPosition, int toPosition) {
        // Only animates the move; nothing is saved until clearView.
        notifyItemMoved (fromPosition, toPosition);

        return true;
    }


    @Override
    public void onSelectedChanged (RecyclerView.ViewHolder viewHolder, int actionState) {
        // Records where the drag started for clearView.
        dragFromPosition = viewHolder.getAdapterPosition ();

    }


    public void resetSelected () {
        // -1 matches no position, so every row falls back to view type 0; a full refresh is needed
        // because view types change.
        selectedPosition = -1;
        notifyDataSetChanged ();
    }


    public void setSelectedMenu (int position) {
        selectedPosition = position;
        notifyDataSetChanged ();
    }



    @Override
    public void onBindViewHolder (final DateViewHolder holder, final int position) {
        // Positions above the item count stop here, and a null item is caught just below.
        if (position > getItemCount ()) {
            return;
        }

        SpecialDateRealm data = this.getItem(position);

        if (data == null) {
            return;
        }

        holder.titleView.setText(data.getTopMessage ());
        // The tags let the shared click listener find out which object and position were tapped.
        holder.itemView.setTag (R.id.tag_object_id, data.getObjectId ());
        holder.itemView.setTag (R.id.tag_position, position);

        // Without a startDate there is no day count, so the days field is left empty.
        if (data.getStartDate () == null) {
            holder.daysView.setText ("");
            return;
        }

        // Counts days from startDate to now; isStartZero is passed on as daysBetween's third
        // argument.
        long days = MainFragment.Companion.daysBetween (data.getStartDate (), new Date (), data.isStartZero ());
        holder.daysView.setText (String.valueOf (days));
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Both branches attach the same click listener; only the inflated layout differs.
        if (viewType == 1) {
            itemView = LayoutInflater.from (parent.getContext ()).inflate(R.layout.anniversary_cell_selected, parent, false);
            DateViewHolder viewHolder = new DateViewHolder (itemView);
            if (clickListener != null) {
                viewHolder.setOnClickListener(clickListener);
            }

            return viewHolder;

        } else {
            itemView = LayoutInflater.from (parent.getContext ()).inflate(R.layout.anniversary_cell, parent, false);
            DateViewHolder viewHolder = new DateViewHolder (itemView);
            if (clickListener != null) {
                viewHolder.setOnClickListener(clickListener);
            }

            return viewHolder;

        }
    }

    /**
     * Holds the title and day-count views of one row, looked up once when the row is created.
     */
    static class DateViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView daysView;

        DateViewHolder (View view) {
            super(view);

            titleView = view.findViewById (R.id.anniversary_name);
            daysView = view.findViewById (R.id.anniversary_date);

        }

        public void setOnClickListener (View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

    }

}
