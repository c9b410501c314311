/*
 * Lets the user pick a specialty from static data, listed under a fixed title with the generic
 * filter hint. The result handler stores the chosen specialty's server id on the wizard's
 * work-order holder and passes that same holder on to the parent handler.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.staticdata.Specialty;

public class SpecialtyStep extends BaseStaticDataStep<Specialty, WoDataHolder> {

	public SpecialtyStep() {
		super(Specialty.class);
	}

	private SpecialtyStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public TitleProvider<? super NonParcelableListDataHolder<Specialty>> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.create_wo_select_specialty_title);
	}

	@Override
	public LS getSearchFilterHint() {
		return LS.fromResId(R.string.filter_hint);
	}

	public static class ResultHandler extends AbstractStepResultHandler<WoDataHolder, Specialty> {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * Only the specialty id is recorded. Unlike the priority step, no online recalculation
		 * follows, so any dates already on the holder stay as they were.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, Specialty specialty, boolean hasFollowingSteps) throws Exception {
			WoDataHolder holder = getWizardData();
			holder.setSpecialtyId(specialty.getServerId());
			return getParentHandler().handleResult(context, holder, hasFollowingSteps);
		}
	}
}
