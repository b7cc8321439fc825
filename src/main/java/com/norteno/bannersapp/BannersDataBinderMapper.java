/*
 * Turns an inflated layout root into its binding object for two layouts. getDataBinder looks up
 * the layout resource id in layoutIds to get a small local constant, checks the root view's tag
 * against the tag expected for that layout, and builds the matching binding class. Ids it does not
 * know yield null. collectDependencies supplies one more mapper, from the data binding base
 * adapters library.
 */
package com.norteno.bannersapp;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class BannersDataBinderMapper extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYSIGNINPROBLEMS = 1;

  private static final int LAYOUT_FRAGMENTHISTORYVIEWEDADDETAILS = 2;

  /**
   * Maps layout resource ids to the local constants. SparseIntArray.get returns 0 for an absent
   * key, so 0 is never used as a constant and the lookups test for a value above 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.activity_signin_problems, LAYOUT_ACTIVITYSIGNINPROBLEMS);
    layoutIds.put(R.layout.fragment_history_viewed_ad_details, LAYOUT_FRAGMENTHISTORYVIEWEDADDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSIGNINPROBLEMS: {
          // The tag must match exactly, including the _0 suffix. For example, a root tagged for
          // the other layout reaches this case and throws IllegalArgumentException instead of
          // returning a binding.
          if ("layout/activity_signin_problems_0".equals(tag)) {
            return new com.norteno.bannersapp.ui.signin_problems.SigninProblemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_signin_problems is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORYVIEWEDADDETAILS: {
          if ("layout/fragment_history_viewed_ad_details_0".equals(tag)) {
            return new com.norteno.bannersapp.ui.history.details.FragmentHistoryViewedAdDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_history_viewed_ad_details is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. For a known layout only the first
    // view's tag is checked, and every path returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
