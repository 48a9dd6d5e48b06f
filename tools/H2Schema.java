// Writes the H2 tables (Envers audit tables included) of the entities that the HibernateEntityConfigurer
// beans of the *-ctx.xml files list, as a SchemaUpdater script ("/" after each statement).
// Run after a build:  java -cp "target/classes:$(cat cp.txt)" tools/H2Schema.java OUT.sql [already-shipped.sql ...]
// Tables, sequences and indexes created by the already-shipped scripts are left out, so a new script
// holds only what entities new to the build add. Two mappings of one table (an entity and a join
// table whose names differ only in case) give one table.
import com.dradenor.suite.kernel.modules.IHibernateEntityConfigurer;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.*;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.envers.configuration.AuditConfiguration;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class H2Schema {
    public static void main(String[] args) throws Exception {
        DefaultListableBeanFactory bf = new DefaultListableBeanFactory();
        new XmlBeanDefinitionReader(bf).loadBeanDefinitions(new PathMatchingResourcePatternResolver()
                .getResources("classpath*:/com/dradenor/suite/**/*-ctx.xml"));
        Configuration cfg = new Configuration();
        cfg.setProperty("hibernate.dialect", "com.dradenor.suite.kernel.hibernate.dialect.NH2Dialect");
        for (IHibernateEntityConfigurer c : bf.getBeansOfType(IHibernateEntityConfigurer.class, true, false).values())
            for (Class<?> e : c.getHibernateEntityClasses())
                cfg.addAnnotatedClass(e);
        Object packages = bf.getBeanDefinition("hibernateSessionFactory").getPropertyValues().getPropertyValue("annotatedPackages").getValue();
        for (String p : ((org.springframework.beans.factory.config.TypedStringValue) packages).getValue().split(","))
            cfg.addPackage(p.trim());
        cfg.buildMappings();
        AuditConfiguration.getFor(cfg);
        Dialect dialect = Dialect.getDialect(cfg.getProperties());
        Set<String> shipped = new HashSet<>();
        Pattern name = Pattern.compile("(?i)^(create|alter)\\s+(table|sequence|index|unique index)\\s+(?:if not exists\\s+)?(\\S+)(?:\\s+add constraint\\s+(\\S+))?");
        for (int i = 1; i < args.length; i++)
            for (String s : new String(Files.readAllBytes(Paths.get(args[i])), "UTF-8").split("/"))
                shipped.add(key(name, s.trim()));
        try (PrintWriter out = new PrintWriter(args[0], "UTF-8")) {
            Set<String> constraints = new HashSet<>();
            Pattern fk = Pattern.compile("(?i)^alter table (\\S+) add constraint (\\S+)");
            for (String s : cfg.generateSchemaCreationScript(dialect)) {
                if (!shipped.add(key(name, s))) continue; // H2 names ignore case: first one wins
                Matcher m = fk.matcher(s);
                if (m.find() && !constraints.add(m.group(2).toLowerCase())) // one name on several tables: made unique
                    s = s.substring(0, m.end(2)) + "_" + m.group(1) + s.substring(m.end(2));
                out.print(s + "\n/\n");
            }
        }
    }

    private static String key(Pattern p, String s) {
        Matcher m = p.matcher(s);
        if (!m.find()) return s;
        return (m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4)).toLowerCase();
    }
}
