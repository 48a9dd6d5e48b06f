/*
 * Modal form for editing one multilanguage string through a single required smart multi-language
 * field bound to the mlString property. Buttons are built at construction and rebuilt when the
 * create-new command is set. The layout is rebuilt on every show, using the current string class
 * and controls state. Save and cancel close the panel and then run their optional command.
 * Save-and-new appears only when a create-new command is set; it runs that command and shows the
 * panel again on the same owner.
 */
package com.dradenor.suite.view.model.mainframe.content.formpanel.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CExtensibleControlsChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.extensible.CMExtensibleControlsChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CMSingleColumnLayout;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class TranslationsFormModalPanel<MS extends IMultilanguageString> extends
    SubBox {

  private MS mlString;

  private List<Language> languages;

  private Language activeLanguage;

  private ICommand onSaveCommand, onCancelCommand, createNewCommand;

  private CControl.ControlState controlsState = CControl.ControlState.ACTIVE;

  /**
   * Specifies the class of the model object this form works with.
   */
  private Class<? extends IMultilanguageString> multilanguageStringClass = UIMultilanguageString.class;

  /**
   * Constructor accepting {@link Language languages} list directly.
   * 
   * @param mlString
   * @param languages
   *            - list of {@link Language languages}, that the user has
   *            provisioned.
   */
  public TranslationsFormModalPanel(TranslatableLabel title, MS mlString, List<Language> languages,
      Language activeLanguage) {
    // initButtons runs while createNewCommand is still null, so the save-and-new button stays
    // absent until setCreateNewCommand rebuilds the toolbar.
    initButtons();
    setTitle(title);
    setMlString(mlString);
    setLanguages(languages);
    setActiveLanguage(activeLanguage);
  }

  /**
   * Constructor; languages set late as soon as need some meta query or loading
   * the object first.
   * 
   * @param mlString
   */
  public TranslationsFormModalPanel(TranslatableLabel title, MS mlString,
      Class<? extends IMultilanguageString> multilanguageStringClass) {
    initButtons();
    setTitle(title);
    setMlString(mlString);
    // Languages and the active language stay null with this constructor; the given class replaces
    // the UIMultilanguageString default.
    setMultilanguageStringClass(multilanguageStringClass);
  }

  @Override
  protected void initControlsContainer() {
    CMSingleColumnLayout<CMControl> targetControlsContainer = new CSingleColumnLayoutImpl();
    setControlContainer(targetControlsContainer);

    CMExtensibleControlsChapter<CMControl> chapter = new CExtensibleControlsChapterImpl();
    targetControlsContainer.addControl(chapter);

    // Smart MultiLanguage field
    CSmartMultiLanguageField languageMultiLanguageField = new CSmartMultiLanguageFieldImpl(
        getMultilanguageStringClass());
    languageMultiLanguageField.setLabelKey("modalDialog.multiLanguage.chapter");
    // PropertyModel resolves "mlString" by reflection on this panel, so renaming that property
    // breaks the binding only at run time; the field follows whatever string is set at that
    // moment.
    languageMultiLanguageField.setModel(new PropertyModel(this, "mlString"));
    languageMultiLanguageField.setRequired(true);
    chapter.addControl(languageMultiLanguageField, CMChapter.ControlViewMode.AUTO);

    // Applied only at build time, so a setControlsState after show takes effect at the next show.
    targetControlsContainer.setState(getControlsState());
  }

  /**
   * Overridable factory returning a new String text field on each call.
   */
  protected CEditable<String> createTranslationControl() {
    return new CTextFieldImpl<String>();
  }

  protected void initButtons() {
    // Clears the existing buttons so that a rebuild does not duplicate them.
    removeAllButtons();

    addButton(new SaveToolbarButton("button.save.and.close", new ICommand() {

      @Override
      public void execute() {
        close();

        // Commands are read through their getters when a button is clicked, so onSave and onCancel
        // commands set after construction still take effect without a rebuild.
        if (getOnSaveCommand() != null) {
          getOnSaveCommand().execute();
        }
      }
    }, true));

    // Checked only while the buttons are built, so a create-new command set later needs a rebuild
    // before this button appears; setting it back to null removes the button on that rebuild.
    if (getCreateNewCommand() != null) {
      addButton(new AddToolbarButton("button.save.and.new", new ICommand() {

        @Override
        public void execute() {
          getCreateNewCommand().execute();
          // Does not close first: show rebuilds the layout via initControlsContainer and displays
          // the panel again on the current owner, and onSaveCommand is not run.
          show(owner);
        }
      }, true));
    }

    // Unlike the two save buttons, cancel is flagged not to process the form on submit.
    addButton(new CancelToolbarButton("button.cancel", new ICommand() {

      @Override
      public void execute() {
        close();

        if (getOnCancelCommand() != null) {
          getOnCancelCommand().execute();
        }
      }
    }, false).setShouldProcessFormOnSubmit(false));
  }

  @Override
  public void show(IMFormPanel owner) {
    // Rebuilding here gives each show fresh controls bound to the current mlString and string
    // class.
    initControlsContainer();
    super.show(owner);
  }

  public List<Language> getLanguages() {
    return languages;
  }

  public TranslationsFormModalPanel setLanguages(List<Language> languages) {
    this.languages = languages;
    return this;
  }

  public MS getMlString() {
    return mlString;
  }

  public TranslationsFormModalPanel setMlString(MS mlString) {
    this.mlString = mlString;
    return this;
  }

  public ICommand getOnCancelCommand() {
    return onCancelCommand;
  }

  public ICommand getOnSaveCommand() {
    return onSaveCommand;
  }

  public TranslationsFormModalPanel setOnCancelCommand(
      ICommand onCancelCommand) {
    this.onCancelCommand = onCancelCommand;
    return this;
  }

  public TranslationsFormModalPanel setOnSaveCommand(ICommand onSaveCommand) {
    this.onSaveCommand = onSaveCommand;
    return this;
  }

  public CControl.ControlState getControlsState() {
    return controlsState;
  }

  public TranslationsFormModalPanel setControlsState(
      CControl.ControlState controlsState) {
    this.controlsState = controlsState;
    return this;
  }

  public Language getActiveLanguage() {
    return activeLanguage;
  }

  public TranslationsFormModalPanel setActiveLanguage(Language activeLanguage) {
    this.activeLanguage = activeLanguage;
    return this;
  }

  public Class<? extends IMultilanguageString> getMultilanguageStringClass() {
    return multilanguageStringClass;
  }

  public void setMultilanguageStringClass(
      Class<? extends IMultilanguageString> multilanguageStringClass) {
    // Read only when the layout is built, so a change applies from the next show.
    this.multilanguageStringClass = multilanguageStringClass;
  }

  public ICommand getCreateNewCommand() {
    return createNewCommand;
  }

  public TranslationsFormModalPanel setCreateNewCommand(
      ICommand createNewCommand) {
    this.createNewCommand = createNewCommand;
    // The toolbar depends on this command, so it is rebuilt as soon as the
    // command is set.
    initButtons();
    return this;
  }
}
