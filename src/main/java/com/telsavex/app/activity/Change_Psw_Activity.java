/*
 * Changes the account password. Three fields (old, new, confirm) feed identical watchers that
 * cache their trimmed values and enable the confirm button only when none is empty. On click,
 * matching new and confirm values start a background request with the stored user's id and access
 * token, shown behind a loading dialog. A status-1 reply shows the server's info text and starts a
 * user-info refresh that is given the same handler. Any other status shows the info text and posts
 * message 3 to dismiss the dialog. The handler closes the screen on message 5.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.telsavex.R;
import com.telsavex.app.bean.User;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.task.GetUserInfoAsynTask;
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 * 
 */
public class Change_Psw_Activity extends Activity
{
	private EditText ed_before_psw;
	private EditText ed_new_psw;
	private EditText ed_confirm_psw;
	/**
	 * Trimmed values refreshed from all three fields by every watcher, so they match the screen
	 * whichever field was last edited; the click handler and request use these cached values, not
	 * the live text.
	 */
	private String before_psw;
	private String new_psw;
	private String confirm_psw;
	/**
	 * Created in onPreExecute and set back to null by the handler after dismissal, so each request
	 * builds a fresh dialog.
	 */
	private LoadingDialog dialog;
	private Button btn_psw_sure;
	/**
	 * Created in onCreate on the main thread and handed to both the password request and the
	 * user-info refresh.
	 */
	private Handler handler;

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change__psw);
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Message 5 clears any queued message 2, dismisses the dialog if it is showing,
				// and closes the screen.
				if (msg.what == 5)
				{
					handler.removeMessages(2);
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
						dialog = null;
					}
					finish();
				} else if (msg.what == 3)
				{
					handler.removeMessages(3);
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
						dialog = null;
					}
				}
			};
		};
		initUI();
	}

	private void initUI()
	{
		ed_before_psw = (EditText) findViewById(R.id.ed_before_psw);
		ed_new_psw = (EditText) findViewById(R.id.ed_new_psw);
		ed_confirm_psw = (EditText) findViewById(R.id.ed_confirm_psw);
		// The watchers fire only on later edits, after btn_psw_sure is assigned at the end of this
		// method.
		ed_before_psw.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s)
			{
				before_psw = ed_before_psw.getText().toString().trim();
				new_psw = ed_new_psw.getText().toString().trim();
				confirm_psw = ed_confirm_psw.getText().toString().trim();
				// Any single empty field disables the button: with old and new filled but confirm
				// blank, the button is disabled and white.
				if ("".equals(before_psw) || "".equals(new_psw) || "".equals(confirm_psw))
				{
					btn_psw_sure.setEnabled(false);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				} else
				{
					btn_psw_sure.setEnabled(true);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}

			}
		});
		ed_new_psw.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s)
			{
				before_psw = ed_before_psw.getText().toString().trim();
				new_psw = ed_new_psw.getText().toString().trim();
				confirm_psw = ed_confirm_psw.getText().toString().trim();
				if ("".equals(before_psw) || "".equals(new_psw) || "".equals(confirm_psw))
				{
					btn_psw_sure.setEnabled(false);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				} else
				{
					btn_psw_sure.setEnabled(true);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}

			}
		});
		ed_confirm_psw.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void afterTextChanged(Editable s)
			{
				before_psw = ed_before_psw.getText().toString().trim();
				new_psw = ed_new_psw.getText().toString().trim();
				confirm_psw = ed_confirm_psw.getText().toString().trim();
				if ("".equals(before_psw) || "".equals(new_psw) || "".equals(confirm_psw))
				{
					btn_psw_sure.setEnabled(false);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				} else
				{
					btn_psw_sure.setEnabled(true);
					btn_psw_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}
			}
		});
		btn_psw_sure = (Button) findViewById(R.id.btn_psw_sure);
		btn_psw_sure.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Compares the trimmed cached values, so "abc " and "abc" count as equal; a
				// mismatch shows a toast and sends nothing.
				if (new_psw.equals(confirm_psw))
				{
					User user = AreaConfig.getUser(Change_Psw_Activity.this);
					new edit_password(user.getId(), before_psw, new_psw).excute();
				} else
				{
					Toast.makeText(Change_Psw_Activity.this, "新的密码不一致", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void back(View v)
	{
		finish();
	}

	private class edit_password extends BaseAsynctask<Object>
	{
		private String user_id;
		private String old_password;
		private String new_password;

		public edit_password(String user_id, String old_password, String new_password)
		{
			this.user_id = user_id;
			this.old_password = old_password;
			this.new_password = new_password;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown before the request starts; it is dismissed only through handler messages 3 or
			// 5.
			dialog = new LoadingDialog(Change_Psw_Activity.this);
			dialog.setAction("正在修改密码...");
			dialog.show();
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			// Reads the access token at request time from the stored user instead of taking it
			// through the constructor.
			String access_token = AreaConfig.getUser(Change_Psw_Activity.this).getAccess_token();
			return DataProvider.edit_password(handler, Change_Psw_Activity.this, user_id, old_password, new_password,
					access_token);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				try
				{
					JSONObject jb = new JSONObject((String) result);
					// Status 1 means success; the reply's info text is shown in both branches.
					if (jb.getInt("status") == 1)
					{
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
						String access_token = AreaConfig.getUser(Change_Psw_Activity.this).getAccess_token();
						// The refresh task receives the same handler, and the dialog stays up
						// until a handler message dismisses it.
						new GetUserInfoAsynTask(access_token, Change_Psw_Activity.this, handler).excute();
					} else
					{
						handler.sendEmptyMessage(3);
						Toast.makeText(getApplicationContext(), jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
