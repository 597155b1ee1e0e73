/*
 * Builds the slide menu: a ListView of fixed entries on top and a RecyclerView of anniversaries
 * below it. The fixed entries are the date calculator, the keyboard, and a photobook row that
 * remote config can switch on. The anniversary list is backed by a Realm that is opened in
 * initViews and closed in onDestroyView. Picking a row in either list clears the other list's
 * highlight and, when a fragment results, swaps it into SlideMenuActivity as the content. The
 * floating button opens a dialog that writes a new anniversary record.
 */
package net.tellezo.beentogether;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.api.KbdAPI;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.tellezo.beentogether.anniversary.AnniversaryAdapter;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.guide.KeyboardGuideActivity;
import net.tellezo.beentogether.touch.ItemTouchCallback;

public class MenuListFragment extends Fragment implements View.OnClickListener {
    RecyclerView recyclerView;
    MenuAdapter adapter;
    Realm realm = null;
    /**
     * -1 means no menu row is highlighted. Otherwise it holds the ListView position that getView
     * draws with the selected layout.
     */
    int selectedPosition = -1;
    ArrayList<MenuItem2> menuItems;

    /**
     * Builds the content fragment for a menu row, passing the row position and title as arguments.
     * Index 1 opens the keyboard options instead and returns null, and so does any index other
     * than 0, 1 or 2.
     */
    private Fragment createFragment(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", index);
        bundle.putString("title", menuItems.get(index).text);
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = new CalculateFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                openKeyboardOptions();
                break;
            case 2:
                fragment = new PhotoBookFragment();
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    /**
     * The keyboard options appear as a context menu only when the keyboard is both activated and
     * running; otherwise the guide screen opens.
     */
    private void openKeyboardOptions() {
        if (KbdAPI.getInstance(getActivity()).isActivated()) {
            if (KbdAPI.getInstance(getActivity()).isRunning()) {
                if (getView() == null || getActivity() == null) {
                    return;
                }
                // The view is registered, the menu opened, then the view unregistered. The menu
                // shows once on demand, and the view is left without a long-press menu.
                registerForContextMenu(getView());
                getActivity().openContextMenu(getView());
                unregisterForContextMenu(getView());
            } else {
                Intent intent = new Intent(getActivity(), KeyboardGuideActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), KeyboardGuideActivity.class);
            startActivity(intent);
        }
    }

    private void showAddAnniversaryDialog() {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.anniversary_dialog, null);
        final AppCompatEditText titleEdit = (AppCompatEditText) view.findViewById(R.id.anni_title_edit);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.anni_date);

