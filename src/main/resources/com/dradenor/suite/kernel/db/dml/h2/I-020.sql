-- EVA containers: the kind of objects an EVA container holds (ContainerService finds it by the simple name
-- of the container's object class, Rating)
merge into CCC_TYPE (TYPE, ID, VERSION, NAME, OBJECT_CLASS) key (ID) values ('B', 1001, 0, 'Rating', 'com.dradenor.suite.modules.rating.domain.process.rating.Rating')
/
