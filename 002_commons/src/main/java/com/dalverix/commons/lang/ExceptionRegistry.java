package com.dalverix.commons.lang;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import com.dalverix.commons.io.StreamUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One table of exception definitions keyed by (id, code), loaded from classpath XML catalogues
 * of the form &lt;Event id&gt;&lt;Code value&gt;&lt;Msg/&gt;&lt;Instruction/&gt;&lt;/Code&gt;&lt;/Event&gt;.
 */
public class ExceptionRegistry {

	private static final Map TABLE = new HashMap();

	private static final Set RESOURCES = new HashSet();

	/**
	 * Loads a catalogue once; a missing or bad one is skipped, this never throws.
	 * @param resourcePath classpath resource path
	 */
	public static synchronized void register(String resourcePath) {
		if (resourcePath == null || !RESOURCES.add(resourcePath)) {
			return;
		}
		InputStream in = null;
		try {
			in = ExceptionRegistry.class.getResourceAsStream(resourcePath);
			if (in == null) {
				return;
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList events = doc.getElementsByTagName("Event");
			for (int i = 0; i < events.getLength(); i++) {
				Element event = (Element) events.item(i);
				NodeList codes = event.getElementsByTagName("Code");
				for (int j = 0; j < codes.getLength(); j++) {
					Element code = (Element) codes.item(j);
					TABLE.put(key(event.getAttribute("id"), code.getAttribute("value")),
							new String[] {text(code, "Msg"), text(code, "Instruction")});
				}
			}
		} catch (Throwable t) {
			// a catalogue that cannot be read leaves the table as it is
		} finally {
			StreamUtil.close(in);
		}
	}

	/**
	 * @return a new ExceptionInfo for the id and code, or null when unknown
	 */
	public static synchronized ExceptionInfo getExceptionInfo(String id, String code) {
		String[] def = (String[]) TABLE.get(key(id, code));
		return (def == null) ? null : new ExceptionInfo(id, code, def[0], def[1]);
	}

	private static String key(String id, String code) {
		return id + "\u0000" + code;
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return (nodes.getLength() == 0) ? null : nodes.item(0).getTextContent().trim();
	}
}
