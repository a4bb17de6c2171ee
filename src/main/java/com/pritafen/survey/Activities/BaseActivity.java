package com.pritafen.survey.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.Utilities.LanguageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every screen but the splash: applies the chosen language before any view loads, and
 * shows the toolbar's back arrow when actionBarBackButton() says so.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LanguageUtils.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Passes for any text holding at least one non-whitespace character.
     */
    private static final String NOT_EMPTY = "(?m)^\\s*\\S+[\\s\\S]*$";

    /**
     * A validation that refuses each of these fields while it is empty, with EMPTY_FIELD under it.
     */
    protected AwesomeValidation notEmptyValidation(int... fieldIds) {
        AwesomeValidation validation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        validation.setContext(this);
        validation.setUnderlabelColorByResource(R.color.red_900);
        for (int id : fieldIds) {
            validation.addValidation(this, id, NOT_EMPTY, R.string.EMPTY_FIELD);
        }
        return validation;
    }

    /**
     * Sends a request through AccessToken while the loading view shows; next gets the answer on
     * the main thread, and a failure shows in the message dialog.
     */
    protected <T> Disposable send(Observable<T> request, View loading, MessageDialog messageDialog, Consumer<T> next) {
        loading.setVisibility(View.VISIBLE);
        return AccessToken.call(this, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    loading.setVisibility(View.GONE);
                    next.accept(answer);
                }, e -> {
                    loading.setVisibility(View.GONE);
                    messageDialog.showError(e);
                });
    }

    /**
     * true shows a back arrow in the action bar that closes the screen.
     */
    protected abstract boolean actionBarBackButton();

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(actionBarBackButton());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && actionBarBackButton()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
