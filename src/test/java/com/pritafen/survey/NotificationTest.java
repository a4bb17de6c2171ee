package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Activities.NotificationContainerActivity;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The notification list: paging, opening, marking seen, deleting, and the way back home.
 */
public class NotificationTest extends AppTest {

    private static RecyclerView list(NotificationContainerActivity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    private static View row(NotificationContainerActivity activity, int position) {
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static boolean seen(JsonObject notification) {
        // A notification counts as seen when its seen field is present and not JSON null; the
        // value itself is not checked.
        return notification.has("seen") && !notification.get("seen").isJsonNull();
    }

    /**
     * Taps the row of the notification with that id, scrolled into view.
     */
    private static void tap(NotificationContainerActivity activity, int id) {
        // position looks the id up in the adapter's data, so the tap lands on that notification
        // wherever it sorts.
        click(shown(activity, position(activity, id)));
    }

    /**
     * The row at that position, scrolled into view.
     */
    private static View shown(NotificationContainerActivity activity, int position) {
        list(activity).scrollToPosition(position);
        // scrollToPosition only asks for a layout, and the row exists once the looper has run it,
        // which waitFor does.
        waitFor(() -> row(activity, position) != null);
        return row(activity, position);
    }

    /**
     * Opens the list and waits for the first page's rows (newest first: ids 7, 6, 5, 4, 3).
     */
    private NotificationContainerActivity opened() {
        NotificationContainerActivity activity = start(NotificationContainerActivity.class);
        // Waiting for row 0 as well as the count means the first page is bound, not just loaded.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 5 && row(activity, 0) != null);
        return activity;
    }

    private JsonObject notification(int id) {
        // Scans the server's live list; it returns null once the notification has been deleted,
        // which the swipe test waits for.
        for (com.google.gson.JsonElement n : server.state().getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("id").getAsInt() == id) {
                return n.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The position of the notification with that id in the list.
     */
    private static int position(NotificationContainerActivity activity, int id) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Reads ids from the adapter's data; an id not loaded yet, such as one on a later
            // page, ends in the AssertionError below.
            if (((com.pritafen.survey.Adapters.NotificationAdapter) adapter).getData().get(i).getId() == id) {
                return i;
            }
        }
        throw new AssertionError("no notification " + id);
    }

    @Test
    public void listShowsEachNotificationAndLoadsTheNextPageOnScrolling() {
        loggedIn();
        NotificationContainerActivity activity = opened();
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainer).getVisibility());
        for (int i = 0; i < 5; i++) {
            // Row i holds id 7 - i: row 0 is notification 7 and row 4 is notification 3, newest
            // first.
            JsonObject sent = notification(7 - i);
            View row = shown(activity, i);
            assertEquals(sent.get("title").getAsString(), text(row, R.id.tvTitle));
            assertEquals(sent.get("content").getAsString(), text(row, R.id.tvContent));
            assertEquals(app.getString(seen(sent) ? R.string.SEEN : R.string.NEW), text(row, R.id.tvSeen));
        }
        list(activity).scrollBy(0, 10000);
        // The second page brings the list to 7 rows, and row 6 is notification 1.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 7 && shown(activity, 6) != null);
        assertEquals(notification(1).get("title").getAsString(), text(row(activity, 6), R.id.tvTitle));
    }

