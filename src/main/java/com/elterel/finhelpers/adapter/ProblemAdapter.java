/*
 * Lists open consultations with time, type icon and question; each row's grab button calls the
 * listener with the row's position and leaves the grab itself to the listener.
 */
package com.elterel.finhelpers.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elterel.finhelpers.R;
import com.elterel.finhelpers.base.client.common.base.BaseAdapter;
import com.elterel.finhelpers.base.client.common.widget.ViewHolder;
import com.elterel.finhelpers.meta.resp.QueryConsultForAnswerResp;
import com.elterel.finhelpers.util.ConsultUtil;

import java.util.List;

/**
 * Open consultations an adviser may take ("grab"); the row button reports its position to the
 * listener.
 */
public class ProblemAdapter extends BaseAdapter<QueryConsultForAnswerResp.Crset.Consult> {

    public interface OnGraboneListener {
        void onGrabone(int position);
    }

    /**
     * Read at click time, so it may be set after the rows are shown; while it is null, clicks do
     * nothing.
     */
    private OnGraboneListener onGraboneListener;

    public ProblemAdapter(Context context, List<QueryConsultForAnswerResp.Crset.Consult> list) {
        super(context, list);
    }

    public void setOnGraboneListener(OnGraboneListener onGraboneListener) {
        this.onGraboneListener = onGraboneListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_problem, parent);
        }
        TextView timeTv = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView questionTv = (TextView) ViewHolder.get(convertView, R.id.tv_question);
        View grabBtn = ViewHolder.get(convertView, R.id.btn_grab);
        QueryConsultForAnswerResp.Crset.Consult item = getItem(position);
        timeTv.setText(item.getConsulttime());
        Drawable drawable = ConsultUtil.getConsultTypeDrawable(getContext(), item.getConsulttype());
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; a drawable without bounds would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // A null drawable removes the left icon, which matters on a recycled row.
        timeTv.setCompoundDrawables(drawable, null, null, null);
        ConsultUtil.adjustConsult(questionTv, item.getConsultcontent(), item.getConsultnature());
        // A new listener is set on every bind so that a recycled row reports its current position,
        // not the one it was first made for.
        grabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGraboneListener != null) {
                    onGraboneListener.onGrabone(position);
                }
            }
        });
        return convertView;
    }
}
