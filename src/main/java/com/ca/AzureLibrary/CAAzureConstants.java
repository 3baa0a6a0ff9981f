package com.ca.AzureLibrary;

/*
 * store Azure Constants
 */

public class CAAzureConstants
{

    // Vendor name for the service
    public static final String VENDOR_NAME_AZURE = "Azure";

    // Vendor name for the service
    public static final String VENDOR_NAME_CACLOUD = "CACloud";

    /**
     * Content type label for binary data.
     */
    public static final String CONTENT_TYPE_BINARY = "Binary";

    // Node name for the plugin parameters
    public static final String NODENAME_VENDORURL = "VendorURL";

    // Node name for the plugin parameters
    public static final String NODENAME_PROXYDETAILS = "ProxyDetails";

    // Node name for the plugin parameters
    public static final String NODENAME_USERNAME = "UserName";

    // Node name for the plugin parameters
    public static final String NODENAME_USERPASSWORD = "UserPassword";

    // Node name for the plugin parameters
    public static final String NODENAME_CONTAINERNAME = "ContainerName";

    // Node name for the plugin parameters
    public static final String NODENAME_USEPATHSTYLEURIS = "UsePathStyleUris";

    public static final String NODENAME_REGION = "Region";

    public static final String NODENAME_DONTCREATEBUCKET = "DontCreateBucket";

    // Node names for the proxy details section
    public static final String NODENAME_PROXYSERVER = "ProxyServer";

    public static final String NODENAME_PROXYDOMAIN = "ProxyDomain";

    public static final String NODENAME_PROXYUSERNAME = "ProxyUserName";

    public static final String NODENAME_PROXYPASSWORD = "ProxyPassword";

    public static final String NODENAME_PROXYSERVERURL = "ProxyServerURL";

    // by default the service retyres 5 times
    public static final int DEFAULT_NUMBEROFRETRIES = 5;

    // interval between retries in seconds
    public static final int DEFAULT_INTERVALBEWTEENRETRIES = 2;

    // Default Azure storage
    public static final String DEFAULT_AZURE_STORAGE_URL = "https://blob.core.windows.net";

    // account name of the Azure storage emulator
    public static final String AZURE_TEST_ACCOUNT = "devstoreaccount1";

    // the min size of page blob(in byte)
    public static final int MIN_PAGEBLOB_SIZE = 512;

    // The default size of page blob(in byte)
    public static final int DEFAULT_MAX_PAGEBLOB_SIZE = 4 * 1024 * 1024;

    public static final boolean USE_PAGEBLOB = true;

    // the data is normal, the data is not compressed or encrypted
    public static final long DATA_FLAG_DEFAULT = 0x00;

    // the data is compressed
    public static final long DATA_FLAG_COMPRESSED = 0x01;

    // the data is encrypted
    public static final long DATA_FLAG_ENCRYPTED = 0x02;

    public final static double SAS_REFETCH_MINUTES = 2;

    /*
     * Operation type Constants defination.
     */
    // The operation type is read.
    public static final long OPERATION_TYPE_READ = 0x01;

    // The operation type is write.
    public static final long OPERATION_TYPE_WRITE = 0x02;

    /*
     * Job type Constants defination.
     */
    // The job type is backup.
    public static final long JOB_TYPE_BACKUP = 0x00;

    // The job type is restore.
    public static final long JOB_TYPE_RESTORE = 0x01;

    // The job type is purge.
    public static final long JOB_TYPE_PURGE = 0x02;

    /*
     * Job Status Constants defination.
     */
    // The job status is succeed.
    public static final long JOB_STATUS_SUCCEED = 0x00;

    // The job status is fail.
    public static final long JOB_STATUS_FAIL = 0x01;

    public static final String ERROR_MESSAGE_DATE_HEAD_TOO_OLD = "Request date header too old";

    public static final String ERROR_MESSAGE_CONNECTION_REFUSED = "Connection refused";

    public static final String ERROR_MESSAGE_PROXY_AUTHENTICATION_REQUIRED = "Proxy Authentication Required";

    public static final int STATUS_CODE_NOT_FOUND = 404;

    /**
     * 2 * 60 = 120 seconds.
     */
    public final static int DEFAULT_TIMEOUT_SECONDS = 2 * 60;

    public final static Integer CACLOUD_ERRORCODE_NOT_ENOUGH_SPACE = 1;

    public final static String PROTOCAL_HTTPS = "https";

    public final static String ERROR_CODE_INVALID_STORAGE_KEY = "InvalidStorageKey";

    public final static String ERROR_CODE_INVALID_USER_NAME = "UserNameInvalid";

    public final static String HTTP_AUTH_PREFERENCE_BASIC = "BASIC";

