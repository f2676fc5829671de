/*
 * Holds one advertised app parsed from a JSON object and orders entries for display. The
 * constructor reads each optional key, asks PackageInfoManager whether the package is installed
 * and SharedPrefs whether an install flag is stored, and scales the JSON count by ratio only when
 * neither applies; otherwise count is 0. compareTo places uninstalled entries first and then sorts
 * them by descending count. Icon and image URLs are built by appending the stored file names to a
 * fixed base.
 */
package com.jalvarix.wall.model;

import android.content.Context;

import com.jalvarix.wall.WallUtil;
import com.jalvarix.wall.image.PackageInfoManager;
import com.jalvarix.wall.image.SharedPrefs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEntry implements Serializable, Comparable<Object> {
    private String appDesc;
    private String appIcon;
    private String appImage;
    private String appDetail;
    private String appWords;
    private int adId;
    private String appName;
    /**
     * Credit shown for the app: the JSON count times ratio, truncated, or 0 when the app is
     * installed or already flagged.
     */
    private int count;
    private String packageName;
    /**
     * Set during construction and changeable through setInstalled; it changes the compareTo order,
     * but count is not recomputed.
     */
    private boolean installed;
    private String wallType;
    private String downloadUrl;
    private float size;

    public AdEntry() {
    }

    /**
     * Keys missing from the JSON are skipped. A JSONException from a value of the wrong type stops
     * parsing at that key, leaving it and every later field at its default.
     */
    public AdEntry(Context context, JSONObject json, double ratio) {
        try {
            if (json.has("adentry_id_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.adId = json.getInt("adentry_id_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("app_icon_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appIcon = json.getString("app_icon_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("app_name_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appName = json.getString("app_name_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("package_name_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.packageName = json.getString("package_name_winscredit2.2".replace("_winscredit2.2", ""));
            }

            PackageInfoManager.getInstance();
            this.installed = PackageInfoManager.isPackageInstalled(context, this.packageName);
            // The flag key is a fixed prefix followed by the package name, so each app has its own
            // entry in the preferences file named by WallUtil.FILENAME.
            String installFlag = SharedPrefs.getDecodedValue(context, WallUtil.FILENAME, "haveinstallflag_winscredit2.2".replace("_winscredit2.2", "") + this.packageName);
            // Installed or already rewarded apps give no credit
            if (!this.installed && !installFlag.equals("true")) {
                if (json.has("count")) {
                    // Example: a count of 50 with ratio 1.5 gives 75, and with ratio 0.33 gives
                    // 16, because the cast drops the fraction of 16.5.
                    this.count = (int)(json.getInt("count") * ratio);
                }
            } else {
                this.count = 0;
            }

            if (json.has("app_desc_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appDesc = json.getString("app_desc_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("downloadurl_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.downloadUrl = json.getString("downloadurl_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("apkpath_winscredit2.2".replace("_winscredit2.2", ""))) {
                json.getString("apkpath_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("size_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.size = (float) json.getDouble("size_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("appdetail_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appDetail = json.getString("appdetail_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("app_image_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appImage = json.getString("app_image_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("app_words_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.appWords = json.getString("app_words_winscredit2.2".replace("_winscredit2.2", ""));
            }

            if (json.has("wall_type_winscredit2.2".replace("_winscredit2.2", ""))) {
                this.wallType = json.getString("wall_type_winscredit2.2".replace("_winscredit2.2", ""));
            }

        } catch (JSONException e) {
        }
    }

    public final String getAppWords() {
        return this.appWords;
    }

    /**
     * Changes only the flag; count keeps the value computed in the constructor.
     */
    public final void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /**
     * A missing appImage leaves the field null, and concatenation then appends the text "null" to
     * the base.
     */
    public final String getImageUrl() {
        return "http://cdn_winscredit2.2".replace("_winscredit2.2", "") + "ads_winscredit2.2".replace("_winscredit2.2", "") + ".oss" + ".example/ad/_winscredit2.2".replace("_winscredit2.2", "") + this.appImage;
    }

    public final String getAppDetail() {
        return this.appDetail;
    }

    // Entries not installed come first, then by descending count (as ItemOrderComparator)
    @Override
    public final int compareTo(Object object) {
        // An argument that is not an AdEntry throws ClassCastException.
        AdEntry other = (AdEntry) object;
        int result = 0;
        // Example: an uninstalled entry with count 10 sorts before an installed one with count
        // 100, and between two uninstalled entries with counts 30 and 20 the first returns -1, so
        // it comes first.
        if (this.installed != other.installed) {
            result = this.installed ? 1 : -1;
        } else {
            if (this.count < other.count) {
                result = 1;
            } else {
                result = this.count == other.count ? 0 : -1;
            }
        }
        return result;
    }

    public final float getSize() {
        return this.size;
    }

    public final int getReserved() {
        return 0;
    }

    public final int getAdId() {
        return this.adId;
    }

    public final boolean isInstalled() {
        return this.installed;
    }

    /**
     * Uses the same base as getImageUrl; a missing appIcon likewise yields the base followed by
     * "null".
     */
    public final String getIconUrl() {
        return "http://cdn_winscredit2.2".replace("_winscredit2.2", "") + "ads_winscredit2.2".replace("_winscredit2.2", "") + ".oss" + ".example/ad/_winscredit2.2".replace("_winscredit2.2", "") + this.appIcon;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getAppDesc() {
        return this.appDesc;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final String getWallType() {
        return this.wallType;
    }
}
