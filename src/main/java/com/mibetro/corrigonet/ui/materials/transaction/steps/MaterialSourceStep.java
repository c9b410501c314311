/*
 * List step offering two material sources: a stock location and the catalog. DataSource builds the
 * two MaterialSource rows from the wizard holder, and MaterialSourceActivity shows them for this
 * step. ResultHandler records the picked type in the holder. Picking the catalog clears the source
 * stock location and hands the holder straight to the parent handler. Picking the stock location
 * chains ChangeSourceStep so a specific location is chosen.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.ui.materials.transaction.MaterialSourceActivity;

import java.util.ArrayList;
import java.util.List;

public class MaterialSourceStep
    extends AbstractStepWithListDataSource<MaterialSourceStep.DataSource,
    ParcelableListDataHolder<MaterialSourceStep.MaterialSource>,
    TransactionDataHolder,
    MaterialSourceStep.MaterialSource>
{

    public MaterialSourceStep() {
    }

    private MaterialSourceStep(final ParcelReader in) {
        super(in);
    }

    /**
     * Uses a fixed title resource; unlike ChangeSourceStep, it does not vary with use-in-service
     * mode.
     */
    @Override
    public TitleProvider<? super ParcelableListDataHolder<MaterialSource>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821561);
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext context) {
                MaterialSourceActivity.show(context, MaterialSourceStep.this);
            }
        };
    }

    /**
     * Each call returns a new DataSource bound to the given holder, which it parcels along with
     * its list state.
     */
    @Override
    public DataSource createDataSource(final TransactionDataHolder wizardData)
    {
        return new DataSource(wizardData);
    }

    /**
     * Each constant carries the string resource id for its display name. isCatalog() is true only
     * for CATALOG.
     */
    public enum MaterialSourceType implements Displayable
    {
        STOCK_LOCATION(2131821539),
        CATALOG(2131821531);

        private final int _titleResId;

        MaterialSourceType(final int titleResId) {
            _titleResId = titleResId;
        }

        @Override
        public LS getDisplayableName() {
            return LS.fromResId(_titleResId);
        }

        public boolean isCatalog() {
            return this == CATALOG;
        }
    }

    /**
     * One row of the source list. getDisplayableName() always comes from the type, while _value
     * holds that row's extra text, such as the current stock location's name. Both fields are
     * parcelled as Serializable, type first and then value, and the ParcelReader constructor reads
     * them back in that order.
     */
    public static class MaterialSource implements Displayable, MibetroParcelable
    {
        private final MaterialSourceType _type;
        private final LS _value;

        public MaterialSource(final MaterialSourceType type,
                              final LS value) {
            _type = type;
            _value = value;
        }

        public MaterialSource(final ParcelReader in) {
            _type = in.readSerializable();
            _value = in.readSerializable();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            out.writeSerializable(_type);
            out.writeSerializable(_value);
        }

        @Override
        public LS getDisplayableName() {
            return _type.getDisplayableName();
        }

        public LS getValue() {
            return _value;
        }

        public MaterialSourceType getType() {
            return _type;
        }

        public boolean isCatalog() {
            return _type == MaterialSourceType.CATALOG;
        }
    }

    public static class DataSource
        extends SimpleParcelableListDataSource<MaterialSource>
    {
        private final TransactionDataHolder _wizardData;

        public DataSource(final TransactionDataHolder wizardData) {
            _wizardData = wizardData;
        }

        private DataSource(final ParcelReader in) {
            super(in);
            _wizardData = in.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(final ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_wizardData);
        }

        /**
         * Returns the same two rows in a fixed order, whatever fullReload is. The stock location
         * row carries the displayable name of the holder's current source location, or
         * LS.EMPTY_STRING when none is set. The catalog row always carries LS.EMPTY_STRING.
         */
        @Override
        public List<MaterialSource> loadDataListImpl(final boolean fullReload, final DataSourceLoadingContext ctx) throws Exception {
            final ArrayList<MaterialSource> materialSources =
                new ArrayList<MaterialSource>();

            materialSources.add(new MaterialSource(MaterialSourceType.STOCK_LOCATION,
                                                   (_wizardData.getSrcStockLocation() == null
                                                    ? LS.EMPTY_STRING
                                                    : _wizardData.getSrcStockLocation().getDisplayableName())));

            materialSources.add(new MaterialSource(MaterialSourceType.CATALOG,
                                                   LS.EMPTY_STRING));

            return materialSources;
        }
    }

    public static class ResultHandler
        extends AbstractStepResultHandler<TransactionDataHolder, MaterialSource> {

        public ResultHandler() {
        }

        private ResultHandler(final ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx, final MaterialSource source, final boolean isParentResult)
            throws Exception {
            final TransactionDataHolder wizardData = getWizardData();

            // The type is stored before the branch, so both paths leave the holder carrying the
            // chosen type.
            wizardData.setMaterialSourceType(source.getType());

            if (source.isCatalog()) {
                // A catalog choice therefore never carries a source location left from an earlier
                // stock-location pick.
                wizardData.setSrcStockLocation(null);

                return getParentHandler().handleResult(ctx, wizardData, isParentResult);
            } else {
                // The holder moves on to ChangeSourceStep as the next step. Its ResultHandler
                // stores the picked location and then forwards to its own parent handler.
                return startNextStep(ctx, ChangeSourceStep.class, ChangeSourceStep.ResultHandler.class, wizardData);
            }
        }
    }
}
