/*
 * Exercises the commons utilities one area at a time through their public calls. The areas are
 * catalogue-driven exceptions, reflection, collections and chains, ROC and multi-threaded date
 * formatting, Chinese and padded numbers, message templates, and id generators. Further tests
 * cover file filters, object serialization, value holders, character conversion, and the logging
 * and throw-site helpers. Each test builds its own inputs, and the file tests write under a
 * per-test temporary folder.
 */
package com.dalverix.commons;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dalverix.commons.collection.CollectionUtil;
import com.dalverix.commons.collection.DataObject;
import com.dalverix.commons.collection.KeyMultiValue;
import com.dalverix.commons.collection.MapUtil;
import com.dalverix.commons.format.DateFormatUtil;
import com.dalverix.commons.format.NumberFormatUtil;
import com.dalverix.commons.format.TextFormatUtil;
import com.dalverix.commons.id.IdGenerator;
import com.dalverix.commons.id.NumberBaseId;
import com.dalverix.commons.id.UuidGenerator;
import com.dalverix.commons.io.FileListFilter;
import com.dalverix.commons.io.ObjectUtil;
import com.dalverix.commons.lang.BooleanUtil;
import com.dalverix.commons.lang.ByteObject;
import com.dalverix.commons.lang.CharUtil;
import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.DoubleObject;
import com.dalverix.commons.util.BeanUtil;
import com.dalverix.commons.util.ComparatorChain;
import com.dalverix.commons.util.Filter;
import com.dalverix.commons.util.FilterChain;
import com.dalverix.commons.util.LogUtil;
import com.dalverix.commons.util.ThrowTracer;

/**
 * One test for each use of the commons library, then the rules they rest on.
 */
