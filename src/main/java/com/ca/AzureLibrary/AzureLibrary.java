/*
 * Wraps Azure blob storage calls behind a handle-based API that returns ERRORID or CErrorValue
 * codes instead of throwing. A handle is the object name after StringConversionforAzure, and it
 * keys a CCloudObject in objectList; every access to that map synchronizes on it. Writes go
 * CreateObject, then SetObjectMetaData, then WriteObject by handle, then CloseObject. Reads go
 * OpenObject, then ReadObject, then GetObjectMetaData, then CloseObject; the name-based
 * WriteObject and ReadObject run those steps in one call. Init fills m_Config from XML and DeInit
 * drops it and every open handle. Caught CCloudExceptions keep their own ErrorId, and other
 * runtime exceptions become UNKNOWN_ERROR.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.CErrorValue;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.ca.net.Utilities;
import com.ca.plugin.model.CCheckLicenseResult;
import com.microsoft.azure.storage.StorageException;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * AzureLibrary contains all the operation related to cloud functions In This class all the data will handle
 */
public class AzureLibrary {

	private static Logger logger = Logger.getLogger(AzureLibrary.class);

	/**
	 * Open handles, keyed by converted object name. Only the constructor assigns this map, so it
	 * is always non-null afterwards and can serve as the lock for every check-then-act on it.
	 */
	private HashMap<String, CCloudObject> objectList = null;
	/**
	 * Settings passed to every helper and cloud object built here. DeInit sets it to null and Init
	 * replaces it.
	 */
	private CAzurePlugInConfig m_Config;

	/**
	 * Constructor CAzureLibrary will initialise all the member variable
	 */
	public AzureLibrary() {
		// The config is created here so calls made before Init still have an object to pass on.
		// Within this class, only Init's parse fills it from XML.
		objectList = new HashMap<>();
		m_Config = new CAzurePlugInConfig();
	}

	/**
	 * @return the config object
	 */
	public CAzurePlugInConfig getConfig() {
		return m_Config;
	}

