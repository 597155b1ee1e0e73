/*
 * Shows themes as pages of a ViewPager. The pages are the built-in themes plus downloaded ones
 * found in the "theme" temp directory whose folder name is flagged true in the default
 * preferences. onCreateView resolves the special date, opens Realm and sets up the adapter and
 * ads; onDestroyView releases the ads and Realm. onResume rebuilds the theme list each time. When
 * a date is bound, tapping a page stores that theme on the date, and possibly a new font type, in
 * a Realm transaction, then redraws every page. A menu item opens ThemeShopActivity.
 */
package net.tellezo.beentogether.theme;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import net.tellezo.beentogether.R;
import net.tellezo.beentogether.CacheFiles;
import net.tellezo.beentogether.ads.AdManager;
import net.tellezo.beentogether.ads.IAdHolder;
import net.tellezo.beentogether.data.RealmHelper;
import net.tellezo.beentogether.data.SpecialDateRealm;

import org.json.JSONObject;

public class ThemeListFragment extends Fragment {

    protected ViewPager pager;
    ProgressDialog progressDialog;
    /**
     * Fallback id, used when there is no date or the date has no theme selected.
     */
    String selectedThemeId = "Default Theme";
    SpecialDateRealm specialDate = null;
    ArrayList<ThemeInfo> themes;
    ThemeListAdapter adapter;
    Realm realm;
    private FirebaseAnalytics analytics;

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem shop = menu.add(5, 5, 0, getString(R.string.themes_shop));
        shop.setIcon(R.drawable.ic_sc);
        MenuItemCompat.setShowAsAction(shop, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        realm = RealmHelper.getRealm(getContext());
        analytics = FirebaseAnalytics.getInstance(getContext());

        // With no objectId argument, a date is bound only when exactly one is stored. With zero or
        // several, specialDate stays null, pages hide their checkbox and taps show a hint instead.
        if (getArguments() != null && getArguments().getString("objectId") != null) {
            specialDate = SpecialDateRealm.getDateById(getActivity(), getArguments().getString("objectId"));
        } else {
            RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
            if (query.count() == 1) {
                specialDate = query.findFirst();
            }
        }

        progressDialog = new ProgressDialog(getActivity());

        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.show();
        }
        setHasOptionsMenu(true);
        final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.theme_list, container, false);

        if (specialDate != null) {
            selectedThemeId = specialDate.getSelectedTheme();
        }
        if (selectedThemeId == null) {
            selectedThemeId = "Default Theme";
        }

        pager = ll.findViewById(R.id.viewpager);
        adapter = new ThemeListAdapter();
        pager.setAdapter(adapter);
        // On first creation themes is still null, so getCount returns 0 until onResume fills the
        // list.
        adapter.notifyDataSetChanged();

        //init ad by language
        String locale = Locale.getDefault().getLanguage();
        boolean isKorean = false;
        // Only the language code counts, so any Korean locale sets the flag passed to
        // AdManager.init.
        if (locale.equalsIgnoreCase("ko")) {
            isKorean = true;
        }
        adManager = new AdManager();
        adManager.init(getContext(), isKorean, new IAdHolder() {
            @Override
            public void onNeedAdAttach(View view) {
                // The ad view spans the full width and is added as the last child of the layout,
                // below the pager.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ll.addView(view);
            }

            @Override
            public void onNeedAdDetach(View view) {
                ll.removeView(view);
            }
        });

        return ll;
    }

    private AdManager adManager;

    @Override
    public void onDestroyView() {
        if (adManager != null) {
            adManager.onDestroy();
        }

        // The Realm opened in onCreateView is closed together with the view.
        if (realm != null) {
            realm.close();
            realm = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 5 matches the item added in onCreateOptionsMenu. The method still falls through
            // to the superclass return value.
            case 5:
                Intent intent = new Intent(getActivity(), ThemeShopActivity.class);
                startActivityForResult(intent, 20);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Rebuilt on each resume, so themes installed from the shop show up on return. The
        // built-in themes come first in this fixed order and downloaded themes are appended after
        // them.
        themes = new ArrayList<>();
        themes.add(new ThemeInfo("BeenTogether 2018", "ExampleStudio", R.drawable.thm2018, "BeenTogether 2018"));
        themes.add(new ThemeInfo("BeenTogether 2015", "ExampleStudio", R.drawable.thm_2015, "BeenTogether 2015"));
        themes.add(new ThemeInfo("BeenTogether 2015 Legacy", "ExampleStudio", R.drawable.thm_2015_rev, "BeenTogether 2015 Legacy"));
        themes.add(new ThemeInfo("BeenTogether 2014", "ExampleStudio", R.drawable.thm3, "BeenTogether 2014"));
        themes.add(new ThemeInfo("Default Theme", "ExampleStudio", R.drawable.thm1, "Default Theme"));
        themes.add(new ThemeInfo("Clean Theme", "ExampleStudio", R.drawable.thm2, "Clean Theme"));

        scanThemes();
        if (adManager != null) {
            adManager.onResume();
        }
        super.onResume();
    }

    public void scanThemes() {

        // Without this guard getActivity would have no host to give prefs and directories.
        if (!isAdded()) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        File themeDir = CacheFiles.Companion.getTempDir(getActivity(), "theme");
        // Without a theme directory only the built-in themes are shown. progressDialog is not
        // dismissed on this path.
        if (themeDir == null) {
            adapter.notifyDataSetChanged();
            return;
        }

        File[] dirArray = themeDir.listFiles();
        if (dirArray != null) {
            for (File dir : dirArray) {
                String themeId = dir.getName();
                // Folder names are the preference keys that UnzipTask sets. Folders without a true
                // key are skipped, and so are folders whose info file yields null.
                if (prefs.getBoolean(themeId, false)) {
                    JSONObject info = ThemeInfo.readFromFile(getActivity(), dir.getAbsolutePath(), themeId);
                    if (info != null) {
                        // Downloaded themes use a file path for their preview, while the built-in
                        // themes above use drawable resources.
                        themes.add(new ThemeInfo(info.optString("name"), info.optString("author"), dir.getAbsolutePath() + "/preview.jpg", themeId));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();

        // The only dismissal of the dialog created in onCreateView.
        progressDialog.dismiss();

    }

    private class ThemeListAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            if(themes == null) {
                return 0;
            }
            return themes.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ThemeInfo theme = themes.get(position);

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            View view = inflater.inflate(R.layout.theme_viewpager_view, container, false);

            container.addView(view);

            ImageView image = view.findViewById(R.id.theme_image);
            // An imageRes other than -1 selects a drawable resource. Otherwise the preview is
            // loaded from the file path, and any exception is swallowed, leaving the image blank.
            if (theme.imageRes != -1) {
                image.setImageResource(theme.imageRes);
            } else {
                try {
                    Uri uri = Uri.fromFile(new File(theme.image));
                    image.setImageURI(uri);
                } catch (Exception e) {
                }
            }

            TextView titleTextView = view.findViewById(R.id.theme_name);
            titleTextView.setText(theme.name);

            CheckBox checkBox = view.findViewById(R.id.theme_check);
            if (specialDate != null) {
                checkBox.setVisibility(View.VISIBLE);
                // A page is checked when its id equals selectedThemeId, so at most the matching id
                // shows checked.
                if (selectedThemeId.equals(theme.id)) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            } else {
                checkBox.setVisibility(View.INVISIBLE);
            }

            // The tag holds the page position, so the click handler can find its theme after later
            // rebinds.
            view.setTag(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (specialDate == null) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.set_theme_from_settings)
                                .setPositiveButton(R.string.ok, null)
                                .create()
                                .show();
                        return;
                    } else {
                        ThemeInfo theme = themes.get(pos);

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "theme");
                        // The item id is the page position as text, for example "0" for the first
                        // page. It is logged before the null checks below.
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, pos + "");
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                        if (theme == null) return;
                        selectedThemeId = theme.id;

                        if (selectedThemeId == null) return;

                        realm.beginTransaction();
                        specialDate.setSelectedTheme(selectedThemeId);
                        // Only a non-null image path turns the theme background on. A null one
                        // leaves the stored flag as it was.
                        if (theme.image != null) {
                            specialDate.setUseThemeBackground(true);
                        }
                        // font types 3 and 0 are kept as chosen; any other is matched to the theme and language
                        if (specialDate.getFontType() != 3
                                && specialDate.getFontType() != 0) {
                            // For example, font type 1 with "BeenTogether 2018" becomes 4. Any
                            // other theme becomes 2 under a Japanese or Chinese language code
                            // ("ja" or "zh"), and 1 otherwise.
                            if (selectedThemeId.equals("BeenTogether 2018")) {
                                specialDate.setFontType(4);
                            } else if (Locale.getDefault().getLanguage().equalsIgnoreCase(Locale.JAPAN.getLanguage())
                                    || Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
                                specialDate.setFontType(2);
                            } else {
                                specialDate.setFontType(1);
                            }
                        }
                        // The theme, background and font changes are committed together in one
                        // transaction.
                        realm.commitTransaction();
                    }
                    // getItemPosition returns POSITION_NONE, so this rebuilds every page and the
                    // checkboxes follow the new selection.
                    adapter.notifyDataSetChanged();
                }
            });

            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
            // reusing them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }

}
