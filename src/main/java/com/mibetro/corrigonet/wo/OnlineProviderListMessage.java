/*
 * A no-argument list message for providers, with each item typed as Provider; the list's filters
 * narrow it.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.messages.SimpleOnlineListMessage;

/**
 * Providers a work order can be sent to, narrowed by the work order, zip code, specialty and
 * search filters the list sets.
 */
public class OnlineProviderListMessage extends SimpleOnlineListMessage<Provider> {
    public OnlineProviderListMessage() {
        super("prl", Provider.class, "p");
    }
}
