package com.telsavex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavex.R;

/**
 * Edits a product's long text. The "type" extra picks the title (0 the intro, otherwise the use
 * rule) and "name" the starting text. Saving returns the text as "content"; back returns nothing,
 * so the caller keeps its old text.
 */
public class ActivityRuleOrIntro extends BaseActivity {
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_or_intro);
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(R.id.type_names)).setText(type == 0 ? "商品介绍" : "使用规则");
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(getIntent().getStringExtra("name"));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("content", et_content.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	public void back(View v) {
		finish();
	}
}
