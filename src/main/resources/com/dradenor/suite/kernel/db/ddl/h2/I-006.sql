-- HMaterialGroupEx is read only (the spend adapter asks for the material groups of a level, that is the
-- number of its rows, the group itself and each of its ancestors): HierarchicalInterceptor keeps only the
-- ancestors (HMaterialGroup), so the extended hierarchy is a view of those and one row of each group itself
drop table HMaterialGroupEx
/
create view HMaterialGroupEx (ID, parentId) as select ID, parentId from HMaterialGroup union all select ID, ID from MaterialGroup
/
