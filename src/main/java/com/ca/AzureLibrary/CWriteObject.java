/*
 * Uploads a byte buffer to Azure Blob Storage as a block blob, either as a new blob or as a
 * replacement for one that must already exist. SetObjectProperties collects URL-encoded key/value
 * pairs into m_MetaDataList, and WriteObject later copies them onto the blob as metadata.
 * WriteObject validates the names, buffer and size, checks CA Cloud write permission, and adds a
 * root property for names without "/". It then picks writeBlockBlob or updateBlockBlob from the
 * update field, which setUpdate must set before the call. Storage, runtime and other exceptions
 * are turned into CCloudException by the CAAzureUtils helpers.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.ca.azure.AzureSAS;
import com.microsoft.azure.storage.AccessCondition;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * CWriteObject used to write a new blob
 * 
 * 
 */
public class CWriteObject extends CCloudObject {
	private static final Logger logger = Logger.getLogger(CWriteObject.class);
	/**
	 * Keys and values gathered by SetObjectProperties; only ever added to here, so every entry set
	 * before a write is sent as blob metadata on that write.
	 */
	private JMetaDataList m_MetaDataList = new JMetaDataList();
	private String m_szOriginalObjectName = "";
	/**
	 * Bit flags tested against DATA_FLAG_COMPRESSED and DATA_FLAG_ENCRYPTED when choosing whether
	 * to upload; stays 0 unless the four-argument constructor is used.
	 */
	private long flag = 0;

	/**
	 * When true, WriteObject takes the update path, which requires the blob to
	 * already exist.
	 */
	private boolean update;

	/**
	 * Must be called before WriteObject to take the update path, since the field defaults to
	 * false.
	 */
	public void setUpdate(boolean update) {
		this.update = update;
	}

	public CWriteObject() {
	}

	public CWriteObject(String szObjName, CAzurePlugInConfig config, String szOriginalObjectName) throws CCloudException {
		m_szObjName = szObjName;
		Init(config);
		this.m_szOriginalObjectName = szOriginalObjectName;
	}

	/**
	 * With flag 0, as in the three-argument constructor, an upload happens only when the
	 * configured version is "2".
	 */
	public CWriteObject(String szObjName, CAzurePlugInConfig config, String szOriginalObjectName, long flag) throws CCloudException {
		m_szObjName = szObjName;
		Init(config);
		this.m_szOriginalObjectName = szOriginalObjectName;
		this.flag = flag;
	}

	/**
	 * Set one property for azure blob.
	 * @param entry
	 * @throws CCloudException
	 */
	public void SetObjectProperties(Map.Entry<String, Object> entry) throws CCloudException {
		// A null entry is ignored; otherwise the value is passed on as its toString() text.
		commonValidate();
		if (entry != null) {
			SetObjectProperties(entry.getKey(), entry.getValue().toString());
		}
	}

	@Override
	public void SetObjectProperties(String szKey, String szVal) throws CCloudException {
		commonValidate();
		// The object name must be set before any property is recorded, so properties cannot be
		// gathered on an unnamed object.
		if (CAAzureUtils.isEmpty(m_szObjName)) {
			logger.error("The object name is empty!");
			throw new CCloudException(ERRORID.INVALIDHANDLE);
		}
		// An empty key or value is logged and skipped without an exception, so the caller gets no
		// signal that nothing was stored.
		if (CAAzureUtils.isEmpty(szKey) || CAAzureUtils.isEmpty(szVal)) {
			logger.error("The key or the value is empty!");
			return;
		}
		// The metadata list holds the encoded form, and that form is what ends up on the blob.
		szVal = CAAzureUtils.encodeURL(szVal);
		logger.debug("Key " + szKey + " Value  " + szVal);
		try {
			// Locking the list keeps puts from concurrent callers on the same object from
			// interleaving; a repeated key replaces the earlier value.
			synchronized (m_MetaDataList) {
				m_MetaDataList.metaDataList.put(szKey, szVal);
			}
		} catch (RuntimeException ex) {
			CAAzureUtils.processRuntimeException(ex);
		}
	}

