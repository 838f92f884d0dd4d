package com.melvotec.charging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import soapservice.ChargingService;

/** Shared steps of the tests: the service replacement, accounts, and waiting on worker threads. */
final class TestSupport {
	/**
	 * Keeps account names apart within one run; the nanoTime suffix makes a clash with earlier
	 * runs unlikely.
	 */
	private static int users;

	static ChargingService service() throws Exception {
		return ChargingService.start();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10000 ms, running queued main-thread work before each check.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// One last check after the deadline, so a condition met during the final sleep still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Calls the service as the app does and returns the result text. */
	static String call(String method, String... params) throws Exception {
		service();
		Context context = RuntimeEnvironment.getApplication();
		SoapObject rpc = new SoapObject("http://tempuri.org", method);
		// Params come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			rpc.addProperty(params[i], params[i + 1]);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		new HttpTransportSE(context.getString(R.string.Service_addr)).call("http://tempuri.org/" + method, envelope);
		return (String) envelope.getResponse();
	}

	/** Registers a new account with password "pw" and stores it as the logged-in user. */
	static String loggedInUser() throws Exception {
		String user = "user" + (++users) + "_" + System.nanoTime();
		call("Register", "UserName", user, "UserPassword", MD5.md5("pw"), "Mobile", "139", "Name", "n", "email", "e");
		// commit() writes before it returns, so the user is stored before the test goes on.
		RuntimeEnvironment.getApplication().getSharedPreferences("actm", Context.MODE_PRIVATE).edit()
				.putString("uname", user).commit();
		return user;
	}
}
