/*
 * Exercises the text plugins reached through TextIO. An XML reader and writer map a document to
 * and from a tree in the edu_ucla_loni_xml_1.0 format, and an SQL writer turns an
 * edu_ucla_loni_sql99_1.0 tree built from SQLHeader objects into statement text. Readers are found
 * from stream content and writers by file suffix. The tests check round trips of elements,
 * attributes and text; the exact SQL text, including quoting, null values and nested conditions;
 * how SQLMetadata merges databases; and that an XML tree with two document elements is refused.
 */
package edu.ucla.loni.textio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.sql.Database;
import edu.ucla.loni.sql.FromClause;
import edu.ucla.loni.sql.InCondition;
import edu.ucla.loni.sql.Insert;
import edu.ucla.loni.sql.IsNullCondition;
import edu.ucla.loni.sql.LogicCondition;
import edu.ucla.loni.sql.SQLHeader;
import edu.ucla.loni.sql.SQLStatement;
import edu.ucla.loni.sql.Select;
import edu.ucla.loni.sql.SelectClause;
import edu.ucla.loni.sql.Update;
import edu.ucla.loni.sql.ValueExpressionCondition;
import edu.ucla.loni.sql.WhereClause;
import edu.ucla.loni.sql.plugin.SQLMetadata;
import edu.ucla.loni.sql.plugin.SQLMetadataConversions;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TextIOPluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the first writer registered for the suffix, failing the test with the suffix in the
     * message when there is none.
     */
    private static TextWriter writer(String suffix) {
        Iterator writers = TextIO.getTextWriterByFileSuffix(suffix);
        assertTrue("no writer for " + suffix, writers.hasNext());
        return (TextWriter) writers.next();
    }

    @Test
    public void xmlFileReadsIntoItsTreeAndWritesBack() throws Exception {
        File in = tmp.newFile("in.xml");
        FileOutputStream out = new FileOutputStream(in);
        out.write(("<?xml version=\"1.0\"?>\n<study id=\"7\">\n  <series number=\"1\" modality=\"MR\"/>\n"
                   + "  <series number=\"2\"><image slice=\"3\"/></series>\n</study>\n").getBytes("UTF-8"));
        out.close();

        FileImageInputStream input = new FileImageInputStream(in);
        Iterator readers = TextIO.getTextReaders(input);
        assertTrue(readers.hasNext());
        TextReader reader = (TextReader) readers.next();
        reader.setInput(input);
        IIOMetadata meta = reader.getTextMetadata();
        // The first child of the format root is the document element.
        Element study = (Element) meta.getAsTree("edu_ucla_loni_xml_1.0").getFirstChild();
        assertEquals("study", study.getNodeName());
        assertEquals("7", study.getAttribute("id"));
        // getElementsByTagName lists descendants in document order, so item(0) is the series
        // numbered 1.
        assertEquals("MR", ((Element) study.getElementsByTagName("series").item(0)).getAttribute("modality"));

        File back = new File(tmp.getRoot(), "back.xml");
        TextWriter writer = writer("xml");
        FileImageOutputStream output = new FileImageOutputStream(back);
        writer.setOutput(output);
        // The metadata just read is written unchanged, so the test checks a full read, write and
        // read cycle.
        writer.write(meta);
        output.close();

        FileImageInputStream again = new FileImageInputStream(back);
        // The same reader takes a new input, and getTextMetadata must then describe the new file.
        reader.setInput(again);
        Element root = (Element) reader.getTextMetadata().getAsTree("edu_ucla_loni_xml_1.0").getFirstChild();
        assertEquals("study", root.getNodeName());
        assertEquals("7", root.getAttribute("id"));
        // item(1) is the second series, the one that holds the nested image.
        Element second = (Element) root.getElementsByTagName("series").item(1);
        assertEquals("2", second.getAttribute("number"));
        Node image = second.getElementsByTagName("image").item(0);
        assertEquals("3", ((Element) image).getAttribute("slice"));
    }

    @Test
    public void sqlStatementsAreWrittenFromAnSql99Tree() throws Exception {
        SelectClause columns = new SelectClause();
        columns.addColumnName("name");
        columns.addColumnName("age");
        // The value "30" is passed as a string, and the writer quotes it: age > '30'.
        Select select = new Select(columns, new FromClause(new String[] {"patients"}),
                                   new WhereClause(new ValueExpressionCondition(">", "age", "30")));
        Insert insert = new Insert("patients");
        // The apostrophe in this value comes out doubled inside the quoted literal in the expected
        // text below.
        insert.addColumnValue("name", "O'Brien");
        SQLHeader header = new SQLHeader(new Database[] {
            new Database("clinic", "user", "pw", new SQLStatement[] {select, insert})});
        Node tree = SQLMetadataConversions.toTree(header);

        TextWriter writer = writer("sql");
        // Starting from the writer's default metadata and merging the tree into it is the route
        // these tests use to give SQL to the writer.
        IIOMetadata meta = writer.getDefaultTextMetadata();
        meta.mergeTree("edu_ucla_loni_sql99_1.0", tree);
        File f = new File(tmp.getRoot(), "out.sql");
        writer.setOutput(new FileImageOutputStream(f));
        writer.write(meta);

        // Each statement starts with a newline, puts every clause on its own line and ends with
        // ";\n". The insert line keeps a trailing space after the table name.
        assertEquals("\nselect name, age\nfrom patients\nwhere age > '30';\n"
                     + "\ninsert into patients \n(name)\nvalues ('O''Brien');\n",
                     new String(Files.readAllBytes(f.toPath()), "ISO-8859-1"));
    }

    /**
     * Writes the tree with a fresh "sql" writer and returns the file's text decoded as ISO-8859-1.
     */
    private String sqlText(Node tree) throws Exception {
        TextWriter writer = writer("sql");
        IIOMetadata meta = writer.getDefaultTextMetadata();
        meta.mergeTree("edu_ucla_loni_sql99_1.0", tree);
        File f = new File(tmp.getRoot(), "conditions.sql");
        writer.setOutput(new FileImageOutputStream(f));
        writer.write(meta);
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    /** Operators read at run time, nested and/or, in lists and null values become the SQL they describe. */
    @Test
    public void sqlConditionsAndNullValuesAreWrittenAsTheyAreBuilt() throws Exception {
        // Building the operators through StringBuffer gives strings that are not interned, so the
        // writer must match operators by content rather than by reference.
        String greater = new StringBuffer(">").toString();
        String and = new StringBuffer("and").toString();
        SelectClause columns = new SelectClause();
        columns.addColumnName("name");
        // The or condition is nested inside the and condition below.
        LogicCondition either = new LogicCondition("or", new ValueExpressionCondition(greater, "age", "30"),
                                                   new IsNullCondition("name"));
        Select select = new Select(columns, new FromClause(new String[] {"patients"}), new WhereClause(
            new LogicCondition(and, either, new InCondition("city", new String[] {"LA", "NY"}))));
        Insert insert = new Insert("patients");
        insert.addColumnValue("name", null);
        Update update = new Update("patients");
        update.addColumnValue("name", null);
        SQLHeader header = new SQLHeader(new Database[] {
            new Database("clinic", "user", "pw", new SQLStatement[] {select, insert, update})});

        // Each LogicCondition is wrapped in parentheses, which gives ((... or ...) and ...). The
        // in list is joined by ", ", and null column values become an unquoted NULL in both insert
        // and update.
        assertEquals("\nselect name\nfrom patients\nwhere ((age > '30'\nor name is null)\nand city in ('LA', 'NY'));\n"
                     + "\ninsert into patients \n(name)\nvalues (NULL);\n"
                     + "\nupdate patients\nset name = NULL;\n",
                     sqlText(SQLMetadataConversions.toTree(header)));
    }

    /** A merge keeps every database and statement of the merged tree, and the credentials. */
    @Test
    public void sqlMetadataMergeKeepsAllDatabasesAndStatements() throws Exception {
        Insert first = new Insert("patients");
        first.addColumnValue("name", "Ada");
        Insert second = new Insert("patients");
        second.addColumnValue("name", "Alan");
        // The starting metadata holds one database with one statement.
        SQLMetadata meta = new SQLMetadata(new SQLHeader(new Database[] {
            new Database("clinic", "user", "pw", new SQLStatement[] {first})}));
        // The merged tree repeats clinic with two statements and adds lab and archive.
        meta.mergeTree("edu_ucla_loni_sql99_1.0", SQLMetadataConversions.toTree(new SQLHeader(new Database[] {
            new Database("clinic", "user", "pw", new SQLStatement[] {first, second}),
            new Database("lab", "user", "pw", new SQLStatement[] {first}),
            new Database("archive", "user", "pw", new SQLStatement[] {second})})));

        Database[] databases = SQLMetadataConversions.toSQLHeader(
            meta.getAsTree("edu_ucla_loni_sql99_1.0")).getDatabases();
        assertEquals(3, databases.length);
        // 1 existing + 2 merged statements = 3, so merging into a database of the same name
        // appends its statements.
        assertEquals(3, databases[0].getStatements().length);
        // New databases follow in the order of the merged tree, so archive is last, with its user
        // name and password kept.
        assertEquals("archive", databases[2].getDatabaseName());
        assertEquals("user", databases[2].getUserName());
        assertEquals("pw", databases[2].getPasswd());
    }

    /** Text content is kept in the metadata. */
    @Test
    public void xmlTextIsKeptInTheMetadata() throws Exception {
        File in = tmp.newFile("note.xml");
        Files.write(in.toPath(), "<?xml version=\"1.0\"?>\n<note>hello</note>\n".getBytes("UTF-8"));
        FileImageInputStream input = new FileImageInputStream(in);
        TextReader reader = (TextReader) TextIO.getTextReaders(input).next();
        reader.setInput(input);
        Node note = reader.getTextMetadata().getAsTree("edu_ucla_loni_xml_1.0").getFirstChild();
        // The element text survives as the first child node of note.
        assertEquals("hello", note.getFirstChild().getNodeValue());
    }

    /** A tree with two document elements is refused, not written as an empty document. */
    @Test
    public void xmlTreeOfTwoRootsIsRefused() throws Exception {
        TextWriter writer = writer("xml");
        IIOMetadata meta = writer.getDefaultTextMetadata();
        meta.getAsTree("edu_ucla_loni_xml_1.0").appendChild(new IIOMetadataNode("second"));
        File out = new File(tmp.getRoot(), "two.xml");
        writer.setOutput(new FileImageOutputStream(out));
        try {
            writer.write(meta);
            fail("a tree with two roots was written: " + new String(Files.readAllBytes(out.toPath()), "UTF-8"));
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException carries the message two causes down, and the test
            // depends on that exact chain.
            assertEquals("Invalid metadata tree structure.", e.getCause().getCause().getMessage());
        }
    }
}
