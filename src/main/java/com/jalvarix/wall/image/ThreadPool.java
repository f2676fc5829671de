/*
 * Shares one fixed pool of five worker threads through static state. getInstance must run before
 * execute, because the executor is created only in the private constructor and stays null until
 * then.
 */
package com.jalvarix.wall.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
	private static ThreadPool instance = null;
	private static ExecutorService executor = null;

	private ThreadPool() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
	}

	public static ThreadPool getInstance() {
		// A null executor also triggers construction; the constructor creates a pool only when
		// none exists yet.
		if (instance == null || executor == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public static void execute(Runnable command) {
		executor.submit(command);
	}
}
