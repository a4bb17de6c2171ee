/*
 * Links each of the fragment's seven bound fields to the view with its id in the inflated layout,
 * and sets them all back to null on unbind.
 */
package com.pritafen.survey.Fragments;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class SurveyListFragment_ViewBinding implements Unbinder {
  private SurveyListFragment target;

  public SurveyListFragment_ViewBinding(SurveyListFragment target, View source) {
    this.target = target;

    // Each findRequired lookup throws if the layout lacks the id, naming the field in the message.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    target.emptyDataContainer = Utils.findRequiredView(source, R.id.emptyDataContainer, "field 'emptyDataContainer'");
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.searchBar, "field 'searchBar'", CardView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
    target.locationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcy_locations, "field 'locationsRecyclerView'", RecyclerView.class);
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txt_location, "field 'txtLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    SurveyListFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the fragment lives on.
    target.recyclerview = null;
    target.loadingContainer = null;
    target.emptyDataContainer = null;
    target.searchBar = null;
    target.swipe = null;
    target.locationsRecyclerView = null;
    target.txtLocation = null;
  }
}
