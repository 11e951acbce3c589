package com.sec.analytics.data.collection.serviceif;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Application Error Information. Contains the package name, count information for java crash, native crash and Application Not Responsive errors. 
 *
 */

public class ApplicationErrorInfo implements Parcelable {
    /**
     * Broadcast action: indicates an application error occurrence
     * This intent is tied to {@link ApplicationErrorInfo} object. {@link ApplicationErrorInfo} object containing the error information for a package 
     * would be part of this intent in the name {@link #EXTRA_APP_ERROR_INFO}
     */
    public static final String ACTION_APP_ERROR = "com.sec.analytics.intent.action.APP_ERROR";
    
    /** Identifier for the ApplicationErrorInfo */
    public static final String EXTRA_APP_ERROR_INFO = "com.sec.analytics.intent.extra.APP_ERROR_INFO";

    /** count for the ANR errors*/
    private int anr;
    /** count for the Java crashes*/
    private int javaCrash;
    /** count for the Native crashes*/
    private int nativeCrash;
    /** Package name for the associated error*/
    private String packageName;

    /**
     * Counts start at zero; only the package name is set here.
     */
    public ApplicationErrorInfo(String packageName) {
        super();
        this.packageName = packageName;
    }

    /**
     * Used only by CREATOR to rebuild an instance sent through a Parcel.
     */
    private ApplicationErrorInfo(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }
    
    /**
     * @return the anr Count of ANRs observed by the system.
     */
    public int getAnr() {
        return anr;
    }

    /**
     * @return the java crash Count of Java crashes observed by the system.
     */
    public int getJavaCrash() {
        return javaCrash;
    }

    /**
     * @return the native crash Count of Native crashes observed by the system.
     */
    public int getNativeCrash() {
        return nativeCrash;
    }

    /**
     * @return the packageName Package name associated with this object
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Reads in the same order writeToParcel writes: package name, Java crashes, native crashes,
     * then ANRs. Changing one order without the other mixes up the counts.
     */
    public void readFromParcel(Parcel src) {
        packageName = src.readString();
        javaCrash = src.readInt();
        nativeCrash = src.readInt();
        anr = src.readInt();
    }

    /**
     * @param anr the anr to set
     */
    public void setAnr(int anr) {
        this.anr = anr;
    }

    /**
     * @param javaCrash the java crash to set
     */
    public void setJavaCrash(int javaCrash) {
        this.javaCrash = javaCrash;
    }

    /**
     * @param nativeCrash the native crash to set
     */
    public void setNativeCrash(int nativeCrash) {
        this.nativeCrash = nativeCrash;
    }

    /**
     * Parcelable requires a public static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<ApplicationErrorInfo> CREATOR = new Parcelable.Creator<ApplicationErrorInfo>() {

        public ApplicationErrorInfo createFromParcel(Parcel source) {
            return new ApplicationErrorInfo(source);
        }

        public ApplicationErrorInfo[] newArray(int size) {
            return new ApplicationErrorInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel. The flags argument is not used.
        dest.writeString(packageName);
        dest.writeInt(javaCrash);
        dest.writeInt(nativeCrash);
        dest.writeInt(anr);
    }
}
