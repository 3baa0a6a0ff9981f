package com.ca.azure;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

/**
 * Stand-in for the cloud web service's generated client: makes the XML elements its types hold.
 */
public class ObjectFactory {
	private static final QName STRING_QNAME = new QName("string");

	public JAXBElement<String> createString(String value) {
		return new JAXBElement<String>(STRING_QNAME, String.class, null, value);
	}
}
