/*
 * Background task that collects diagnostics into a zip file and then offers to send it by email.
 * makeBackgroundJob writes one entry holding device info, a marker exception message and the
 * logcat dump, then one entry per app log file, decrypting each file when the key manager returns
 * a cipher. It returns a Uri for the zip. handleResult wraps that Uri in a parcelable
 * ShowSendIntentChooser action and either shows it at once or hands it to a compound navigation
 * target. The app log is closed while its files are read and reopened afterwards.
 */
package com.mibetro.common.ui.lifecycle;

import android.net.Uri;

import com.mibetro.R;
import com.mibetro.common.Log;
import com.mibetro.common.Tools;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.utils.ZipCompressor;
import com.mibetro.corrigonet.MibetroContext;

import mibetro.enterprise.library.logger.platform.SendLogsFirebaseException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import timber.log.Timber;

public class LogTask<ActivityT extends MibetroUiContext>
		extends MibetroAsyncTask<ActivityT, Uri> {
	/**
	 * Serves both as the BufferedInputStream capacity and as the chunk size of each copy.
	 */
	private static final int BUFFER_SIZE = 8024;
	private final String _logSubject;
	private final String _logEmail;
	private final String _logcatFileName;
	private final String _logBody;

	private final CompoundNavigationTarget _navigationTarget;

	public LogTask(MibetroContext context, CompoundNavigationTarget navigationTarget) {
		super(R.string.mibetro_collecting_logs);
		// Fails fast: construction throws IllegalStateException unless the context allows sending
		// logs.
		if (!context.isSendLogAllowed()) {
			throw new IllegalStateException("context.isSendLogAllowed() must be true.");
		}
		// All strings are resolved now, so the task keeps only plain strings, which
		// ShowSendIntentChooser later parcels.
		_logcatFileName = context.getStringFromResId(R.string.mibetro_logcat_file_name);
		_logEmail = context.getStringFromResId(R.string.mibetro_log_email);
		_logSubject = context.getStringFromResId(R.string.mibetro_log_subject_template,
				context.getStringFromResId(R.string.mibetro_app_name),
				Tools.getVersionNameForServer(context.getAndroidContext()));
		_logBody = context.getStringFromResId(R.string.mibetro_log_body);
		_navigationTarget = navigationTarget;
	}

	@Override
	public Uri makeBackgroundJob() throws Exception {
		// substring(0,1) keeps only the first character of the version name, for example "4" from
		// "4.2.1". Locale.US keeps the timestamp digits ASCII whatever the device locale.
		File zipFile = FileHelper.getLogsDirectory().getFile(String.format(
				"logs_%s_%s.zip", Tools.getVersionNameForServer(getAndroidContext()).substring(0,1),
				new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())));

		final String lineSeparator = System.getProperty("line.separator");
		long start = System.currentTimeMillis();
		// The same instance supplies the message written into the logcat entry and is logged with
		// Timber.e at the end, so both carry the same message.
		Throwable throwable = new SendLogsFirebaseException();
		Timber.w("Creating compressed log file: %s", zipFile);
		// The app log is closed before its files are read and reopened by Log.init once the zip is
		// finished.
		Log.close();
		ZipCompressor zipCompressor = null;
		try {
			zipCompressor = new ZipCompressor(zipFile);
			// "-d" makes logcat dump its buffer and exit, so the copy loop below ends at end of
			// stream.
			Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
			zipCompressor.startEntry(_logcatFileName);
			zipCompressor.write(Tools.getDeviceInfo());
			zipCompressor.write(lineSeparator);
			zipCompressor.write(Tools.getDeviceInfoForServerLog(getAndroidContext()));
			zipCompressor.write(lineSeparator);
			zipCompressor.write(throwable.getMessage());
			zipCompressor.write(lineSeparator);
			byte[] buffer = new byte[BUFFER_SIZE];
			BufferedInputStream bis = null;
			try {
				bis = new BufferedInputStream(process.getInputStream(), BUFFER_SIZE);
				int bytesRead;
				while ((bytesRead = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
					zipCompressor.write(buffer, 0, bytesRead);
				}
			} finally {
				Tools.closeSafe(bis);
			}
			zipCompressor.closeEntry();
			for (File file : Log.getLogFiles()) {
				zipCompressor.startEntry(file.getName());
				BufferedReader reader = null;
				try {
					InputStream stream = new FileInputStream(file);
					// The cipher comes from the key manager using the current log file. A null
					// cipher means the files are read as plain UTF-8 text.
					Cipher cipher = getContext().getKeyManager().createCipher(FileHelper.getLogFile(),
							"com.mibetro.enterprise.log", Cipher.DECRYPT_MODE);
					if (cipher != null) {
						stream = new CipherInputStream(stream, cipher);
					}
					reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
					String line = reader.readLine();
					while (line != null) {
						zipCompressor.write(line);
						zipCompressor.write(lineSeparator);
						line = reader.readLine();
					}
				} catch (IOException e) {
					Timber.e(e, "Ignoring bad padding exception");
				} finally {
					Tools.closeSafe(reader);
				}
				zipCompressor.closeEntry();
			}
			zipCompressor.finish();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			Tools.closeSafe(zipCompressor);
		}
		Log.init(getContext());
		long end = System.currentTimeMillis();
		Timber.i("Compressed logs in " + (end - start) + " ms");

		Timber.e(throwable);
		return FileHelper.getUriForFile(getAndroidContext(), zipFile);
	}

	@Override
	public void handleResult(Uri result, ActivityT uiContext) {

		ShowSendIntentChooser dialogAction = new ShowSendIntentChooser(_logEmail, _logSubject, _logBody, result);

		// Without a target the chooser is shown at once; otherwise the target builds a compound
		// navigation that runs the chooser as its action.
		if (_navigationTarget == null)
			dialogAction.showUI(uiContext);
		else
			uiContext.applyCompoundNavigation(_navigationTarget.createNavigation(dialogAction));
	}

	public static class ShowSendIntentChooser extends SimpleDelegatedUIAction<MibetroUiContext> {

		private final String _logEmail;
		private final String _logSubject;
		private final String _logBody;
		private final Uri _uri;

		public ShowSendIntentChooser(String email, String subject, String body, Uri uri) {
			_logEmail = email;
			_logSubject = subject;
			_logBody = body;
			_uri = uri;
		}

		/**
		 * Reads email, subject, body and Uri, after the superclass state, in exactly the order
		 * writeToParcel writes them. Changing one order requires changing the other.
		 */
		private ShowSendIntentChooser(ParcelReader reader) {
			super(reader);
			_logEmail = reader.readString();
			_logSubject = reader.readString();
			_logBody = reader.readString();
			_uri = (Uri) reader.readParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			super.writeToParcel(writer);

			writer.writeString(_logEmail);
			writer.writeString(_logSubject);
			writer.writeString(_logBody);
			writer.writeParcelable(_uri, 0);
		}

		@Override
		public void showUI(MibetroUiContext uiContext) {
			StartExternalActivityHelper.showSendLog(uiContext, _logEmail, _logSubject, _logBody, _uri);
		}
	}
}
