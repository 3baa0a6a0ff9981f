/*
 * Answers existence queries and lists container contents for the blob storage configured through
 * the base class. IsObjectExist checks this object's own name in the container, and
 * IsContainerExist checks a named container through the blob client and reports the result as an
 * ERRORID. GetObjectSubList walks every blob in the container and loads each one's metadata
 * through a new CReadObject. Its result is keyed by each blob's root-property metadata value, so
 * blobs without that entry are left out.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.CACloudPluginInterface.JMetaDataList;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URISyntaxException;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

 /**
 * Helper class.
 * 1)validates if blob is exists or not
 * 2)validate if container is exists or not
 * 3)list the blobs under this container
*/
public class CSearchObject extends CCloudObject{
	private static final Logger logger = Logger.getLogger(CSearchObject.class);

	public CSearchObject(){
	}
	/**
	 * 
	 * @param objName
	 * @param config
	 * @throws CCloudException
	 */
	public CSearchObject(String objName, CAzurePlugInConfig config) throws CCloudException{
		super(objName, config);
	}
	
	public CSearchObject(CAzurePlugInConfig config) throws CCloudException{
		super(config);
	}
	/**
	 * Validates wheather the blob is exists or not.
	 * @return true, if exist blob else false
	 * @throws CCloudException
	 */
	public Boolean IsObjectExist() throws CCloudException{
		// Must run first, because it resolves the container and may encode m_szObjName, which the
		// existence check then uses.
		commonValidate();		
		boolean ret = false;			
		try {			
			logger.debug(this.m_szObjName);
			logger.debug("IsObjectExist check blob exists" + getBlobContainer().getBlockBlobReference(this.m_szObjName).exists());
			ret = getBlobContainer().getBlockBlobReference(this.m_szObjName).exists();													
		}catch (StorageException e) {			
			CAAzureUtils.processStorageException(e, this.m_szObjName);
		}
		catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (URISyntaxException e) {
			
			// A URISyntaxException is only printed, so the method then returns false.
			e.printStackTrace();
		}		
		
		return ret;
	}
	/**
	 * This method validates wheather  container exist or not.
	 * @param containerName
	 * @return bucket exists: ERRORID.BUCKET_EXISTED, bucket not exists: ERRORID.BUCKET_NOT_EXISTED, others: ERRORID.INVLAID_ARGUMENTS
	 * @throws CCloudException
	 */
	public ERRORID IsContainerExist(String containerName) throws CCloudException{
	
		// An empty container name is reported as INITALIZATION_ERROR rather than as an argument
		// error.
		if(CAAzureUtils.isEmpty(containerName)){
			throw new CCloudException(ERRORID.INITALIZATION_ERROR);
		}
		
		// Stays INVLAID_ARGUMENTS when the vendor type is neither AZURE nor CACLOUD.
		ERRORID ret =ERRORID.INVLAID_ARGUMENTS;
	
		// Only the Azure branch queries the service; it needs the blob client but not an existing
		// container, so commonValidate is not called here.
		if(m_config.getVendorType() == VendorType.AZURE ){	
			validateBlobStorageClient();
			logger.debug("check where container exists!");
			try {
				if(getCloudBlobClient().getContainerReference(containerName).exists()){
					ret = ERRORID.BUCKET_EXISTED;					
				}else{
					ret = ERRORID.BUCKET_NOT_EXISTED;
				}
			} catch (StorageException e) {
				CAAzureUtils.processStorageException(e);
			} catch (RuntimeException e) {
				CAAzureUtils.processRuntimeException(e);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}		
			
			return ret;
		}else if(m_config.getVendorType() == VendorType.CACLOUD){
			ret =  ERRORID.NOT_IMPLEMENTED;
		}
		else{
			logger.error("Unknown vendor type!");
		}
		return ret;
	}	
	
	/**
	 * List all blobs under this container
	 */
	@Override
	public TreeMap<String, JMetaDataList> GetObjectSubList(String name) throws CCloudException{
		commonValidate();
		TreeMap<String, JMetaDataList> ret = new TreeMap<String, JMetaDataList>();
		
		try {			
			// The name argument is not used; every item in the container is visited, and only
			// CloudBlob items are processed.
			for(ListBlobItem blobItem : getBlobContainer().listBlobs()){
				if(blobItem instanceof CloudBlob){
					// The decoded name is used to build a CReadObject, which fetches that blob's
					// metadata from the service.
					String blobName = CAAzureUtils.decodeURL(((CloudBlob)blobItem).getName());
					CReadObject robj = new CReadObject(blobName, m_config);
					JMetaDataList outMetaDataList = new JMetaDataList();
					robj.GetObjectProperties(outMetaDataList);
					if(outMetaDataList.metaDataList.size() != 0){
						if(!ret.containsKey(blobName)){
							for(Map.Entry<String, Object> s : outMetaDataList.metaDataList.entrySet()){
								// Matches the entry named by CAAzureUtils.RootPropertyName
								// case-insensitively; if its value is "job1", the result maps
								// "job1" to this blob's full metadata list.
								if(CAAzureUtils.RootPropertyName.equalsIgnoreCase(s.getKey()) ){
									ret.put(s.getValue().toString(), outMetaDataList);
									break;
								}
							}
						}
					}				
				}
			}			
		} catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		}
		return ret;
	}

}
