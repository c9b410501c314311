/*
 * Tab metadata for the login screen that also records which LoginMode each tab stands for, so
 * switching tabs can store that mode.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.activities.tabs.SimpleTabMetaData;
import com.mibetro.common.ui.activities.tabs.TabHelper;

public class LoginTabMetaData extends SimpleTabMetaData<LoginActivity.LoginTab>
{
    /**
     * Fixed at construction and read back by LoginActivity.switchFragment.
     */
    private final LoginMode _loginMode;

    public LoginTabMetaData(LoginActivity.LoginTab tabTag, TabHelper tabHelper, LS caption, final LoginMode loginMode)
    {
        super(tabTag, tabHelper, caption);
        _loginMode = loginMode;
    }

    public LoginMode getLoginMode()
    {
        return _loginMode;
    }
}
