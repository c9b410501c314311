/*
 * Adds agreements to a login request as one uadoc element per agreement, each holding that
 * agreement's library, document, version and country attributes; an empty list adds nothing.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.LoginParams;
import com.mibetro.common.jcservice.XmlRequest;

import java.util.List;

public class UserAgreementsLoginParams implements LoginParams {

    private static final String TAG_NAME = "uadoc";

    private final List<UserAgreement> _userAgreements;

    public UserAgreementsLoginParams(List<UserAgreement> userAgreements) {
        _userAgreements = userAgreements;
    }

    @Override
    public void fillRequest(XmlRequest xmlRequest) {
        // Elements appear in the same order as the list.
        for (UserAgreement userAgreement : _userAgreements) {
            xmlRequest.startTag(TAG_NAME);
            userAgreement.fillRequest(xmlRequest);
            xmlRequest.endTag(TAG_NAME);
        }
    }
}
