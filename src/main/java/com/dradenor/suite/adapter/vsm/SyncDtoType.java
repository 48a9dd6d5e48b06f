/*
 * Holds, as string constants, the fully qualified class names of eight sync DTO classes. Each
 * value comes from Class.getName().
 */
package com.dradenor.suite.adapter.vsm;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.OrganizationDTO;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.melnenix.vsm.sync.dto.SupplierOrganizationDTO;
import com.melnenix.vsm.sync.dto.UserDTO;
import com.melnenix.vsm.sync.dto.UserGroupDTO;

public class SyncDtoType {

	/**
	 * Each constant has the same name as the simple name of its class. In the X.class expression
	 * the name still resolves to the type, so the value is the class's full name and not the
	 * field.
	 */
	public final static String SupplierOrganizationDTO = SupplierOrganizationDTO.class.getName();
	public final static String StateDTO = StateDTO.class.getName();
	public final static String CountryDTO = CountryDTO.class.getName();
	public final static String RegionDTO = RegionDTO.class.getName();
	public final static String CategoryDTO = CategoryDTO.class.getName();
	public final static String UserDTO = UserDTO.class.getName();
	public final static String OrganizationDTO = OrganizationDTO.class.getName();
	public final static String UserGroupDTO = UserGroupDTO.class.getName();


}
