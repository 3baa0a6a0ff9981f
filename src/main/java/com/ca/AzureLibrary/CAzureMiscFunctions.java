package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.net.Utilities;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Account-wide operations: listing containers and checking that the storage service answers.
 */
public class CAzureMiscFunctions extends CCloudObject
{
    private static final Logger logger = Logger.getLogger(CAzureMiscFunctions.class);

    public CAzureMiscFunctions(CAzurePlugInConfig config) throws CCloudException
    {
        super(config);
    }

    /**
     * Lists the containers (Azure) or machines (CACloud) of the configured account.
     */
    public ERRORID ListContainers(CARefObject<CAAzureContainer[]> containers) throws CCloudException
    {
        logger.debug("list containers for the specified account");

        // Never reassigned, so the method always returns NOERROR when it returns at all. Failures
        // leave only through exceptions.
        ERRORID result = ERRORID.NOERROR;

        // get all the container from azure services
        if (m_config.getVendorType() == VendorType.AZURE)
        {
            validateBlobStorageClient();
            try
            {
                // Containers whose names fail validateContainerName are left out of the result.
                Iterable<CloudBlobContainer> cloudContainers = getCloudBlobClient().listContainers();

                List<String> validContainerNames = new ArrayList<String>();
                for (CloudBlobContainer container : cloudContainers)
                {
                    String containerName = container.getName();
                    // get all the valid container names
                    boolean isValidName = validateContainerName(containerName);
                    if (isValidName)
                    {
                        validContainerNames.add(containerName);
                    }
                }

                // Sized to the filtered count, so there are no null slots. An account with no
                // valid names yields an empty array, not null.
                containers.argvalue = new CAAzureContainer[validContainerNames.size()];
                for (int i = 0, iMaxLen = validContainerNames.size(); i < iMaxLen; i++)
                {
                    containers.argvalue[i] = new CAAzureContainer();
                    containers.argvalue[i].containerName = validContainerNames.get(i);

                    logger.debug("valid container name:" + containers.argvalue[i].containerName);
                }
            }
            catch (RuntimeException e)
            {
                CAAzureUtils.processRuntimeException(e);
            }
        }
        else if (m_config.getVendorType() == VendorType.CACLOUD)
        {
            // get container names from cloud vault site
            try
            {
                List<String> machineList = CAAzureUtils.getMachineList(m_config);
                // Unlike the Azure branch, every machine name is returned as is, in list order.
                containers.argvalue = new CAAzureContainer[machineList.size()];
                int i = 0;
                for (String machineName : machineList)
                {
                    containers.argvalue[i] = new CAAzureContainer();
                    containers.argvalue[i].containerName = machineName;
                    logger.debug("Get machine:" + machineName);
                    ++i;
                }

            }
            catch (RuntimeException e)
            {
                CAAzureUtils.processRuntimeException(e);
            }
        }
        else
        {
            logger.error("Unsupport Vendor Type:" + m_config.getVendorType());
            // An unknown vendor throws here instead of returning an error code.
            throw new CCloudException(ERRORID.PROVIDERNOTSUPPORTED);
        }
        return result;
    }

    /**
     * check a container name is valid
     * 
     * @param containerName
     *            the name to check
     * @return true if the name is a valid container name
     */
    public boolean validateContainerName(String containerName)
    {
        // uses the storage library's container naming rules
        return Utilities.isValidContainerOrQueueName(containerName);
	}

    /**
     * Checks whether the storage service can be reached.
     */
    public Boolean CheckConnectivity() throws CCloudException
    {
        Boolean result = false;
        // Fixed probe name. The container need not exist, because any answer from the service
        // counts as connectivity.
        String containerName = "arcservetest";
        try
        {

            // Only Azure is probed. Every other vendor, CACloud included, yields false here,
            // whereas TestConnectionToCloud returns true for CACloud.
            if (m_config.getVendorType() == VendorType.AZURE)
            {
                validateBlobStorageClient();
                // in the case, the container doesn't exist in the
                // storage account, but we also think it works because
                // Azure storage can receive the request and send back
                // response
                m_config.getCloudBlobClient().getContainerReference(containerName).exists();

                // The result of exists() is ignored; reaching this line is what counts.
                result = true;
            }
            else
            {
                logger.error("Unknown vendor type!");
                result = false;
            }
        }
        catch (Exception e)
        {
            logger.error("Exception in checkConnectivity " + e.getMessage());
            // false is returned if processException returns without throwing.
            CAAzureUtils.processException(e);
        }

        return result;
    }

    /**
     * check the connection whether connected successful to Azure Account.
     * 
     * @return true if it is successful
     * @throws CCloudException
     *             if the connection fails
     */
    public Boolean TestConnectionToCloud() throws CCloudException
    {
        Boolean result = false;
        String containerName = "arcservetest";

        try
        {
            if (m_config.getVendorType() == VendorType.AZURE)
            {
                // Reset first so the probe builds a fresh client from the current settings instead
                // of reusing a cached one.
                m_config.ResetBlobStorageClient();
                validateBlobStorageClient();

                // in the case, the container doesn't exist in the
                // storage account, but we also think it works because
                // Azure storage can receive the request and send back
                // response
                m_config.getCloudBlobClient().getContainerReference(containerName).exists();

                result = true;
            }
            else if (m_config.getVendorType() == VendorType.CACLOUD)
            {
                // CACloud is reported reachable without contacting the service.
                result = true;
            }
            else
            {
                logger.error("Unknown vendor type!");
                result = false;
            }

        }
        catch (Exception e)
        {
            logger.error("Exception in TestConnectionToCloud " + e.getMessage());
            CAAzureUtils.processException(e);
        }
        finally
        {
            // Reset again on success or failure, so later calls do not reuse the probe's client
            // and the next getter rebuilds it.
            m_config.ResetBlobStorageClient();
        }

        return result;
    }
}
