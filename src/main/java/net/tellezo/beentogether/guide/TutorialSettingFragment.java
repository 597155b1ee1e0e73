/*
 * Shows a tutorial settings page whose list has a fixed guide text followed by two On/Off rows,
 * one for showing the count on a badge and one for showing it in a notification. Each row reads
 * its stored choice from the default shared preferences, writes it back, and on each click saves
 * the new choice and refreshes the widget. The badge row also restarts the date check service.
 * Opening the view logs the tutorial start to analytics. endTutorial ends the flow by logging
 * completion, opening SlideMenuActivity marked as a first run and finishing the host activity.
 */
package net.tellezo.beentogether.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import net.tellezo.beentogether.DateCheckService;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.SlideMenuActivity;
import net.tellezo.beentogether.DisplayUtils;
import net.tellezo.beentogether.widget.BeenTogetherWidget;

public class TutorialSettingFragment extends Fragment {
    ViewPager viewPager;
    SharedPreferences preferences;
    RelativeLayout progressBar;

    private FirebaseAnalytics analytics;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(getContext());
        // Logged each time the view is created, so recreating the view logs the start again.
        analytics.logEvent("tutorial_begin", null);

        // Looked up in the host activity's layout, not in this fragment's view.
        viewPager = getActivity().findViewById(R.id.pager);

