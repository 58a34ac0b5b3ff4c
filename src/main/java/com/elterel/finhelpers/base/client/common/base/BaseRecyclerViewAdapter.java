/*
 * Base RecyclerView adapter that holds a list of items, groups them into rows of getColumn items,
 * and can send requests with itself as observer. The result callbacks close the progress dialog
 * and report errors. Dialog and error-toast calls reach the context only when it implements
 * IActivityAction; otherwise they do nothing.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elterel.finhelpers.base.client.common.base.inter.IActivityAction;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterModify;
import com.elterel.finhelpers.base.client.common.base.inter.IAdapterPage;
import com.elterel.finhelpers.base.client.common.widget.CustomToast;
import com.elterel.finhelpers.base.framework.net.HttpResponse;
import com.elterel.finhelpers.base.framework.net.observer.DataEngineObserver;
import com.elterel.finhelpers.base.framework.util.StringUtil;

import java.util.List;

/**
 * adapter基类，adapter中可直接发送网络请求<br/>
 * 若参数传入context为activity,则实现一个IActivityAction
 *
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements DataEngineObserver,IAdapterModify,IAdapterPage,IActivityAction {

    private List<T> list;

    protected Context context;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * Private, so every instance gets a context and a list.
     */
    private BaseRecyclerViewAdapter() {
    }

    
    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        init(context, list);
    }

    
    private void init(Context context, List<T> list) {
        this.list = list;
        this.context = context;
    }

   

	@Override
	public void clear() {
		// The list must be non-null here, and all rows are refreshed after the change.
		list.clear();
		notifyDataSetChanged();
	}


	public void addAll(List<T> list) {
		// Appends to the held list, which is the same list object passed to the constructor.
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	public Context getContext() {
        return context;
    }

    
    @Override
    public int getItemCount() {
        // Counts rows, rounding up: 5 items with 2 columns give 3 rows, and a null list gives 0.
        // getColumn must return a value above zero, or the modulo throws.
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
        	int col=getColumn();
        	if(list.size()%col==0){
        		count=list.size()/col;
        	}else {
        		count=list.size()/col+1;
			}
        }
        return count;
    }

   
    /**
     * 默认一行一列，有特殊需求请重写这个方法
     */
    protected int getColumn(){
    	return 1;
    }
    
    
    
    @Override
	public int getFactCount() {
		// Returns the row count from getItemCount, not the list size.
		return getItemCount();
	}


	public T getItem(int position) {
        // A position at or past the end gives null. A negative position is not checked and goes on
        // to list.get.
        if (position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    
    @Override
    public long getItemId(int position) {
        return position;
    }


    protected View inflate(int layoutResID, ViewGroup root) {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so root only supplies layout parameters and the caller adds the
        // view itself.
        View view = inflator.inflate(layoutResID, root, false);
        return view;
    }
    
    /**
     * 请求对象
     * @param taskid  标识
     * @param body    参数
     * @param respClz 返回实体对象
     */
    protected void launchRequest(String taskid,Object body,Class<?> respClz){
    	// This adapter is the observer, so the outcome arrives in the update callbacks below.
    	RequestHelper.getInstance().launchRequest(this, taskid, body, respClz);
    }

   
    /**
     * 请求对象
     */
    protected String launchRequest(Object body,Class<?> respClz){
    	// A new serial number becomes the task id and is returned for matching in the callbacks.
    	String taskid=StringUtil.getSerialNumber();
        RequestHelper.getInstance().launchRequest(this, taskid, body, respClz);
        return taskid;
    }

	@Override
	public void updateSuccess(String taskid, HttpResponse response, Object responseBody) {
		dismissProgressDialog();
	}

	@Override
	public void updateResponseError(String taskid, HttpResponse response, String rspdesc) {
		dismissProgressDialog();
        // The response description goes to the context's error toast.
        showErrorToast(rspdesc);
	}


	@Override
	public void updateHttpFail(String taskid) {
		dismissProgressDialog();
		// A network failure shows this long toast directly, even when the context does not
		// implement IActivityAction.
		CustomToast.longShow("网络连接失败");
	}

	@Override
	public void showProgressDialog() {
		if (context instanceof IActivityAction) {
			((IActivityAction) context).showProgressDialog();
		}
	}

	@Override
	public void showProgressDialog(String message) {
		if (context instanceof IActivityAction) {
			((IActivityAction) context).showProgressDialog(message);
		}
	}


	@Override
	public void showProgressDialog(String text,boolean canBack) {
		if (context instanceof IActivityAction) {
			((IActivityAction) context).showProgressDialog(text,canBack);
		}
	}


	@Override
	public void dismissProgressDialog() {
		if (context instanceof IActivityAction) {
			((IActivityAction) context).dismissProgressDialog();
		}
	}


	@Override
	public void showErrorToast(String message) {
		if (context instanceof IActivityAction) {
			((IActivityAction) context).showErrorToast(message);
		}
	}
	
	
}
