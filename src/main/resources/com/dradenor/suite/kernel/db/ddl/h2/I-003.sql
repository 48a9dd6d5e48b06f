-- master data reference rows come with the dml script of the same name
-- the containers of suppliers (and of evaluations) keep their objects in CONTAINER_OBJECT as a join table
-- (container id, object id): the object id is any kind of object, and the rows have no id of their own
alter table CONTAINER_OBJECT drop constraint if exists FK18BCB8DD238A8E10
/
alter table CONTAINER_OBJECT alter column ID set null
/
alter table CONTAINER_OBJECT alter column deleteFlag set null
/
alter table AUDIT_CONTAINER_CONT_OBJECT alter column CONTAINEROBJECT_ID set null
/
-- the extended hierarchies of suppliers, organizations and regions are read only: HierarchicalInterceptor keeps
-- each object's ancestors (HSupplier, ...), the extended ones are those and one row of each object itself
drop table HSupplierEx
/
create view HSupplierEx (ID, parentId) as select ID, parentId from HSupplier union all select ID, ID from supplier
/
drop table HOrganizationEx
/
create view HOrganizationEx (ID, parentId) as select ID, parentId from HOrganization union all select ID, ID from org
/
drop table HRegionEx
/
create view HRegionEx (ID, parentId) as select ID, parentId from HRegion union all select ID, ID from region
/
