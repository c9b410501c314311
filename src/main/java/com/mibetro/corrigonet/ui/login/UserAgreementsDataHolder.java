/*
 * Wizard state shared by every agreement step: the login credentials, the list of agreements and a
 * cursor into that list. Callers read getNextUserAgreement, call incrementIndex after acceptance,
 * and test hasMore to decide whether another step follows.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.jcservice.Credentials;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;

import java.util.List;

public class UserAgreementsDataHolder implements MibetroParcelable {

    /**
     * Cursor into _userAgreements, ranging from 0 up to the list size; hasMore turns false when it
     * reaches the size.
     */
    private int _index = 0;

    private final Credentials _credentials;

    private final List<UserAgreement> _userAgreements;

    public UserAgreementsDataHolder(Credentials credentials, List<UserAgreement> userAgreements) {
        _credentials = credentials;
        _userAgreements = userAgreements;
    }

    /**
     * Reads credentials, then the list, then the index, matching writeToParcel, so the position
     * survives being parcelled between screens.
     */
    private UserAgreementsDataHolder(ParcelReader reader) {
        _credentials = reader.readMibetroParcelable();
        _userAgreements = reader.readTypedList();
        _index = reader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_credentials);
        writer.writeTypedList(_userAgreements);
        writer.writeInt(_index);
    }

    public Credentials getCredentials() {
        return _credentials;
    }

    public List<UserAgreement> getUserAgreements() {
        return _userAgreements;
    }

    public UserAgreement getNextUserAgreement() {
        return _userAgreements.get(_index);
    }

    public void incrementIndex() {
        _index++;
    }

    public boolean hasMore() {
        return _index < _userAgreements.size();
    }
}
