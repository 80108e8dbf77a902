/*
 * Exercises the configuration and logging packages against files written into a JUnit temporary
 * folder. The config tests read, edit, save and reload properties, XML and combined files through
 * ConfigFactory and ConfigManager. One test makes a lookup wait on a private map's lock while
 * another value is stored. The logging tests build a LogFactory from a generated logging.xml and
 * check the lines its console, rolling, daily and event handlers produce.
 */
package com.dalverix.commons;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalverix.commons.config.CombinedConfig;
import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;
import com.dalverix.commons.config.ConfigManager;
import com.dalverix.commons.config.ConfigRegistry;
import com.dalverix.commons.config.DefaultConfig;
import com.dalverix.commons.config.FileConfigSource;
import com.dalverix.commons.config.XmlConfig;
import com.dalverix.commons.logging.LogConfig;
import com.dalverix.commons.logging.LogFactory;
import com.dalverix.commons.logging.LogObject;
import com.dalverix.commons.logging.Logger;
import com.dalverix.commons.util.LogUtil;

/**
 * The config and logging systems of 001_dalverix.
 */
public class ConfigLoggingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Overwrites any file of the same name, which the tests use to change a config on disk before
	 * reloading it.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	// properties and XML (XPath) files: read, create, edit, save, reload by hand and automatically
	@Test
	public void oneConfigFile() throws Exception {
		File props = write("app.properties", "name=first\ncount=3\n");
		Config p = ConfigFactory.newConfig(props.getPath());
		assertEquals("first", p.getString("name"));
		assertEquals(3, p.getInt("count", 0));

		// The rewrite drops count, so after reload the key must be gone rather than kept from the
		// earlier read.
		write("app.properties", "name=second\n");
		p.reload();
		assertEquals("second", p.getString("name"));
		assertFalse(p.containsKey("count"));

		p.setAutoReload(true);
		write("app.properties", "name=third\n");
		// The modification time is pushed two seconds ahead so it differs from the previous one;
		// the next getString must then see the new text without any reload call.
		props.setLastModified(props.lastModified() + 2000);
		assertEquals("third", p.getString("name"));

		File xml = write("app.xml", "<conf><db name=\"main\"><url>jdbc:x</url></db><db name=\"other\"/>"
				+ "<pool><property name=\"size\" value=\"5\"/><property name=\"blank\"/></pool></conf>");
		Config x = ConfigFactory.newConfig(xml.getPath());
		assertEquals("jdbc:x", x.getString("db[@name='main']/url"));
		// XPath keys are active for XML: db/@name collects the name attribute of both db elements.
		assertEquals(2, x.getStringArray("db/@name").length);
		Properties pool = ((XmlConfig) x).getProperties("pool");
		assertEquals("5", pool.getProperty("size"));
		// A property element with no value attribute and no text yields an empty string, not a
		// missing key.
		assertEquals("", pool.getProperty("blank"));
		assertEquals("", ((XmlConfig) x).getProperties("pool", "property", "name", "value").getProperty("blank"));

		String created = new File(tmp.getRoot(), "new/created.xml").getPath();
		// The true argument lets a config be made for a file in a directory that does not exist
		// yet; save then writes it, so a fresh config can read it back.
		Config c = ConfigFactory.newConfig(created, true, null);
		c.addProperty("item", "one");
		c.save();
		assertEquals("one", ConfigFactory.newConfig(created).getString("item"));
		// Without that argument, a missing file gives null instead of a config.
		assertNull(ConfigFactory.newConfig(new File(tmp.getRoot(), "missing.xml").getPath()));
	}

	@Test
	public void nativeSaveOfAnXmlFileWithoutEncoding() throws Exception {
		File xml = write("n.xml", "<conf><title>old</title></conf>");
		DefaultConfig c = (DefaultConfig) ConfigFactory.newConfig(xml.getPath());
		c.setProperty("title", "中文");
		// The file has no encoding declaration; both the file save and the Writer save must keep
		// the Chinese text.
		c.save(true);
		assertTrue(read(xml).contains("中文"));
		java.io.StringWriter w = new java.io.StringWriter();
		c.save(w, true);
		assertTrue(w.toString().contains("中文"));
	}

	// a combined config and a named manager from a definition file
	@Test
	public void combinedConfigAndManager() throws Exception {
		File a = write("a.properties", "color=red\n");
		write("b.xml", "<b><size>9</size></b>");
		write("c.xml", "<c><size>1</size></c>");
		write("combined.xml", "<configuration><xml fileName=\"c.xml\" config-name=\"c\"/></configuration>");
		// Registers extra element names, so settings in the definition file is read as a
		// properties file and nested as another combined definition.
		ConfigRegistry.registerFileConfig("settings", ConfigRegistry.TYPE_PROPERTIES);
		ConfigRegistry.registerFileConfig("nested", ConfigRegistry.TYPE_COMBINED);
		File def = write("def.xml", "<configuration><settings fileName=\"a.properties\" config-name=\"a\"/>"
				+ "<xml fileName=\"b.xml\" config-name=\"b\"/><nested fileName=\"combined.xml\" config-name=\"n\"/></configuration>");
		ConfigManager.init("test", def.getPath());
		ConfigManager m = ConfigManager.getInstance("test");
		assertEquals("red", m.getString("a", "color"));
		assertEquals(9, m.getInt("b", "size"));
		assertNull(m.getString("missing", "x"));

		CombinedConfig cc = m.getCombinedConfig();
		write("a.properties", "color=blue\n");
		// Reloading one child by its config-name must show the new value both through the manager
		// and through the combined view.
		cc.reload("a");
		assertEquals("blue", m.getString("a", "color"));
		assertEquals("blue", cc.getString("color"));
		write("c.xml", "<c><size>2</size></c>");
		// The nested combined child reloads its own c.xml, and its keys must not include those of
		// the sibling a.
		cc.reload("n");
		CombinedConfig n = (CombinedConfig) cc.getConfig("n");
		assertEquals("2", n.getConfig("c").getString("size"));
		assertFalse(n.containsKey("color"));
		assertTrue(a.exists());
	}

	// a lookup that finds its entry stored by another thread while it waited for the lock
	@Test
	public void lookupsReturnWhatAnotherThreadStored() throws Exception {
		final String file = write("race.properties", "k=v\n").getPath();
		final ConfigFactory factory = new ConfigFactory();
		Config stored = ConfigFactory.newConfig(file);
		assertSame(stored, racedLookup(factory, file, stored, new Callable<Object>() {
			public Object call() { return factory.getConfig(file); }
		}));
		write("c.xml", "<c/>");
		final CombinedConfig combined = (CombinedConfig) factory.getCombinedConfig(
				write("combined.xml", "<configuration><xml fileName=\"c.xml\" config-name=\"c\"/></configuration>").getPath());
		combined.getConfig("none");
		assertSame(stored, racedLookup(combined, "c", stored, new Callable<Object>() {
			public Object call() { return combined.getConfig("c"); }
		}));
	}

	/**
	 * Holds the owner's private configMap monitor while the lookup thread starts, waits until that
	 * thread is BLOCKED, then stores value under key; the lookup must return that value once it
	 * gets the lock. An exception in the thread leaves found[0] null, which fails the caller's
	 * assertSame.
	 */
	private static Object racedLookup(Object owner, Object key, Object value, final Callable<Object> lookup) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField("configMap");
		field.setAccessible(true);
		Map map = (Map) field.get(owner);
		final Object[] found = new Object[1];
		Thread t = new Thread() {
			public void run() {
				try { found[0] = lookup.call(); } catch (Exception e) { }
			}
		};
		synchronized (map) {
			t.start();
			while (t.getState() != Thread.State.BLOCKED) {
				Thread.sleep(10);
			}
			// Stored while the lookup is shut out, so the lookup returns this value only if it
			// checks the map again after taking the lock.
			map.put(key, value);
		}
		t.join();
		return found[0];
	}

	private LogFactory factory(String system) throws Exception {
		// Event DB gives code 01 a message and an instruction, and code 02 only a message, so both
		// cases are tested with one argument.
		File events = write("events.xml", "<events><Event id=\"DB\" level=\"ERROR\"><Description>database</Description>"
				+ "<Code value=\"01\"><Msg>cannot open {0}</Msg><Instruction>check {0}</Instruction></Code>"
				+ "<Code value=\"02\"><Msg>no instruction for {0}</Msg></Code></Event></events>");
		String dir = tmp.getRoot().getPath();
		File conf = write("logging.xml", "<logging><system><name>" + system + "</name></system>"
				+ "<event-config file=\"" + events.getPath() + "\"/>"
				+ "<handler name=\"console\" class=\"com.dalverix.commons.logging.handler.ConsoleHandler\">"
				+ "<property name=\"pattern\" value=\"{level}|{msg}\"/></handler>"
				+ "<handler name=\"file\" class=\"com.dalverix.commons.logging.handler.FileHandler\">"
				+ "<property name=\"filename\" value=\"" + dir + "/roll.log\"/><property name=\"max-size\" value=\"1\"/>"
				+ "<property name=\"max-backup-index\" value=\"2\"/><property name=\"pattern\" value=\"{level}|{msg}\"/></handler>"
				+ "<handler name=\"events\" class=\"com.dalverix.commons.logging.handler.FileHandler\">"
				+ "<property name=\"filename\" value=\"" + dir + "/events.log\"/><property name=\"pattern\" value=\"{level}|{code}|{msg}|{code.instruction}|{instruction}\"/></handler>"
				+ "<handler name=\"daily\" class=\"com.dalverix.commons.logging.handler.DailyFileHandler\">"
				+ "<property name=\"filename\" value=\"" + dir + "/daily.log\"/><property name=\"pattern\" value=\"{system} {level} {msg}\"/></handler>"
				+ "<logger name=\"app\" level=\"INFO\"><handler name=\"console\"/><handler name=\"file\"/><handler name=\"daily\"/></logger>"
				+ "<logger name=\"event\" level=\"ERROR\"><handler name=\"events\"/></logger></logging>");
		// Initialises logging from the generated file before asking for the named system's
		// factory; each test passes its own system name.
		LogFactory.init(new LogConfig(conf.getPath()));
		return LogFactory.getInstance(system);
	}

	// console, size-rolled file and daily file at the configured level
	@Test
	public void handlersWriteFormattedLinesAtTheLevel() throws Exception {
		Logger log = factory("sysL1").getLogger("app");
		// Below the app logger's INFO level, so no handler may write it.
		log.debug("hidden");
		// Eighty INFO lines with max-size 1 and max-backup-index 2 are enough to roll roll.log at
		// least once; the latest line may be in either file, so both are read.
		for (int i = 0; i < 80; i++) {
			log.info("line number " + i);
		}
		String daily = read(new File(tmp.getRoot(), "daily.log"));
		assertTrue(daily.contains("sysL1 INFO line number 79"));
		assertFalse(daily.contains("hidden"));
		assertTrue(new File(tmp.getRoot(), "roll.log.1").exists());
		String rolled = read(new File(tmp.getRoot(), "roll.log.1")) + read(new File(tmp.getRoot(), "roll.log"));
		assertTrue(rolled.contains("INFO|line number 79"));
		assertNotNull(LogUtil.LOGGER);
	}

	// an event-coded record with its code's message and arguments
	@Test
	public void eventCodedRecords() throws Exception {
		LogFactory f = factory("sysL2");
		LogObject rec = f.newLogObject("DB", "01");
		rec.setArguments(new Object[] {"orders"});
		f.getLogger("event").error(rec);
		LogObject bare = f.newLogObject("DB", "02");
		bare.setArguments(new Object[] {"items"});
		f.getLogger("event").error(bare);
		String text = read(new File(tmp.getRoot(), "events.log"));
		// For code 01, the pattern's code and msg fields come from the event file with orders
		// filled into {0}, and both instruction fields give check orders.
		assertTrue(text, text.contains("ERROR|01|cannot open orders|check orders|check orders"));
		// Code 02 has no instruction, so its line must still reach the separator after the
		// message.
		assertTrue(text, text.contains("ERROR|02|no instruction for items|"));
	}
}
