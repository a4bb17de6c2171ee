/*
 * Base fragment that attaches a scroll listener to the view a subclass supplies, once the
 * fragment's view has been created. On each scroll it slides an optional extra view up out of
 * sight when moving down and brings it back otherwise. It also forwards the scroll to the host
 * through FragmentScrollCallback. In paginated mode it asks the subclass for more items when the
 * list end comes into view. Subclasses provide the scroll view, the layout manager, the paging
 * counts and the loading state. The host is captured in onAttach and released in onDetach.
 */
package com.pritafen.survey.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NavigationBaseFragment extends BaseFragment {

    private FragmentScrollCallback mListener;

    /**
     * Tracks whether the extra view is currently slid up, so repeated scroll events in the same
     * direction do not restart the animation.
     */
    boolean isFiltersBarHide = false;

    /**
     * Defaults to no extra view, which turns animatePassedView into a no-op.
     */
    protected View passOtherViewToAnimate(){
        return null;
    }

    protected abstract View passScrollView();

    public abstract int getTotalPageCount();

    public abstract int getTotalItemCount();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    protected abstract void loadMoreItems();

    public abstract LinearLayoutManager passLinearLayoutManager();

    protected abstract boolean isPaginattion();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so a subclass must have its scroll view ready before calling through
        // to this method.
        onScrollListener();
    }

    public void animatePassedView(boolean hideAnimation, boolean isInitialized) {
        if (passOtherViewToAnimate() == null)
            return;
        // Returns early when the requested state already holds, such as a hide request while the
        // view is already hidden.
        if (isFiltersBarHide && hideAnimation || !isFiltersBarHide && !hideAnimation) return;
        isFiltersBarHide = hideAnimation;
        // The hidden offset is twice the view's height upward, so a 56px bar moves to -112px;
        // showing returns it to 0.
        int moveY = hideAnimation ? -(passOtherViewToAnimate().getHeight()*2) : 0;
        // When isInitialized is true the move starts at once and takes 100ms; otherwise it waits
        // 100ms and runs for 300ms. Every call in this class passes false.
        passOtherViewToAnimate()
                .animate()
                .translationY(moveY)
                .setStartDelay(isInitialized ? 0 : 100)
                .setDuration(isInitialized ? 100 : 300)
                .start();
    }

    public void onScrollListener() {
        if (isPaginattion()) {
            // In paginated mode only a RecyclerView gets a listener, so a NestedScrollView
            // receives none.
            if (passScrollView() instanceof RecyclerView) {
                ((RecyclerView) passScrollView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // number of visible items
                        int visibleItemCount = passLinearLayoutManager().getChildCount();
                        // number of items in layout
                        int totalItemCount = passLinearLayoutManager().getItemCount();
                        // the position of first visible item
                        int firstVisibleItemPosition = passLinearLayoutManager().findFirstVisibleItemPosition();

                        if (!isLoading() && !isLastPage()) {
                            // Loads when the last visible item reaches the end: 5 visible items
                            // from position 15 out of 20 gives 20 >= 20. Position -1 means nothing
                            // is laid out yet. The last check compares the subclass's item total
                            // with its page total.
                            if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount)
                                    && firstVisibleItemPosition >= 0 && getTotalItemCount() >= getTotalPageCount()) {
                                loadMoreItems();
                            }
                        }

                        // Any downward scroll hides the extra view; an upward or zero movement
                        // shows it.
                        if (dy > 0) {
                            animatePassedView(true, false);
                        } else {
                            animatePassedView(false, false);
                        }

                        if (mListener != null)
                            mListener.onScrollChange(recyclerView, dx, dy);
                    }
                });
            }
        } else {
            if (passScrollView() instanceof RecyclerView) {
                ((RecyclerView) passScrollView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0) {
                            animatePassedView(true, false);
                        } else {
                            animatePassedView(false, false);
                        }

                        if (mListener != null)
                            mListener.onScrollChange(recyclerView, dx, dy);
                    }
                });
            } else if (passScrollView() instanceof NestedScrollView) {
                ((NestedScrollView) passScrollView()).setOnScrollChangeListener(
                        (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                            // This branch decides by the absolute offset, so the view stays hidden
                            // anywhere below the top and only reappears at scrollY 0.
                            if (scrollY > 0) {
                                animatePassedView(true, false);
                            } else {
                                animatePassedView(false, false);
                            }

                            if (mListener != null)
                                mListener.onScrollChange(passScrollView(), scrollX, scrollY);
                        });
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context has to implement FragmentScrollCallback, because the cast throws
        // ClassCastException otherwise.
        mListener = (FragmentScrollCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that scroll events arriving after detach are not forwarded, since every
        // forwarding call checks for null first.
        mListener = null;
    }

    public interface FragmentScrollCallback {
        void onScrollChange(View recyclerView, int dx, int dy);
    }
}
