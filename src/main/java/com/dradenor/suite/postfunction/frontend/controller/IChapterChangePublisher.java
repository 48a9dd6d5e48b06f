/*
 * Declares one operation that announces a ChangeType to the chapters.
 */
package com.dradenor.suite.postfunction.frontend.controller;

public interface IChapterChangePublisher {
  void notifyChapters(ChangeType changeType);
}
