package com.pritafen.survey.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritafen.survey.R;

/**
 * A question with an optional text input and Continue / Cancel. After it is dismissed,
 * isContinueClicked tells which button closed it.
 */
public class TextInputDialog extends Dialog {

    public boolean isContinueClicked = false;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etInput)
    EditText etInput;

    public TextInputDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_input);
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * View.GONE hides the input, for a plain yes/no question.
     */
    public void setEtNotVisibility(int visibility) {
        etInput.setVisibility(visibility);
    }

    public String getInputText() {
        return etInput.getText().toString();
    }

    @OnClick(R.id.btnContinue)
    public void onContinueClicked() {
        isContinueClicked = true;
        dismiss();
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClicked() {
        isContinueClicked = false;
        dismiss();
    }
}
