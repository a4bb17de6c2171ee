/*
 * Shows a paged list of surveys for the stored user and a chosen location, with a location picker
 * that can be toggled above it. onViewCreated binds the views and wires the survey adapter, then
 * starts two requests at the same moment: the access locations and page 1 of the survey list. Each
 * request goes through AccessToken.call, runs on the io scheduler and is handled on the main
 * thread. Later pages come through loadMoreItems, using the pagination from the last response. A
 * pull to refresh, a location pick on a non-public list, or an OK result from the detail screen
 * clears the adapter and asks for page 1 again. The chosen location id and list position are
 * static, so every instance shares them and they persist past this fragment.
 */
package com.pritafen.survey.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.survey.Activities.LoginActivity;
import com.pritafen.survey.Activities.SettingsActivity;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Adapters.LocationsAdapter;
import com.pritafen.survey.Adapters.SurveyAdapter;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.ApiInterceptor;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Api.SurveyEndpoints;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.ErrorResponse;
import com.pritafen.survey.Models.Location;
import com.pritafen.survey.Models.Register.RegisterDevice;
import com.pritafen.survey.Models.ResponseMeta;
import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.AdminVerificationDialog;
import com.pritafen.survey.UI.MessageDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

public class SurveyListFragment extends NavigationBaseFragment implements SurveyAdapter.OnListItemClickListener, SwipeRefreshLayout.OnRefreshListener, LocationsAdapter.OnListItemClickListener, IOnBackPressed {

