/*
 * Turns a voicemail XML string into VoicemailMessage objects. parse builds a DOM and walks each
 * element child of the document's first node. It copies known child elements into a new message by
 * name, matching without regard to case. The messages accumulate in a list that getMessages
 * returns.
 */
package com.dalromex.vision.features.voicemail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.jalvatra.util.LogFacade;

public final class VoicemailXmlParser {
	private ArrayList<VoicemailMessage> messages;

	public VoicemailXmlParser() {
		super();
		messages = new ArrayList<VoicemailMessage>();
	}
	
	/**
	 * Returns true when a DOM was built, even one with no messages, and false when parsing failed.
	 * A non-numeric message_type or duration throws NumberFormatException out of this method. For
	 * example, one element holding children id "7" and duration "42" adds one message with
	 * messageId "7" and duration 42, other fields at their defaults.
	 */
	public final Boolean parse(String content) {
		Boolean r = false;
		// Entity references are replaced by their characters before parsing, so the parser sees
		// already unescaped text.
		content = StringEscapeUtils.unescapeXml(content);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setExpandEntityReferences(false);
		try {
			// With this feature set, a document with a DOCTYPE declaration fails to parse. If the
			// parser does not support the feature, the exception is only printed.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException p) {
			p.printStackTrace();
		}
		DocumentBuilder db = null;
		try {
			db = factory.newDocumentBuilder();
		} catch (ParserConfigurationException p) {
			p.printStackTrace();
		}
		
		ByteArrayInputStream byteStream = null;
		try {
			byteStream = new ByteArrayInputStream(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException u) {
			u.printStackTrace();
		}
		
		Document dom = null;
		try { // Parsing the Document from the inputStream
			dom = db.parse(byteStream);
		} catch (SAXException s) {
			s.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		
		if (dom != null) {
			r=true;
			
			// The document's first child, which is the root element when nothing precedes it.
			Node head = dom.getChildNodes().item(0);
			
			LogFacade.debug("Parent node to: " + head.getNodeName());			
			NodeList childNodes = head.getChildNodes();
			int voicemailCount = dom.getElementsByTagName("voicemail_message").getLength();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node voicemailMessage = childNodes.item(i);
				if (voicemailMessage.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				NodeList nodes = voicemailMessage.getChildNodes();
		        // Every root child element becomes a message; text nodes such as whitespace
		        // are skipped.
		        VoicemailMessage message = new VoicemailMessage(this);
				for (int j = 0; j < nodes.getLength(); j++) { 
			        Node voicemailMessageNode = nodes.item(j);
			        String nodeName = voicemailMessageNode.getNodeName();
			        // Elements with no content are skipped and keep the message's defaults, and
			        // unrecognized names are ignored.
			        if (voicemailMessageNode.getFirstChild() != null) {			        	
			        	if (nodeName.equalsIgnoreCase("id")) {
			        		message.messageId = new String(voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        	else if (nodeName.equalsIgnoreCase("caller_ani")) {
			        		message.caller = new String (voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        	else if (nodeName.equalsIgnoreCase("display_name")) {
			        		message.displayName = new String (voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        	else if (nodeName.equalsIgnoreCase("message_type")) {
			        		message.type = new Integer(voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        	else if (nodeName.equalsIgnoreCase("message_start")) {
			        		message.startTime = new String (voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        	else if (nodeName.equalsIgnoreCase("duration")) {
			        		message.duration = new Integer(voicemailMessageNode.getFirstChild().getNodeValue());
			        	}
			        }
				}
				// The list created in the constructor is never cleared, so a second parse call on
				// the same parser keeps the first call's messages too.
				messages.add(message);
			}
		}
		else {
			LogFacade.debug("Dom is null, exiting");
			r = false;
		}
		
		return r;
	}
	
	public final ArrayList<VoicemailMessage> getMessages() {
		return messages;
	}
}
