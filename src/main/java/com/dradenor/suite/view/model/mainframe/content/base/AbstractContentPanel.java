package com.dradenor.suite.view.model.mainframe.content.base;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.registry.IEntityIconsRegistry;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CloseToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for main-frame content panels: keeps an ordered toolbar button list without duplicates (by
 * equals) plus a logotype and navigation context name. Subclasses fill the toolbar in
 * initToolbarButtons.
 */
public abstract class AbstractContentPanel extends AbstractPanel implements IMContentPanel {

    /**
     * Order here is the display order; the helper methods below insert, swap and replace by index.
     */
    private List<IMToolbarButton> buttons = new ArrayList<>();

    private String logotype;

    private String navigationContextName;

    /**
     * Registry of icons for entities. Used for getting entity icons.
     */
    protected IEntityIconsRegistry entityIconsRegistry;

    /**
     * Init toolbar with buttons
     */
    protected abstract void initToolbarButtons();

    public AbstractContentPanel(TranslatableLabel tlLabel) {
        super(tlLabel);
        // Looks the registry up by bean name from the shared context, so every constructor path
        // needs that context to be ready.
        entityIconsRegistry = (IEntityIconsRegistry) CommonUtil.getCtx().getBean("entityIconsRegistry");
    }

    public AbstractContentPanel() {
        this(new TranslatableLabel());
    }

    @Override
    public List<? extends IMToolbarButton> getToolbarButtons() {
        return buttons;
    }

    @Override
    public void setToolbarButtons(List<IMToolbarButton> buttons) {
        Preconditions.checkNotNull(buttons);
        // The list is kept as given, not copied, so later changes by the caller show up in the
        // toolbar and the reverse.
        this.buttons = buttons;
    }

    @Override
    public IMContentPanel addToolbarButton(IMToolbarButton button) {
        Preconditions.checkNotNull(button);

        // Guards against a null list, though the field starts non-null and setToolbarButtons
        // rejects null.
        if (buttons == null) {
            buttons = new ArrayList<IMToolbarButton>();
        }
        if (!buttons.contains(button)) {
            buttons.add(button);
        }

        return this;
    }

    /**
     * Add button to toolbar list of buttons after another button. If button
     * class is null or no such button is found then new button will be
     * inserted at the first position
     * 
     * @param newButton
     * @param afterButtonClass
     *            - must be null or toolbar button provides some button from
     *            subclass of {@link AbstractToolbarButton}
     */
    protected final void addToolbarButtonAfter(AbstractToolbarButton newButton, Class afterButtonClass) {
        // With no class given or no match the new button goes first; with a match at index 2 it
        // goes at 3.
        int index = 0;
        if (afterButtonClass != null) {
            AbstractToolbarButton afterButton = getToolbarButton(afterButtonClass);
            if (afterButton != null) {
                index = getToolbarButtons().indexOf(afterButton) + 1;
            }
        }

        // A button already present stays where it is and is not moved to the requested position.
        if (!buttons.contains(newButton)) {
            buttons.add(index, newButton);
        }
    }

    /**
     * Replace button positions. If some of button are null or unexisting then
     * do nothing
     * 
     * @param replaceableButtonClass
     *            - must be toolbar button which provides some button from
     *            subclass of {@link AbstractToolbarButton}
     * @param replacementButtonClass
     *            - must be toolbar button which provides some button from
     *            subclass of {@link AbstractToolbarButton}
     */
    protected final void replaceButtonPositionss(Class replaceableButtonClass, Class replacementButtonClass) {
        AbstractToolbarButton replaceableButton = getToolbarButton(replaceableButtonClass);
        AbstractToolbarButton replacementButton = getToolbarButton(replacementButtonClass);

        // Both lookups take the first instance of each class, so if both classes match the same
        // button the two sets leave the list unchanged.
        if (replaceableButton == null || replacementButton == null || !buttons.containsAll(Arrays.asList(replaceableButton, replacementButton))) {
            return;
        }

        int replaceableIndex = buttons.indexOf(replaceableButton);
        int replacementIndex = buttons.indexOf(replacementButton);

        // Swap: with the buttons at 1 and 4, the one from 4 goes to 1 and the one from 1 to 4.
        buttons.set(replaceableIndex, replacementButton);
        buttons.set(replacementIndex, replaceableButton);
    }

