/*
 * Path and link-relation strings for the hard fact REST resources. The type paths are built by
 * concatenation from HARDFACT_TYPE_RESOURCE, so changing that base moves the search, by-id and
 * template paths together. They line up with HardFactResource's "/hardfacts" class path plus its
 * "/types/..." method paths.
 */
package com.dradenor.suite.modules.restws.hardfact;

/**
 * Constants for hard fact resource.
 */
public final class HardFactResourceConstants {

    public static final String HARDFACT_TYPE_RESOURCE = "/hardfacts/types";
    public static final String HARDFACT_TYPE_SEARCH_RESOURCE = HARDFACT_TYPE_RESOURCE + "/search";
    public static final String HARDFACT_TYPE_BY_ID_RESOURCE_SHORT = HARDFACT_TYPE_RESOURCE + "/type";
    public static final String HARDFACT_TYPE_IMPORT_TEMPLATE = HARDFACT_TYPE_RESOURCE + "/zip";

    public static final String HARDFACT_TYPE_REL = "hardfact_type";
    /**
     * The value is "import_template"; HardFactResource uses it as the relation for links attached
     * to a single type.
     */
    public static final String HARDFACT_TYPE_FULL_REL = "import_template";

    public static final String IMPORT_RESOURCE = "/import/queue";

    public static final String IMPORT_STATUS_REL = "import_status";
    public static final String IMPORT_ERRORS_REL = "import_errors";

    public static final String IMPORT_STATUS_POSTFIX = "status";
    public static final String IMPORT_ERRORS_POSTFIX = "errors";
    /**
     * "${importId}" is an ordinary Java string, and Java does not substitute anything into it.
     */
    public static final String IMPORT_ID = "${importId}";


}
