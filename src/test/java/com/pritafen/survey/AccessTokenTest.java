package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pritafen.survey.Activities.LoginActivity;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Models.AuthResponse;

import org.junit.Test;

/**
 * AccessToken against the server: a token about to expire is refreshed first; a refused token
 * clears the login, and the home screen in front opens the login screen.
 */
public class AccessTokenTest extends AppTest {

    @Test
    public void tokenAboutToExpireIsRefreshedBeforeTheCall() {
        loggedIn();
        String old = AuthResponse.GetFromSharedPrefs(app).getAccessToken();
        // The stored login goes through a Gson tree, so only expiresIn changes and the rest of the
        // login is saved back as it was.
        JsonObject stored = new Gson().toJsonTree(AuthResponse.GetFromSharedPrefs(app)).getAsJsonObject();
        stored.addProperty("expiresIn", 10);
        new Gson().fromJson(stored, AuthResponse.class).saveToSharedPrefs(app);
        // The call must still succeed, now with the refreshed token; 4 is the same unseen count
        // the home screen's badge shows for this user.
        assertEquals(4, AccessToken.call(app, Api.getInstance().otherEndpoints().getNotificationCount()).blockingFirst().notificationCount);
        String fresh = AuthResponse.GetFromSharedPrefs(app).getAccessToken();
        assertNotEquals(old, fresh);
        // 3000_000 ms is 50 minutes, so the refreshed expiry must lie at least that far ahead.
        assertTrue(AuthResponse.getTokenExpirationDate(app).isAfter(System.currentTimeMillis() + 3000_000));
        // The server holds the new token and no longer holds the old one.
        assertTrue(server.state().getAsJsonObject("tokens").has(fresh));
        assertFalse(server.state().getAsJsonObject("tokens").has(old));
    }

    @Test
    public void refusedTokenClearsTheLogin() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        // Logging out through the API ends the token on the server, so the token still stored is
        // one the server refuses.
        AccessToken.call(app, Api.getInstance().auth().logout()).blockingFirst();
        // Two refused requests each broadcast the logout.
        for (int i = 0; i < 2; i++) {
            try {
                AccessToken.call(app, Api.getInstance().otherEndpoints().getNotificationCount()).blockingFirst();
                fail();
            } catch (RetrofitException e) {
                assertEquals(401, e.getStatusCode());
                assertEquals("Unauthenticated", e.errorResponse().getMessage());
            }
        }
        assertNull(AuthResponse.GetFromSharedPrefs(app));
        // Running the looper delivers the logout broadcast to the home screen.
        idleFor(0);
        assertEquals(LoginActivity.class, nextStarted(main));
        // Only one login screen is started, even though two refusals were broadcast.
        assertNull(nextStarted(main));
        assertTrue(main.isFinishing());
    }
}
