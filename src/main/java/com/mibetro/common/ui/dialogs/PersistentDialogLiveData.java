/*
 * Queues dialog results under a lock and uses an integer LiveData as a change signal. setResult
 * numbers each result one above the current value, appends it and publishes the number, and the
 * observer then drains every unhandled result to the callback. LiveData delivers only to active
 * owners, so results posted while the handler is stopped wait in the queue.
 */
package com.mibetro.common.ui.dialogs;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.LinkedList;

public class PersistentDialogLiveData<DialogHandlerT extends PersistentDialogResultHandler> {
	private final Object _lock = new Object();
	private final LinkedList<PersistentDialogResult<DialogHandlerT>> _dialogResults = new LinkedList<>();
	private MutableLiveData<Integer> _currentDialogNumber = new MutableLiveData<>(0);


	public void observe(LifecycleOwner lifecycleOwner, final PersistentDialogResultCallback<DialogHandlerT> resultHandler) {
		synchronized (_lock) {
			// A fresh LiveData carrying the last number replaces the old one. Observers registered
			// earlier stop receiving changes, and the new owner gets the current value once it
			// becomes active, which drains anything still queued.
			_currentDialogNumber = new MutableLiveData<>(_currentDialogNumber.getValue());
			_currentDialogNumber.observe(lifecycleOwner, new Observer<Integer>() {
				@Override
				public void onChanged(Integer value) {
					for(PersistentDialogResult<DialogHandlerT> result: getUnhandledDialogResults()){
						resultHandler.onResult(result);
					}
				}
			});
		}
	}

	private LinkedList<PersistentDialogResult<DialogHandlerT>> getUnhandledDialogResults() {
		synchronized (_lock) {
			final LinkedList<PersistentDialogResult<DialogHandlerT>> results = new LinkedList<>();
			Iterator<PersistentDialogResult<DialogHandlerT>> iterator = _dialogResults.iterator();
			while (iterator.hasNext()) {
				PersistentDialogResult<DialogHandlerT> result = iterator.next();
				if (!result.isHandled()) {
					result.setHandled(true);
					results.add(result);
				}
				// Every entry is removed and entries already handled are dropped, so each result
				// is delivered at most once.
				iterator.remove();
			}
			return results;
		}
	}

	public void setResult(final PersistentDialogResult<DialogHandlerT> result) {
		synchronized (_lock) {
			incrementResultNumber(result);
			_dialogResults.add(result);
			_currentDialogNumber.setValue(result.getNumber());
		}
	}

	private void incrementResultNumber(PersistentDialogResult<?> result) {
		synchronized (_lock) {
			Integer value = _currentDialogNumber.getValue();
			// For example, a current value of 4 gives the new result the number 5.
			result.setNumber(value == null ? 0 : value + 1);
		}
	}
}
