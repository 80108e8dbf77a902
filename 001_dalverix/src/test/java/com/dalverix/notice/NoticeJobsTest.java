package com.dalverix.notice;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalverix.commons.cdao.DAOFactory;
import com.dalverix.commons.cdao.DaoConfig;
import com.dalverix.commons.cdao.DataObject;
import com.dalverix.commons.util.Filter;
import com.dalverix.notice.accept.NoticeAccepter;
import com.dalverix.notice.db.DbLogManager;
import com.dalverix.notice.db.NoticeHandlerLog;
import com.dalverix.notice.db.NoticeLog;
import com.dalverix.notice.handler.NoticeHandler;
import com.dalverix.notice.sms.SimpleMessageService;
import com.dalverix.notice.sms.SmsFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import sms.SmsGateway;

/**
 * The notice service through NoticeFactory from notice-test.xml, with H2, ActiveMQ,
 * GreenMail and the SMS gateway stand-in as the outside servers.
 */
public class NoticeJobsTest {

	/** Records what it is handed. */
	public static class Record extends NoticeHandler {
		/**
		 * Static and synchronized because accepter threads add to it while test threads read it;
		 * iterating still needs a lock on the list, which titles takes.
		 */
		static final List<NoticeMessage> got = Collections.synchronizedList(new ArrayList<NoticeMessage>());

		public void process(NoticeMessage message) {
			got.add(message);
		}
	}

	/** Fails every message. */
	public static class Fail extends NoticeHandler {
		public void process(NoticeMessage message) {
			// Throwing on every message is how the tests get a failing handler.
			throw new NoticeRuntimeException("handler down");
		}
	}

	/** Rejects notices titled "skip". */
	public static class NoSkipTitle implements Filter {
		public boolean accept(Object obj) {
			// Casts without a check, so anything but a NoticeMessage throws ClassCastException; a
			// null title is accepted.
			return !"skip".equals(((NoticeMessage) obj).getTitle());
		}
	}

	private static NoticeFactory factory;

	private static DAOFactory db;

	@BeforeClass
	public static void setUp() {
		// Both configs are read from the classpath, and one factory is shared by every test.
		factory = new NoticeFactory(new NoticeConfig("/notice-test.xml"));
		db = new DAOFactory(new DaoConfig("/test-cdao.conf"));
	}

	@Before
	public void clear() {
		// Each test asserts the full list of titles, so entries left over from an earlier test
		// would break it.
		Record.got.clear();
	}

	private static NoticeMessage notice(String title) {
		// Two receivers separated by ';'; the SMS and audit tests see them as two numbers.
		NoticeMessage m = new NoticeMessage("0912345678;0922333444", "body of " + title);
		m.setTitle(title);
		return m;
	}

	private static List<String> titles() {
		List<String> titles = new ArrayList<String>();
		// A synchronizedList must be locked by hand while it is iterated, or an add from an
		// accepter thread could throw ConcurrentModificationException.
		synchronized (Record.got) {
			for (NoticeMessage m : Record.got) {
				titles.add(m.getTitle());
			}
		}
		return titles;
	}

	/**
	 * Polls every 100 ms up to 100 times, about ten seconds, and returns early once count messages
	 * have arrived; it never fails by itself, the assertion after it does.
	 */
	private static void waitFor(int count) throws InterruptedException {
		for (int i = 0; i < 100 && Record.got.size() < count; i++) {
			Thread.sleep(100);
		}
	}

	private static String status(String msgId) throws Exception {
		// Takes the first row whose MSG_ID matches; when there is no row, get(0) throws.
		List rows = db.getCommonDao("NOTICE_MSG").getDataObjects("MSG_ID = '" + msgId + "'", null);
		return (String) ((DataObject) rows.get(0)).getValue("STATUS");
	}

	// memory repository and accepter, with a filter
	@Test
	public void memoryPublishAndAccept() throws Exception {
		Notification n = new Notification(factory, "mem");
		n.start();
		try {
			NoticePublisher publisher = new NoticePublisher(factory, "mem");
			assertTrue(publisher.send(notice("first")));
			// The skip notice must be dropped before it reaches Record, so only second from this
			// batch may arrive.
			assertTrue(publisher.send(Arrays.asList(notice("skip"), notice("second"))));
			waitFor(2);
			// waitFor stops at two messages, so this pause gives a skip notice that got through
			// time to show up in the list.
			Thread.sleep(300);
			assertEquals(Arrays.asList("first", "second"), titles());
		} finally {
			n.stop();
		}
	}

