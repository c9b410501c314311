/*
 * Builds a queued single message, tagged "uus", that carries the user's language id and locale id
 * as request attributes. Values are set through the self-typed Init builder, copied into the
 * message by build(), and written by fillRequest.
 */
package com.mibetro.corrigonet.ui.settings;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.queue.BaseSingleMessage;

public class UpdateUserSettingsMessage extends BaseSingleMessage {

    private int _userLocaleId;
    private int _userLangId;

    private UpdateUserSettingsMessage(Init<?> init) {
        _userLocaleId = init._userLocaleId;
        _userLangId = init._userLangId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // A value of zero or below leaves the attribute out of the request. This includes the
        // default when the setter was never called.
        if (_userLangId > 0) {
            request.attribute("ull", _userLangId);            
        }

        if (_userLocaleId > 0) {
            request.attribute("ufl", _userLocaleId);
        }
    }

    @Override
    public String getTagName() {
        return "uus";
    }

    /**
     * Self-typed so each setter returns the concrete subclass for chaining. Builder is the
     * ready-to-use closing type.
     */
    public static abstract class Init<T extends Init<T>> {
        private int _userLangId;
        private int _userLocaleId;

        public T setUserLangId(int userLangId) {
            this._userLangId = userLangId;
            return self();
        }


        public T setUserLocaleId(int userLocaleId) {
            this._userLocaleId = userLocaleId;
            return self();
        }

        public abstract T self();

        public UpdateUserSettingsMessage build() {
            return new UpdateUserSettingsMessage(this);
        }
    }

    public static class Builder extends Init<Builder> {

        @Override
        public Builder self() {
            return this;
        }
    }
}
