/*
 * Builds a tab screen with a bottom bar of equal-width radio-button items. Each tab either shows a
 * fragment in a shared container or runs a click listener. Subclasses register tabs in init, which
 * runs inside onCreate; the first tab is then checked unless a setCurrentTab call has already
 * chosen one. Checking a button drives everything: one shared listener unchecks the rest, creates
 * the tab's fragment, places it in the container and remembers that index, so showPreviousTab can
 * return to it after a click-only tab.
 */
package com.elterel.finhelpers.base.client.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elterel.finhelpers.base.R;
import com.elterel.finhelpers.base.framework.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一个 带fragment的tabhost形式的父界面扩展
 */
public abstract class BaseGroupFragActivity extends BaseFragmentActivity {

  protected static final int tab_top = 1;
  protected static final int tab_bottom = 0;

  private LinearLayout mContainer;//frag容器
  private LinearLayout footParent;//底部的容器

  /**
   * Tabs in the order they were added. A tab's index here is its position for setCurrentTab,
   * setMessageNum and previousId, and its tag is matched by a linear scan in getPositon.
   */
  private List<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
  /**
   * Cleared by every setCurrentTab call, so a tab chosen during init is not overridden by the
   * default first tab in onCreate.
   */
  private boolean isDefaultTab = true;
  /**
   * Index of the last tab whose fragment was placed in the container. It stays -1 until one is
   * placed, and showPreviousTab does nothing while it is -1.
   */
  private int previousId = -1;
  /**
   * Set by showPreviousTab so that the check it causes only resets this flag, instead of building
   * and placing a new fragment.
   */
  private boolean isShowPrevious = false;
  /**
   * Picks how a checked tab's fragment is placed: true uses replace, false uses toggleView.
   */
  private boolean fragClean = true;

  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init must add at least one tab, because setDefaultTab reads index 0 and throws on an empty
    // list.
    init();
    if (isDefaultTab) {
      setDefaultTab();
    }
  }

  @Override protected void onResume() {
    super.onResume();

  }

  protected abstract void init();

  /**
   * 创建底部对象
   */
  private View createFootView() {
    // Each item view gets weight 1, so n tabs split the bar evenly; with four tabs, each takes a
    // quarter.
    View foot = inflate(R.layout.tabgroup_comm_tabitem);
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = 1;
    footParent.addView(foot, lp);
    return foot;
  }

  /**
   * 初始化资源
   */
  private void initView() {
    // This runs again for every added tab, so the layout holding both ids must be set before the
    // first addTabFrag call.
    mContainer = (LinearLayout) findViewById(R.id.tabgroup_ll_container_parent);
    footParent = (LinearLayout) findViewById(R.id.tabgroup_ll_tab_parent);
  }

  /**
   * 设置默认的底部tab
   */
  private void setDefaultTab() {
    Class<?> frag = mTabSpecs.get(0).getFrag();
    View.OnClickListener click = mTabSpecs.get(0).getClick();
    // The first tab is checked only when it has a fragment and no click listener. If the first tab
    // is click-only, nothing is checked at start.
    if (null != frag && null == click) {
      mTabSpecs.get(0).setChecked(true);
    }
  }

  private boolean isOutOfBounds(int position) {
    return position < 0 || position >= mTabSpecs.size();
  }

  /**
   * 容器-给扩展类使用
   */
  protected LinearLayout getContainerView() {
    return mContainer;
  }

  /**
   * 添加一条tab tag标识
   *
   * @param onClickListener 点击tab时执行的监听
   */
  protected void addTabFrag(int res, String tab,
      View.OnClickListener onClickListener, Bundle bundle) {
    this.addTabFrag(res, tab, onClickListener, null, bundle);
  }

  /**
   * 添加一条tab tag标识
   *
   * @param frag fragment
   */
  protected void addTabFrag(int res, String tab,
      Class<? extends Fragment> frag, Bundle bundle) {
    this.addTabFrag(res, tab, null, frag, bundle);
  }

  /**
   * 添加tab
   */
  private void addTabFrag(int res, String tab,
      View.OnClickListener onClickListener,
      Class<? extends Fragment> frag, Bundle bundle) {
    // Both public overloads call this with one of onClickListener and frag passed as null.
    this.initView();
    TabSpec tabSpec = new TabSpec();
    tabSpec.setTag(tab);
    tabSpec.setClick(onClickListener);
    tabSpec.setFrag(frag);
    tabSpec.setBundle(bundle);
    View foot = createFootView();
    tabSpec.setFoot(foot);
    mTabSpecs.add(tabSpec);

    RadioButton rb = tabSpec.getButton();
    rb.setOnCheckedChangeListener(changeListener);
    this.setTabBackground(rb, res, tab);
    // The button's tag holds the tab name, and the shared listener maps it back to an index
    // through getPositon. The first matching name wins, so names should be unique.
    rb.setTag(tab);
  }

  /**
   * 设置tab背景，子类可重写
   */
  protected void setTabBackground(RadioButton tab, int res, String label) {
    tab.setBackgroundResource(res);
  }

  /**
   * 根据tag判断position
   */
  private int getPositon(String tab) {
    // Returns the index of the first tab whose tag equals the argument. When nothing matches it
    // returns the list size, which setCurrentTab treats as out of bounds and ignores.
    int i = 0;
    for (; i < mTabSpecs.size(); i++) {
      if (mTabSpecs.get(i).getTag().equals(tab)) {
        break;
      }
    }
    return i;
  }

  /**
   * 设置当前的tab
   */
  public void setCurrentTab(int position) {
    isDefaultTab = false ;
    if (isOutOfBounds(position)) {
      return;
    }
    // Checking a button that is already checked fires no change, so that tab's fragment is not
    // rebuilt.
    mTabSpecs.get(position).setChecked(true);
  }

  public void setCurrentTab(String tab) {
    int position = getPositon(tab);
    setCurrentTab(position);
  }

  public void setCurrentTab(int position, Bundle bundle) {
    isDefaultTab = false;
    if (isOutOfBounds(position)) {
      return;
    }
    // The bundle is stored before checking, so the listener passes it as the new fragment's
    // arguments.
    mTabSpecs.get(position).setBundle(bundle);
    mTabSpecs.get(position).setChecked(true);
  }

  public void setCurrentTab(String tab, Bundle bundle) {
    int position = getPositon(tab);
    setCurrentTab(position, bundle);
  }

  protected void showPreviousTab() {
    if (previousId >= 0) {
      isShowPrevious = true;
      // The previous tab was unchecked when another tab was chosen, so checking it fires the
      // listener. The container still holds its fragment, because click-only tabs never change the
      // container.
      mTabSpecs.get(previousId).setChecked(true);
    }
  }

  /**
   * 取消其他tab的选中状态
   */
  protected void setOtherButtonChecked(int position) {
    for (int i = 0; i < mTabSpecs.size(); i++) {
      if (i != position) {
        mTabSpecs.get(i).setChecked(false);
      }
    }
  }

  /**
   * 设置信息数量
   */
  public void setMessageNum(int position, String num) {
    // num must parse as an int, or Integer.parseInt throws. A value above zero shows the badge;
    // any other value hides it.
    mTabSpecs.get(position).setMessageNum(num);
  }

  /**
   * FrageClean true 回收内存 加载时全部刷新
   */
  protected void setFragClean(boolean fragClean) {
    this.fragClean = fragClean;
  }

  private class TabSpec {
    private String tag;
    private Class<? extends Fragment> frag;
    private View.OnClickListener click;
    private Bundle bundle;
    private View foot;

    public String getTag() {
      return tag;
    }

    public void setTag(String tag) {
      this.tag = tag;
    }

    public Class<? extends Fragment> getFrag() {
      return frag;
    }

    public void setFrag(Class<? extends Fragment> frag) {
      this.frag = frag;
    }

    public View.OnClickListener getClick() {
      return click;
    }

    public void setClick(View.OnClickListener click) {
      this.click = click;
    }

    public void setFoot(View foot) {
      this.foot = foot;
    }

    public Bundle getBundle() {
      return bundle;
    }

    public void setBundle(Bundle bundle) {
      this.bundle = bundle;
    }

    public void setChecked(boolean checked) {
      // Goes through the button, so the shared change listener runs.
      getButton().setChecked(checked);
    }

    /**
     * 设置提示信息数量
     *
     * @param num 数量
     */
    public void setMessageNum(String num) {
      TextView tvCount = (TextView) foot.findViewById(R.id.tabgroup_tv_tabtime_count);
      tvCount.setVisibility(Integer.parseInt(num) > 0 ? View.VISIBLE : View.GONE);
      tvCount.setText(num);
    }

    public RadioButton getButton() {
      RadioButton radioButton =
          (RadioButton) foot.findViewById(R.id.tabgroup_rb_tabitem_cotent);
      return radioButton;
    }
  }

  private CompoundButton.OnCheckedChangeListener changeListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton button,
            boolean isChecked) {
          // Uncheck events, including those raised by setOtherButtonChecked below, do nothing.
          if (isChecked) {
            String tab = (String) button.getTag();
            int position = getPositon(tab);
            setOtherButtonChecked(position);
            Fragment frag = null;
            try {
              View.OnClickListener click = mTabSpecs.get(position).getClick();
              Class<? extends Fragment> fragClass = mTabSpecs.get(position).getFrag();
              if (null != fragClass) {
                // A new fragment is built with its no-argument constructor on every check. If this
                // fails, the error is logged and the tab stays checked.
                frag = fragClass.newInstance();
              }
              if (null != frag) {
                if (!isShowPrevious) {
                  frag.setArguments(mTabSpecs.get(position).getBundle());

                  if (fragClean) {
                    replace(R.id.tabgroup_ll_container_parent, frag);
                  } else {
                    toggleView(R.id.tabgroup_ll_container_parent, frag);
                  }
                  previousId = position;
                } else {
                  // The previous fragment is still in the container, so only the flag is reset.
                  isShowPrevious = false;
                }
              } else if (null != click) {
                click.onClick(button);
                // After the click listener runs, every tab except the one at previousId is
                // unchecked, so the clicked tab does not stay checked.
                setOtherButtonChecked(previousId);
              }
            } catch (IllegalAccessException e) {
              LogUtil.e(this, e.toString());
            } catch (InstantiationException e) {
              LogUtil.e(this, e.toString());
            }
          }
        }
      };
}
