package com.renvovia.jxzx;

import org.junit.After;
import org.junit.Before;

import stubserver.BackendServer;

/** A fresh server stand-in for each test, with the app's base URLs pointed at it. */
public abstract class ServerTest {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.startServer();
		AppHost.useServer(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
