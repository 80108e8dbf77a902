package com.dalverix.monitor;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The heartbeat monitor on one MonitorConfig file: "fresh" writes its heartbeat, "stale"
 * (mail on) and "quiet" (mail off) have none, nor have "down0" to "down4", whose mail server is down.
 */
public class MonitorJobsTest {

	/**
	 * Holds the config file, the heartbeat files and agent.log; JUnit creates it before
	 * writeConfig runs and deletes it after all tests.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File conf;

	/**
	 * Builds one MonitorConfig element whose AP name is name plus "-ap" and whose heartbeat file
	 * is name.hb in the temporary folder; e.g. entry("stale", "Y") gives ap-name stale-ap, file
	 * stale.hb and subject "stale alert", which daemonAlertsOnce checks.
	 */
	private static String entry(String name, String mail) {
		String[][] props = {{"ap-name", name + "-ap"}, {"file-name", tmp.getRoot() + "/" + name + ".hb"},
				{"scan-interval-day", "0"}, {"scan-interval-time", "1"}, {"mail-alert", mail},
				{"mail-sender", "monitor@localhost"}, {"mail-receiver", "ops@localhost"}, {"mail-server", "127.0.0.1"},
				{"mail-subject", name + " alert"}, {"mail-content", name + " is silent"}, {"mail-alert-time", "60"},
				{"mail-interval-time", "3600"}};
		StringBuilder sb = new StringBuilder("<MonitorConfig name=\"" + name + "\">");
		for (String[] p : props) {
			sb.append("<property name=\"").append(p[0]).append("\" value=\"").append(p[1]).append("\"/>");
		}
		return sb.append("</MonitorConfig>").toString();
	}

	@BeforeClass
	public static void writeConfig() throws Exception {
		StringBuilder down = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// Mail is on for these entries, but their server is moved off the address GreenMail
			// binds, so their alerts cannot reach it.
			down.append(entry("down" + i, "Y").replace("127.0.0.1", "127.0.0.2"));
		}
		conf = new File(tmp.getRoot(), "MonitorConfig.xml");
		Files.write(conf.toPath(), ("<monitor><log-path>" + tmp.getRoot() + "/agent.log</log-path>" + entry("fresh", "N")
				+ entry("stale", "Y") + entry("quiet", "N") + down + "</monitor>").getBytes());
	}

	/**
	 * A bean built in code rather than read from the file: mail alert off, scan interval 30,
	 * heartbeat file ap.hb in the temporary folder.
	 */
	private static MonitorConfigBean bean(String ap) {
		MonitorConfigBean b = new MonitorConfigBean();
		b.setApName(ap);
		b.setFileName(tmp.getRoot() + "/" + ap + ".hb");
		b.setScanIntervalDay("0");
		b.setScanIntervalTime("30");
		b.setMailAlert("N");
		b.setMailSender("monitor@localhost");
		b.setMailServer("127.0.0.1");
		b.setMailAlertTime("60");
		b.setMailIntervalTime("60");
		return b;
	}

	// a heartbeat through the config and through a bean
	@Test
	public void heartbeats() throws Exception {
		MonitorConfig.loadConfig(conf.getPath());
		MonitorLogger.log("fresh-ap");
		String line = new String(Files.readAllBytes(new File(tmp.getRoot(), "fresh.hb").toPath()));
		// The heartbeat line must be the AP name, a comma and exactly fourteen digits.
		assertTrue(line, line.matches("fresh-ap,\\d{14}"));
		MonitorLogger.log(bean("solo"));
		assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "solo.hb").toPath())).startsWith("solo,"));
		try {
			// An AP name that no config matches must throw rather than write a file.
			MonitorLogger.log("unknown-ap");
			fail();
		} catch (Exception e) {
			assertEquals("Monitor did not find the appropriate config", e.getMessage());
		}
	}

	// a given file, then beans added; an invalid bean and a second bean for an AP are ignored
	@Test
	public void settings() {
		MonitorConfig.loadConfig(conf.getPath());
		assertEquals(new HashSet<String>(Arrays.asList("fresh", "stale", "quiet", "down0", "down1", "down2", "down3", "down4")),
				MonitorConfig.listConfigs());
		assertEquals(tmp.getRoot() + "/agent.log", MonitorConfig.getLogPath());
		assertEquals("stale-ap", MonitorConfig.getAPName("stale"));
		assertTrue(MonitorConfig.isMailAlertOn("stale"));
		assertFalse(MonitorConfig.isMailAlertOn("quiet"));
		assertEquals("quiet", MonitorConfig.getConfigName("quiet-ap"));

		// A bean added under a new name answers queries by that name.
		MonitorConfig.addConfig(bean("extra"), "extra");
		assertEquals("30", MonitorConfig.getScanIntervalTime("extra"));
		MonitorConfigBean invalid = bean("broken");
		invalid.setMailServer("");
		MonitorConfig.addConfig(invalid, "broken");
		MonitorConfig.addConfig(bean("extra"), "again");
		// Eight from the file plus extra: broken has an empty mail server and again repeats AP
		// extra, so neither is counted.
		assertEquals(9, MonitorConfig.listConfigs().size());
		try {
			// A missing config file must stop main with a RuntimeException that wraps the cause.
			MonitorHandler.main(new String[] {tmp.getRoot() + "/missing.xml"});
			fail("a daemon that cannot start says so");
		} catch (RuntimeException e) {
			assertNotNull(e.getCause());
		}
		// Reload so the extra bean does not reach the other tests.
		MonitorConfig.loadConfig(conf.getPath());
	}

	// the daemon from its main: alerts for the missing heartbeats, one mail for the AP
	// with mail on, none for the fresh one, no second mail within mail-interval-time; the APs
	// whose mail server is down neither take nor lose that mail
	@Test
	public void daemonAlertsOnce() throws Exception {
		MonitorConfig.loadConfig(conf.getPath());
		// Only fresh gets a heartbeat file before the daemon starts.
		MonitorLogger.log("fresh-ap");
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
		try {
			Thread daemon = new Thread() {
				public void run() {
					MonitorHandler.main(new String[] {conf.getPath()});
				}
			};
			// A daemon thread lets the JVM exit while main is still running.
			daemon.setDaemon(true);
			daemon.start();
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			// With scan-interval-time 1, this pause gives the daemon further scans; a second stale
			// mail within mail-interval-time 3600 would push the count above one.
			Thread.sleep(2500);
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("stale alert", mail.getReceivedMessages()[0].getSubject());
			assertEquals("ops@localhost", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		} finally {
			mail.stop();
		}
		String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "agent.log").toPath()));
		assertTrue(log, log.contains(" stale-ap heartbeat file "));
		assertTrue(log, log.contains(" quiet-ap heartbeat file "));
		assertFalse(log, log.contains("fresh-ap"));
		// Splitting on stale-ap gives more than two parts only if it appears at least twice, so
		// the alert is logged on repeated scans though only one mail went out.
		assertTrue(log.split("stale-ap").length > 2);
	}
}
