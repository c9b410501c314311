/*
 * Asks a standalone client which configured NOC servers serve a company name, then acts on the
 * reply on the UI side. The background job passes the name and the server list from
 * getNocServersToDiscover. handleResult splits the reply into usable, unknown-company and offline
 * servers. It then either reports an error or offers a server choice, and each subclass supplies
 * the handler for that choice.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.corrigonet.jcservice.NocServer;
import com.mibetro.corrigonet.jcservice.Server;
import com.mibetro.enterprise.R;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Make discovery in order to detect how many NOCs serves given company-id
 */
abstract class BaseDiscoverNocTask<ActivityT extends MibetroUiContext> extends MibetroAsyncTask<ActivityT, List<Server>> {

    private final String _companyName;

    public BaseDiscoverNocTask(String companyName) {
        super(AsyncTaskKind.LOAD);
        _companyName = companyName;
    }

    @Override
    public List<Server> makeBackgroundJob() throws Exception {
        return getContext().getStandaloneClientInstance(null)
                .getServersByCompany(_companyName, getNocServersToDiscover());
    }

    /**
     * Defaults to the NOC servers saved in preferences; a subclass may override it to discover a
     * different set.
     */
    public List<NocServer> getNocServersToDiscover() {
        return getContext().getPrefManager().getNocServers();
    }

    @Override
    public void handleResult(List<Server> result, ActivityT context) {
        // A server counts as usable only when it is neither company-unknown nor offline. A server
        // that is both lands in each of the next two lists.
        List<Server> servers = result.stream()
                .filter(server -> !server.isCompanyUnknown() && !server.isOffline())
                .collect(Collectors.toList());
        List<Server> unknownCompanyServers = result.stream()
                .filter(Server::isCompanyUnknown)
                .collect(Collectors.toList());
        List<Server> offlineServers = result.stream()
                .filter(Server::isOffline)
                .collect(Collectors.toList());

        // One unknown and one offline server give the first error. Two offline out of two give the
        // shut-off message, and so does an empty reply, since zero offline equals zero results.
        // Replies with only unknown servers give the not-found message.
        if (servers.size() == 0 && (unknownCompanyServers.size() > 0 && offlineServers.size() > 0)) {
            context.error(LS.fromResId(R.string.more_then_one_company_on_the_server));
        } else if (servers.size() == 0) {
            context.error(LS.fromResId(offlineServers.size() == result.size() ? R.string.server_is_currently_shut_off : R.string.mibetro_failed_to_find_your_server));
        } else {
            ActionListDialogBuilder actionListDialogBuilder = new ActionListDialogBuilder();
            for (Server server : servers) {
                // Each entry's handler comes from getSelectRegionHandler, given this server and
                // the company name passed to the constructor.
                actionListDialogBuilder.add(server.getDisplayableName(), getSelectRegionHandler(server, _companyName));
            }
            actionListDialogBuilder.setTitle(R.string.select_your_server);
            actionListDialogBuilder.setAddDismissChoice(true);
            actionListDialogBuilder.showDialogOrAction(context);
        }
    }

    public abstract ParcelableActivityAction<ActivityT> getSelectRegionHandler(Server server, String companyName);

}