        // Runs before the adapter's rows call DisplayUtils.dp2px and read mWidth.
        DisplayUtils.create(getActivity());

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        View view = inflater.inflate(R.layout.tutorial_setting_view, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(new BaseAdapter() {
            // With two view types the list recycles the header TextView only into position 0 and
            // the inflated cell only into positions 1 and 2, so the cast and reuse below match the
            // row kind.
            @Override public int getViewTypeCount() {return 2;}
            @Override public int getItemViewType(int position) {if(position == 0)return 0;return 1;}

            // Items carry no data; each row is built from its position alone.
            @Override public int getCount() {return 3;}
            @Override public Object getItem(int position) {return null;}
            @Override public long getItemId(int position) {return 0;}

            @Override public View getView(final int position, View convertView, ViewGroup parent) {
                if(position == 0){
                    TextView textView = (TextView)(convertView != null ? convertView : new TextView(getActivity()));
                    textView.setTextColor(0xFF000000);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setText(R.string.background_process_guide);
                    // Padding of 21 dp on the left, top and right and 15 dp at the bottom.
                    textView.setPadding(DisplayUtils.dp2px(21), DisplayUtils.dp2px(21), DisplayUtils.dp2px(21), DisplayUtils.dp2px(15));
                    return textView;
                }

                // A recycled cell may come from the other row, still holding its images, detail
                // visibility and listeners, so each branch below sets all of them again.
                convertView = convertView != null ? convertView : View.inflate(getActivity(), R.layout.settings_left_right_cell, null);
                final TextView title = convertView.findViewById(R.id.title_text);
                final TextView detail = convertView.findViewById(R.id.detail_text);
                final ImageView leftImg = convertView.findViewById(R.id.left_img);
                final ImageView rightImg = convertView.findViewById(R.id.right_img);
                final RadioButton left = convertView.findViewById(R.id.left_radio);
                final RadioButton right = convertView.findViewById(R.id.right_radio);

                left.setText(R.string.base_on);
                right.setText(R.string.base_off);

                // Each bind of this row checks the stored choice, Off by default, and stores it
                // again.
                if(position == 1){
                    boolean defOn = preferences.getBoolean("keyShowOnBadge", false);
                    left.setChecked(defOn);
                    right.setChecked(!defOn);

                    title.setText(R.string.show_on_badge);

                    detail.setVisibility(View.GONE);

                    leftImg.setImageResource(R.drawable.badge_exp_on);
                    rightImg.setImageResource(R.drawable.badge_exp_off);

                    ViewGroup.LayoutParams leftImgParams = leftImg.getLayoutParams();
                    // Both preview images use a fixed 95 by 97 dp size.
                    leftImgParams.width = DisplayUtils.dp2px(95);
                    leftImgParams.height = DisplayUtils.dp2px(97);
                    leftImg.setLayoutParams(leftImgParams);

                    ViewGroup.LayoutParams rightImgParams = rightImg.getLayoutParams();
                    rightImgParams.width = DisplayUtils.dp2px(95);
                    rightImgParams.height = DisplayUtils.dp2px(97);
                    rightImg.setLayoutParams(rightImgParams);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("keyShowOnBadge", defOn);
                    editor.apply();

                    // Checking one side clears the other and saves the choice. It then redraws the
                    // widget and restarts the date service so the badge follows at once.
                    left.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            right.setChecked(false);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("keyShowOnBadge", true);
                            editor.apply();

                            BeenTogetherWidget.Companion.updateWidget(getActivity());
                            DateCheckService.Companion.startService(getActivity());
                        }
                    });
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            left.setChecked(false);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("keyShowOnBadge", false);
                            editor.apply();

                            BeenTogetherWidget.Companion.updateWidget(getActivity());
                            DateCheckService.Companion.startService(getActivity());
                        }
                    });
                } else if(position == 2) {
                    // Each bind checks the stored choice, On by default, stores it and refreshes
                    // the widget.
                    boolean notiOn = preferences.getBoolean("keyShowOnNotification", true);
                    // The radios are set from the stored value before anything is written back.
                    left.setChecked(notiOn);
                    right.setChecked(!notiOn);

                    // Each image takes half of the screen width left after 70 dp of margins. If
                    // mWidth is 1080 and dp2px(70) returns 210, the width is 435 and the height is
                    // 261 at the 0.6 ratio below.
                    int imageWidth = (int)((DisplayUtils.mWidth - DisplayUtils.dp2px(70)) / 2.0F);
                    title.setText(R.string.show_on_notification);

                    detail.setVisibility(View.VISIBLE);
                    detail.setText(R.string.show_on_notification_msg);

                    leftImg.setImageResource(R.drawable.noti_design1);

                    ViewGroup.LayoutParams leftImgParams = leftImg.getLayoutParams();
                    leftImgParams.width = imageWidth;
                    leftImgParams.height = (int) (imageWidth * 0.6);
                    leftImg.setLayoutParams(leftImgParams);

                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("keyShowOnNotification", notiOn);
                    editor.apply();

                    // Unlike the badge row, this row refreshes the widget on every bind, not just
                    // on clicks.
                    BeenTogetherWidget.Companion.updateWidget(getActivity());
                    // The right side shows no preview here, and clearing it also removes the badge
                    // image left by a recycled cell.
                    rightImg.setImageBitmap(null);
                    left.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            right.setChecked(false);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("keyShowOnNotification", true);
                            editor.apply();

                            BeenTogetherWidget.Companion.updateWidget(getActivity());
                        }
                    });
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            left.setChecked(false);

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("keyShowOnNotification", false);
                            editor.apply();

                            // Choosing Off also cancels the notification with id 2 right away,
                            // besides saving the flag.
                            NotificationManagerCompat.from(getActivity()).cancel(2);
                            BeenTogetherWidget.Companion.updateWidget(getActivity());
                        }
                    });
                }
                return convertView;
            }
        });

        return view;
    }

    /**
     * Shows the progress overlay before starting SlideMenuActivity with is_first set to true.
     * Finishing the host activity afterwards removes the tutorial from the back stack, so Back
     * does not return to it.
     */
    public void endTutorial() {
        progressBar.setVisibility(View.VISIBLE);

        analytics.logEvent("tutorial_complete", null);

        String lang = Locale.getDefault().getLanguage();
        Intent intent = new Intent(getActivity(), SlideMenuActivity.class);
        intent.putExtra("is_first", true);
        startActivity(intent);

        getActivity().finish();
    }
}
