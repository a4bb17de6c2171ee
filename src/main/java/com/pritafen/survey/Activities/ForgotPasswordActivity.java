/*
 * Runs the two-step password reset: btnSendToken sends the e-mail to the forgot endpoint and on
 * success reveals resetLayout, and btnResetPassword sends that same e-mail with the token and new
 * password to the reset endpoint, then closes. Each step has its own validation, so the first
 * checks only the e-mail and the second only token and password. Replies are toasted, failures go
 * to messageDialog, and the last request is disposed in onDestroy.
 */
package com.pritafen.survey.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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
 * Forgotten password in two steps: the e-mail asks the server for a reset token, then that token
 * and a new password reset it.
 */
public class ForgotPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etEmail)
    EditText etEmail;
    @BindView(R.id.resetLayout)
    View resetLayout;
    @BindView(R.id.etToken)
    EditText etToken;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.loadingContainer)
    View loadingContainer;

    private AwesomeValidation emailValidation;
    private AwesomeValidation resetValidation;
    private MessageDialog messageDialog;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.FORGOT_PASSWORD));
        messageDialog = new MessageDialog(this);
        // Kept apart so that validating the e-mail does not flag the still hidden token and
        // password fields.
        emailValidation = notEmptyValidation(R.id.etEmail);
        resetValidation = notEmptyValidation(R.id.etToken, R.id.etNewPassword);
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }

    @OnClick(R.id.btnSendToken)
    public void onSendTokenClicked() {
        if (emailValidation.validate()) {
            disposable = send(Api.getInstance().auth().forgot(new AuthEndpoints.ForgotRequest(etEmail.getText().toString())),
                    loadingContainer, messageDialog, response -> {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                        // The reset fields appear only after the server accepted the e-mail; a
                        // failure leaves them hidden.
                        resetLayout.setVisibility(View.VISIBLE);
                    });
        }
    }

    @OnClick(R.id.btnResetPassword)
    public void onResetPasswordClicked() {
        if (resetValidation.validate()) {
            // The e-mail is read again from etEmail and resetValidation does not check it, so
            // editing it after the token was sent changes which address the reset is for.
            disposable = send(Api.getInstance().auth().reset(new AuthEndpoints.ResetRequest(etEmail.getText().toString(),
                    etToken.getText().toString(), etNewPassword.getText().toString())),
                    loadingContainer, messageDialog, response -> {
                        Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                        finish();
                    });
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
