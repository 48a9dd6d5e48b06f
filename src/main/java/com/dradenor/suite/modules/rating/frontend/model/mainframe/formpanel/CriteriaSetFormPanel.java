/*
 * Form panel for a CriteriaSet that adds an always-visible export button to the toolbar and checks
 * the presentation score bounds before saving. Each click builds a new export processor. Its
 * generate step writes the report file and records the report's file name, and getDownloadingData
 * wraps that file and name as FileData for the download. getDownloadingData reads the name that
 * generate stored, so it relies on generate having run first.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.formpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.AbstractLongRunningExportProcessor;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.services.dataimport.generator.ScorecardExportGenerator;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.command.file.download.FileData;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.components.common.reference.DialogReference;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.LongRunningExportToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.io.File;
import java.util.Collection;

public class CriteriaSetFormPanel extends AbstractScorecardFormPanel<CriteriaSet>{


  @Override
  protected void initToolbarButtons() {
    super.initToolbarButtons();


    // The export button goes after the last toolbar button preceding the refresh button
    Class afterToolbarButton = null;
    // Keeps the class of the last button seen before the refresh button. If refresh is the first
    // button, afterToolbarButton stays null. If there is no refresh button, it ends as the class
    // of the last button in the toolbar.
    for (IMToolbarButton toolbarButton : (Collection<IMToolbarButton>) getToolbarButtons()) {
      if (toolbarButton instanceof RefreshToolbarButton){
        break;
      }
      afterToolbarButton = toolbarButton.getClass();
    }

    addToolbarButtonAfter(
            new LongRunningExportToolbarButton(
                    new Action(
                            new ICommand() {
                              @Override
                              public void execute() {
                                // A new processor per click means each export has its own
                                // reportFileName and no state is shared between exports.
                                AbstractLongRunningExportProcessor longRunningExportProcessor = createLongRunningExportProcessor();
                                longRunningExportProcessor.processExport();
                              }
                            }
                    ).setRelatedComponentsOnSuccess(new DialogReference()),
                    new IValueHolder<IMMainFrame>() {
                      @Override
                      public IMMainFrame getValue() {
                        return getMainFrame();
                      }
                    }) {
              @Override
              public boolean isVisible() {
                // Returning true here ignores whatever visibility rule the base export button
                // applies.
                return true;
              }
            },afterToolbarButton);

  }

  private AbstractLongRunningExportProcessor createLongRunningExportProcessor() {
    return new AbstractLongRunningExportProcessor(getMainFrame()) {

      // Set by generate and read by getDownloadingData in the same processor instance.
      private String reportFileName;


      @Override
      protected File generate() {
        ScorecardExportGenerator scorecardExportGenerator = new ScorecardExportGenerator();
        File report = scorecardExportGenerator.generate(CriteriaSetFormPanel.this.getObject());
        reportFileName = scorecardExportGenerator.getFileName(CriteriaSetFormPanel.this.getObject());
        return report;
      }

      @Override
      protected IDownloadingData getDownloadingData(File tempFile) {
        return new FileData(tempFile, reportFileName);
      }
    };
  }

  @Override
  public void onSave() {
    // Rejects the set unless the minimum is strictly below the maximum. For example, min 5 and max
    // 5 compare to 0 and throw, while min 1 and max 10 compare to -1 and pass. The throw comes
    // before super.onSave, so nothing is saved.
    if (getObject().getMinPresentationScore().compareTo(getObject().getMaxPresentationScore()) != -1) {
      throw new IllegalObjectStateException(new TranslatableLabel("exception.business.answerConstraint.presentation.score.value"));
    }
    super.onSave();
  }

}
