/*
 * Checks the target of the menu's More games button, both with no fetched config and with configs
 * the test serves itself over local HTTP. openMoreGames builds a menu, which starts the fetch,
 * waits until the static running flag drops, then taps the button and returns the view intent.
 * serve binds a server to port 80 on the loopback address and answers every path with the current
 * config text, recording which path was asked for. Because config is read on each request, one
 * test can change it between menu starts.
 */
package com.lorsanex.lostinjungle.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lorsanex.lostinjungle.free.activities.MenuScreen;
import com.lorsanex.lostinjungle.free.config.MoreGamesInterface;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The menu's More games button and the config fetch. The test serves the config itself on
 * 127.0.0.1:80, where the test JVM's hosts file maps the config host. {@code mvn test -Dtest=MoreGamesTest}
 */
public class MoreGamesTest extends AppTest {

	private static final String DEFAULT = "http://moregames.example/androidmoregames/html/index.html";
	private HttpServer server;
	/**
	 * volatile because the server's handler thread reads config and writes requested while the
	 * test thread works.
	 */
	private volatile String config;
	private volatile String requested;

	@Before
	public void noFetchRunning() {
		// The flag is static and outlives a test, so each test starts with no fetch marked as
		// running.
		MoreGamesInterface.isAsynkTaskExecuting = false;
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop(0);
	}

	/** Builds the menu (which starts the fetch), waits for the fetch, and taps More games. */
	private Intent openMoreGames() {
		Activity menu = Robolectric.buildActivity(MenuScreen.class, new Intent()).setup().get();
		// The fetch runs in the background; 5 seconds is the most the test waits before failing.
		assertTrue("the fetch ends", waitFor(() -> !MoreGamesInterface.isAsynkTaskExecuting, 5000));
		tap(menu.findViewById(R.id.moregames_button));
		Intent view = nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	@Test
	public void moreGamesOpensTheDefaultPageWhileNoConfigWasFetched() {
		assertEquals(DEFAULT, openMoreGames().getDataString());
	}

	@Test
	public void fetchedConfigChoosesThisAppsUrlElseTheGeneralOne() throws Exception {
		serve();
		config = "<root><moreGamesUrl value='http://x.example/all'/>"
				+ "<appSpecificMoreGamesUrl forApp='Other game' value='http://x.example/other'/>"
				+ "<appSpecificMoreGamesUrl forApp='Lost in Jungle' value='http://x.example/ours'/></root>";
		// An app-specific entry for this app wins over the general URL, whatever order the entries
		// come in.
		assertEquals("http://x.example/ours", openMoreGames().getDataString());
		assertEquals("/androidmoregames/html/index.xml", requested);
		config = "<root><moreGamesUrl value='http://x.example/all'/>"
				+ "<appSpecificMoreGamesUrl forApp='Other game' value='http://x.example/other'/></root>";
		// With only another app's entry, the general URL is used.
		assertEquals("http://x.example/all", openMoreGames().getDataString());
		// Without app entries the general URL is stored too.
		config = "<root><moreGamesUrl value='http://x.example/new'/></root>";
		assertEquals("http://x.example/new", openMoreGames().getDataString());
	}

	/** Serves {@link #config} on the port the config URL names; waits a little if another run holds it. */
	private void serve() throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80);
		// A bind conflict is retried every 200 ms, and the 51st failure is thrown, about 10
		// seconds in all.
		for (int tries = 0; server == null; tries++) {
			try {
				server = HttpServer.create(address, 0);
			} catch (BindException e) {
				if (tries == 50)
					throw e;
				Thread.sleep(200);
			}
		}
		server.createContext("/", exchange -> {
			requested = exchange.getRequestURI().getPath();
			byte[] body = config.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			} catch (IOException ignored) {
			}
		});
		server.start();
	}
}