    /**
     * Each DEFAULT_ value below has a non-final twin that starts at that default. The twin can be
     * reassigned at run time, and the whole process shares its value.
     */
    public static final int DEFAULT_AZURE_LOG_MAX_BACKUP_NUMBER = 30;

    public static int AZURE_LOG_MAX_BACKUP_NUMBER = DEFAULT_AZURE_LOG_MAX_BACKUP_NUMBER;

    public static final int DEFAULT_AZURE_BLOB_DOWNLOAD_RETRYLIMIT = 3;

    public static int AZURE_BLOB_DOWNLOAD_RETRYLIMIT = DEFAULT_AZURE_BLOB_DOWNLOAD_RETRYLIMIT;

    /**
     * 1000 * 30 = 30000.
     */
    public static final int DEFAULT_AZURE_BLOB_DOWNLOAD_RETRYTIME = 1000 * 30;

    public static int AZURE_BLOB_DOWNLOAD_RETRYTIME = DEFAULT_AZURE_BLOB_DOWNLOAD_RETRYTIME;

    public static final int DEFAULT_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT = 5;

    public static int AZURE_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT = DEFAULT_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT;

    public static final int DEFAULT_BLOB_REQUESTOPTIONS_TIMEOUT = 2;

    public static int AZURE_BLOB_REQUESTOPTIONS_TIMEOUT = DEFAULT_BLOB_REQUESTOPTIONS_TIMEOUT;

    public static final boolean DEFAULT_BLOB_REQUESTOPTIONS_DISABLECONTENTMD5 = true;

    public static boolean AZURE_BLOB_REQUESTOPTIONS_DISABLECONTENTMD5 = DEFAULT_BLOB_REQUESTOPTIONS_DISABLECONTENTMD5;

    public static final String LOG_FILE_PREFIX = "Azure";

    public static final String LOG_FILE_FLAG = ".log";

    public static final String PROPERTIES_FILE_NAME = "AzurePlugin.properties";

    public static final String PROP_KEY_MAX_BACKUPINDEX = "azure.log.MaxBackupNumber";

    public static final String PROP_KEY_BLOB_DOWNLOAD_RETRYLIMIT = "azure.blob.download.retryLimit";

    public static final String PROP_KEY_BLOB_DOWNLOAD_RETRYTIME = "azure.blob.download.retryTime";

    public static final String PROP_KEY_BLOB_REQUESTOPTIONS_CONCURRENTCOUNT = "azure.blob.requestOptions.concurrentCount";

    public static final String PROP_KEY_BLOB_REQUESTOPTIONS_TIMEOUT = "azure.blob.requestOptions.timeOut";

    public static final String PROP_KEY_BLOB_REQUESTOPTIONS_DISABLECONTENTMD5 = "azure.blob.requestOptions.disableContentMD5";

    /**
     * CAzurePlugInConfig stamps this metadata key on every container it creates. An existing
     * container without the key is flagged there as old version.
     */
    public static final String UDPFILECOPY_METADATAHEADER = "UDPFILECOPY_VERSION";

    public static final String UDPFILECOPY_METADATAHEADER_VALUE = "6.0";

    /**
     * MessageFormat pattern. The third argument is written as a plain integer with no grouping
     * separators, so ("a", "b", 1234567) gives "a-b-1234567" rather than "a-b-1,234,567".
     */
    public final static String KEY_PATTERN = "{0}-{1}-{2,number,#}";

    public final static String VERSION_MISC = "1";

    public final static String VERSION_BLOCKBLOB = "2";

    /**
     * CAzurePlugInConfig writes this value into container metadata under AZURE_PLUGIN_VERSION_KEY
     * whenever it sets up an Azure container.
     */
    public final static String DEFAULT_VERSION = VERSION_BLOCKBLOB;

    public final static String AZURE_PLUGIN_VERSION_BLOB_NAME = "azureplugin.version";

    public final static String AZURE_PLUGIN_VERSION_KEY = "pluginversion";

    public final static String ROOT_DIR_PREFIX = "ca_root_";

    public final static String ROOT_DIR_POSTFIX = ".dir";

    /**
     * cacloud support all characters as container, but should not use # is container
     */
    public static final String CACLOUD_SEPARATOR = "#";

    /**
     * CAzurePlugInConfig.setContainerName uses this as the archive set when the container name
     * holds no CACLOUD_SEPARATOR.
     */
    public static final String CACLOUD_ARCHIVESET_DEFAULT = "";

    /**
     * Names are 3 to 63 characters long. They start and end with a lowercase letter or digit, and
     * the middle may also hold hyphens. "my-backup1" and "a--b" match, while "ab", "-abc" and
     * "Abc" do not.
     */
    public static final String ValidContainerNameRegex = "^([a-z]|\\d){1}([a-z]|-|\\d){1,61}([a-z]|\\d){1}$";
}
