-- EVA analysis: no data, the schema change is in the ddl script of this number
/
