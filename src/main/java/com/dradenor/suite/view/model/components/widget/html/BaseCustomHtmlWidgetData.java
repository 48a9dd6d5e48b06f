/*
 * Base for the data behind a custom HTML widget: it wraps one domain object and answers permission
 * questions about it and about related master data for the current user. View checks go to
 * PermissionService on every call. The view-all flag and protected object type are worked out
 * once, on first use, and then cached.
 */
package com.dradenor.suite.view.model.components.widget.html;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public abstract class BaseCustomHtmlWidgetData<DO extends IDomainObject> {

	private PermissionService permissionService;

	private DO domainObject;

	private IPermissionsMetadataService permissionsMetadataService;

	private ProtectedObjectType protectedObjectType;

	private boolean assignedViewAll;

	/**
	 * Set after the cached permission fields are filled, so CurrentUser and the services are
	 * queried only on the first attribute lookup per instance.
	 */
	private boolean init;

	protected BaseCustomHtmlWidgetData(PermissionService permissionService, DO domainObject) {
		this(permissionService, null, domainObject);
	}

	protected BaseCustomHtmlWidgetData(PermissionService permissionService,
		IPermissionsMetadataService permissionsMetadataService, DO domainObject) {
		super();
		this.permissionService = permissionService;
		this.domainObject = domainObject;
		this.permissionsMetadataService = permissionsMetadataService;
	}

	public DO getDomainObject() {
		return domainObject;
	}

	/**
	 * A metadata service being present picks the level checked: VIEWASSIGNED with one, VIEWALL
	 * without. domainObject must not be null, because its id-class pair is always built.
	 */
	public boolean isViewPermitted() {
		return permissionService.isAuthorizedFor(CurrentUser.get(),
			permissionsMetadataService != null ? PermissionLevel.VIEWASSIGNED
				: PermissionLevel.VIEWALL,
			domainObject.toIdClassPair());
	}

	protected boolean isAssignedObjectPermitted(IDomainObject assignedDomainObject) {
		Preconditions.checkNotNull(assignedDomainObject, "Object must not be null");
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
			assignedDomainObject.toIdClassPair());
	}

	/**
	 * Returns attributeValue with null turned into an empty string. The exception is when the user
	 * lacks view-all on the object and a protected object type was found; then only key attributes
	 * of that type keep their value and all others become empty.
	 */
	protected String getAssignedViewKeyPermittedValue(String attributeValue, String attribute) {
		Preconditions.checkNotNull(attribute, "Attribute must not be null");

		initAssignedViewAllPermissions();

		if (!assignedViewAll && protectedObjectType != null) {
			return permissionsMetadataService.isKeyAttribute(protectedObjectType, attribute)
				? StringUtils.defaultString(attributeValue)
				: StringUtils.EMPTY;
		}

		return StringUtils.defaultString(attributeValue);
	}

	public static String getHiddenLabelTranslation() {
		return HiddenLabel.getHiddenTranslation();
	}

	public static String getDataNotAvailableLabelTranslation() {
		return WicketUtility.getInstance().getTranslation("widget.thumbnail.data.not.available.label");
	}

	public static String getFieldDataNALabelTanslation() {
		return WicketUtility.getInstance().getTranslation("widget.thumbnail.field.data.n.a.label");
	}

	/**
	 * Joins at most numItems items, then adds ", ... ", the number left over and the translated
	 * more label. For four items and numItems 2, the loop stops after the second item and adds
	 * "... 2". A negative numItems never equals cnt, so every item is joined.
	 */
	protected String createOutputWithMoreString(List<String> items, int numItems) {
		if (CollectionUtils.isEmpty(items) || numItems == 0) {
			return StringUtils.EMPTY;
		}

		String output = StringUtils.EMPTY;
		int cnt = 0;

		for (String item : items) {

			output = StringsUtil.representTwoStringsWithComma(output, item);

			if (++cnt == numItems && cnt < items.size()) {
				StringBuilder moreOutput = new StringBuilder(output);
				moreOutput.append(", ... ")
					.append(Integer.toString(items.size() - numItems))
					.append(" ")
					.append(WicketUtility.getInstance().getTranslation("widget.thumbnail.summary.more"));
				output = moreOutput.toString();
				break;
			}
		}

		return output;
	}

	@SuppressWarnings("unchecked")
	protected List<String> collectMDNames(Collection objects) {
		List<String> collectedNames = new ArrayList<String>();

		CollectionUtils.collect(objects, new Transformer() {

			@Override
			public String transform(Object input) {
				MasterDataEntity masterDataEntity = (MasterDataEntity) input;

				if (!isAssignedObjectPermitted(masterDataEntity)) {
					return getHiddenLabelTranslation();
				}

				if (masterDataEntity.getName() instanceof IMultilanguageString) {
					return ((IMultilanguageString) masterDataEntity.getName()).getTranslation();
				}

				return (String) masterDataEntity.getName();
			}
		}, collectedNames);

		return performSmartSorting(collectedNames);
	}

	// Hidden labels come first, the rest is sorted alphabetically
	private List<String> performSmartSorting(List<String> items) {
		// Sorts the given list in place and returns that same list. Strings other than the hidden
		// label are ordered by String.compareTo, which is case-sensitive.
		Collections.sort(items, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				if (o1.equals(o2)) {
					return 0;
				}
				if (o1.equals(getHiddenLabelTranslation())) {
					return -1;
				}
				else if (o2.equals(getHiddenLabelTranslation())) {
					return 1;
				}
				return o1.compareTo(o2);
			}

		});

		return items;
	}

	private void initAssignedViewAllPermissions() {
		if (init) {
			return;
		}

		// With no domain object, assignedViewAll stays false and protectedObjectType stays null,
		// so attribute values pass through unfiltered.
		if (domainObject != null) {

			assignedViewAll = permissionsMetadataService != null ?
				permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
					domainObject.toIdClassPair()) : true;

			if (permissionsMetadataService != null &&
				permissionsMetadataService.isProtectedObjectTypePresentForClass(domainObject.getClass())) {

				// The object type found also depends on whether the current user is external.
				protectedObjectType = permissionsMetadataService.findObjectType(domainObject.getClass(), isUserExternal());
			}

		}

		init = true;
	}

	public static boolean isUserExternal() {
		return CurrentUser.get().isExternal();
	}
}
