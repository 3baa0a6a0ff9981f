/*
 * Holds two XML string elements and twenty boolean flags, each read and written by a plain getter
 * and setter with no check; a new instance has null elements and every flag false.
 */
package com.ca.azure;

import javax.xml.bind.JAXBElement;

/**
 * Stand-in for the cloud web service's generated client: the licence information of a machine.
 */
public class ARCFLASHLICINFO {
	protected JAXBElement<String> osVersionAndSystemInfo;
	protected JAXBElement<String> strOSName;
	protected boolean bAFSupportOS;
	protected boolean bAllowBMR;
	protected boolean bAllowBMRAlt;
	protected boolean bD2D2D;
	protected boolean bEncryption;
	protected boolean bExchDBRecovery;
	protected boolean bExchGRTRecovery;
	protected boolean bFoundationServer;
	protected boolean bManualExport;
	protected boolean bProtectEXCH;
	protected boolean bProtectHyperVM;
	protected boolean bProtectSQL;
	protected boolean bSBS;
	protected boolean bScheduleExport;
	protected boolean bServer;
	protected boolean bStorageServer;
	protected boolean bVMGuest;
	protected boolean bVMHost;
	protected boolean bWithBLI;
	protected boolean bWorkStation;

	public JAXBElement<String> getOSVersionAndSystemInfo() {
		return osVersionAndSystemInfo;
	}

	public void setOSVersionAndSystemInfo(JAXBElement<String> value) {
		this.osVersionAndSystemInfo = value;
	}

	public JAXBElement<String> getStrOSName() {
		return strOSName;
	}

	public void setStrOSName(JAXBElement<String> value) {
		this.strOSName = value;
	}

	public boolean isBAFSupportOS() {
		return bAFSupportOS;
	}

	public void setBAFSupportOS(boolean value) {
		this.bAFSupportOS = value;
	}

	public boolean isBAllowBMR() {
		return bAllowBMR;
	}

	public void setBAllowBMR(boolean value) {
		this.bAllowBMR = value;
	}

	public boolean isBAllowBMRAlt() {
		return bAllowBMRAlt;
	}

	public void setBAllowBMRAlt(boolean value) {
		this.bAllowBMRAlt = value;
	}

	public boolean isBD2D2D() {
		return bD2D2D;
	}

	public void setBD2D2D(boolean value) {
		this.bD2D2D = value;
	}

	public boolean isBEncryption() {
		return bEncryption;
	}

	public void setBEncryption(boolean value) {
		this.bEncryption = value;
	}

	public boolean isBExchDBRecovery() {
		return bExchDBRecovery;
	}

	public void setBExchDBRecovery(boolean value) {
		this.bExchDBRecovery = value;
	}

	public boolean isBExchGRTRecovery() {
		return bExchGRTRecovery;
	}

	public void setBExchGRTRecovery(boolean value) {
		this.bExchGRTRecovery = value;
	}

	public boolean isBFoundationServer() {
		return bFoundationServer;
	}

	public void setBFoundationServer(boolean value) {
		this.bFoundationServer = value;
	}

	public boolean isBManualExport() {
		return bManualExport;
	}

	public void setBManualExport(boolean value) {
		this.bManualExport = value;
	}

	public boolean isBProtectEXCH() {
		return bProtectEXCH;
	}

	public void setBProtectEXCH(boolean value) {
		this.bProtectEXCH = value;
	}

	public boolean isBProtectHyperVM() {
		return bProtectHyperVM;
	}

	public void setBProtectHyperVM(boolean value) {
		this.bProtectHyperVM = value;
	}

	public boolean isBProtectSQL() {
		return bProtectSQL;
	}

	public void setBProtectSQL(boolean value) {
		this.bProtectSQL = value;
	}

	public boolean isBSBS() {
		return bSBS;
	}

	public void setBSBS(boolean value) {
		this.bSBS = value;
	}

	public boolean isBScheduleExport() {
		return bScheduleExport;
	}

	public void setBScheduleExport(boolean value) {
		this.bScheduleExport = value;
	}

	public boolean isBServer() {
		return bServer;
	}

	public void setBServer(boolean value) {
		this.bServer = value;
	}

	public boolean isBStorageServer() {
		return bStorageServer;
	}

	public void setBStorageServer(boolean value) {
		this.bStorageServer = value;
	}

	public boolean isBVMGuest() {
		return bVMGuest;
	}

	public void setBVMGuest(boolean value) {
		this.bVMGuest = value;
	}

	public boolean isBVMHost() {
		return bVMHost;
	}

	public void setBVMHost(boolean value) {
		this.bVMHost = value;
	}

	public boolean isBWithBLI() {
		return bWithBLI;
	}

	public void setBWithBLI(boolean value) {
		this.bWithBLI = value;
	}

	public boolean isBWorkStation() {
		return bWorkStation;
	}

	public void setBWorkStation(boolean value) {
		this.bWorkStation = value;
	}
}