        builder.setTitle(R.string.new_anniversary).setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null text gives an empty title.
                        final String titleText = titleEdit.getText() == null ? "" : titleEdit.getText().toString();
                        // DatePicker months are zero-based, the same as GregorianCalendar, so the
                        // value is passed unchanged.
                        final Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                                datePicker.getMonth(), datePicker.getDayOfMonth());
                        // The date is formatted to a string here and parsed back by DateUtils
                        // inside the transaction, so the stored date goes through that format.
                        final String dateString = DateUtils.formatter().format(calendar.getTime());
                        // A separate Realm is opened just for this write and closed right after
                        // it. The record is created by initSpecialDate inside the transaction
                        // before its fields are set.
                        Realm realm = RealmHelper.getRealm(getActivity());
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                SpecialDateRealm item = SpecialDateRealm.initSpecialDate(getActivity(), realm);
                                item.setStartDate(DateUtils.stringToDate(dateString));
                                item.setTopMessage(titleText);
                            }
                        });
                        realm.close();

                        FirebaseAnalytics.getInstance(getActivity()).logEvent("Add_anniversary", null);

                    }
                }).setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * Builds a MainFragment for rows past the fixed menu entries. The caller passes the position
     * counted from the end of the menu list.
     */
    public Fragment getFragmentForPosition(int position, Bundle bundle) {
        bundle.putInt("position", position);
        Fragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles a click on an anniversary row, reading the object id and position from the row
     * view's tags. It marks that row in the AnniversaryAdapter and clears the menu highlight
     * before swapping in a MainFragment for the record.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("objectId", (String) v.getTag(R.id.tag_object_id));

        Fragment fragment = new MainFragment();
        fragment.setArguments(bundle);

        AnniversaryAdapter adapter = (AnniversaryAdapter) recyclerView.getAdapter();
        adapter.setSelectedMenu((Integer) v.getTag(R.id.tag_position));
        resetSelected();

        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).switchContent(fragment);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item == null) {
            return true;
        }
        switch (item.getItemId()) {
            // 52 and 53 match the item ids added in onCreateContextMenu.
            case 52:
                KbdAPI.getInstance(getActivity()).showKeyboardSettings();
                break;

            case 53:
                KbdAPI.getInstance(getActivity()).showKeyboardPicker();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, 52, 0, R.string.keyboard_setting);
        menu.add(Menu.NONE, 53, 1, R.string.keyboard_select);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.menu_layout, container, false);
        initViews(layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            // The adapter is detached before its Realm is closed, so the list no longer reads from
            // the closed instance.
            recyclerView.setAdapter(null);
        }
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // Redraws the anniversary rows whenever the fragment resumes.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void resetSelected() {
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    private void initViews(RelativeLayout layout) {
        // The remote config flag decides whether the photobook row exists. Without it the list has
        // two rows, so index 2 is never passed to createFragment.
        boolean isPhotoBook = FirebaseRemoteConfig.getInstance().getBoolean("photobook_menu");

        ListView listView = (ListView) layout.findViewById(R.id.menu_list);

        menuItems = new ArrayList<>();
        menuItems.add(new MenuItem2(R.drawable.ic_menu_date, getString(R.string.calculatedate), false));
        menuItems.add(new MenuItem2(R.drawable.menu_keyboard, getString(R.string.libkbd_app_name), false));
        if (isPhotoBook) {
            menuItems.add(new MenuItem2(R.drawable.menu_photobook, getString(R.string.menu_photobook), true));
        }

        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A menu click records the highlighted row and clears the anniversary selection.
                selectedPosition = position;
                if (recyclerView.getAdapter() != null) {
                    ((AnniversaryAdapter) recyclerView.getAdapter()).resetSelected();
                }
                Fragment fragment;
                // The position picks the target. For example, with three rows, position 1 goes to
                // createFragment(1), which opens the keyboard options and returns null.
                if (position < menuItems.size()) {
                    fragment = createFragment(position);
                } else {
                    fragment = getFragmentForPosition(position - menuItems.size(), new Bundle());
                }

                // A null fragment, from the keyboard row, stops here without switching content.
                if (fragment == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                if (getActivity() instanceof SlideMenuActivity) {
                    ((SlideMenuActivity) getActivity()).switchContent(fragment);
                    // Redraws the list so the newly selected row gets the selected layout.
                    adapter.notifyDataSetChanged();
                }
            }

        });

        recyclerView = (RecyclerView) layout.findViewById(R.id.anniversary_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        realm = RealmHelper.getRealm(getActivity());
        // This local name hides the MenuAdapter field, which still refers to the menu list's
        // adapter. The Realm opened above stays open until onDestroyView.
        AnniversaryAdapter adapter = new AnniversaryAdapter(realm, RealmHelper.getDateList(realm), this);
        // Row touch gestures are routed to the same adapter through ItemTouchCallback.
        ItemTouchHelper.Callback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        FloatingActionButton button = (FloatingActionButton) layout.findViewById(R.id.add_anniBtn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAnniversaryDialog();
            }
        });
    }


    /**
     * One fixed menu row. isNew shows the extra badge icon in the normal layout.
     */
    class MenuItem2 {
        public MenuItem2(int iconRes, String text, boolean isNew) {
            this.iconRes = iconRes;
            this.text = text;
            this.isNew = isNew;
        }

        public int iconRes;
        public String text;
        public boolean isNew = false;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class MenuItemHolder {
            public ImageView icon;
            public ImageView newIcon;
            public TextView text;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The selected row is inflated fresh from its own layout and carries no holder tag.
            if (position == selectedPosition) {
                View view = getLayoutInflater().inflate(R.layout.menu_cell_selected, parent, false);

                ImageView icon = (ImageView) view.findViewById(R.id.menu_icon);
                TextView text = (TextView) view.findViewById(R.id.text_view);

                MenuItem2 item = menuItems.get(position);

                icon.setImageResource(item.iconRes);
                text.setText(item.text);

                return view;
            } else {
                MenuItemHolder holder;
                // A recycled view without a holder tag, such as a former selected row, is inflated
                // again instead of being cast.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = getLayoutInflater().inflate(R.layout.menu_cell, parent, false);
                    holder = new MenuItemHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
                    holder.text = (TextView) convertView.findViewById(R.id.text_view);
                    holder.newIcon = (ImageView) convertView.findViewById(R.id.icon_img);
                    convertView.setTag(holder);
                } else {
                    holder = (MenuItemHolder) convertView.getTag();
                }

                MenuItem2 item = menuItems.get(position);
                holder.icon.setImageResource(item.iconRes);
                holder.text.setText(item.text);
                if (item.isNew) {
                    holder.newIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.newIcon.setVisibility(View.GONE);
                }

                return convertView;
            }
        }

    }

}
