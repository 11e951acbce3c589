/*
 * Holds the analytics report payload: the application list and count, non-system apps,
 * collect/store/upload failure lists, diagnostics, demo videos, a content manifest and an
 * AnalyticsBaseModel, on top of the common report fields inherited from ReportModel. Callers fill
 * it through the setters and call build() to stamp the report type and timestamps.
 * ReportModel.toJSONString() then turns it into JSON with Gson, whose keys are these field names.
 */
package com.samsung.dct.sta.model;

import java.util.List;

public class AnalyticsReportModel extends ReportModel {
	AppInfo appInfo;
    /**
     * Boxed so it can stay null, and Gson leaves null fields out by default, so an unset count
     * does not appear in the JSON. setApplications overwrites it with the array length, while
     * setApplicationCount sets it independently of the array.
     */
    Integer applicationCount;
    AppInfo[] applications;
    String[] nonSystemApps;
    ReportFailureInfo[] reportCollectFailures;
    ReportFailureInfo[] reportStoreFailures;
    ReportFailureInfo[] reportUploadFailures;
    DiagnosticsInfo diagnostics;
    List<String> retailDemoVideos;
    ContentManifest contentManifest;
    // Analytics Report to store collected data in form of POJO
    AnalyticsBaseModel analyticsBaseModel;
    
	/**
	 * Sets reportType to "analytics" and refreshes both timestamps through ReportModel.build, so
	 * call it before toJSONString. Each call overwrites the previous timestamps.
	 */
	public void build() {
		super.build("analytics");
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public Integer getApplicationCount() {
		return applicationCount;
	}

	public void setApplicationCount(Integer applicationCount) {
		this.applicationCount = applicationCount;
	}

	public AppInfo[] getApplications() {
		return applications;
	}

	/**
	 * Keeps applicationCount equal to the array length, so three entries give a count of 3. The
	 * array is kept by reference, and a null argument throws NullPointerException when its length
	 * is read.
	 */
	public void setApplications(AppInfo[] applications) {
		this.applicationCount = null;
		this.applications = null;
		this.applicationCount = applications.length;
        this.applications = applications;
	}

	public String[] getNonSystemApps() {
		return nonSystemApps;
	}

	public void setNonSystemApps(String[] nonSystemApps) {
		this.nonSystemApps = nonSystemApps;
	}

	/**
     * Get report collect failure info.
     * 
     * @return the report collect failures.
     */
    public ReportFailureInfo[] getReportCollectFailures() {
		return reportCollectFailures;
	}

    /**
     * Set report collect failure info.
     * 
     * @param reportCollectFailures the report collect failures.
     */
	public void setReportCollectFailures(
			ReportFailureInfo[] reportCollectFailures) {
		this.reportCollectFailures = reportCollectFailures;
	}

	public ReportFailureInfo[] getReportStoreFailures() {
		return reportStoreFailures;
	}

	public void setReportStoreFailures(ReportFailureInfo[] reportStoreFailures) {
		this.reportStoreFailures = reportStoreFailures;
	}

	public ReportFailureInfo[] getReportUploadFailures() {
		return reportUploadFailures;
	}

	public void setReportUploadFailures(ReportFailureInfo[] reportUploadFailures) {
		this.reportUploadFailures = reportUploadFailures;
	}

	public DiagnosticsInfo getDiagnostics() {
		return diagnostics;
	}

	public void setDiagnostics(DiagnosticsInfo diagnostics) {
		this.diagnostics = diagnostics;
	}

	public List<String> getRetailDemoVideos() {
		return retailDemoVideos;
	}

	public void setRetailDemoVideos(List<String> retailDemoVideos) {
		this.retailDemoVideos = retailDemoVideos;
	}

	public ContentManifest getContentManifest() {
		return contentManifest;
	}

	public void setContentManifest(ContentManifest contentManifest) {
		this.contentManifest = contentManifest;
	}

	/**
	 * Get analytics base model
	 * @return the analytics base model
	 */
	public AnalyticsBaseModel getAnalyticsBaseModel() {
		return analyticsBaseModel;
	}

	/**
	 * Set analytics base model
	 * @param analyticsBaseModel the analytics base model
	 */
	public void setAnalyticsBaseModel(AnalyticsBaseModel analyticsBaseModel) {
		this.analyticsBaseModel = analyticsBaseModel;
	}
}
