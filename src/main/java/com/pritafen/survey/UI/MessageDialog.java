package com.pritafen.survey.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Models.ErrorResponse;
import com.pritafen.survey.R;

/**
 * A message with a coloured header, an optional icon and one closing button. Its views exist from
 * construction, so every setter works before and after show().
 */
public class MessageDialog extends Dialog {

    @BindView(R.id.header)
    View header;
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.btnClose)
    Button btnClose;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setButtonText(String text) {
        btnClose.setText(text);
    }

    public void setBackgroundColor(int color) {
        header.setBackgroundColor(color);
    }

    public void setIconSource(@DrawableRes int icon) {
        ivIcon.setImageResource(icon);
        ivIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a failed request as the screens do: the server's message when its error body has one,
     * else the internet message for a network failure, else the unknown-error message.
     */
    public void showError(Throwable throwable) {
        setTitle(getContext().getString(R.string.AUTH_ERROR));
        setButtonText(getContext().getString(R.string.CLOSE));
        RetrofitException error = (RetrofitException) throwable;
        ErrorResponse response = error.errorResponse();
        if (response != null) {
            setContent(response.getMessage());
        } else if (error.getKind() == RetrofitException.Kind.NETWORK) {
            setContent(getContext().getString(R.string.INTERNET_PROBLEM));
        } else {
            setContent(getContext().getString(R.string.UNKOWN_ERROR));
        }
        show();
    }

    @OnClick(R.id.btnClose)
    public void onCloseClicked() {
        dismiss();
    }
}