public class CommonsJobsTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the file tests
	 * start from an empty directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A public static nested class with the implicit no-argument constructor, so the reflection
	 * tests can create it by name and fill it through its setters.
	 */
	public static class Bean {
		private String name;
		private int age;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	@Test
	public void codedExceptionsTakeMessageAndArgumentsFromTheCatalogue() {
		// The arguments fill code 42201 of ClassUtil's catalogue message in order: "run" is the
		// method name and "boom" the reason.
		CommonRuntimeException e = new CommonRuntimeException("ClassUtil", "42201", new String[] {"run", "boom"});
		assertEquals("Method run could not be invoked: boom", e.getMessage());
		assertEquals("Check that run exists and takes the given arguments.", e.getExceptionInfo().getInstruction());
		assertTrue(e.toString().startsWith("ClassUtil-42201: "));
		CommonBaseException b = new CommonBaseException(ExceptionCode.ID, ExceptionCode.NULL_ARGUMENT);
		assertEquals("A required argument is null.", b.getMessage());
		// An unknown source and code give no catalogue entry: the info is null rather than an
		// exception.
		assertNull(new CommonBaseException("Nobody", "1").getExceptionInfo());
	}

	@Test
	public void reflectionInvokesAndSetsProperties() throws Exception {
		Bean bean = (Bean) ClassUtil.newInstance(Bean.class.getName());
		Map values = new HashMap();
		values.put("name", "Ann");
		values.put("age", Integer.valueOf(7));
		// inject sets each map key through its matching setter; the Integer 7 goes into the int
		// age property.
		ClassUtil.inject(bean, values);
		assertEquals("Ann", ClassUtil.invoke(bean, "getName", null));
		assertEquals(Integer.valueOf(7), ClassUtil.getProperties(bean, new String[] {"age"}).get("age"));
		BeanUtil.setAttribute(bean, "name", "Bob");
		assertEquals("Bob", BeanUtil.getAttribute(bean, "name"));
		try {
			// A missing method surfaces as CommonBaseException with the catalogue text, not as a
			// raw reflection exception.
			ClassUtil.invoke(bean, "noSuchMethod", null);
			fail();
		} catch (CommonBaseException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Method noSuchMethod could not be invoked"));
		}
	}

	@Test
	public void collectionsMapsChainsAndDataObjects() {
		List list = new ArrayList(Arrays.asList(new String[] {"a", "b", "a"}));
		// Returns how many elements were replaced: both "a" entries become "c" and "b" is left
		// alone.
		assertEquals(2, CollectionUtil.replaceAll(list, "a", "c"));
		assertEquals(Arrays.asList(new String[] {"c", "b", "c"}), list);
		// calculateFreq maps each distinct element to an IntObject count, and "c" occurs twice
		// after the replacement.
		assertEquals(2, ((com.dalverix.commons.lang.IntObject) CollectionUtil.calculateFreq(list).get("c")).intValue());

		Map map = new HashMap();
		MapUtil.addMultiValue(map, "k", new Object[] {"x", "y"});
		assertEquals(2, MapUtil.getMultiValue(map, "k").size());

		FilterChain chain = new FilterChain();
		chain.addFilter(new Filter() { public boolean accept(Object o) { return o != null; } });
		chain.addFilter(new Filter() { public boolean accept(Object o) { return o.toString().length() > 1; } });
		assertTrue(chain.accept("ab"));
		// "a" passes the non-null filter but fails the length filter, and the chain rejects it, so
		// every filter must accept.
		assertFalse(chain.accept("a"));

		ComparatorChain cc = new ComparatorChain();
		cc.addComparator(new Comparator() { public int compare(Object a, Object b) { return a.toString().length() - b.toString().length(); } });
		cc.addComparator(new Comparator() { public int compare(Object a, Object b) { return a.toString().compareTo(b.toString()); } });
		List words = new ArrayList(Arrays.asList(new String[] {"bb", "a", "ab"}));
		Collections.sort(words, cc);
		// Length is compared first and the lexical comparator only breaks ties: "a" (length 1)
		// leads, then "ab" sorts before "bb".
		assertEquals(Arrays.asList(new String[] {"a", "ab", "bb"}), words);

		KeyMultiValue kmv = new KeyMultiValue("k", "v1");
		kmv.addValue("v2");
		assertTrue(kmv.containValue("v2"));

		DataObject d = new DataObject();
		d.setValue("N", " 12 ");
		// The stored string has surrounding spaces, yet getInt still reads 12.
		assertEquals(12, d.getInt("N"));
	}

	@Test
	public void rocDates() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, 5);
		// The ROC year is 2024 - 1911 = 113; "yyy" gives three digits, while a four-letter pattern
		// pads the year to 0113.
		assertEquals("113/03/05", DateFormatUtil.toChineseDate(c.getTime(), "yyy/MM/dd"));
		assertEquals("0113-03", DateFormatUtil.toChineseDate(c.getTime(), "yyyy-MM"));
		assertEquals("20240305", DateFormatUtil.format(c.getTime(), "yyyyMMdd"));
		// Parsing gives the same instant as the cleared calendar, which is midnight with zero
		// milliseconds.
		assertEquals(c.getTime(), DateFormatUtil.toDate("2024/03/05", "yyyy/MM/dd"));
	}

	@Test
	public void datesFormattedAndParsedByManyThreads() throws Exception {
		final AtomicInteger wrong = new AtomicInteger();
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Each thread gets its own date, from 2024/01/10 to 2024/04/13. A formatter shared
			// between threads without a guard would show up as one thread's date leaking into
			// another's result.
			final String date = "2024/0" + (t + 1) + "/1" + t;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 2000; i++) {
						if (!date.equals(DateFormatUtil.format(DateFormatUtil.toDate(date, "yyyy/MM/dd"), "yyyy/MM/dd"))) {
							wrong.incrementAndGet();
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread t : threads) {
			t.join();
		}
		// All 8,000 round trips (4 threads times 2,000) must return their input unchanged.
		assertEquals(0, wrong.get());
	}

	@Test
	public void numberFormats() {
		// An inner run of zeros collapses to one 零 (1000005, 1005, 10001), and 100000 keeps the 一十
		// prefix. Larger units go through 億, 兆 and 京, and the last flag switches to formal digits
		// such as 壹 and 伍.
		assertEquals("一十萬", NumberFormatUtil.toChineseNumber(100000, true, false));
		assertEquals("一百萬零五", NumberFormatUtil.toChineseNumber(1000005, true, false));
		assertEquals("一億", NumberFormatUtil.toChineseNumber(100000000, true, false));
		assertEquals("一千零五", NumberFormatUtil.toChineseNumber(1005, true, false));
		assertEquals("壹萬零壹", NumberFormatUtil.toChineseNumber(10001, true, true));
		assertEquals("一兆", NumberFormatUtil.toChineseNumber(1000000000000L, true, false));
		assertEquals("伍京零伍", NumberFormatUtil.toChineseNumber(50000000000000005L, true, true));
		assertEquals("1,234,567", NumberFormatUtil.formatByComma(1234567L));
		// 7 is left-padded with zeros to a width of 3.
		assertEquals("007", NumberFormatUtil.format(7, 3));
		// Only the round trip is checked: encoding -12 and decoding the result gives -12 back.
		assertEquals(-12, NumberFormatUtil.parseHolomorphicNum(NumberFormatUtil.toHolomorphicNum(-12)));
	}

	@Test
	public void messagesWithListOrNamedArguments() {
		// {0} is replaced by the list element at index 0.
		assertEquals("a=1", TextFormatUtil.format("a={0}", Arrays.asList(new Object[] {"1"})));
		Map args = new HashMap();
		args.put("user.name", "Ann");
		args.put("n", "3");
		// A named placeholder may contain dots: {user.name} is looked up as one whole key.
		assertEquals("Ann has 3", TextFormatUtil.format("{user.name} has {n}", args));
	}

	@Test
	public void idGeneration() {
		String uuid = UuidGenerator.nextId();
		// 32 characters is a 128-bit UUID written as hex without dashes; the two-flag form adds
		// the "urn:uuid:" prefix.
		assertEquals(32, uuid.length());
		assertTrue(UuidGenerator.nextId(true, true).startsWith("urn:uuid:"));
		assertEquals(17, IdGenerator.nextTimeId().length());
		long first = Long.parseLong(IdGenerator.nextSerialId());
		// Serial ids are numeric strings that increase by one on each call.
		assertEquals(first + 1, Long.parseLong(IdGenerator.nextSerialId()));
		assertNotNull(IdGenerator.nextSessionId());

		NumberBaseId id = new NumberBaseId();
		id.setPadding(null);
		id.setMaxValue(99999999L);
		// Padding set after the maximum still pads to the maximum's width: 99999999 has eight
		// digits, so the first id 1 becomes 00000001.
		id.setPadding("0");
		assertEquals("00000001", id.nextId());
	}

	@Test
	public void fileListFilterAndOr() throws Exception {
		File dir = tmp.newFolder();
		File txt = new File(dir, "a.txt");
		File log = new File(dir, "b.log");
		FileOutputStream out = new FileOutputStream(log);
		out.write(new byte[10]);
		out.close();
		txt.createNewFile();

		// "*.TXT" accepts a.txt, so pattern matching ignores case.
		FileListFilter or = new FileListFilter("*.TXT");
		or.setAggregation(FileListFilter.AGGREGATION_OR);
		assertTrue(or.accept(txt));
		assertFalse(or.accept(log));
		// Under OR aggregation, setting a size criterion lets the 10-byte b.log pass although the
		// pattern rejects it.
		or.setSizeSmaller(5);
		assertTrue(or.accept(log));

		// A filter built without patterns reports empty arrays, not null.
		assertEquals(0, new FileListFilter().getMatchPattern().length);
		assertEquals(0, new FileListFilter().getMatchDirPattern().length);

		// "?.*" matches one-character names with any extension. Combined with the empty-file rule,
		// only the zero-length a.txt passes; b.log matches the pattern but holds 10 bytes.
		FileListFilter and = new FileListFilter("?.*");
		and.setOnlyEmptyFile(true);
		assertEquals(Arrays.asList(new String[] {"a.txt"}), Arrays.asList(dir.list(and)));
		assertTrue(and.accept(txt));
		assertFalse(and.accept(log));
	}

	@Test
	public void objectsToFileAndDeepClone() throws Exception {
		// The "sub" directory does not exist yet, so writeObject must create the parent before
		// writing.
		File f = new File(tmp.getRoot(), "sub/obj.ser");
		ArrayList data = new ArrayList(Arrays.asList(new String[] {"x"}));
		ObjectUtil.writeObject(data, f);
		assertEquals(data, ObjectUtil.readObject(f));
		ArrayList copy = (ArrayList) ObjectUtil.clone(data);
		copy.add("y");
		// Adding to the clone leaves the original at one element, so the two share no list.
		assertEquals(1, data.size());
		File several = new File(tmp.getRoot(), "several.ser");
		ObjectUtil.writeObjects(new java.io.Serializable[] {"a", null, "b"}, several);
		// A null element among several objects is written and read back in its place.
		assertEquals(Arrays.asList("a", null, "b"), Arrays.asList(ObjectUtil.readObjects(several)));
	}

	@Test
	public void valuesAndHolders() throws Exception {
		assertTrue(BooleanUtil.booleanValue("true"));
		assertEquals("Y", BooleanUtil.toStringYesNo(true).substring(0, 1).toUpperCase());
		ByteObject b = new ByteObject("5");
		// The string increment is parsed and added: 5 + 2 = 7.
		b.increase("2");
		assertEquals(7, b.intValue());
		DoubleObject d = new DoubleObject(1.5);
		// An unparsable increment leaves the value at 1.5 instead of throwing.
		d.increase("bad");
		assertEquals(1.5, d.doubleValue(), 0);
		assertEquals("\\u4e2d", CharUtil.toUnicode('中'));
		assertEquals("中a", CharUtil.unicodeToStr("\\u4e2da"));
		// getBytes and one-argument toChar round-trip a character. The charset form shows that
		// byte 0xE9 is é in ISO-8859-1 and ι in ISO-8859-7.
		assertEquals('é', CharUtil.toChar(CharUtil.getBytes('é')));
		assertEquals('é', CharUtil.toChar(new byte[] {(byte) 0xE9}, "ISO-8859-1"));
		assertEquals('ι', CharUtil.toChar(new byte[] {(byte) 0xE9}, "ISO-8859-7"));
	}

	@Test
	public void loggerAndThrowSite() {
		assertNotNull(LogUtil.LOGGER);
		// The logger must be callable even when no logging system is configured.
		LogUtil.LOGGER.info("no logging system: nothing happens");
		ThrowTracer here = new ThrowTracer();
		// A ThrowTracer built without an argument reports the class and method in which it is
		// constructed.
		assertEquals(getClass().getName(), here.getClassName());
		assertEquals("loggerAndThrowSite", here.getMethodName());
		ThrowTracer thrown = new ThrowTracer(new IllegalStateException("bad"));
		// Built from a throwable, it takes that throwable's message.
		assertEquals("bad", thrown.getMessage());
	}
}
