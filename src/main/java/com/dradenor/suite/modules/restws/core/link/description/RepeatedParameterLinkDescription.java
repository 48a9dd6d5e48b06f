package com.dradenor.suite.modules.restws.core.link.description;

/**
 * Link description for multiple url parameters. Will return extra link with repeated
 * parameter every time.
 * For example:
 * object has following field: {@code List<String> someIds => asd, xxx, 111}
 * LinkDescription has 'primaryUrlTemplate': {@code "/searchByName/{name}?pg={pg}&code="} and
 * repeatParameter: "code", repeatParameterFieldName: "someIds"
 * <p/>
 * Result will be: [
 * {@code "/searchByName/somename?pg=1&code=asd"},
 * {@code "/searchByName/somename?pg=1&code=xxx"},
 * {@code "/searchByName/somename?pg=1&code=111"},
 * ...
 * ]
 */
public class RepeatedParameterLinkDescription extends ResourceLinkDescription
{

    /**
     * Base url for link generation. Can contains
     * <code>"/customPage/{name}?pg={pg}&code="</code>
     */
    private String primaryUrlTemplate;

    /**
     * Name of url parameter that will be repeated
     */
    private String repeatParameterName;

    /**
     * Field name in resource object that is a multiplier. Field is array
     * (or implement {@link java.util.Collection}).
     */
    private String repeatParameterFieldName;

    /**
     * All three fields are unset until the bean setters populate them.
     */
    public RepeatedParameterLinkDescription() {
    }

    public String getPrimaryUrlTemplate() {
        return primaryUrlTemplate;
    }

    public void setPrimaryUrlTemplate(String primaryUrlTemplate) {
        this.primaryUrlTemplate = primaryUrlTemplate;
    }

    public String getRepeatParameterName() {
        return repeatParameterName;
    }

    public void setRepeatParameterName(String repeatParameterName) {
        this.repeatParameterName = repeatParameterName;
    }

    public String getRepeatParameterFieldName() {
        return repeatParameterFieldName;
    }

    public void setRepeatParameterFieldName(String repeatParameterFieldName) {
        this.repeatParameterFieldName = repeatParameterFieldName;
    }
}
