package com.ca.CACloudPluginInterface;

import java.util.HashMap;

/**
 * Stand-in for the backup host's plug-in interface: the metadata of one object, by name.
 */
public class JMetaDataList {
	public HashMap<String, Object> metaDataList = new HashMap<String, Object>();
}
