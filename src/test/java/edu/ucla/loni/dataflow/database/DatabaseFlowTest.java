package edu.ucla.loni.dataflow.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.xml.DataFlowDecoder;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.FlowElement;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Enumeration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * The Insert, Update and Query processors in one flow, against the database
 * of the properties db.url, db.user, db.password and db.driver (an
 * in-memory H2 database when they are not given).
 */
public class DatabaseFlowTest {

  private static final String URL =
      System.getProperty("db.url", "jdbc:h2:mem:flow;DB_CLOSE_DELAY=-1");
  private static final String USER = System.getProperty("db.user", "sa");
  private static final String PASSWORD = System.getProperty("db.password", "");
  private static final String DRIVER = System.getProperty("db.driver", "org.h2.Driver");

  private static String tree(String name, String content) {
    return "<metadata name=\"" + name + "\" description=\"\">" + content + "</metadata>";
  }

  private static String attribute(String name) {
    return "<attribute name=\"" + name + "\" description=\"\" class=\"java.lang.String\"/>";
  }

  private static final String FLOW = "<macro name=\"People\" description=\"Adds, changes and lists people.\">"
      + "<insert name=\"Add\">" + tree("edu_ucla_loni_sql_insert_1.0", tree("insert",
          tree("into", tree("flow_people", "")) + tree("values",
              attribute("id") + attribute("name") + attribute("age")))) + "</insert>"
      + "<update name=\"Birthday\">" + tree("edu_ucla_loni_sql_update_1.0", tree("update",
          tree("flow_people", "") + tree("set", attribute("age"))
          + tree("where", tree("id", attribute("equalTo"))))) + "</update>"
      + "<query name=\"List\">" + tree("edu_ucla_loni_sql_select_1.0", tree("select",
          tree("id", "") + tree("name", "") + tree("age", "")
          + tree("from", tree("flow_people", "")) + tree("orderBy", tree("id", "")))) + "</query>"
      + "</macro>";

  @Before
  public void createTable() throws Exception {
    Class.forName(DRIVER);
    Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
    Statement statement = connection.createStatement();
    statement.execute("DROP TABLE IF EXISTS flow_people");
    statement.execute("CREATE TABLE flow_people (id INTEGER PRIMARY KEY, name VARCHAR(40), age INTEGER)");
    connection.close();
  }

  private static org.w3c.dom.Element parse(String xml) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
  }

  private static MacroModule decode(String xml) throws Exception {
    return new DataFlowDecoder().createMacroModule(parse(xml));
  }

  private static Module module(MacroModule flow, String name) {
    return (Module)node(flow.getModules(), name);
  }

  private static FlowElement node(Enumeration elements, String name) {
    while (elements.hasMoreElements()) {
      FlowElement node = (FlowElement)elements.nextElement();
      if (node.getName().equals(name)) {
        return node;
      }
    }
    throw new IllegalArgumentException("no node " + name);
  }

  private static void set(Module module, String name, Object value) {
    ((InputNode)node(module.getInputNodes(), name)).setValue(value);
  }

  private static void setDatabase(Module module) {
    set(module, "Database/URL", URL);
    set(module, "Database/User Name", USER);
    set(module, "Database/Password", PASSWORD);
    set(module, "Database/Driver Class", DRIVER);
  }

  private static Object result(MetadataTree tree, String name) {
    return tree.getPrimaryInputNode(name).getValue();
  }

  /** Each run inserts a person and updates its age; the query lists all rows. */
  @Test
  public void flowInsertsUpdatesAndQueriesRows() throws Exception {
    MacroModule flow = decode(FLOW);
    Module add = module(flow, "Add");
    Module birthday = module(flow, "Birthday");
    Module list = module(flow, "List");
    FlowEngine engine = new FlowEngine(flow);
    String[][] people = {{"1", "Ada", "36"}, {"2", "Alan", "41"}};
    MetadataTree[] rows = null;
    for (int i = 0; i < people.length; i++) {
      engine.init();
      setDatabase(add);
      setDatabase(birthday);
      setDatabase(list);
      String text = "Text/edu_ucla_loni_sql_insert_1.0/insert/values/";
      set(add, text + "id", people[i][0]);
      set(add, text + "name", people[i][1]);
      set(add, text + "age", people[i][2]);
      text = "Text/edu_ucla_loni_sql_update_1.0/update/";
      set(birthday, text + "set/age", "" + (Integer.parseInt(people[i][2]) + 1));
      set(birthday, text + "where/id/equalTo", people[i][0]);
      engine.run();

      assertEquals(new Integer(1), ((Node)node(add.getOutputNodes(), "number_of_updated_rows")).getValue());
      assertEquals(new Integer(1),
                   ((Node)node(birthday.getOutputNodes(), "number_of_updated_rows")).getValue());
      rows = (MetadataTree[])((Node)node(list.getOutputNodes(), "Result Tree Array")).getValue();
      assertEquals(i + 1, rows.length);
    }
    assertEquals("edu_ucla_loni_sql_select_result_1.0", rows[0].getName());
    assertEquals("Ada", result(rows[0], "name"));
    assertEquals("37", result(rows[0], "age"));
    assertEquals("2", result(rows[1], "id"));
    assertEquals("42", result(rows[1], "age"));
  }

  /** A query format that no plug-in serves is refused by the format property's restriction. */
  @Test
  public void queryOfUnservedFormatIsRefused() throws Exception {
    try {
      decode("<macro name=\"Old\" description=\"\"><query name=\"List\">"
          + tree("edu_ucla_loni_sql_select_0.9", tree("select", tree("id", "")
              + tree("from", tree("flow_people", "")))) + "</query></macro>");
      fail("a query of an unknown format was made");
    } catch (DecodingException e) {
      assertEquals("The value \"edu_ucla_loni_sql_select_0.9\" of the property \"Query Format\""
                   + " does not satisfy the restriction \"Available Query Formats\".",
                   rootCause(e).getMessage());
    }
  }

  private static Throwable rootCause(Throwable e) {
    while (e.getCause() != null) {
      e = e.getCause();
    }
    return e;
  }

  /** A table name that is no SQL name is refused before any statement is sent. */
  @Test
  public void insertIntoInvalidTableNameIsRefused() throws Exception {
    String table = "flow_people; DROP TABLE flow_people";
    Insert insert = new Insert("Add", new DataFlowDecoder().createMetadataTree(parse(tree("edu_ucla_loni_sql_insert_1.0",
        tree("insert", tree("into", tree(table, "")) + tree("values", attribute("id")))))));
    setDatabase(insert);
    set(insert, "Text/edu_ucla_loni_sql_insert_1.0/insert/values/id", "3");
    try {
      insert.generateOutputValues();
      fail("an invalid table name was written");
    } catch (ProcessingException e) {
      assertEquals("Not a valid table name:  " + table, rootCause(e).getMessage());
    }
    Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
    assertTrue(connection.createStatement().executeQuery("SELECT * FROM flow_people").next() == false);
    connection.close();
  }
}
