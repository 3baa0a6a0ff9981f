/*
 * A mutable holder the caller creates empty and GetObjectMetaData fills, so the value is null
 * until a lookup sets it.
 */
package com.ca.AzureLibrary;

/**
 * The value of one object property, handed back by GetObjectMetaData.
 */
public class CObjectPropertyValue {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
