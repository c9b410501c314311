/*
 * Base for the two login tab fragments, providing the shared title, a legal-documents checkbox
 * label with two clickable links, and a check that clears the stored entry point URL when the
 * company shown differs from the last successful login. Subclass UI data holders turn their form
 * state into Credentials through getCredentials, and that check relies on it.
 */
package com.mibetro.corrigonet.ui.login;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.fragments.FragmentWithDataHolder;
import com.mibetro.common.utils.tools.SpannableTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.R;

public abstract class LoginFragment<
    UIDataHolderT extends LoginFragment.UIDataHolder, DataHolderT extends IEditDataHolder<UIDataHolderT>,
    DataSourceT extends DataSource<? extends DataHolderT>>
    extends FragmentWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT>
{
    /**
     * Shared key under which a UI data holder is passed as an argument.
     */
    protected static final String INTENT_UI_DATA_HOLDER = "uiDataHolder";

    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.appName);
    }

    public void initLegalDocsAcceptedCheckboxLabel(TextView legalDocsAcceptedCheckboxLabel)
    {
        // Building the styled label for the checkbox

        final SpannableStringBuilder sb = new SpannableStringBuilder(getStringFromResId(R.string.corrigonetLogin_LegalDocumentsAccepted));

        // Indexes 0 and 1 pick regions of the label string according to SpannableTools: the first
        // region opens the terms of use and the second opens the privacy policy.
        SpannableTools.applySpanToBuilderRegion(sb, 0, new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                TermsOfUseActivity.show(LoginFragment.this);
            }
        });

        SpannableTools.applySpanToBuilderRegion(sb, 1, new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                PrivacyPolicyActivity.show(LoginFragment.this);
            }
        });

        // Allow clicks on links in the label

        legalDocsAcceptedCheckboxLabel.setText(sb);
        // Without LinkMovementMethod the TextView would draw the spans but ignore taps on them.
        legalDocsAcceptedCheckboxLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void clearSelectedEntryPointUrlIfNecessary(UIDataHolderT uiData)
    {
        // Does nothing when no earlier login left credentials or their entry point URL is empty.
        final Credentials lastSuccessfulCredentials = getMibetroContext().tryRestoreLastCredentialsFromPrefs();

        if (lastSuccessfulCredentials != null && !StringTools.isEmpty(lastSuccessfulCredentials.getEntryPointUrl()))
        {
            // Checking whether the company id was changed. If it was, clearing (invalidating) the Entry Point URL (as
            // it needs to be now redetected based on updated information).

            final Credentials showingCredentials = uiData.getCredentials(lastSuccessfulCredentials);

            if (!Tools.isEqualSafe(showingCredentials.getCompany(), lastSuccessfulCredentials.getCompany()))
            {
                getMibetroContext().clearSelectedEntryPointUrl();
            }
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolderT editData)
    {
        return false;
    }

    @Override
    public boolean isPreLoginFragment()
    {
        return true;
    }

    public static abstract class UIDataHolder extends BaseDataHolder
    {
        public UIDataHolder()
        {
        }

        public UIDataHolder(ParcelReader parcel)
        {
            super(parcel);
        }

        /**
         * Builds credentials from the form, starting from the given ones;
         * clearSelectedEntryPointUrlIfNecessary passes the last successful credentials here.
         */
        public abstract Credentials getCredentials(Credentials initialCredentials);
    }
}
