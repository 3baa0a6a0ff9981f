package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.microsoft.azure.storage.StorageException;

import java.net.URISyntaxException;

import org.apache.log4j.Logger;

public class CDeleteObject extends CCloudObject{	
	private static final Logger logger = Logger.getLogger(CDeleteObject.class);	

	public CDeleteObject(){		
	}
	
	public CDeleteObject(CAzurePlugInConfig config) throws CCloudException{
		super(config);
	}
	
	public CDeleteObject(String objName, CAzurePlugInConfig config) throws CCloudException{
		super(objName, config);
	}
	
	
	/**
	 * Deletes the container named by the argument, not this object's own container. A missing
	 * container is not an error.
	 */
	public void DeleteContainer(String containerName) throws CCloudException, StorageException, URISyntaxException{
		commonValidate();	
		try {
			synchronized(this) {
				getCloudBlobClient().getContainerReference(containerName).deleteIfExists();
			}
		}
		catch (StorageException e) {					
			CAAzureUtils.processStorageException(e);
		}
		catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		}
	}
	
	@Override
	public void DeleteObject() throws CCloudException {
		commonValidate();
		// Passes this object's own name, encoded by commonValidate when the container is an old
		// version.
		DeleteObject(super.m_szObjName);
	}	
	
	
	/**
	 * Delete the named blob, if it exists
	 * @param objName the blob name, as it is stored
	 * @throws CCloudException
	 */
    public void DeleteObject(String objName) throws CCloudException{
    	commonValidate();	
    	
    	if(CAAzureUtils.isEmpty(objName)){
    		logger.error("The object name is empty!");
    		throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
    	}
    	
		try {
			// The lock serializes only callers that share this instance.
			synchronized(this) {
				if(getBlobContainer().getBlockBlobReference(objName).exists()){
					getBlobContainer().getBlockBlobReference(objName).delete();
				}
			}
		}catch (StorageException e) {			
			CAAzureUtils.processStorageException(e);
		}
		catch (RuntimeException e) {
			CAAzureUtils.processRuntimeException(e);
		} catch (URISyntaxException e) {
			CAAzureUtils.processException(e);
		}		
	}
    
    /**
     * Calls DeleteObject(String) once for each entry of objNames
     * @param objNames
     * @throws CCloudException
     */
    public void DeleteObject(String[] objNames) throws CCloudException{
    	// A null array does nothing.
    	commonValidate();
    	if(objNames != null){
    		for(String objname : objNames){
    			this.DeleteObject(objname);
    		}
    	}
    }
}
