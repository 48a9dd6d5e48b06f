/*
 * Holds the audit cleaning job's parameters: retention days, block size, and a timeout in minutes
 * with a cached millisecond value. It also has fixed static limits on loop iterations and failed
 * blocks. setTimeOut keeps the two timeout fields in step.
 */
package com.dradenor.suite.messaging.audit.job;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;

public class JmsAuditCleaningJobParametersConfigurer extends BaseJobParametersConfigurer {
  /**
   * Stays 0 unless set. The job treats a negative value as 30 days and 0 as a boundary at the
   * current instant.
   */
  private int daysBack;
  private int blockSize = 1000;
  /**
   * 180 minutes by default; timeOutMs is derived from it here and again in setTimeOut.
   */
  private long timeOut = 180;
  /**
   * Initialised after timeOut in declaration order: 180 * 60 * 1000 = 10,800,000 ms.
   */
  private long timeOutMs = timeOut * 60 * 1000;

  private static final int MAX_ITERATIONS_LIMIT = 1000000;
  private static final int MAX_EXCEPTIONS_LIMIT = 10;

  public int getDaysBack() {
    return daysBack;
  }

  public void setDaysBack(int daysBack) {
    this.daysBack = daysBack;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  public long getTimeOut() {
    return timeOut;
  }

  /**
   * The conversion uses long arithmetic; for example, setTimeOut(5) gives 300,000 ms.
   */
  public void setTimeOut(long timeOut) {
    this.timeOut = timeOut;
    this.timeOutMs = timeOut * 60 * 1000;
  }

  public long getTimeOutInMilliseconds() {
    return timeOutMs;
  }

  public static int getMaxIterationsLimit() {
    return MAX_ITERATIONS_LIMIT;
  }
  public static int getMaxExceptionsLimit() {
    return MAX_EXCEPTIONS_LIMIT;
  }

  @Override
  public String toString()
  {
    return "JmsAuditCleaningJobParametersConfigurer{" +
           "daysBack=" + daysBack +
           ", blockSize=" + blockSize +
           ", timeOut=" + timeOut + "min" +
           ", timeOutMs=" + timeOutMs + "ms" +
           ", MAX_ITERATIONS_LIMIT=" + MAX_ITERATIONS_LIMIT +
           ", MAX_EXCEPTIONS_LIMIT=" + MAX_EXCEPTIONS_LIMIT +
           '}';
  }
}
