package net.tellezo.beentogether.anniversary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.touch.ItemTouchListener;

/**
 * Variant of AnniversaryAdapter for choosing which dates appear in the notification. Every row
 * uses one layout with a checkbox, and tapping the row or the box flips that date's showOnNoti in
 * Realm. The box carries the row's objectId as its tag. onCheckedChanged finds the object by that
 * id in a Realm it opens itself and writes the new state in a transaction. Drag and swipe handling
 * is inherited unchanged.
 */
public class AnniversaryNotiAdapter extends AnniversaryAdapter implements ItemTouchListener, CompoundButton.OnCheckedChangeListener  {

    public AnniversaryNotiAdapter (Realm realm, OrderedRealmCollection<SpecialDateRealm> data) {
        // No click listener is passed; each row gets its own toggle listener in the view holder.
        super (realm, data, null);

    }

    // Set while binding so programmatic setChecked does not write back to Realm
    private boolean isBinding = false;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Ignores changes made by setChecked during binding; otherwise every rebind would write
        // back the value it just read.
        if (isBinding) {
            return;
        }

        // A box that has never been bound has no tag, so there is no object to update.
        if (buttonView.getTag () == null) {
            return;
        }

        Context context = buttonView.getContext();
        final String objectId = (String)buttonView.getTag();

        // Opens its own Realm instead of the adapter's field and closes it after the synchronous
        // transaction.
        Realm realm = RealmHelper.getRealm (context);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SpecialDateRealm realmObject = realm.where (SpecialDateRealm.class)
                        .equalTo("objectId", objectId).findFirst ();

                if (realmObject != null) {
                    realmObject.setShowOnNoti(isChecked);
                }
            }
        });

        realm.close();
    }

    @Override
    public void onBindViewHolder (DateViewHolder holder, int position) {
        if (position > getItemCount ()) {
            return;
        }

        SpecialDateRealm data = getItem (position);
        if (data == null) {
            return;
        }

        // The parent binds the title, the day count and the row tags.
        super.onBindViewHolder(holder, position);
        AnniversaryNotiViewHolder viewHolder = (AnniversaryNotiViewHolder)holder;

        // The tag is set after setChecked, so on a recycled row the box may still carry the
        // previous row's id while it changes. isBinding keeps that change from reaching
        // onCheckedChanged.
        isBinding = true;
        viewHolder.checkBox.setChecked(data.isShowOnNoti());
        isBinding = false;
        viewHolder.checkBox.setTag (data.getObjectId());
    }

    @Override
    public DateViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View itemView;

        // viewType is ignored, so the selected-row layout of the parent is never used here.
        itemView = LayoutInflater.from (parent.getContext ()).inflate (R.layout.anniversary_order_cell, parent, false);
        AnniversaryNotiViewHolder viewHolder = new AnniversaryNotiViewHolder (itemView);
        viewHolder.setCheckListener (this);


        return viewHolder;
    }


    private static class AnniversaryNotiViewHolder extends AnniversaryAdapter.DateViewHolder {
        CheckBox checkBox;

        AnniversaryNotiViewHolder (View view) {
            super(view);

            checkBox = view.findViewById (R.id.checkbox);
            // Tapping anywhere on the row toggles the box, which fires onCheckedChanged just like
            // a direct tap.
            setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    checkBox.setChecked (!checkBox.isChecked ());
                }
            });

        }

        void setCheckListener (CompoundButton.OnCheckedChangeListener listener) {
            checkBox.setOnCheckedChangeListener (listener);

        }

    }

}