    /**
     * Check if button with providen class exists in button list
     * 
     * @param buttonClass
     *            - must be toolbar button which provides some button from
     *            subclass of {@link AbstractToolbarButton}
     * @return true, if current toolbar already contains button that provides
     *         some button with providen buttonClass
     */
    protected boolean containsButton(Class buttonClass) {
        for (IMToolbarButton button : buttons) {
            // Matches subclasses too, so asking for a base class finds any button derived from it.
            if (buttonClass.isAssignableFrom(button.getClass())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Replace button or skip operation if buton for replacement is not found in
     * buttons list
     * 
     * @param replaceableButtonClass
     *            - must be toolbar button which provides some button from
     *            subclass of {@link AbstractToolbarButton}
     * @param newButtonInstance
     */
    protected final void replaceButton(Class replaceableButtonClass, IMToolbarButton newButtonInstance) {
        Preconditions.checkNotNull(newButtonInstance);

        AbstractToolbarButton replaceableButton = getToolbarButton(replaceableButtonClass);
        // The button came from this list, so contains is always true here; only a null lookup
        // skips.
        if (replaceableButton == null || !buttons.contains(replaceableButton)) {
            return;
        }

        int replaceableIndex = buttons.indexOf(replaceableButton);

        // The new instance is not checked for duplicates, so it may end up in the list twice.
        buttons.set(replaceableIndex, newButtonInstance);
    }

    /**
     * @param toolbarButton
     *            - must be toolbar button which provides some button from
     *            subclass of {@link AbstractToolbarButton}
     * @return first toolbar button that is an instance of the given class, or
     *         null if there is none
     */
    protected final AbstractToolbarButton getToolbarButton(Class toolbarButton) {
        for (IMToolbarButton button : getToolbarButtons()) {
            // Every button is cast, so a toolbar button that is not an AbstractToolbarButton
            // throws ClassCastException here.
            AbstractToolbarButton tButton = (AbstractToolbarButton) button;
            if (toolbarButton.isInstance(tButton)) {
                return tButton;
            }
        }
        return null;
    }

    /**
     * Looks for toolbar button with providen class and sets new command to it
     * 
     * @param toolbarButtonClass
     *            must extend {@link AbstractToolbarButton}
     * @param command
     */
    protected final void changeCommandForToolbarButton(Class toolbarButtonClass, ICommand command) {
        AbstractToolbarButton toolbarButton = getToolbarButton(toolbarButtonClass);
        // A missing button is silently ignored.
        if (toolbarButton == null) {
            return;
        }

        toolbarButton.setOnClickCommand(command);
    }

    @Override
    public IMContentPanel removeToolbarButton(IMToolbarButton button) {
        if (button != null && buttons != null) {
            buttons.remove(button);
        }

        return this;
    }

    @Override
    public IMContentPanel removeAllToolbarButtons() {
        if (buttons != null) {
            buttons.clear();
        }

        return this;
    }

    @Override
    public String getLogotype() {
        return logotype;
    }

    @Override
    public IMContentPanel setLogotype(String logotype) {
        this.logotype = logotype;

        return this;
    }

    @Override
    public String getNavigationContextName() {
        return navigationContextName;
    }

    public void setNavigationContextName(String navigationContextName) {
        this.navigationContextName = navigationContextName;
    }

    /**
     * Return close toolbar button.
     */
    protected IMToolbarButton createCloseButton() {
        return new CloseToolbarButton(new ICommand() {

            @Override
            public void execute() {
                // Closes whichever tab is selected when clicked, not necessarily the tab holding
                // this panel.
                getMainFrame().getTabContainer().getSelectedTab().close();
            }
        });
    }
}
