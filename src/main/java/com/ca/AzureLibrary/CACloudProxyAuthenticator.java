/*
 * Supplies proxy credentials to the JDK's Authenticator callback for CACloud connections. The
 * constructor stores the domain, user name and password, plus an asterisk mask of the same length
 * that appears only in debug logs. getPasswordAuthentication builds the credential each time it is
 * asked.
 */
package com.ca.AzureLibrary;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

public class CACloudProxyAuthenticator extends Authenticator{

	private static final Logger logger = Logger.getLogger(CACloudProxyAuthenticator.class);
	private String proxyDomain;
	private String proxyUserName;
	private String proxyPassword;
	/**
	 * Stays null when the password is null, so the debug log then prints "null".
	 */
	private String secretProxyPassword;
	
	public CACloudProxyAuthenticator(String proxyDomain, String proxyUserName,String proxyPassword)
	{
		this.proxyDomain = proxyDomain;
		this.proxyUserName = proxyUserName;
		this.proxyPassword = proxyPassword;
		
		// masked password, used only for logging
		if(proxyPassword != null)
		{
			int iMaxLen = proxyPassword.length();
			StringBuffer secretPass = new StringBuffer();
			for(int i = 0; i < iMaxLen; i++)
			{
				secretPass.append("*");
			}
			
			this.secretProxyPassword = secretPass.toString();
		}
	}
	
	 @Override
	 protected PasswordAuthentication getPasswordAuthentication() {
		 if (logger.isDebugEnabled()) {
	            logger.debug(MessageFormat.format("get the PasswordAuthentication, proxyDomain:{0} proxyUserName:{1} proxyPassword:{2}",this.proxyDomain,this.proxyUserName,this.secretProxyPassword));
	     }
		 PasswordAuthentication result;
        // A null password becomes an empty char array, because PasswordAuthentication needs a
        // non-null array.
        char[] password = this.proxyPassword == null ? new char[0] : this.proxyPassword.toCharArray();
        // With a domain the user name is sent as domain backslash user, for example "CORP\bob";
        // without one, the plain user name is sent.
        if (CAAzureUtils.isEmpty(this.proxyDomain))
        {
            result = new PasswordAuthentication(this.proxyUserName,password);
        }
        else
        {
        	result = new PasswordAuthentication(this.proxyDomain + "\\" + this.proxyUserName,password);
        }
        return result;
	 }

}
