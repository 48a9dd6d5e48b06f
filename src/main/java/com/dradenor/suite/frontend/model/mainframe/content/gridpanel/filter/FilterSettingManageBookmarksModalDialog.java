/*
 * Lets a user edit their bookmarks for one grid. The upper grid is filterable and lists public
 * bookmark configurations from an injected search engine, restricted to gridIdentity. The lower
 * grid holds the user's chosen bookmarks. Adding copies selected public rows into the user grid,
 * reusing an existing entry or loading the configuration to create a new one. Removing takes rows
 * out of the user grid. Callers must set userBookmarkSettings and the engine before init(), then
 * read back the changed list together with getDeletingBookmarks.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.search.impl.BaseSearchEngineImpl;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.IdEntity;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.box.filter.CFilterBox;
import com.dradenor.suite.view.controls.box.filter.CFilterBoxImpl;
import com.dradenor.suite.view.controls.box.grid.CGridBox;
import com.dradenor.suite.view.controls.box.grid.CGridBoxImpl;
import com.dradenor.suite.view.controls.grid.CGrid;
import com.dradenor.suite.view.controls.grid.CGridImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.model.common.icon.Icon;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.grid.GridHandler;
import com.dradenor.suite.view.model.components.grid.IMGridRow;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.simple.IconicCollectionGrid;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.GridBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.input.InputDialog;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.services.UserBookmarkSettings;
import com.dradenor.suite.view.utils.captionmapper.PrefixCaptionMapper;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class FilterSettingManageBookmarksModalDialog extends InputDialog
{

   /**
    * Holds the caller's list, not a copy: new bookmarks added in the dialog are appended to it and
    * removed again if dropped. Saved entries that are removed stay in the list and are tracked in
    * deletingBookmarks instead.
    */
   private List<UserBookmarkSettings> userBookmarkSettings;

   /**
    * Holds the userBookmarkId values of saved entries removed from the user grid; re-adding the
    * same bookmark takes its id back out.
    */
   private Set<Long> deletingBookmarks;
   private DSGrid publicFiltersDsGrid;
   private IconicCollectionGrid<UserBookmarkSettings> userFilterSetsCollectionGrid;
   private String gridIdentity;

   public FilterSettingManageBookmarksModalDialog(TranslatableLabel title, String gridIdentity)
   {
      super(title);
      this.deletingBookmarks = new HashSet<Long>();
      this.gridIdentity = gridIdentity;
   }
   
   public FilterSettingManageBookmarksModalDialog(String gridIdentity)
   {
      super(new TranslatableLabel("modalDialog.filter.manage.bookmark.title"));
      this.deletingBookmarks = new HashSet<Long>();
      this.gridIdentity = gridIdentity;
   }

   @Override
   protected IMControlContainer createControlsContainer()
   {
      return new CSingleColumnLayoutImpl();
   }

   public void init()
   {
      // The callback gives the same restriction, gridName equal to gridIdentity, in two forms: a
      // Hibernate Criterion and an AdvancedRestrictions entry for a criteria builder.
      bookmarkSearchEngine.setRestrictionsCriteriaCallBack(new IMetaDataSource.AutoRelationRestrictionsCriteriaCallback() {

         @Override
         public Criterion createCriterion(DetachedCriteria detachedCriteria)
         {
            return Restrictions.eq("gridName", gridIdentity);
         }

         public void applyRestriction(INewCriteriaBuilder criteriaBuilder)
         {
            criteriaBuilder.add(AdvancedRestrictions.eq("gridName", gridIdentity));            
         }
      });
      // Only BaseSearchEngineImpl engines get init() called here; the callback is set first, so it
      // is in place before that init and the refresh that follows.
      if(bookmarkSearchEngine instanceof BaseSearchEngineImpl) {
         ((BaseSearchEngineImpl)bookmarkSearchEngine).init();
      }
      bookmarkSearchEngine.getGrid().refresh();
      // The controls are built after the refresh, and building them copies userBookmarkSettings,
      // so that list must already be set; a null list would throw in the ArrayList copy.
      initControlContainer();
   }
   
   protected IMControlContainer initControlContainer()
   {
      CMSingleColumnLayout<CMControl> controlsContainer = (CMSingleColumnLayout<CMControl>)createControlsContainer();
      setControlsContainer(controlsContainer);

      // ----- dla filtrowania po bookmarkach
      CFilterBox filterBoxControl = new CFilterBoxImpl();
      final FilterBox filterBox = new FilterBox(bookmarkSearchEngine);
      filterBoxControl.setObjectToModel(filterBox);
      controlsContainer.addControl((CMControl)filterBoxControl);

      // -- grid z publicznymi bookmarkami
      CGridBox gridBoxControl = new CGridBoxImpl();

      // An anonymous subclass returns an empty toolbar, so the public grid has no toolbar buttons;
      // adding goes through the bottom menu or a double click.
      GridBox gridBox = new GridBox(bookmarkSearchEngine)
      {
         public List<IToolbarButton> getToolbarButtons()
         {
            return Collections.emptyList();
         }
      };
      gridBox.setTitle(new TranslatableLabel("formPanel.frontend.dialog.bookmarks.public.filterSets"));
      gridBoxControl.setObjectToModel(gridBox);

      controlsContainer.addControl((CMControl)gridBoxControl);
      // -- koniec grida z publicznymi bookmarkami

      IMMenu publicFilterSetsMenu = new Menu();

      // Reads userFilterSetsCollectionGrid only when it runs, so it works even though that field
      // is assigned further down in this method.
      final ICommand addCommand = new ICommand()
      {
         @Override
         public void execute()
         {
            // Acts on every selected public row. Example: saved entry A has bookmarkId 10 and
            // userBookmarkId 5. Removing A puts 5 into deletingBookmarks. Adding public row 10
            // then finds A in userBookmarkSettings, takes 5 back out and puts A back into the user
            // grid.
            for (final IMGridRow gridRow : bookmarkSearchEngine.getGrid().getSelectedRows())
            {
               IdEntity idEntity = (IdEntity)gridRow.getObject();
               // Matches on bookmarkId, the id of the public configuration row, so a bookmark
               // already in the caller's list is reused instead of duplicated.
               UserBookmarkSettings userBookmarkSetting = (UserBookmarkSettings)CollectionUtils.find(userBookmarkSettings, new BeanPropertyValueEqualsPredicate(
                     "bookmarkId", idEntity.getId()));
               // sprawdzam czy nie wybrano wczesniej usunietego bookmarka, jezeli tak to znajdujemy go w aktualnym obiekcie, jezeli jest to nowy bookmark to dodajemy nowy obiekt
               if (userBookmarkSetting == null)
               {
                  // For a bookmark not yet in the list, the SearchPanelConfiguration is loaded by
                  // the row id, and its caption and id become a new entry appended to the caller's
                  // list.
                  DAO<SearchPanelConfiguration> spcDAO = DAOImpl.createDAO(SearchPanelConfiguration.class);
                  SearchPanelConfiguration spc = spcDAO.load(idEntity.getId());
                  if (spc != null)
                  {
                     userBookmarkSetting = new UserBookmarkSettings(true, spc.getCaption());
                     userBookmarkSetting.setBookmarkId(spc.getId());
                     userBookmarkSettings.add(userBookmarkSetting);
                  }
               }
               assert userBookmarkSetting != null;
               // tu trzeba usunac id z deletingBookmarks
               deletingBookmarks.remove(userBookmarkSetting.getUserBookmarkId());

               // teraz dodajemy do gridu kolekcję, jeśli jej tam jeszcze nie ma !!
               if (!CollectionUtils.exists(userFilterSetsCollectionGrid.getObjectCollection(), new BeanPropertyValueEqualsPredicate("bookmarkId", idEntity
                     .getId())))
               {
                  // This grid check is separate from the list check: an entry can be in
                  // userBookmarkSettings but absent from the grid after a removal, while a
                  // bookmark already shown is not added twice.
                  userFilterSetsCollectionGrid.addObject(userBookmarkSetting);
               }
            }
         }
      };

      publicFilterSetsMenu.addMenuItem(new ClickableMenuItem("grid.add", addCommand, false));

      bookmarkSearchEngine.getGrid().setGridHandler(new GridHandler()
      { // musi być DO MODELOWEGO grida

         @Override
         public void onRowDblClick(IMGridRow gridRow)
         {
            // Ignores gridRow; addCommand works on the current selection.
            addCommand.execute();
         }
      });
      bookmarkSearchEngine.getGrid().setBottomMenu(publicFilterSetsMenu);

      // tworzymy grid użytkownika
      IMMenu userFilterSetsMenu = new Menu();

      final ICommand removeCommand = new ICommand()
      {
         @Override
         public void execute()
         {
            for (IMGridRow gridRow : userFilterSetsCollectionGrid.getSelectedRows())
            {
               UserBookmarkSettings bookmarkSetting = (UserBookmarkSettings)gridRow.getObject();
               // Saved entries stay in userBookmarkSettings and are only marked by id for
               // deletion. New ones are dropped from the list. Either way the row leaves the grid.
               if (!bookmarkSetting.isNew())
               { // jezeli nie jest nowym bookmarkiem to zapisujemy do deleting bookmarks
                  deletingBookmarks.add(bookmarkSetting.getUserBookmarkId());
               }
               else {
                  // jezeli jest to nowy bookmark to usuwamy go z merytorycznej kolekcji !!!
                  userBookmarkSettings.remove(bookmarkSetting);
               }
               userFilterSetsCollectionGrid.removeObject(bookmarkSetting);
            }
         }
      };

      userFilterSetsMenu.addMenuItem(new ClickableMenuItem("grid.remove", removeCommand, false));

      // -- tworzymy grid z filters
      IIconMapper<Boolean> iconMapper = new IIconMapper<Boolean>()
      {
         @Override
         public Icon getIcon(Boolean value)
         {
            return value ? new Icon("accessFull") : new Icon("accessNo");
         }
      };

      // Built from a copy of userBookmarkSettings, so grid additions and removals do not change
      // the caller's list by themselves; only the two commands keep the list and the grid in step.
      userFilterSetsCollectionGrid = new IconicCollectionGrid<UserBookmarkSettings>(
            new String[] { "captionBookmark", "publicBookmark" }, new String[] { "publicBookmark" },
            new ArrayList<UserBookmarkSettings>(userBookmarkSettings), iconMapper, new PrefixCaptionMapper("modalPanel.frontend.dialog.filtersetting."));
      userFilterSetsCollectionGrid.setBottomMenu(userFilterSetsMenu);
      userFilterSetsCollectionGrid.setGridHandler(new GridHandler()
      { // musi byc sam grid modelu

         @Override
         public void onRowDblClick(IMGridRow gridRow)
         {
            removeCommand.execute();
         }
      });

      final CGrid userFilterSets = new CGridImpl();
      userFilterSets.setObjectToModel(userFilterSetsCollectionGrid);
      userFilterSets.setCaption(new TranslatableLabel("formPanel.frontend.dialog.bookmarks.user.filterSets"));

      controlsContainer.addControl(userFilterSets);
      return controlsContainer;

   }

   /**
    * Returns the live set, so later edits in the dialog show up in it.
    */
   public Set<Long> getDeletingBookmarks()
   {
      return deletingBookmarks;
   }

   @Autowired
   @Qualifier("bookmarkSearchEngine")
   private IMSearchEngine bookmarkSearchEngine;

   public IMSearchEngine getBookmarkSearchEngine()
   {
      return bookmarkSearchEngine;
   }

   public void setBookmarkSearchEngine(IMSearchEngine bookmarkSearchEngine)
   {
      this.bookmarkSearchEngine = bookmarkSearchEngine;
   }

   public List<UserBookmarkSettings> getUserBookmarkSettings()
   {
      return userBookmarkSettings;
   }

   /**
    * Must be called before init(): the list is read when the controls are built and is changed in
    * place by the add and remove commands.
    */
   public void setUserBookmarkSettings(List<UserBookmarkSettings> userBookmarkSettings)
   {
      this.userBookmarkSettings = userBookmarkSettings;
   }
}
