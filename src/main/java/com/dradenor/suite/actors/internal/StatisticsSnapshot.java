/*
 * Mutable holder that groups the per-mailbox statistics with system-wide figures.
 */
package com.dradenor.suite.actors.internal;

import java.util.List;

class StatisticsSnapshot {

	/**
	 * Stays null until the setter runs.
	 */
	private List<IMailboxStatistics> mailboxesStatistics;
	/**
	 * The counts and lifetime default to 0 until set, and SimpleStatisticsPrinter does not read
	 * them.
	 */
	private long systemLifeTime = 0;
	private long totalActorsCount = 0;
	private long maxActorsCount = 0;

	public void setMailboxesStatistics(List<IMailboxStatistics> mailboxesStatistics) {
		this.mailboxesStatistics = mailboxesStatistics;
	}

	public List<IMailboxStatistics> getMailboxesStatistics() {
		return mailboxesStatistics;
	}

	long getSystemLifeTime() {
		return systemLifeTime;
	}

	void setSystemLifeTime(long systemLifeTime) {
		this.systemLifeTime = systemLifeTime;
	}

	long getTotalActorsCount() {
		return totalActorsCount;
	}

	void setTotalActorsCount(long totalActorsCount) {
		this.totalActorsCount = totalActorsCount;
	}

	long getMaxActorsCount() {
		return maxActorsCount;
	}

	void setMaxActorsCount(long maxActorsCount) {
		this.maxActorsCount = maxActorsCount;
	}
}
