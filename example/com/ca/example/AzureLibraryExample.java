/*
 * Runs the plug-in's calls in the order a host must: Init with the config text and its path before
 * anything else, then write, read, list and delete by object name, and DeInit last. Every call
 * answers with an ERRORID that is printed but not checked, so a failed step does not stop the
 * later ones.
 */
package com.ca.example;

import com.ca.AzureLibrary.AzureLibrary;
import com.ca.AzureLibrary.CARefObject;
import com.ca.CACloudPluginInterface.JMetaDataList;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeMap;

/**
 * Does the backup host's part, and no more: loads the plug-in with the config XML file named on
 * the command line, writes an object with one metadata value, reads both back, lists the
 * container's objects, deletes the object, and prints each result code.
 */
public class AzureLibraryExample {
	public static void main(String[] args) throws Exception {
		// The config path is the only argument; without it args[0] throws before anything is
		// printed.
		String configXml = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
		AzureLibrary library = new AzureLibrary();
		System.out.println("Init: " + library.Init(configXml, args[0]));

		String objectName = "Hello.txt";
		byte[] content = "Hello from the example".getBytes(StandardCharsets.UTF_8);
		JMetaDataList metaList = new JMetaDataList();
		metaList.metaDataList.put("owner", "example user");
		System.out.println("WriteObject: " + library.WriteObject(objectName, content, content.length, metaList, new StringBuilder()));

		byte[] buffer = new byte[1024];
		// Goes in as the buffer's capacity, 1024, and comes back as the number of bytes read,
		// which bounds the string decoded below.
		CARefObject<Long> readSize = new CARefObject<Long>((long) buffer.length);
		JMetaDataList readMeta = new JMetaDataList();
		System.out.println("ReadObject: " + library.ReadObject(objectName, buffer, buffer.length, readSize, new String[] { "owner" }, readMeta));
		System.out.println("  content: " + new String(buffer, 0, readSize.argvalue.intValue(), StandardCharsets.UTF_8));
		System.out.println("  owner: " + readMeta.metaDataList.get("owner"));

		TreeMap<String, JMetaDataList> objects = new TreeMap<String, JMetaDataList>();
		// Lists the container the config named, taken from the config Init parsed.
		System.out.println("GetObjectSubList: " + library.GetObjectSubList(library.getConfig().getContainerName(), objects));
		for (String name : objects.keySet()) {
			System.out.println("  " + name + " " + objects.get(name).metaDataList);
		}

		System.out.println("DeleteObjectByName: " + library.DeleteObjectByName(objectName));
		System.out.println("DeInit: " + library.DeInit());
	}
}
