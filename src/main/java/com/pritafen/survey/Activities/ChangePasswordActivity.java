/*
 * Lets the logged-in user change the password: both fields must be non-blank, then the current and
 * new password go to the auth endpoint through BaseActivity.send, and the reply's message is
 * toasted before the screen closes. A failure shows in messageDialog and leaves the screen open,
 * and the pending request is disposed in onDestroy.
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
 * Changes the logged-in user's password; the server's answer is shown and the screen closes.
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.etCurrentPassword)
    EditText etCurrentPassword;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.loadingContainer)
    View loadingContainer;

    private AwesomeValidation validation;
    private MessageDialog messageDialog;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.CHANGE_PASSWORD));
        messageDialog = new MessageDialog(this);
        // The ids must belong to views already in the layout, so this runs after setContentView.
        validation = notEmptyValidation(R.id.etCurrentPassword, R.id.etNewPassword);
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }

    @OnClick(R.id.btnChangePassword)
    public void onChangePasswordClicked() {
        // validate marks each blank field under its input and returns false, so no request goes
        // out.
        if (!validation.validate()) {
            return;
        }
        // Both texts are read at click time and sent as typed, without trimming.
        disposable = send(Api.getInstance().auth().changePassword(new AuthEndpoints.ChangePasswordRequest(
                etCurrentPassword.getText().toString(), etNewPassword.getText().toString())),
                loadingContainer, messageDialog, response -> {
                    Toast.makeText(this, response.getMessage(), Toast.LENGTH_LONG).show();
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps the callback from toasting or finishing after the activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
