/*
 * Before each test, starts a BandServer with port 0 and points AppConfig at the port getPort
 * reports; after the test, stops it. The server's output goes to an in-memory buffer that
 * console() returns as UTF-8 text.
 */
package com.lanriren.android.band;

import static org.junit.Assert.assertTrue;

import com.lanriren.android.band.api.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import server.BandServer;

/** The server stand-in on a free port, the app pointed at it, its console kept. */
public class ServerRule extends ExternalResource {
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private final String aboutFile;
	private BandServer server;

	public ServerRule() {
		this("stubs/server/about.json");
	}

	public ServerRule(String aboutFile) {
		this.aboutFile = aboutFile;
	}

	@Override
	protected void before() throws Throwable {
		// Autoflush is on, so printed lines reach the buffer without waiting for the stream to
		// close.
		server = new BandServer(0, aboutFile, new PrintStream(console, true, "UTF-8"));
		AppConfig.setServer("http://127.0.0.1:" + server.getPort() + "/");
	}

	@Override
	protected void after() {
		server.stop();
	}

	public String console() {
		return new String(console.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Idles the main looper until condition holds, 30 s at most. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		// 1500 rounds of 20 ms give the 30 s limit; each round first runs pending main-looper
		// tasks, whose callbacks may make the condition true.
		for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}
