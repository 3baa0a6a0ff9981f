/*
 * Holds the connection settings for the Azure or CACloud storage plugin and lazily turns them into
 * a storage client. Callers fill the fields through setters, setting the vendor type before the
 * container name, and then the synchronized getters run initiate once. For Azure, initiate
 * validates the settings, builds a connection string, a blob client and, when a container name is
 * set, a container reference; it creates that container if it is missing and checks it for an
 * older metadata layout. For CACloud it fetches a SAS object instead. ResetBlobStorageClient makes
 * the next getter build everything again.
 */
package com.ca.AzureLibrary;

import com.ca.CACloudPluginInterface.CCloudException;
import com.ca.CACloudPluginInterface.ERRORID;
import com.ca.azure.AzureSAS;
import com.ca.azure.ClientConfiguration;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class CAzurePlugInConfig
{
    protected static final Logger logger = Logger.getLogger(CAzurePlugInConfig.class);

    // Vendor name for the service
    private String vendorName;

    /**
     * Chooses which branch initiate takes and whether setContainerName splits the name; other
     * values make initiate build nothing.
     */
    private VendorType vendorType;

    private AzureSAS azureSAS;

    // The Azure URL to use for the service
    private String baseUrl;

    // The UserName to use for the service
    private String userName;

    // The Password to use for the service
    private String userPassword;

    // [ false or true] default is false
    private boolean usePathStyleUris = false;

    private String containerName;

    // by default the service retyres 5 times
    private int numberOfRetries = CAAzureConstants.DEFAULT_NUMBEROFRETRIES;

    // interval between retries in seconds
    private int intervalBetweenRetries = CAAzureConstants.DEFAULT_INTERVALBEWTEENRETRIES;

    /**
     * Set to true by initiate when the container's downloaded metadata lacks the UDPFILECOPY
     * header.
     */
    private boolean isContainer_OldVersion = false;

    /**
     * Guards initiate so that the client is built at most once between resets.
     */
    private boolean initiated = false;

    private CloudBlobClient cloudBlobClient;

    private CloudBlobContainer cloudBlobContainer;

    private CloudStorageAccount storageAccount;

    private BlobRequestOptions blobRequestOptions;

    private String proxyDomain;

    private String proxyUsername;

    private String proxyPassword;

    private String proxyHost;

    private int proxyPort;

    private int region = 12345;

    private String machineName;

    private String archiveSet;

    /**
     * When true, initiate throws BUCKET_NOT_EXISTED instead of creating a missing container.
     */
    private boolean bDontCreateBucket;
    
    public boolean isbDontCreateBucket()
    {
        return bDontCreateBucket;
    }

    public void setbDontCreateBucket(boolean bDontCreateBucket)
    {
        this.bDontCreateBucket = bDontCreateBucket;
    }

    public boolean isContainer_OldVersion()
    {
        return isContainer_OldVersion;
    }

    public void setContainer_OldVersion(boolean isContainer_OldVersion)
    {
        this.isContainer_OldVersion = isContainer_OldVersion;
    }

    public String getMachineName()
    {
        return machineName;
    }

    public String getArchiveSet()
    {
        return archiveSet;
    }

    public String getContainerName()
    {
        return containerName;
    }

    /**
     * The credentials start as empty strings, so validate rejects this object until the setters
     * fill them.
     */
    public CAzurePlugInConfig()
    {
        baseUrl = "";
        userName = "";
        userPassword = "";
        usePathStyleUris = false;
    }

    /**
     * @return the baseUrl
     */
    public String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * @param baseUrl
     *            the baseUrl to set
     */
    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return the userPassword
     */
    public String getUserPassword()
    {
        return userPassword;
    }

    /**
     * @param userPassword
     *            the userPassword to set
     */
    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    /**
     * @return the usePathStyleUris
     */
    public boolean isUsePathStyleUris()
    {
        return usePathStyleUris;
    }

    /**
     * @param usePathStyleUris
     *            the usePathStyleUris to set
     */
    public void setUsePathStyleUris(boolean usePathStyleUris)
    {
        this.usePathStyleUris = usePathStyleUris;
    }

    /**
     * Only "1", "true", "yes" or "ok", in any case, switch the flag on; any other value, including
     * "false", leaves the current value unchanged.
     */
    public void setUsePathStyleUris(String value)
    {
        if (CAAzureUtils.isEmpty(value) == false
                && (value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value
                        .equalsIgnoreCase("ok")))
        {
            this.usePathStyleUris = true;
        }
    }

    /**
     * @param containerName
     *            the containerName to set
     */
    public void setContainerName(String containerName)
    {
        this.containerName = containerName;
        // The split only happens when the vendor type is already CACLOUD. For example, "pc1#set2"
        // gives machine "pc1" and archive set "set2", "pc1" gives archive set "", and "a#b#c"
        // gives machine "a" and archive set "b#c".
        if (containerName != null && this.vendorType == VendorType.CACLOUD)
        {
            this.machineName = containerName.split(CAAzureConstants.CACLOUD_SEPARATOR)[0];
            if (containerName.contains(CAAzureConstants.CACLOUD_SEPARATOR))
            {
                this.archiveSet = containerName.substring(containerName.indexOf(CAAzureConstants.CACLOUD_SEPARATOR) + 1);
            }
            else
            {
                this.archiveSet = CAAzureConstants.CACLOUD_ARCHIVESET_DEFAULT;
            }
        }
    }

    /**
     * @return the numberOfRetries
     */
    public int getNumberOfRetries()
    {
        return numberOfRetries;
    }

    /**
     * @param numberOfRetries
     *            the numberOfRetries to set
     */
    public void setNumberOfRetries(int numberOfRetries)
    {
        this.numberOfRetries = numberOfRetries;
    }

    /**
     * @return the intervalBetweenRetries
     */
    public int getIntervalBetweenRetries()
    {
        return intervalBetweenRetries;
    }

    /**
     * @param intervalBetweenRetries
     *            the intervalBetweenRetries to set
     */
    public void setIntervalBetweenRetries(int intervalBetweenRetries)
    {
        this.intervalBetweenRetries = intervalBetweenRetries;
    }

    /**
     * Synchronized so that concurrent first callers build the client only once. The getters are
     * synchronized too, so a caller waits while another thread builds the client.
     */
    private synchronized void initiate() throws CCloudException,
            StorageException, InvalidKeyException, URISyntaxException
    {
        if (initiated == false)
        {
            // The flag is raised before validation and before any network call, so when either one
            // throws, the getters return whatever was built until ResetBlobStorageClient clears
            // the flag.
            initiated = true;
            this.validate();
            if (this.vendorType == VendorType.AZURE)
            {
                try
                {
                    String storageConnectionString =
                            "DefaultEndpointsProtocol=http;AccountName=" +
                                    userName + ";" +
                                    "AccountKey=" +
                                    userPassword + ";" +
                                    "BlobEndpoint=" + (usePathStyleUris ? baseUrl + "/" : "https://") +
                                    userName + (usePathStyleUris ? ";" : ".blob.core.windows.net;");
                    storageAccount = CloudStorageAccount.parse(storageConnectionString);
                    cloudBlobClient = storageAccount.createCloudBlobClient();
                    if (!CAAzureUtils.isEmpty(containerName))
                    {
                        cloudBlobContainer = cloudBlobClient.getContainerReference(this.containerName);

                        if (cloudBlobContainer != null)
                        {
                            // create the container if it doesn't exist
                            if (cloudBlobContainer.exists() == false)
                            {
                                // Checked only after exists() reports the container as missing, so
                                // an existing container is used whatever this flag says.
                                if (this.bDontCreateBucket)
                                {
                                    throw new CCloudException(ERRORID.BUCKET_NOT_EXISTED);
                                }

                                // The concurrent request count takes numberOfRetries, and the
                                // timeout takes intervalBetweenRetries in seconds, so the default
                                // 2 becomes 2000 ms.
                                blobRequestOptions = new BlobRequestOptions();
                                blobRequestOptions.setConcurrentRequestCount(numberOfRetries);
                                blobRequestOptions.setTimeoutIntervalInMs(intervalBetweenRetries * 1000);

                                // The metadata is set before create so that a new container
                                // carries the UDPFILECOPY header and the plugin version; the check
                                // below then leaves it out of the old-version flag.
                                HashMap<String, String> metaData = new HashMap<String, String>();
                                metaData.put(CAAzureConstants.UDPFILECOPY_METADATAHEADER, CAAzureConstants.UDPFILECOPY_METADATAHEADER_VALUE);
                                metaData.put(CAAzureConstants.AZURE_PLUGIN_VERSION_KEY, CAAzureConstants.DEFAULT_VERSION);
                                cloudBlobContainer.setMetadata(metaData);

                                cloudBlobContainer.create(blobRequestOptions, null);
                            }
                            // need to check if this is an old container where files are copied using UDPCOPY
                            if (cloudBlobContainer != null)
                            {
                                // Reads the container's current metadata from the service; a
                                // container with no metadata or without the UDPFILECOPY header
                                // counts as an old version.
                                cloudBlobContainer.downloadAttributes();
                                HashMap<String, String> metadata = cloudBlobContainer.getMetadata();

                                if (metadata == null)
                                {
                                    isContainer_OldVersion = true;
                                    logger.debug("IsOldContainer setting flag to true");
                                    // Gives an empty map so that the version key can still be
                                    // added below.
                                    metadata = new HashMap<String, String>();
                                }
                                else if (!metadata.containsKey(CAAzureConstants.UDPFILECOPY_METADATAHEADER))
                                {
                                    isContainer_OldVersion = true;
                                    logger.debug("IsOldContainer setting flag to true");
                                }

                                // The version key is added even for old containers; their missing
                                // header is not added, so the old-version state stays visible in
                                // the metadata.
                                metadata.put(CAAzureConstants.AZURE_PLUGIN_VERSION_KEY, CAAzureConstants.DEFAULT_VERSION);
                                cloudBlobContainer.setMetadata(metadata);

                            }
                        }
                    }
                }
                catch (StorageException e)
                {
                    // Storage and runtime failures go to the shared CAAzureUtils handlers; other
                    // exception types pass through to the caller.
                    CAAzureUtils.processStorageException(e);
                }
                catch (RuntimeException e)
                {
                    CAAzureUtils.processRuntimeException(e);
                }
            }
            else if (this.vendorType == VendorType.CACLOUD)
            {
                // No blob client or container is built on this path, so the client and container
                // getters return whatever those fields already hold.
                azureSAS = CAAzureUtils.getAzureSAS(this);
            }
        }
    }

    /**
     * Builds a new ClientConfiguration from the current proxy fields on each call; later setter
     * changes do not reach objects already returned.
     */
    public ClientConfiguration getProxyConfig()
    {
        ClientConfiguration result = new ClientConfiguration();
        result.setProxyDomainname(proxyDomain);
        result.setProxyHost(proxyHost);
        result.setProxyPort(proxyPort);
        result.setProxyUsername(proxyUsername);
        result.setProxyPassword(proxyPassword);
        return result;
    }

    /**
     * Triggers the one-time initiate on first use, so the first call may do network work and throw
     * any of the declared exceptions.
     */
    public synchronized CloudBlobClient getCloudBlobClient() throws CCloudException, InvalidKeyException,
            StorageException, URISyntaxException
    {
        if (initiated == false)
        {
            initiate();
        }
        return cloudBlobClient;
    }

    public synchronized CloudBlobContainer getCloudBlobContainer() throws CCloudException, InvalidKeyException,
            StorageException, URISyntaxException
    {
        if (initiated == false)
        {
            initiate();
        }
        return cloudBlobContainer;
    }

    /**
     * Throws InvalidParameterException when baseUrl or userPassword is empty, or when the vendor
     * is Azure and userName is empty. A CACloud configuration may have no user name.
     */
    public void validate()
    {
        if (CAAzureUtils.isEmpty(this.baseUrl) ||
        // if the vendor type is Azure, the userName should not be null,
                // if the vendorType is CACloud, the userName could be null
                ((this.vendorType == VendorType.AZURE) &&
                        CAAzureUtils.isEmpty(this.userName)) ||
                CAAzureUtils.isEmpty(this.userPassword))
        {
            throw new InvalidParameterException();
        }
    }

    public String getProxyDomain()
    {
        return proxyDomain;
    }

    public void setProxyDomain(String proxyDomain)
    {
        this.proxyDomain = proxyDomain;
    }

    public String getProxyUsername()
    {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername)
    {
        this.proxyUsername = proxyUsername;
    }

    public String getProxyPassword()
    {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public void setProxyHost(String proxy)
    {
        this.proxyHost = proxy;
    }

    public int getProxyPort()
    {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public String getVendorName()
    {
        return vendorName;
    }

    public void setVendorName(String vendorName)
    {
        this.vendorName = vendorName;
    }

    public VendorType getVendorType()
    {
        return vendorType;
    }

    public void setVendorType(VendorType vendorType)
    {
        this.vendorType = vendorType;
    }

    public AzureSAS getAzureSAS()
    {
        return azureSAS;
    }

    public int getRegion()
    {
        return region;
    }

    public void setRegion(int region)
    {
        this.region = region;
    }

    /**
     * Clears the flag and the client so that the next getter runs initiate again with the current
     * fields. The container reference and SAS fields are left as they are until initiate replaces
     * them.
     */
    public void ResetBlobStorageClient()
    {
        initiated = false;
        cloudBlobClient = null;
        isContainer_OldVersion = false;
    }
}
