/*
 * Reads one blob's user metadata and content from the container that the base class resolves from
 * the configuration. Metadata is fetched once with downloadAttributes, URL-decoded and cached in
 * m_MetaDataList, so GetObjectProperty and later GetObjectProperties calls reuse the cache instead
 * of calling the service again. ReadObjectContent downloads the whole blob into memory, may
 * compare its MD5 with the stored hash, and copies it into the caller's buffer, retrying on
 * failure with a per-instance counter. Each public method calls commonValidate first; that call
 * resolves the container and may encode m_szObjName, so the name is read only afterwards.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.ca.net.Utilities;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.core.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CReadObject extends CCloudObject {
	private static final Logger logger = Logger.getLogger(CReadObject.class);	
	/**
	 * Cache of decoded metadata; an empty map means it has not been loaded yet, and
	 * GetObjectProperties locks on this object while filling it.
	 */
	private JMetaDataList m_MetaDataList;
	/**
	 * Retries used so far by the recursive calls of one ReadObjectContent; reset to zero on
	 * success and when the limit is reached.
	 */
	private int download_retryCount = 0;
	
	public CReadObject() {
		m_MetaDataList = new JMetaDataList();		
	}
	
	public CReadObject(String objName, CAzurePlugInConfig config) throws CCloudException {
		super(objName, config);
		m_MetaDataList = new JMetaDataList();
	}
		
	/**
	 * Get the object property
	 * @param name: the property name
	 * @return the property value
	 * @throws CCloudException
	 */
	@Override
	public Object GetObjectProperty(String name) throws CCloudException{
		// Runs before the name check so that, for an old-version container, m_szObjName has
		// already been encoded.
		commonValidate();		
		Object ret = null;		
		JMetaDataList localMetaDataList = new JMetaDataList();
		try {
			if(CAAzureUtils.isEmpty(super.m_szObjName) || CAAzureUtils.isEmpty(name)){
				return null;
			}
			// An empty cache triggers a service fetch that fills both localMetaDataList and the
			// cache; otherwise the cached list is used directly.
			if (m_MetaDataList.metaDataList.size() == 0){
				GetObjectProperties(localMetaDataList);
			} else {
				localMetaDataList  = this.m_MetaDataList;
			}
			
			if(localMetaDataList != null && localMetaDataList.metaDataList.size() != 0){
				for(Map.Entry<String, Object> meta : localMetaDataList.metaDataList.entrySet()){
					// Keys match case-insensitively and the first match ends the search; with
					// metadata {Size=10}, asking for "size" returns 10.
					if(name.equalsIgnoreCase(meta.getKey())){						
						ret = meta.getValue();
						break;
					}
				}				
			}
			// A missing property is an error, not a null result; null is returned only for an
			// empty object or property name.
			if(ret == null){
				logger.error("Property Not found :- " + name +" of "+ m_szObjName);
				throw new CCloudException(ERRORID.PROPERTY_NOT_FOUND);
			}
		}catch(RuntimeException e){
			CAAzureUtils.processRuntimeException(e);
		}
		return ret;
	}	
	
	/**
	 * Get all metadata.
	 * @param [in/out] outMetaDataList - Get all metadata of this blob 
	 * @throws CCloudException
	 */
	@Override
	public void GetObjectProperties(JMetaDataList outMetaDataList) throws CCloudException {
				
		commonValidate();
		if(CAAzureUtils.isEmpty(super.m_szObjName)){
			throw new CCloudException(ERRORID.INVALIDHANDLE);
		}
		logger.debug("GetObjectProperties objName:"+super.m_szObjName);	
		try {				
			
			synchronized(m_MetaDataList) {
				if(m_MetaDataList.metaDataList.size() != 0){					
					if(outMetaDataList != null){
						// Hands over the cached map itself rather than a copy, so later changes
						// made through outMetaDataList also change this object's cache.
						outMetaDataList.metaDataList = m_MetaDataList.metaDataList;
					}
					logger.debug("GetObjectProperties MetaDataList size "+ m_MetaDataList.metaDataList.size() + " and " + "content "+ m_MetaDataList);
				}
				else
				{					
					if(null == getBlobContainer()){
						logger.error("The BlobContainer is null or is not exists!");
						throw new CCloudException(ERRORID.INVALIDHANDLE);
					}
					/**
					 * Double check locking
					 */
					if(m_MetaDataList.metaDataList.size() == 0){
						// Works on the stored name, which is encoded for old-version containers;
						// downloadAttributes throws StorageException when the blob cannot be read,
						// and that exception is converted below.
						CloudBlob blob = getBlobContainer().getBlockBlobReference(super.m_szObjName);
						logger.debug("Calling downloadAttributes");
						blob.downloadAttributes();
						logger.debug("Downloaded Blob Attributes");						
						if(null != blob){
							logger.debug("Blob Properties from attributes call"+blob.getProperties());
							logger.debug("Blob Properties from attributes call"+blob.getMetadata());						
							logger.debug("Blob MetaData from attributes call"+blob.getMetadata());
						}
						HashMap<String, String> metas = blob.getMetadata();					
						if(metas != null){
							for(String key : metas.keySet()){								
								// Each value is URL-decoded once and the same decoded string goes
								// into both the caller's list and the cache.
								String metaValue = CAAzureUtils.decodeURL(metas.get(key));
								// outMetaDataList must be non-null on this path, whereas the cached
								// path above tolerates null.
								outMetaDataList.metaDataList.put(key, metaValue);
								m_MetaDataList.metaDataList.put(key, metaValue);
							}
						}					
					}
					else{						
						outMetaDataList.metaDataList = m_MetaDataList.metaDataList;
					}
				}
			}				
		}catch (StorageException e) {
			CAAzureUtils.processStorageException(e, m_szObjName);
		}
		catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (URISyntaxException e) {
			CAAzureUtils.processException(e);
		}
	}
	
	/**
	 * 
	 * @param buffer: The byte buffer to hold the blob data
	 * @param offset
	 * @param length
	 * @throws CCloudException
	 */
	@Override
	public void ReadObjectContent(byte[] buffer, long offset, CARefObject<Long> length) throws CCloudException {
		commonValidate();
		if(buffer==null){
			throw new CCloudException(ERRORID.NULLBUFFER);
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug(String.format("ReadObjectContent is called, object name is %s buffer size is %d and offset is %d", this.m_szObjName, buffer.length, offset));
		}
		
		try {
			// Requires offset plus the requested length to fit in buffer; a 100-byte buffer with
			// offset 10 and length 95 fails, since 105 > 100. This check sits inside the try, so
			// NOT_ENOUGH_BUFFER also goes through the retry path below.
			if(buffer.length <offset+length.argvalue.longValue()){
				throw new CCloudException(ERRORID.NOT_ENOUGH_BUFFER);
			}
			logger.debug("Downloading Blob "+super.m_szObjName);
			CloudBlob blob = getBlobContainer().getBlockBlobReference(super.m_szObjName);
			logger.debug("Calling downloadAttributes");
			blob.downloadAttributes();
			logger.debug("Downloaded Blob Attributes");
			// The whole blob is held in memory before any copying, and the SDK's own MD5
			// validation is switched by the configured constant.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			BlobRequestOptions bros = new BlobRequestOptions();
			bros.setDisableContentMD5Validation(CAAzureConstants.AZURE_BLOB_REQUESTOPTIONS_DISABLECONTENTMD5);
			blob.download(stream, null, bros, null);
			String storedContentMd5 = blob.getProperties().getContentMD5();
			// The manual hash check runs only when the blob has a stored Content-MD5 and, per the
			// condition below, only while SDK validation is disabled; a mismatch raises a
			// StorageException that enters the retry path.
			if (!Utilities.isNullOrEmpty(storedContentMd5)){
				MessageDigest instance = MessageDigest.getInstance("MD5");
				instance.update(stream.toByteArray());
				String actualContentMd5 = Base64.encode(instance.digest());

				if(bros.getDisableContentMD5Validation() && !Utilities.isNullOrEmpty(actualContentMd5) && !storedContentMd5.equals(actualContentMd5)){
					throw new StorageException(
							"InvalidMd5",
							String.format(
									"Blob hash mismatch (integrity check failed), Expected value is %s, retrieved %s.",
									storedContentMd5, actualContentMd5),
									306, null, null);
				}
			}
			byte[] bytes= stream.toByteArray();
			logger.debug("Content length "+bytes.length);
			logger.debug("Buffer length "+buffer.length);			
			// Copies at most buffer.length bytes, and positions offset through copySize-1 keep the
			// same index in both arrays; a 50-byte blob read into a 100-byte buffer gives copySize
			// 50, which is returned through length.
			int copySize = Math.min(buffer.length, bytes.length);
			logger.debug("CopySize "+copySize);			
			for(int i=(int)offset; i<copySize; i++){
				buffer[i] = bytes[i];
			}
			download_retryCount = 0;
			length.argvalue = Long.valueOf(copySize);		
		} catch (Exception e) {
			logger.debug("Retry Downloading Blob Default retry limit is "+CAAzureConstants.AZURE_BLOB_DOWNLOAD_RETRYLIMIT);			
			// Any exception is retried up to AZURE_BLOB_DOWNLOAD_RETRYLIMIT times: the method
			// sleeps AZURE_BLOB_DOWNLOAD_RETRYTIME and then calls itself, and an interrupted sleep
			// is only logged before the retry.
			if(download_retryCount<CAAzureConstants.AZURE_BLOB_DOWNLOAD_RETRYLIMIT){
				logger.debug("Exception while downloading blob so Retrying download and retry count "+download_retryCount);
				logger.error("Exception details"+e.getMessage());
				download_retryCount++;
				try {
					Thread.sleep(CAAzureConstants.AZURE_BLOB_DOWNLOAD_RETRYTIME);
				}
				catch(InterruptedException ie){
					logger.debug("Excpetion with the thread while downloading");
				}
				this.ReadObjectContent(buffer, offset, length);
			}
			else{
				// Giving up resets the counter so the next read starts with a full retry budget,
				// and then converts the last exception.
				download_retryCount = 0;
				logger.error("Exception ReadObject "+e.getMessage());
				logger.error("Exception Details "+ e.getStackTrace());
				CAAzureUtils.processException(e);				
			}
			 
		}
	}
	
}
