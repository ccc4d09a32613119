package com.lanlarix.ex.grape_vine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the stand-in server once and points the app's settings at it before the app reads them. */
public abstract class AppTestBase {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("backend.root", server.backendRoot());
			System.setProperty("maps.root", server.mapsRoot());
			System.setProperty("rates.root", server.ratesRoot());
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TrafficView", Context.MODE_PRIVATE);
	}

	protected interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps with the stand-in server stopped, then starts it again on the same port. */
	protected static void withServerStopped(Steps steps) throws Exception {
		int port = server.getPort();
		server.stop();
		try {
			steps.run();
		} finally {
			server = StandInServer.start(port);
		}
	}

	/** Runs the main looper until the condition holds: background tasks post their results there. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
		}
	}
}
