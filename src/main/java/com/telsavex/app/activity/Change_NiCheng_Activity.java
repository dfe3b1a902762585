/*
 * Lets the user edit a nickname. The screen opens with the current name taken from the launching
 * intent, and the confirm button is enabled only while the trimmed text is non-empty. On click,
 * the trimmed length is checked, then the text is sent with the stored user's access token in a
 * background task. A reply whose status is 1 stores a User carrying the new nickname and closes
 * the screen; any other status shows a failure toast. Analytics sessions are opened and closed in
 * onResume and onPause.
 */
package com.telsavex.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.telsavex.app.util.AreaConfig;
import com.telsavex.app.util.DataProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 * 
 */
public class Change_NiCheng_Activity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Holds the nickname input; the click check and the background task both read its live text
	 * directly rather than the cached field below.
	 */
	private EditText ed_nicheng;
	private Button btn_sure;
	/**
	 * Trimmed text cached by the watcher on each edit; only the enable check reads it.
	 */
	private String nicheng;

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
		setContentView(R.layout.activity_change__ni_cheng);
		initUI();
	}

	/**
	 * Accepts text whose trimmed length is 2 to 16 inclusive: "  ab " trims to "ab" (length 2) and
	 * passes, while "a" or a 17-character name fails.
	 */
	private boolean checkString(String s)
	{
		if (s.trim().length() >= 2 && s.trim().length() <= 16)
		{
			return true;
		} else
		{
			return false;
		}
	}

	private void initUI()
	{
		ed_nicheng = (EditText) findViewById(R.id.ed_nicheng);
		// The text is set before the watcher is attached, so this does not trigger
		// afterTextChanged while btn_sure is still null; reversing the order would.
		ed_nicheng.setText(getIntent().getStringExtra("name"));
		ed_nicheng.addTextChangedListener(new TextWatcher()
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
				nicheng = ed_nicheng.getText().toString().trim();
				if ("".equals(nicheng))
				{
					btn_sure.setEnabled(false);
					btn_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_white));
				} else
				{
					btn_sure.setEnabled(true);
					btn_sure.setBackground(getResources().getDrawable(R.drawable.shape_btn_blue));
				}
			}
		});
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	public void back(View v)
	{
		finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_sure:
			if (checkString(ed_nicheng.getText().toString()))
			{
				String  access_token= AreaConfig.getUser(this).getAccess_token();
				new edit_user(access_token).excute();
			} else
			{
				Toast.makeText(getApplicationContext(), "请输入合法的昵称", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private class edit_user extends BaseAsynctask<Object>
	{
		private String access_token;
		public edit_user(String access_token) {
			this.access_token=access_token;
		}
		@Override
		protected Object doInBackground(Object... params)
		{
			// Sends the field text as typed, not trimmed, so surrounding spaces that the length
			// check ignored still reach the server.
			return DataProvider.edit_user(getBaseHander(), ed_nicheng.getText().toString(),access_token);
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			// A null result, or a reply that is not valid JSON, produces no toast and leaves the
			// screen open.
			if (result != null)
			{
				try
				{
					JSONObject jb = new JSONObject((String) result);
					if (jb.getInt("status") == 1)
					{
						User user = new User();
						user.setNickname(ed_nicheng.getText().toString());
						AreaConfig.setUser(Change_NiCheng_Activity.this, user);
						Toast.makeText(getApplicationContext(), "修改昵称成功", Toast.LENGTH_SHORT).show();
						finish();
					} else
					{
						Toast.makeText(getApplicationContext(), "修改昵称失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