    /**
     * Index into locations of the last picked location; -1 means nothing has been picked.
     */
    private static int selectedLocationPosition = -1;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.loadingContainer)
    View loadingContainer;
    @BindView(R.id.emptyDataContainer)
    View emptyDataContainer;
    @BindView(R.id.searchBar)
    CardView searchBar;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.rcy_locations)
    RecyclerView locationsRecyclerView;
    @BindView(R.id.txt_location)
    TextView txtLocation;
    /**
     * Locations from the last non-empty response; null until one arrives.
     */
    public List<Location> locations;
    private SurveyAdapter surveyAdapter;
    /**
     * True from the start of a survey page request until its success or error handler runs;
     * exposed through isLoading().
     */
    private boolean isLoading = false;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Paging info of the last survey response. While null, isLastPage is true and both counts are
     * 0.
     */
    private ResponseMeta.Pagination pagination;
    /**
     * Holds every request started here, so onDestroy disposes them all.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    private MessageDialog messageDialog;
    /**
     * Request code that onActivityResult matches to reload after the detail screen.
     */
    private static final int RC_LUANCH_SRUVEY_DETAIL_ACTIVITY = 1234;
    /**
     * Location id sent with every survey request and to the detail screen. It is 0 until a pick or
     * a locations response sets it.
     */
    private static int locationId;
    private AdminVerificationDialog adminVerificationDialog;
    /**
     * Read once in onCreate. Null means no stored login: survey requests are skipped and the
     * logout item is hidden.
     */
    private AuthResponse authResponse;
    private DateTime tokenExpirationDate;

    public SurveyListFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments. isPublic decides whether a location pick reloads the
     * list; a non-empty selectedItemName becomes the location label.
     */
    public static SurveyListFragment newInstance(boolean isPublic,String selectedItemName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPublic", isPublic);
        bundle.putString("selectedItemName", selectedItemName);

        SurveyListFragment fragment = new SurveyListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.SURVEY);
        setHasOptionsMenu(true);
        // Stored auth and token expiry are read here only, so later changes to shared prefs are
        // not seen by this instance.
        adminVerificationDialog = new AdminVerificationDialog(getContext());
        authResponse = AuthResponse.GetFromSharedPrefs(getContext());
        tokenExpirationDate = AuthResponse.getTokenExpirationDate(getContext());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.survey_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this, view);

        super.onViewCreated(view, savedInstanceState);
        messageDialog = new MessageDialog(getContext());
        swipe.setOnRefreshListener(this);
        linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The adapter must exist before the page 1 request below, which adds a footer to it.
        surveyAdapter = new SurveyAdapter(this, false, getContext());

        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new DividerItemDecoration(recyclerview.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview.setAdapter(surveyAdapter);
        getAccessLocations();



        // This request does not wait for the locations: on a first run it is sent with locationId
        // 0, and the first location's id applies only to later requests.
        getSurveyListApiRequest(1, getArguments().getBoolean("isPublic", false), locationId);

        // The picker toggles only after a non-empty location list has loaded.
        txtLocation.setOnClickListener(v -> {
            if (locations != null && !locations.isEmpty()) {
                if (locationsRecyclerView.getVisibility() == View.VISIBLE) {
                    locationsRecyclerView.setVisibility(View.GONE);

                } else {
                    locationsRecyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

    }


    private void getAccessLocations() {
        // Loads the locations the user may access, then fills the picker and settles the label or
        // the default location id.
        disposable.add(AccessToken.call(getContext(), Api.getInstance().auth().getAccessLocations())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(locationsResponse -> {
                    // A null or empty list leaves locations, the picker and the label unchanged.
                    if (locationsResponse.data != null && locationsResponse.data.size() > 0) {
                        locations = locationsResponse.data;
                        initLocationsList();
                        // The index may come from an earlier, longer list; one beyond this list
                        // counts as no pick. initLocationsList runs first, so this label replaces
                        // any "selectedItemName" text it set.
                        if (selectedLocationPosition != -1 && selectedLocationPosition < locations.size()) {
                            txtLocation.setText(locations.get(selectedLocationPosition).getName());
                        } else {
                            // With no valid saved pick, the first location becomes the current id;
                            // the label is left as initLocationsList set it.
                            locationId = locations.get(0).getId();
                        }
                    }


                }, error -> {
                    // Errors that arrive after the host is gone or finishing show no dialog.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                    messageDialog.setButtonText(getString(R.string.CLOSE));
                    // The server's message is shown when the error carries one; otherwise network
                    // errors and all other errors get different texts.
                    RetrofitException exception = (RetrofitException) error;
                    ErrorResponse errorResponse = exception.errorResponse();

                    if (errorResponse != null) {
                        messageDialog.setContent(errorResponse.getMessage());
                    } else {
                        if (exception.getKind() == RetrofitException.Kind.NETWORK) {
                            messageDialog.setContent(getString(R.string.INTERNET_PROBLEM));
                        } else {
                            messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                        }
                    }

                    messageDialog.show();
                }));
    }

    private void initLocationsList() {
        // A fresh layout manager is set on every call, including each refresh.
        locationsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        // Added once; refreshes reload the locations into the same view.
        if (locationsRecyclerView.getItemDecorationCount() == 0)
            locationsRecyclerView.addItemDecoration(new DividerItemDecoration(locationsRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        if (locations != null) {
            // The adapter reports picks back to onLocationItemClicked.
            locationsRecyclerView.setAdapter(new LocationsAdapter(locations, this));
        }

        if (getArguments().getString("selectedItemName") != null && !getArguments().getString("selectedItemName").isEmpty()) {
            txtLocation.setText(getArguments().getString("selectedItemName"));
        }
    }

    /**
     * Requests one page of surveys for the stored user and appends it to the adapter. Page 1 also
     * resets the adapter on the view.
     */
    public void getSurveyListApiRequest(int pageNo, boolean isPublic, int locationId) {
        // Without a stored user, nothing is requested and no loading state is shown; a pull to
        // refresh only stops spinning.
        if (authResponse != null && authResponse.getUser() != null) {
                this.emptyDataContainer.setVisibility(View.GONE);
                // The loading panel, the flag and the footer are set before the call; both
                // handlers undo them.
                this.loadingContainer.setVisibility(View.VISIBLE);
                isLoading = true;
                surveyAdapter.addLoadingFooter();
                disposable.add(AccessToken.call(
                        getContext(),
                        Api.getInstance().surveyEndpoints().getSurvey(
                                pageNo,
                                new SurveyEndpoints.GetSurveyList(authResponse.getUser().getId(), locationId, isPublic),
                                "surveyTasks,surveyActual"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            animatePassedView(false, true);
                            this.loadingContainer.setVisibility(View.GONE);
                            // The empty view depends on this page's items alone.
                            this.emptyDataContainer.setVisibility(response.data.size() <= 0 ? View.VISIBLE : View.GONE);
                            surveyAdapter.removeLoadingFooter();
                            isLoading = false;
                            swipe.setRefreshing(false);
                            // addAll appends, so callers clear the adapter before asking for page
                            // 1 to replace the list.
                            surveyAdapter.addAll(response.data);
                            // Replaced on every response; loadNextPage and the paging overrides
                            // read it.
                            pagination = response.meta.getPagination();
                            // Set again only for a first page, so a next page keeps the scroll. A next
                            // page asks for the layout that the footer's insert may have left pending.
                            if (pageNo == 1)
                                recyclerview.setAdapter(surveyAdapter);
                            else
                                recyclerview.requestLayout();
                            surveyAdapter.notifyDataSetChanged();
                        }, error -> {
                            // The same UI reset as on success runs before the host check, so the
                            // spinner and footer clear even when no dialog is shown.
                            animatePassedView(false, true);
                            swipe.setRefreshing(false);
                            surveyAdapter.removeLoadingFooter();
                            loadingContainer.setVisibility(View.GONE);
                            isLoading = false;
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                            messageDialog.setButtonText(getString(R.string.CLOSE));
                            RetrofitException exception = (RetrofitException) error;
                            ErrorResponse errorResponse = exception.errorResponse();

                            if (errorResponse != null) {
                                messageDialog.setContent(errorResponse.getMessage());
                            } else {
                                if (exception.getKind() == RetrofitException.Kind.NETWORK) {
                                    messageDialog.setContent(getString(R.string.INTERNET_PROBLEM));
                                } else {
                                    messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                                }
                            }

                            messageDialog.show();
                        }));
        } else {
            // Stops a refresh spinner that onRefresh started.
            swipe.setRefreshing(false);
        }
    }

    private void loadNextPage() {
        // Asks for the page after the last one received: after page 2 it requests 3. Needs
        // pagination to be non-null.
        getSurveyListApiRequest(pagination.currentPage + 1, getArguments().getBoolean("isPublic", false), locationId);
    }


    @Override
    protected View passScrollView() {
        // The list whose scrolling the base fragment watches.
        return recyclerview;
    }

    @Override
    protected boolean isPaginattion() {
        // Turns on paging for the base fragment, which then calls loadMoreItems.
        return true;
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
        // Example: currentPage 3 of totalPages 3 gives true; before any response it is also true.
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
    protected View passOtherViewToAnimate() {
        return searchBar;
    }

    @Override
    public void onSurveyItemClicked(Survey survey) {
        // The survey and the current location id go to the detail screen. An OK result reloads
        // page 1 in onActivityResult.
        Intent intent = new Intent(getActivity(), SurveyDetailActivity.class);
        intent.putExtra(Survey.class.getSimpleName(), survey);
        intent.putExtra("locationId", locationId);
        startActivityForResult(intent, RC_LUANCH_SRUVEY_DETAIL_ACTIVITY);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Logout is hidden without stored auth, and logOutRequest relies on authResponse being
        // set.
        if (authResponse == null) {
            MenuItem item = menu.findItem(R.id.action_logout);
            item.setVisible(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Makes the overflow menu show its item icons.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        inflater.inflate(R.menu.toolbar_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_clear_data:
                // The listener is set again on each open and acts when the dialog closes. Only if
                // the static isAdmin flag is set does it clear the device registration and auth;
                // it then resets the flag, so the next use needs verification again.
                adminVerificationDialog.setOnDismissListener(dialog -> {
                    if (AdminVerificationDialog.isAdmin) {
                        Toast.makeText(getContext(), getString(R.string.SUCCESSFUL), Toast.LENGTH_SHORT).show();
                        RegisterDevice.ClearAuth(getContext(), true);
                        AuthResponse.ClearAuth(getContext(), false);
                        AdminVerificationDialog.isAdmin = false;
                    }
                });
                adminVerificationDialog.show();
                return true;
            case R.id.action_logout:
                logOutRequest();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            default:
                break;
        }

        // Items not handled here report false.
        return false;
    }

    public void logOutRequest() {
        // The logout call is not wrapped in AccessToken.call; the stored token and expiry go into
        // ApiInterceptor's static fields before it is sent.
        ApiInterceptor.authToken = authResponse.getAccessToken();
        Log.i("HomeFragment", "logOutRequest");
        ApiInterceptor.tokenExpirationDate = tokenExpirationDate;
        this.disposable.add(Api.getInstance().auth().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success the auth is cleared, the login screen opens, and the host
                    // activity finishes so back does not return here.
                    AuthResponse.ClearAuth(getContext(), false);
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    if (getActivity() != null){
                        getActivity().finish();
                    }

                }, e -> {
                    // Unlike the list requests, this path gives no separate network text: any
                    // error without a server message shows the unknown text.
                    messageDialog.show();
                    messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                    messageDialog.setButtonText(getString(R.string.CLOSE));
                    RetrofitException error = (RetrofitException) e;
                    ErrorResponse errorResponse = error.errorResponse();

                    if (errorResponse != null) {
                        messageDialog.setContent(errorResponse.getMessage());
                    } else {
                        messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                    }
                }));
    }


    @Override
    public void onDestroy() {
        // Disposing cancels any request still in flight, so no handler touches this fragment after
        // it is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen clears the list and reloads page 1.
        if (requestCode == RC_LUANCH_SRUVEY_DETAIL_ACTIVITY && resultCode == Activity.RESULT_OK) {
            surveyAdapter.clear();
            getSurveyListApiRequest(1, getArguments().getBoolean("isPublic", false), locationId);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the locations as well as page 1 of the surveys.
        swipe.setRefreshing(true);
        animatePassedView(true, true);
        surveyAdapter.clear();
        getAccessLocations();
        // getBoolean without a default gives false when the argument is missing, matching the
        // default used elsewhere.
        getSurveyListApiRequest(1, getArguments().getBoolean("isPublic"), locationId);

    }

    @Override
    public void onLocationItemClicked(Location location, int selectedLocationPosition) {
        // The pick is stored in the static fields, so a later instance restores the label through
        // getAccessLocations.
        locationsRecyclerView.setVisibility(View.GONE);
        SurveyListFragment.locationId = location.getId();
        SurveyListFragment.selectedLocationPosition = selectedLocationPosition;
        txtLocation.setText(location.getName());
        // Public lists keep their items on a pick; only the label and the stored id change.
        if (!getArguments().getBoolean("isPublic")) {
            surveyAdapter.clear();
            getSurveyListApiRequest(1, getArguments().getBoolean("isPublic"), locationId);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open picker and reports the press as handled; otherwise it returns
        // false.
        if (locationsRecyclerView.getVisibility() == View.VISIBLE) {
            locationsRecyclerView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
