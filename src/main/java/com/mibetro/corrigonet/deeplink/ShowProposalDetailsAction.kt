/*
 * Delegated UI action that carries one proposal id through serialization and, in showUI, opens the
 * proposal details screen for it.
 */
package com.mibetro.corrigonet.deeplink

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction
import com.mibetro.corrigonet.ui.proposals.ProposalDetailsActivity

class ShowProposalDetailsAction : SimpleDelegatedUIAction<MibetroUiContext> {

    private val proposalId: Int

    constructor(id: Int){
        proposalId = id
    }

    private constructor(input: ParcelReader) : super(input) {
        proposalId = input.readInt()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        // The id follows the base data, matching the read order in the private ParcelReader
        // constructor; changing only one side misreads the parcel.
        dest.writeInt(proposalId)
    }

    override fun showUI(parent: MibetroUiContext) {
        ProposalDetailsActivity.show(parent, proposalId)
    }
}
