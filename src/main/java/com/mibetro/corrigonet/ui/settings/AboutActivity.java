/*
 * Shows the app's about screen: a version line, a description with a tappable link, and hidden
 * toggles for the ADVANCED and DEVELOPMENT options modes. Each mode can be toggled by its button
 * or by a series of taps passed to the click handlers. Toggling stores the new mode in PrefManager
 * and shows a dialog. Enabling a mode offers ShowSettingsAction, which leads through
 * ShowSettingsNavigation to the options screen; disabling reloads this screen's data.
 */
package com.mibetro.corrigonet.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityWithEmptyDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.LoadDataAndUpdateUIAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.delegatedactions.BaseRootTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.corrigonet.ui.settings.mode.ExtendedOptionsModeClickHandler;
import com.mibetro.corrigonet.ui.settings.mode.OptionsMode;
import com.mibetro.corrigonet.ui.settings.mode.OptionsModeClickHandler;
import com.mibetro.corrigonet.ui.settings.mode.StandardOptionsModeClickHandler;
import com.mibetro.enterprise.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AboutActivity extends ActivityWithEmptyDataSource {

    public static void show(MibetroUiContext context) {
        Intent intent = context.createIntent(AboutActivity.class);
        // The extra records whether the user was logged out when the screen was opened.
        // isPreLoginActivity reads it back, with false as the default.
        intent.putExtra("isPreLoginActivity", !context.getMibetroContext().isLoggedIn());
        context.startActivity(intent);
    }

    /**
     * These tap counts and the interval are handed to the handlers below: 10 taps for ADVANCED, 5
     * for DEVELOPMENT, and the same 3000 ms for both.
     */
    private static final int STANDARD_MODE_AMOUNT_OF_CLICKS = 10;
    private static final int EXTENDED_MODE_AMOUNT_OF_CLICKS = 5;

    private static final int TIME_INTERVAL_MILLISECONDS = 3000;

    private static final String MIBETRO_WEB_SITE_URL = "https://www.maker.example/";

    private OptionsModeClickHandler _extendedOptionsModeClickHandler;
    private OptionsModeClickHandler _standardOptionsModeClickHandler;

    @Override
    public boolean isPreLoginActivity() {
        return getIntent().getBooleanExtra("isPreLoginActivity", false);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.about_activity_label);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.about);

        Button optionsStandardModeToggleBtn = (Button) findViewById(R.id.about_standard_options_mode_switch);
        optionsStandardModeToggleBtn.setOnClickListener(new SafeClickListener() {

            @Override
            public void handle() {
                toggleOptionsMode(OptionsMode.ADVANCED);
            }
        });

        Button optionsExtendedModeToggleBtn = (Button) findViewById(R.id.about_extended_options_mode_switch);
        optionsExtendedModeToggleBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                toggleOptionsMode(OptionsMode.DEVELOPMENT);
            }
        });

        TextView versionName = (TextView) findViewById(R.id.about_version_name);
        versionName.setText(getString(LS.fromResId(R.string.about_version_name_pattern,
                LS.fromResId(R.string.app_name),
                Tools.getVersionName(this),
                getString(getFormattedBuildDate())
        )));


        TextView mibetroEnterpriseDescription = (TextView) findViewById(R.id.mibetro_enterprise_description);
        mibetroEnterpriseDescription.setText(getStyledDescription());

        View actionBar = getActionBarWrapper().getToolbarView();
        View aboutContainer = findViewById(R.id.about_container);

        // Each handler's handleToggle resets the other handler before toggling its own mode. It
        // reads the other field only when it fires, so assigning the standard handler after this
        // one works as long as both exist before the listeners below are attached.
        _extendedOptionsModeClickHandler = new ExtendedOptionsModeClickHandler(actionBar, aboutContainer, EXTENDED_MODE_AMOUNT_OF_CLICKS, TIME_INTERVAL_MILLISECONDS) {
            @Override
            public void handleToggle() {
                _standardOptionsModeClickHandler.reset();
                toggleOptionsMode(OptionsMode.DEVELOPMENT);
            }
        };
        _standardOptionsModeClickHandler = new StandardOptionsModeClickHandler(STANDARD_MODE_AMOUNT_OF_CLICKS, TIME_INTERVAL_MILLISECONDS) {
            @Override
            public void handleToggle() {
                _extendedOptionsModeClickHandler.reset();
                toggleOptionsMode(OptionsMode.ADVANCED);
            }
        };

        // Taps on the toolbar reach only the extended handler.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _extendedOptionsModeClickHandler.handleClick(v);
            }
        });
        // Each tap on the content area is passed to both handlers, the standard one first.
        aboutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _standardOptionsModeClickHandler.handleClick(v);
                _extendedOptionsModeClickHandler.handleClick(v);
            }
        });
    }

    /**
     * Requesting the mode already stored turns options off. With ADVANCED stored,
     * toggleOptionsMode(ADVANCED) stores DISABLED and shows ADVANCED's disabled message with a
     * data reload. With DISABLED stored, toggleOptionsMode(DEVELOPMENT) stores DEVELOPMENT and
     * shows its enabled message with ShowSettingsAction. Going straight from ADVANCED to
     * DEVELOPMENT shows only DEVELOPMENT's enabled message.
     */
    private void toggleOptionsMode(OptionsMode mode) {
        PrefManager prefs = getMibetroContext().getPrefManager();
        OptionsMode oldMode = prefs.getOptionsMode();
        if (mode == oldMode) {
            mode = OptionsMode.DISABLED;
        }

        prefs.setOptionsMode(mode);

        if (mode != OptionsMode.DISABLED) {
            showDialog(new OkDialog(mode.getEnabledDlgMsg(), new ShowSettingsAction()));
        } else if (oldMode != OptionsMode.DISABLED) {
            showDialog(new OkDialog(oldMode.getDisabledDlgMsg(), new LoadDataAndUpdateUIAction()));
        }
    }

    /**
     * Opens the options screen as a forward navigation step and reports it as done. The
     * ParcelReader constructor lets it be rebuilt from a parcel.
     */
    public static class ShowSettingsNavigation extends BaseRootTargetNavigation {

        public ShowSettingsNavigation() {
        }

        public ShowSettingsNavigation(ParcelReader reader) {
            super(reader);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            OptionsActivity.show(context);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }


    /**
     * Given to the enable dialog; when run, it passes ShowSettingsNavigation to the context
     * instead of starting the options screen directly.
     */
    public static class ShowSettingsAction extends SimpleActivityAction<MibetroUiContext> {

        public ShowSettingsAction() {
        }

        public ShowSettingsAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext context) {
            context.applyCompoundNavigation(new ShowSettingsNavigation());
        }
    }

    /**
     * Formats the description with the site address, then covers exactly that address with a
     * URLSpan so it renders as a link. The resource string must contain the address as given;
     * otherwise indexOf returns -1 and setSpan throws on the negative start.
     */
    private CharSequence getStyledDescription() {
        String unstyledDescription = getStringFromResId(R.string.about_activity_description, MIBETRO_WEB_SITE_URL);

        int startMibetroSiteUrlPattern = unstyledDescription.indexOf(MIBETRO_WEB_SITE_URL);

        SpannableString resultDescription = new SpannableString(unstyledDescription);
        resultDescription.setSpan(new URLSpan(MIBETRO_WEB_SITE_URL),
                startMibetroSiteUrlPattern,
                startMibetroSiteUrlPattern + MIBETRO_WEB_SITE_URL.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return resultDescription;
    }


    /**
     * Parses a fixed yyyy-MM-dd literal with Locale.ROOT, so the result does not depend on the
     * device locale, then reformats it through DateTools for display. A literal that does not
     * match the pattern throws a RuntimeException.
     */
    private LS getFormattedBuildDate() {
        try {
            @SuppressLint("SimpleDateFormat") DateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            return DateTools.formatDate(sourceDateFormat.parse("2023-07-20").getTime());
        } catch (ParseException e) {
            throw new RuntimeException("Invalid build date format");
        }
    }

}
