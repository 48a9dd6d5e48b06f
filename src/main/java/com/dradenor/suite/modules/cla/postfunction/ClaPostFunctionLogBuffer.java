/*
 * Collects log text in memory until getMessagesAndClear returns it and swaps in an empty builder.
 */
package com.dradenor.suite.modules.cla.postfunction;

public class ClaPostFunctionLogBuffer {
  private String eol = System.getProperty("line.separator");
  private StringBuilder messages;

  public ClaPostFunctionLogBuffer() {
    messages = new StringBuilder();
  }

  public String getMessagesAndClear() {
    String messagesToString = messages.toString();
    messages = new StringBuilder();
    return messagesToString;

  }

  public void addMessage(String msg) {
    // The separator goes before each message, so adding a then b yields eol a eol b, starting with
    // a line break.
    messages.append(eol);
    messages.append(msg);
  }

}
