/*
 * A modal sub-box that creates or edits one questionnaire style element: a header, a text, a
 * divider or an empty line. Either constructor fixes the element and the visibility mode.
 * initControlsContainer then builds a two-column form with a type dropdown, the content fields for
 * that type and a visibility dropdown bound to the element. Choosing another type swaps in a fresh
 * element and rebuilds the whole form. The toolbar buttons hand the current styleElement to a
 * SaveStyleElementCommand, or run a cancel callback.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.StyleElementType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.BaseGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFDividerGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFEmptyLineGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFHeaderGUIElement;
import com.dradenor.suite.modules.qlf.domain.questionnaire.guielements.QLFTextGUIElement;
import com.dradenor.suite.modules.qlf.frontend.model.commands.SaveStyleElementCommand;
import com.dradenor.suite.modules.qlf.services.utils.EvaluatorsModeUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFStyleElementsModalPanel extends SubBox {

    /**
     * The element the form edits. A type change replaces it with a new instance, so the buttons
     * read this field when clicked and not the constructor's value.
     */
    BaseGUIElement styleElement;
    CMChapter elementContentChapter;
    CDropDownImpl<StyleElementType> styleElementDropDown;
    private SaveStyleElementCommand onSaveCommand;
    private ICommand onCancelCommand;
    /**
     * True only when the constructor got null. False locks the type dropdown and stops the
     * visibility dropdown from being preset to chapterViewMode.
     */
    private boolean editDropdown;
    /**
     * Can be null when the element has no parent. It is passed on to EvaluatorsModeUtil to pick
     * the visibility options offered.
     */
    protected EvaluatorsMode chapterViewMode;
    private boolean newMode;
    /**
     * Looks up the exact runtime class, so any class not listed here, subclasses included, gets
     * null and the type dropdown starts with no value.
     */
    static final HashMap<Class, StyleElementType> styleElementMap;

    static {
        styleElementMap = new HashMap<>();
        styleElementMap.put(QLFHeaderGUIElement.class, StyleElementType.HEADLINE);
        styleElementMap.put(QLFTextGUIElement.class, StyleElementType.TEXT);
        styleElementMap.put(QLFDividerGUIElement.class, StyleElementType.DIVIDER);
        styleElementMap.put(QLFEmptyLineGUIElement.class, StyleElementType.EMPTY_LINE);
    }

    public QLFStyleElementsModalPanel(BaseGUIElement styleElement) {
        editDropdown = true;
        chapterViewMode = null;
        newMode = true;
        if (styleElement == null) {
            styleElement = new QLFHeaderGUIElement();
        } else {
            // An existing element keeps its type, so the type dropdown is made read-only further
            // down.
            editDropdown = false;
        }
        this.styleElement = styleElement;
        // This constructor reads the mode from the parent. A null argument gets a fresh header
        // element without a parent, and then the mode stays null. The other constructor takes the
        // mode directly instead.
        chapterViewMode = styleElement.getParent() != null ? styleElement.getParent().getVisibilityMode() : null;
    }

    /**
     * Used by "save and new". The mode comes from the caller, so a fresh element without a parent
     * still gets the chapter's mode.
     */
    public QLFStyleElementsModalPanel(BaseGUIElement styleElement, EvaluatorsMode chapterViewMode) {
        editDropdown = true;
        this.chapterViewMode = null;
        newMode = true;
        if (styleElement == null) {
            styleElement = new QLFHeaderGUIElement();
        } else {
            editDropdown = false;
        }
        this.styleElement = styleElement;
        this.chapterViewMode = chapterViewMode;
    }

    /**
     * Only initButtons reads this flag, so it must be set before the buttons are built. False
     * hides the "save and new" button.
     */
    public void setNewMode(boolean newMode) {
        this.newMode = newMode;
    }

    @Override
    protected void initControlsContainer() {
        // A new container on every call. Together with the type-change command, which calls this
        // method again, the whole form is rebuilt around the current styleElement.
        CMAutoControlsContainer targetControlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(targetControlsContainer);

        // initButtons clears the old buttons first, so a rebuild does not add them twice.
        initButtons();

        elementContentChapter = new CChapterImpl();
        styleElementDropDown = new CDropDownImpl<>();
        styleElementDropDown.setLabel(new TranslatableLabel("qlf.styleElements.dropDown.title"));
        styleElementDropDown.setAvailableValues(Arrays.asList(StyleElementType.values()));
        // Preselects the type that matches the element, e.g. a QLFTextGUIElement shows TEXT.
        styleElementDropDown.setObjectToModel(styleElementMap.get(styleElement.getClass()));
        // The change command runs as soon as the value changes, so the content fields switch at
        // once.
        styleElementDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        styleElementDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Each branch creates a new, empty element with no parent, so text typed into the
                // old element is not carried over. On the rebuild, the dropdown preselects the new
                // type, and the visibility dropdown binds to the new element.
                if (styleElementDropDown.getObjectFromModel().equals(StyleElementType.TEXT)) {
                    styleElement = new QLFTextGUIElement();
                }
                if (styleElementDropDown.getObjectFromModel().equals(StyleElementType.HEADLINE)) {
                    styleElement = new QLFHeaderGUIElement();
                }
                if (styleElementDropDown.getObjectFromModel().equals(StyleElementType.EMPTY_LINE)) {
                    styleElement = new QLFEmptyLineGUIElement();
                }
                if (styleElementDropDown.getObjectFromModel().equals(StyleElementType.DIVIDER)) {
                    styleElement = new QLFDividerGUIElement();
                }
                initControlsContainer();
            }
        });
        styleElementDropDown.setAllowedNullSelection(false);
        elementContentChapter.addControl(styleElementDropDown);

        // For an existing element the dropdown is read-only. The evaluator returns READONLY for
        // every BoxMode, so a mode change cannot make it editable again.
        if (editDropdown == false) {

            styleElementDropDown.setState(CControl.ControlState.READONLY);
            styleElementDropDown.setStateEvaluator(new MappingStateEvaluator() {

                @Override
                public CControl.ControlState evaluate(BoxMode mode) {
                    return CControl.ControlState.READONLY;
                }
            });
        }
        targetControlsContainer.addControl(elementContentChapter);

        // Controls appear in the order they are added: type dropdown, then content fields, then
        // visibility.
        initElementChapter();

        // Visibility of the style element
        CDropDownImpl<EvaluatorsMode> viewDropDown = new CDropDownImpl<>();
        viewDropDown.setLabelKey("qlf.guiElement.visibleFor");
        viewDropDown.setAvailableValues(EvaluatorsModeUtil.getAvailableViewModes(chapterViewMode));
        // Binds straight to the visibilityMode property of the current styleElement, so a
        // selection writes into the element itself.
        viewDropDown.setModel(new PropertyModel(styleElement, "visibilityMode"));
        // Only a new element with a known chapter mode defaults to that mode. An existing element
        // shows its stored value.
        if (editDropdown && chapterViewMode != null) {
            viewDropDown.setObjectToModel(chapterViewMode);
        }

        viewDropDown.setValueRenderer(new DefaultOptionRenderer<EvaluatorsMode>() {

            @Override
            protected String representForDisplaying(EvaluatorsMode value) {
                // Each enum value is shown through the translation of its generated key.
                return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey(value));
            }
        });
        viewDropDown.setAllowedNullSelection(false);
        elementContentChapter.addControl(viewDropDown);
    }

    private void initElementChapter() {
        // Headers get a single-line multi-language field bound to headerText, and texts get a
        // multi-line area bound to text. Both are required. Dividers and empty lines have no
        // content, so only the two dropdowns appear for them.
        if (styleElement instanceof QLFHeaderGUIElement) {

            CSmartMultiLanguageField titleText = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
            titleText.setLabel(new TranslatableLabel("qlf.styleElements.header.title"));
            titleText.setModel(new PropertyModel(styleElement, "headerText"));
            elementContentChapter.addControl(titleText);
            titleText.setRequired(true);

        } else if (styleElement instanceof QLFTextGUIElement) {

            CSmartMultiLanguageArea titleText = new CSmartMultiLanguageAreaImpl(QLFMultilanguageString.class);
            titleText.setLabel(new TranslatableLabel("glf.styleElements.text.title"));
            titleText.setModel(new PropertyModel(styleElement, "text"));
            elementContentChapter.addControl(titleText);
            titleText.setRequired(true);
        }
    }

    public BaseGUIElement getStyleElement() {
        return styleElement;
    }

    public ICommand getOnCancelCommand() {
        return onCancelCommand;
    }

    public void setOnCancelCommand(ICommand onCancelCommand) {
        this.onCancelCommand = onCancelCommand;
    }

    public SaveStyleElementCommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(SaveStyleElementCommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    protected void initButtons() {
        removeAllButtons();
        // Closes first, then gives the current element to the save command. With no command set,
        // the button only closes.
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                QLFStyleElementsModalPanel.this.close();
                if (onSaveCommand != null) {
                    onSaveCommand.setBaseGUIElement(styleElement);
                    onSaveCommand.execute();
                }
            }
        }, true));

        // "Save and new" saves the element and opens a fresh panel for the next one without
        // leaving the chapter.
        if (newMode == true) {
            addButton(new AddToolbarButton("button.saveNew", new ICommand() {

                @Override
                public void execute() {
                    // With no save command set, this button does nothing, not even close.
                    if (onSaveCommand != null) {
                        onSaveCommand.setBaseGUIElement(styleElement);
                        onSaveCommand.execute();
                        // The owner is read before close so the follow-up panel opens on the same
                        // form panel.
                        IMFormPanel owner = QLFStyleElementsModalPanel.this.getOwner();
                        QLFStyleElementsModalPanel.this.close();
                        // Clears the element on the shared command before the new panel reuses the
                        // same command instance.
                        onSaveCommand.setBaseGUIElement(null);
                        // A null element gives a new header with an editable type dropdown, and
                        // the captured chapterViewMode keeps the visibility default.
                        QLFStyleElementsModalPanel modalPanel = new QLFStyleElementsModalPanel(null, chapterViewMode);
                        modalPanel.setTitle(new TranslatableLabel("qlf.styleElements.add.subBox.title"));
                        modalPanel.setOnSaveCommand(onSaveCommand);
                        modalPanel.show(owner);
                    }
                }
            }, true));
        }
        // Closes the panel, then runs the cancel callback if one was set.
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                QLFStyleElementsModalPanel.this.close();
                if (onCancelCommand != null) {
                    onCancelCommand.execute();
                }
            }
        }, false));
    }
}
