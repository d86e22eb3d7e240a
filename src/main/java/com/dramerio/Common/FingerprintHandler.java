/*
 * Runs a fingerprint check through FingerprintManager and reacts to its callbacks: startAuth
 * begins a check with a fresh cancellation signal and stopFingerAuth cancels it. A success while
 * the context is the login screen sets Constants.isFingerprint and calls that screen's
 * serviceCall, while failure and help callbacks only show toasts.
 */
package com.dramerio.Common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.dramerio.drawerwithswipetabs.New_LD_Login_Screen;

@SuppressWarnings("deprecation")
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

	CancellationSignal cancellationSignal = new CancellationSignal();

	private Context context;

	public FingerprintHandler(Context context) {
		this.context = context;
	}

	@SuppressLint("NewApi")
	public String startAuth(FingerprintManager fingerprintManager,
	                        FingerprintManager.CryptoObject cryptoObject) {

		// Without the fingerprint permission no check starts; the method returns null on both
		// paths.
		if (ActivityCompat.checkSelfPermission(context,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		cancellationSignal = new CancellationSignal();
		fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
		return null;
	}

	/**
	 * The signal is nulled only after a cancel made here, so a second call does nothing; startAuth
	 * creates a new signal before the next check.
	 */
	public void stopFingerAuth() {
		if (cancellationSignal != null) {
			if (!cancellationSignal.isCanceled()) {
				cancellationSignal.cancel();
				cancellationSignal = null;
			}
		}
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {

		// Error toasts appear only once isFingerprint is true, which this class sets on success.
		if (Constants.isFingerprint) {
			Toast.makeText(context, String.valueOf(errString),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

		Toast.makeText(context, String.valueOf(helpString), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onAuthenticationFailed() {

		Toast.makeText(context, "Authentication Failed",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onAuthenticationSucceeded(
			FingerprintManager.AuthenticationResult result) {
		if (context instanceof New_LD_Login_Screen) {
			Constants.isFingerprint = true;
			((New_LD_Login_Screen) context).serviceCall();
		}

	}
}
