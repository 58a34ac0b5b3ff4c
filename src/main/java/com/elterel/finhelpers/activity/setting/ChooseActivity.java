/*
 * Lists the dictionary items for the code passed in DATA_DICTCODE, marks the one matching
 * DATA_CHECKEDCODE, and returns the tapped item as the "data" result.
 */
package com.elterel.finhelpers.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.adapter.setting.ChooseAdapter;
import com.elterel.finhelpers.base.client.common.base.BaseListActivity;
import com.elterel.finhelpers.base.framework.util.Dictitem;
import com.elterel.finhelpers.db.datautil.DictitemDataUtil;

public class ChooseActivity extends BaseListActivity {

	public static final String DATA_DICTCODE = "dictcode";

	public static final String DATA_CHECKEDCODE = "checkedcode";

	private ChooseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestCustomTitle();
		setContentView(R.layout.setting_industry_layout);

		setCustomTitle();
		String dictcode = getIntent().getStringExtra(DATA_DICTCODE);
		String checkedcode = getIntent().getStringExtra(DATA_CHECKEDCODE);
		// The title is the dictname of the first item for the code, so an empty item list throws
		// here.
		setTitle(((Dictitem) DictitemDataUtil.getDictitem()
				.getDictiemsByDictcode(dictcode).get(0)).getDictname());

		// adapter is assigned only in setAdapter, so this line relies on setAdapter having run
		// before it.
		adapter.setCheckedcode(checkedcode);
		adapter.setList(DictitemDataUtil.getDictitem()
				.getDictiemsByDictcode(dictcode));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// List positions are shifted by one, so position 1 returns adapter item 0.
		intent.putExtra("data", adapter.getItem(position - 1));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void setAdapter() {
		adapter = new ChooseAdapter(this);
		getFinListView().setAdapter(adapter);
	}
}
