/*
 * Collects log lines in memory, each preceded by the platform line separator, and returns the
 * gathered text while starting an empty buffer.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.logging;

public class MctPostFunctionLogBuffer {
    private String eol = System.getProperty("line.separator");
    private StringBuilder messages = new StringBuilder();

    public String getMessagesAndClear() {
        String result = messages.toString();
        messages = new StringBuilder();
        return result;
    }

    public void addMessage(String msg) {
        messages.append(eol).append(msg);
    }
}
