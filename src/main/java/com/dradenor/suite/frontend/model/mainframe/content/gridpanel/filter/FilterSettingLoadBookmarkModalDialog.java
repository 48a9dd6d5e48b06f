/*
 * Shows a modal input dialog that lists the given user bookmark settings in a selectable grid. The
 * constructor stores the list and builds the controls at once, so the dialog is ready when
 * constructed. Once it closes, getSelectedFilterSet returns the first selected bookmark, or null
 * if none was selected.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.simple.IconicCollectionGrid;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;
import com.dradenor.suite.view.services.UserBookmarkSettings;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

import java.util.List;

public class FilterSettingLoadBookmarkModalDialog extends InputDialog
{

   private List<UserBookmarkSettings> userBookmarkSettings;
   private IconicCollectionGrid<UserBookmarkSettings> userFilterSetsCollectionGrid;

   public FilterSettingLoadBookmarkModalDialog(List<UserBookmarkSettings> userBookmarkSettings, String title)
   {
      super(new TranslatableLabel(title));
      this.userBookmarkSettings = userBookmarkSettings;
      // Must come after the field assignment, because initControlContainer hands
      // userBookmarkSettings to the grid and would otherwise pass it null.
      initControlContainer();
   }

   @Override
   protected IMControlContainer createControlsContainer()
   {
      return new CSingleColumnLayoutImpl();
   }

   public IMControlContainer initControlContainer()
   {
      CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout<CMControl>)createControlsContainer();
      setControlsContainer(controlsContainer);

      IIconMapper<Boolean> iconMapper = new IIconMapper<Boolean>()
      {
         @Override
         public Icon getIcon(Boolean value)
         {
            // Maps true to the accessFull icon and false to accessNo; a null Boolean throws
            // NullPointerException when it is unboxed.
            return value ? new Icon("accessFull") : new Icon("accessNo");
         }
      };

      // The grid has two columns, captionBookmark and publicBookmark, and publicBookmark is also
      // named in the second array; captions are mapped with the
      // modalPanel.frontend.dialog.filtersetting. prefix.
      userFilterSetsCollectionGrid = new IconicCollectionGrid<UserBookmarkSettings>(
            new String[] { "captionBookmark", "publicBookmark" }, new String[] { "publicBookmark" },
            userBookmarkSettings, iconMapper, new PrefixCaptionMapper("modalPanel.frontend.dialog.filtersetting."));

      final CGrid userFilterSets = new CGridImpl();
      userFilterSets.setObjectToModel(userFilterSetsCollectionGrid);
      userFilterSets.setCaption(new TranslatableLabel("formPanel.frontend.dialog.bookmarks.user.filterSets"));

      controlsContainer.addControl(userFilterSets);
      return controlsContainer;
   }

   public UserBookmarkSettings getSelectedFilterSet()
   {
      // A null list and an empty list of selected rows both mean no choice, so the caller gets
      // null instead of an exception.
      if (userFilterSetsCollectionGrid.getSelectedRows() == null || userFilterSetsCollectionGrid.getSelectedRows().size() == 0)
      {
         return null;
      }
      // If several rows are selected, only the first is returned; its object is cast back because
      // the grid was built from UserBookmarkSettings.
      return (UserBookmarkSettings)((IMGridRow)userFilterSetsCollectionGrid.getSelectedRows().get(0)).getObject();
   }
}
