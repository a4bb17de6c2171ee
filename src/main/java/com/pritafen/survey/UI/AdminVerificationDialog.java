/*
 * Dialog that checks administrator credentials. onVerifyClicked sends the typed code and password
 * to the login endpoint off the main thread and handles the reply on the main thread. A user of
 * the admin type sets the static isAdmin flag and closes the dialog. Any other user, or no user at
 * all, shows a refusal in the shared MessageDialog, and request errors go to its showError. onStop
 * cancels a request that is still running.
 */
package com.pritafen.survey.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.AuthEndpoints;
import com.pritafen.survey.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks an administrator's code and password and checks them with auth/login, without storing
 * that login and outside AccessToken, so a refusal logs nobody out. isAdmin turns true only when
 * the user is of the administrator type, and the dialog then closes.
 */
public class AdminVerificationDialog extends Dialog {

    public static final String ADMIN_TYPE = "ADMIN";

    /**
     * Static, so the result outlives this dialog instance; this class only ever sets it to true.
     */
    public static boolean isAdmin = false;

    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.etPassword)
    EditText etPassword;

    private final MessageDialog messageDialog;
    /**
     * Kept so that onStop can cancel the pending login.
     */
    private Disposable disposable;

    public AdminVerificationDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_admin_verification);
        ButterKnife.bind(this);
        messageDialog = new MessageDialog(context);
    }

    @OnClick(R.id.btnVerify)
    public void onVerifyClicked() {
        disposable = Api.getInstance().auth()
                .login(new AuthEndpoints.LoginRequest(etCode.getText().toString(), etPassword.getText().toString()), "user")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> {
                    // A reply without a user counts as a refusal, the same as a non-admin type.
                    // The comparison is exact, so "admin" in lower case would not match.
                    if (auth.getUser() != null && ADMIN_TYPE.equals(auth.getUser().getType())) {
                        isAdmin = true;
                        dismiss();
                    } else {
                        messageDialog.setTitle(getContext().getString(R.string.AUTH_ERROR));
                        messageDialog.setContent(getContext().getString(R.string.NOT_ADMIN));
                        messageDialog.setButtonText(getContext().getString(R.string.CLOSE));
                        messageDialog.show();
                    }
                }, messageDialog::showError);
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClicked() {
        dismiss();
    }

    @Override
    protected void onStop() {
        // Disposing stops the reply from reaching a dialog that is no longer on screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onStop();
    }
}
