package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.ca.net.Utilities;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Parent class for all Cloud objects.
 * It has the common methods which can be used through out its sub classes. 
 */
public class CCloudObject {
	
	/**
	 * Subclasses declare their own private logger, which hides this one inside their bodies.
	 */
	protected static final Logger logger = Logger.getLogger(CCloudObject.class);
	
	/**
	 * Starts as "" with the no-arg constructor and stays null with the config-only one. After the
	 * first getBlobContainer() on an old-version container it holds the encoded name.
	 */
	protected String m_szObjName;
	protected CAzurePlugInConfig m_config;
	
	/**
	 * Client and container are created lazily on first use and cached for this instance's
	 * lifetime. Only the getters below assign them.
	 */
	private CloudBlobClient m_cloudBlobClient;
	private CloudBlobContainer m_cloudBlobContainer;
		
	public CCloudObject(){
		this.m_szObjName = "";		
	}

	/**
	 * Leaves m_szObjName null, so name-based operations reject this instance as having an empty
	 * name.
	 */
	public CCloudObject(CAzurePlugInConfig config) throws CCloudException{
		Init(config);
	}
	
	/**
	 * CCloudObject Constructor
	 * 
	 * @param objName
	 *            The object high level name. Key point is that the vendor
	 *            server side defines this name format
	 * @param config the Cloud configuration
	 * */
	public CCloudObject(String objName, CAzurePlugInConfig config) throws CCloudException{
		this.m_szObjName = objName;
		Init(config);
	}
	
	/**
	 * Only replaces the config. An already cached client or container is kept, so calling Init
	 * again after first use does not switch accounts or containers.
	 */
	public void Init(CAzurePlugInConfig config) throws CCloudException {
		this.m_config = config;
	}
		
	/**
	 * Checking the client before the container also triggers lazy creation of both. It also
	 * encodes m_szObjName, so subclasses call this before using the name.
	 */
	protected void commonValidate() throws CCloudException{
		validateBlobStorageClient();
		validateBlobContainer();
	}
	/**
	 * Validates the m_config, m_blobStorageClient. They cannot be null.
	 * @throws CCloudException
	 */
	protected void validateBlobStorageClient() throws CCloudException {
			
		// Only the AZURE vendor requires a client. Other vendor types pass this check.
		if(m_config.getVendorType() == VendorType.AZURE){
			if(null == getCloudBlobClient()){
				logger.error("The BlobStorageClient is null");
				throw new CCloudException(ERRORID.INITALIZATION_ERROR);
			}
		}
	}
	/**
	 * Validates the BlobContainer. It cannot be null.
	 * @throws CCloudException
	 */
	protected void validateBlobContainer() throws CCloudException {
		// Besides a null result, this throws INITALIZATION_ERROR when no config is set.
		if(null == getBlobContainer()){
			logger.error("The BlobContainer is null or is not exists!");
			throw new CCloudException(ERRORID.INITALIZATION_ERROR);
		}
	}
	
	/**
	 * Override this method in subclass is necessary
	 * @param name: Metadata name
	 * @param value: Metadata value
	 * @throws CCloudException
	 */
	public void SetObjectProperties(String name, String value) throws CCloudException{
		// The base versions always throw NOT_IMPLEMENTED. Subclasses override only the operations
		// they support.
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
	
	/**
	 * Override this method in subclass is necessary
	 * @param buffer: The byte buffer to hold the blob data
	 * @param offset
	 * @throws CCloudException
	 */
	public void WriteObject(byte[] buffer, long offset) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
	
	
	/**
	 * Override this method in subclass is necessary
	 * Get the object property
	 * @param name: the property name
	 * @return the property value
	 * @throws CCloudException
	 */
	public Object GetObjectProperty(String name) throws CCloudException {
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
	
	/**
	 * Override this method in subclass is necessary
	 * @param buffer: The byte buffer to hold the blob data
	 * @param offset
	 * @param length
	 * @throws CCloudException
	 */
	public void ReadObjectContent(byte[] buffer, long offset, CARefObject<Long> length) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
	
	/**
	 * Override this method in subclass is necessary
	 * Get all properties for this object
	 * @param{out} Object properties
	 * @throws CCloudException
	 */
	public void GetObjectProperties(JMetaDataList outMetaDataList) throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}

	public Boolean IsObjectExist(String objName) throws CCloudException {	
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
	
	public TreeMap<String, JMetaDataList> GetObjectSubList(String name) throws CCloudException {
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}

	
	/**
	 * Override this method in subclass is necessary
	 * Delete blob.
	 * @throws CCloudException
	 */
	public void DeleteObject() throws CCloudException{
		throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
	}
		
	/**
	 * Get container blob; encodes the object name for old version containers
	 * @return the blob container
	 * @throws CCloudException
	 */
	protected CloudBlobContainer getBlobContainer() throws CCloudException {
		// A config is required here even when a container is cached, unlike getCloudBlobClient,
		// which accepts a cached client alone.
		if(m_config == null){
			throw new CCloudException(ERRORID.INITALIZATION_ERROR);
		}

		// The name is encoded in place inside this block. Code that reads m_szObjName before the
		// first container fetch sees the raw name; code that reads it afterwards sees the encoded
		// one.
		if(m_cloudBlobContainer ==null) {
			try {
				logger.debug("In getCloudBlobContainer"+m_szObjName);
				m_cloudBlobContainer = m_config.getCloudBlobContainer();
				logger.debug("IsoldContainer "+m_config.isContainer_OldVersion());
				// Null or empty names are left as they are.
				if(m_config.isContainer_OldVersion() && m_szObjName != null && !m_szObjName.isEmpty())
				{
					logger.debug("Endcoding Blob Name "+m_szObjName);
					m_szObjName = Utilities.encode(m_szObjName);
					logger.debug("BlobName after encoding"+m_szObjName);
				}
			} catch (InvalidKeyException | URISyntaxException | StorageException e) {
				logger.debug("Exception getBlobContainer "+e.getMessage());
				// If control continues past this call, the container stays null and the next call
				// tries to fetch it again.
				CAAzureUtils.processException(e);
			}
				
		}
			
		return m_cloudBlobContainer;
	}
	
	
	protected CloudBlobClient getCloudBlobClient() throws CCloudException {
		// A cached client is returned even when m_config is null.
		if(m_config == null && m_cloudBlobClient == null){
			throw new CCloudException(ERRORID.INITALIZATION_ERROR);
		}
		if(m_cloudBlobClient == null){	
			try {
				m_cloudBlobClient = m_config.getCloudBlobClient();
			} catch (InvalidKeyException | URISyntaxException | StorageException e) {
				logger.debug("Exception getCloudBlobClient "+e.getMessage());
				CAAzureUtils.processException(e);
			}
		}
		return m_cloudBlobClient;
	}

}