    @Test
    public void withNoNotificationsTheEmptyViewShows() {
        loggedIn("9001", "admin9");
        // Deleting notification 8 first leaves the administrator's list empty.
        AccessToken.call(app, Api.getInstance().otherEndpoints().deleteNotification(8)).blockingFirst();
        NotificationContainerActivity activity = start(NotificationContainerActivity.class);
        waitFor(() -> activity.findViewById(R.id.emptyDataContainer).getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainer).getVisibility());
    }

    @Test
    public void tappedSurveyNotificationIsMarkedSeenAndOpensTheSurvey() {
        loggedIn();
        NotificationContainerActivity activity = opened();
        int id = newestWith("survey");
        tap(activity, id);
        ShadowActivity.IntentForResult[] detail = new ShadowActivity.IntentForResult[1];
        // nextStartedForResult consumes intents as it looks, so the first result found is kept in
        // the array, which the lambda can write to.
        waitFor(() -> (detail[0] = nextStartedForResult(activity, SurveyDetailActivity.class)) != null);
        assertEquals(notification(id).get("assignId").getAsInt(), detail[0].intent.getIntExtra("SurveyId", 0));
        assertTrue(seen(notification(id)));
    }

    /**
     * The newest of user 1's notifications with that assign type (null: none).
     */
    private int newestWith(String assignType) {
        int newest = 0;
        for (com.google.gson.JsonElement n : server.state().getAsJsonArray("notifications")) {
            JsonObject o = n.getAsJsonObject();
            // A missing or JSON null assignType counts as null, so newestWith(null) finds
            // notifications without one; 0 comes back when none matches.
            String type = o.has("assignType") && !o.get("assignType").isJsonNull() ? o.get("assignType").getAsString() : null;
            if (o.get("userId").getAsInt() == 1 && java.util.Objects.equals(type, assignType)) {
                newest = Math.max(newest, o.get("id").getAsInt());
            }
        }
        return newest;
    }

    @Test
    public void tappedPlainNotificationIsMarkedSeenAndShownWithTheIconOfItsType() {
        loggedIn();
        NotificationContainerActivity activity = opened();
        int id = newestWith("notification");
        JsonObject sent = notification(id);
        tap(activity, id);
        waitFor(() -> sent.get("content").getAsString().equals(dialogContent()));
        assertEquals(sent.get("title").getAsString(), text(latestDialog(), R.id.tvTitle));
        int icon = shadowOf(((ImageView) latestDialog().findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
        String type = sent.get("type").getAsString();
        // NORMAL expects the info icon, IMPORTANT the cancel icon, and any other type the warning
        // icon.
        assertEquals(type.equals("NORMAL") ? R.drawable.info : type.equals("IMPORTANT") ? R.drawable.cancel : R.drawable.warning, icon);
        assertTrue(seen(notification(id)));
    }

    @Test
    public void tappedNotificationWithoutAssignTypeDoesNothing() {
        loggedIn();
        NotificationContainerActivity activity = opened();
        int id = newestWith(null);
        boolean seen = seen(notification(id));
        tap(activity, id);
        // Gives the tap time to act before checking that nothing changed: same seen state, no
        // dialog, no new screen.
        idleFor(500);
        assertEquals(seen, seen(notification(id)));
        assertNull(latestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipedNotificationIsDeletedAndTheServersMessageShown() throws Exception {
        loggedIn();
        NotificationContainerActivity activity = opened();
        RecyclerView list = list(activity);
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, so it is found there; its
        // callback is read by reflection and onSwiped is called in place of a swipe gesture.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // The row leaves the adapter at once, while the server's delete and its message in the
        // snackbar come later.
        assertEquals(4, list.getAdapter().getItemCount());
        waitFor(() -> notification(7) == null);
        waitFor(() -> {
            TextView snack = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            return snack != null && snack.getText().toString().equals("Notification deleted");
        });
    }

    @Test
    public void backArrowReturnsHomeWhoseBadgeShowsTheNewCount() {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the same home screen can be stopped and restarted, and its
        // badge goes from 4 to 3 after one notification is seen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "4".equals(text(home.get(), R.id.tvCount)));
        home.pause().stop();
        NotificationContainerActivity activity = opened();
        tap(activity, newestWith("notification"));
        waitFor(() -> dialogContent() != null);
        // The home arrow finishes the notification list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        home.restart().resume();
        waitFor(() -> "3".equals(text(home.get(), R.id.tvCount)));
        assertFalse(home.get().isFinishing());
    }
}
