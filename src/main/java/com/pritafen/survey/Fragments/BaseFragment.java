/*
 * Base fragment with two helpers: one sets the host activity's title from a string resource, but
 * only while an activity is attached; the other reads the current language through LanguageUtils.
 */
package com.pritafen.survey.Fragments;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.pritafen.survey.Utilities.LanguageUtils;

public abstract class BaseFragment extends Fragment {
    protected void setTitle(@StringRes int title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    protected String currentLang() {
        return LanguageUtils.currentLang(getContext());
    }
}
