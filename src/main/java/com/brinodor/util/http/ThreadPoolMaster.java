/*
 * Dispatcher thread that drains URLConnector's queue, starting one ThreadPoolSlave per queued item
 * while the running count is below the concurrency limit, and stops the pool once the queue is
 * empty.
 */
package com.brinodor.util.http;

public class ThreadPoolMaster extends Thread {
	private URLConnector conn = URLConnector.getInstance();

	public ThreadPoolMaster() {
		this.conn.runThreadPool();
		start();
	}

	private void pleaseWait(int mili) {
		try {
			Thread.sleep(mili);
		} catch (InterruptedException e) {
		}
	}

	public void run() {
		while (this.conn.getStackSize() > 0) {
			if (this.conn.getRunThreadCount() < this.conn.getMaxConcurent()) {
				ThreadPoolObject to = (ThreadPoolObject)this.conn.getStack(0);
				new ThreadPoolSlave(to);
				this.conn.removeStack(0);
				pleaseWait(100);
			}
			else {
				pleaseWait(500);
			}
		}
		this.conn.stopThreadPool();
	}
}
