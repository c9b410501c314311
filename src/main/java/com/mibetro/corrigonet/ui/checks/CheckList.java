/*
 * Runs an ordered list of checks one after another and calls the all-passed action at the end.
 * Each run starts at an index, skips dismissed checks and moves on after a success. A warning or
 * failure stops the run and shows a dialog. A warning dialog holds this list and the index and
 * resumes through dismissCheck. The checks, the callback and the finished flag are parcelled so a
 * waiting dialog can restore them.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.ArrayList;
import java.util.List;

public class CheckList<ActivityT extends MibetroUiContext> implements MibetroParcelable {

	private static final String TAG = CheckList.class.getSimpleName();

	private final List<Check<ActivityT, ?>> _checks;
	private final AllChecksPassedAction<ActivityT> _onAllChecksPassedAction;

	private boolean _finished = false;

	private CheckList(ParcelReader parcel) {
		_checks = parcel.readTypedList();
		_onAllChecksPassedAction = (AllChecksPassedAction<ActivityT>) parcel.readMibetroParcelable();
		_finished = parcel.readBool();
	}

	public CheckList(AllChecksPassedAction<ActivityT> onAllChecksPassedAction) {
		_checks = new ArrayList<Check<ActivityT, ?>>();
		_onAllChecksPassedAction = onAllChecksPassedAction;
	}

	/**
	 * Convenience for a single check: builds a one-item list and starts it immediately.
	 */
	public static <ActivityT extends MibetroUiContext> void startSingleCheck(
			ActivityT context, Check<ActivityT, ?> check, AllChecksPassedAction<ActivityT> onAllChecksPassedAction) {
		CheckList<ActivityT> checks = new CheckList<ActivityT>(onAllChecksPassedAction);
		checks.addCheck(check);
		checks.startChecks(context);
	}

	@Override
	public void writeToParcel(ParcelWriter parcel) {
		parcel.writeTypedList(_checks);
		parcel.writeMibetroParcelable(_onAllChecksPassedAction);
		parcel.writeBool(_finished);
	}

	public void addCheck(Check<ActivityT, ?> check) {
		_checks.add(check);
	}

	public boolean isFinished() {
		return _finished;
	}

	public List<Check<ActivityT, ?>> getList() {
		return _checks;
	}

	/**
	 * Always starts from the first check; checks dismissed earlier are skipped.
	 */
	public void startChecks(ActivityT context) {
			runChecks(context, 0);
	}

	/**
	 * Advances by recursion. With three checks where the second warns, run(0) succeeds and calls
	 * run(1), which shows the dialog and returns. Dismissing it calls run(2), and then run(3) sets
	 * finished and fires the callback.
	 */
	private void runChecks(ActivityT context, int checkIndex) {
		if (checkIndex >= _checks.size()) {
			_finished = true;
			// The callback gets this list so it can inspect the checks and their data holders.
			_onAllChecksPassedAction.onAction(context, this);
			return;
		}

		final Check<ActivityT, ?> check = _checks.get(checkIndex);
		if (check.isDismissedByUser()) {
			runChecks(context, checkIndex + 1);
			return;
		}

		final BaseCheckResult<ActivityT> result = check.doCheck(context.getMibetroContext());
		switch (result.getCode()) {
			case SUCCESS:
				runChecks(context, checkIndex + 1);
				break;
			case WARNING:
				check.handleWarning(context, result, this, checkIndex, true);
				// will continue checks when user presses dismiss button in the dialog
				break;
			case FAILURE:
				// A failure ends the run: finished stays false and the callback is not called.
				check.handleFailure(context, result);
				break;
			default:
				throw new RuntimeException("Unexpected resultCode " + result.getCode());
		}
	}

	/**
	 * Marks the check at checkIndex dismissed. With proceed false it only records the dismissal,
	 * which a later startChecks honours by skipping that check.
	 */
	public void dismissCheck(ActivityT context, int checkIndex, boolean proceed) {
		_checks.get(checkIndex).dismiss();
		if (proceed) {
			runChecks(context, checkIndex + 1);
		}
	}

}
