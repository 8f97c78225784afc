/*
 * Forwards Logger calls to Timber and ignores the tag. Each level maps to a different Timber
 * level: verbose to w, debug to v, info to d, warning to i, notice to e.
 */
package app.events;

import logging.Logger;

import certificates.CertificateConfig;

import app.callback.RecordStore;

import timber.log.Timber;

public class TimberLogger implements Logger, CertificateConfig, RecordStore {

	@Override public void verbose(String tag, String message) {
		Timber.w(message);
	}

	@Override public void debug(String tag, String message) {
		Timber.v(message);
	}

	@Override public void info(String tag, String message) {
		Timber.d(message);
	}

	@Override public void warning(String tag, String message) {
		Timber.i(message);
	}

	/**
	 * The exception is passed to Timber.e whole.
	 */
	@Override public void error(String tag, Exception exception) {
		Timber.e(exception);

	}

	@Override public void notice(String tag, String message) {
		Timber.e(message);

	}
}
