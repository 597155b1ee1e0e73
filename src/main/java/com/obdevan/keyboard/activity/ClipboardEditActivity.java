/*
 * Lists the clipboard sentences stored in SentenceDB in a grid and lets the user select entries to
 * delete them or move them into the frequent-sentence store. The activity keeps a mode (normal,
 * delete, convert), and the custom action bar buttons switch it through setMode, which clears the
 * selection, swaps the action bar panels and rebinds the rows so their checkboxes show or hide.
 * The inner adapter owns the item list and rebuilds it from the database in update(). Each
 * selection change recounts the selected items and calls updateMoreButton, whose label and click
 * action depend on the mode and that count. Deleting or converting goes through the adapter, which
 * reloads the list and shows the empty guide when nothing is left.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ScreenMetrics;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mode and the allSelected flag live in the activity, while the per-item selection flags live in
 * the adapter's items; setAllSelected keeps the two in step.
 */
public class ClipboardEditActivity extends AppCompatActivity {
   private ResourceLoader resourceLoader;

   private static final int MODE_NORMAL = 0;
   private static final int MODE_EDIT_DELETE = 1;
   private static final int MODE_EDIT_CONVERT = 2;

   private RecyclerView recyclerView;

   private TextView moreButton;
   private TextView titleView;
   private TextView saveButton;
   private TextView deleteButton;
   private TextView selectAllButton;

   private ClipboardAdapter adapter;

   private SentenceDB sentenceDB;

   private int mode = MODE_NORMAL;
   private boolean allSelected = false;

   /**
    * Starts this screen from any context, including one that is not an activity.
    */
   public static void startActivity(Context context) {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setClass(context, ClipboardEditActivity.class);
      // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
      // context, such as a service, because there is no task to join.
      if ( !(context instanceof Activity) )
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
   }

   /**
    * While selecting, back leaves edit mode instead of closing the screen. Because the target
    * differs from the current mode, setMode switches straight to normal.
    */
   @Override
   public void onBackPressed() {
      if ( mode != MODE_NORMAL )
         setMode(MODE_NORMAL);
      else
         super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      LocaleUtil.setDataDirectorySuffix(this);

      // Layouts, ids and strings below are looked up by name through this loader, so it must exist
      // before setContentView.
      resourceLoader = ResourceLoader.createInstance(this);
      sentenceDB = SentenceDB.getInstance(this);

      ImeCommon.initGlobalInstance(this);

      // The content view must be set before the adapter is built, because the adapter constructor
      // calls update(), and update() reaches updateEmptyGuide, which calls findViewById on this
      // layout.
      setContentView(resourceLoader.layout.get("libkbd_activity_edit_clipboard"));

      try {
         moreButton = findViewById(resourceLoader.id.get("btn_more"));

         try {
            recyclerView = findViewById(resourceLoader.id.get("rv_list"));
            // Two columns in portrait and three in landscape, as decided by getSpanCount.
            recyclerView.setLayoutManager(new GridLayoutManager(this, getSpanCount(this)));
            adapter = new ClipboardAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(0);
         } catch ( Exception e ) {
            e.printStackTrace();
         }

         ActionBar ab = getSupportActionBar();
         if ( ab != null ) {
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            View v = resourceLoader.inflateLayout("libkbd_custom_action_bar_clipboard");
            ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            ab.setCustomView(v, lp);

            ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

            titleView = (TextView) resourceLoader.findViewById(v, "tvTitle");

            View homeIcon = resourceLoader.findViewById(v, "btnHome");
            homeIcon.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  try {
                     onBackPressed();
                  } catch ( Exception e ) {
                     LogUtil.printStackTrace(e);
                  }
               }
            });

            // Tints the home icon's existing drawable white in place.
            int highlight = Color.WHITE;
            Drawable drawable = ((ImageView) homeIcon).getDrawable();
            ViewUtils.setImageColor(drawable, highlight);

