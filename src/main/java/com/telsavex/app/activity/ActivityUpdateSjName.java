/*
 * Edits a name prefilled from the "name" extra and sends it in the update request when Submit is
 * tapped. A background task shows a loading dialog and then handles the result. A null or "1"
 * result shows a network-error toast; any other result returns RESULT_OK and closes the screen.
 */
package com.telsavex.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavex.R;
import com.telsavex.app.common.BaseAsynctask;
import com.telsavex.app.util.DataProvider;
import com.telsavex.app.view.ActivityCollector;
import com.telsavex.app.view.LoadingDialog;


/**
 * 修改工商的名字
 */
public class ActivityUpdateSjName extends BaseActivity {
    /**
     * Holds the name; its text is read on the background thread when the task runs.
     */
    EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sjname);
        ActivityCollector.addActivity(this);
        String name = getIntent().getStringExtra("name");
        et = (EditText) findViewById(R.id.et_name);

        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new request, even if one is still running.
                new modify_background().excute();
            }
        });
        et.setText(name);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    public void back(View v) {
        finish();
    }

    private class modify_background extends BaseAsynctask<Object> {
        LoadingDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadingDialog(ActivityUpdateSjName.this);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The name fills the first of the nine value slots; all the others are null, and the
            // box is read when the task runs.
            return DataProvider.modify_background(getBaseHander(),
                    ActivityUpdateSjName.this, et.getText().toString(), null,
                    null, null, null, null,null,null,null);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // A null result or "1" is treated as failure; anything else is treated as success.
            if (result == null || ((String) result).equals("1")) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getApplicationContext(), "网络连接异常,请稍后重试",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // RESULT_OK signals the caller that the name changed; no data is returned.
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
