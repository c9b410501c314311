/*
 * Lets the user pick one country from the static Country data and hands its country code back to
 * the caller. A caller starts the screen with show and its own request code. A tap on a row puts
 * that country's code under a single extra and finishes with an OK result. The caller then reads
 * the code from the result intent with getResult.
 */
package com.mibetro.corrigonet.ui.address;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.BaseStaticDataListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.staticdata.Country;
import com.mibetro.enterprise.R;

public class SelectCountryListActivity extends BaseFilteredListActivity<Country, SelectCountryListActivity.DataSource, NonParcelableListDataHolder<Country>> {

    /**
     * Extra key shared by onClick, which writes it, and getResult, which reads it; both sides must
     * use this one constant.
     */
    private final static String INTENT_COUNTRY_CODE = "countryCode";

    public static void show(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectCountryListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Pass the result intent received for the request code given to show; the value is the country
     * code that onClick stored.
     */
    public static String getResult(Intent data) {
        return data.getStringExtra(INTENT_COUNTRY_CODE);
    }

    @Override
    public void onClick(Country item, int position) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_COUNTRY_CODE, item.getCountryCode());
        this.finishWithOk(intent);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<Country>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.select_country);
    }

    /**
     * Builds the list from the static data of type Country; no filter state comes from the
     * launching intent.
     */
    public static class DataSource extends BaseStaticDataListDataSource<Country, NonParcelableListDataHolder<Country>> {
        public DataSource(Intent fromIntent) {
            super(Country.class, LS.fromResId(R.string.Missing));
        }

        /**
         * Rebuilds a data source from a parcel, so a recreated screen restores its state without
         * reading static data again.
         */
        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public NonParcelableListDataHolder<Country> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<>();
        }
    }
}
