-- the suppliers' search scope rows are written by OriginalSupplierInterceptor when a supplier is saved, before
-- Hibernate inserts the supplier at the flush; H2 checks foreign keys at once (no deferred constraints), so the
-- scope's two references to the supplier table go
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F07015F5FF8E
/
alter table SUPPLIER_SEARCH_SCOPE drop constraint if exists FKE647F070D0A231AE
/
-- HMaterialGroupEx is read only (the spend adapter asks for the material groups of a level, that is the
-- number of its rows, the group itself and each of its ancestors): HierarchicalInterceptor keeps only the
-- ancestors (HMaterialGroup), so the extended hierarchy is a view of those and one row of each group itself
drop table HMaterialGroupEx
/
create view HMaterialGroupEx (ID, parentId) as select ID, parentId from HMaterialGroup union all select ID, ID from MaterialGroup
/
