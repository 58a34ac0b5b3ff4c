/*
 * Declares only a constructor, so its rows look and behave exactly as in MyAtentionAdapter.
 */
package com.elterel.finhelpers.adapter.advisory;

import android.content.Context;

/**
 * Advisers found by the search of the "add attention" screen: the rows of the followed list.
 */
public class AddAdvisorySearchAdapter extends MyAtentionAdapter {

    public AddAdvisorySearchAdapter(Context context) {
        super(context);
    }
}
