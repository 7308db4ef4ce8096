package com.zendato.weight_lose;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import server.StandInServer;

/**
 * Base class of every test that reaches the app's server: {@code public class XTest extends ServerRule}.
 * Its static initializer starts one stand-in server (stubs/server) on a free port and sets
 * {@code weight_lose.host} to it before the test touches any app class, because UserData.PROTOCOL
 * and the other host addresses read that property once, when their class loads. A test that loads
 * UserData without extending this class fixes them to the real hosts. The server lives for the
 * whole run and its state is shared by all tests: use names of your own, and read its state with
 * {@code SERVER.table("user")} (tables: user, ask, reply, child, question, followup, application,
 * tag, buy, join, feedback, and the data.txt kinds).
 */
public abstract class ServerRule {
	public static final StandInServer SERVER;

	static {
		try {
			// Port 0 lets the system pick any free port; port() then gives the one taken, which
			// the host address below is built from.
			SERVER = StandInServer.start(0);
		} catch (IOException e) {
			// A static initializer can't throw a checked exception; wrapped, a failed start makes
			// this class fail to load, so every test extending it errors.
			throw new RuntimeException(e);
		}
		System.setProperty("weight_lose.host", "http://127.0.0.1:" + SERVER.port() + "/");
	}

	/**
	 * Lets the app's background work finish: runs the main looper until no thread the app started
	 * with {@code new Thread} ("Thread-N") is alive and the looper is idle (at most ten seconds).
	 */
	public static void settle() {
		// 500 rounds with a 20 ms sleep each is the ten-second cap; past it the method returns
		// without failing the test.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			// the thread groups, not getAllStackTraces: that misses a thread that has only just started
			ThreadGroup g = Thread.currentThread().getThreadGroup();
			while (g.getParent() != null) {
				g = g.getParent();
			}
			// 16 spare slots for threads started between activeCount and enumerate; enumerate
			// silently drops any that don't fit.
			Thread[] all = new Thread[g.activeCount() + 16];
			for (int n = g.enumerate(all, true) - 1; n >= 0; n--) {
				// Only threads with the default Thread-N name count, so the runner's and the
				// libraries' named threads never keep this waiting.
				busy |= all[n].isAlive() && all[n].getName().startsWith("Thread-");
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and the test goes on.
				return;
			}
		}
	}
}
