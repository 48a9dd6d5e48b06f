/*
 * Turns domain objects into display strings built from their metadata key attributes. The entity's
 * key attribute template holds placeholders such as [code]. Each placeholder is replaced by the
 * attribute's value, read by field access and formatted by the converter for its class, and the
 * text around an empty value is cut out. The public overloads fill in the current user, cap the
 * length with a postfix, or join collections, and all of them end in the three-argument
 * conversion, which can also return the hidden label when permission checks are on.
 */
package com.dradenor.suite.kernel.domain.utils;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.kernel.converter.IConverter;
import com.dradenor.suite.kernel.converter.IConverterLocator;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.DomainObjectPropertyPlaceholderUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.util.impl.PermissionUtilImpl;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class DomainObjectConversionUtil implements IDomainObjectConversionUtil{

    @Autowired
	@Qualifier("converterLocatorImplKernel")
	private IConverterLocator converterLocator;
	public static final String LIST_ITEM_DELIMITER = "; ";
	public static final String DEFAULT_POSTFIX = "...";
	@Autowired
	PermissionUtilImpl permissionUtil;

    public DomainObjectConversionUtil(){
        super();
    }
	/**
	 * Returns the index just past the attribute's value once its [key] placeholder is replaced by
	 * that value, or the template length if no later placeholder follows. For template "[code]
	 * ([name])", key code and value "AB": the placeholder ends at 6 and the next '[' is at 8, so
	 * the result is 6-4-2+2 = 2, the end of "AB" in "AB ([name])". With an empty value the
	 * unshifted end of the placeholder is returned.
	 */
	private static int getLastIndex(String keyAttribute, String valueOfKeyAttribute, String keyAttributeTitle) {
		int result = keyAttributeTitle.lastIndexOf('['+keyAttribute+']') + keyAttribute.length() + 2;
		int nextAttribute = keyAttributeTitle.indexOf('[', result);
		if (nextAttribute>=0){
			if (keyAttributeTitle.substring(result, nextAttribute).contains(")")){
				result = keyAttributeTitle.lastIndexOf(')', result);
				if (valueOfKeyAttribute.equals(""))
					return result;
				else
					return (result - keyAttribute.length()-2 + valueOfKeyAttribute.length());
			}
			else
				if (valueOfKeyAttribute.equals(""))
					return result;
				else
					return (result - keyAttribute.length()-2 + valueOfKeyAttribute.length());
		}
		else
			return keyAttributeTitle.length();
	}	
	
	@Override
	public String convertDomainObjectToString(final IDomainObject domainObject) {
		return convertDomainObjectToString(domainObject, CurrentUser.get());
	}

	@Override
	public String convertDomainObjectToString(final IDomainObject domainObject, final Account account) {
		return convertDomainObjectToString(domainObject, account, false);
	}

	/**
	 * Converts Domain Object to string using key attributes and respective permissions
	 *
	 * @return {@code domainObject.toString()} as default
	 *
	 */
	public String convertDomainObjectToString(final IDomainObject domainObject, final Account account,
			boolean checkPermission) {
		String keyAttributedTitleString;
		if (domainObject == null)
			throw new IllegalArgumentException("Argument 'domainObject' is null.");
		if (account == null)
			throw new IllegalArgumentException("Argument 'account' is null.");

		final IEntity entity = MetadataUtil.getStaticEntityByClassName(getClassName(domainObject));

		if (entity == null)
			throw new IllegalArgumentException("Entity not found.");

		// The template is rewritten one placeholder at a time in key attribute order.
		// keyAttributeLastIntex keeps the end of the last value written, and that is where the cut
		// for the next empty value starts.
		if (entity.getKeyAttributes().size() > 0) {
			keyAttributedTitleString = entity.getKeyAttributeString();
			boolean lastNullAttribute = false;
			int keyAttributeLastIntex = 0;
			for (IMAttribute keyAttribute : entity.getKeyAttributes()) {

				String keyAttributeValueString = "";
				String keyAttributeName = keyAttribute.getName().replace("#", ".");

				// With checks on, a single key attribute the user may not view hides the whole
				// object, not just that value.
				if (checkPermission &&
						!permissionUtil.isPermittedForView(domainObject, entity.getName() + "#" + keyAttributeName, true))
					return HiddenLabel.getHiddenTranslation();

				final AttributePath keyAttributePath = MetadataUtil.stringToEntity(
						MetadataUtil.firstAttributeToString(entity, keyAttribute));
				// When the attribute path contains a class known to
				// DomainObjectPropertyPlaceholderUtil, the property name to read is taken from
				// that class.
				if(DomainObjectPropertyPlaceholderUtil.instance().isClassExistsInAttributePath(keyAttributePath)){
                    Class classInPath = DomainObjectPropertyPlaceholderUtil.instance().findClassInAttributePath(keyAttributePath);
                    keyAttributeName = DomainObjectPropertyPlaceholderUtil.instance().getAttributeName(classInPath, keyAttribute);
                }
				Object attributeValue = new FieldAccessor(domainObject).getPropertyValue(keyAttributeName);

				attributeValue = DomainObjectUtil.unwrap(attributeValue);

				if (attributeValue != null) {
					IConverter converter = converterLocator.getConverter(attributeValue.getClass());
					// A converter that returns null counts as an empty value.
					keyAttributeValueString = StringUtils.defaultString(converter.convertToString(attributeValue, account));

				}
				if (!keyAttributeValueString.equals("")) {
					lastNullAttribute = false;
					keyAttributeLastIntex = getLastIndex(keyAttribute.getName(), keyAttributeValueString, keyAttributedTitleString);
					keyAttributedTitleString = keyAttributedTitleString.replace("["+keyAttribute.getName()+"]", keyAttributeValueString);
				}
				else{
					// Trace with template "AB ([name])" after code=AB and an empty name: the cut
					// runs from 2 to the template length 11, so " ([name])" becomes " " and the
					// text is "AB ".
					lastNullAttribute = true;
					keyAttributedTitleString = keyAttributedTitleString.replace(keyAttributedTitleString.substring(keyAttributeLastIntex,
							getLastIndex(keyAttribute.getName(), keyAttributeValueString, keyAttributedTitleString)), " ");
				}
			}
			// When the last value is empty, the cut to the end of the template leaves a trailing
			// space, which is dropped here; the example above yields "AB".
			if (lastNullAttribute)
				return keyAttributedTitleString.substring(0,keyAttributedTitleString.length()-1);
			else
				return (keyAttributedTitleString);
		}
		else {
			// With no key attributes, a non-empty key attribute string is returned unchanged;
			// otherwise the object's toString is used.
			return StringUtils.defaultIfEmpty(entity.getKeyAttributeString(), domainObject.toString());
		}
	}
	
	/**
	 * Hibernate.getClass resolves a lazy proxy to the real entity class, so metadata is looked up
	 * under the mapped class name.
	 */
	public String getClassName(IDomainObject domainObject){
		return Hibernate.getClass(domainObject).getName();
	}

	@Override
	public String convertDomainObjectToString(IDomainObject domainObject, int maxLength, String postfix) {
		return convertDomainObjectToString(domainObject, CurrentUser.get(), maxLength, postfix);
	}

	@Override
	public String convertDomainObjectToString(final IDomainObject domainObject, final Account account,
												final int maxLength, final String postfix) {
		// Truncation trace: with maxLength 10 and postfix "...", a 15-character text becomes its
		// first 7 characters plus "...", 10 in all. A postfix as long as maxLength leaves the
		// plain 10-character cut, and maxLength 0 turns truncation off.
		assert (maxLength >= 0);
		String pfx = postfix;
		if (pfx == null)
			pfx = DEFAULT_POSTFIX;

		String doString = convertDomainObjectToString(domainObject);
		if (doString.length() > maxLength && maxLength > 0) {
			doString = doString.substring(0, maxLength);
			if ((doString.length() - pfx.length()) > 0) {
				doString = doString.substring(0, doString.length() - pfx.length());
				return doString + pfx;
			}
		}

		return doString;
	}

	@Override
	public String convertCollectionOfDomainObjectsToString(Collection<? extends IDomainObject> domainObjects) {
		return convertCollectionOfDomainObjectsToString(domainObjects, CurrentUser.get());
	}

	@Override
	public String convertCollectionOfDomainObjectsToString(Collection<? extends IDomainObject> domainObjects, Account account) {
		return convertCollectionOfDomainObjectsToString(domainObjects,account, false);
	}

	/**
	 * Used to display Domain Objects with restrictions [applying permission checks]
	 */
	public String convertSetOfDOToStringApplyingPermissions(Collection<? extends IDomainObject> domainObjects){
		return convertCollectionOfDomainObjectsToString(domainObjects, CurrentUser.get(), true);
	}

	/**
	 * A null collection yields an empty string. Otherwise results are joined with "; ", and the
	 * delimiter is added only once the builder already holds text.
	 */
	private String convertCollectionOfDomainObjectsToString(final Collection<? extends IDomainObject> domainObjects,
															final Account account, boolean checkPermission) {
		final StringBuilder stringBuilder = new StringBuilder();
		if (domainObjects != null) {
			for (final IDomainObject domainObject : domainObjects) {
				if (stringBuilder.length() > 0)
					stringBuilder.append(LIST_ITEM_DELIMITER);
				stringBuilder.append(convertDomainObjectToString(domainObject, account, checkPermission));
			}
		}
		return stringBuilder.toString();
	}
}