	/**
	 * Write full Object
	 * 
	 * @param buffer
	 * @param ullBufferSize
	 * @throws CCloudException
	 */
	@Override
	public void WriteObject(byte[] buffer, long ullBufferSize) throws CCloudException {
		// Permission is checked before the argument checks, so a CA Cloud permission error is
		// reported even when the input is also invalid.
		commonValidate();
		checkWritePermission();

		if (CAAzureUtils.isEmpty(m_szObjName) || CAAzureUtils.isEmpty(this.m_szOriginalObjectName)) {
			logger.error("The object name is empty!");
			throw new CCloudException(ERRORID.INVALIDHANDLE);
		}
		if (buffer == null || buffer.length == 0) {
			logger.error("The content is empty!");
			throw new CCloudException(ERRORID.NULLBUFFER);
		}
		// ullBufferSize is the length handed to the upload, and the buffer itself must be
		// non-empty as checked above.
		if (ullBufferSize <= 0L) {
			logger.error("The size is less then zero!");
			throw new CCloudException(ERRORID.SIZE_IS_ZERO);
		}
		// Only top-level names (no "/") get the root property, and it goes through
		// SetObjectProperties, so the original name is stored URL-encoded.
		if(m_szObjName.contains("/") == false)
		{
			SetObjectProperties(CAAzureUtils.RootPropertyName, this.m_szOriginalObjectName);
		}
		try {
            // Writes that share this same String instance are serialized here.
            synchronized (m_szObjName) {
		    // The update path uploads only when the blob already exists; updateBlockBlob raises a
		    // StorageException otherwise.
		    if(update == true) {
		    	// The upload runs when the version is "2" or either flag bit is set; for example,
		    	// flag equal to DATA_FLAG_COMPRESSED gives a non-zero AND and uploads whatever the
		    	// version.
		    	if ("2".equals(CAAzureUtils.getVersion(this.m_config))
						|| (this.flag & CAAzureConstants.DATA_FLAG_COMPRESSED) != 0
						|| (this.flag & CAAzureConstants.DATA_FLAG_ENCRYPTED) != 0) {
					CloudBlockBlob blob = getBlobContainer().getBlockBlobReference(m_szObjName);
					updateBlockBlob(blob, buffer, ullBufferSize);
				} 
		    	}

		    else{
		    // Same condition as the update path, but the blob is created or overwritten without an
		    // existence check.
		    if ("2".equals(CAAzureUtils.getVersion(this.m_config))
						|| (this.flag & CAAzureConstants.DATA_FLAG_COMPRESSED) != 0
						|| (this.flag & CAAzureConstants.DATA_FLAG_ENCRYPTED) != 0) {
				writeBlockBlob(buffer, ullBufferSize);
			}
		  }
         }
		} catch (StorageException e) {
			// Exceptions are mapped in order, from the most specific (StorageException) to the
			// most general.
			CAAzureUtils.processStorageException(e, m_szObjName);
		} catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (Exception e) {
			logger.debug("Exception WriteObject "+e.getMessage());
			CAAzureUtils.processException(e);
		}
	}
	/**
	 * Write full Block blob
	 * 
	 * @param buffer
	 * @param ullBufferSize
	 * @throws CCloudException
	 */
	private void writeBlockBlob(byte[] buffer, long ullBufferSize) throws CCloudException {
		logger.debug("buffer.size=" + buffer.length + ", size=" + ullBufferSize);

		try {
			// Permission is checked again here, so a SAS refresh between the two checks is picked
			// up.
			checkWritePermission();
			if (m_szObjName == null || m_szObjName.equals("")) {
				throw new IllegalArgumentException("Blob name is empty.");
			}
			// A name ending in '.' is rejected; for "backup.", lastIndexOf('.') is 6, which equals
			// length 7 minus 1, so an IllegalArgumentException is thrown and handled by the
			// RuntimeException catch below.
			if (m_szObjName.lastIndexOf('.') == m_szObjName.length() - 1) {
				throw new IllegalArgumentException(MessageFormat.format(
						"The specified blob name \"{0}\" is not valid!\nPlease choose a name that conforms to the naming conventions for blob!\nSee <a>http://msdn.microsoft.com/en-us/library/dd135715.aspx</a> for more information.",
						m_szObjName));
			}
			ByteArrayInputStream binStream = new ByteArrayInputStream(buffer);
			CloudBlockBlob blob = getBlobContainer().getBlockBlobReference(m_szObjName);
			// Metadata is set only when some exists, and each value is converted to a string
			// because blob metadata is string-only.
			if (m_MetaDataList.metaDataList.size() > 0) {
				HashMap<String, String> metaDataMap = new HashMap<String, String>();
				for (Map.Entry<String, Object> metaDataEntry : m_MetaDataList.metaDataList.entrySet()) {
					logger.debug("Set MetaData to properties Key is " + metaDataEntry.getKey() + " Value is "
							+ metaDataEntry.getValue());
					metaDataMap.put(metaDataEntry.getKey(), metaDataEntry.getValue().toString());
				}

				blob.setMetadata(metaDataMap);
			}

			// Parallel block uploads, a stored MD5 of the content and a timeout are applied to
			// this request.
			BlobRequestOptions options = new BlobRequestOptions();
			options.setConcurrentRequestCount(CAAzureConstants.AZURE_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT);
			options.setStoreBlobContentMD5(true);
			options.setTimeoutIntervalInMs(CAAzureConstants.AZURE_BLOB_REQUESTOPTIONS_TIMEOUT);

			// An AccessCondition with no conditions places no precondition on the upload, so an
			// existing blob with this name is overwritten.
			blob.upload(binStream, ullBufferSize, new AccessCondition(), options, null);
		} catch (StorageException e) {
			CAAzureUtils.processStorageException(e, m_szObjName);
		} catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (Exception e) {
			logger.error("Exception in writeBlockBlob"+e.getMessage());
			CAAzureUtils.processException(e);
		}
	}

