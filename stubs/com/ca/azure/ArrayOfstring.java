package com.ca.azure;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud web service's generated client: a list of strings.
 */
public class ArrayOfstring {
	protected List<String> string = new ArrayList<String>();

	public List<String> getString() {
		return string;
	}
}
