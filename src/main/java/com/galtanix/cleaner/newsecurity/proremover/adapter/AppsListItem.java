/*
 * Holds one installed app found by a scan: package and display names, cache and total size,
 * version, and system and threat flags. All of these are final and set once in the constructor.
 * Parcelable support writes and reads them in a fixed order through writeToParcel, the private
 * Parcel constructor and CREATOR. The icon is held outside that scheme.
 */
package com.galtanix.cleaner.newsecurity.proremover.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppsListItem implements Parcelable {

    private final String packageName;
    private final String applicationName;
    private final long cacheSize;
    private final long size;
    private final String versionName;
    private final boolean systemApp;
    private final boolean threat;
    /**
     * Neither final nor parceled, so an item rebuilt from a Parcel has a null icon until setIcon
     * is called.
     */
    private Drawable icon;

    public AppsListItem(String packageName, String applicationName, long cacheSize, long size,
                        String versionName, boolean systemApp, boolean threat) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.cacheSize = cacheSize;
        this.size = size;
        this.versionName = versionName;
        this.systemApp = systemApp;
        this.threat = threat;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, two longs, a
     * string, then two ints that become true when nonzero. Changing one side without the other
     * misreads every later field.
     */
    private AppsListItem(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(),
                in.readInt() != 0, in.readInt() != 0);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isThreat() {
        return threat;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(applicationName);
        dest.writeLong(cacheSize);
        dest.writeLong(size);
        dest.writeString(versionName);
        // Booleans travel as ints, 1 or 0, which the Parcel constructor turns back with a != 0
        // check.
        dest.writeInt(systemApp ? 1 : 0);
        dest.writeInt(threat ? 1 : 0);
    }

    public static final Parcelable.Creator<AppsListItem> CREATOR = new Parcelable.Creator<AppsListItem>() {
        @Override
        public AppsListItem createFromParcel(Parcel in) {
            return new AppsListItem(in);
        }

        @Override
        public AppsListItem[] newArray(int size) {
            return new AppsListItem[size];
        }
    };
}
