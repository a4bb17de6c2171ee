/*
 * Shows the user's notifications in a paged list. It loads page 1 on every resume and loads
 * further pages when the base class reports that the list end is reached. Tapping an item marks it
 * seen on the server, then opens the survey detail screen or a dialog with the notification's
 * content, depending on the item's assign type. Swiping an item removes it at once and sends a
 * delete request, putting the item back if the request fails. All requests run on the io
 * scheduler, deliver on the main thread and are held in one CompositeDisposable.
 */
package com.pritafen.survey.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Adapters.NotificationAdapter;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.NoConnectivityException;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.ErrorResponse;
import com.pritafen.survey.Models.Notification;
import com.pritafen.survey.Models.NotificationsHelper;
import com.pritafen.survey.Models.ResponseMeta;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.UI.SwipeToDeleteCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class NotificationListFragment extends NavigationBaseFragment implements NotificationAdapter.OnListItemClickListener {
    private static final String TAG = "NotificationListFragment";
    /**
     * Request code passed along with the survey detail launch.
     */
    private static final int RC_LAUNCH_DETAIL_ACTIVITES = 9136;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.loadingContainer)
    View loadingContainer;
    @BindView(R.id.emptyDataContainer)
    View emptyDataContainer;

    /**
     * Stored session read in onCreate; if it is null or has no user, list requests return without
     * doing anything.
     */
    private AuthResponse authResponse;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private MessageDialog messageDialog;
    /**
     * True from the start of a list request until either of its callbacks runs; the base scroll
     * listener checks it so that page loads do not overlap.
     */
    private boolean isLoading = false;
    private LinearLayoutManager linearLayoutManager;
    private NotificationAdapter notificationAdapter;
    /**
     * Paging info from the last non-empty list response. It stays null until one arrives, and the
     * paging getters treat null as zero totals and as the last page.
     */
    private ResponseMeta.Pagination pagination;
    /**
     * Assign type of the most recently tapped notification.
     */
    private String notificationType;

    public static NotificationListFragment newInstance() {
        return new NotificationListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authResponse = AuthResponse.GetFromSharedPrefs(getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes before super.onViewCreated because the base class calls passScrollView
        // there to attach its listener, which needs recyclerView to be set.
        ButterKnife.bind(this, view);

        super.onViewCreated(view, savedInstanceState);

        messageDialog = new MessageDialog(getContext());

        // The layout manager is created after super; the base listener only reads it when a scroll
        // happens, and by then it is set.
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        notificationAdapter = new NotificationAdapter(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(notificationAdapter);

        enableSwipeToDeleteAndUndo();
    }

    private void getNotificationListApiRequest(int pageNumber) {
        if (authResponse == null || authResponse.getUser() == null) return;
        isLoading = true;
        // The footer is added before the request and removed in both callbacks, so it does not
        // outlive a request that completes.
        notificationAdapter.addLoadingFooter();

        disposable.add(AccessToken.call(getContext(), Api.getInstance().otherEndpoints().getNotificationList(pageNumber, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    notificationAdapter.removeLoadingFooter();
                    loadingContainer.setVisibility(View.GONE);
                    isLoading = false;
                    // An empty page shows the empty-state view and leaves both the adapter and
                    // pagination unchanged.
                    if (response.data.size() < 1) {
                        emptyDataContainer.setVisibility(View.VISIBLE);
                    } else {
                        emptyDataContainer.setVisibility(View.GONE);
                        // Items are appended: after the clear in onResume, page 1 starts a fresh
                        // list and later pages extend it.
                        notificationAdapter.addAll(response.data);
                        notificationAdapter.notifyDataSetChanged();
                        pagination = response.meta.getPagination();
                    }

                }, e -> {
                    notificationAdapter.removeLoadingFooter();
                    loadingContainer.setVisibility(View.GONE);
                    isLoading = false;
                    // The error dialog is shown only while the activity is still alive; otherwise
                    // the failure is dropped silently.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        messageDialog.show();
                        messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                        messageDialog.setButtonText(getString(R.string.CLOSE));

                        // A lost connection gets a toast on top of the dialog, and the dialog
                        // content is not set in this branch. Any other error is read as a
                        // RetrofitException, and the server's message is used when one is present.
                        if (e instanceof NoConnectivityException) {
                            Toast.makeText(getContext(), "NO INTERNET", Toast.LENGTH_SHORT).show();
                        } else {
                            ErrorResponse error = ((RetrofitException) e).errorResponse();
                            if (error != null) {
                                messageDialog.setContent(error.getMessage());
                            } else
                                messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                        }
                    }
                }));

    }

    private void loadNextPage() {
        // Requests the page after the last one received. It is only reached through the base
        // listener, which checks isLastPage first, and isLastPage returns true while pagination is
        // null.
        getNotificationListApiRequest(pagination.currentPage + 1);
    }


    @Override
    protected View passScrollView() {
        return recyclerView;
    }

    @Override
    protected void loadMoreItems() {
        loadNextPage();
    }

    @Override
    public int getTotalPageCount() {
        return pagination != null ? pagination.totalPages : 0;
    }

    @Override
    public int getTotalItemCount() {
        return pagination != null ? pagination.total : 0;
    }

    @Override
    public boolean isLastPage() {
        // Also true before any page has arrived, so scrolling cannot start loads until page 1 is
        // in; current page 3 of 3 also stops further loads.
        return pagination == null || pagination.currentPage == pagination.totalPages;
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public LinearLayoutManager passLinearLayoutManager() {
        return linearLayoutManager;
    }

    @Override
    protected boolean isPaginattion() {
        // Turns on the base class's paged RecyclerView listener.
        return true;
    }

    @Override
    public void onNotificationItemClicked(Notification notification) {
        // Stored before the request so updateNotificationToSeenApiRequest can read it; an item
        // with no assign type is not marked seen.
        notificationType = notification.getAssignType();
        if (notification.getAssignType() != null) {
            updateNotificationToSeenApiRequest(notification.getId());
        }
    }

    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getContext()) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                // The position is captured before removal so that a failed delete can reinsert the
                // item at the same place.
                final int position = viewHolder.getAdapterPosition();
                final Notification item = notificationAdapter.getData().get(position);

                // Removed from the list at once, before the delete request is sent; put back if
                // the request fails.
                notificationAdapter.removeItemByPosition(position);

                disposable.add(AccessToken.call(getContext(), Api.getInstance().otherEndpoints().deleteNotification(item.getId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(message -> {
                            // The snackbar shows the text returned by the delete request and is
                            // anchored to the list's parent view.
                            Snackbar snack = Snackbar.make((ViewGroup) recyclerView.getParent(), message, Snackbar.LENGTH_LONG);

                            snack.setActionTextColor(Color.YELLOW);
                            snack.show();

                        }, e -> {
                            // On failure the item goes back into the adapter's list at its old
                            // position, and only that single insertion is announced.
                            notificationAdapter.getData().add(position, item);
                            notificationAdapter.notifyItemInserted(position);
                            loadingContainer.setVisibility(View.GONE);
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                messageDialog.show();
                                messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                                messageDialog.setButtonText(getString(R.string.CLOSE));

                                if (e instanceof NoConnectivityException) {
                                    Toast.makeText(getContext(), "NO INTERNET", Toast.LENGTH_SHORT).show();
                                } else {
                                    ErrorResponse error = ((RetrofitException) e).errorResponse();
                                    if (error != null) {
                                        messageDialog.setContent(error.getMessage());
                                    } else
                                        messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                                }
                            }
                        }));
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing before loading page 1 keeps a returning user from seeing duplicates, since page
        // 1 is appended again on every resume.
        notificationAdapter.clear();
        getNotificationListApiRequest(1);
    }

    private void updateNotificationToSeenApiRequest(int notificationId) {
        // Copied into a local so the response branch uses the type that was current when this
        // request started, even if another tap changes the field in the meantime.
        final String notificationType = this.notificationType;

        disposable.add(AccessToken.call(getContext(), Api.getInstance().otherEndpoints().updateNotificationToSeen(notificationId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notification -> {
                    // Survey notifications open the detail screen, passing the assign id taken
                    // from the server's response; plain notifications get a dialog instead.
                    if (notificationType.equals(NotificationsHelper.typeSurvey)) {
                        Intent intent = new Intent(getActivity(), SurveyDetailActivity.class);
                        intent.putExtra("SurveyId", notification.getAssignId());
                        startActivityForResult(intent, RC_LAUNCH_DETAIL_ACTIVITES);
                    } else if (notificationType.equals(NotificationsHelper.typeNotification)) {
                        // A new dialog replaces the shared one, so later error dialogs reuse this
                        // instance.
                        messageDialog = new MessageDialog(getContext());
                        messageDialog.setContent(notification.getContent());
                        messageDialog.setTitle(notification.getTitle());

                        // The type picks a built-in icon only when the notification has no image;
                        // any other type value leaves the icon unset.
                        switch (notification.getType()) {
                            case "NORMAL":
                                if (notification.getImage() == null)
                                    messageDialog.setIconSource(R.drawable.info);
                                break;
                            case "IMPORTANT":
                                if (notification.getImage() == null)
                                    messageDialog.setIconSource(R.drawable.cancel);
                                break;
                            case "WARNING":
                                if (notification.getImage() == null)
                                    messageDialog.setIconSource(R.drawable.warning);
                                break;
                        }

                        messageDialog.setBackgroundColor(getContext().getResources().getColor(R.color.logoGrey));
                        messageDialog.setButtonText(getString(R.string.CLOSE));
                        messageDialog.show();
                    }

                }, e -> {
                    loadingContainer.setVisibility(View.GONE);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        messageDialog.show();
                        messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                        messageDialog.setButtonText(getString(R.string.CLOSE));

                        if (e instanceof NoConnectivityException) {
                            Toast.makeText(getContext(), "NO INTERNET", Toast.LENGTH_SHORT).show();
                        } else {
                            ErrorResponse error = ((RetrofitException) e).errorResponse();
                            if (error != null) {
                                messageDialog.setContent(error.getMessage());
                            } else
                                messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                        }
                    }
                }));
    }

    @Override
    public void onStop() {
        // Clearing cancels every request in flight, so their callbacks do not touch views after
        // the fragment stops; onResume starts the list again.
        disposable.clear();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // onStop only cleared the requests; here they are disposed for good.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.onDestroy();
    }
}
