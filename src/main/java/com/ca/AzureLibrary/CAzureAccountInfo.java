package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Account-level queries. Each method branches on the configured vendor type.
 */
public class CAzureAccountInfo extends CCloudObject
{
	private static final Logger logger = Logger
			.getLogger(CAzureAccountInfo.class);

	public CAzureAccountInfo()
	{
	}

	/**
	 * Constructs an account info object using the specified config.
	 * 
	 * @param config
	 *            CAzurePlugInConfig instance to pass the config parameters
	 * @throws CCloudException
	 *             if anyting goes wrong
	 */
	public CAzureAccountInfo(CAzurePlugInConfig config) throws CCloudException
	{
		super(config);
	}

	/**
	 * Constructs an account info object using the specified account name.
	 * 
	 * @param name
	 *            Name of the account to access
	 * @param config
	 *            CAzurePlugInConfig instance to pass the config parameters
	 * @throws CCloudException
	 *             if anyting goes wrong
	 */
	public CAzureAccountInfo(String name, CAzurePlugInConfig config)
			throws CCloudException
	{
		super(name, config);
	}

	/**
	 * Returns the account name of the configured vendor.
	 */
	public String GetUniqueAccountName() throws CCloudException
	{
	    // Returned unchanged if processRuntimeException returns without throwing.
	    String accountName = "";
		try
		{
		    if (m_config.getVendorType() == VendorType.AZURE)
	        {
    			// Validate the blob client before trying to get account name
    			validateBlobStorageClient();

    			accountName = getCloudBlobClient().getCredentials()
    					.getAccountName();
	        }
	        else if (m_config.getVendorType() == VendorType.CACLOUD)
	        {
	            accountName = CAAzureUtils.getAccountName(m_config);
	        }
		    else
            {
                logger.error("Unknown vendor type!");
                throw new CCloudException(ERRORID.INVLAID_ARGUMENTS);
            }
		}
		catch (RuntimeException e)
		{
			CAAzureUtils.processRuntimeException(e);
		}

		return accountName;
	}

	/**
	 * Returns the total size of all blobs in the configured container.
	 */
	public Long GetAllObjectsSize() throws CCloudException
	{
		commonValidate();
		// Sum of the blob lengths in bytes. It is a long, so totals above 2 GiB do not overflow.
		long ret = 0;

		if (CAAzureUtils.isEmpty(m_config.getContainerName()))
		{
			throw new CCloudException(ERRORID.INVALID_BUKET_NAME);
		}

		try
		{

			Iterable<ListBlobItem> list = null;

			// Only the call that fetches the listing is under the lock. The loop below iterates
			// without it.
			synchronized (this)
			{
				list = getBlobContainer().listBlobs(null, true);
			}
			if (list != null)
			{
				for (ListBlobItem lbi : list)
				{
					// The flat listing returns every blob, those under name prefixes included. Only
					// CloudBlob items are counted.
					if (lbi instanceof CloudBlob)
					{
						CloudBlob blob = (CloudBlob) lbi;

						BlobProperties properties = blob.getProperties();

						long blobSize = properties.getLength();

						if (logger.isDebugEnabled())
						{
							logger.debug("size of " + blob.getName() + " is:"
									+ properties.getLength());
						}

						ret += blobSize;
					}
				}
			}

		}

		catch (RuntimeException e)
		{
			CAAzureUtils.processRuntimeException(e);
		}

		// Zero or a partial sum comes back if an exception handler returns without throwing.
		return ret;
	}

	/**
	 * Regions exist only for CACloud. Azure gets NOT_IMPLEMENTED.
	 */
	public String[] getRegions() throws CCloudException
	{
		if (m_config.getVendorType() == VendorType.CACLOUD)
		{
			return CAAzureUtils.getRegions(m_config);
		}
		else
		{
			throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
		}
	}

	/**
	 * Archive sets exist only for CACloud. Azure gets NOT_IMPLEMENTED.
	 */
	public List<String> getArchiveSet() throws CCloudException
	{
		if (m_config.getVendorType() == VendorType.CACLOUD)
		{
			return CAAzureUtils.getArchiveSet(m_config);
		}
		else
		{
			throw new CCloudException(ERRORID.NOT_IMPLEMENTED);
		}
	}

}
