/*
 * Holds the print data for one chapter as seen by one user: display names and keys for the user
 * and chapter, two columns of question details, and an optional icon stream for critical markings.
 * It is a plain bean with no validation or copying, so the collections and the stream are shared
 * with whoever set them.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.io.InputStream;
import java.util.Collection;

public class PrintViewDetail {

   private String username;

   private String chapterTitle;

   private String userKey;

   private String chapterKey;

   /**
    * The question details shown in the left column; the setter keeps the given collection
    * reference.
    */
   private Collection<PrintViewQuestionDetail> leftColumn;

   /**
    * The question details for the right column, stored the same way as the left column.
    */
   private Collection<PrintViewQuestionDetail> rightColumn;

   /**
    * Stays null unless a caller sets an icon.
    */
   private InputStream criticalMarkingsIcon = null;

   public String getUsername() {
      return username;
   }

   public void setUsername(final String username) {
      this.username = username;
   }

   public String getChapterTitle() {
      return chapterTitle;
   }

   public void setChapterTitle(final String chapterTitle) {
      this.chapterTitle = chapterTitle;
   }

   public Collection<PrintViewQuestionDetail> getLeftColumn() {
      return leftColumn;
   }

   public void setLeftColumn(final Collection<PrintViewQuestionDetail> leftColumn) {
      this.leftColumn = leftColumn;
   }

   public Collection<PrintViewQuestionDetail> getRightColumn() {
      return rightColumn;
   }

   public void setRightColumn(final Collection<PrintViewQuestionDetail> rightColumn) {
      this.rightColumn = rightColumn;
   }

   public String getUserKey() {
      return userKey;
   }

   public void setUserKey(final String userKey) {
      this.userKey = userKey;
   }

   public String getChapterKey() {
      return chapterKey;
   }

   public void setChapterKey(final String chapterKey) {
      this.chapterKey = chapterKey;
   }

   public InputStream getCriticalMarkingsIcon() {
      return criticalMarkingsIcon;
   }

   /**
    * The stream is only stored here; this class neither reads nor closes it.
    */
   public void setCriticalMarkingsIcon(final InputStream criticalMarkingsIcon) {
      this.criticalMarkingsIcon = criticalMarkingsIcon;
   }

}
