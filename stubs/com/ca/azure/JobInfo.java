package com.ca.azure;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Stand-in for the cloud web service's generated client: one job as it is reported to the service.
 */
public class JobInfo {
	protected XMLGregorianCalendar startTime;
	protected XMLGregorianCalendar endTime;
	protected int jobNumber;
	protected CloudJobType jobType;
	protected JobStatus status;
	protected long sizeUploadInByte;

	public void setStartTime(XMLGregorianCalendar value) {
		this.startTime = value;
	}

	public void setEndTime(XMLGregorianCalendar value) {
		this.endTime = value;
	}

	public void setJobNumber(int value) {
		this.jobNumber = value;
	}

	public void setJobType(CloudJobType value) {
		this.jobType = value;
	}

	public void setStatus(JobStatus value) {
		this.status = value;
	}

	public void setSizeUploadInByte(long value) {
		this.sizeUploadInByte = value;
	}
}
