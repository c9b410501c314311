/*
 * Holds the wizard's configuration: the screen the wizard returns to, whether changing type and
 * customer is allowed, and three toggles for contact autocomplete, calculating work-order values
 * and showing work templates. The source class and the change flag are final and set only by a
 * constructor. The three toggles start as true and have setters that return this, so they can be
 * chained. The parcel constructor reads the five values in the same order writeToParcel writes
 * them.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

public class NewWoConfig implements CreateWoWizard.Config {
    private final Class<? extends MibetroUiContext> _sourceContextClass;
    private boolean _autoCompleteContacts;
    private boolean _calculateWoValues;
    private final boolean _isChangeTypeAndCustomerAllowed;
    private boolean _showWorkTemplates;

    public NewWoConfig(Class<? extends MibetroUiContext> sourceContextClass) {
        // The one-argument form turns off changing the type and customer.
        this(sourceContextClass, false);
    }

    public NewWoConfig(Class<? extends MibetroUiContext> sourceContextClass, boolean isChangeTypeAndCustomerAllowed) {
        _sourceContextClass = sourceContextClass;
        _isChangeTypeAndCustomerAllowed = isChangeTypeAndCustomerAllowed;
        _calculateWoValues = true;
        _autoCompleteContacts = true;
        _showWorkTemplates = true;
    }

    @SuppressWarnings("UnusedDeclaration")
    private NewWoConfig(ParcelReader parcelReader) {
        //noinspection unchecked
        _sourceContextClass = (Class<? extends MibetroUiContext>) parcelReader.readSerializable();
        // The order source class, autocomplete, calculate, change allowed, templates must match
        // writeToParcel.
        _autoCompleteContacts = parcelReader.readBool();
        _calculateWoValues = parcelReader.readBool();
        _isChangeTypeAndCustomerAllowed = parcelReader.readBool();
        _showWorkTemplates = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_sourceContextClass);
        parcelWriter.writeBool(_autoCompleteContacts);
        parcelWriter.writeBool(_calculateWoValues);
        parcelWriter.writeBool(_isChangeTypeAndCustomerAllowed);
        parcelWriter.writeBool(_showWorkTemplates);
    }

    @Override
    public boolean isAutoCompleteContacts() {
        return _autoCompleteContacts;
    }

    @Override
    public NewWoConfig setAutoCompleteContacts(boolean autoCompleteContacts) {
        _autoCompleteContacts = autoCompleteContacts;
        return this;
    }

    @Override
    public boolean isCalculateWoValues() {
        return _calculateWoValues;
    }

    @Override
    public NewWoConfig setCalculateWoValues(boolean calculateWoValues) {
        _calculateWoValues = calculateWoValues;
        return this;
    }

    @Override
    public Class<? extends MibetroUiContext> getSourceContextClass() {
        return _sourceContextClass;
    }

    @Override
    public boolean isChangeTypeAndCustomerAllowed() {
        return _isChangeTypeAndCustomerAllowed;
    }

    @Override
    public boolean isShowWorkTemplates() {
        return _showWorkTemplates;
    }

    @Override
    public NewWoConfig setShowWorkTemplates(boolean showWorkTemplates) {
        _showWorkTemplates = showWorkTemplates;
        return this;
    }
}
