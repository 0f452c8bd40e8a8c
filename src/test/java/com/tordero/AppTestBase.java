package com.tordero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordero.application.BaseApp;
import com.tordero.stub.StubServer;

import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the stand-in server once and points the forum's fixed address at it. */
public abstract class AppTestBase {

	@Before
	public void startServer() {
		StubServer.start();
		String host = System.getProperty("stub.host", "127.0.0.1");
		BaseApp.APP_TEST = "http://" + host + "/";
		BaseApp.APP_TEST1 = "http://" + host + "/index.php?";
	}

	/** Runs the main looper until the condition holds: the app's tasks run on real threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