	// database repository and accepter: W to S, a scheduled one waits, an expired one
	// becomes X, a failing handler gives E
	@Test
	public void databasePublishAndAccept() throws Exception {
		NoticePublisher publisher = new NoticePublisher(factory, "db");
		NoticeMessage now = notice("now");
		NoticeMessage later = notice("later");
		// Scheduled 3,600,000 ms (one hour) ahead, so it must still be W after the run.
		later.setScheduleTime(System.currentTimeMillis() + 3600000);
		NoticeMessage expired = notice("expired");
		// Expired one second ago; the run must mark it X without handing it on.
		expired.setExpirationTime(System.currentTimeMillis() - 1000);
		assertTrue(publisher.send(Arrays.asList(now, later, expired)));
		// Sending only stores the notice: its status is W before any Notification starts.
		assertEquals("W", status(now.getId()));

		Notification n = new Notification(factory, "db");
		n.start();
		try {
			// Polls the now notice up to 50 times at 100 ms until it leaves W.
			for (int i = 0; i < 50 && "W".equals(status(now.getId())); i++) {
				Thread.sleep(100);
			}
		} finally {
			n.stop();
		}
		assertEquals(Arrays.asList("now"), titles());
		// It reached Record yet ends as E, because a handler on this accepter failed.
		assertEquals("E", status(now.getId()));
		assertEquals("W", status(later.getId()));
		assertEquals("X", status(expired.getId()));
	}

	// a JMS queue on ActiveMQ, the notice's priority in the JMS header
	@Test
	public void jmsPublishAndAccept() throws Exception {
		// An in-JVM broker that is not persistent and has no JMX; the message the "jms" repository
		// sends is read back here from queue notice.
		javax.jms.Connection conn = new ActiveMQConnectionFactory("vm://notice-test?broker.persistent=false&broker.useJmx=false")
				.createConnection();
		conn.start();
		try {
			javax.jms.Session session = conn.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
			NoticeMessage urgent = notice("urgent");
			urgent.setPriority(9);
			new NoticePublisher(factory, "jms").send(urgent);
			// Read straight from queue notice before any Notification runs, so the accepter cannot
			// take it first; the header must carry the notice's priority 9.
			assertEquals(9, session.createConsumer(session.createQueue("notice")).receive(5000).getJMSPriority());
		} finally {
			conn.close();
		}
		Notification n = new Notification(factory, "jms");
		n.start();
		try {
			// Gives the accepter time to attach to the queue before the second send.
			Thread.sleep(500);
			assertTrue(new NoticePublisher(factory, "jms").send(notice("queued")));
			waitFor(1);
			assertEquals(Arrays.asList("queued"), titles());
		} finally {
			n.stop();
		}
	}

	@Test
	public void processorSwallowsAHandlerError() {
		NoticeAccepter proc = factory.getAccepter("proc");
		// No wait is needed, since titles is checked right after process returns.
		proc.process(notice("through"));
		assertEquals(Arrays.asList("through"), titles());
		try {
			// The db accepter's loop passes the handler error on, but Record has already seen the
			// message, so loop is in the list.
			factory.getAccepter("db").process(notice("loop"));
			fail("the handler loop passes the error on");
		} catch (NoticeRuntimeException e) {
			assertEquals(Arrays.asList("through", "loop"), titles());
		}
	}

	@Test
	public void unknownIds() {
		// getAccepter returns null for an unknown id, while the constructors throw with the id in
		// the message.
		assertNull(factory.getAccepter("nobody"));
		try {
			new Notification(factory, "nobody");
			fail();
		} catch (NoticeRuntimeException e) {
			assertEquals("nobody accepter does not exist!", e.getMessage());
		}
		try {
			new NoticePublisher(factory, "nowhere");
			fail();
		} catch (NoticeRuntimeException e) {
			assertEquals("nowhere repository does not exist!", e.getMessage());
		}
	}

