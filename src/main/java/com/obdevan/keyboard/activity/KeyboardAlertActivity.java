/*
 * Hosts two dialogs on an otherwise empty activity, chosen by the EXTRA_ALERT_TYPE int in the
 * start intent: editing a frequently used sentence, or writing a nickname. Static helpers build
 * the intent through startAlert, which copies string extras in key/value pairs. onCreate opens the
 * matching dialog and finishes for any other type or exception. The sentence dialog saves directly
 * to SentenceDB. The nickname dialog sends the name through SentenceNetwork and reopens, prefilled
 * with the sent name, on any failed response.
 */
package com.obdevan.keyboard.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.keyboard.keyboard.sentence.SentenceDB;
import com.obdevan.keyboard.keyboard.sentence.net.DKeyboardRes;
import com.obdevan.keyboard.keyboard.sentence.net.Res2000;
import com.obdevan.keyboard.keyboard.sentence.net.SentenceNetwork;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.StringUtil;

import com.android.volley.VolleyError;

public class KeyboardAlertActivity extends BaseActivity {
	
	public static final String EXTRA_ALERT_TYPE = "EXTRA_ALERT_TYPE";
	public static final int TYPE_FREQ_SENTENCE = 1024;
	public static final int TYPE_NICKNAME = 1025;
	
	
	/**
	 * A freq_id below 1 becomes 0 and a null body becomes empty. The id travels as a string and is
	 * parsed back in onCreate.
	 */
	public static void showFreqSentenceEdit(Context context, int freq_id, String body){
		if(body==null)body = "";
		if(freq_id<1)freq_id = 0;
		
		startAlert(context, TYPE_FREQ_SENTENCE,  "id", String.valueOf(freq_id), "body", body);
	}
	
	public static void showWriteNicknameAlert(Context context){
		startAlert(context, TYPE_NICKNAME);		
	}
	

