package com.ca.azure;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud web service's generated client: a list of integers.
 */
public class ArrayOfint {
	protected List<Integer> _int = new ArrayList<Integer>();

	public List<Integer> getInt() {
		return _int;
	}
}
