/*
 * Keeps ViewFactory's row building, click handling and result reading, and only swaps in HD
 * layouts for the edit, select and time rows.
 */
package com.elterel.finhelpers.base.client.common.widget.search2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.finhelpers.base.R;

class ViewFactoryHD extends ViewFactory {

    public ViewFactoryHD(Context context) {
        super(context);
    }

    /**
     * 创建视图
     *
     * @param constraint
     * @return
     */
    @Override
    View viewCreator(final FilterConstraint constraint, ViewGroup parent) {
        // Delegates unchanged, so titles, flags and the type 0 and type 6 rows stay as in the base
        // class.
        return super.viewCreator(constraint, parent);
    }

    /**
     * 直接生成view
     *
     * @param parent
     * @param attrtype
     * @return
     */
    @Override
    View generateFormLayout(ViewGroup parent, final int attrtype) {
        View childView = null;
        // Types 1, 3 and 4 get the HD edit layout. Types 2 and 5 get clickable HD layouts whose
        // clicks reach the base onClick. Any other type returns null.
        if (1 != attrtype && 3 != attrtype && 4 != attrtype) {
            if (2 == attrtype) {
                childView = factory.inflate(R.layout.comm_form_pop_hd, parent, false);
                childView.setOnClickListener(this);
            } else if (5 == attrtype) {
                childView = factory.inflate(R.layout.comm_form_time_hd, parent, false);
                childView.setOnClickListener(this);
            }
        } else {
            childView = factory.inflate(R.layout.comm_form_edit_hd, parent, false);
        }
        return childView;
    }

}
