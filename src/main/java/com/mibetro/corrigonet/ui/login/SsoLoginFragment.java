/*
 * Single sign-on login step: the user enters a company and accepts the legal documents, then the
 * SSO login page opens for that company's server. createFragment stores a UIDataHolder in the
 * fragment arguments, and onFillUI shows its company along with the checkbox state kept by
 * LegalDocsHelper. save() merges the typed company into the last stored credentials and runs
 * DiscoverNocOnSsoLoginTask, which narrows the servers to the known entry point when exactly one
 * matches. Its region handler adds the entry point, SSO root URL and region, and
 * OpenSsoLoginPageAction passes the result to LoginActivity.openSsoLoginPage.
 */
package com.mibetro.corrigonet.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.MatrixImageView;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.NocServer;
import com.mibetro.corrigonet.jcservice.Server;
import com.mibetro.enterprise.R;

import java.util.List;
import java.util.stream.Collectors;

public class SsoLoginFragment extends
    LoginFragment<SsoLoginFragment.UIDataHolder, SsoLoginFragment.DataHolder, SsoLoginFragment.DataSource>
    implements LoginUiContext
{
    @Override
    public LoginActivity getLoginActivity()
    {
        // The cast assumes the hosting activity is a LoginActivity; any other host throws
        // ClassCastException.
        return (LoginActivity)getMibetroActivity();
    }

    public static SsoLoginFragment createFragment(UIDataHolder holder)
    {
        SsoLoginFragment res = new SsoLoginFragment();
        Bundle args = new Bundle();
        // The key "uiDataHolder" must match the one DataHolder.createDataHolder reads back.
        BundleHelper.putMibetroParcelable(args, "uiDataHolder", holder);
        res.setArguments(args);

        return res;
    }

    private RelativeLayout _container;
    private TextInputLayout _companyFieldLayout;
    private Button _continueButton;

    private LinearLayout _legalDocsAcceptedCheckboxLayout;
    private CheckBox _legalDocsAcceptedCheckbox;
    private TextView _legalDocsAcceptedCheckboxLabel;

    @Override
    public DataSource createDataSource(Bundle arguments)
    {
        return new DataSource();
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup container)
    {
        View fragment = inflater.inflate(R.layout.login_sso, container, false);

        MatrixImageView image = (MatrixImageView)fragment.findViewById(R.id.login_background_image);
        image.setMatrixController(MatrixImageView.Companion.getEND_BOTTOM_NO_SCALE_MATRIX_CONTROLLER());

        _container = (RelativeLayout)fragment.findViewById(R.id.login_sso_container);
        _companyFieldLayout = (TextInputLayout)fragment.findViewById(R.id.login_sso_company_field_layout);
        _legalDocsAcceptedCheckboxLayout = (LinearLayout)fragment.findViewById(R.id.login_sso_mode_legal_docs_accepted_checkbox_layout);
        _legalDocsAcceptedCheckbox = (CheckBox)fragment.findViewById(R.id.login_sso_mode_legal_docs_accepted_checkbox);
        _legalDocsAcceptedCheckboxLabel = (TextView)fragment.findViewById(R.id.login_sso_mode_legal_docs_accepted_checkbox_label);
        _continueButton = (Button)fragment.findViewById(R.id.login_sso_continue_button);

        _companyFieldLayout.setHint(2131821454);

        _companyFieldLayout.setRequiredBehaviorEnabled(true);
        // Acceptance is stored as soon as the box changes, not on submit, so save() and validation
        // read it from LegalDocsHelper rather than from the holder.
        _legalDocsAcceptedCheckbox.addOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                LegalDocsHelper.setIsLegalDocsAccepted(getMibetroContext(), isChecked);
            }
        });
        initLegalDocsAcceptedCheckboxLabel(_legalDocsAcceptedCheckboxLabel);

        return fragment;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder)
    {
        super.onFillUI(dataHolder, uiDataHolder);

        MibetroContext ctx = getMibetroContext();

        _container.setVisibility(View.VISIBLE);

        _companyFieldLayout.setText(uiDataHolder.getCompany());
        // The row may be hidden, but the checked state is still restored below and validation
        // still requires acceptance.
        _legalDocsAcceptedCheckboxLayout.setVisibility(
            (LegalDocsHelper.isLegalDocsAcceptedCheckboxHidden(ctx) ? View.GONE : View.VISIBLE));
        _legalDocsAcceptedCheckbox.setChecked(LegalDocsHelper.isLegalDocsAccepted(ctx));

        _continueButton.setOnClickListener(getSubmitClickListener());
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder)
    {
        // Only the company goes into the holder; legal-docs acceptance lives in LegalDocsHelper.
        uiDataHolder.setCompany(_companyFieldLayout.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder dataHolder, ValidationMessageBuilder mb)
    {
        super.fillValidationMessageBuilder(dataHolder, mb);

        if (StringTools.isEmpty(dataHolder.getCompany()))
            mb.addEmptyWarning(2131821454);
        // When errors are already present it returns here, so an empty company does not also
        // produce the legal-docs warning.
        if (mb.hasErrors(getContext()))
            return;

        if (!LegalDocsHelper.isLegalDocsAccepted(getMibetroContext()))
            mb.addWarning(2131821462);
    }

    @Override
    public boolean fillValidationUi(UIDataHolder dataHolder)
    {
        getLoginActivity().hideKeyboard();
        // Only the company field is marked; the checkbox has no error display here.
        return ValidationMessageBuilder.checkInputLayoutValid(
            _companyFieldLayout,
            getStringFromResId(2131821305),
            StringTools.isEmpty(dataHolder.getCompany()));
    }

    @Override
    public void save(UIDataHolder uiDataHolder)
    {
        // Precondition: validation adds a warning whenever acceptance is missing, so reaching
        // save() without it throws AssertionError.
        if (!LegalDocsHelper.isLegalDocsAccepted(getMibetroContext()))
            throw new AssertionError("SsoLoginFragment.save: LegalDocsHelper.isLegalDocsAccepted(getContext()) " +
                                     "must be true.");

        clearSelectedEntryPointUrlIfNecessary(uiDataHolder);

        // Starts from the stored credentials, so fields such as the entry point URL carry over;
        // getNocServersToDiscover later uses that URL to narrow discovery.
        Credentials credentials =
            uiDataHolder.getCredentials(getMibetroContext().tryRestoreLastCredentialsFromPrefs());

        executeTask(new DiscoverNocOnSsoLoginTask(credentials));
    }

    // DATA SOURCE & DATA HOLDER

    public static class DataSource extends EmptyDataSource<SsoLoginFragment.DataHolder>
    {
        public DataSource()
        {
        }

        public DataSource(ParcelReader src)
        {
            super(src);
        }

        @Override
        public SsoLoginFragment.DataHolder createEmptyDataHolder()
        {
            return new SsoLoginFragment.DataHolder();
        }
    }

    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<SsoLoginFragment.UIDataHolder>
    {
        public DataHolder()
        {
        }

        public DataHolder(DataHolder other)
        {
            super(other);
        }

        public DataHolder(ParcelReader src)
        {
            super(src);
        }

        @Override
        public void writeToParcel(ParcelWriter dest)
        {
            super.writeToParcel(dest);
        }

        @Override
        public SsoLoginFragment.UIDataHolder createDataHolder(MibetroContext ctx, Intent intent)
        {
            // Reads the same "uiDataHolder" key that createFragment writes.
            return IntentHelper.getParcelableExtra(intent, "uiDataHolder");
        }
    }

    public static class UIDataHolder extends LoginFragment.UIDataHolder
    {
        private String _company;

        /**
         * Only the company is taken from the credentials; everything else is rebuilt later by
         * getCredentials.
         */
        public UIDataHolder(Credentials credentials)
        {
            _company = credentials.getCompany();
        }

        public UIDataHolder(ParcelReader src)
        {
            super(src);

            _company = src.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter dest)
        {
            super.writeToParcel(dest);

            dest.writeString(_company);
        }

        public String getCompany()
        {
            return _company;
        }

        public void setCompany(String company)
        {
            _company = company;
        }

        @Override
        public Credentials getCredentials(Credentials source)
        {
            // With no stored credentials a fresh Credentials is used, so the result carries only
            // the normalized company.
            Credentials result = source == null ? new Credentials() : source;
            result = result.copySetCompanyNormalize(_company);
            return result;
        }
    }

    public static class DiscoverNocOnSsoLoginTask extends BaseDiscoverNocTask<SsoLoginFragment>
    {
        private final Credentials _credentials;

        public DiscoverNocOnSsoLoginTask(Credentials credentials)
        {
            // The company given to the base task is checked again in getSelectRegionHandler.
            super(credentials.getCompany());
            _credentials = credentials;
        }

        @Override
        public List<NocServer> getNocServersToDiscover()
        {
            List<NocServer> servers = super.getNocServersToDiscover();
            final String entryPointUrl = _credentials.getEntryPointUrl();

            // Narrow discovery to the server of the known entry point, if exactly one matches
            if (!StringTools.isEmpty(entryPointUrl))
            {
                List<NocServer> filteredServers = servers.stream()
                    .filter(s -> s.getUrl().equals(entryPointUrl))
                    .collect(Collectors.toList());

                // For example, with three servers and one whose URL equals the entry point, only
                // that one is returned; zero or two matches fall back to the full list.
                if (filteredServers.size() == 1) {
                    return filteredServers;
                }
            }
            return servers;
        }

        @Override
        public ParcelableActivityAction<SsoLoginFragment> getSelectRegionHandler(Server s, String companyName)
        {
            // The region handler must get the company this task was created with; any other name
            // throws AssertionError.
            if (!Tools.isEqualSafe(_credentials.getCompany(), companyName))
            {
                throw new AssertionError();
            }
            // Each copy call builds on the previous result, adding entry point and SSO root URL
            // first and then the region of the chosen server's NOC.
            return new OpenSsoLoginPageAction(
                _credentials
                    .copySetEntryPointUrlSsoRootUrlNormalize(
                        s.getEntryPointUrl(),
                        s.getSsoRootUrl())
                    .copySetServerRegion(s.getNocServer().getRegion()));
        }

        public static class OpenSsoLoginPageAction extends SimpleActivityAction<SsoLoginFragment>
        {
            private Credentials _credentials;

            public OpenSsoLoginPageAction(Credentials credentials)
            {
                _credentials = credentials;
            }

            private OpenSsoLoginPageAction(ParcelReader src)
            {
                super(src);

                // Reads the credentials written by writeToParcel, the only field this action has.
                _credentials = src.readMibetroParcelable();
            }

            @Override
            public void writeToParcel(ParcelWriter dest)
            {
                super.writeToParcel(dest);

                dest.writeMibetroParcelable(_credentials);
            }

            @Override
            public void onAction(SsoLoginFragment target)
            {
                // Hands the completed credentials to the hosting LoginActivity, which opens the
                // SSO page.
                target.getLoginActivity().openSsoLoginPage(_credentials);
            }
        }
    }
}
