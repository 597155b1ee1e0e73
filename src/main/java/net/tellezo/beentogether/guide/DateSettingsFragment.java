/*
 * Edits one stored special date. The user picks its start date on a DatePicker and uses radio
 * buttons to choose whether counting starts at day zero or one, and whether the count shows as
 * days or as a period. onCreateView opens the Realm, and onDestroyView closes it. In between,
 * onViewCreated loads the record, onClick writes the radio flags synchronously, and saveDate saves
 * the picked date asynchronously. Picker changes pass through a PublishSubject throttled to one
 * save per 700 ms. After each write updateDayText redraws the preview text, and onStop restarts
 * the service and refreshes the widgets only if something changed.
 */
package net.tellezo.beentogether.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import io.realm.Realm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import net.tellezo.beentogether.DateCheckService;
import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.ResourceIds;
import net.tellezo.beentogether.widget.BeenTogetherFullWidget;
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget;
import net.tellezo.beentogether.widget.BeenTogetherWidget;

/**
 * Lets the user pick the start date and how the day count is shown.
 */
public final class DateSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Opened in onCreateView and closed in onDestroyView; the other methods use it between those
     * two calls.
     */
    public Realm mRealm;
    /**
     * The record being edited, set in onViewCreated; it stays unset when no record is found.
     */
    public SpecialDateRealm mDate;
    /**
     * Object id of mDate, kept as a plain string so the background transaction in saveDate can
     * find the record again on its own Realm instance.
     */
    private String mDateId;
    /**
     * Set once the start date is picked or saved. onStop restarts the service and refreshes the
     * widgets only when this is true. The radio toggles in onClick also set it.
     */
    private boolean changed;

    /**
     * Holds the throttled subscription so onDestroyView can dispose it.
     */
    @Nullable
    private Disposable dateSubscription;

    /**
     * Receives one Calendar per picker change; the subscriber ignores that value and saveDate
     * reads the picker itself.
     */
    @NonNull
    private final PublishSubject<Calendar> dateChanges = PublishSubject.create();

    /**
     * These accessors read and write the same fields the lifecycle methods use, with no checks or
     * side effects.
     */
    public final SpecialDateRealm getMDate$beenTogether_freeRelease() {
        return mDate;
    }

    public final void setMDate$beenTogether_freeRelease(@NonNull SpecialDateRealm mDate) {
        this.mDate = mDate;
    }

    public final String getMDateId$beenTogether_freeRelease() {
        return mDateId;
    }

    public final void setMDateId$beenTogether_freeRelease(String mDateId) {
        this.mDateId = mDateId;
    }

    public final Realm getMRealm$beenTogether_freeRelease() {
        return mRealm;
    }

    public final void setMRealm$beenTogether_freeRelease(@NonNull Realm mRealm) {
        this.mRealm = mRealm;
    }

    public final boolean isChanged$beenTogether_freeRelease() {
        return changed;
    }

    public final void setChanged$beenTogether_freeRelease(boolean changed) {
        this.changed = changed;
    }

    @Override
    public void onClick(@NonNull final View v) {
        // A click on any of the four buttons marks the screen changed, even when the clicked
        // option was already selected.
        changed = true;
        switch (v.getId()) {
            case R.id.start_one:
                // The write is synchronous on the main-thread Realm, so updateDayText below
                // already sees the new flag.
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mDate.setStartZero(false);
                    }
                });

                updateDayText();
                break;
            case R.id.start_zero:
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mDate.setStartZero(true);
                    }
                });

                updateDayText();
                break;
            case R.id.show_days:
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mDate.setShowPeriod(false);
                    }
                });

                updateDayText();
                break;
            case R.id.show_period:
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mDate.setShowPeriod(true);
                    }
                });

                updateDayText();
                break;
        }
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reset for each new view, so only edits made in this view trigger the refresh in onStop.
        changed = false;
        // Must be opened here because onViewCreated, which runs next, queries this Realm.
        mRealm = RealmHelper.getRealm(getActivity());

        return inflater.inflate(R.layout.guide_first_view, container, false);

    }

    @Override
    public void onDestroyView() {
        // Disposing first stops the throttle timer from calling saveDate after the Realm is closed
        // below.
        if (dateSubscription != null) {
            dateSubscription.dispose();
            dateSubscription = null;
        }
        mRealm.close();
        super.onDestroyView();

        // The cached views belong to the destroyed hierarchy; clearing forces fresh lookups
        // against the next view.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (changed) {
            // Runs when the fragment stops rather than per edit, so several edits lead to one
            // service restart and one widget refresh.
            DateCheckService.Companion.startService(getActivity());
            BeenTogetherWidget.Companion.updateWidget(getActivity());
            BeenTogetherLargeWidget.updateWidget(getActivity());
            BeenTogetherFullWidget.updateWidget(getActivity());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Calendar cal = Calendar.getInstance();

        Bundle args = this.getArguments();
        // With an objectId argument that record is edited; otherwise the first stored record is
        // used.
        String objectId = args != null ? args.getString("objectId") : null;
        if (objectId != null) {
            mDate = SpecialDateRealm.getDateById(getActivity(), objectId);
        } else {
            SpecialDateRealm date = mRealm.where(SpecialDateRealm.class).findFirst();
            if (date == null) {
                // With no record at all, the view keeps its inflated state and gets no listeners
                // or subscription.
                return;
            }
            mDate = date;
        }

        // Without a stored start date the picker opens on today.
        if (mDate.getStartDate() != null) {
            cal.setTime(mDate.getStartDate());
        }

        if (mDate.isStartZero()) {
            RadioButton startZero = (RadioButton) _$_findCachedViewById(ResourceIds.start_zero);
            startZero.setChecked(true);
        }

        if (mDate.isShowPeriod()) {
            RadioButton period = (RadioButton) _$_findCachedViewById(ResourceIds.show_period);
            period.setChecked(true);
        }

        mDateId = mDate.getObjectId();

        TextView dayText = (TextView) _$_findCachedViewById(ResourceIds.day_txt);
        // Placeholder until updateDayText can compute the real count; it stays when the record has
        // no start date.
        dayText.setText("1" + getString(R.string.days));

        RadioButton startOne = (RadioButton) _$_findCachedViewById(ResourceIds.start_one);
        startOne.setOnClickListener(this);

        RadioButton startZero = (RadioButton) _$_findCachedViewById(ResourceIds.start_zero);
        startZero.setOnClickListener(this);

        RadioButton day = (RadioButton) _$_findCachedViewById(ResourceIds.show_days);
        day.setOnClickListener(this);

        RadioButton period = (RadioButton) _$_findCachedViewById(ResourceIds.show_period);
        period.setOnClickListener(this);

        // Save at most once per 700 ms while the picker is being scrolled
        dateSubscription = dateChanges.observeOn(AndroidSchedulers.mainThread())
                .throttleLast(700, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Calendar>() {
                    @Override
                    public void accept(Calendar calendar) throws Exception {
                        saveDate();
                    }
                });

        DatePicker dPicker = (DatePicker) _$_findCachedViewById(ResourceIds.date_picker);
        // Calendar.MONTH and the picker's month are both zero-based, so March passes as 2 with no
        // adjustment.
        dPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        // Ignores changes that arrive after the fragment has left its activity.
                        if (getActivity() == null)
                            return;

                        Calendar fCalendar = Calendar.getInstance();
                        // Hour and minute are zeroed, while seconds and milliseconds keep the
                        // current values; the value only serves as a signal.
                        fCalendar.set(year, monthOfYear, dayOfMonth, 0, 0);

                        changed = true;
                        // Every change is pushed, but throttleLast emits only the latest one in
                        // each 700 ms window, so scrolling through five days within half a second
                        // saves once.
                        dateChanges.onNext(fCalendar);
                    }
                });

        updateDayText();

        DatePicker picker = (DatePicker) _$_findCachedViewById(ResourceIds.date_picker);
        picker.setVisibility(View.VISIBLE);
    }

    protected final void updateDayText() {
        // Callbacks such as the asynchronous save's onSuccess can arrive after the activity is
        // gone.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Also stops when the record was deleted, has no start date yet, or the view no longer
        // exists, leaving the text as it was.
        if (!mDate.isValid() || mDate.getStartDate() == null || (TextView) _$_findCachedViewById(ResourceIds.day_txt) == null) {
            return;
        }

        TextView dayText = (TextView) _$_findCachedViewById(ResourceIds.day_txt);
        // Only the first element of the triple, the display text, is used here.
        Triple<? extends CharSequence, ?, ?> result = MainFragment.Companion.getDaysOutput(mDate, getActivity());

        dayText.setText(result.getFirst());
    }


    public final void saveDate() {
        if (getActivity() == null) {
            return;
        }

        if (isDetached()) {
            return;
        }

        // Only year, month and day are taken from the picker; the time fields keep the moment of
        // this call.
        final Calendar fCal = Calendar.getInstance();
        DatePicker dPicker = (DatePicker) _$_findCachedViewById(ResourceIds.date_picker);

        fCal.set(dPicker.getYear(), dPicker.getMonth(), dPicker.getDayOfMonth());

        // The transaction runs on a background Realm, so it looks the record up by mDateId instead
        // of using mDate, since Realm objects cannot cross threads.
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SpecialDateRealm date = realm.where(SpecialDateRealm.class).equalTo("objectId", mDateId).findFirst();

                if (date == null) {
                    // A record deleted in the meantime is skipped without error, and onSuccess
                    // still runs.
                    return;
                }

                date.setStartDate(fCal.getTime());
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Runs back on the calling thread after the commit, so the text shows the saved
                // date.
                updateDayText();

                changed = true;
            }
        });
    }

    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks a view up once under the current root and reuses it. Returns null while no view
     * exists. A lookup that found nothing is stored as null and retried on the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View) this.viewCache.get(id);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(id, cached);
        }

        return cached;
    }

    /**
     * Maps view id to view; created on the first lookup.
     */
    private HashMap viewCache;
}
