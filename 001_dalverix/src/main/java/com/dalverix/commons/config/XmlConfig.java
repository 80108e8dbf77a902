/*
 * Adds XML-oriented reads on top of DefaultConfig: a node's attributes, each child's name paired
 * with its attributes, and name/value maps built from repeated elements. getAttributes and
 * getChildren walk the node tree of a hierarchical configuration and throw RuntimeException for
 * any other kind. The getProperties methods instead build keys in XPath form and query config.
 * They therefore expect predicates such as [@name='x'] to be understood, which FileConfigSource
 * arranges when xml.xpath is "true".
 */
package com.dalverix.commons.config;

import com.dalverix.commons.collection.KeyValue;
import com.dalverix.commons.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.tree.ConfigurationNode;

public class XmlConfig extends DefaultConfig {
	
	/**
	 * 建構子。
	 */
	XmlConfig(ConfigSource configSource) {
		super(configSource);
	}
	
	/**
	 * Works like the DefaultConfig constructor: the given configuration replaces the source's, and
	 * a file-based source applies its XPath option to it.
	 */
	XmlConfig(ConfigSource configSource, Configuration configuration) {
		super(configSource);
		config = configuration;
		if (configSource instanceof FileConfigSource) {
			((FileConfigSource) configSource).initConfiguration(config);
		}
	}
	
	/**
	 * 傳回指定節點的屬性(attribute)。
	 */
	public Properties getAttributes(String key){
		Properties pro = new Properties();
		if (config instanceof HierarchicalConfiguration) {
			// configurationAt requires the key to select exactly one node; otherwise the library
			// throws IllegalArgumentException.
			SubnodeConfiguration sconfig = ((HierarchicalConfiguration)config).configurationAt(key);
			List list = sconfig.getRootNode().getAttributes();
			for(int i=0;i<list.size();i++){
				ConfigurationNode node = (ConfigurationNode)list.get(i);
				// Each attribute becomes one entry mapping its name to the value object the node
				// holds, without converting it to a string.
				pro.put(node.getName(), node.getValue());
			}
			return pro;
		} else {
			throw new RuntimeException("Attributes only supports XML config.");
		}
	}

	/**
	 * 傳回指定節點的子節點，每個子節點以名稱及其屬性(attribute)組成 {@linkplain KeyValue}。
	 */
	public List getChildren(String key){
		ArrayList children = new ArrayList();
		if (config instanceof HierarchicalConfiguration) {
			SubnodeConfiguration sconfig = ((HierarchicalConfiguration)config).configurationAt(key);
			// Children come back in tree order, and repeated element names each give their own
			// list entry.
			List list = sconfig.getRootNode().getChildren();
			Properties pro = null;
			for(int i=0;i<list.size();i++){
				ConfigurationNode node = (ConfigurationNode)list.get(i);
				List attributeList = node.getAttributes();
				// A fresh Properties for each child keeps attribute sets apart. A child without
				// attributes gets an empty one.
				pro = new Properties();
				for(int j=0;j<attributeList.size();j++){
					ConfigurationNode attributeNode = (ConfigurationNode)attributeList.get(j);
					pro.put(attributeNode.getName(), attributeNode.getValue());
				}
				children.add(new KeyValue(node.getName(), pro));
			}
			return children;
		} else {
			throw new RuntimeException("Attributes only supports XML config.");
		}
	}
	
	/**
	 * 讀取 xpath 下的 property 節點，名稱取自 name 屬性，
	 * 值取自 value 屬性，若為空則取節點內容。
	 */
	public Properties getProperties(String xpath) {
		Properties prop = new Properties();
		// Example: xpath "db" first collects names from "db/property/@name". For the name "user",
		// the value is then read from "db/property[@name='user']/@value".
		String tmpl1 = xpath + "/property/@name";
		String[] names = config.getStringArray(tmpl1);
		for (int i=0; i<names.length; i++) {
			String tmpl2 = xpath + "/property[@name='" + names[i] + "']/@value";
			String value = config.getString(tmpl2);
			// A non-empty value attribute wins. Otherwise the node text is used, and if that is
			// empty too, the value is empty.
			if (StringUtil.isEmpty(value)) {
				tmpl2 = xpath + "/property[@name='" + names[i] + "']";
				String tmp = config.getString(tmpl2);
				if (!StringUtil.isEmpty(tmp)) {
					value = tmp;
				}
			}
			prop.setProperty(names[i], StringUtil.defaultString(value));
		}
		return prop;
	}
	
	/**
	 * 讀取 xpath 下的 tag 節點，名稱取自 attrKey 屬性，
	 * 值取自 attrValue 屬性，若為空則取節點內容。
	 */
	public Properties getProperties(String xpath, String tag, String attrKey, String attrValue) {
		Properties prop = new Properties();
		String tmpl1 = xpath + "/" + tag;
		String tmpl2 = tmpl1 + "/@" + attrKey;
		// Example: xpath "env", tag "item", attrKey "key" and attrValue "val" collect names from
		// "env/item/@key". For the name "a", the value comes from "env/item[@key='a']/@val". If
		// that is empty, it comes from the text of "env/item[@key='a']".
		String[] names = config.getStringArray(tmpl2);
		for (int i=0; i<names.length; i++) {
			tmpl1 = xpath + "/" + tag;
			tmpl2 = tmpl1 + "[@" + attrKey + "='" + names[i] + "']/@" + attrValue;
			String value = config.getString(tmpl2);
			if (StringUtil.isEmpty(value)) {
				tmpl2 = tmpl1 + "[@" + attrKey + "='" + names[i] + "']";
				String tmp = config.getString(tmpl2);
				if (!StringUtil.isEmpty(tmp)) {
					value = tmp;
				}
			}
			prop.setProperty(names[i], StringUtil.defaultString(value));
		}
		return prop;
	}
}
