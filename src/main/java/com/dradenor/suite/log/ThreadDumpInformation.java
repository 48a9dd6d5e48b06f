/*
 * Builds a readable, JSON-like text snapshot of the JVM's live threads. Thread.getAllStackTraces
 * supplies the thread list and stack frames, and the ThreadMXBean supplies extra per-thread
 * counters. prepareThreadDump writes the header and the surrounding brackets, then calls
 * appendToBuilder once per thread, and main simply prints the result. The date format and line
 * separator are per-instance fields read by both methods.
 */
package com.dradenor.suite.log;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * The Utility to generate Thread stack trace information
 */

public class ThreadDumpInformation {

    /**
     * The private string that holds the line break.
     */
    private final String NEWLINE = System.getProperty("line.separator");

    /**
     * Instance of {@link SimpleDateFormat}.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");

    /**
     * Orchestrates the thread dump information preparation.
     *
     * @return the string
     */
    public String prepareThreadDump() {
        try {
            ThreadMXBean mxBean = ManagementFactory.getThreadMXBean();
            // One snapshot supplies both the count written below and the threads iterated, so the
            // count matches the number of entries printed.
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();

            StringBuilder builder = new StringBuilder("Thread dump @ ").append(sdf.format(new Date(System
                .currentTimeMillis()))).append(NEWLINE);
            builder.append("=====================================================").append(NEWLINE);
            builder.append("{").append(NEWLINE).append("\tcount:").append(stackTraces.size()).append(NEWLINE).append(
                "\tthreads:[").append(NEWLINE);

            // An explicit iterator, rather than a for-each loop, lets the code test hasNext so
            // that a comma goes only between entries and never after the last one.
            Iterator<Map.Entry<Thread, StackTraceElement[]>> iterator = stackTraces.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Thread, StackTraceElement[]> threadEntry = iterator.next();

                appendToBuilder(builder, threadEntry.getKey(), threadEntry.getValue(), mxBean);
                if (iterator.hasNext()) {

                    builder.append(",").append(NEWLINE);
                }
            }
            builder.append("]").append(NEWLINE).append("}").append(NEWLINE);
            builder.append("=====================================================").append(NEWLINE);

            return builder.toString();
        }
        catch (Throwable throwable) {
            // Any failure, including errors, yields a short message instead of a partial dump; a
            // null message leaves just the prefix text.
            return ("Throwable occurs during thread dump. " + (throwable.getMessage() == null ? ""
                : throwable.getMessage()));
        }
    }

    /**
     * Append to builder.
     *
     * @param builder
     *            the builder
     * @param thread
     *            the thread
     * @param elements
     *            the elements
     * @param mxBean
     *            the mx bean
     */
    private void appendToBuilder(StringBuilder builder, Thread thread, StackTraceElement[] elements,
        ThreadMXBean mxBean) {

        builder.append("\t{").append(NEWLINE).append("\t\tname:").append(thread.getName()).append(",").append(NEWLINE)
            .append("\t\tprio:").append(thread.getPriority()).append(",").append(NEWLINE).append("\t\ttid:").append(
                thread.getId()).append(",").append(NEWLINE).append("\t\tstate:").append(thread.getState()).append(",")
            .append(NEWLINE).append("\t\tdaemon:").append(thread.isDaemon()).append(",").append(NEWLINE);

        // Depth 0 requests no stack frames, since those already come from the snapshot. The result
        // is null when the thread has ended since the snapshot was taken, and the threadInfo block
        // is then left out.
        ThreadInfo threadInfo = mxBean.getThreadInfo(thread.getId(), 0);

        if (threadInfo != null) {

            // The bean reports CPU and user times in nanoseconds, which are divided by 1000000
            // into whole milliseconds: for example, 25,400,000 ns prints 25. The bean's -1 for an
            // unsupported or disabled measurement becomes 0 after integer division.
            builder.append("\t\tthreadInfo:{").append(NEWLINE).append("\t\t\tnative:").append(
                threadInfo.isInNative()).append(",").append(NEWLINE).append("\t\t\tsuspended:").append(
                threadInfo.isSuspended()).append(",").append(NEWLINE).append("\t\t\tblock:").append(
                threadInfo.getBlockedCount()).append(",").append(NEWLINE).append("\t\t\twait:").append(
                threadInfo.getWaitedCount()).append(",").append(NEWLINE).append("\t\t\tlock:{").append(NEWLINE)
                .append("\t\t\t\tname:").append(threadInfo.getLockName()).append(",").append(NEWLINE).append(
                    "\t\t\t\towner:{name:").append(threadInfo.getLockOwnerName()).append(",id:").append(
                    threadInfo.getLockOwnerId()).append("}").append(NEWLINE).append("\t\t\t},").append(NEWLINE).append(
                    "\t\t\tcpu:").append((mxBean.getThreadCpuTime(threadInfo.getThreadId())) / 1000000).append(",")
                .append(NEWLINE).append("\t\t\tuser:").append(
                    (mxBean.getThreadUserTime(threadInfo.getThreadId())) / 1000000).append(NEWLINE).append("\t\t},")
                .append(NEWLINE);
        }

        builder.append("\t\tstackTraceElements:[");

        // A thread with no frames gets an immediately closed list, "stackTraceElements:[]",
        // instead of the indented multi-line form.
        if (elements.length > 0) {
            builder.append(NEWLINE).append("\t\t\t").append(NEWLINE);
            for (StackTraceElement element : elements) {
                builder.append("\t\t\t").append(element.toString()).append(NEWLINE);
            }
            builder.append("\t\t\t").append(NEWLINE).append("\t\t]").append(NEWLINE);

        }
        else {

            builder.append("]").append(NEWLINE);
        }
        // The entry ends without a line break, so the caller's comma or closing bracket follows
        // directly after it.
        builder.append("\t}");
    }

    /**
     * Prints one dump to standard output, so the class can be run on its own.
     */
    public static void main(String[] args) {
        ThreadDumpInformation t = new ThreadDumpInformation();
        System.out.println(t.prepareThreadDump());
    }
}
