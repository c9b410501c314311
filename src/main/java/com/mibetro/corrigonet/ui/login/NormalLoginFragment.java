/*
 * Runs the username, password and company login screen. createUI binds the views, onFillUI fills
 * username and company from the UIDataHolder and wires the buttons, and fillDataHolderImpl copies
 * the field text back. fillValidationUi marks empty required fields, and
 * fillValidationMessageBuilder adds warnings, checking legal-documents acceptance only when no
 * earlier errors exist. save builds Credentials from the entered values on top of the last stored
 * credentials. It then either logs in at once when an entry point URL is known, or first runs a
 * discovery task whose region handler returns a NormalLoginAction that starts the login.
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
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Server;
import com.mibetro.enterprise.R;

/**
 * getLoginActivity casts the hosting activity, so this fragment has to be hosted by a
 * LoginActivity.
 */
public class NormalLoginFragment extends LoginFragment<NormalLoginFragment.UIDataHolder,
        NormalLoginFragment.DataHolder, NormalLoginFragment.DataSource> implements LoginUiContext {

    /**
     * Holds no data of its own. It only hands out new, empty DataHolder instances, including after
     * being rebuilt from a parcel.
     */
    public static class DataSource extends EmptyDataSource<DataHolder> {
        public DataSource() {
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * Carries no fields of its own. The screen state lives in UIDataHolder, which createDataHolder
     * reads from the intent extra "uiDataHolder", the same key createFragment uses in the fragment
     * arguments.
     */
    public static class DataHolder extends AbstractDataHolder
            implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {

        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            return (UIDataHolder) IntentHelper.getParcelableExtra(intent, "uiDataHolder");
        }
    }

    /**
     * Keeps the three raw field values between the views and Credentials. The password is parceled
     * along with username and company.
     */
    public static class UIDataHolder extends LoginFragment.UIDataHolder {

        private String _username;
        private String _password;
        private String _company;

        /**
         * Copies the three values out of credentials, so credentials must not be null here.
         */
        public UIDataHolder(Credentials credentials) {
            _username = credentials.getUsername();
            _password = credentials.getPassword();
            _company = credentials.getCompany();
        }

        /**
         * The read order must mirror writeToParcel: parent state first, then username, password
         * and company. Swapping two reads would silently swap the restored values.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _username = reader.readString();
            _password = reader.readString();
            _company = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_username);
            writer.writeString(_password);
            writer.writeString(_company);
        }

        public String getUsername() {
            return _username;
        }

        public void setUsername(String username) {
            _username = username;
        }

        public String getPassword() {
            return _password;
        }

        public void setPassword(String password) {
            _password = password;
        }

        public String getCompany() {
            return _company;
        }

        public void setCompany(String company) {
            _company = company;
        }

        /**
         * A null oldCredentials is replaced by new Credentials, so callers may pass a lookup that
         * found nothing. The three field values are then applied to it through
         * copySetUsernamePasswordCompanyNormalize.
         */
        @Override
        public Credentials getCredentials(Credentials oldCredentials) {
            if (oldCredentials == null) {
                oldCredentials = new Credentials();
            }
            return oldCredentials.copySetUsernamePasswordCompanyNormalize(_username, _password, _company);
        }
    }

    /**
     * These view references are bound in createUI, and onFillUI and the validation methods use
     * them afterwards.
     */
    private RelativeLayout _container;
    private TextInputLayout _usernameFieldLayout;
    private TextInputLayout _passwordFieldLayout;
    private TextInputLayout _companyFieldLayout;
    private LinearLayout _legalDocsAcceptedCheckboxLayout;
    private CheckBox _legalDocsAcceptedCheckbox;
    private TextView _legalDocsAcceptedCheckboxLabel;
    private Button _loginButton;
    private Button _forgotPasswordButton;

    @Override
    public DataSource createDataSource(Bundle savedInstanceState) {
        return new DataSource();
    }

    /**
     * Stores uiDataHolder in the arguments bundle under "uiDataHolder", so the initial values come
     * back when Android recreates the fragment.
     */
    public static NormalLoginFragment createFragment(NormalLoginFragment.UIDataHolder uiDataHolder) {
        NormalLoginFragment f = new NormalLoginFragment();
        Bundle args = new Bundle();
        BundleHelper.putMibetroParcelable(args, "uiDataHolder", uiDataHolder);
        f.setArguments(args);
        return f;
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_normal, container, false);
        MatrixImageView matrixImageView = (MatrixImageView) view.findViewById(R.id.login_background_image);
        matrixImageView.setMatrixController(MatrixImageView.Companion.getEND_BOTTOM_NO_SCALE_MATRIX_CONTROLLER());

        _container = (RelativeLayout) view.findViewById(R.id.login_normal_container);
        _usernameFieldLayout = (TextInputLayout) view.findViewById(R.id.login_normal_username_field_layout);
        _passwordFieldLayout = (TextInputLayout) view.findViewById(R.id.login_normal_password_field_layout);
        _companyFieldLayout = (TextInputLayout) view.findViewById(R.id.login_normal_company_field_layout);

        _legalDocsAcceptedCheckboxLayout = (LinearLayout) view.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox_layout);
        _legalDocsAcceptedCheckbox = (CheckBox) view.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox);
        _legalDocsAcceptedCheckboxLabel = (TextView) view.findViewById(R.id.login_normal_mode_legal_docs_accepted_checkbox_label);

        _loginButton = (Button) view.findViewById(R.id.login_normal_login_button);
        _forgotPasswordButton = (Button) view.findViewById(R.id.login_normal_forgot_password_button);

        // Each numeric resource id here is passed again by fillValidationMessageBuilder for the
        // same field's empty warning, so changing one means changing the other too.
        _usernameFieldLayout.setHint(2131821456);
        _passwordFieldLayout.setHint(2131821455);
        _companyFieldLayout.setHint(2131821454);

        _usernameFieldLayout.setRequiredBehaviorEnabled(true);
        _passwordFieldLayout.setRequiredBehaviorEnabled(true);
        _companyFieldLayout.setRequiredBehaviorEnabled(true);

        // Acceptance is written through LegalDocsHelper on every toggle rather than into the data
        // holder. save and fillValidationMessageBuilder read it back from LegalDocsHelper.
        _legalDocsAcceptedCheckbox.addOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LegalDocsHelper.setIsLegalDocsAccepted(getMibetroContext(), isChecked);
            }
        });
        initLegalDocsAcceptedCheckboxLabel(_legalDocsAcceptedCheckboxLabel);
        return view;
    }

    @Override
    public boolean fillValidationUi(UIDataHolder uiDataHolder) {
        getLoginActivity().hideKeyboard();

        // Non-short-circuit '&' so that every field gets its error state updated
        boolean valid = ValidationMessageBuilder.checkInputLayoutValid(_usernameFieldLayout, getStringFromResId(2131821305), StringTools.isEmpty(uiDataHolder.getUsername()))
                        & ValidationMessageBuilder.checkInputLayoutValid(_passwordFieldLayout, getStringFromResId(2131821305), StringTools.isEmpty(uiDataHolder.getPassword()));
        // The company check comes before '& valid' and uses non-short-circuit '&', so all three
        // checks run and each layout's state is refreshed. The result is true only when all three
        // calls return true.
        return ValidationMessageBuilder.checkInputLayoutValid(_companyFieldLayout, getStringFromResId(2131821305), StringTools.isEmpty(uiDataHolder.getCompany())) & valid;
    }

    @Override
    public void onFillUI(DataHolder data, UIDataHolder uiDataHolder) {
        super.onFillUI(data, uiDataHolder);

        MibetroContext mibetroContext = getMibetroContext();

        _container.setVisibility(View.VISIBLE);

        // The password field is left as it is. Only username and company are pushed into the
        // views.
        _usernameFieldLayout.setText(uiDataHolder.getUsername());
        _companyFieldLayout.setText(uiDataHolder.getCompany());

        // The checkbox row may be hidden, but its checked state is still synced. save requires
        // acceptance whether or not the row is visible.
        _legalDocsAcceptedCheckboxLayout.setVisibility(LegalDocsHelper.isLegalDocsAcceptedCheckboxHidden(mibetroContext) ? View.GONE : View.VISIBLE);
        _legalDocsAcceptedCheckbox.setChecked(LegalDocsHelper.isLegalDocsAccepted(mibetroContext));

        // Submit handling comes from the base class's getSubmitClickListener.
        _loginButton.setOnClickListener(getSubmitClickListener());

        _forgotPasswordButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Refreshes the data holder from the views before username and company are read
                // from getUiDataHolder, so the reset screen gets the current field text.
                fillDataHolder();
                ResetPasswordActivity.show(getMibetroActivity(), getUiDataHolder().getUsername(), getUiDataHolder().getCompany(), true);
            }
        });
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Each getStringValue result is stored as it is. Emptiness is judged later with
        // StringTools.isEmpty in the validation methods.
        uiDataHolder.setUsername(_usernameFieldLayout.getStringValue());
        uiDataHolder.setPassword(_passwordFieldLayout.getStringValue());
        uiDataHolder.setCompany(_companyFieldLayout.getStringValue());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder data, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(data, validationMessageBuilder);

        // Each empty field adds a warning using the same resource id that createUI set as its
        // hint.
        if (StringTools.isEmpty(data.getUsername())) {
            validationMessageBuilder.addEmptyWarning(2131821456);
        }

        if (StringTools.isEmpty(data.getPassword())) {
            validationMessageBuilder.addEmptyWarning(2131821455);
        }

        if (StringTools.isEmpty(data.getCompany())) {
            validationMessageBuilder.addEmptyWarning(2131821454);
        }

        // Returns early when hasErrors reports anything, so the legal-documents warning is added
        // only when no errors are present.
        if (validationMessageBuilder.hasErrors(getContext())) {
            return;
        }

        if (!LegalDocsHelper.isLegalDocsAccepted(getMibetroContext())) {
            validationMessageBuilder.addWarning(2131821462);
        }
    }

    @Override
    public void save(UIDataHolder data) {

        // save expects acceptance to be recorded already. Without it, save throws AssertionError
        // and no task starts.
        if (!LegalDocsHelper.isLegalDocsAccepted(getMibetroContext())) {
            throw new AssertionError("NormalLoginFragment.save: LegalDocsHelper.isLegalDocsAccepted(getContext()) must be true.");
        }

        clearSelectedEntryPointUrlIfNecessary(data);
        // The last stored credentials are the base. If tryRestoreLastCredentialsFromPrefs yields
        // null, getCredentials starts from new Credentials.
        Credentials credentials = data.getCredentials(getMibetroContext().tryRestoreLastCredentialsFromPrefs());
        // A non-empty entry point URL logs in immediately. An empty or missing one first runs
        // discovery for the company.
        if (!StringTools.isEmpty(credentials.getEntryPointUrl())) {
            executeTask(new LoginTask(credentials));
        } else {
            executeTask(new DiscoverNocOnNormalLoginTask(credentials));
        }
    }

    /**
     * A discovery task keyed by company. When a server is picked, getSelectRegionHandler returns
     * an action that completes the login on the fragment.
     */
    public static class DiscoverNocOnNormalLoginTask extends BaseDiscoverNocTask<NormalLoginFragment> {
        private final Credentials _credentials;

        public DiscoverNocOnNormalLoginTask(Credentials credentials) {
            super(credentials.getCompany());
            _credentials = credentials;
        }

        @Override
        public ParcelableActivityAction<NormalLoginFragment> getSelectRegionHandler(Server server, String company) {
            // The company passed in must match the one the task was built with, compared
            // null-aware by isEqualSafe; otherwise it throws AssertionError.
            if (!Tools.isEqualSafe(_credentials.getCompany(), company)) {
                throw new AssertionError();
            }
            // Builds credentials in two steps: first with the server's entry point URL, then with
            // the NOC server's region.
            Credentials credentials = _credentials.copySetEntryPointUrlNormalize(server.getEntryPointUrl());

            credentials = credentials.copySetServerRegion(server.getNocServer().getRegion());

            return new NormalLoginAction(credentials);
        }


        /**
         * The private reader constructor has to read fields in the same order writeToParcel writes
         * them: parent state first, then the credentials.
         */
        public static class NormalLoginAction extends SimpleActivityAction<NormalLoginFragment> {

            private final Credentials _credentials;

            public NormalLoginAction(Credentials credentials) {
                _credentials = credentials;
            }

            private NormalLoginAction(ParcelReader reader) {
                super(reader);
                _credentials = (Credentials) reader.readMibetroParcelable();
            }

            @Override
            public void writeToParcel(ParcelWriter writer) {
                super.writeToParcel(writer);
                writer.writeMibetroParcelable(_credentials);
            }

            @Override
            public void onAction(NormalLoginFragment fragment) {
                fragment.executeTask(new LoginTask(_credentials));
            }
        }
    }

    /**
     * fillValidationUi relies on this cast to reach hideKeyboard.
     */
    @Override
    public LoginActivity getLoginActivity() {
        return (LoginActivity) getMibetroActivity();
    }

}
