package ru.elteza.ae3mod.ftp2lfssync;

/**
 * Worker thread: runs the runner's queued tasks until getNextTask() gives null, which has
 * already taken this worker off the runner's live count.
 */
final class TaskQueue extends Thread {

	private final TaskRunner runner;

	TaskQueue(final TaskRunner runner) {
		super(runner.getName() + " worker");
		this.setDaemon(true);
		this.runner = runner;
	}

	@Override
	public void run() {
		Runnable task;
		while ((task = this.runner.getNextTask()) != null) {
			try {
				task.run();
			} catch (final Throwable t) {
				// A failed task must not end the worker: only getNextTask() may lower the count.
				t.printStackTrace();
			}
		}
	}
}
