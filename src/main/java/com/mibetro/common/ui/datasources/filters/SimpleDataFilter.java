/*
 * Base implementation of a data filter that keeps display labels, a data holder with the user's
 * filter values, and factories that turn that holder into online or database filter generators.
 * State moves between screens and processes on two parcel paths. writeToParcel and the
 * ParcelReader constructor carry every field, while writeAdditionalState and readAdditionalState
 * carry only the enable flags and, across screens, the editor request code. isActive combines
 * three inputs: a server flag, a UI override and a plain active flag. Subclasses may override
 * loadData, getFilterType and isSupported, which default to doing nothing, null and true.
 */
package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.utils.UniqueIdGenerator;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;

public abstract class SimpleDataFilter<DataHolderT extends FilterDataHolder> implements DataFilterImpl<DataHolderT> {

    private final LS _uiLabel;
    private final LS _editorScrTitle;
    /**
     * Not final, so setDataHolder can replace it; like the main constructor, setDataHolder rejects
     * null.
     */
    private DataHolderT _dataHolder;
    private final FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> _onlineFactory;
    private final FilterGeneratorFactory<DataHolderT, DbFilterGenerator> _dbFactory;
    /**
     * Null until getEditorRequestCode first needs it; it is parcelled so that a restored filter
     * reuses the same code.
     */
    private Integer _editorRequestCode = null;
    private boolean _isDisabledByServer;
    private boolean _isActive;
    /**
     * Null leaves the decision to _isActive; isActive shows how the three flags combine.
     */
    private Boolean _isEnabledFromUi; //if TRUE filter is always enabled; if FALSE filter is always disabled

    public SimpleDataFilter(LS uiLabel, LS editorScrTitle, DataHolderT dataHolder, FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> onlineFactory, FilterGeneratorFactory<DataHolderT, DbFilterGenerator> dbFactory) {
        _uiLabel = uiLabel;
        _editorScrTitle = editorScrTitle;
        if (dataHolder == null) {
            throw new IllegalArgumentException("dataHolder is null");
        }
        // Only a pair of null factories is rejected, so a filter may be built with just one of the
        // two generator factories.
        if (onlineFactory == null && dbFactory == null) {
            throw new IllegalArgumentException("factory and dbFactory is null");
        }
        _dataHolder = dataHolder;
        _onlineFactory = onlineFactory;
        _dbFactory = dbFactory;
    }

    public SimpleDataFilter(LS uiLabel, DataHolderT dataHolder, FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> onlineFactory, FilterGeneratorFactory<DataHolderT, DbFilterGenerator> dbFactory) {
        // The editor screen title is not passed in but derived from the label through
        // LS.fromResId.
        this(uiLabel, LS.fromResId(2131821345, uiLabel), dataHolder, onlineFactory, dbFactory);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public SimpleDataFilter(ParcelReader parcelReader) {
        _uiLabel = (LS) parcelReader.readSerializable();
        _editorScrTitle = (LS) parcelReader.readSerializable();
        _dataHolder = (DataHolderT) parcelReader.readMibetroParcelable();
        _onlineFactory = (FilterGeneratorFactory) parcelReader.readMibetroParcelable();
        _dbFactory = (FilterGeneratorFactory) parcelReader.readMibetroParcelable();
        _isDisabledByServer = parcelReader.readBool();
        _editorRequestCode = (Integer) parcelReader.readSerializable();
        _isActive = parcelReader.readBool();
        _isEnabledFromUi = (Boolean) parcelReader.readSerializable();
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_uiLabel);
        parcelWriter.writeSerializable(_editorScrTitle);
        parcelWriter.writeMibetroParcelable(_dataHolder);
        parcelWriter.writeMibetroParcelable(_onlineFactory);
        parcelWriter.writeMibetroParcelable(_dbFactory);
        parcelWriter.writeBool(_isDisabledByServer);
        parcelWriter.writeSerializable(_editorRequestCode);
        parcelWriter.writeBool(_isActive);
        parcelWriter.writeSerializable(_isEnabledFromUi);
    }

    @Override
    public void loadData(boolean isRefreshRequested, DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
        //do nothing by default
    }

    @Override
    public boolean canBeAdded(MibetroContext mibetroContext) {
        return isSupported(mibetroContext.getSession());
    }

    @Override
    public void writeAdditionalState(ParcelWriter parcelWriter, boolean isSameScreen) {
        parcelWriter.writeBool(_isDisabledByServer);
        parcelWriter.writeSerializable(_isEnabledFromUi);
        if (!isSameScreen) {
            parcelWriter.writeSerializable(_editorRequestCode);
        }
    }

    @Override
    public void readAdditionalState(ParcelReader parcelReader, boolean isSameScreen) {
        _isDisabledByServer = parcelReader.readBool();
        _isEnabledFromUi = (Boolean) parcelReader.readSerializable();
        if (!isSameScreen) {
            _editorRequestCode = (Integer) parcelReader.readSerializable();
        }
    }

    @Override
    public final String getFilterTypeName() {
        final FilterType filterType = getFilterType();
        return filterType == null ? getClass().getName() : filterType.getUiStateId();
    }

    @Override
    public LS getUiLabel() {
        return _uiLabel;
    }

    public final LS getEditorScrTitle() {
        return _editorScrTitle;
    }

    @Override
    public final DataHolderT getDataHolder() {
        return _dataHolder;
    }

    @Override
    public final void setDataHolder(DataHolderT dataHolder) {
        if (dataHolder == null) {
            throw new IllegalArgumentException("dataHolder is null for " + this);
        }
        _dataHolder = dataHolder;
    }

    public void setDisabledByServer(boolean disabledByServer) {
        _isDisabledByServer = disabledByServer;
    }

    @Override
    public final OnlineFilterGenerator getOnlineFilterGenerator(BaseContext baseContext) {
        return _onlineFactory.getFilterGenerator(baseContext, _dataHolder);
    }

    @Override
    public final DbFilterGenerator getDbFilterGenerator(BaseContext baseContext) {
        return _dbFactory.getFilterGenerator(baseContext, _dataHolder);
    }

    public int getEditorRequestCode() {
        // Generated once from the global id source and cached, so later calls and restored copies
        // return the same code.
        if (_editorRequestCode == null) {
            _editorRequestCode = UniqueIdGenerator.generateNextGlobalId();
        }
        return _editorRequestCode;
    }

    @Override
    public boolean isActive() {
        // A server disable wins over everything. Otherwise a UI override of TRUE or FALSE decides,
        // and only a null override falls back to _isActive. Example: server false, override null,
        // active true gives true; override FALSE with active true gives false.
        return !_isDisabledByServer && (Boolean.TRUE.equals(_isEnabledFromUi) || (!Boolean.FALSE.equals(_isEnabledFromUi)) && _isActive);
    }

    @Override
    public void setActive(boolean active) {
        _isActive = active;
    }

    @Override
    public void setEnabledFromUi(Boolean enabledFromUi) {
        _isEnabledFromUi = enabledFromUi;
    }

    @Override
    public boolean affectsIsFiltered() {
        return true;
    }

    /**
     * Null by default, which makes getFilterTypeName fall back to the class name.
     */
    public FilterType getFilterType() {
        return null;
    }

    @Override
    public boolean isSupported(Session session) {
        return true;
    }

}