	/**
	 * @param xmlString
	 *            it is contain the all the metadata related to the provider
	 * @return This function will return an error if any operation failed
	 *         <p>
	 *         This method will Intialise the all the metadata information
	 *         </p>
	 */
	public ERRORID Init(String xmlString, String configFilePath) {
		// Only a failed container name check or a caught exception changes rc. The boolean from
		// CheckConnectivity below only picks a debug message, so Init can return NOERROR when that
		// check is false.
		ERRORID rc = ERRORID.NOERROR;
		try {
			logger.debug("Init Is called");
			// DeInit drops the config, so an Init after it starts a new one.
			if (m_Config == null) {
				m_Config = new CAzurePlugInConfig();
			}
			// Parses into the existing config object in place rather than building a new one.
			CAAzureUtils.parseConfigXML(xmlString, m_Config);
			// Returns NOERROR without proxy setup or validation.
			if (m_Config == null) {
				logger.debug("Init called, m_Config is null");
				return rc;
			}
			else {
				// Proxy settings are applied before the container name check and the connectivity
				// probe that follow.
				CAAzureUtils.setProxy(m_Config.getProxyConfig());
				CAzureMiscFunctions mf = new CAzureMiscFunctions(m_Config);
				logger.debug("Validating bucket name " + m_Config.getContainerName());
				// A null container name skips validation and goes straight to the connectivity
				// check. Only a non-null name that validateContainerName rejects yields
				// INVALID_BUKET_NAME.
				if (m_Config.getContainerName() != null && !mf.validateContainerName(m_Config.getContainerName())) {
					logger.debug("InValid bucket name " + m_Config.getContainerName());
					logger.error("The containerName is not validate:" + m_Config.getContainerName());
					rc = ERRORID.INVALID_BUKET_NAME;
				}
				else {
					logger.debug("Valid bucket name " + m_Config.getContainerName());
					if (mf.CheckConnectivity()) {
						logger.debug("CheckConnectivity is existed");
					}
				}
			}

		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			// The ErrorId carried by the CCloudException is returned as is. Any other runtime or
			// checked exception caught below becomes UNKNOWN_ERROR.
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		catch (Exception Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	/**
	 * @return This function will return an error if any operation failed
	 *         <p>
	 *         DeIntialise the all the metadata information and the memory used
	 *         by the plugin library
	 *         </p>
	 */
	public ERRORID DeInit() {
		ERRORID rc = ERRORID.NOERROR;
		try {
			// Clearing the map drops every open handle. Later calls with an old handle find
			// nothing and return INVALIDHANDLE.
			synchronized (objectList) {
				if (null != objectList) {
					objectList.clear();
				}
			}
			// Only Init makes a new one. Until then, calls that read it directly, such as the
			// vendor-type checks, end in UNKNOWN_ERROR.
			m_Config = null;
			logger.debug("DeInit called, m_Config is null");
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	/**
	 *
	 * @param objectName
	 *            The name of object to create ( create a handle)
	 * @return This function will return the object hanlde
	 *         <p>
	 *         CreateObject function is used to create a object in cloud
	 *         </p>
	 */
	public ERRORID CreateObject(String objectName, StringBuilder objHandle) {

		ERRORID rc = ERRORID.NOERROR;

		try {
			// An empty name is rejected before conversion, so no handle slot is ever made for it.
			if (CAAzureUtils.isEmpty(objectName)) {
				logger.error("The object name is empty!");
				return ERRORID.INVALID_OBJECT_NAME;
			}

			// The handle is the converted name. Two input names that convert to the same string
			// compete for one slot, and the second CreateObject gets OBJECT_OPENED_ALREADY.
			String azureName = CAAzureUtils.StringConversionforAzure(objectName);
			// The containsKey test and the put share one lock, so two threads creating the same
			// name cannot both register it.
			synchronized (objectList) {
				if (!objectList.containsKey(azureName)) {
					CCloudObject obj = new CWriteObject(azureName, m_Config, objectName);
					objectList.put(azureName, obj);
					// Inserts at position 0, so any text already in the builder ends up after the
					// handle. Callers should pass an empty builder.
					objHandle.insert(0, azureName);
				} else {
					rc = ERRORID.OBJECT_OPENED_ALREADY;
				}

			}
		} catch (CCloudException exception) {
			CAAzureUtils.PrintStackTrace(exception);
			rc = exception.ErrorValue.ErrorId;

		} catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			// Wraps the runtime failure in a CCloudException so PrintStackTrace gets its message.
			// The code returned is UNKNOWN_ERROR.
			CCloudException exception1 = new CCloudException(ERRORID.UNKNOWN_ERROR);
			exception1.ErrorValue.ErrorMsg = Ex.getMessage();
			CAAzureUtils.PrintStackTrace(exception1);
			rc = exception1.ErrorValue.ErrorId;
		}
		return rc;
	}

	/**
	 * @param strobjectName
	 *            The name of object to create (create a handle)
	 * @return This function will return the object hanlde
	 *
	 *         CreateObject function is used to create a object in cloud
	 */
	public ERRORID CreateObject(String strObjectName, StringBuilder hObjHandle, long flag, boolean backupCycle) {

		logger.debug(MessageFormat.format("objName:{0}, objHandle:{1}, flag:{2}, update:{3}", strObjectName, hObjHandle, flag, backupCycle));
		ERRORID rc = ERRORID.NOERROR;

		try {
			if (CAAzureUtils.isEmpty(strObjectName)) {
				logger.error("The object name is empty!");
				return ERRORID.INVALID_OBJECT_NAME;
			}

			String azureName = CAAzureUtils.StringConversionforAzure(strObjectName);
			synchronized (objectList) {
				if (!objectList.containsKey(azureName)) {
					// The flag goes to CWriteObject, and setUpdate runs before the put. No other
					// thread can see the object through the map until both are set.
					CWriteObject obj = new CWriteObject(azureName, m_Config, strObjectName, flag);
					obj.setUpdate(backupCycle);
					objectList.put(azureName, obj);
					hObjHandle.insert(0, azureName);
				} else {
					rc = ERRORID.OBJECT_OPENED_ALREADY;
				}
			}
		} catch (CCloudException exception) {
			rc = exception.ErrorValue.ErrorId;
			CAAzureUtils.PrintStackTrace(exception);
		} catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CCloudException exception1 = new CCloudException(ERRORID.UNKNOWN_ERROR);
			exception1.ErrorValue.ErrorMsg = Ex.getMessage();
			CAAzureUtils.PrintStackTrace(exception1);
			rc = exception1.ErrorValue.ErrorId;
		}
		logger.debug(rc);
		return rc;
	}

	/**
	 * Same as the two-argument CreateObject, with no flag and no update setting.
	 */
	public ERRORID CreateCachedObject(String objectName, StringBuilder objHandle) {
		return CreateObject(objectName, objHandle);
	}

	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @param buffer
	 *            The content which has to write in the cloud
	 * @param bufferSize
	 *            The buffer size
	 * @return
	 */
	public final ERRORID WriteObject(String objectHandle, byte[] buffer, long bufferSize) {

		ERRORID rc = ERRORID.NOERROR;
		CCloudObject obj = null;

		try {
			// A null or empty handle returns INVALIDHANDLE without touching the map.
			if (objectHandle == null || objectHandle.length() <= 0) {
				return ERRORID.INVALIDHANDLE;
			}
			// The lock covers only the lookup, and the upload runs outside it. Calls on other
			// handles are not blocked during a write, and a concurrent CloseObject can remove the
			// entry while this write still holds its reference.
			synchronized (objectList) {
				obj = objectList.get(objectHandle);
			}

			if (obj != null) {
				obj.WriteObject(buffer, bufferSize);
			} else {
				rc = ERRORID.INVALIDHANDLE;
			}
		} catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			// A failed write closes the handle, so a retry has to create the object again instead
			// of reusing this handle.
			CloseObject(objectHandle);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CloseObject(objectHandle);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;

	}

	/**
	 *
	 * @param strobjectName
	 *            The name of object for which connection has to establish
	 * @return This function will return the object hanlde
	 *
	 *         OpenObject function is used to generate the handle of object in
	 *         cloud
	 */

	public final ERRORID OpenObject(String strObjectName, StringBuilder hObjHandle) {
		logger.debug("objName:" + strObjectName);
		ERRORID rc = ERRORID.NOERROR;

		try {
			if (CAAzureUtils.isEmpty(strObjectName)) {
				return ERRORID.INVALID_OBJECT_NAME;
			}

			// A null output builder is a caller error and is checked after the name check.
			if (hObjHandle == null) {
				return ERRORID.PROVIDER_PROGRAMMING_ERROR;
			}

			strObjectName = CAAzureUtils.StringConversionforAzure(strObjectName);
			synchronized (objectList) {
				// Unlike CreateObject, an existing handle is reused rather than rejected. Opening
				// a name that is already registered, even by a CreateObject, returns that same
				// entry's handle with NOERROR.
				if (!objectList.containsKey(strObjectName)) {
					CCloudObject obj = new CReadObject(strObjectName, m_Config);
					objectList.put(strObjectName, obj);
					if (logger.isDebugEnabled()) {
						logger.debug("Object handle:" + strObjectName);
					}
				} else {
					logger.debug("Object is already opened");
				}
			}
			// The handle is returned on both the new and the reused path.
			hObjHandle.insert(0, strObjectName);
		} catch (CCloudException exception) {
			rc = exception.ErrorValue.ErrorId;
			CAAzureUtils.PrintStackTrace(exception);
		} catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CCloudException exception1 = new CCloudException(ERRORID.UNKNOWN_ERROR);
			exception1.ErrorValue.ErrorMsg = Ex.getMessage();
			CAAzureUtils.PrintStackTrace(exception1);
			rc = exception1.ErrorValue.ErrorId;
		}
		return rc;
	}


	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @param buffer
	 *            The content which has to read in the cloud
	 * @param buffersize
	 *            The buffer size
	 * @param refObject
	 *            It will hold the actual size read from the cloud
	 * @return
	 */
	public final ERRORID ReadObject(String objectHandle, byte[] buffer, long buffersize, CARefObject<Long> refObject) {

		ERRORID rc = ERRORID.NOERROR;
		CCloudObject obj = null;
		// The empty check runs before the try, so no CloseObject is attempted for an empty handle.
		if (CAAzureUtils.isEmpty(objectHandle)) {
			logger.error("The object handler is empty!");
			rc = ERRORID.INVALIDHANDLE;
			return rc;
		}

		try {
			synchronized (objectList) {
				obj = objectList.get(objectHandle);
			}

			if (obj != null) {
				// Reads into the buffer from offset 0, and the byte count comes back through
				// refObject.
				obj.ReadObjectContent(buffer, 0, refObject);
			} else {
				rc = ERRORID.INVALIDHANDLE;
			}
		}

		catch (CCloudException exception) {
			// Closes the handle before returning the exception's own code, so the caller must open
			// the object again to retry.
			logger.error("Read Object failed, message" + exception.getMessage(), exception);
			ERRORID errid = exception.ErrorValue.ErrorId;
			CloseObject(objectHandle);
			return errid;
		} catch (RuntimeException Ex) {
			logger.error("Read Object failed, message:" + Ex.getMessage(), Ex);
			CloseObject(objectHandle);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	/**
	 *
	 * @param objName - Object name to read
	 * @param buffer - Buffer to read data
	 * @param refSize - Maximum number of bytes to read
	 * @param refObject - number of bytes read
	 * @param metaNameList - List of metadata to read
	 * @param metaList - List of metadata read
	 * @return This function will return the buffer which contain the data
	 * 
	 *         ReadObject function will get the object from the cloud
	 */
	public ERRORID ReadObject(String objName, byte[] buffer, long refSize, CARefObject<Long> refObject, String[] metaNameList, JMetaDataList metaList) {
		ERRORID rc = ERRORID.NOERROR;
		StringBuilder objHandle = new StringBuilder();
		try {
			// A null count holder gives INVLAID_ARGUMENTS. An empty name gives INVALIDHANDLE here,
			// not INVALID_OBJECT_NAME.
			if (null == refObject) {
				return ERRORID.INVLAID_ARGUMENTS;
			}
			if (CAAzureUtils.isEmpty(objName)) {
				return ERRORID.INVALIDHANDLE;
			}
			if (null == metaNameList || null == metaList) {
				logger.debug("Metadata is passed null" + "   " + objName);
			}

			logger.debug("ReadObject is Started size " + refObject.argvalue);
			// Success is judged by the builder rather than rc. If OpenObject fails early, the
			// builder stays empty and its rc, for example INVALID_OBJECT_NAME, is returned.
			rc = OpenObject(objName, objHandle);
			String hObjHandle = objHandle.toString();
			if (CAAzureUtils.isEmpty(hObjHandle)) {
				logger.debug("Open Object is failed:" + hObjHandle);
				return rc;
			}

			// If the handle-based read throws, that method already closes the handle. The
			// CloseObject below then finds no entry and still returns NOERROR.
			rc = ReadObject(hObjHandle, buffer, refSize, refObject);
			if (rc == ERRORID.NOERROR) {
				// if there is no metadata list, we should not call GetObject Metadata.
				if (metaNameList == null || metaList == null) {
					logger.debug("Metadata is passed null:" + objName);
				} else {
					// Fetches each requested name in order and stops at the first failure, which
					// becomes the returned rc. For names [a, b, c] where b fails, metaList gets
					// only a, and rc is b's error.
					for (int metanodeindex = 0; metanodeindex < metaNameList.length; metanodeindex++) {
						CObjectPropertyValue val = new CObjectPropertyValue();
						rc = GetObjectMetaData(hObjHandle, metaNameList[metanodeindex], val);
						if (val != null && rc == ERRORID.NOERROR) {
							metaList.metaDataList.put(metaNameList[metanodeindex], val.getValue());
						} else {
							logger.debug("GetObjectMetaData is failed:" + objName + " Error ID:" + rc);
							break;
						}
					}
				}

			} else {
				logger.error("Read Object is Failed:" + rc);
			}

			// Runs on every non-exception path. If OpenObject reused a handle that was already
			// open, this close removes that entry as well.
			CloseObject(hObjHandle);
		}

		catch (RuntimeException Ex) {
			logger.error("Read Object failed" + Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	/**
	 * Forwards to the name-based ReadObject, which opens, reads, reads metadata and closes in one
	 * call.
	 */
	public ERRORID ReadObjectByName(String strObjectName, byte[] buffer, long refSize, CARefObject<Long> refObject, String[] metaNameList, JMetaDataList metaList) {
		return ReadObject(strObjectName, buffer, refSize, refObject, metaNameList, metaList);

	}

	/**
	 * The handle string takes the same path as a name, including conversion in OpenObject and the
	 * close at the end.
	 */
	public ERRORID ReadObjectByHandle(String strObjHandle, byte[] buffer, long refSize, CARefObject<Long> refObject, String[] metaNameList, JMetaDataList metaList) {
		return ReadObject(strObjHandle, buffer, refSize, refObject, metaNameList, metaList);

	}

	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @return
	 */
	public final ERRORID CloseObject(String objhandle) {
		ERRORID rc = ERRORID.NOERROR;

		// An empty handle gives INVALIDHANDLE. Any other handle, known or not, returns NOERROR, so
		// closing twice does no harm.
		if (CAAzureUtils.isEmpty(objhandle)) {
			return ERRORID.INVALIDHANDLE;
		}
		try {
			CCloudObject obj = null;
			synchronized (objectList) {
				// The lookup and the removal share one lock, so a concurrent call cannot see a
				// half-removed entry.
				obj = objectList.get(objhandle);
				if (obj != null) {
					objectList.remove(objhandle);
				}

			}

		}

		catch (RuntimeException Ex) {
			logger.error("CloseObject failed, message:" + Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return ERRORID.NOERROR;
	}

	/**
	 * Write data to newly created object.
	 *
	 * @param objName
	 *            object to be created
	 * @param buffer
	 *            buffer to contain the data
	 * @param buffersize
	 * @return Error Code to handle the success and failure; the object handle
	 *         is inserted into objHandle
	 */

	public ERRORID WriteObject(String objName, byte[] buffer, long buffersize, JMetaDataList metaList, StringBuilder objHandle) {
		logger.debug("objName:" + objName + " size:" + buffersize + " metaData:" + metaList);
		// Flag 0 and no update.
		return WriteObject(objName, buffer, buffersize, metaList, objHandle, 0, false);
	}

	public ERRORID WriteObject(String objName, byte[] buffer, long buffersize, JMetaDataList metaList, StringBuilder objHandle, long flag, boolean backupCycle) {
		logger.debug("objName:" + objName + " size:" + buffersize + " metaData:" + metaList + ", flag=" + flag);
		StringBuilder hObjHandle = new StringBuilder();

		ERRORID rc = ERRORID.NOERROR;
		try {
			// If creation fails, for example with OBJECT_OPENED_ALREADY, hObjHandle stays empty.
			// Nothing is written, and the CloseObject at the end gets an empty handle, so another
			// caller's open entry is left in place.
			rc = CreateObject(objName, hObjHandle, flag, backupCycle);
			logger.debug(hObjHandle.toString());
			if (hObjHandle != null && rc == ERRORID.NOERROR) {
				if (metaList != null) {
					// A null value fails inside SetObjectMetaData as a RuntimeException, and that
					// closes the handle.
					for (Map.Entry<String, Object> obj : metaList.metaDataList.entrySet()) {
						// Return codes are not checked here. A failed set closes the handle, so
						// the WriteObject that follows finds no entry and returns INVALIDHANDLE.
						SetObjectMetaData(hObjHandle.toString(), obj);
					}
				} else {
					logger.debug("No meta Data Set for the object" + hObjHandle.toString());
				}

				// Metadata is attached to the write object before the bytes are sent.
				rc = WriteObject(hObjHandle.toString(), buffer, buffersize);
				if (rc == ERRORID.NOERROR) {
					logger.debug(objHandle.toString());
					// The caller gets the handle only when the write succeeds. The entry is closed
					// just below, so the handle then names the stored object, not an open one.
					objHandle.insert(0, hObjHandle.toString());
				}
			}
			logger.debug(rc);
			// The handle is closed on every path that does not throw, so name-based writes leave
			// nothing in objectList.
			CloseObject(hObjHandle.toString());
		}

		catch (RuntimeException Ex) {
			logger.error("WriteObject failed, message:" + Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;

	}

	/**
	 * Writes by srcPath with flag 0 and update set to true. The handle goes into a throwaway
	 * builder, so the caller never sees it.
	 */
	public ERRORID UpdateCachedObjectByHandle(String ObjHandle, String srcPath, byte[] m_Buffer, long bufferSize, JMetaDataList metaDataList) {
		ERRORID rc = ERRORID.NOERROR;

		try {
			rc = WriteObject(srcPath, m_Buffer, bufferSize, metaDataList, new StringBuilder(), 0, true);
		} catch (RuntimeException Ex) {
			logger.error("UpdateCachedObjectByHandle failed, message:" + Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	/**
	 * Same as the five-argument WriteObject: flag 0 and no update.
	 */
	public ERRORID WriteCachedObject(String objectName, byte[] buffer, long buffersize, JMetaDataList metaList, StringBuilder objHandle) {
		ERRORID rc = ERRORID.NOERROR;
		try {
			rc = WriteObject(objectName, buffer, buffersize, metaList, objHandle, 0, false);
		} catch (RuntimeException Ex) {
			logger.error("WriteCacheObject failed, message:" + Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	public final ERRORID UpdateObject(String ObjHandle, String srcPath, byte[] m_Buffer, long bufferSize, JMetaDataList metaDataList, StringBuilder objHandle) {
		// Defaults the flag to 0.
		return UpdateObject(ObjHandle, srcPath, m_Buffer, bufferSize, metaDataList, objHandle, 0);
	}

	public final ERRORID UpdateObject(String ObjHandle, String srcPath, byte[] m_Buffer, long bufferSize, JMetaDataList metaDataList, StringBuilder objHandle, long flag) {
		ERRORID rc = ERRORID.NOERROR;

		try {
			// srcPath is the object name, and update is forced to true. The handle is written to
			// objHandle only when the write succeeds.
			rc = WriteObject(srcPath, m_Buffer, bufferSize, metaDataList, objHandle, flag, true);
		} catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @return
	 */
	public ERRORID SetObjectMetaData(String objHandle, String metaName, String metaValue) {

		ERRORID rc = ERRORID.NOERROR;
		CCloudObject obj = null;

		try {
			synchronized (objectList) {
				// HashMap allows a null key, so a null handle finds no entry and gives
				// INVALIDHANDLE rather than throwing.
				obj = objectList.get(objHandle);
			}
			if (obj != null) {
				logger.debug("SetMetaData Key " + metaName + "Value " + metaValue);
				obj.SetObjectProperties(metaName, metaValue);
			} else {
				rc = ERRORID.INVALIDHANDLE;
			}
		} catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			// A failure on the cloud object closes the handle. Any later write on it returns
			// INVALIDHANDLE.
			CloseObject(objHandle);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CloseObject(objHandle);
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;

	}

	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @return
	 */
	public ERRORID SetObjectMetaData(String objHandle, Map.Entry<String, Object> obj) {

		ERRORID rc = ERRORID.NOERROR;
		CCloudObject cloudobj = null;

		try {
			synchronized (objectList) {
				cloudobj = objectList.get(objHandle);
			}
			if (cloudobj != null) {
				// The value is stored through toString. A null value throws inside the try and is
				// treated as a runtime failure.
				cloudobj.SetObjectProperties(obj.getKey(), obj.getValue().toString());
			} else {
				rc = ERRORID.INVALIDHANDLE;
			}
		} catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			CloseObject(objHandle);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			// Unlike the string overload, this one logs the runtime failure at debug level only.
			logger.debug(Ex.getMessage(), Ex);
			CloseObject(objHandle);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;

	}

	public final ERRORID UpdateCachedObjectByName(String srcPath, byte[] m_Buffer, long bufferSize, JMetaDataList metaDataList) {
		ERRORID rc = ERRORID.NOERROR;
		StringBuilder objHandle = new StringBuilder();

		try {
			// Same as UpdateCachedObjectByName's siblings: update true, flag 0, and the handle is
			// discarded.
			rc = WriteObject(srcPath, m_Buffer, bufferSize, metaDataList, objHandle, 0, true);

		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	/**
	 *
	 * @param bucketName
	 *            Bucket name to check
	 * @return This function will return whether the bucket/container is existed
	 *         or not.
	 *
	 *         If bucket is existed, the function will return ERRORID.NOERROR.
	 */
	public final ERRORID IsValidContainer(String bucketName) {
		logger.debug("check whether container exists, containerName is:" + bucketName);
		ERRORID rc = ERRORID.NOERROR;
		try {
			CAzureMiscFunctions objMiscfunc = new CAzureMiscFunctions(m_Config);

			// The name is checked locally first, so the service is called only for a name that
			// passes validateContainerName. IsContainerExist's result is returned directly.
			if (objMiscfunc.validateContainerName(bucketName)) {
				CSearchObject searchObject = new CSearchObject(m_Config);
				return searchObject.IsContainerExist(bucketName);
			} else {
				logger.error("The containerName is not validate:" + bucketName);
				rc = ERRORID.INVALID_BUKET_NAME;
			}
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	/**
	 * @param objectHandle The handle to the object
	 * @param metaName The Property of object to retrieve
	 * @param MetaValue The Property of object to Store
	 * @return
	 */
	public final ERRORID GetObjectMetaData(String objHandle, String metaName, CObjectPropertyValue metaValue) {
		ERRORID rc = ERRORID.NOERROR;
		CCloudObject obj = null;
		try {
			// An empty handle gives UNKNOWN_ERROR here, unlike the INVALIDHANDLE that other handle
			// methods return.
			if (CAAzureUtils.isEmpty(objHandle)) {
				return ERRORID.UNKNOWN_ERROR;
			}
			if (CAAzureUtils.isEmpty(metaName) || metaValue == null) {
				return ERRORID.INVALID_PROPERTY_NAME;
			}

			synchronized (objectList) {
				obj = objectList.get(objHandle);
			}
			if (obj != null && metaValue != null) {
				logger.debug("Key Name:" + metaName);
				// The property is stored via toString. A null property throws, which the runtime
				// catch turns into UNKNOWN_ERROR and a closed handle.
				metaValue.setValue(obj.GetObjectProperty(metaName).toString());
			} else {
				synchronized (objectList) {
					// For an unknown handle, every open handle is logged under the lock for
					// diagnosis before INVALIDHANDLE is returned.
					for (Map.Entry<String, CCloudObject> obj1 : objectList.entrySet()) {
						logger.debug("Object Handles:- " + obj1.getKey());
					}
					logger.debug("CloudObject Value :- " + metaValue);
				}
				rc = ERRORID.INVALIDHANDLE;
			}
		}

		catch (CCloudException exception) {
			logger.error("Exception  " + exception.ErrorValue.ErrorId);
			// Closing on failure means ReadObject's metadata loop stops, and later metadata calls
			// on this handle return INVALIDHANDLE.
			CloseObject(objHandle);
			rc = exception.ErrorValue.ErrorId;
			logger.error(exception.getMessage(), exception);
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CloseObject(objHandle);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;

	}

	/**
	 * @param objName
	 *            The name of  object to Delete
	 * @return Error Code to handle the success and failure
	 */
	public ERRORID DeleteObjectByName(String objName) {

		if (logger.isDebugEnabled()) {
			logger.debug("Delete object, objName=" + objName);
		}
		// The name is converted before deleting, because DeleteObject uses its argument unchanged.
		// Deletion does not touch objectList, so an open handle for the same object stays
		// registered.
		objName = CAAzureUtils.StringConversionforAzure(objName);
		return DeleteObject(objName);

	}

	/**
	 * @param objName
	 *            The Handle of  object to Delete
	 * @return Error Code to handle the success and failure
	 */
	public ERRORID DeleteObject(String objHandle) {
		ERRORID rc = ERRORID.NOERROR;

		try {
			logger.debug("Delete object, objHandle=" + objHandle);
			// A new CDeleteObject is built for each call, with the current config.
			CDeleteObject delObj = new CDeleteObject(objHandle, m_Config);
			delObj.DeleteObject();
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;

		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;

		}

		return rc;
	}

	public ERRORID DeleteCachedObject(String objName) {
		if (logger.isDebugEnabled()) {
			logger.debug("Delete cached object, objName=" + objName);
		}
		// Same path as DeleteObjectByName: convert, then delete.
		objName = CAAzureUtils.StringConversionforAzure(objName);
		return DeleteObject(objName);

	}

	public ERRORID DeleteObjectByHandle(String objectHandle) {

		// The handle is passed unchanged, so it must already be in converted form.
		return DeleteObject(objectHandle);
	}

	public ERRORID DeleteObjectByHandle(String[] objHandles) {
		ERRORID rc = ERRORID.NOERROR;

		// Request all files to be deleted.
		try {
			// A null array or an empty one returns NOERROR. Otherwise deletion stops at the first
			// failure, returns that code, and leaves earlier deletions in place.
			if (objHandles != null) {
				for (String objHandle : objHandles) {
					rc = DeleteObject(objHandle);
					if (rc != ERRORID.NOERROR) {
						logger.debug("DeleteObjectByHandle is failed" + rc);
						return rc;
					}
				}
			} else {
				logger.debug("The objHandles is null!");
			}
		} catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			return (ERRORID.UNKNOWN_ERROR);
		}
		return rc;
	}

	public ERRORID DeleteCachedObjectByName(String srcPath) {
		// The source path is converted and then deleted, like DeleteObjectByName.
		srcPath = CAAzureUtils.StringConversionforAzure(srcPath);
		return DeleteObject(srcPath);
	}

	/**
	 * Retrieve list of objects under container.
	 *
	 * @param bucketName
	 *            Container name to list.
	 * @return This function will return objects list, each objects contains
	 *         metaDataList
	 *
	 **/
	public ERRORID GetObjectSubList(String bucketName, TreeMap<String, JMetaDataList> objectList) {

		ERRORID rc = ERRORID.NOERROR;
		try {
			// The parameter objectList hides the field, so listing fills the caller's map and
			// never touches the open handles.
			bucketName = CAAzureUtils.StringConversionforAzure(bucketName);
			CSearchObject searchObject = new CSearchObject(m_Config);
			// putAll merges into the caller's map. Existing keys get the new metadata lists, and
			// unrelated entries stay.
			objectList.putAll(searchObject.GetObjectSubList(bucketName));
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	/**
	 * @param objName The name of object to create ( create a handle)
	 * @param IsExisted Retrieve whether the object is exist.
	 * @return This function will return the object existence
	 *         <p>
	 *         IsObjectExist function is used to check the object is existed in
	 *         cloud
	 *         </p>
	 */
	public ERRORID IsObjectExist(String objName, CARefObject<Boolean> IsExisted) {
		ERRORID rc = ERRORID.NOERROR;

		try {
			if (CAAzureUtils.isEmpty(objName)) {
				logger.error("The object name is empty!");
				return ERRORID.INVALID_OBJECT_NAME;
			}
			// Both inputs are checked before any service call. On error, IsExisted is left as the
			// caller set it.
			if (IsExisted == null) {
				logger.error("The result object to hold the value is null");
				return ERRORID.INVLAID_ARGUMENTS;
			}
			objName = CAAzureUtils.StringConversionforAzure(objName);
			CSearchObject newSearchObject = new CSearchObject(objName, m_Config);
			logger.debug(objName);
			// The name is converted before the lookup, so callers pass the same raw name they used
			// to write.
			IsExisted.argvalue = newSearchObject.IsObjectExist();
			logger.debug(IsExisted.argvalue);
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
			return rc;

		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;

		}

		return rc;
	}

	/**
	 * @param objectHandle
	 *            the handle which is used to make the connection with cloud
	 *            server
	 * @return
	 */
	public final ERRORID GetObjectMetaData(String objHandle, JMetaDataList metaList) {

		ERRORID rc = ERRORID.NOERROR;
		CCloudObject obj = null;

		try {
			synchronized (objectList) {
				obj = objectList.get(objHandle);
			}
			if (obj != null) {
				// Fills the caller's list from the open object. A failure closes the handle, as in
				// the single-name overload.
				obj.GetObjectProperties(metaList);
			} else {
				rc = ERRORID.INVALIDHANDLE;
			}
		} catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			CloseObject(objHandle);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			CloseObject(objHandle);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;

	}

	/**
	 * This function will check the connection to the cloud
	 *
	 * @return ERRORID.NOERROR if the connectivity exists, otherwise an error
	 *         code
	 */

	public final ERRORID CheckConnectivity() {
		ERRORID rc = ERRORID.NOERROR;

		try {
			CAzureMiscFunctions objMiscfunc = new CAzureMiscFunctions(m_Config);
			// Unlike Init, a false connectivity result here is reported as UNKNOWN_ERROR.
			if (objMiscfunc.CheckConnectivity())
			{
				logger.debug("Connectivity is existed");
			} else {
				logger.error("Connectivity return false.");
				return ERRORID.UNKNOWN_ERROR;
			}
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
			return rc;

		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;

		}

		return rc;
	}

	/**
	 *
	 * @param size it will give the object size
	 * @return Error Code to handling the success and failure
	 */
	public final ERRORID GetAllObjectsSize(CARefObject<Long> size) {
		ERRORID rc = ERRORID.NOERROR;
		try {
			CAzureAccountInfo objAccount = new CAzureAccountInfo(m_Config);
			long obSize = objAccount.GetAllObjectsSize();
			// size is written only after the account query succeeds. A failure leaves it as it
			// was.
			size.argvalue = obSize;
		}

		catch (CCloudException exception) {
			rc = exception.ErrorValue.ErrorId;
			logger.error(exception.getMessage(), exception);

		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;

		}

		return rc;
	}

	public ERRORID GetBucketRegion(String bucketName, StringBuilder region) {
		// Returns PROVIDERNOTSUPPORTED for every input and reads neither argument.
		return ERRORID.PROVIDERNOTSUPPORTED;
	}

	/**
	 * Retrieve unique account name under container.
	 *
	 * @return This function will return unique Name.
	 *
	 **/
	public final ERRORID GetUniqueAccountName(StringBuilder accountName) {
		ERRORID rc = ERRORID.NOERROR;
		String value = "";
		try {
			CAzureAccountInfo objAccount = new CAzureAccountInfo(m_Config);
			value = objAccount.GetUniqueAccountName();

			if (accountName == null) {
				accountName = new StringBuilder();
			}

			// Inserts at position 0, ahead of any text already in the builder.
			accountName.insert(0, value);
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;
	}

	public final ERRORID GetOwnerName(StringBuilder ownerName) {
		ERRORID rc = ERRORID.NOERROR;
		String value = "";
		try {
			CAzureAccountInfo objAccount = new CAzureAccountInfo(m_Config);
			// Uses the same account query as GetUniqueAccountName, so both methods return the same
			// string.
			value = objAccount.GetUniqueAccountName();

			if (ownerName == null) {
				ownerName = new StringBuilder();
			}

			ownerName.insert(0, value);
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	public final ERRORID IsSameAccount(String configFile, String srcconfigFile, CARefObject<Boolean> isSame) {
		ERRORID rc = ERRORID.NOERROR;
		CAzurePlugInConfig Config = null;
		CAzurePlugInConfig Configsrc = null;

		try {

			// Set to false first, so any failure during parsing leaves the answer false.
			isSame.argvalue = false;
			Config = new CAzurePlugInConfig();
			Configsrc = new CAzurePlugInConfig();
			// Both XML strings are parsed into fresh configs, and m_Config is not touched.
			CAAzureUtils.parseConfigXML(configFile, Config);
			CAAzureUtils.parseConfigXML(srcconfigFile, Configsrc);
			// Accounts can match only when both vendor types are equal. AZURE compares user names
			// ignoring case, CACLOUD compares a different config field ignoring case, and any
			// other type is logged and stays false.
			if (Config.getVendorType() == Configsrc.getVendorType()) {
				if (Config.getVendorType() == VendorType.AZURE) {
					isSame.argvalue = (Config.getUserName().equalsIgnoreCase(Configsrc.getUserName()));
				} else if (Config.getVendorType() == VendorType.CACLOUD) {
					isSame.argvalue = (Config.getUserPassword().equalsIgnoreCase(Configsrc.getUserPassword()));
				} else {
					logger.error("Unknown vendor type:" + Config.getVendorType());
				}

			}

		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (Exception Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		// This check runs outside the try, so isSame must not be null. A true result replaces any
		// error code with NOERROR; a failed parse leaves it false.
		if (isSame.argvalue) {
			rc = ERRORID.NOERROR;
		}
		return rc;

	}

	public final ERRORID ListContainers(CARefObject<CAAzureContainer[]> bucketnamelist) {
		ERRORID rc = ERRORID.NOERROR;
		try {
			CAzureMiscFunctions objMiscfunc = new CAzureMiscFunctions(m_Config);

			// The helper fills bucketnamelist directly and this method only maps failures to
			// codes.
			objMiscfunc.ListContainers(bucketnamelist);
		} catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	public long GetObjectActualSize(long flag, long size) {
		// Delegates the size calculation for the given flag to CAAzureUtils.
		return CAAzureUtils.getObjectActualSize(flag, size);
	}

	public ERRORID GetRegions(CARefObject<String[]> regionList) {
		ERRORID rc = ERRORID.NOERROR;
		try {
			VendorType vendorType = m_Config.getVendorType();
			// AZURE gives NOT_IMPLEMENTED and CACLOUD fetches regions. Any other vendor type
			// returns NOERROR and leaves regionList unchanged.
			if (VendorType.AZURE == vendorType) {
				rc = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				CAzureAccountInfo objAccount = new CAzureAccountInfo(m_Config);
				String[] value = objAccount.getRegions();
				regionList.argvalue = value;
			}

		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}


	/**
	 * The declared checked exceptions are not caught below, so they reach the caller as exceptions
	 * rather than as codes.
	 */
	public ERRORID GetContainerName(StringBuilder containerName) throws InvalidKeyException, URISyntaxException, StorageException {
		ERRORID rc = ERRORID.NOERROR;

		try {
			// getCloudBlobContainer runs before the SAS container name is read.
			m_Config.getCloudBlobContainer();
			String sasContainerName = m_Config.getAzureSAS().getContainerName();
			// A null or empty SAS container name throws a CCloudException that the catch below
			// turns into UNKNOWN_ERROR.
			if (sasContainerName == null || sasContainerName.equals("")) {
				logger.error("The containerName is :" + sasContainerName);
				throw new CCloudException(ERRORID.UNKNOWN_ERROR);
			}
			if (containerName == null) {
				containerName = new StringBuilder();
			}
			containerName.insert(0, sasContainerName);
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}
		return rc;

	}

	public ERRORID GetArchiveSet(CARefObject<CAAzureContainer[]> archiveSet) {
		ERRORID rc = ERRORID.NOERROR;

		try {
			CAzureAccountInfo objAccount = new CAzureAccountInfo(m_Config);
			List<String> result = objAccount.getArchiveSet();
			// The array is sized to the result, and each entry gets only its container name. A
			// result of two names gives two entries, indexes 0 and 1.
			archiveSet.argvalue = new CAAzureContainer[result.size()];
			for (int index = 0; index < result.size(); index++) {
				archiveSet.argvalue[index] = new CAAzureContainer();
				archiveSet.argvalue[index].containerName = result.get(index);
				logger.debug("archiveSet : " + archiveSet.argvalue[index].containerName);
			}
		}

		catch (CCloudException exception) {
			logger.error(exception.getMessage(), exception);
			rc = exception.ErrorValue.ErrorId;
		}

		catch (RuntimeException Ex) {
			logger.error(Ex.getMessage(), Ex);
			rc = ERRORID.UNKNOWN_ERROR;
		}

		return rc;
	}

	public CErrorValue getServerNameList(CARefObject<String[]> serverNames) {
		CErrorValue errValue = new CErrorValue();
		try {
			// The starting value comes from new CErrorValue. A CCloudException replaces it with
			// the exception's own CErrorValue, and a runtime failure rewrites it through
			// generateCErrorValue.
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				serverNames.argvalue = CAAzureUtils.getServerNameList(m_Config);
			}
		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	/**
	 * Updates the passed object in place, setting UNKNOWN_ERROR and the exception message.
	 */
	private void generateCErrorValue(CErrorValue errValue, Exception ex) {
		errValue.ErrorId = ERRORID.UNKNOWN_ERROR;
		errValue.ErrorMsg = ex.getMessage();
	}

	public CErrorValue canBackup(CARefObject<Integer> taskCount) {
		CErrorValue errValue = new CErrorValue();
		try {
			// Same vendor dispatch as getServerNameList. Only CACLOUD sets taskCount.
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				taskCount.argvalue = CAAzureUtils.canBackup(m_Config);
			}
		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public CErrorValue updateStorageKey(CARefObject<String> key) {
		CErrorValue errValue = new CErrorValue();
		try {
			// Only CACLOUD writes the new key into key. AZURE reports NOT_IMPLEMENTED.
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				key.argvalue = CAAzureUtils.updateStorageKey(m_Config);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public CErrorValue getStorageKey(String productName, String customerEmail, CARefObject<String> key) {
		CErrorValue errValue = new CErrorValue();
		try {
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				// Passes productName and customerEmail through to CAAzureUtils. Any vendor type
				// other than AZURE or CACLOUD returns the default value with key untouched.
				key.argvalue = CAAzureUtils.getStorageKey(m_Config, productName, customerEmail);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public CErrorValue consumeLicense(String namespace, String productName, int quantity, CARefObject<Integer> result) {
		CErrorValue errValue = new CErrorValue();
		try {
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				// Only CACLOUD calls consumeLicense and stores its count in result.
				result.argvalue = CAAzureUtils.consumeLicense(m_Config, namespace, productName, quantity);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public CErrorValue getGeminarePortalURL(CARefObject<String> portalURL) {
		CErrorValue errValue = new CErrorValue();
		try {
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				// Only CACLOUD looks up the portal URL.
				portalURL.argvalue = CAAzureUtils.getGeminarePortalURL(m_Config);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;

	}

	public CErrorValue addJobInfo(long bytesProcessed, long bytesTransferred, long jobStatus, long startTime, long endTime, long apiCalls) {
		CErrorValue errValue = new CErrorValue();
		try {
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				// jobStatus is narrowed to int, which keeps the low 32 bits. A value of 4294967297
				// becomes 1.
				CAAzureUtils.addJobInfo(m_Config, bytesProcessed, bytesTransferred, (int) jobStatus, startTime, endTime, apiCalls);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public CErrorValue checkLicenseAndQuota(String customerEmail, String productName, String quotaType, boolean isBackup, boolean validateQuota, CCheckLicenseResult recommendedQuota) {
		CErrorValue errValue = new CErrorValue();
		try {
			VendorType vendorType = m_Config.getVendorType();
			if (VendorType.AZURE == vendorType) {
				errValue.ErrorId = ERRORID.NOT_IMPLEMENTED;
			} else if (VendorType.CACLOUD == vendorType) {
				// recommendedQuota is passed through to CAAzureUtils along with the flags.
				CAAzureUtils.checkLicenseAndQuota(m_Config, customerEmail, productName, quotaType, isBackup, validateQuota, recommendedQuota);
			}

		} catch (CCloudException ex) {
			errValue = ex.ErrorValue;
		} catch (RuntimeException ex) {
			generateCErrorValue(errValue, ex);
		}
		return errValue;
	}

	public ERRORID IsObjectPathSupported(String objName, int remoteMaxPathLength, CARefObject<Boolean> result) {
		ERRORID rc = ERRORID.NOERROR;
		// A limit of 0 means use the default of 1024 characters.
		if (remoteMaxPathLength == 0)
			remoteMaxPathLength = 1024;

		try {
			String azureName = CAAzureUtils.StringConversionforAzure(objName);
			m_Config.getCloudBlobContainer();
			// Containers in the old-version mode get the name encoded with Utilities.encode before
			// it goes into the path.
			String objPath = "/" + (m_Config.isContainer_OldVersion() ? Utilities.encode(azureName) : azureName);
			URI blobAddressUri = new URI(m_Config.getBaseUrl());
			// Keeps the base URL's scheme, host, port, query and fragment, and replaces its path
			// with the object path. This multi-argument URI constructor percent-quotes characters
			// that are illegal in a path.
			blobAddressUri = new URI(blobAddressUri.getScheme(), null, blobAddressUri.getHost(), blobAddressUri.getPort(), objPath, blobAddressUri.getQuery(), blobAddressUri.getFragment());
			// Compares the raw, encoded path, including the leading slash. Without old-version
			// encoding, name "a b" gives "/a%20b", length 6, so a limit of 5 returns false.
			if (blobAddressUri.getRawPath().length() <= remoteMaxPathLength) {
				result.argvalue = true;
				return rc;
			} else {
				result.argvalue = false;
				logger.debug("Object name is greater than supported by Cloud. ObjName: " + objName + " EncodedObjName: " + blobAddressUri.getRawPath());
				return rc;
			}
		}

		catch (Exception Ex) {
			// Any failure, such as an unparsable base URL, reports the path as unsupported but
			// still returns NOERROR.
			Ex.printStackTrace();
			logger.error("Exception IsObjectPathSupported " + Ex.getMessage());
			result.argvalue = false;
			return rc;
		}
	}

}