	// mail with CC, BCC and attachments
	@Test
	public void mailWithCopiesAndAttachments() throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		mail.start();
		try {
			MailNoticeTarget target = new MailNoticeTarget("to@localhost");
			target.addCcReceivers("cc@localhost");
			target.addBccReceiver("bcc@localhost");
			AttachableMessage m = new AttachableMessage(target, "中文內容");
			m.setTitle("標題");
			m.getAttachments().add(new AttachableMessage.Payload("a,b".getBytes(), "text/csv", "data.csv"));
			File file = File.createTempFile("report", ".txt");
			Files.write(file.toPath(), "file text".getBytes());
			m.getAttachments().add(file.getPath());
			factory.getAccepter("mail").process(m);

			// GreenMail keeps one copy per recipient, so three deliveries mean the To, CC and BCC
			// addresses each got the mail.
			assertTrue(mail.waitForIncomingEmail(5000, 3));
			MimeMessage got = mail.getReceivedMessages()[0];
			assertEquals("標題", got.getSubject());
			assertEquals("cc@localhost", got.getRecipients(Message.RecipientType.CC)[0].toString());
			// The body comes first, then the attachments in the order added: the payload data.csv,
			// then the temp file under its own name.
			MimeMultipart parts = (MimeMultipart) got.getContent();
			assertEquals(3, parts.getCount());
			assertEquals("中文內容", parts.getBodyPart(0).getContent());
			assertEquals("data.csv", parts.getBodyPart(1).getFileName());
			assertEquals(file.getName(), parts.getBodyPart(2).getFileName());
			List<String> to = new ArrayList<String>();
			for (MimeMessage each : mail.getReceivedMessages()) {
				for (Address a : each.getAllRecipients()) {
					to.add(a.toString());
				}
			}
			// BCC must be delivered without appearing in any recipient header.
			assertFalse(to.contains("bcc@localhost"));
			assertEquals(3, mail.getReceivedMessages().length);
		} finally {
			mail.stop();
		}
	}

	// SMS through SMSv1 and SMSv2 to the gateway, and a refused login
	@Test
	public void smsInBothVersions() throws Exception {
		// The gateway takes login notice / secret on port 17771 and records each message as
		// number:text in received.
		SmsGateway gateway = new SmsGateway(17771, "notice", "secret").start();
		try {
			// One notice with two receivers gives two entries in received.
			factory.getAccepter("sms1").process(notice("v1"));
			NoticeMessage plus = new NoticeMessage("+886912345678", "簡訊 v2");
			factory.getAccepter("sms2").process(plus);
			assertEquals(Arrays.asList("0912345678:body of v1", "0922333444:body of v1", "+886912345678:簡訊 v2"),
					gateway.received);
			try {
				factory.getAccepter("smsbad").process(notice("refused"));
				fail();
			} catch (NoticeRuntimeException e) {
				// A refused login sends nothing, so the count stays 3.
				assertEquals(3, gateway.received.size());
				assertTrue(e.getMessage(), e.getMessage().endsWith("login refused"));
			}
			try {
				new SmsFactory("127.0.0.1", 17771, "notice", "wrong").getSMS(SmsFactory.SMS_V1).connect();
				fail();
			} catch (NoticeRuntimeException e) {
				assertEquals("login refused", e.getMessage());
			}
			SimpleMessageService v1 = new SmsFactory("127.0.0.1", 17771, "notice", "secret").getSMS(SmsFactory.SMS_V1);
			v1.connect();
			// A 130-char text of 中, made by replacing the zero chars of a new char[130];
			// sendMessage must return 80 for it.
			assertEquals(80, v1.sendMessage("0912345678", new String(new char[130]).replace('\0', '中')));
			v1.close();
		} finally {
			gateway.stop();
		}
	}

	// the notice through the logging system
	@Test
	public void logHandlerWritesTheNotice() throws Exception {
		factory.getAccepter("log").process(notice("logged"));
		// The log handler's output file, read as UTF-8; it must hold the WARN level followed by
		// the title.
		String text = new String(Files.readAllBytes(new File("target/notice-log.log").toPath()), "UTF-8");
		assertTrue(text, text.contains("WARN Title: logged"));
	}

	// audit rows
	@Test
	public void auditLogRows() throws Exception {
		DbLogManager manager = new DbLogManager("/test-cdao.conf", null);
		NoticeMessage m = notice("audited");
		m.setSource("system");
		// log.getLogId() links the two handler rows below to this notice row.
		NoticeLog log = manager.toNoticeLog(m);
		log.setStatus("S");
		NoticeHandlerLog handlerLog = new NoticeHandlerLog();
		handlerLog.setLogId(log.getLogId());
		handlerLog.setHandler("mail");
		handlerLog.setStatus("S");
		NoticeHandlerLog failed = new NoticeHandlerLog();
		failed.setLogId(log.getLogId());
		failed.setHandler("sms");
		failed.setStatus("E");
		failed.setLogMsg("gateway down");
		manager.createNoticeLog(log, Arrays.asList(handlerLog, failed));
		DataObject row = (DataObject) db.getCommonDao("NOTICE_LOG").getDataObjects("LOG_ID = '" + log.getLogId() + "'", null).get(0);
		// RECEIVER holds both split receivers, bracketed and separated by comma and space.
		assertEquals("[0912345678, 0922333444]", row.getValue("RECEIVER"));
		assertEquals(m.getId(), row.getValue("MSG_ID"));
		// Handler rows are found by LOG_ID and HANDLER, and the sms row must keep its LOG_MSG.
		List rows = db.getCommonDao("NOTICE_HANDLER_LOG").getDataObjects("LOG_ID = '" + log.getLogId() + "' AND HANDLER = 'sms'", null);
		assertEquals("gateway down", ((DataObject) rows.get(0)).getValue("LOG_MSG"));
	}

	// the daemon from its main with the shipped config
	@Test
	public void daemonFromMain() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes printed lines reach the buffer while the loop polls it.
		System.setOut(new PrintStream(buffer, true));
		try {
			// main returns here, since the send below runs on this same thread.
			Notification.main(new String[] {"memory"});
			// Built with only the id, this publisher does not use the test factory from
			// notice-test.xml.
			new NoticePublisher("memory").send(notice("shipped"));
			// Polls up to 50 times at 100 ms for the printed title.
			for (int i = 0; i < 50 && !buffer.toString().contains("Title: shipped"); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setOut(out);
			// Restores System.out and stops the memory accepter even when the poll times out, so
			// neither carries into later tests.
			NoticeFactory.getInstance().getAccepter("memory").stopAccepter();
		}
		// Checked after the restore, so a failure prints to the real output.
		assertTrue(buffer.toString(), buffer.toString().contains("[INFO] Title: shipped"));
	}
}
