/*
 * Logs a user in: code and password must be non-blank, then go to the auth login endpoint with
 * "user" as extra argument through BaseActivity.send. On success the answer is saved to shared
 * preferences, MainActivity starts and this screen finishes, so back does not lead to the login
 * again; a failure shows in messageDialog.
 */
package com.pritafen.survey.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.AuthEndpoints;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;

import io.reactivex.disposables.Disposable;

/**
 * Login with the user's code and password; the answer is stored and the home screen opens.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.tvKokpit)
    TextView tvKokpit;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.loadingContainer)
    View loadingContainer;

    private AwesomeValidation validation;
    private MessageDialog messageDialog;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        messageDialog = new MessageDialog(this);
        validation = notEmptyValidation(R.id.etCode, R.id.etPassword);
    }

    @Override
    protected boolean actionBarBackButton() {
        return false;
    }

    @OnClick(R.id.btnLogin)
    public void onLoginClicked() {
        if (!validation.validate()) {
            return;
        }
        // Texts are sent as typed and untrimmed; the validation only refuses empty or
        // all-whitespace input.
        disposable = send(Api.getInstance().auth().login(
                new AuthEndpoints.LoginRequest(etCode.getText().toString(), etPassword.getText().toString()), "user"),
                loadingContainer, messageDialog, auth -> {
                    // Saved first so that screens started later, such as the survey detail reading
                    // AuthResponse from shared preferences, find it.
                    auth.saveToSharedPrefs(getApplicationContext());
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps the success callback from starting MainActivity after this activity is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
