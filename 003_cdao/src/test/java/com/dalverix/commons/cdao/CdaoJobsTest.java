/*
 * Runs the cdao library end to end on H2 and HSQLDB through DAOFactory, which reads the
 * configuration and hands out one CommonDao per domain and table. A one-time setup fills an ITEMS
 * table with five rows in each of the ORA, MY and MS domains and creates tables in the default
 * domain. The tests read and change those tables through condition objects, maps, where strings
 * and option maps. They also check paging, transactions, generated keys, procedures, charset
 * transcoding, logging and bean generation.
 */
package com.dalverix.commons.cdao;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.tools.ToolProvider;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalverix.commons.cdao.util.BeanCreator;

/**
 * The cdao library through DaoConfig (conf/cdao.conf on the classpath) and DAOFactory, on H2
 * in its Oracle, MySQL and MS SQL modes and on HSQLDB for stored procedures.
 */
public class CdaoJobsTest {

	/**
	 * Created once in setUp and shared by every test, so each test sees the tables and rows made
	 * there.
	 */
	private static DAOFactory factory;

	/**
	 * Runs once before all tests. For each dialect domain it creates ITEMS with rows 1 to 5, named
	 * item1 to item5, with quantities 10 to 50; the later expected ids and counts are derived from
	 * these rows.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		factory = new DAOFactory();
		for (String domain : new String[] {"ORA", "MY", "MS"}) {
			CommonDao dao = factory.getCommonDao(domain, "ITEMS");
			dao.executeSQLUpdate("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
			List rows = new ArrayList();
			for (int i = 1; i <= 5; i++) {
				rows.add(item(i, "item" + i, i * 10));
			}
			// createDataObjects returns the number of rows inserted, here all five.
			assertEquals(5, dao.createDataObjects(rows, true));
		}
		CommonDao plain = factory.getCommonDao("ITEMS");
		// The default domain's ITEMS has a quoted lower-case "qty" column and a BLOB. LOGS gets
		// its ID from AUTO_INCREMENT, so inserts can leave it out.
		plain.executeSQLUpdate("CREATE TABLE ITEMS (ID INT PRIMARY KEY, NAME VARCHAR(20), \"qty\" INT, DATA BLOB)");
		plain.executeSQLUpdate("CREATE TABLE LOGS (ID BIGINT AUTO_INCREMENT PRIMARY KEY, MSG VARCHAR(40))");
	}

	/**
	 * Keys are upper-case column names, and values keep their Java types, Integer for ID and QTY.
	 */
	private static DataObject item(int id, String name, int qty) {
		DataObject o = new DataObject();
		o.setValue("ID", Integer.valueOf(id));
		o.setValue("NAME", name);
		o.setValue("QTY", Integer.valueOf(qty));
		return o;
	}

	/**
	 * Collects each row's ID as returned. Without KEEP_ORIGINAL_TYPE_FIELDS the library gives it
	 * back as a String, which is why the expected lists hold "1" rather than 1.
	 */
	private static List ids(List rows) {
		List ids = new ArrayList();
		for (Object row : rows) {
			ids.add(((DataObject) row).getValue("ID"));
		}
		return ids;
	}

