/*
 * Keeps an ordered queue of UserInputHelper wizards that run one after another during login, and
 * finishes the login once the queue is empty. startNext starts the wizard at the head of the
 * queue. The wizard is expected to call handleResult, which removes that head and applies a
 * StartNextUserInputHelper navigation back to LoginActivity. That navigation calls startNext
 * again. The container is written into that navigation's parcel, so the remaining queue survives
 * the round trip. The static helpers run background LOAD tasks: one initializes user data before a
 * follow-up action, the other runs the post-login init and opens the My Work screen.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.MibetroContext;

import java.util.ArrayList;
import java.util.List;

public class UserInputHelpersContainer implements MibetroParcelable {
    /**
     * The head of the list, index 0, is the helper currently running; the list shrinks by one each
     * time handleResult is called.
     */
    private final List<UserInputHelper> _userInputHelpers;

    public UserInputHelpersContainer() {
        _userInputHelpers = new ArrayList<>();
    }

    private UserInputHelpersContainer(ParcelReader reader) {
        // Reads the same typed list that writeToParcel writes, so the two must stay in matching
        // form.
        _userInputHelpers = reader.readTypedList();
    }

    public static void initUserDataAndContinue(final LoginUiContext context, final ActivityAction<LoginUiContext> action) {
        context.executeTask(new MibetroAsyncTask<LoginUiContext, Void>(AsyncTaskKind.LOAD) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                // Runs on the background task, passing the session and the task itself to
                // initUserData; the action runs only after this returns without throwing.
                getContext().initUserData(getContext().getSession(), this);
                return null;
            }

            @Override
            public void handleResult(Void result, LoginUiContext context) {
                action.onAction(context);
            }
        });
    }

    public static void finishLoginAndGoToMyWork(final LoginUiContext context, final boolean isUserDataInitialized) {
        // Runs on the LoginActivity itself rather than the given context, so the result handler
        // receives the activity and can navigate from it.
        context.getLoginActivity().executeTask(new MibetroAsyncTask<LoginActivity, Void>(AsyncTaskKind.LOAD) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                // isUserDataInitialized is passed through unchanged; startNext always passes true,
                // because its callers are expected to have run initUserDataAndContinue first.
                getContext().postLoginInit(getContext().getSession(), this, isUserDataInitialized);
                return null;
            }

            @Override
            public void handleResult(Void result, LoginActivity context) {
                final MibetroContext mibetroContext = context.getMibetroContext();
                // Before leaving the login screen, hides the legal-docs checkbox and stamps the
                // current local time as the last user interaction; only then opens My Work.
                LegalDocsHelper.setIsLegalDocsAcceptedCheckboxHidden(mibetroContext, true);
                mibetroContext.getPrefManager().setLastUserInteractionTime(CurrentTimeProvider.currentLocalTime());
                context.goToMyWorkActivity();
            }
        });
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeTypedList(_userInputHelpers);
    }

    public void addHelper(UserInputHelper helper) {
        _userInputHelpers.add(helper);
    }

    /**
     * With an empty queue, whether it was empty from the start or has been drained, login finishes
     * with user data flagged as initialized. Otherwise the head helper starts and receives this
     * container so it can report back through handleResult. For example, with two helpers the
     * sequence is: start the first, handleResult, start the second, handleResult, then finish.
     */
    public void startNext(final LoginUiContext context) {
        if (_userInputHelpers.isEmpty()) {
            finishLoginAndGoToMyWork(context, true);
        } else {
            final UserInputHelper userInputHelper = _userInputHelpers.get(0);
            userInputHelper.startWizard(context, this);
        }
    }

    public void handleResult(MibetroUiContext context) {
        // Drops the helper that just finished. This must be called once per started helper; on an
        // empty queue, ArrayList.remove(0) throws IndexOutOfBoundsException.
        _userInputHelpers.remove(0);
        context.applyCompoundNavigation(new StartNextUserInputHelper(this));
    }

    public static class StartNextUserInputHelper extends BaseSimpleTargetNavigation {
        private final UserInputHelpersContainer _container;

        public StartNextUserInputHelper(UserInputHelpersContainer container) {
            // The navigation targets LoginActivity, which is why doForwardNavigation can cast its
            // context to that class.
            super(LoginActivity.class);
            _container = container;
        }

        private StartNextUserInputHelper(ParcelReader reader) {
            super(reader);
            _container = reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_container);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            // Resumes the queue on the login activity.
            _container.startNext(((LoginActivity) context));
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }
}