	/**
	 * Replace the existing blob with a full Block blob
	 * 
	 * @param blob
	 * @param buffer
	 * @param ullBufferSize
	 * @throws CCloudException
	 */

	private void updateBlockBlob(CloudBlockBlob blob, byte[] buffer, long ullBufferSize) throws CCloudException {
		logger.debug("buffer.size=" + buffer.length + ", size=" + ullBufferSize);

		try {
			// This StorageException is caught below and reported through processStorageException
			// with the object name, like any SDK failure.
			if (!blob.exists()) {
				throw new StorageException("The blob does not exist!", blob.getName(), 0, null, null);
			}
			checkWritePermission();
            logger.debug("Blob to be updated"+m_szObjName);
            // The upload replaces the old blob in one call, so a failed upload leaves it as it was.
            ByteArrayInputStream binStream = new ByteArrayInputStream(buffer);
			logger.debug("Blob Stream for Update Block Blob"+binStream);
			// Metadata and the upload go through a fresh reference for m_szObjName; the blob
			// argument is used only for the existence check.
			CloudBlockBlob blobToBeUpdated=getBlobContainer().getBlockBlobReference(m_szObjName);

			if (m_MetaDataList.metaDataList.size() > 0) {
				HashMap<String, String> metaDataMap = new HashMap<String, String>();
				for (Map.Entry<String, Object> metaDataEntry : m_MetaDataList.metaDataList.entrySet()) {
					logger.debug("Set MetaData to properties Key is " + metaDataEntry.getKey() + " Value is "
							+ metaDataEntry.getValue());
					metaDataMap.put(metaDataEntry.getKey(), metaDataEntry.getValue().toString());
				}

				blobToBeUpdated.setMetadata(metaDataMap);
			}

			BlobRequestOptions options = new BlobRequestOptions();
			options.setConcurrentRequestCount(CAAzureConstants.AZURE_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT);
			options.setStoreBlobContentMD5(true);
			options.setTimeoutIntervalInMs(CAAzureConstants.AZURE_BLOB_REQUESTOPTIONS_TIMEOUT);

			blobToBeUpdated.upload(binStream, ullBufferSize, new AccessCondition(), options, null);
		} catch (StorageException e) {
			CAAzureUtils.processStorageException(e, m_szObjName);
		} catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (Exception e) {
			logger.debug("Exception uploadBlockBlob "+e.getMessage());
			CAAzureUtils.processException(e);
		}
	}

	/**
	 * check the write permission for CA Cloud service. Throw
	 * CCloudException(ERRORID.NOT_ENOUGH_SPACE) if there is not enough storage
	 * space. Throw CCloudException(ERRORID.UNKNOWN_ERROR) when
	 * unknown exception happens.
	 * 
	 * @throws CCloudException
	 */
	private void checkWritePermission() throws CCloudException {
		// Only the CACLOUD vendor is checked; for other vendors this method returns at once. A
		// missing write permission triggers one SAS refresh, and if it is still missing the SAS
		// error code selects NOT_ENOUGH_SPACE or UNKNOWN_ERROR.
		if (m_config.getVendorType() == VendorType.CACLOUD) {
			AzureSAS sas = m_config.getAzureSAS();
			if (sas == null) {
				logger.error("The AzureSAS is empty!");
				throw new CCloudException(ERRORID.INITALIZATION_ERROR);
			}
			if (sas.isHasWritePermission() == false) {
				sas.updateSAS();
				if (sas.isHasWritePermission() == false) {
					if(sas.getErrorCode() == CAAzureConstants.CACLOUD_ERRORCODE_NOT_ENOUGH_SPACE){
						throw new CCloudException(ERRORID.NOT_ENOUGH_SPACE);
					}else{
						throw new CCloudException(ERRORID.UNKNOWN_ERROR);
					}
				}
			}
		}
	}
}
