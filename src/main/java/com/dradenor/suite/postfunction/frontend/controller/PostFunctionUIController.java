/*
 * Keeps a list of chapter change listeners and passes each ChangeType to them in the order they
 * were added.
 */
package com.dradenor.suite.postfunction.frontend.controller;

import java.util.ArrayList;
import java.util.List;

public class PostFunctionUIController {

  private List<IChapterChangeListener> listeners = new ArrayList<IChapterChangeListener>();

  public void addListener(IChapterChangeListener listener) {
    listeners.add(listener);
  }

  public void removeListener(IChapterChangeListener listener) {
    listeners.remove(listener);
  }

  public List<IChapterChangeListener> getListeners() {
    return listeners;
  }

  /**
   * Listeners must not add or remove listeners during this loop, or the ArrayList iterator throws
   * ConcurrentModificationException.
   */
  public final void notifyChapters(ChangeType changeType) {
    for (IChapterChangeListener chapter : listeners) {
      chapter.onChange(changeType);
    }
  }
}
