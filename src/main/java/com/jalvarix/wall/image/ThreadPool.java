package com.jalvarix.wall.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
	private static ThreadPool instance2 = null;
	private static ExecutorService instance = null;

	private ThreadPool() {
		if (instance == null) {
			instance = Executors.newFixedThreadPool(5);
		}
	}

	public static ThreadPool getInstance() {
		if (instance2 == null || instance == null) {
			instance2 = new ThreadPool();
		}
		return instance2;
	}

	public static void execute(Runnable command) {
		instance.submit(command);
	}
}