	// the default config file, a pool per domain, a JNDI DataSource and an auth file
	@Test
	public void daoPerDomainFromPoolJndiAndAuthFile() throws Exception {
		// DaoConfig.me is the very object getInstance returns.
		assertSame(DaoConfig.getInstance(), DaoConfig.me);
		assertEquals("oracle", DaoConfig.getInstance().getDatabaseType("ORA"));
		assertNotNull(DataSourceFactory.getConnectionPool("ORA"));
		assertTrue(factory.getCommonDao("MY", "ITEMS") instanceof XCommonDao);

		JdbcDataSource ds = new JdbcDataSource();
		// The JN domain reaches this DataSource through the JNDI name cdaoDS. DB_CLOSE_DELAY=-1
		// keeps the in-memory database alive after its connections close, and the expected count
		// of 5 is the five ITEMS rows from setUp.
		ds.setURL("jdbc:h2:mem:ora;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ds.setUser("sa");
		new InitialContext().rebind("cdaoDS", ds);
		assertEquals(5, factory.getCommonDao("JN", "ITEMS").getDataObjects((String) null, null).size());

		List user = factory.getCommonDao("AUTH", "DUAL").executeSQLQuery("SELECT CURRENT_USER AS U", null);
		// Expects the session user APPUSER, the account the AUTH domain's credentials supply.
		assertEquals("APPUSER", ((DataObject) user.get(0)).getValue("U"));

		File conf = new File("target/broken-dao.conf");
		// A one-domain configuration written to disk that names a DAO class whose init throws.
		Files.write(conf.toPath(), ("DAO_CLASS=" + BrokenDao.class.getName()
				+ "\nJDBC_DRIVER=org.h2.Driver\nJDBC_URL=jdbc:h2:mem:plain\nJDBC_USER=sa\n").getBytes());
		// When the DAO's init fails, getCommonDao returns null instead of passing the exception
		// on.
		assertNull(new DAOFactory(new DaoConfig(conf.getPath())).getCommonDao("ITEMS"));
	}

	public static class BrokenDao extends RdbXCommonDao {
		public void init(DaoConnection conn, String table, java.util.Properties prop) {
			throw new IllegalStateException("init failed");
		}
	}

	// Condition, Conditions, a Map and a where string with the query options
	@Test
	public void queriesWithConditionsMapsAndOptions() throws Exception {
		CommonDao dao = factory.getCommonDao("MY", "ITEMS");
		Conditions cds = new Conditions();
		cds.addCondition(new Condition("QTY", ">", "20", false));
		cds.addCondition(new Condition("NAME", "<>", "item5"));
		Map opts = new HashMap();
		opts.put(CommonDao.ORDER_BY, "ID DESC");
		opts.put(CommonDao.SELECT_FIELDS, "ID,NAME");
		// Rows 3, 4 and 5 have QTY above 20, and row 5 is excluded by name. That leaves 3 and 4,
		// which ID DESC lists as 4 then 3.
		List rows = dao.getDataObjects(cds, opts);
		assertEquals(Arrays.asList("4", "3"), ids(rows));
		// Only ID and NAME are selected, so QTY is absent and reads as null.
		assertNull(((DataObject) rows.get(0)).getValue("QTY"));

		Map where = new HashMap();
		where.put("NAME", "item2");
		assertEquals(Arrays.asList("2"), ids(dao.getDataObjects(where, null)));

		Map group = new HashMap();
		group.put(CommonDao.SELECT_FIELDS, "COUNT(*) AS N");
		group.put(CommonDao.GROUP_BY, "QTY > 20");
		group.put(CommonDao.ORDER_BY, "N");
		// IDs 1 to 4 have QTY 10 to 40. Grouping by QTY > 20 gives one group for 10 and 20 and one
		// for 30 and 40, hence two rows.
		assertEquals(2, dao.getDataObjects("ID < 5", group).size());

		Map org = new HashMap();
		// Only the listed fields keep their JDBC types: QTY comes back as Integer 10 while ID
		// stays the string "1". OLD_ID names no column and changes nothing here.
		org.put(CommonDao.KEEP_ORIGINAL_TYPE_FIELDS, "QTY, OLD_ID");
		DataObject first = (DataObject) dao.getDataObjects("ID = 1", org).get(0);
		assertEquals(Integer.valueOf(10), first.getValue("QTY"));
		assertEquals("1", first.getValue("ID"));
		assertEquals("1", ((XCommonDao) dao).getDataObject("ID = 1", org).getValue("ID"));

		Conditions either = new Conditions(Conditions.OR);
		either.addCondition(new Condition("ID", "=", "1", false), Conditions.AND);
		either.addCondition(new Condition("ID", "=", "5", false), Conditions.OR);
		Conditions nested = new Conditions();
		nested.addCondition(new Condition("QTY", "<=", "20", false));
		nested.addConditions(either);
		// QTY <= 20 leaves IDs 1 and 2, and the nested group requires ID 1 or ID 5, so only row 1
		// matches.
		assertEquals(Arrays.asList("1"), ids(dao.getDataObjects(nested, null)));

		dao.setDataObjectClass(CommonDao.X_DATAOBJECT_CLASS);
		assertTrue(dao.getDataObjects("ID = 1", null).get(0) instanceof XDataObject);
		// With a DataObject subclass as the row class, ID comes back as the Integer 1.
		dao.setDataObjectClass(Row.class.getName());
		Object custom = dao.getDataObjects("ID = 1", null).get(0);
		assertEquals(Integer.valueOf(1), ((Row) custom).getValue("ID"));
	}

	public static class Row extends DataObject {
		private static final long serialVersionUID = 1L;
	}

	@Test
	public void skipNullConditionsKeepPlainAndNumberValues() throws Exception {
		CommonDao dao = factory.getCommonDao("MY", "ITEMS");
		Map where = new LinkedHashMap();
		where.put("QTY", Integer.valueOf(30));
		// QTY = 30 matches only row 3.
		assertEquals(Arrays.asList("3"), ids(dao.getDataObjects(where, null)));
		where.put("NAME", new Condition("NAME", "=", null));
		Map opts = new HashMap();
		// With SKIP_NULL_CONDITION on, the NAME = null condition is dropped, so the result is
		// still row 3.
		opts.put(CommonDao.SKIP_NULL_CONDITION, "true");
		assertEquals(Arrays.asList("3"), ids(dao.getDataObjects(where, opts)));
		Conditions cds = new Conditions();
		cds.addCondition(new Condition("QTY", ">=", "30", false));
		cds.addCondition(new Condition("NAME", "=", null), Conditions.OR);
		opts.put(CommonDao.ORDER_BY, "ID");
		// The OR-joined null condition is skipped as well, so QTY >= 30 alone gives rows 3, 4 and
		// 5.
		assertEquals(Arrays.asList("3", "4", "5"), ids(dao.getDataObjects(cds, opts)));
	}

	@Test
	public void caseInsensitiveFieldsAreUpperCased() throws Exception {
		CommonDao dao = factory.getCommonDao("CI", "ITEMS");
		DataObject o = new DataObject();
		o.setValue("ID", Integer.valueOf(70));
		// The field is given under the quoted lower-case name, and for this domain the row reads
		// it back under QTY.
		o.setValue("\"qty\"", Integer.valueOf(7));
		assertTrue(dao.createDataObject(o));
		DataObject row = (DataObject) dao.getDataObjects("ID = 70", null).get(0);
		assertEquals(Integer.valueOf(7), row.getValue("QTY"));
	}

	// inserts, batches over several tables, generated keys, expressions, update, delete, transactions
	@Test
	public void insertUpdateDeleteAndTransactions() throws Exception {
		XCommonDao dao = (XCommonDao) factory.getCommonDao("ITEMS");
		// Generated keys are on only for this insert. The key LOGS assigns is stored back into the
		// passed DataObject under GENERATED_KEY_NAME.
		dao.setGeneratedKey(true);
		DataObject log = new DataObject();
		log.setValue("MSG", "hello");
		assertTrue(dao.createDataObject("LOGS", log));
		assertNotNull(log.getValue(CommonDao.GENERATED_KEY_NAME));
		dao.setGeneratedKey(false);

		Map tables = new LinkedHashMap();
		tables.put("LOGS", Arrays.asList(new DataObject()));
		DataObject a = new DataObject();
		a.setValue("ID", Integer.valueOf(100));
		// An Operation goes into the SQL as written, so the database evaluates UPPER('op') and
		// stores OP.
		a.setValue("NAME", new Operation("UPPER('op')"));
		tables.put("ITEMS", Arrays.asList(a));
		assertEquals(1, dao.createDataObjects(tables, true));
		assertEquals("OP", dao.getDataObject("ID = 100", null).getValue("NAME"));

		DataObject change = new DataObject();
		change.setValue("NAME", "renamed");
		// The update returns the number of rows matched by the where string.
		assertEquals(1, dao.updateDataObject(change, "ID = 100"));
		assertEquals("renamed", dao.getDataObject("ID = 100", null).getValue("NAME"));

		dao.setAutoCommit(false);
		// With autocommit off, the rollback undoes the delete, so the row is still there after
		// autocommit is turned back on.
		dao.deleteDataObject("ID = 100");
		dao.rollback();
		dao.setAutoCommit(true);
		assertNotNull(dao.getDataObject("ID = 100", null));
		Map byMap = new HashMap();
		byMap.put("ID", "100");
		// Deleting by map matches the string "100" against the INT column and removes the one row.
		assertEquals(1, dao.deleteDataObject(byMap));
		assertNull(dao.getDataObject("ID = 100", null));
	}

	// paging and max rows in each dialect
	@Test
	public void pagingAndMaxRowsPerDialect() throws Exception {
		for (String domain : new String[] {"ORA", "MY", "MS"}) {
			CommonDao dao = factory.getCommonDao(domain, "ITEMS");
			Map opts = new HashMap();
			opts.put(CommonDao.ORDER_BY, "ID");
			opts.put(CommonDao.PAGE_ORDER_FIELDS, "ID");
			// ID > 1 gives rows 2 to 5, four rows in all. The first page holds three, and the
			// second holds only 5, which is the last page.
			PageDao page = new PageDao(dao, "ID > 1", opts);
			page.setPageSize(3);
			assertEquals(domain, 4, page.getTotalRows());
			assertEquals(Arrays.asList("2", "3", "4"), ids(page.getDataObjects()));
			assertEquals(domain, Arrays.asList("5"), ids(page.next()));
			assertTrue(page.isLastPage());

			// The row cap applies after ordering: with two rows and ID DESC the result is 5 and 4,
			// the first two of the sorted set.
			dao.setMaxRows(2);
			assertEquals(domain, 2, dao.getDataObjects((String) null, null).size());
			Map desc = new HashMap();
			desc.put(CommonDao.ORDER_BY, "ID DESC");
			assertEquals(domain, Arrays.asList("5", "4"), ids(dao.getDataObjects((String) null, desc)));
		}
		// QTY >= 40 matches rows 4 and 5, and with no options both fit on one page.
		PageDao noOptions = new PageDao(factory.getCommonDao("ORA", "ITEMS"), "QTY >= 40", null);
		assertEquals(2, noOptions.getTotalRows());
		assertEquals(1, noOptions.getTotalPages());
		// A query with no rows gives null from next rather than an empty list.
		assertNull(new PageDao(factory.getCommonDao("ORA", "ITEMS"), "QTY > 99", null).next());
	}

	// named tables, single rows and stored procedures
	@Test
	public void namedTablesSingleRowsAndProcedures() throws Exception {
		// The DAO's own table name is a placeholder, and the explicit table argument overrides it.
		XCommonDao dao = (XCommonDao) factory.getCommonDao("MY", "NONE");
		assertEquals(5, dao.getDataObjects("ITEMS", (Conditions) null, null).size());
		assertEquals("item2", dao.getDataObject("ITEMS", "ID = 2", null).getValue("NAME"));

		XCommonDao ci = (XCommonDao) factory.getCommonDao("CI", "ITEMS");
		DataObject o = new DataObject();
		o.setValue("ID", Integer.valueOf(71));
		// Row 71 is inserted with only its ID.
		ci.createDataObject(o);
		assertEquals(Integer.valueOf(71), ci.getDataObject("ID = 71", null).getValue("ID"));

		XCommonDao hs = (XCommonDao) factory.getCommonDao("HS", "NONE");
		hs.executeSQLUpdate("CREATE PROCEDURE TWICE(IN X INT, OUT Y INT) BEGIN ATOMIC SET Y = X * 2; END");
		// One IN value and one OUT type: the procedure doubles 21, and the list holds the OUT
		// value 42.
		List out = hs.call("TWICE", new Object[] {Integer.valueOf(21)}, new int[] {Types.INTEGER});
		assertEquals(Integer.valueOf(42), out.get(0));

		hs.executeSQLUpdate("CREATE TABLE NOTES (ID INT, BODY CLOB)");
		hs.executeSQLUpdate("INSERT INTO NOTES VALUES (1, '中文')");
		Map org = new HashMap();
		org.put(CommonDao.KEEP_ORIGINAL_TYPE_FIELDS, "ID");
		// The CLOB column comes back as its text from both the single-row and list calls, although
		// only ID is listed to keep its type.
		assertEquals("中文", hs.getDataObject("NOTES", "ID = 1", org).getValue("BODY"));
		assertEquals("中文", ((DataObject) hs.getDataObjects("NOTES", "ID = 1", org).get(0)).getValue("BODY"));
	}

	// transcoding for a legacy charset database
	@Test
	public void legacyCharsetTranscoding() throws Exception {
		CommonDao enc = factory.getCommonDao("ENC", "ITEMS");
		DataObject o = new DataObject();
		o.setValue("ID", Integer.valueOf(80));
		o.setValue("NAME", "中文");
		// Through ENC the text round-trips as 中文.
		enc.createDataObject(o);
		assertEquals("中文", ((DataObject) enc.getDataObjects("ID = 80", null).get(0)).getValue("NAME"));
		Object raw = ((DataObject) factory.getCommonDao("ITEMS").getDataObjects("ID = 80", null).get(0)).getValue("NAME");
		// Read through the default domain, the column holds the Big5 bytes of 中文 with each byte
		// taken as one ISO-8859-1 character; that is the form the ENC domain stores.
		assertEquals(new String("中文".getBytes("Big5"), "ISO-8859-1"), raw);
	}

	// the library's own log file
	@Test
	public void logsToItsFile() throws Exception {
		factory.getCommonDao("ORA", "ITEMS").getDataObjects("ID = 1", null);
		String text = new String(Files.readAllBytes(new File("target/cdao-test.log").toPath()), StandardCharsets.UTF_8);
		// The INFO line records the SQL built from the where string, and the DEBUG line shows the
		// configured level reaches DEBUG.
		assertTrue(text.contains("[INFO] Execute SQL: SELECT * FROM ITEMS WHERE ID = 1"));
		assertTrue(text.contains("[DEBUG] Connection Active: "));
	}

	// a bean generated from a table compiles
	@Test
	public void generatedBeansCompile() throws Exception {
		factory.getCommonDao("HS", "NONE").executeSQLUpdate(
				"CREATE TABLE TYPED (ID INT, PRICE DECIMAL(8,2), WHEN_AT TIMESTAMP, BODY BLOB, TITLE VARCHAR(9))");
		File dir = Files.createTempDirectory("beans").toFile();
		BeanCreator creator = new BeanCreator(factory);
		creator.setOutputPath(dir.getPath());
		creator.setDefaultValue(true);
		creator.createDataObjectBeanByTable("HS", "TYPED", "Typed");
		creator.createJavaBeanByTable("HS", "TYPED", "TypedBean");
		String source = new String(Files.readAllBytes(new File(dir, "Typed.java").toPath()));
		// A BLOB column maps to a byte[] property.
		assertTrue(source, source.contains("public byte[] getBody()"));
		factory.getCommonDao("HS", "NONE").executeSQLUpdate("CREATE TABLE \"orders\" (ID INT)");
		creator.setTableName(true);
		creator.createDataObjectBeanBySQL("HS", "SELECT o.ID, t.ID FROM \"orders\" o, TYPED t", "Joined");
		source = new String(Files.readAllBytes(new File(dir, "Joined.java").toPath()));
		// With table names on, the column from the quoted lower-case orders table becomes the
		// OrdersId property, which keeps it apart from TYPED's ID.
		assertTrue(source, source.contains("public Integer getOrdersId()"));
		int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"),
				"-d", dir.getPath(), new File(dir, "Typed.java").getPath(), new File(dir, "TypedBean.java").getPath(),
				new File(dir, "Joined.java").getPath());
		// A javac result of 0 means all three generated sources compiled against the test
		// classpath.
		assertEquals(0, rc);
	}
}
