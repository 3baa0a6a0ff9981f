package com.ca.CACloudPluginInterface;

/**
 * Stand-in for the backup host's plug-in interface: the exception that carries a result code
 * and its message back to the host.
 */
public class CCloudException extends Exception {
	private static final long serialVersionUID = 1L;

	public CErrorValue ErrorValue = new CErrorValue();

	public CCloudException() {
	}

	public CCloudException(ERRORID errorId) {
		ErrorValue.ErrorId = errorId;
	}

	public CCloudException(Throwable cause, ERRORID errorId) {
		super(cause);
		ErrorValue.ErrorId = errorId;
	}

	@Override
	public String getMessage() {
		return ErrorValue.ErrorId + (ErrorValue.ErrorMsg == null ? "" : ": " + ErrorValue.ErrorMsg);
	}
}
