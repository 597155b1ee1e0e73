/*
 * Lists special dates with a checkbox on each row that sets whether the date shows on the
 * notification. Rows are inflated from a checkbox layout, and the adapter itself listens to every
 * checkbox. Binding first fills the title and day count through the base class, then sets the
 * check state and stores the record's object id in the checkbox tag. A check change looks up the
 * record by that id, writes the flag in its own Realm transaction and then refreshes the three
 * home-screen widget types.
 */
package net.tellezo.beentogether.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.realm.Realm;
import io.realm.RealmQuery;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.helper.ItemMoveCallback;
import net.tellezo.beentogether.data.RealmProvider;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.widget.BeenTogetherFullWidget;
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget;
import net.tellezo.beentogether.widget.BeenTogetherWidget;

public class CheckableDateAdapter extends SpecialDateAdapter
        implements CompoundButton.OnCheckedChangeListener, ItemMoveCallback {
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCell((DateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateCell(parent, viewType);
    }

    public CheckableDateAdapter(Context c, Realm realm) {

        // A null click listener means the base inflateCell installs none; rows get their own click
        // handling in CheckableDateViewHolder instead.
        super(c, realm, null);
    }

    @Override
    public DateViewHolder inflateCell(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.anniversary_order_cell, parent, false);
        CheckableDateViewHolder vh = new CheckableDateViewHolder(v);
        // One listener serves every row, so the record a change belongs to is known only through
        // the checkbox tag set in bindCell.
        vh.setCheckListener(this);
        return vh;
    }

    @Override
    public void bindCell(final DateViewHolder vh, int position) {

        if ((dates != null) && position <= dates.size()) {
            SpecialDateRealm date = getDate(position);
            super.bindCell(vh, position);
            CheckableDateViewHolder holder = (CheckableDateViewHolder)vh;
            // setChecked runs before setTag. The tag is cleared first, so the
            // change it fires is ignored by onCheckedChanged.
            holder.checkBox.setTag(null);
            holder.checkBox.setChecked(date.isShowOnNoti());
            holder.checkBox.setTag(date.getObjectId());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getTag() != null) {
            // A separate Realm instance is opened for this write and closed right after the
            // commit, independent of the adapter's realm field.
            Realm realm = RealmProvider.openRealm(context);
            // The tag is the objectId stored by bindCell; findFirst returns the single
            // SpecialDateRealm matching it.
            String objectId = (String)buttonView.getTag();
            RealmQuery<SpecialDateRealm> query = realm
                    .where(SpecialDateRealm.class).equalTo("objectId", objectId);
            SpecialDateRealm date = query.findFirst();
            realm.beginTransaction();
            date.setShowOnNoti(isChecked);
            realm.commitTransaction();
            realm.close();

            // Widgets are refreshed only after the commit, so they read the new notification flag.
            BeenTogetherWidget.companion.updateWidgets(context);
            BeenTogetherLargeWidget.updateWidgets(context);
            BeenTogetherFullWidget.updateWidgets(context);
        }
    }

    public static class CheckableDateViewHolder extends DateViewHolder {
        public CheckBox checkBox;

        public CheckableDateViewHolder(View view) {
            super(view);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            // Tapping anywhere on the row flips the checkbox, which fires onCheckedChanged and
            // takes the same write path as tapping the box itself.
            super.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
            checkBox.setOnCheckedChangeListener(listener);
        }
    }
}