            // The view named btnSwitch acts as the convert button here. Tapping it a second time
            // returns to normal, because setMode toggles.
            saveButton = (TextView) resourceLoader.findViewById(v, "btnSwitch");
            saveButton.setText(resourceLoader.string.get("libkbd_btn_save"));
            saveButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  setMode(MODE_EDIT_CONVERT);
               }
            });
            deleteButton = (TextView) resourceLoader.findViewById(v, "btnDelete");
            deleteButton.setText(resourceLoader.string.get("libkbd_button_sentence_delete"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  setMode(MODE_EDIT_DELETE);
               }
            });

            View cancel = resourceLoader.findViewById(v, "btnCancel");
            cancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  setMode(MODE_NORMAL);
               }
            });

            selectAllButton = (TextView) resourceLoader.findViewById(v, "btnSelectAll");
            selectAllButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  try {
                     // Flips between selecting every item and none, using the activity-level flag
                     // rather than a count of the items.
                     setAllSelected(!allSelected);
                  } catch ( Exception e ) {
                     LogUtil.printStackTrace(e);
                  }
               }
            });
         }

         // At this point mode is MODE_NORMAL, so setMode's toggle keeps it normal. The call still
         // runs the selection reset and the action bar refresh now that the views exist.
         setMode(mode);

      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Holds the delete-all confirmation so the delete and cancel handlers and onDestroy can dismiss
    * it. onDestroy dismisses it so no dialog window stays attached once the activity is gone.
    */
   AlertDialog dialog;

   @Override
   protected void onDestroy() {
      super.onDestroy();

      if ( dialog != null )
         dialog.dismiss();
   }

   /**
    * Shows the normal panel (ll_actionbar) or the edit panel (ll_edit) inside the custom action
    * bar. Select-all appears only in delete mode.
    */
   private void updateActionBar() {
      ActionBar ab = getSupportActionBar();
      if ( ab != null ) {
         try {
            titleView.setText(resourceLoader.string.get("libkbd_k_menu_icon_14"));
            saveButton.setText(String.format(resourceLoader.getString("libkbd_switch_tab"), resourceLoader.getString("libkbd_k_menu_icon_15")));

            if ( isEditMode() ) {
               ab.getCustomView().findViewById(resourceLoader.id.get("ll_actionbar")).setVisibility(View.GONE);
               ab.getCustomView().findViewById(resourceLoader.id.get("ll_edit")).setVisibility(View.VISIBLE);

               if ( mode == MODE_EDIT_CONVERT )
                  selectAllButton.setVisibility(View.GONE);
               else
                  selectAllButton.setVisibility(View.VISIBLE);
            } else {
               ab.getCustomView().findViewById(resourceLoader.id.get("ll_actionbar")).setVisibility(View.VISIBLE);
               ab.getCustomView().findViewById(resourceLoader.id.get("ll_edit")).setVisibility(View.GONE);
            }
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
      }
   }

   /**
    * Asks for confirmation before deleting every item. updateMoreButton shows this only when all
    * items are selected and there are more than one.
    */
   private void showDeleteAllDialog() {
      try {
         AlertDialog.Builder builder = new AlertDialog.Builder(this, resourceLoader.style.get("CustomTransparentDialog"));
         View v = resourceLoader.inflateLayout("libkbd_clipboard_delete_alert");

         TextView msgView = v.findViewById(resourceLoader.id.get("tv_content"));

         TextView cancel = v.findViewById(resourceLoader.id.get("btn_cancel"));
         TextView delete = v.findViewById(resourceLoader.id.get("btn_delete"));

         msgView.setText(String.format(resourceLoader.getString("libkbd_confirm_delete_all"), resourceLoader.getString("libkbd_k_menu_icon_14")));
         delete.setText(resourceLoader.string.get("libkbd_button_sentence_delete"));
         cancel.setText(resourceLoader.string.get("libkbd_btn_cancel"));

         delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                  // Calls the activity's deleteSelected, not the adapter's, so the screen also
                  // returns to normal mode.
                  deleteSelected();

                  String msg = String.format(resourceLoader.getString("libkbd_deleted_all"), resourceLoader.getString("libkbd_k_menu_icon_14"));
                  try {
                     // If showing the toast through the keyboard service throws, the toast falls
                     // back to this activity's context.
                     ImeCommon.mIme.showToast(msg);
                  } catch ( Exception e ) {
                     LocaleUtil.showToast(ClipboardEditActivity.this, msg);
                     LogUtil.printStackTrace(e);
                  }

                  if ( dialog != null )
                     dialog.dismiss();
               } catch ( Exception e ) {
                  LogUtil.printStackTrace(e);
               }
            }
         });
         cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                  setAllSelected(false);
                  if ( dialog != null )
                     dialog.dismiss();
               } catch ( Exception e ) {
                  LogUtil.printStackTrace(e);
               }
            }
         });

         builder.setView(v);

         dialog = builder.create();
         // Back or an outside tap clears the selection just as the cancel button does, so no items
         // stay marked after the dialog closes.
         dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
               setAllSelected(false);
               dialog.dismiss();
            }
         });
         dialog.show();

      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Removes the selected items, then forces normal mode (setMode(MODE_NORMAL) from any edit mode)
    * so the checkboxes disappear.
    */
   private void deleteSelected() {
      try {
         if ( adapter != null )
            adapter.deleteSelected();
         setMode(MODE_NORMAL);
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Unlike deleteSelected, this does not change the mode. After conversion the reloaded items are
    * all unselected, so the more button hides while convert mode stays active.
    */
   private void convertSelected() {
      try {
         if ( adapter != null )
            adapter.convertSelected();
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Rebinds every row so onBindViewHolder redraws the checkboxes for the current mode. The
    * selection is cleared here only outside edit mode.
    */
   private void resetSelection() {
      try {
         if ( recyclerView != null ) {
            if ( !isEditMode() )
               adapter.selectAll(false);
            recyclerView.getAdapter().notifyDataSetChanged();
         }
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   // Choosing the current mode again switches back to normal mode
   private void setMode(int mode) {
      try {
         // Example: from MODE_EDIT_DELETE, pressing delete again gives MODE_NORMAL, while pressing
         // save gives MODE_EDIT_CONVERT. Cancel from normal stays normal.
         if ( mode == this.mode )
            this.mode = MODE_NORMAL;
         else
            this.mode = mode;

         // Every mode change starts with nothing selected, which also resets the select-all label.
         setAllSelected(false);

         updateActionBar();

         if ( this.mode != MODE_NORMAL )
            resetSelection();
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Called from update() with the full item count. With zero items it shows the guide and leaves
    * edit mode, because there is nothing left to select.
    */
   private void updateEmptyGuide(int count) {
      if ( count == 0 ) {
         findViewById(resourceLoader.id.get("guide_view")).setVisibility(View.VISIBLE);
         ImageView warningIcon = findViewById(resourceLoader.id.get("iv_warning"));
         TextView warningMessage = findViewById(resourceLoader.id.get("tv_warning"));

         // Translucent black in ARGB form, used for both the icon tint and the message text.
         int highlight = Color.parseColor("#8a000000");
         Drawable drawable = warningIcon.getDrawable();

         ViewUtils.setImageColor(drawable, highlight);

         warningMessage.setTextColor(highlight);

         warningIcon.setImageResource(resourceLoader.drawable.get("libkbd_clip_empty"));
         warningMessage.setText(resourceLoader.getString("libkbd_guide_clipboard_empty"));

         setMode(MODE_NORMAL);
      } else
         findViewById(resourceLoader.id.get("guide_view")).setVisibility(View.INVISIBLE);
   }

   private boolean isEditMode() {
      return mode != MODE_NORMAL;
   }

   /**
    * Runs once while the adapter is still being constructed. At that point the adapter field is
    * null and the adapter call is skipped.
    */
   private void setAllSelected(boolean selectAll) {
      allSelected = selectAll;
      try {
         if ( adapter != null )
            adapter.selectAll(selectAll);
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
      try {
         if ( allSelected )
            selectAllButton.setText(resourceLoader.getString("libkbd_select_whole_cancel"));
         else
            selectAllButton.setText(resourceLoader.getString("libkbd_select_whole"));
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * count is the number of selected items. isAllSelected is true when that count equals the size
    * of the whole list, so with an empty list it is true but the button hides anyway.
    */
   private void updateMoreButton(final int count, final boolean isAllSelected) {
      try {
         if ( count > 0 ) {
            moreButton.setVisibility(View.VISIBLE);
            if ( mode == MODE_EDIT_DELETE ) {
               // Example: with 3 of 3 selected the label reads as delete-all. With 1 of 1, or 2 of
               // 3, it shows the formatted count instead.
               if ( isAllSelected && count > 1 )
                  moreButton.setText(resourceLoader.getString("libkbd_btn_delete_all"));
               else
                  moreButton.setText(String.format(resourceLoader.getString("libkbd_delete_count"), String.valueOf(count)));
            } else
               moreButton.setText(String.format(resourceLoader.getString("libkbd_convert_freq_count"), String.valueOf(count)));


            // A fresh listener is set on every call and captures the count and flag values, so a
            // tap acts on the selection as it stood at the last change.
            moreButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  try {
                     if ( mode == MODE_EDIT_DELETE ) {
                        if ( isAllSelected && count > 1 ) {
                           showDeleteAllDialog();
                        } else {
                           deleteSelected();
                           String msg = resourceLoader.getString("libkbd_deleted_clipboard");
                           try {
                              ImeCommon.mIme.showToast(msg);
                           } catch ( Exception e ) {
                              LocaleUtil.showToast(ClipboardEditActivity.this, msg);
                              LogUtil.printStackTrace(e);
                           }
                        }
                     } else if ( mode == MODE_EDIT_CONVERT ) {
                        convertSelected();
                     }
                  } catch ( Exception e ) {
                     LogUtil.printStackTrace(e);
                  }
               }
            });

         } else
            moreButton.setVisibility(View.GONE);
      } catch ( Exception e ) {
         LogUtil.printStackTrace(e);
      }
   }

   /**
    * Only the screen orientation matters: 3 columns in landscape, otherwise 2.
    */
   protected int getSpanCount(Context context) {
      if ( ScreenMetrics.getInstance(context).isLandscape() )
         return 3;
      else
         return 2;
   }

   /**
    * Pairs a stored sentence with its on-screen selection flag. update() recreates these, so any
    * reload drops the selection.
    */
   class ClipboardItem {
      public Sentence sentence;
      public boolean isSelected = false;
   }

   /**
    * Finds the row views by resource name. cb_check shows the checked or unchecked background, and
    * cb_check_bg is shown only for selected rows in edit mode.
    */
   class ClipboardViewHolder extends RecyclerView.ViewHolder {
      LinearLayout itemLayout;
      TextView sentenceView;

      FrameLayout checkBox;
      ImageView checkBackground;

      public ClipboardViewHolder(View itemView) {
         super(itemView);
         itemLayout = itemView.findViewById(resourceLoader.id.get("ll_item"));
         sentenceView = itemView.findViewById(resourceLoader.id.get("tv_sentence"));

         checkBox = itemView.findViewById(resourceLoader.id.get("cb_check"));
         checkBackground = itemView.findViewById(resourceLoader.id.get("cb_check_bg"));
      }
   }

   class ClipboardAdapter extends RecyclerView.Adapter<ClipboardViewHolder> {
      private ArrayList<ClipboardItem> items;
      /**
       * Both item backgrounds come from the same resource; the selected one is then tinted with
       * the main color.
       */
      private Drawable checkedDrawable;
      private Drawable uncheckedDrawable;
      private Drawable normalItemDrawable;
      private Drawable selectedItemDrawable;

      public ClipboardAdapter() {
         // Loads the list before the drawables below are assigned, which is safe only because no
         // rows are bound until the RecyclerView lays out.
         update();

         checkedDrawable = resourceLoader.getDrawable("libkbd_bg_circle_def_on");
         uncheckedDrawable = resourceLoader.getDrawable("libkbd_check_unselected");

         normalItemDrawable = resourceLoader.getDrawable("libkbd_bg_sentence_item_white");
         selectedItemDrawable = resourceLoader.getDrawable("libkbd_bg_sentence_item_white");
         ViewUtils.setImageColor(selectedItemDrawable, resourceLoader.getColor("libkbd_main_on_color"));
         if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.M )
            selectedItemDrawable.setAlpha(76);
      }

      public void convertSelected() {
         try {
            // New frequent-sentence IDs continue after the last stored one. Example: if the last
            // ID is 7 and three items are selected, they are saved as 8, 9 and 10, count becomes
            // 3, and they are then removed from the clipboard.
            int seq = sentenceDB.getLastFreqSentenceID() + 1;
            int count = 0;
            for ( ClipboardItem item : items ) {
               if ( item.isSelected ) {
                  sentenceDB.saveFreqSentence(seq, item.sentence.content);
                  count++;
                  seq++;
               }
            }
            deleteSelected();

            String msg = String.format(resourceLoader.getString("libkbd_convert_clipboard_to_freq_count"), String.valueOf(count));

            try {
               ImeCommon.mIme.showToast(msg);
            } catch ( Exception e ) {
               LocaleUtil.showToast(ClipboardEditActivity.this, msg);
               LogUtil.printStackTrace(e);
            }
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
      }

      public void deleteSelected() {
         try {
            for ( ClipboardItem item : items ) {
               if ( item.isSelected ) {
                  // Deletes each selected entry by its ID, narrowed to int. update() then rebuilds
                  // the list once after the loop, not once per item.
                  sentenceDB.removeClipboard((int) item.sentence.id);
               }
            }
            update();
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
      }

      /**
       * Returns null after logging when the position is out of range, for example when a holder
       * has no adapter position (-1).
       */
      public ClipboardItem getItem(int position) {
         try {
            return items.get(position);
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
         return null;
      }

      @Override
      public int getItemCount() {
         if ( items == null )
            return 0;
         // Never shows more than 50 rows; with 80 stored sentences only the first 50 are listed.
         // Selection counts and select-all still cover the whole list.
         return Math.min(items.size(), 50);
      }

      public void selectAll(boolean select) {
         try {
            // Sets the flag on every loaded item, including any beyond the 50 displayed rows.
            int size = items.size();
            for ( int i = 0; i < size; i++ ) {
               items.get(i).isSelected = select;
            }
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }

         updateSelectionState();
      }

      public void update() {
         // Reuses the same list object and refills it with unselected items. Order matters: rows
         // are rebound first, then the button state, then the empty guide.
         ArrayList<Sentence> arrays = sentenceDB.getSentence(0);
         if ( items == null )
            items = new ArrayList<>();
         else
            items.clear();

         for ( Sentence s : arrays ) {
            ClipboardItem item = new ClipboardItem();
            item.sentence = s;
            items.add(item);
         }

         notifyDataSetChanged();

         updateSelectionState();
         updateEmptyGuide(items.size());
      }

      /**
       * Rebinds all rows, then counts the selected items across the full list to update the more
       * button. Example: 2 of 5 selected gives updateMoreButton(2, false).
       */
      private void updateSelectionState() {
         try {
            notifyDataSetChanged();

            int size = 0;
            for ( ClipboardItem item : items ) {
               if ( item.isSelected )
                  size++;
            }
            updateMoreButton(size, size == items.size());
         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
      }

      @Override
      public void onBindViewHolder(final ClipboardViewHolder holder, int position) {
         try {
            final ClipboardItem item = items.get(position);

            // Resets every row to the unselected look first, because recycled holders keep the
            // backgrounds from their previous item.
            holder.itemLayout.setBackground(normalItemDrawable);
            holder.checkBox.setBackground(uncheckedDrawable);
            holder.checkBackground.setVisibility(View.INVISIBLE);

            // Checkboxes appear only in edit mode, and the selected styling is applied only there.
            if ( isEditMode() ) {
               holder.checkBox.setVisibility(View.VISIBLE);

               if ( item.isSelected ) {
                  holder.itemLayout.setBackground(selectedItemDrawable);
                  holder.checkBox.setBackground(checkedDrawable);
                  holder.checkBackground.setVisibility(View.VISIBLE);
               }
            } else
               holder.checkBox.setVisibility(View.INVISIBLE);

            holder.sentenceView.setText(item.sentence.content);

         } catch ( Exception e ) {
            LogUtil.printStackTrace(e);
         }
      }

      @Override
      public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Inflated through the resource loader rather than from the parent, so the row gets no
         // parent layout params from the RecyclerView.
         View v = resourceLoader.inflateLayout("libkbd_keyboard_sentence_item_v2_edit");
         final ClipboardViewHolder holder = new ClipboardViewHolder(v);
         holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               try {
                  if ( isEditMode() ) {
                     try {
                        // Reads the holder's position at click time rather than bind time so the
                        // toggle hits the right item after recycling. A null item throws and is
                        // caught just below.
                        getItem(holder.getAdapterPosition()).isSelected = !getItem(holder.getAdapterPosition()).isSelected;
                        updateSelectionState();
                     } catch ( Exception e ) {
                        LogUtil.printStackTrace(e);
                     }
                  }
               } catch ( Exception e ) {
                  LogUtil.printStackTrace(e);
               }
            }
         });
         return holder;
      }

      /**
       * All rows share one layout, so there is a single view type.
       */
      @Override
      public int getItemViewType(int position) {
         return 0;
      }
   }

}
