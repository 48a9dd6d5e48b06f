/*
 * Holds a list of entity names that is set from outside and returned unchanged through the
 * interface getter; it stays null until the setter runs.
 */
package com.dradenor.suite.kernel.modules;

import java.util.List;

public class RestrictionTypesConfigurer implements IRestrictionTypesConfigurer {

    List<String> listOfEntitiesToUseDropDown;

    @Override
    public List<String> getListOfEntitiesToUseDropDown() {
        return this.listOfEntitiesToUseDropDown;
    }

    public void setListOfEntitiesToUseDropDown(List<String> listOfEntitiesToUseDropDown) {
        this.listOfEntitiesToUseDropDown = listOfEntitiesToUseDropDown;
    }
}
