/*
 * Settings screen in which each row opens a further screen or dialog: change password, forgot
 * password, or a language picker that applies the chosen code through LanguageUtils. An info icon
 * shows the device serial in a message dialog. The language label is set once in onCreate.
 */
package com.pritafen.survey.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.Utilities.LanguageUtils;
import com.pritafen.survey.Utilities.Tools;

public class SettingsActivity extends BaseActivity {

    /**
     * Positions in R.array.langs that the picker maps to language codes; they must follow the
     * order of that array.
     */
    private static final int TURKISH_INDEX = 1;
    private static final int ENGLISH_INDEX = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.changePasswordLinearLayout)
    LinearLayout changePasswordLinearLayout;
    @BindView(R.id.forgotPasswordLinearLayout)
    LinearLayout forgotPasswordLinearLayout;
    @BindView(R.id.languageLinearLayout)
    LinearLayout languageLinearLayout;
    @BindView(R.id.privacyLinearLayout)
    LinearLayout privacyLinearLayout;
    @BindView(R.id.aboutLinearLayout)
    LinearLayout aboutLinearLayout;
    @BindView(R.id.langTv)
    TextView langTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);


        // Any current language other than "en" is labelled Turkish.
        langTv.setText((LanguageUtils.currentLang(this).equals("en"))?"English, US":"Turkish, TR");
        initToolbar();

    }

    @OnClick(R.id.infoIcon)
    public void onInfoIconClicked(){
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.show();
        messageDialog.setTitle(getString(R.string.DEVICE_INFO));
        messageDialog.setBackgroundColor(getResources().getColor(R.color.logoGrey));
        messageDialog.setIconSource(R.drawable.ic_info);
        // The content is the serial label, a line separator, the serial itself and a trailing
        // separator.
        messageDialog.setContent(getString(R.string.DEVICE_SERIAL)+System.getProperty("line.separator")+
                Tools.getDeviceSerial(this)+System.getProperty("line.separator"));
        messageDialog.setButtonText(getString(R.string.CLOSE));
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.SETTINGS));

        Tools.setSystemBarColor(this, R.color.white);
        Tools.setSystemBarLight(this);
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }

    @OnClick(R.id.changePasswordLinearLayout)
    public void onChangePasswordClicked() {
        startActivity(new Intent(this, ChangePasswordActivity.class));
    }

    @OnClick(R.id.forgotPasswordLinearLayout)
    public void onResetPasswordClicked() {
        startActivity(new Intent(this, ForgotPasswordActivity.class));
    }


    @OnClick(R.id.languageLinearLayout)
    public void onChangeLanguageClicked() {
        openLanguageDialog();
    }

    private void openLanguageDialog() {

        AlertDialog.Builder alertDlg = new AlertDialog.Builder(SettingsActivity.this);
        alertDlg.setCancelable(true);
        alertDlg.setTitle(R.string.LANGUAGES);
        // A null listener means cancel only closes the dialog.
        alertDlg.setNegativeButton(android.R.string.cancel, null);

        // The dialog is dismissed before the change is applied. Any position other than 0 or 1
        // falls through to default and selects English.
        alertDlg.setItems(R.array.langs, (di, i) -> {
            di.dismiss();
            switch (i) {
                case TURKISH_INDEX:
                    LanguageUtils.changeAppLang(this, "tr");
                    break;
                case ENGLISH_INDEX:
                default:
                    LanguageUtils.changeAppLang(this, "en");
                    break;
            }

        });
        alertDlg.show();
    }
}
