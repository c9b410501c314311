/*
 * A wizard step for choosing a work-order type, listed as subtypes read from the local static
 * data. createDataSource passes in the currently selected type and whether changing it is allowed.
 * When a change is not allowed, the DataSource narrows the query to the selected type's WOType. It
 * also skips Basic subtypes when the session cannot create basic work orders. Each Type keeps the
 * subtype's server id, display name and WOType, and can be parcelled, so a choice can be kept in
 * the wizard data.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.staticdata.SubType;
import com.mibetro.corrigonet.ui.newwo.SimpleFilteredListStepActivity;
import com.mibetro.corrigonet.wo.WOType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseTypeStep<WizardDataT extends BaseTypeStep.TypeStepDataHolder>
        extends AbstractStepWithListDataSource<BaseTypeStep.DataSource, NonParcelableListDataHolder<BaseTypeStep.Type>, WizardDataT, BaseTypeStep.Type> {


    public BaseTypeStep() {
    }

    public BaseTypeStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<Type>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820947);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext ctxt) {
                SimpleFilteredListStepActivity.show(ctxt, BaseTypeStep.this);
            }
        };
    }

    @Override
    public DataSource createDataSource(WizardDataT dataHolder) {
        // Only the selected type and the config flag reach the data source; the rest of the wizard
        // data does not affect the list.
        return new DataSource(dataHolder.getType(), dataHolder.getConfig().isChangeTypeAndCustomerAllowed());
    }

    public static class DataSource extends BaseDbListDataSource<Type, NonParcelableListDataHolder<Type>> {

        private final Type _selectedType;
        private final boolean _isChangeTypeAndCustomerAllowed;

        public DataSource(Type selectedType, boolean isChangeTypeAndActionAllowed) {
            _selectedType = selectedType;
            _isChangeTypeAndCustomerAllowed = isChangeTypeAndActionAllowed;
        }

        /**
         * The read order must match writeToParcelBeforeFilter: first the base fields, then the
         * selected type, then the flag.
         */
        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _selectedType = (Type) parcelReader.readMibetroParcelable();
            _isChangeTypeAndCustomerAllowed = parcelReader.readBool();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
            super.writeToParcelBeforeFilter(parcelWriter);
            parcelWriter.writeMibetroParcelable(_selectedType);
            parcelWriter.writeBool(_isChangeTypeAndCustomerAllowed);
        }

        @Override
        public NonParcelableListDataHolder<Type> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<>();
        }

        @Override
        public List<Type> loadDataList(DataSourceLoadingContext ctx, boolean inCache) throws Exception {
            // By default both Basic and Request subtypes are offered.
            Collection<WOType> woTypes = Arrays.asList(WOType.Basic, WOType.Request);

            // The list narrows only when changing is not allowed and a type is already selected.
            // For example, with Request selected only Request subtypes are loaded. With no
            // selection, both types stay in the list even when changing is not allowed.
            if (!_isChangeTypeAndCustomerAllowed && null != _selectedType)
                woTypes = Collections.singleton(_selectedType.getType());

            final List<SubType> wizardSubTypes =
                    ctx.getStaticData().getCreateWizardSubTypes(woTypes, getDataFilters().getAllActiveFilters());

            final List<Type> result = new ArrayList<>();
            for (SubType subType : wizardSubTypes) {
                // Basic subtypes are dropped when the session may not create basic work orders, so
                // such a user sees only Request subtypes.
                if (WOType.Basic == subType.getType() && !ctx.getSession().canCreateBasicWo())
                    continue;
                result.add(new Type(subType));
            }
            return result;
        }

        @Override
        public DataFiltersContainer createDataFilters() {
            // Uses the standard static data search filters, which are the filters that
            // loadDataList passes to the query.
            return DataFiltersContainer.createStaticDataSearch();
        }
    }


    /**
     * A parcelable copy of the subtype's fields, so a chosen row does not depend on the static
     * data object it came from.
     */
    public static class Type implements MibetroParcelable, Displayable {
        private final int _serverId;
        private final LS _displayableName;
        private final WOType _type;

        public Type(SubType subType) {
            _serverId = subType.getServerId();
            _displayableName = subType.getDisplayableName();
            _type = subType.getType();
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them: id, name, then type.
         */
        private Type(ParcelReader in) {
            _serverId = in.readInt();
            _displayableName = (LS) in.readSerializable();
            _type = ((WOType) in.readSerializable());
        }


        @Override
        public void writeToParcel(ParcelWriter out) {
            out.writeInt(_serverId);
            out.writeSerializable(_displayableName);
            out.writeSerializable(_type);
        }

        @Override
        public LS getDisplayableName() {
            return _displayableName;
        }

        public boolean isRequest() {
            return WOType.Request == _type;
        }

        public WOType getType() {
            return _type;
        }

        public int getServerId() {
            return _serverId;
        }
    }

    public interface TypeStepDataHolder extends MibetroParcelable {
        Config getConfig();

        Type getType();
    }

    public interface Config extends MibetroParcelable {
        boolean isChangeTypeAndCustomerAllowed();
    }
}
