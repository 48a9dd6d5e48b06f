-- Mini-QLF edition and QLF: the business objects whose attributes questions prefill and update (the code loads
-- them by the ids 1 supplier and 2 person of BusinessAttributeUtil.BusinessObjectType), their attributes (discriminator: the
-- answer type a question on the attribute has); the QLF notification bundle the Mini-QLF inquiry types take is made
-- only when the edition is on (mini-qlf-ctx.xml)
merge into LSA_BUSINESSOBJECT (ID, VERSION, OBJECTCLASSNAME) key (ID) values (1, 0, 'SUPPLIER')
/
merge into LSA_BUSINESSOBJECT (ID, VERSION, OBJECTCLASSNAME) key (ID) values (2, 0, 'PERSON')
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (900, 0, 'C', 'name', 1, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (901, 0, 'C', 'nameExtension', 2, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (902, 0, 'C', 'houseAddress.street', 3, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (903, 0, 'C', 'houseAddress.street2', 4, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (904, 0, 'C', 'houseAddress.city', 5, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (905, 0, 'C', 'houseAddress.zipCode', 6, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (906, 0, 'O', 'houseAddress.state', 7, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (907, 0, 'O', 'houseAddress.country', 8, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (908, 0, 'S', 'supplierType', 9, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (909, 0, 'C', 'businessDescription', 10, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (910, 0, 'D', 'economicInformation.foundationYear', 11, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (911, 0, 'N', 'economicInformation.numberOfEmployees', 12, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (912, 0, 'C', 'dunsNumber', 13, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (913, 0, 'C', 'additionalCode1', 14, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (914, 0, 'C', 'additionalCode2', 15, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (915, 0, 'C', 'sicCode', 16, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (916, 0, 'C', 'equifaxNumber', 17, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (917, 0, 'C', 'registrationNumber', 18, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (918, 0, 'C', 'vatNumber', 19, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (919, 0, 'C', 'primaryPhone.numberValue', 20, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (920, 0, 'C', 'fax.numberValue', 21, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (921, 0, 'C', 'email', 22, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (922, 0, 'C', 'homepage', 23, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (923, 0, 'N', 'economicInformation.annualSales', 24, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (924, 0, 'S', 'economicInformation.fiscalYearEnd', 25, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (925, 0, 'C', 'economicInformation.stockExchange', 26, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (926, 0, 'C', 'economicInformation.stockSymbol', 27, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (927, 0, 'N', 'economicInformation.equifaxRating', 28, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (928, 0, 'S', 'economicInformation.taxExmpt', 29, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (929, 0, 'C', 'economicInformation.w9BusinessName', 30, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (930, 0, 'C', 'economicInformation.w9Name', 31, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (931, 0, 'O', 'ownershipCitizenship', 32, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (932, 0, 'C', 'ownershipClassification.ownershipEthnicity', 33, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (933, 0, 'S', 'ownershipClassification.ownershipVeteran', 34, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (934, 0, 'S', 'ownershipClassification.ownershipDisabled', 35, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (935, 0, 'S', 'ownershipClassification.ownershipGender', 36, 1)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (936, 0, 'C', 'salutation', 1, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (937, 0, 'C', 'firstName', 2, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (938, 0, 'C', 'lastName', 3, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (939, 0, 'C', 'businessTitle', 4, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (940, 0, 'C', 'address.street', 5, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (941, 0, 'C', 'address.street2', 6, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (942, 0, 'C', 'address.city', 7, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (943, 0, 'C', 'address.zipCode', 8, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (944, 0, 'O', 'address.state', 9, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (945, 0, 'O', 'address.country', 10, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (946, 0, 'C', 'contact.phone', 11, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (947, 0, 'C', 'contact.phoneExt', 12, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (948, 0, 'C', 'contact.fax', 13, 2)
/
merge into LSA_ATTRIBUTE (ID, VERSION, DISCRIMINATOR, A_NAME, POS, FKLSAATRBUSOBJECT_ID) key (ID) values (949, 0, 'C', 'contact.email', 14, 2)
/
