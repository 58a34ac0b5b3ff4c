/*
 * Full-screen advanced search. It reads the constraint list from the "filterconstraint" extra and
 * builds one input view per constraint with ViewFactory. On the go button it returns
 * ViewFactory.getResult in the "result" extra with RESULT_OK, which SearchBar.onActivityResult
 * reads.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.client.common.base.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class SearchAdvancedActivity extends BaseActivity implements View.OnClickListener {
    ViewFactory viewFactory;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestCustomTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_adavance);
        setCustomTitle();
        setTitle("高级搜索");

        @SuppressWarnings("unchecked")
        List<FilterConstraint> constraints = (List<FilterConstraint>) getIntent().getSerializableExtra(
                "filterconstraint");
        root = (LinearLayout) findViewById(R.id.search_constrains_parent);
        viewFactory = new ViewFactory(this);
        for (int i = 0; i < constraints.size(); i++) {
            FilterConstraint fc = constraints.get(i);
            View view = viewFactory.viewCreator(fc, root);
            // The tag keeps each constraint attached to its view under search_factory_tag, even
            // after the list itself is cleared below.
            view.setTag(R.id.search_factory_tag, fc);
            root.addView(view);
        }
        constraints.clear();
        findViewById(R.id.search_constrains_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_constrains_go) {
            List<FilterConstraint> constraint = viewFactory.getResult(root);
            // Reuses the launching intent as the result data, so its original extras travel back
            // along with "result".
            Intent intent = getIntent();
            intent.putExtra("result", (Serializable) constraint);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
