/*
 * Groups the per-reference answer wrappers of one questionnaire chapter and tells whether every
 * reference in the chapter has only NA answers. The flag is computed on first request and cached
 * until clean() clears it.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;

import java.util.ArrayList;
import java.util.List;

public class ChapterAnswerWrapper {

  private IChapterReference chapterReference;
  
  private List<ReferenceAnswerWrapper> referenceAnswerWrapperList;
  
  /**
   * Null means the flag has not been computed yet; isChapterAllAnswersNA fills it.
   */
  private Boolean chapterAllAnswersNA;

  public IChapterReference getChapterReference() {
    return chapterReference;
  }

  public void setChapterReference(IChapterReference chapterReference) {
    this.chapterReference = chapterReference;
  }
  
  /**
   * Creates the list on first add. Adding does not reset the cached flag, so call clean()
   * afterwards if the flag was already read.
   */
  public void addReferenceAnswerWrapperList(ReferenceAnswerWrapper referenceAnswerWrapper) {
    if (this.referenceAnswerWrapperList == null ) {
      referenceAnswerWrapperList = new ArrayList<ReferenceAnswerWrapper>();
    }
    referenceAnswerWrapperList.add(referenceAnswerWrapper);
  }
  
  public void setReferenceAnswerWrapperList(List<ReferenceAnswerWrapper> referenceAnswerWrapperList) {
    this.referenceAnswerWrapperList = referenceAnswerWrapperList;
  }

  public List<ReferenceAnswerWrapper> getReferenceAnswerWrapperList() {
    return referenceAnswerWrapperList;
  }

  // computed lazily and cached until clean() is called
  public boolean isChapterAllAnswersNA() {
    // A null list gives false, while an empty list gives true because the loop never finds a
    // non-NA reference. With two wrappers where the second is not NA, the loop stops there and the
    // result is false.
    if (chapterAllAnswersNA == null) {
      chapterAllAnswersNA = false;
      if (referenceAnswerWrapperList != null) {
        chapterAllAnswersNA = true;
        for (ReferenceAnswerWrapper referenceWrapp : referenceAnswerWrapperList) {
          if (!referenceWrapp.isReferenceAnswersNA()) {
            chapterAllAnswersNA = false;
            break;
          }
        }
      }
    }
    return chapterAllAnswersNA;
  }
  
  public void clean() {
    this.chapterAllAnswersNA = null;
  }
  
}
