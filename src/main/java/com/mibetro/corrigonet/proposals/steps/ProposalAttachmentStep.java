/*
 * Manages the attachments of a proposal held in the wizard data. start opens
 * ProposalAttachmentsActivity with the ProposalDataHolder, and the list there is backed by
 * DataSource, which returns the holder's attachment list without any network access.
 * AddResultHandler and DeleteResultHandler change the holder through setAttachment and
 * deleteAttachment and then return control to the parent handler. ProposalAttachment keeps a
 * wizard id, a Uri, a comment and a date in final fields and can be written to and read back from
 * a parcel.
 */
package com.mibetro.corrigonet.proposals.steps;

import android.net.Uri;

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
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.ui.proposals.ProposalAttachmentsActivity;

import java.util.List;

public class ProposalAttachmentStep extends AbstractStepWithListDataSource<ProposalAttachmentStep.DataSource, ParcelableListDataHolder<ProposalAttachmentStep.ProposalAttachment>, ProposalDataHolder, ProposalAttachmentStep.ProposalAttachment>
{
	public ProposalAttachmentStep()
	{
	}

	private ProposalAttachmentStep(ParcelReader reader)
	{
		super(reader);
	}

	@Override
	public TitleProvider<? super ParcelableListDataHolder<ProposalAttachment>> getTitleProvider()
	{
		return StaticTitleProvider.fromResId(R.string.STR_REFRIGERANT_TITLE);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
	{
		// Unlike the amount step, only the wizard data is passed to the activity, not the step
		// itself.
		return new DelegatedUIAction<MibetroUiContext>()
		{
			@Override
			public void showUI(MibetroUiContext context)
			{
				ProposalAttachmentsActivity.show(context, getWizardData());
			}
		};
	}

	/**
	 * The data source keeps the holder object itself rather than copying the attachments out of
	 * it.
	 */
	@Override
	public DataSource createDataSource(ProposalDataHolder wizardData)
	{
		return new DataSource(wizardData);
	}

	public static class AddResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalAttachmentStep.ProposalAttachment>
	{
		public AddResultHandler()
		{
		}

		private AddResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ProposalAttachmentStep.ProposalAttachment data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			// The new attachment goes to the wizard data through setAttachment before the parent
			// handler decides what follows.
			wizardData.setAttachment(data);
			return getParentHandler().handleResult(context, wizardData, isBack);
		}
	}

	public static class DeleteResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalAttachmentStep.ProposalAttachment>
	{
		public DeleteResultHandler()
		{
		}

		private DeleteResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ProposalAttachmentStep.ProposalAttachment data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			// deleteAttachment receives the same ProposalAttachment object the activity returned.
			wizardData.deleteAttachment(data);
			return getParentHandler().handleResult(context, wizardData, isBack);
		}
	}

	public static class DataSource extends SimpleParcelableListDataSource<ProposalAttachment>
	{
		/**
		 * Kept across parceling, so loads after a restore still read attachments from the holder.
		 */
		private final ProposalDataHolder _wizardData;

		public DataSource(ProposalDataHolder wizardData)
		{
			_wizardData = wizardData;
		}

		private DataSource(ParcelReader reader)
		{
			// Order matters: base list state is read first and the wizard data second, matching
			// writeToParcel.
			super(reader);
			_wizardData = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer)
		{
			super.writeToParcel(writer);
			writer.writeMibetroParcelable(_wizardData);
		}

		@Override
		public List<ProposalAttachmentStep.ProposalAttachment> loadDataListImpl(boolean forceOnline, DataSourceLoadingContext context) throws Exception
		{
			// forceOnline and context are ignored; the list comes from the wizard data, so loading
			// never touches the network.
			return _wizardData.getAttachments();
		}
	}

	public static class ProposalAttachment implements MibetroParcelable
	{
		private final int _localWizardId;
		private final Uri _uri;
		private final String _comment;
		private final long _date;

		public ProposalAttachment(int localId, Uri uri, String comment, long date)
		{
			_localWizardId = localId;
			_uri = uri;
			_comment = comment;
			_date = date;
		}

		private ProposalAttachment(ParcelReader reader)
		{
			// The order int, Uri, String, long must match writeToParcel exactly, or every later
			// field is misread.
			_localWizardId = reader.readInt();
			_uri = reader.readParcelable();
			_comment = reader.readString();
			_date = reader.readLong();
		}

		@Override
		public void writeToParcel(ParcelWriter writer)
		{
			writer.writeInt(_localWizardId);
			// Flags 0 writes the Uri with no extra parcelable flags.
			writer.writeParcelable(_uri, 0);
			writer.writeString(_comment);
			writer.writeLong(_date);
		}

		public int getLocalWizardId()
		{
			return _localWizardId;
		}

		public String getComment()
		{
			return _comment;
		}

		public long getDate()
		{
			return _date;
		}

		public Uri getUri()
		{
			return _uri;
		}
	}
}