	/**
	 * Extras alternate key and value: ("id", "5", "body", "hi") puts id=5 and body=hi. With an odd
	 * count the last key has no value; reading past the array end throws, which is caught, and
	 * that key is skipped.
	 */
	protected static void startAlert(Context context,  int type, String ... extras){
		
		Intent intentAlert = new Intent(Intent.ACTION_VIEW);
		intentAlert.setClass(context, KeyboardAlertActivity.class);
		// Without an Activity context there is no task to join, so NEW_TASK is needed.
		if(!(context instanceof Activity)){
			intentAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		intentAlert.putExtra(EXTRA_ALERT_TYPE, type);
		
		if(extras!=null){
			int size = extras.length;
			int pos, idx;
			for(int i=0;i<size;i+=2){
				pos = i;
				idx = pos+1;
				try{					
					intentAlert.putExtra(extras[pos], extras[idx]);
				}catch(Exception e){e.printStackTrace();}
			}
		}
		
		context.startActivity(intentAlert);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try{
		
		Intent intent = getIntent();
		int alertType = intent.getIntExtra(EXTRA_ALERT_TYPE, 0);
		switch(alertType){
			case TYPE_FREQ_SENTENCE:
				// Integer.parseInt throws on a missing or non-numeric id, and the catch below then
				// finishes the activity.
				showFreqSentenceDialog(Integer.parseInt(intent.getStringExtra("id")), intent.getStringExtra("body"));				
				break;		
			case TYPE_NICKNAME:
				showNicknameDialog(null);
				break;
			default:
				finish();
				break;
		}
		
		}catch(Exception e){e.printStackTrace();finish();}		
	}

	private void showNicknameDialog(final String beforeName){
		View layout = resourceHelper.inflateLayout("libkbd_single_inputbox");

		final EditText editText = (EditText)resourceHelper.findViewById(layout, "edittext");

		// With no info, or a state of 9, the activity closes without showing the dialog.
		DKeyboardRes.MyInfo user = SentenceNetwork.getInstance(this).getMyInfo();
		if(user==null||user.state== 9){
			finish();
			return ;
		}
		
		try{
		
		// Prefill order: the name passed in on a retry, else the current nickname, else nothing.
		if(!StringUtil.isNull(beforeName))editText.setText(beforeName);
		else if(!StringUtil.isNull(user.nickname))editText.setText(user.nickname);
		editText.setMaxLines(1);
		editText.setSingleLine(true);
		// Caps input at 20 characters.
		LocaleUtil.setMaxLengthOfView(editText, 20);
		editText.setHint(resourceHelper.getString("libkbd_hint_write_nickname"));

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(resourceHelper.getString("libkbd_title_write_nickname"))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = editText.getText().toString().trim();

						// The input is trimmed, so an empty or whitespace-only name finishes
						// without sending a request.
						if(name.length()>0){//nickname is valid
							saveNickname(name);
						}else{
							finish();
						}

						
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
		.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
	        public void onShow(DialogInterface dialog) {
	            try{
	            	editText.requestFocus();  
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
					// Selecting all prefilled text lets the first keystroke replace it.
					editText.setSelection(0, editText.getText().length());
	            }catch(Exception e){e.printStackTrace();}
	        }
		});
		dialog.show();

		}catch(Throwable e){LogUtil.printStackTrace(e);finish();}
	}
	
	private void saveNickname(final String nickName){
		// A null res is handled as a failed request: the error is logged and the dialog reopens
		// with the name that was sent.
		SentenceNetwork.getInstance(this).setNickname(nickName, new SentenceNetwork.SentenceResponseCallback<Res2000>() {			
			@Override
			public void onSentenceRes(Res2000 res, VolleyError error) {
				// Result 1 shows a success toast, logs an analytics event and finishes. Result -2
				// shows the not-ok label. Result -4 shows the response's toastMsg when one is
				// present, else the generic save error. Any other result shows the generic error.
				// Each failure reopens the dialog.
				if(res!=null){
					if(res.result==1){
						//toast success
						ToastHelper.makeText(getApplicationContext(), resourceHelper.string.get("libkbd_label_nickname_change_ok"), Toast.LENGTH_LONG).show();
						try{FirebaseAnalyticsHelper.getInstance(KeyboardAlertActivity.this).writeLog(FirebaseAnalyticsHelper.SET_POPULAR_SENTENCE_NICK);}
						catch (Exception e){LogUtil.printStackTrace(e);}
						finish();
						return ;
					}else if(res.result== -2){	
						LogUtil.e("NICKNAME", "response :"+res.result+" :"+res.desc);	
						ToastHelper.makeText(getApplicationContext(), resourceHelper.string.get("libkbd_label_nickname_not_ok"), Toast.LENGTH_LONG).show();
						showNicknameDialog(nickName);
					}
					else if(res.result== -4){
						LogUtil.e("NICKNAME", "response :"+res.result+" :"+res.desc);
						String message = resourceHelper.getString("libkbd_toast_msg_nick_name_save_error");
						if(res.data!=null&&!TextUtils.isEmpty(res.data.toastMsg)){
							message = res.data.toastMsg;
						}
						ToastHelper.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
						showNicknameDialog(nickName);
					}
					else{
						LogUtil.e("NICKNAME", "response :"+res.result+" :"+res.desc);
						ToastHelper.makeText(getApplicationContext(), resourceHelper.string.get("libkbd_toast_msg_nick_name_save_error"), Toast.LENGTH_LONG).show();
						showNicknameDialog(nickName);
					}
				}else{
					LogUtil.printStackTrace(error);
					showNicknameDialog(nickName);
				}
			}
		});
	
	}
	
	private void showFreqSentenceDialog(final int id, String body){
		View layout = resourceHelper.inflateLayout("libkbd_single_inputbox");
		final EditText editText = (EditText)resourceHelper.findViewById(layout, "edittext");
		
		if(!TextUtils.isEmpty(body))editText.setText(body);
		editText.setHint(resourceHelper.getString("libkbd_hint_freq_sentence_add"));

		// On KitKat and older the edit box background is made transparent.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT){
			editText.setBackgroundColor(Color.TRANSPARENT);
		}
		
		// Captured so the button listeners below can pass the activity as a Context.
		final KeyboardAlertActivity activity = this;
		// A custom title view is used so its size (17 sp), centering, padding and color can be
		// set. It is attached through setCustomTitle after create().
		final TextView title = new TextView(activity);
        title.setText(resourceHelper.getString("libkbd_title_freq_sentence_add"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 40, 0, 40);
        title.setTextColor(Color.BLACK);

		AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saves the trimmed text under id, whatever its length. The id is 0 when
						// the caller passed a value below 1.
						String body = editText.getText().toString().trim();
						SentenceDB.getInstance(activity).saveFreqSentence(id, body);
						finish();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
		.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
	        public void onShow(DialogInterface dialog) {
	            try{
	            	editText.requestFocus();  
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
					int len = editText.getText().length();
					// Puts the cursor after existing text; for example, length 5 gives selection
					// (5, 5). With no text the selection is left as it is.
					if(len>0)editText.setSelection(len, len);
	            }catch(Exception e){e.printStackTrace();}
	        }
		});
		dialog.setCustomTitle(title);
		dialog.show();
		
	}

}
