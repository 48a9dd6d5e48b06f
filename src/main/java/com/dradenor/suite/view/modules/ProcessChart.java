/*
 * Enumerates process charts as IImage values; the constants carry only their name and ordinal.
 */
package com.dradenor.suite.view.modules;

import com.dradenor.suite.view.model.common.image.IImage;

public enum ProcessChart implements IImage {
  EVA, SI, OPT_PROJECT, OPT_MEASURE, OPT_ACTIVITY, QLF_ASSESSMENT,
  QLF_REGISTRATION, QLF_APPROVAL, QLF_APPROVAL_ASSESSMENT,
  QLF_STANDARD_ASSESSMENT, QLF_INVITED_REGISTRATION, QLF_QUICK_REGISTRATION,
  QLF_SPONTANEOUS_REGISTRATION, CLA, RIS
}
